// Stand-in for cardslib's CardViewNative (it.gmariotti.cardslib), written from this app's callers.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

/**
 * A CardView drawn as a raised card with rounded corners instead of a bordered box.
 */
public class CardViewNative extends CardView {

    public CardViewNative(Context context) {
        this(context, null);
    }

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setElevation(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected GradientDrawable createBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        return background;
    }
}
