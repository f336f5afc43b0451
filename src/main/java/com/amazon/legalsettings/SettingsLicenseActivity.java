/*
 * Shows a device-specific legal file from the app's assets in a WebView. onCreate asks
 * LegalXmlParser for the file name for getDeviceName, finishes when there is none, and otherwise
 * loads the asset URL or restores the saved WebView state. The WebViewClient shows the progress
 * and error dialogs by id through showDialog and onCreateDialog. Pressing OK or cancelling the
 * error dialog finishes the activity, and the Back key first moves back through the WebView
 * history.
 */
package com.amazon.legalsettings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.legalsettings.util.DevicePolicyUtils;
import com.amazon.legalsettings.util.LegalXmlParser;
import com.amazon.legalsettings.util.LogUtils;

/**
 * Licenses activity
 */
public class SettingsLicenseActivity extends SettingsBaseActivity implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    private static final String TAG = LogUtils.getTag(SettingsLicenseActivity.class);

    /**
     * Together with ASTON_NAME and ASTON_PREFIX, this is used only by getDeviceName to swap the
     * device name passed to the parser.
     */
    private static final String ARIEL_NAME = "ariel";
    private static final String ASTON_NAME = "aston";
    private static final String ASTON_PREFIX = "KFAS";
    private static final String FILE_PREFIX = "file:///android_asset/";
    private static final String FAILING_URL_KEY = "failing_url";

    /**
     * These are dialog ids passed to showDialog and dismissDialog. onCreateDialog builds only
     * PROGRESS and ERROR and returns null for any other id.
     */
    public static final int NO_WIFI_DIALOG_KEY = 0;
    public static final int ERROR_DIALOG_KEY = 1;
    public static final int PROGRESS_DIALOG_KEY = 2;

    private String mParentTitle;
    private String mFailingUrl;
    private String mUrl;
    private WebView mWebView;

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder;
        Dialog dialog = null;
        switch (id) {
            case PROGRESS_DIALOG_KEY:
            // An indeterminate spinner titled with mParentTitle. onCreate sets that title before
            // any page load can trigger this dialog.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setTitle(mParentTitle);
            progressDialog.setMessage(getString(R.string.settings_license_activity_loading));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            break;
        case ERROR_DIALOG_KEY:
            builder = new AlertDialog.Builder(this);
            // The message uses mFailingUrl, so onReceivedError sets it before showing this dialog,
            // and onCreate restores it before a recreated activity rebuilds the dialog.
            builder.setTitle(mParentTitle)
                    .setMessage(getResources().getString(R.string.url_unreachable, mFailingUrl))
                    .setPositiveButton(android.R.string.ok, this)
                    .setOnCancelListener(this)
                    .setCancelable(true);

            dialog = builder.create();
            break;
        }
        return dialog;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_webview_activity);

        mParentTitle = getString(R.string.legal_information);
        setTitle(mParentTitle);

        // A null result means no legal file is known for this device, so the activity finishes
        // without loading anything.
        String legalLicenseFileNameForDevice = LegalXmlParser.getLegalFilename(this, getDeviceName());

        if (legalLicenseFileNameForDevice == null) {
            Log.e(TAG, "Legal file name is null");
            finish();
        } else {
            mUrl = FILE_PREFIX + legalLicenseFileNameForDevice;
            Log.d(TAG, "Loading file : " + mUrl);
            mWebView = findViewById(R.id.web_view);
            mWebView.getSettings().setJavaScriptEnabled(true);

            // A fresh start loads the URL, while recreation restores the history and failing URL
            // saved in onSaveInstanceState.
            if (savedInstanceState == null) {
                mWebView.loadUrl(mUrl);
            } else {
                mWebView.restoreState(savedInstanceState);
                mFailingUrl = savedInstanceState.getString(FAILING_URL_KEY);
            }

            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // No long clicks allowed
                    return true;
                }
            });
            // Together with the listener above that consumes long clicks, this keeps long-press
            // menus off the page.
            mWebView.setLongClickable(false);

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    // Non-file links are overridden when the browser is restricted by device policy
                    boolean overrideLoading = false;
                    // For a link not starting with "file:", such as an http URL, the
                    // blocked-message check decides the result. Returning true stops the WebView
                    // from loading the link, and false lets it load.
                    if (!url.startsWith("file:")) {
                        LogUtils.logw(TAG, "check if browser is blocked");
                        overrideLoading = DevicePolicyUtils.showBlockedMessageIfRestricted(getApplicationContext(), "com.amazon.cloud9");
                    } else {
                        // File links keep the default WebViewClient behaviour.
                        overrideLoading = super.shouldOverrideUrlLoading(view, url);
                    }
                    return overrideLoading;
                }

                public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                    // The spinner shows on every page start, including links followed inside the
                    // page.
                    showDialog(PROGRESS_DIALOG_KEY);
                }

                public void onPageFinished(final WebView view, final String url) {
                    dismissDialog(PROGRESS_DIALOG_KEY);
                    // The view is shown again here because onReceivedError may have hidden it
                    // earlier.
                    mWebView.setVisibility(View.VISIBLE);
                }

                public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                    mFailingUrl = failingUrl;
                    // The view is hidden so the WebView's own error page is not visible behind the
                    // error dialog.
                    mWebView.setVisibility(View.INVISIBLE);
                    showDialog(ERROR_DIALOG_KEY);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWebView != null) {
            // Loading is stopped when the screen is no longer visible.
            mWebView.stopLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is released only when mWebView was created, since it stays null if
            // onCreate finished early.
            mWebView.destroy();
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Acts on ACTION_DOWN only, and only when there is page history. Otherwise the default
        // Back handling runs and closes the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only the error dialog registers this listener, so its OK button closes the screen.
     */
    public void onClick(DialogInterface dialog, int which) {
        finish();
    }

    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle icicle) {
        // WebView history and the failing URL are saved into the same bundle that onCreate later restores.
        mWebView.saveState(icicle);
        icicle.putString(FAILING_URL_KEY, mFailingUrl);
        // The custom entries are written before super saves the rest of the activity state.
        super.onSaveInstanceState(icicle);
    }

    /**
     * For example, Build.DEVICE "ariel" with a model starting "KFAS" gives "aston". "ariel" with
     * any other model stays "ariel", and other devices return Build.DEVICE unchanged.
     */
    private String getDeviceName() {
        final String device = Build.DEVICE;

        /*
         * Special case: set ASTON_NAME as the device name for ariel devices whose model starts with ASTON_PREFIX
         */

        if (device.equals(ARIEL_NAME) && Build.MODEL.startsWith(ASTON_PREFIX)) {
            //aston device found
            return ASTON_NAME;
        }
        return device;
    }
}
