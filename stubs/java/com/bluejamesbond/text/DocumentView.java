// Stand-in for textjustify's DocumentView (com.bluejamesbond.text), written from this app's callers.
package com.bluejamesbond.text;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bluejamesbond.text.hyphen.DefaultHyphenator;

/**
 * Shows its text justified. Its layout parameters choose the hyphenation: the hyphenator's language
 * and whether words are broken at line ends.
 */
public class DocumentView extends TextView {

    private final DocumentLayoutParams mDocumentLayoutParams = new DocumentLayoutParams();

    public DocumentView(Context context) {
        this(context, null);
    }

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }

    public DocumentLayoutParams getDocumentLayoutParams() {
        return mDocumentLayoutParams;
    }

    public class DocumentLayoutParams {

        public void setHyphenator(DefaultHyphenator hyphenator) {
            setTextLocale(hyphenator.getLocale());
        }

        public void setHyphenated(boolean hyphenated) {
            setHyphenationFrequency(hyphenated ? Layout.HYPHENATION_FREQUENCY_NORMAL : Layout.HYPHENATION_FREQUENCY_NONE);
        }
    }
}
