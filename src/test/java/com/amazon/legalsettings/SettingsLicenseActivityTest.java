/*
 * Exercises the legal-information activity under Robolectric. It checks which asset page loads for
 * a device and model, and that every device in the raw legal map resolves to a packaged asset. It
 * also checks how the WebViewClient drives the progress and error dialogs, how a suspended browser
 * blocks outside links, and how the back key walks WebView history across recreation. Callbacks
 * are called directly on the client taken from the WebView's shadow, so no real page load happens.
 */
package com.amazon.legalsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Xml;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.amazon.legalsettings.util.LegalXmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class SettingsLicenseActivityTest {
    private static final String ARIEL_URL = "file:///android_asset/legal_ariel.html";
    private static final String ASTON_URL = "file:///android_asset/legal_aston.html";
    private static final String WEB_URL = "https://example.com/";

    /**
     * Device and model are set before setup so the activity sees them. setup runs the lifecycle
     * through resume, so the page is already requested when this returns.
     */
    private static ActivityController<SettingsLicenseActivity> start(String device, String model) {
        ShadowBuild.setDevice(device);
        ShadowBuild.setModel(model);
        return Robolectric.buildActivity(SettingsLicenseActivity.class).setup();
    }

    private static WebView webView(SettingsLicenseActivity activity) {
        return activity.findViewById(R.id.web_view);
    }

    private static WebViewClient client(SettingsLicenseActivity activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    @Test
    public void loadsTheDevicesLegalPage() {
        // The model takes part in choosing the page: device ariel with model KFASWI gets the aston
        // page. An unmapped device makes the activity finish.
        SettingsLicenseActivity ariel = start("ariel", "KFARWI").get();
        assertEquals(ARIEL_URL, shadowOf(webView(ariel)).getLastLoadedUrl());
        assertEquals("Legal Information", ((TextView) ariel.findViewById(R.id.header)).getText().toString());
        assertEquals(ASTON_URL, shadowOf(webView(start("ariel", "KFASWI").get())).getLastLoadedUrl());
        assertTrue(start("unknown", "KFARWI").get().isFinishing());
    }

    @Test
    public void everyMappedPageIsPackaged() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        XmlPullParser parser = Xml.newPullParser();
        // The test parses the same raw map itself, so a device entry added without its asset fails
        // here.
        parser.setInput(context.getResources().openRawResource(R.raw.legalmap), null);
        int pages = 0;
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG && "device".equals(parser.getName())) {
                // AssetManager.open throws when the asset named by the map is not packaged, which
                // fails the test.
                context.getAssets().open(LegalXmlParser.getLegalFilename(context, parser.getAttributeValue(null, "name"))).close();
                pages++;
            }
        }
        // Two device entries are expected; this count must change together with the map.
        assertEquals(2, pages);
    }

    @Test
    public void dialogsFollowThePageLoad() {
        SettingsLicenseActivity activity = start("ariel", "").get();
        client(activity).onPageStarted(webView(activity), ARIEL_URL, null);
        // The dialog taken right after onPageStarted is the one later checked as hidden, so
        // onPageFinished must dismiss that same instance.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        client(activity).onPageFinished(webView(activity), ARIEL_URL);
        assertFalse(progress.isShowing());

        // The failing URL must appear in the error message, and the positive button must finish
        // the activity.
        client(activity).onReceivedError(webView(activity), -2, "unreachable", WEB_URL);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(error).getMessage().toString().contains(WEB_URL));
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button click posted, so the finishing check
        // sees its effect.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        ActivityController<SettingsLicenseActivity> controller = start("ariel", "");
        client(controller.get()).onReceivedError(webView(controller.get()), -2, "unreachable", WEB_URL);
        // The recreated instance must still know the failing URL, since the rebuilt error dialog
        // is expected to name it.
        controller.recreate();
        // Robolectric does not rebuild managed dialogs on recreation, so the rebuild is asked for here.
        controller.get().showDialog(SettingsLicenseActivity.ERROR_DIALOG_KEY);
        error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(error).getMessage().toString().contains(WEB_URL));
        // Cancelling the dialog must finish the activity just as the positive button does.
        error.cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void webLinksAreBlockedWhileTheBrowserIsSuspended() {
        SettingsLicenseActivity activity = start("ariel", "").get();
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.amazon.cloud9";
        // Installed and not suspended, the browser lets the outside link load, so the client does
        // not override it.
        shadowOf(packageManager).installPackage(browser);
        assertFalse(client(activity).shouldOverrideUrlLoading(webView(activity), WEB_URL));

        // Once the PackageManager reports the browser suspended, outside links are held back with
        // the policy toast. An asset URL still loads.
        packageManager.setPackagesSuspended(new String[] {browser.packageName}, true, null, null, (String) null);
        assertTrue(client(activity).shouldOverrideUrlLoading(webView(activity), WEB_URL));
        assertEquals(activity.getString(R.string.blocked_by_policy), ShadowToast.getTextOfLatestToast());
        assertFalse(client(activity).shouldOverrideUrlLoading(webView(activity), ASTON_URL));
    }

    @Test
    public void backStepsThroughHistoryThatSurvivesRecreation() {
        ActivityController<SettingsLicenseActivity> controller = start("ariel", "");
        // Robolectric's WebView keeps no history of its own loads, so the visited pages are pushed.
        shadowOf(webView(controller.get())).pushEntryToHistory(ARIEL_URL);
        shadowOf(webView(controller.get())).pushEntryToHistory(ASTON_URL);
        // The pushed history must reach the new activity's WebView through recreation, with the
        // last pushed page current.
        controller.recreate();
        SettingsLicenseActivity activity = controller.get();
        assertEquals(ASTON_URL, webView(activity).getUrl());

        // With an earlier page, back steps the WebView back and the key event is consumed.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ARIEL_URL, webView(activity).getUrl());
        // With no earlier page, a full down and up back press falls through to normal back
        // handling. Activity acts on back at key up, so the up event is needed before the activity
        // finishes.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
