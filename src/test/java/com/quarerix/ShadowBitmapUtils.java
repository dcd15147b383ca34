/*
 * Takes effect only in tests whose Robolectric config lists it as a shadow. isInAndroidSdk false
 * marks the target as a library class outside the Android SDK.
 */
package com.quarerix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's side of the device: Robolectric has no GPU to ask through EGL, so the image
 * cropper's texture-size query gets a fixed answer.
 */
@Implements(className = "com.canhub.cropper.BitmapUtils", isInAndroidSdk = false)
public class ShadowBitmapUtils {
    @Implementation
    protected int getMaxTextureSize() {
        return 4096;
    }
}
