/*
 * Stand-in for the UC game SDK's UCCallbackListener (sign-in and billing service, not available
 * here): the listener through which the SDK answers, with a status code and the call's data.
 */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
    void callback(int code, T data);
}
