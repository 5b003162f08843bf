/* Stand-in for the analytics hit builders: each builds a map of the fields that were set. */
package com.loogoo.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /** A screen-view hit; it has no fields of its own. */
    public static class AppViewBuilder {

        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }

    /** An event hit with category, action and label. */
    public static class EventBuilder {

        private final Map<String, String> fields = new HashMap<String, String>();

        public EventBuilder setCategory(String category) {
            fields.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            fields.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }
}
