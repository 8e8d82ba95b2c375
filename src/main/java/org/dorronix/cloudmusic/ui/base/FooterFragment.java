/*
 * Gives list fragments a footer view whose inner item can be grown to the height of the play
 * control bar or collapsed to zero. initFooter inflates the footer and must succeed first; until
 * then showFooter and hideFooter do nothing.
 */
package org.dorronix.cloudmusic.ui.base;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.dorronix.cloudmusic.R;
import org.dorronix.lib.BaseFragment;

public abstract class FooterFragment extends BaseFragment {

    private View footerItem;

    protected View footerView = null;

    protected void initFooter() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Nothing here attaches footerView to a list; it is inflated without a parent and
            // exposed to subclasses.
            footerView = LayoutInflater.from(activity).inflate(R.layout.layout_listview_footer, null);
            footerItem = footerView.findViewById(R.id.item_list_footer);
        }
    }

    // Makes room below the list for the play control bar
    protected void showFooter() {
        if (footerItem != null) {
            Activity activity = getActivity();
            if (activity != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.height = activity.getResources().getDimensionPixelOffset(R.dimen.height_of_play_control);
                footerItem.setLayoutParams(params);
            }
        }
    }

    protected void hideFooter() {
        if (footerItem != null) {
            // With a height of zero, the footer item stays in the layout but takes up no space.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.height = 0;
            footerItem.setLayoutParams(params);
        }
    }
}
