/*
 * Stand-in for the device platform's header bar, which no registry serves: a TextView that shows
 * the title and hands a click to the listener as the UP button while navigation is UP.
 */
package amazon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.TextView;

public class HeaderActionBar extends TextView {

    public enum NavigationSetting {
        NONE, UP
    }

    public interface OnHeaderActionBarClickListener {
        void onActionClick(MenuItem item);

        void onNavigationClick(NavigationSetting navigationSetting);
    }

    private NavigationSetting mNavigationSetting = NavigationSetting.NONE;
    private OnHeaderActionBarClickListener mListener;

    public HeaderActionBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigationSetting(final NavigationSetting navigationSetting) {
        mNavigationSetting = navigationSetting;
    }

    public void setOnHeaderActionBarClickListener(final OnHeaderActionBarClickListener listener) {
        mListener = listener;
    }

    public void setTitle(final CharSequence title) {
        setText(title);
    }

    @Override
    public boolean performClick() {
        if (mNavigationSetting == NavigationSetting.UP && mListener != null) {
            mListener.onNavigationClick(mNavigationSetting);
        }
        return super.performClick();
    }
}
