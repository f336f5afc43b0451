/*
 * Sets up the softkey bar and the header bar for settings screens. onCreate builds the list of
 * softkey ids and registers this activity as the bar's listener, and onStart pushes that list onto
 * the bar. The header is looked up only inside the setContentView overrides, so setTitle and
 * setHeaderNavigationSetting only reach it after a layout with R.id.header is set. The header's UP
 * click either starts the parent intent or finishes the activity. The parent intent starts as the
 * declared parent and can be replaced with setParentActivityIntent.
 */
package com.amazon.legalsettings;

import amazon.widget.HeaderActionBar;
import amazon.widget.HeaderActionBar.NavigationSetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.amazon.android.softkey.SoftkeyBar;
import com.amazon.android.softkey.SoftkeyBarManager;
import com.amazon.android.softkey.SoftkeyListener;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Base activity for Settings activities. Sets up the softkey bar and the header view.
 * The UP navigation button in the header starts the parent intent if one is set,
 * otherwise it simply finishes the Activity.
 */
public class SettingsBaseActivity extends Activity implements SoftkeyListener {
    private static final String TAG = "SettingsBaseActivity";
    private static final String EXTRA_UP = "enablenavigationtoparent";
    /**
     * Softkey ids that onStart puts on the bar. They are protected, so a subclass can change the
     * list after super.onCreate and before onStart.
     */
    protected ArrayList<Integer> mSoftkeys;
    protected SoftkeyBar mSoftkeyBar;
    private HeaderActionBar mHeaderView;
    /**
     * Target of the header's UP click. It is read when the click happens, so a later
     * setParentActivityIntent call still takes effect.
     */
    private Intent mParentIntent;
    protected SoftkeyBarManager mSoftkeyBarManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is null when no parent activity is declared, and then UP just finishes the
        // activity.
        mParentIntent = getParentActivityIntent();
        mSoftkeys = new ArrayList<>();
        mSoftkeys.add(1000);
        mSoftkeys.add(1016);

        // If the service lookup returns null, mSoftkeyBar stays null and onStart leaves the bar
        // alone.
        mSoftkeyBarManager = (SoftkeyBarManager) getSystemService("softkeybar");
        if (mSoftkeyBarManager != null) {
            mSoftkeyBar = mSoftkeyBarManager.getSoftkeyBar();
            if (mSoftkeyBar != null) {
                mSoftkeyBar.setSoftkeyListener(this);
            } else {
                Log.e(TAG, "SoftkeyBar is null!");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mSoftkeyBar != null) {
            // Clearing first means the bar shows exactly this activity's ids and not the ids from
            // a previous screen.
            mSoftkeyBar.removeAll();
            for (int i = 0; i < mSoftkeys.size(); ++i) {
                mSoftkeyBar.addSoftkey(mSoftkeys.get(i));
            }
        }
    }

    @Override
    public boolean onSoftkeyClicked(int id) {
        // Returns true only when the search intent was started. Any other id, or a URI parse
        // failure, falls through to false.
        if (1016 == id) {
            try {
                // Use intent URI to specify domain and category
                Intent searchIntent = Intent.parseUri("intent:#Intent;action=android.search.action.GLOBAL_SEARCH;end", 0);
                searchIntent.putExtra("domain", "library");
                searchIntent.putExtra("category","settings");
                startActivity(searchIntent);
                return true;
            } catch (URISyntaxException urise) {
                Log.e(TAG, urise.toString());
            }
        }


        return false;
    }

    /**
     * Returns true here, and subclasses can override it to return false.
     */
    protected boolean shouldLogMetrics() {
        return true;
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        // The header lookup must run after super.setContentView, because before that the layout's
        // views do not exist.
        initializeHeaderView();
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        initializeHeaderView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extra is applied only when it is present. Without it, the header keeps the UP
        // setting that initializeHeaderView gave it.
        if (getIntent().hasExtra(EXTRA_UP)) {
            boolean up = getIntent().getBooleanExtra(EXTRA_UP, true);
            if (up) {
                setHeaderNavigationSetting(NavigationSetting.UP);
            } else {
                setHeaderNavigationSetting(NavigationSetting.NONE);
            }
        }
    }


    /**
     * Logs an error instead of throwing when it is called before a layout with a header is set.
     */
    protected void setHeaderNavigationSetting(NavigationSetting navigationSetting) {
        if (mHeaderView != null) {
            mHeaderView.setNavigationSetting(navigationSetting);
        } else {
            Log.e(TAG, "Header view not found while setting navigation setting");
        }
    }

    protected void setParentActivityIntent(Intent intent) {
        mParentIntent = intent;
    }

    private void initializeHeaderView() {
        // Returns null when the layout has no R.id.header view. The header is then left unset, and
        // later title and navigation calls only log.
        mHeaderView = findViewById(R.id.header);

        if (mHeaderView != null) {
            mHeaderView.setNavigationSetting(NavigationSetting.UP);
            mHeaderView.setOnHeaderActionBarClickListener(new HeaderActionBar.OnHeaderActionBarClickListener() {
                @Override
                public void onActionClick(final MenuItem item) {
                    // we do nothing here right now
                }

                @Override
                public void onNavigationClick(final NavigationSetting navigationSetting) {
                    //time to navigate
                    if (mParentIntent != null) {
                        // bring up existing activity stack
                        mParentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mParentIntent);
                        // Finishing after the start removes this screen, so Back does not return
                        // to it.
                        finish();
                    } else {
                        // user has not declared the parent intent, we finish the activity by default
                        finish();
                        //Log error
                        Log.e(TAG, "Parent intent is not set");
                    }
                }
            });
        } else {
            Log.e(TAG, "Header view not found in layout");
        }
    }

    /**
     * A null or empty title still goes to the activity title, but the header is not updated.
     */
    protected void setTitle(final String title) {
        super.setTitle(title);

        if (!TextUtils.isEmpty(title)) {
            if (mHeaderView != null) {
                mHeaderView.setTitle(title);
            } else {
                Log.e(TAG, "Header view not found");
            }
        } else {
            Log.e(TAG, "Title is empty");
        }
    }
}
