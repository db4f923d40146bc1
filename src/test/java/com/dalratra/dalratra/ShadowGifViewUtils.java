package com.dalratra.dalratra;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow of the GIF library's view helper: Robolectric cannot decode a GIF resource, so a GIF
 * view's src or background is left unset (the helper reports "not a GIF" and the view falls back to
 * its plain ImageView handling).
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    /** Reports the resource as not set here, so the caller sets it the plain way. */
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
