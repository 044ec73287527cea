/*
 * Stand-in for the UC game SDK's UCLoginFaceType (sign-in and billing service, not available
 * here): which sign-in view the SDK shows.
 */
package cn.uc.gamesdk;

public enum UCLoginFaceType {
    USE_WIDGET
}
