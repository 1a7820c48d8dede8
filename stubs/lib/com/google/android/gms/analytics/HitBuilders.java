// Stand-in for Play services analytics hit builders: each hit is a map of its fields.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder {
        final Map<String, String> hit = new LinkedHashMap<>();

        /**
         * Keys here are plain names such as type, category or dimension1, not the
         * ampersand-prefixed parameter keys Play services builders put in the map.
         */
        HitBuilder(String type) {
            hit.put("type", type);
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(hit);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder {
        public ScreenViewBuilder() {
            super("screenview");
        }

        public ScreenViewBuilder setCustomDimension(int index, String dimension) {
            hit.put("dimension" + index, dimension);
            return this;
        }
    }

    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }
    }
}
