/*
 * Decides whether the device policy has suspended a package by asking the PackageManager on every
 * call, keeping no state. A true result means the blocked-by-policy toast has already been shown,
 * so the caller need not warn the user again.
 */
package com.amazon.legalsettings.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.amazon.legalsettings.R;

/**
 * Checks whether the device's policy restricts a package.
 */
public final class DevicePolicyUtils {

    private DevicePolicyUtils() {
    }

    /**
     * When the device's policy has suspended the package, shows a toast that says so and returns
     * true. A package that is not installed is not restricted.
     */
    public static boolean showBlockedMessageIfRestricted(final Context context, final String packageName) {
        try {
            if (context.getPackageManager().isPackageSuspended(packageName)) {
                Toast.makeText(context, R.string.blocked_by_policy, Toast.LENGTH_SHORT).show();
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed, so not restricted
        }
        return false;
    }
}
