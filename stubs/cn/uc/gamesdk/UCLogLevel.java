/*
 * Stand-in for the UC game SDK's UCLogLevel (sign-in and billing service, not available here):
 * how much the SDK logs.
 */
package cn.uc.gamesdk;

public enum UCLogLevel {
    DEBUG
}
