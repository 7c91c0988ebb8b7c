// Stand-in for cardslib's Card (it.gmariotti.cardslib), written from this app's callers.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A card: an optional header and an inner layout, shown by a CardView. The inner layout is inflated
 * into the card view's inner frame, then setupInnerViewElements fills it.
 */
public class Card {

    protected Context mContext;
    protected int mInnerLayout;
    protected String mId;
    protected boolean mIsSwipeable;
    protected CardHeader mCardHeader;
    protected OnCardClickListener mOnClickListener;

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    public Card(Context context) {
        this(context, 0);
    }

    public Card(Context context, int innerLayout) {
        mContext = context;
        mInnerLayout = innerLayout;
    }

    /**
     * Fills the inner views. parent is the inner frame, view the inflated inner layout.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    /**
     * Inflates the inner layout into parent (the card view's inner frame) and fills it.
     */
    public View getInnerView(Context context, ViewGroup parent) {
        View view = null;
        if (mInnerLayout != 0) {
            view = LayoutInflater.from(context).inflate(mInnerLayout, parent, false);
            parent.addView(view);
        }
        setupInnerViewElements(parent, view);
        return view;
    }

    public Context getContext() {
        return mContext;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public boolean isSwipeable() {
        return mIsSwipeable;
    }

    public void setSwipeable(boolean swipeable) {
        mIsSwipeable = swipeable;
    }

    public CardHeader getCardHeader() {
        return mCardHeader;
    }

    public void addCardHeader(CardHeader cardHeader) {
        mCardHeader = cardHeader;
    }

    public OnCardClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(OnCardClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
