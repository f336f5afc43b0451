/*
 * Checks the header, softkey and search handling of the settings screen, using
 * SettingsLicenseActivity as the concrete activity. Every test sets the device to ariel, which the
 * legal map resolves, so the activity does not finish on its own at startup. The finishing checks
 * then reflect only the header and key handling.
 */
package com.amazon.legalsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.widget.HeaderActionBar;

import android.content.Intent;

import com.amazon.android.softkey.SoftkeyBar;
import com.amazon.android.softkey.SoftkeyBarManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SettingsBaseActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own manager and softkeys
     * never leak between tests.
     */
    private final SoftkeyBarManager mManager = new SoftkeyBarManager();

    @Before
    public void setUp() {
        ShadowBuild.setDevice("ariel");
    }

    private ActivityController<SettingsLicenseActivity> start(Intent intent) {
        // The service must be registered before setup, because setup runs the lifecycle from
        // create through resume.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("softkeybar", mManager);
        return Robolectric.buildActivity(SettingsLicenseActivity.class, intent).setup();
    }

    private static HeaderActionBar header(SettingsLicenseActivity activity) {
        return activity.findViewById(R.id.header);
    }

    @Test
    public void headerShowsTheTitleAndNavigatesUp() {
        SettingsLicenseActivity activity = start(null).get();
        assertEquals(activity.getTitle().toString(), header(activity).getText().toString());
        // The exact flags comparison means the started parent intent carries
        // FLAG_ACTIVITY_CLEAR_TOP and no other flag.
        activity.setParentActivityIntent(new Intent("parent"));
        header(activity).performClick();
        Intent parent = shadowOf(activity).getNextStartedActivity();
        assertEquals("parent", parent.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, parent.getFlags());
        assertTrue(activity.isFinishing());

        // A fresh activity, since the first is finishing; without a parent intent the up click
        // starts nothing but still finishes.
        activity = start(null).get();
        header(activity).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        // With the extra set to false the header click has no effect, so the activity stays open.
        activity = start(new Intent().putExtra("enablenavigationtoparent", false)).get();
        header(activity).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void softkeysAreShownOnceAndSearchIsAnswered() {
        ActivityController<SettingsLicenseActivity> controller = start(null);
        // Extra passes through restart and resume run the screen's setup again. The exact two-item
        // list proves each id still appears only once.
        controller.pause().stop().restart().start().resume();
        SoftkeyBar bar = mManager.getSoftkeyBar();
        assertEquals(Arrays.asList(1000, 1016), bar.getSoftkeys());

        // press hands back the listener's answer: id 1016 is handled and starts global search with
        // the library domain and settings category. Id 1000 is shown but not handled, so it gives
        // false.
        assertTrue(bar.press(1016));
        Intent search = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("android.search.action.GLOBAL_SEARCH", search.getAction());
        assertEquals("library", search.getStringExtra("domain"));
        assertEquals("settings", search.getStringExtra("category"));
        assertFalse(bar.press(1000));
    }

    @Test
    public void startsWithoutTheSoftkeyService() {
        // No softkeybar service is registered here, so the activity must still start, leave its
        // bar field null and stay open.
        SettingsLicenseActivity activity = Robolectric.buildActivity(SettingsLicenseActivity.class).setup().get();
        assertNull(activity.mSoftkeyBar);
        assertFalse(activity.isFinishing());
    }
}
