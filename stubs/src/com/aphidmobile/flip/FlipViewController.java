/*
 * Stand-in for the third-party flip-animation view com.aphidmobile.flip.FlipViewController, which
 * no package registry here serves. It shows the adapter's page at the current index and goes to
 * the next or previous page on a horizontal swipe, with no animation. Only the members that the
 * app calls are here.
 */
package com.aphidmobile.flip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class FlipViewController extends FrameLayout {

    private Adapter adapter;
    private int index;
    private float downX;
    private boolean pinched;

    public FlipViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        showPage(0);
    }

    public void setOverFlipEnabled(boolean enabled) {
    }

    public void setAnimationBitmapFormat(Bitmap.Config format) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private void showPage(int page) {
        if (page < 0 || page >= adapter.getCount()) {
            return;
        }
        index = page;
        removeAllViews();
        addView(adapter.getView(index, null, this));
    }

    /**
     * Watches the gesture on its way to the page, which keeps it for zooming, and turns the page
     * when one finger has moved a quarter of the width sideways.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                pinched = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinched = true;
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (!pinched && Math.abs(dx) > getWidth() / 4f) {
                    showPage(dx < 0 ? index + 1 : index - 1);
                }
                break;
        }
        return false;
    }
}
