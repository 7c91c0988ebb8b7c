// Stand-in for Google Play services' analytics HitBuilders (com.google.android.gms.analytics), written from this app's callers.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of the parameters of one hit.
 */
public class HitBuilders {

    /** A hit that records a view of the tracker's current screen. */
    public static class AppViewBuilder {

        public Map<String, String> build() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("t", "appview");
            return params;
        }
    }
}
