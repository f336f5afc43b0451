/*
 * Stand-in for the device platform's softkey bar manager, which no registry serves. The activity
 * finds it as the "softkeybar" system service.
 */
package com.amazon.android.softkey;

public class SoftkeyBarManager {
    private final SoftkeyBar mSoftkeyBar = new SoftkeyBar();

    public SoftkeyBar getSoftkeyBar() {
        return mSoftkeyBar;
    }
}
