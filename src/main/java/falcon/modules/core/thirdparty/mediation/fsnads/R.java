package falcon.modules.core.thirdparty.mediation.fsnads;

public final class R {
    private R() {}

    public static final class color {
        public static final int black = 2131099702;
        public static final int purple_200 = 2131100566;
        public static final int purple_500 = 2131100567;
        public static final int purple_700 = 2131100568;
        public static final int teal_200 = 2131100591;
        public static final int teal_700 = 2131100592;
        public static final int white = 2131100612;

        private color() {}
    }

    public static final class dimen {
        public static final int fsn_ad_choice_size = 2131165465;
        public static final int fsn_ad_media_video_max_height = 2131165466;
        public static final int fsn_close_btn_size = 2131165467;

        private dimen() {}
    }

    public static final class drawable {
        public static final int fsn_ad_close_bg = 2131231186;
        public static final int fsn_ad_close_ic = 2131231187;
        public static final int fsn_ad_close_ic_fake = 2131231188;
        public static final int fsn_ad_label_bg = 2131231189;
        public static final int fsn_bottom_ad_bg = 2131231190;
        public static final int fsn_collapsible_close_ic1 = 2131231191;
        public static final int fsn_collapsible_countdown_ic = 2131231192;
        public static final int fsn_cta_background = 2131231193;
        public static final int fsn_cta_background_style_2 = 2131231194;
        public static final int fsn_cta_background_style_4 = 2131231195;
        public static final int ic_launcher_background = 2131231241;
        public static final int ic_launcher_foreground = 2131231242;

        private drawable() {}
    }

    public static final class id {
        public static final int ad_content_container = 2131361865;
        public static final int ad_info_container = 2131361869;
        public static final int ad_label = 2131361870;
        public static final int body = 2131361981;
        public static final int bottom_ad_container = 2131361984;
        public static final int btnClose = 2131361995;
        public static final int cta = 2131362056;
        public static final int fsn_action_container = 2131362204;
        public static final int headline = 2131362217;
        public static final int icon = 2131362267;
        public static final int iv_close = 2131362523;
        public static final int iv_close_cn = 2131362524;
        public static final int iv_close_fake = 2131362525;
        public static final int iv_openStore = 2131362529;
        public static final int layout_circle_countdown = 2131362535;
        public static final int media_view = 2131362772;
        public static final int native_ad_view = 2131362815;
        public static final int safeRootView = 2131362900;
        public static final int sub_headline = 2131363009;
        public static final int titleContainer = 2131363055;
        public static final int tv_countdown = 2131363076;

        private id() {}
    }

    public static final class layout {
        public static final int layout_cn_dialog = 2131558657;
        public static final int layout_fsn_style_1_dialog = 2131558658;
        public static final int layout_fsn_style_2_dialog = 2131558659;
        public static final int layout_fsn_style_3_dialog = 2131558660;
        public static final int layout_fsn_style_4_dialog = 2131558661;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131755010;
        public static final int ic_launcher_round = 2131755011;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 2131951656;

        private string() {}
    }

    public static final class style {
        public static final int FsnAdActivityTheme = 2132017489;
        public static final int Theme_FsnAds = 2132017808;

        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 2132148227;
        public static final int data_extraction_rules = 2132148229;

        private xml() {}
    }
}
