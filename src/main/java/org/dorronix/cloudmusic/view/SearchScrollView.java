/*
 * A ScrollView that notifies an optional listener each time it is asked to intercept a touch
 * event, without changing how scrolling behaves.
 */
package org.dorronix.cloudmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SearchScrollView extends ScrollView {

    private ScrollInterceptListener listener;

    public SearchScrollView(Context context) {
        super(context);
    }

    public SearchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener fires on every intercept call, which can happen several times during one
        // gesture. It fires before the superclass decides whether to take over the touch, and that
        // decision is returned unchanged.
        if (listener != null) {
            listener.onTouchIntercepted();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setListener(SearchScrollView.ScrollInterceptListener listener) {
        this.listener = listener;
    }

    public interface ScrollInterceptListener {
        void onTouchIntercepted();
    }
}
