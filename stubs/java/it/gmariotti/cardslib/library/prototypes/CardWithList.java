// Stand-in for cardslib's CardWithList (it.gmariotti.cardslib), written from this app's callers.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

/**
 * A card whose inner content is a list of rows, one per child, each inflated from
 * getChildLayoutId() and filled by setupChildView. A tap on a row reaches its object's
 * OnItemClickListener, a swipe its OnItemSwipeListener.
 */
public abstract class CardWithList extends Card {

    protected List<ListObject> mChildren;
    protected LinearListView mListView;

    public CardWithList(Context context) {
        super(context);
    }

    /**
     * Builds the header, the card and the children. Call it before the card is shown.
     */
    public void init() {
        addCardHeader(initCardHeader());
        initCard();
        mChildren = initChildren();
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    public abstract View setupChildView(int childPosition, ListObject object, View convertView, ViewGroup parent);

    public abstract int getChildLayoutId();

    @Override
    public View getInnerView(Context context, ViewGroup parent) {
        mListView = new LinearListView(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (mChildren != null) {
            for (int i = 0; i < mChildren.size(); i++) {
                ListObject object = mChildren.get(i);
                View row = inflater.inflate(getChildLayoutId(), mListView, false);
                row = setupChildView(i, object, row, mListView);
                mListView.addRow(row, object);
            }
        }
        parent.addView(mListView);
        setupInnerViewElements(parent, mListView);
        return mListView;
    }

    public interface ListObject {
        String getObjectId();

        OnItemClickListener getOnItemClickListener();

        OnItemSwipeListener getOnItemSwipeListener();
    }

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, ListObject object);
    }

    public interface OnItemSwipeListener {
        void onItemSwipe(ListObject object, boolean dismissRight);
    }

    /**
     * A child of the list; subclasses give its id.
     */
    public abstract static class DefaultListObject implements ListObject {

        protected Card mParentCard;
        protected OnItemClickListener mOnItemClickListener;
        protected OnItemSwipeListener mOnItemSwipeListener;

        public DefaultListObject(Card parentCard) {
            mParentCard = parentCard;
        }

        @Override
        public OnItemClickListener getOnItemClickListener() {
            return mOnItemClickListener;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public OnItemSwipeListener getOnItemSwipeListener() {
            return mOnItemSwipeListener;
        }

        public void setOnItemSwipeListener(OnItemSwipeListener onItemSwipeListener) {
            mOnItemSwipeListener = onItemSwipeListener;
        }
    }
}
