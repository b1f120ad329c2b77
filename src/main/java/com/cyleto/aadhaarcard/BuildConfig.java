package com.cyleto.aadhaarcard;

/** The build's constants, as the Android build would generate them for a debug build. */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
}
