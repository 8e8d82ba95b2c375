/*
 * The indicator keeps three pieces of state. The pager's scroll callbacks write the page and
 * offset, and onDraw reads them to place the line. The last scroll state decides whether
 * onPageSelected moves the line itself. setViewPager must run before setCurrentItem, because
 * setCurrentItem calls the pager directly.
 */
package org.dorronix.cloudmusic.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import org.dorronix.cloudmusic.R;

/**
 * Draws a line one page wide under the current page of a ViewPager, following the pager while it
 * scrolls. It takes the pager's page-change events and passes each on to its own listener.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener listener;

    /**
     * Last state from onPageScrollStateChanged. It starts at 0, which is
     * ViewPager.SCROLL_STATE_IDLE, so a selection before any scroll moves the line at once.
     */
    private int scrollState;

    private int currentPage;

    /**
     * How far, from 0 up to 1, the pager has moved from currentPage toward the next page, as
     * reported by onPageScrolled.
     */
    private float positionOffset;

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.colorTheme));
    }

    /**
     * Registers this view on the pager, so every later page event reaches it and is forwarded to
     * the listener.
     */
    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    /**
     * Optional. While it is null, pager events only move the line.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is attached. A count of 0 also returns,
        // so the page width never divides by zero.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // Example: a width of 300 with no padding and 3 pages gives a pageWidth of 100. At
        // currentPage 1 with an offset of 0.5, left is 150 and the line spans 150 to 250.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager is still settling, onPageScrolled moves the line; otherwise (a jump
        // without scrolling) it moves here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            positionOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
