/*
 * Turns named UI actions into analytics events so callers never handle category or label strings.
 * Each nested class stands for one screen and fixes the event category in its EVENT_NAME constant.
 * Every public method sends its label through that class's private onEvent to
 * GoogleAnalyticsUtil.reportEvents. onEvent passes the same string as both action and label, so
 * reports can group by either field. No state is held beyond the constants, so the methods may be
 * called in any order from anywhere that has a Context.
 */
package com.nordetix.frameart.analytics;

import android.content.Context;

public class EventUtil {

    /**
     * Events from the home screen, reported under the category "Home"; most labels begin with
     * home_ or home_menu_.
     */
    public static class Home {
        private static final String EVENT_NAME = "Home";

        /**
         * Sends lable as both the action and the label under this class's category; ctx must lead
         * to the app's application object, as GoogleAnalyticsUtil casts it.
         */
        private static void onEvent(Context ctx, String lable) {
            GoogleAnalyticsUtil.reportEvents(ctx, EVENT_NAME, lable, lable);
        }

        public static void frameart(Context context) {
            onEvent(context, "home_frame");
        }

        public static void more(Context context) {
            onEvent(context, "home_more");
        }

        public static void menu(Context context) {
            onEvent(context, "home_menu");
        }

        public static void menu_update(Context context) {
            onEvent(context, "home_menu_update");
        }

        /**
         * The method name and the label differ: this sends "home_menu_rateus".
         */
        public static void menu_score(Context context) {
            onEvent(context, "home_menu_rateus");
        }

        public static void menu_feedback(Context context) {
            onEvent(context, "home_menu_feedback");
        }

        public static void menu_share(Context context) {
            onEvent(context, "home_menu_share");
        }

        public static void menu_follow(Context context) {
            onEvent(context, "home_menu_followus");
        }

        /**
         * Reports "home_moreapps", without the menu_ part that the other menu methods put in their
         * labels.
         */
        public static void menu_more_app(Context context) {
            onEvent(context, "home_moreapps");
        }
    }

    /**
     * Events from the frame screen, category "Frame".
     */
    public static class Frame {
        private static final String EVENT_NAME = "Frame";

        private static void onEvent(Context ctx, String lable) {
            GoogleAnalyticsUtil.reportEvents(ctx, EVENT_NAME, lable, lable);
        }

        public static void frameBack(Context context) {
            onEvent(context, "frame_back");
        }

        /**
         * Builds the label from the caller's name, e.g. frameName "heart" gives "frame_heart"; a
         * null name yields "frame_null" through string concatenation, and each distinct name
         * becomes a distinct action in the reports.
         */
        public static void frame(Context context, String frameName) {
            onEvent(context, "frame_" + frameName);
        }

        public static void album(Context context) {
            onEvent(context, "frame_album");
        }

        public static void camera(Context context) {
            onEvent(context, "frame_camera");
        }
    }

    /**
     * Events from the manage screen, category "Manage"; only manage and back carry a manage prefix
     * in their labels, so cancel, delete and go_to_download are told apart from same-named labels
     * elsewhere only by this category.
     */
    public static class Manage {
        private static final String EVENT_NAME = "Manage";

        private static void onEvent(Context ctx, String lable) {
            GoogleAnalyticsUtil.reportEvents(ctx, EVENT_NAME, lable, lable);
        }

        public static void manage(Context context) {
            onEvent(context, "manage");
        }

        public static void back(Context context) {
            onEvent(context, "manage_back");
        }

        public static void cancel(Context context) {
            onEvent(context, "cancel");
        }

        public static void forwarDownload(Context context) {
            onEvent(context, "go_to_download");
        }

        public static void delete(Context context) {
            onEvent(context, "delete");
        }
    }

    public static class Edit {
        private static final String EVENT_NAME = "Edit";

        private static void onEvent(Context ctx, String lable) {
            GoogleAnalyticsUtil.reportEvents(ctx, EVENT_NAME, lable, lable);
        }

        public static void back(Context context) {
            onEvent(context, "edit_back");
        }

        /**
         * Reports the label "edit_share" under the Edit category.
         */
        public static void save(Context context) {
            onEvent(context, "edit_share");
        }
    }

    /**
     * Filter events, category "Filter"; the per-filter labels start with edit_ while the entry
     * label is plain "filter".
     */
    public static class Filter {
        private static final String EVENT_NAME = "Filter";

        private static void onEvent(Context ctx, String lable) {
            GoogleAnalyticsUtil.reportEvents(ctx, EVENT_NAME, lable, lable);
        }

        public static void filter(Context context) {
            onEvent(context, "filter");
        }

        /**
         * e.g. filterName "mono" gives "edit_filter_mono"; null gives "edit_filter_null".
         */
        public static void filterSubClick(Context context, String filterName) {
            onEvent(context, "edit_filter_" + filterName);
        }
    }


    /**
     * Text editing events, category "Text"; every label starts with edit_text.
     */
    public static class Text {
        private static final String EVENT_NAME = "Text";

        private static void onEvent(Context ctx, String lable) {
            GoogleAnalyticsUtil.reportEvents(ctx, EVENT_NAME, lable, lable);
        }

        public static void font(Context context) {
            onEvent(context, "edit_text");
        }

        public static void submit(Context context) {
            onEvent(context, "edit_text_done");
        }

        public static void clickFont(Context context) {
            onEvent(context, "edit_text_font");
        }

        public static void clickFontColor(Context context) {
            onEvent(context, "edit_text_color");
        }

        public static void clickFontBG(Context context) {
            onEvent(context, "edit_text_background");
        }
    }

    /**
     * Sticker events, category "Sticker".
     */
    public static class Sticker {
        private static final String EVENT_NAME = "Sticker";

        private static void onEvent(Context ctx, String lable) {
            GoogleAnalyticsUtil.reportEvents(ctx, EVENT_NAME, lable, lable);
        }

        public static void sticker(Context context) {
            onEvent(context, "edit_sticker");
        }

        /**
         * Label is "edit_sticker_" plus tabName, e.g. "edit_sticker_emoji".
         */
        public static void clickTab(Context context, String tabName) {
            onEvent(context, "edit_sticker_" + tabName);
        }
    }

    /**
     * Events from the share screen, category "Share"; every label starts with share_ except the
     * plain "share" entry event.
     */
    public static class Share {
        private static final String EVENT_NAME = "Share";

        private static void onEvent(Context ctx, String lable) {
            GoogleAnalyticsUtil.reportEvents(ctx, EVENT_NAME, lable, lable);
        }

        public static void share(Context context) {
            onEvent(context, "share");
        }

        public static void home(Context context) {
            onEvent(context, "share_home");
        }

        public static void back(Context context) {
            onEvent(context, "share_back");
        }

        public static void hideWatermark(Context context) {
            onEvent(context, "share_hidewatermark");
        }

        public static void showWatermark(Context context) {
            onEvent(context, "share_showwatermark");
        }

        /**
         * Label is "share_" plus shareName; passing "instagram" sends the same label as
         * instagram(), so both land in one report row.
         */
        public static void shareTo(Context context, String shareName) {
            onEvent(context, "share_" + shareName);
        }

        public static void instagram(Context context) {
            onEvent(context, "share_instagram");
        }

        public static void more(Context context) {
            onEvent(context, "share_more");
        }

        public static void save(Context context) {
            onEvent(context, "share_save");
        }

        public static void instamark(Context context) {
            onEvent(context, "share_instamark");
        }

        public static void shape(Context context) {
            onEvent(context, "share_shape");
        }

        public static void nocrop(Context context) {
            onEvent(context, "share_nocrop");
        }

        public static void collage(Context context) {
            onEvent(context, "share_photocollage");
        }

        public static void mirror(Context context) {
            onEvent(context, "share_mirror");
        }

        public static void beauty(Context context) {
            onEvent(context, "share_beautycamera");
        }

        public static void fontstudio(Context context) {
            onEvent(context, "share_fontstudio");
        }

        public static void moreapp(Context context) {
            onEvent(context, "share_moreapps");
        }
    }
}
