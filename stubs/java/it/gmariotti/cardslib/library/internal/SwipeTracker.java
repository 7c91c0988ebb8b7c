// Part of the stand-in for cardslib (it.gmariotti.cardslib): tells a horizontal swipe from a tap.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Follows one touch gesture. It becomes a swipe once it moves sideways past the touch slop and more
 * sideways than up or down; it dismisses when it ends past a third of the view's width.
 */
public class SwipeTracker {

    private final int mSlop;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mTracking;

    public SwipeTracker(Context context) {
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Feeds one event. Returns 1 (right) or -1 (left) on the event that ends a dismissing swipe,
     * else 0.
     */
    public int track(MotionEvent ev, int width) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mSwiping = false;
                mTracking = true;
                return 0;
            case MotionEvent.ACTION_MOVE:
                if (mTracking && !mSwiping) {
                    float dx = Math.abs(ev.getRawX() - mDownX);
                    float dy = Math.abs(ev.getRawY() - mDownY);
                    if (dx > mSlop && dx > dy * 2)
                        mSwiping = true;
                }
                return 0;
            case MotionEvent.ACTION_UP:
                mTracking = false;
                float delta = ev.getRawX() - mDownX;
                if (mSwiping && Math.abs(delta) > width / 3f)
                    return delta > 0 ? 1 : -1;
                return 0;
            default:
                mTracking = false;
                return 0;
        }
    }

    public boolean isSwiping() {
        return mSwiping;
    }

    public float getDeltaX(MotionEvent ev) {
        return ev.getRawX() - mDownX;
    }
}
