/*
 * Stand-in for the UC game SDK's UCFloatButtonCreateException (sign-in and billing service, not
 * available here): thrown when the floating button cannot be made.
 */
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
    public UCFloatButtonCreateException(String message) {
        super(message);
    }
}
