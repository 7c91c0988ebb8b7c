// Stand-in for cardslib's LinearListView (it.gmariotti.cardslib), written from this app's callers.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.SwipeTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The rows of a CardWithList, one under the other. A tap on a row calls its object's
 * OnItemClickListener with the row's position; a sideways swipe on a row whose object has an
 * OnItemSwipeListener removes the row and calls that listener.
 */
public class LinearListView extends LinearLayout {

    private final Map<View, CardWithList.ListObject> mObjects = new HashMap<View, CardWithList.ListObject>();
    private final SwipeTracker mSwipe;
    private View mSwipedRow;

    public LinearListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mSwipe = new SwipeTracker(context);
    }

    void addRow(View row, CardWithList.ListObject object) {
        mObjects.put(row, object);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CardWithList.ListObject object = mObjects.get(v);
                if (object != null && object.getOnItemClickListener() != null)
                    object.getOnItemClickListener().onItemClick(LinearListView.this, v, indexOfChild(v), object);
            }
        });
        addView(row);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            mSwipedRow = swipeableRowAt(ev);
        if (mSwipedRow == null)
            return super.dispatchTouchEvent(ev);

        boolean wasSwiping = mSwipe.isSwiping() && ev.getActionMasked() != MotionEvent.ACTION_DOWN;
        int direction = mSwipe.track(ev, mSwipedRow.getWidth());
        if (!mSwipe.isSwiping())
            return super.dispatchTouchEvent(ev);

        if (!wasSwiping) {
            // From here on the gesture is a swipe: the row loses its tap.
            if (getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(true);
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }

        View row = mSwipedRow;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            row.setTranslationX(mSwipe.getDeltaX(ev));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            row.setTranslationX(0);
            mSwipedRow = null;
            if (direction != 0) {
                CardWithList.ListObject object = mObjects.remove(row);
                removeView(row);
                object.getOnItemSwipeListener().onItemSwipe(object, direction > 0);
            }
        }
        return true;
    }

    private View swipeableRowAt(MotionEvent ev) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            row.getHitRect(rect);
            if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                CardWithList.ListObject object = mObjects.get(row);
                return object != null && object.getOnItemSwipeListener() != null ? row : null;
            }
        }
        return null;
    }
}
