// Stand-in for cardslib's CardView (it.gmariotti.cardslib), written from this app's callers.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.internal.SwipeTracker;

/**
 * Shows a Card: its header above its inner content. A tap reaches the card's
 * OnCardClickListener; a swipeable card is dismissed (hidden) by a sideways swipe.
 */
public class CardView extends LinearLayout {

    protected Card mCard;
    private final SwipeTracker mSwipe;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSwipe = new SwipeTracker(context);
        if (getBackground() == null)
            setBackground(createBackground());
    }

    protected GradientDrawable createBackground() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(2 * density);
        background.setStroke(Math.max(1, Math.round(density)), 0xFFDDDDDD);
        return background;
    }

    public Card getCard() {
        return mCard;
    }

    public void setCard(Card card) {
        mCard = card;
        removeAllViews();
        setTranslationX(0);
        setVisibility(VISIBLE);

        CardHeader header = card.getCardHeader();
        if (header != null) {
            FrameLayout headerFrame = new FrameLayout(getContext());
            addView(headerFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            header.getInnerView(getContext(), headerFrame);
        }

        FrameLayout innerFrame = new FrameLayout(getContext());
        addView(innerFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        card.getInnerView(getContext(), innerFrame);

        if (card.getOnClickListener() != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCard.getOnClickListener() != null)
                        mCard.getOnClickListener().onClick(mCard, v);
                }
            });
        } else {
            setOnClickListener(null);
            setClickable(false);
        }
    }

    public void replaceCard(Card card) {
        setCard(card);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mCard == null || !mCard.isSwipeable())
            return super.dispatchTouchEvent(ev);

        boolean wasSwiping = mSwipe.isSwiping() && ev.getActionMasked() != MotionEvent.ACTION_DOWN;
        int direction = mSwipe.track(ev, getWidth());
        if (!mSwipe.isSwiping()) {
            // The card follows the whole gesture even when no child takes it.
            boolean handled = super.dispatchTouchEvent(ev);
            return handled || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }

        if (!wasSwiping) {
            // From here on the gesture is a swipe: the children lose their tap.
            if (getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(true);
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }

        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            setTranslationX(mSwipe.getDeltaX(ev));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setTranslationX(0);
            if (direction != 0)
                setVisibility(GONE);
        }
        return true;
    }
}
