package com.landatra.goldfishsTV;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
