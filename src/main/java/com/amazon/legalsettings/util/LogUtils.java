/*
 * Static log helpers: a class's tag is its simple name, and warnings go straight to Android's Log.
 */
package com.amazon.legalsettings.util;

import android.util.Log;

/**
 * Log helpers shared by the settings screens.
 */
public final class LogUtils {

    private LogUtils() {
    }

    /**
     * Returns the log tag of a class: its simple name.
     */
    public static String getTag(final Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static void logw(final String tag, final String message) {
        Log.w(tag, message);
    }
}
