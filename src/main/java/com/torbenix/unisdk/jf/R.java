package com.torbenix.unisdk.jf;

public final class R {
    public static final class styleable {
        public static final int innerrect_inner_corner_color = 0;
        public static final int innerrect_inner_corner_length = 1;
        public static final int innerrect_inner_corner_width = 2;
        public static final int innerrect_inner_height = 3;
        public static final int innerrect_inner_margintop = 4;
        public static final int innerrect_inner_scan_bitmap = 5;
        public static final int innerrect_inner_scan_iscircle = 6;
        public static final int innerrect_inner_scan_speed = 7;
        public static final int innerrect_inner_width = 8;
        public static final int[] innerrect = {2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997,
                2130771998, 2130771999, 2130772000};
    }

    public static final class style {
        public static final int fenvevio_qrcode_activity_theme = 2131361806;
    }

    public static final class string {
        public static final int qrcode_desc = 2131296303;
        public static final int qrcode_neterror = 2131296304;
    }

    public static final class layout {
        public static final int fenvevio_qrcode_scan = 2131230721;
    }

    public static final class id {
        public static final int close = 2131099667;
        public static final int qrcodeViewContainer = 2131099760;
    }

    public static final class drawable {
        public static final int close_icon = 2131034115;
        public static final int fenvevio_notification_smallicon = 2131034116;
    }

    public static final class dimen {
        public static final int qrcode_area_corner_height = 2130968605;
        public static final int qrcode_area_corner_width = 2130968606;
        public static final int qrcode_area_height = 2130968607;
        public static final int qrcode_area_scan_line_height = 2130968608;
        public static final int qrcode_area_scan_text_size = 2130968609;
        public static final int qrcode_area_scan_text_size_margin_top = 2130968610;
        public static final int qrcode_area_width = 2130968611;
    }

    public static final class color {
        public static final int bg_color = 2130903040;
        public static final int cc = 2130903041;
        public static final int contents_text = 2130903045;
        public static final int encode_view = 2130903046;
        public static final int grgray = 2130903047;
        public static final int header = 2130903048;
        public static final int help_button_view = 2130903049;
        public static final int help_view = 2130903050;
        public static final int possible_result_points = 2130903055;
        public static final int result_image_border = 2130903057;
        public static final int result_minor_text = 2130903058;
        public static final int result_points = 2130903059;
        public static final int result_text = 2130903060;
        public static final int result_view = 2130903061;
        public static final int sbc_header_text = 2130903063;
        public static final int sbc_header_view = 2130903064;
        public static final int sbc_layout_view = 2130903065;
        public static final int sbc_list_item = 2130903066;
        public static final int sbc_page_number_text = 2130903067;
        public static final int sbc_snippet_text = 2130903068;
        public static final int share_text = 2130903071;
        public static final int share_view = 2130903072;
        public static final int status_text = 2130903073;
        public static final int status_view = 2130903074;
        public static final int transparent = 2130903075;
        public static final int viewfinder_frame = 2130903076;
        public static final int viewfinder_laser = 2130903077;
        public static final int viewfinder_mask = 2130903078;
        public static final int viewfinder_scan_bg_color = 2130903079;
        public static final int viewfinder_scan_inner_corner_color = 2130903080;
        public static final int viewfinder_scan_line_color = 2130903081;
        public static final int viewfinder_text_color = 2130903082;
    }

    public static final class attr {
        public static final int inner_corner_color = 2130771992;
        public static final int inner_corner_length = 2130771993;
        public static final int inner_corner_width = 2130771994;
        public static final int inner_height = 2130771995;
        public static final int inner_margintop = 2130771996;
        public static final int inner_scan_bitmap = 2130771997;
        public static final int inner_scan_iscircle = 2130771998;
        public static final int inner_scan_speed = 2130771999;
        public static final int inner_width = 2130772000;
    }
}
