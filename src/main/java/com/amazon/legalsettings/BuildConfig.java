package com.amazon.legalsettings;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
