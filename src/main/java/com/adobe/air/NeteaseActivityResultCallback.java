/*
 * Republishes the AIR wrapper's activity-result callback under its own name, with deprecation
 * warnings suppressed.
 */
package com.adobe.air;

@SuppressWarnings("deprecation")
public interface NeteaseActivityResultCallback extends AndroidActivityWrapper.ActivityResultCallback {

}
