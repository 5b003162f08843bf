package com.nordetix.filter.support;

public final class R {
    public static final class drawable {
        public static final int com_nordetix_opengl_filter_mengceng1019_2_1 = 2130837618;
        public static final int mengceng_1 = 2130837774;
        public static final int mengceng_10 = 2130837775;
        public static final int mengceng_2 = 2130837776;
        public static final int mengceng_3 = 2130837777;
        public static final int mengceng_4 = 2130837778;
        public static final int mengceng_5 = 2130837779;
        public static final int mengceng_6 = 2130837780;
        public static final int mengceng_7 = 2130837781;
        public static final int mengceng_8_1 = 2130837782;
        public static final int mengceng_8_2 = 2130837783;
        public static final int mengceng_new_1 = 2130837784;
        public static final int mengceng_new_2 = 2130837785;
        public static final int mengceng_new_3 = 2130837786;
        public static final int mengceng_new_4 = 2130837787;
        public static final int mengceng_new_5 = 2130837788;
        public static final int mengceng_new_6 = 2130837789;
        public static final int mengceng_new_7 = 2130837790;
        public static final int mengceng_qingxin2 = 2130837791;
        public static final int mengceng_secai_heibai = 2130837792;
        public static final int mengceng_shuiling = 2130837793;
        public static final int mengceng_tianmei = 2130837794;
        public static final int mengceng_wennuan = 2130837795;
    }
}
