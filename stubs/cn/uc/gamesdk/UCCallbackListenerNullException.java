/*
 * Stand-in for the UC game SDK's UCCallbackListenerNullException (sign-in and billing service,
 * not available here): thrown when a call that needs a listener is given none.
 */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
    public UCCallbackListenerNullException(String message) {
        super(message);
    }
}
