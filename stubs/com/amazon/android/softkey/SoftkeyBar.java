/*
 * Stand-in for the device platform's softkey bar, which no registry serves: it keeps the shown
 * softkey ids in order and hands a press of a shown one to its listener.
 */
package com.amazon.android.softkey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoftkeyBar {
    private final List<Integer> mSoftkeys = new ArrayList<>();
    private SoftkeyListener mListener;

    public void setSoftkeyListener(final SoftkeyListener listener) {
        mListener = listener;
    }

    public void removeAll() {
        mSoftkeys.clear();
    }

    public void addSoftkey(final int id) {
        mSoftkeys.add(id);
    }

    /**
     * The ids that the bar shows, in order.
     */
    public List<Integer> getSoftkeys() {
        return Collections.unmodifiableList(mSoftkeys);
    }

    /**
     * The device's key press: a shown id goes to the listener, whose answer comes back.
     */
    public boolean press(final int id) {
        return mSoftkeys.contains(id) && mListener != null && mListener.onSoftkeyClicked(id);
    }
}
