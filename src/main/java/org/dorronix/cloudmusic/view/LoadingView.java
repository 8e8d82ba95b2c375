/*
 * LinearLayout that inflates the loading layout into itself and exposes its text view for setText.
 */
package org.dorronix.cloudmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dorronix.cloudmusic.R;

public class LoadingView extends LinearLayout {

    public TextView textView;
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initViews(context);
	}

	public LoadingView(Context context) {
		super(context);
        initViews(context);
	}

    private void initViews(Context context) {
        // Attaching to this view returns this, so the lookup searches the inflated children.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this, true);
        textView = (TextView) v.findViewById(R.id.loading_textview);
    }

    /**
     * Both setters need loading_textview in the layout; otherwise textView is null.
     */
    public void setText(int resId) {
        textView.setText(resId);
    }
    public void setText(String text) {
        textView.setText(text);
    }
}
