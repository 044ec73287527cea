/*
 * Stand-in for the UC game SDK's UCOrientation (sign-in and billing service, not available here):
 * the screen orientation of the SDK's views.
 */
package cn.uc.gamesdk;

public enum UCOrientation {
    PORTRAIT,
    LANDSCAPE
}
