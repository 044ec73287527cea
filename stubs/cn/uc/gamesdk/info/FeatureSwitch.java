/*
 * Stand-in for the UC game SDK's FeatureSwitch (sign-in and billing service, not available here):
 * two feature flags handed to the SDK at init (kept for its log line only).
 */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
    private final boolean first;
    private final boolean second;

    public FeatureSwitch(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "FeatureSwitch(" + first + ", " + second + ")";
    }
}
