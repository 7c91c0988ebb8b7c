// Stand-in for cardslib's CardHeader (it.gmariotti.cardslib), written from this app's callers.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.gmariotti.cardslib.library.R;

/**
 * The header of a card: a title shown in the TextView with the id card_header_inner_simple_title of
 * the header layout, or in a TextView of its own when the header has no layout.
 */
public class CardHeader {

    protected Context mContext;
    protected int mInnerLayout;
    protected String mTitle;

    public CardHeader(Context context, int innerLayout) {
        mContext = context;
        mInnerLayout = innerLayout;
    }

    /**
     * Fills the header views. parent is the header frame, view the inflated header layout.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
        TextView titulo = (TextView) parent.findViewById(R.id.card_header_inner_simple_title);
        if (titulo != null)
            titulo.setText(mTitle);
    }

    /**
     * Builds the header into parent (the card view's header frame) and fills it.
     */
    public View getInnerView(Context context, ViewGroup parent) {
        View view;
        if (mInnerLayout != 0) {
            view = LayoutInflater.from(context).inflate(mInnerLayout, parent, false);
        } else {
            TextView titulo = new TextView(context);
            titulo.setId(R.id.card_header_inner_simple_title);
            titulo.setTextAppearance(android.R.style.TextAppearance_Medium);
            int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
            titulo.setPadding(padding, padding, padding, padding / 2);
            view = titulo;
        }
        parent.addView(view);
        setupInnerViewElements(parent, view);
        return view;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
