package com.google.android.gms.a;

/**
 * Holder for fixed integer resource IDs grouped by kind in the nested classes; it carries no
 * state.
 */
public final class R {
    /**
     * String resource IDs. They run from 2131820610 to 2131820627, but are not declared in numeric
     * order. Any code that looks a value up by number depends on these exact IDs, so changing one
     * breaks that lookup.
     */
    public static final class string {
        public static final int common_google_play_services_unsupported_text = 2131820619;
        public static final int common_google_play_services_update_button = 2131820620;
        public static final int common_google_play_services_update_text = 2131820621;
        public static final int common_google_play_services_update_title = 2131820622;
        public static final int common_google_play_services_updating_text = 2131820623;
        public static final int common_google_play_services_wear_update_text = 2131820624;
        public static final int common_open_on_phone = 2131820625;
        public static final int common_signin_button_text = 2131820626;
        public static final int common_signin_button_text_long = 2131820627;
        public static final int common_google_play_services_enable_button = 2131820610;
        public static final int common_google_play_services_enable_text = 2131820611;
        public static final int common_google_play_services_enable_title = 2131820612;
        public static final int common_google_play_services_install_button = 2131820613;
        public static final int common_google_play_services_install_text = 2131820614;
        public static final int common_google_play_services_install_title = 2131820615;
        public static final int common_google_play_services_notification_channel_name = 2131820616;
        public static final int common_google_play_services_notification_ticker = 2131820617;
    }

    /**
     * Resource IDs for the sign-in button and icon variants. The two googleg entries sit apart
     * from the consecutive common_ block. Each ID must stay as declared for lookups that use it.
     */
    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230848;
        public static final int common_google_signin_btn_icon_dark = 2131230849;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230850;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230851;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230852;
        public static final int common_google_signin_btn_icon_disabled = 2131230853;
        public static final int common_google_signin_btn_icon_light = 2131230854;
        public static final int common_google_signin_btn_icon_light_focused = 2131230855;
        public static final int common_google_signin_btn_icon_light_normal = 2131230856;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230857;
        public static final int common_google_signin_btn_text_dark = 2131230858;
        public static final int common_google_signin_btn_text_dark_focused = 2131230859;
        public static final int common_google_signin_btn_text_dark_normal = 2131230860;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230861;
        public static final int common_google_signin_btn_text_disabled = 2131230862;
        public static final int common_google_signin_btn_text_light = 2131230863;
        public static final int common_google_signin_btn_text_light_focused = 2131230864;
        public static final int common_google_signin_btn_text_light_normal = 2131230865;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230866;
        public static final int googleg_disabled_color_18 = 2131230883;
        public static final int googleg_standard_color_18 = 2131230884;
    }
}
