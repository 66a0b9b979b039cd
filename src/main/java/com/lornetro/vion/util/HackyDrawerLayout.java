/*
 * Drawer layout that, for events with two or more pointers, lifts a child's intercept block for
 * the duration of the dispatch so the drawer can still inspect the gesture, then puts the block
 * back.
 */
package com.lornetro.vion.util;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * {@link DrawerLayout} that temporarily allows touch interception again while dispatching
 * multi-touch events if a child has disallowed interception.
 */
public class HackyDrawerLayout extends DrawerLayout {
    /**
     * Mirrors the last value passed to requestDisallowInterceptTouchEvent.
     */
    private boolean disallowIntercept = false;

    public HackyDrawerLayout(Context context) {
        super(context);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean res;
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            // Goes through the override, so the field also drops to false and returns to true
            // afterward; single-pointer events keep the child's block.
            requestDisallowInterceptTouchEvent(false);
            res = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
        } else {
            res = super.dispatchTouchEvent(ev);
        }
        return res;
    }
}
