package com.nordetix.apps;

public final class R {
    public static final class anim {
        public static final int com_nordetix_moreapp_sdk_rate_star_anim = 2130968586;
    }

    public static final class attr {
        public static final int appDesc = 2130771980;
        public static final int appName = 2130771979;
        public static final int finishAnim = 2130771983;
        public static final int itemBackground = 2130771981;
        public static final int pageBackground = 2130771982;
    }

    public static final class color {
        public static final int bg_color = 2131558407;
        public static final int com_nordetix_sdk_android_app_list_bg = 2131558485;
        public static final int com_nordetix_sdk_app_desc = 2131558486;
        public static final int com_nordetix_sdk_app_item_bg = 2131558487;
        public static final int com_nordetix_sdk_app_name_default = 2131558488;
        public static final int line_color = 2131558528;
        public static final int moretitle_color = 2131558542;
        public static final int text_color = 2131558568;
        public static final int textcolor_black = 2131558570;
        public static final int textcolor_white = 2131558572;
        public static final int textopen_color = 2131558573;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296271;
        public static final int activity_vertical_margin = 2131296275;
        public static final int app_icon_width = 2131296267;
        public static final int app_item_width = 2131296268;
        public static final int app_list_margin = 2131296276;
        public static final int app_list_vertical_spacing = 2131296277;
        public static final int app_name = 2131296269;
        public static final int com_nordetix_sdk_android_app_list_divier_height = 2131296286;
        public static final int com_nordetix_sdk_app_desc = 2131296287;
        public static final int com_nordetix_sdk_app_detail_margin_title = 2131296288;
        public static final int com_nordetix_sdk_app_icon_height = 2131296289;
        public static final int com_nordetix_sdk_app_icon_width = 2131296290;
        public static final int com_nordetix_sdk_app_item_desc_margin_name = 2131296291;
        public static final int com_nordetix_sdk_app_item_padding = 2131296292;
        public static final int com_nordetix_sdk_app_name = 2131296293;
        public static final int com_nordetix_sdk_app_text_margin_icon = 2131296294;
        public static final int com_nordetix_sdk_applist_padding = 2131296295;
    }

    public static final class string {
        public static final int action_settings = 2131230848;
        public static final int app_name = 2131230756;
        public static final int applist_loaded = 2131230852;
        public static final int applist_loaded_failed = 2131230758;
        public static final int attention_later = 2131230759;
        public static final int cancel = 2131230762;
        public static final int check_internet = 2131230763;
        public static final int com_nordetix_android_apps_title = 2131230857;
        public static final int com_nordetix_moreapp_app_item_free = 2131230940;
        public static final int com_nordetix_moreapp_app_item_open = 2131230941;
        public static final int comment_later = 2131230767;
        public static final int comment_message = 2131230942;
        public static final int comment_message_default = 2131230768;
        public static final int comment_title = 2131230769;
        public static final int desc = 2131230773;
        public static final int hello_world = 2131230959;
        public static final int moer_apps = 2131230797;
        public static final int more_apps = 2131230798;
        public static final int ok = 2131230973;
        public static final int rate_now = 2131230809;
        public static final int rc_app_dialog_cancel = 2131230974;
        public static final int rc_app_dialog_confirm = 2131230975;
        public static final int rc_apps_dialog_create_shortcut_cancel = 2131230836;
        public static final int rc_apps_dialog_create_shortcut_confirm = 2131230837;
        public static final int rc_apps_dialog_create_shortcut_msg = 2131230838;
        public static final int rc_apps_more_app_load_fail = 2131230845;
        public static final int rc_apps_no_email_client = 2131230976;
        public static final int update_dialog_title = 2131230833;
        public static final int update_now = 2131230834;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361796;
        public static final int Theme_AndroidAppList_Default = 2131361806;
        public static final int Theme_Dialog_Custom = 2131361808;
        public static final int Theme_Dialog_Update = 2131361793;
        public static final int com_nordetix_sdk_app_desc = 2131361822;
        public static final int com_nordetix_sdk_app_name = 2131361823;
    }

    public static final class styleable {
        public static final int AndroidAppList_appDesc = 1;
        public static final int AndroidAppList_appName = 0;
        public static final int AndroidAppList_finishAnim = 4;
        public static final int AndroidAppList_itemBackground = 2;
        public static final int AndroidAppList_pageBackground = 3;
        public static final int[] AndroidAppList = {R.attr.appName, R.attr.appDesc, R.attr.itemBackground, R.attr.pageBackground, R.attr.finishAnim};
    }

    public static final class layout {
        public static final int com_nordetix_moreapp_sdk_comment_dialog = 2130903056;
        public static final int com_nordetix_sdk_activity_android_apps = 2130903057;
        public static final int com_nordetix_sdk_activity_ptr_list = 2130903058;
        public static final int com_nordetix_sdk_adapter_applist = 2130903059;
        public static final int com_nordetix_sdk_app_item = 2130903060;
        public static final int com_nordetix_sdk_listitem_android_app = 2130903061;
        public static final int com_nordetix_sdk_loading_dialog = 2130903062;
        public static final int com_nordetix_sdk_more_apps_html = 2130903063;
    }

    public static final class drawable {
        public static final int com_nordetix_moreapp_ic_new = 2130837593;
        public static final int com_nordetix_moreapp_sdk_actionbar_bg = 2130837594;
        public static final int com_nordetix_moreapp_sdk_android_app_icon_loading = 2130837595;
        public static final int com_nordetix_moreapp_sdk_android_detail_loading = 2130837596;
        public static final int com_nordetix_moreapp_sdk_back = 2130837597;
        public static final int com_nordetix_moreapp_sdk_bg = 2130837598;
        public static final int com_nordetix_moreapp_sdk_btn_back_n = 2130837599;
        public static final int com_nordetix_moreapp_sdk_btn_back_p = 2130837600;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_bg = 2130837601;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_good = 2130837602;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_gray_bg = 2130837603;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_star = 2130837604;
        public static final int com_nordetix_moreapp_sdk_common_listview_headview_red_arrow = 2130837605;
        public static final int com_nordetix_moreapp_sdk_common_progressbar = 2130837606;
        public static final int com_nordetix_moreapp_sdk_desc_bg = 2130837607;
        public static final int com_nordetix_moreapp_sdk_instasave_bg_card = 2130837608;
        public static final int com_nordetix_moreapp_sdk_item_android_app_bg = 2130837609;
        public static final int com_nordetix_moreapp_sdk_more_bg_item = 2130837610;
        public static final int com_nordetix_moreapp_sdk_more_btn_more = 2130837611;
        public static final int com_nordetix_moreapp_sdk_more_icon = 2130837612;
        public static final int com_nordetix_moreapp_sdk_more_icon_back = 2130837613;
        public static final int com_nordetix_moreapp_sdk_more_icon_open = 2130837614;
        public static final int com_nordetix_moreapp_sdk_more_icon_star = 2130837615;
        public static final int com_nordetix_moreapp_sdk_more_top_icon_googlestore = 2130837616;
        public static final int com_nordetix_moreapp_sdk_pat_logo = 2130837617;
        public static final int custom_dialog_bg = 2130837643;
        public static final int ic_launcher = 2130837745;
    }

    public static final class id {
        public static final int activity_root = 2131624055;
        public static final int adapter_iv_icon = 2131624059;
        public static final int adapter_rt = 2131624061;
        public static final int adapter_tv_free = 2131624062;
        public static final int adapter_tv_name = 2131624060;
        public static final int btn_comment_later = 2131624052;
        public static final int btn_comment_rate = 2131624053;
        public static final int button_rc_comment_cancel = 2131623940;
        public static final int button_rc_comment_later = 2131623941;
        public static final int button_rc_comment_rightnow = 2131623942;
        public static final int button_rc_update_nexttime = 2131623943;
        public static final int button_rc_update_rightnow = 2131623944;
        public static final int comment_dialog_start1 = 2131624047;
        public static final int comment_dialog_start2 = 2131624048;
        public static final int comment_dialog_start3 = 2131624049;
        public static final int comment_dialog_start4 = 2131624050;
        public static final int comment_dialog_start5 = 2131624051;
        public static final int divider = 2131624057;
        public static final int iv_app_icon = 2131624063;
        public static final int iv_detail = 2131624037;
        public static final int iv_icon = 2131624034;
        public static final int iv_main_back = 2131624056;
        public static final int lv_apps = 2131624054;
        public static final int pull_refresh_list = 2131624058;
        public static final int root = 2131624032;
        public static final int textview_rc_update_desc = 2131623956;
        public static final int textview_rc_update_title = 2131623957;
        public static final int title = 2131624033;
        public static final int tv_app_desc = 2131624036;
        public static final int tv_app_name = 2131624035;
        public static final int tv_dialog_rate_desc = 2131624046;
        public static final int tv_dialog_rate_title = 2131624045;
        public static final int view_click = 2131624038;
        public static final int wb_moreapp = 2131624064;
    }

    public static final class menu {
        public static final int main = 2131755012;
    }
}
