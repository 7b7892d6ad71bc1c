package com.melsatra.elecom;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco's native-library loader has no library folder on the test host (ApplicationInfo
 * nativeLibraryDir is null under Robolectric); nothing native is loaded in the tests, so its set-up
 * is skipped. Use with @Config(shadows = ShadowSoLoader.class,
 * instrumentedPackages = "com.facebook.soloader").
 */
@Implements(className = "com.facebook.soloader.SoLoader", isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }
}
