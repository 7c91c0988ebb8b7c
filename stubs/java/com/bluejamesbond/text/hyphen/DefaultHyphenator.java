// Stand-in for textjustify's DefaultHyphenator (com.bluejamesbond.text), written from this app's callers.
package com.bluejamesbond.text.hyphen;

import java.util.EnumMap;
import java.util.Locale;

/**
 * The hyphenation rules of one language, by its locale; one instance per language.
 */
public class DefaultHyphenator {

    public enum HyphenPattern {
        PT(new Locale("pt", "BR"));

        private final Locale mLocale;

        HyphenPattern(Locale locale) {
            mLocale = locale;
        }
    }

    private static final EnumMap<HyphenPattern, DefaultHyphenator> INSTANCES = new EnumMap<HyphenPattern, DefaultHyphenator>(HyphenPattern.class);

    private final HyphenPattern mPattern;

    private DefaultHyphenator(HyphenPattern pattern) {
        mPattern = pattern;
    }

    public static synchronized DefaultHyphenator getInstance(HyphenPattern pattern) {
        DefaultHyphenator hyphenator = INSTANCES.get(pattern);
        if (hyphenator == null) {
            hyphenator = new DefaultHyphenator(pattern);
            INSTANCES.put(pattern, hyphenator);
        }
        return hyphenator;
    }

    public Locale getLocale() {
        return mPattern.mLocale;
    }
}
