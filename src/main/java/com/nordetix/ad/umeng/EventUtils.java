/*
 * Three nested classes, one per ad placement (exit, native and share), each turn a package name
 * into two labels and pass the label to their own private onEvent. imp builds a label with an
 * "imp_" prefix, and click builds one with a "c_" prefix.
 */
package com.nordetix.ad.umeng;

import android.content.Context;

public class EventUtils {

    public static class CExit {
        private static final String EVENT_NAME = "C_Exit";

        private static void onEvent(Context context, String label) {
        }

        public static void imp(Context context, String packagename) {
            // For packagename "com.a.b" the label is "imp_exit_com.a.b". A null packagename gives
            // "imp_exit_null" through string concatenation. The other five methods follow the same
            // pattern with their own prefixes.
            String event = "imp_exit_" + packagename;
            onEvent(context, event);
        }

        public static void click(Context context, String packagename) {
            String event = "c_exit_" + packagename;
            onEvent(context, event);
        }
    }

    public static class CNative {
        private static final String EVENT_NAME = "C_Native";

        private static void onEvent(Context context, String label) {
        }

        public static void imp(Context context, String packagename) {
            String event = "imp_native_" + packagename;
            onEvent(context, event);
        }

        public static void click(Context context, String packagename) {
            String event = "c_native_" + packagename;
            onEvent(context, event);
        }
    }

    public static class CShare {
        private static final String EVENT_NAME = "C_SHARE";

        private static void onEvent(Context context, String label) {
        }

        public static void imp(Context context, String packagename) {
            String event = "imp_share_" + packagename;
            onEvent(context, event);
        }

        public static void click(Context context, String packagename) {
            String event = "c_share_" + packagename;
            onEvent(context, event);
        }
    }

}
