/*
 * Prints what the legal-information screen shows for one device configuration instead of asserting
 * anything. It drives the activity through create, start, resume and visible, then reports the
 * header text, the URL handed to the WebView or the fact that the activity finished, and the
 * softkey ids on the bar.
 */
package com.amazon.legalsettings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.webkit.WebView;
import android.widget.TextView;

import com.amazon.android.softkey.SoftkeyBarManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * Starts the legal-information screen under Robolectric, doing the device's part and no more:
 * the device name and model from -Ddevice (ariel when unset) and -Dmodel, and a SoftkeyBarManager
 * as the "softkeybar" service. Left out of the default test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LegalSettingsLauncher {

    @Test
    public void launch() {
        // Both values are set before the activity is built, so it sees them when it starts. The
        // model falls back to the current emulated one.
        ShadowBuild.setDevice(System.getProperty("device", "ariel"));
        ShadowBuild.setModel(System.getProperty("model", Build.MODEL));
        SoftkeyBarManager manager = new SoftkeyBarManager();
        // Registered on the application before the activity exists, so the activity can find the
        // bar while it is set up.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("softkeybar", manager);

        SettingsLicenseActivity activity = Robolectric.buildActivity(SettingsLicenseActivity.class)
                .create().start().resume().visible().get();
        System.out.println("Header: " + ((TextView) activity.findViewById(R.id.header)).getText());
        // A finishing activity means the device has no mapped legal page, as with an unknown
        // device name in the tests; otherwise the shadow reports the URL last given to the
        // WebView.
        System.out.println(activity.isFinishing() ? "Finished: no legal page for device " + Build.DEVICE
                : "Loading: " + shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        System.out.println("Softkeys: " + manager.getSoftkeyBar().getSoftkeys());
    }
}
