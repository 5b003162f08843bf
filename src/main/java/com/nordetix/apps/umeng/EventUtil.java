package com.nordetix.apps.umeng;

import android.content.Context;

/**
 * Each nested class covers one event family. Callers pass only a label, and the family's prefix is
 * added here.
 */
public class EventUtil {

    public static class MoreApps {

        /**
         * 事件名称
         */
        private static final String EVENT_NAME = "C_MOREAPPS";

        // Event reporting is disabled.
        private static void onEvent(Context context, String id) {
        }

        /**
         * 统计点击事件
         *
         * @param context Context
         * @param attr    label属性
         */
        public static void popup(Context context, String attr) {
            // The id is the prefix plus attr, so a null attr gives "c_moreapps_null". The string
            // is built even though onEvent does nothing with it.
            onEvent(context, "c_moreapps_" + attr);
        }
    }

    public static class Share {

        /**
         * 事件名称
         */
        private static final String EVENT_NAME = "C_SHARE";

        // Event reporting is disabled.
        private static void onEvent(Context context, String id) {
        }

        /**
         * 统计点击事件
         *
         * @param context Context
         * @param attr    label属性
         */
        public static void popup(Context context, String attr) {
            onEvent(context, "c_share_" + attr);
        }
    }

    public static class Popup {
        private static final String EVENT_NAME = "C_POPUP";

        // Event reporting is disabled.
        private static void onEvent(Context context, String id) {
        }

        public static void show(Context context, String attr){
            // show and popup use different prefixes, so the same attr yields two separate ids.
            onEvent(context, "imp_popup_" + attr);
        }
        public static void popup(Context context, String attr){
            onEvent(context, "c_popup_" + attr);
        }
    }

    public static class More {

        /**
         * 事件名称
         */
        private static final String EVENT_NAME = "C_MORE";

        // Event reporting is disabled.
        private static void onEvent(Context context, String id) {
        }

        /**
         * 统计推荐应用点击
         *
         * @param context Context
         * @param attr    label属性
         */
        public static void popup(Context context, String attr) {
            onEvent(context, "c_more_" + attr);
        }
    }

}
