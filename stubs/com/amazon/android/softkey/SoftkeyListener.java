/*
 * Stand-in for the device platform's softkey listener, which no registry serves.
 */
package com.amazon.android.softkey;

public interface SoftkeyListener {
    boolean onSoftkeyClicked(int id);
}
