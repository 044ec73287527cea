/*
 * Republishes the AIR wrapper's state-change callback under its own name, with deprecation
 * warnings suppressed.
 */
package com.adobe.air;

@SuppressWarnings("deprecation")
public interface NeteaseStateChangeCallback extends AndroidActivityWrapper.StateChangeCallback {

}
