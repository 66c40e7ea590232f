package com.torbenix.fenvevio;

public final class R {
	public static final class attr {
	    
		public static final int inner_corner_color = 0x7f010018;
		
		public static final int inner_corner_length = 0x7f010019;
		
		public static final int inner_corner_width = 0x7f01001a;
		
		public static final int inner_height = 0x7f01001b;
		
		public static final int inner_margintop = 0x7f01001c;
		
		public static final int inner_scan_bitmap = 0x7f01001d;
		
		public static final int inner_scan_iscircle = 0x7f01001e;
		
		public static final int inner_scan_speed = 0x7f01001f;
		
		public static final int inner_width = 0x7f010020;
	}
	
	public static final class styleable {
		public static final int[] innerrect = { 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
				0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020 };

		public static final int innerrect_inner_corner_color = 0;

		public static final int innerrect_inner_corner_length = 1;

		public static final int innerrect_inner_corner_width = 2;

		public static final int innerrect_inner_height = 3;

		public static final int innerrect_inner_margintop = 4;

		public static final int innerrect_inner_scan_bitmap = 5;

		public static final int innerrect_inner_scan_iscircle = 6;

		public static final int innerrect_inner_scan_speed = 7;

		public static final int innerrect_inner_width = 8;
	}
	
	public static final class color {
		
		public static final int bg_color = 0x7f030000;

		public static final int cc = 0x7f030001;

		public static final int contents_text = 0x7f030005;

		public static final int encode_view = 0x7f030006;

		public static final int grgray = 0x7f030007;

		public static final int header = 0x7f030008;

		public static final int help_button_view = 0x7f030009;

		public static final int help_view = 0x7f03000a;

		public static final int possible_result_points = 0x7f03000f;

		public static final int result_image_border = 0x7f030011;

		public static final int result_minor_text = 0x7f030012;

		public static final int result_points = 0x7f030013;

		public static final int result_text = 0x7f030014;

		public static final int result_view = 0x7f030015;

		public static final int sbc_header_text = 0x7f030017;

		public static final int sbc_header_view = 0x7f030018;

		public static final int sbc_layout_view = 0x7f030019;

		public static final int sbc_list_item = 0x7f03001a;

		public static final int sbc_page_number_text = 0x7f03001b;

		public static final int sbc_snippet_text = 0x7f03001c;

		public static final int share_text = 0x7f03001f;

		public static final int share_view = 0x7f030020;

		public static final int status_text = 0x7f030021;

		public static final int status_view = 0x7f030022;

		public static final int transparent = 0x7f030023;

		public static final int viewfinder_frame = 0x7f030024;

		public static final int viewfinder_laser = 0x7f030025;

		public static final int viewfinder_mask = 0x7f030026;

		public static final int viewfinder_scan_bg_color = 0x7f030027;

		public static final int viewfinder_scan_inner_corner_color = 0x7f030028;

		public static final int viewfinder_scan_line_color = 0x7f030029;

		public static final int viewfinder_text_color = 0x7f03002a;
	}
	
	public static final class dimen {
		
		public static final int qrcode_area_corner_height = 0x7f04001d;

		public static final int qrcode_area_corner_width = 0x7f04001e;

		public static final int qrcode_area_height = 0x7f04001f;

		public static final int qrcode_area_scan_line_height = 0x7f040020;

		public static final int qrcode_area_scan_text_size = 0x7f040021;

		public static final int qrcode_area_scan_text_size_margin_top = 0x7f040022;

		public static final int qrcode_area_width = 0x7f040023;
	}
	
	public static final class drawable {
		
		public static final int close_icon = 0x7f050003;
		
		public static final int fenvevio_notification_smallicon = 0x7f050004;
	}
	
	public static final class id {
		
		public static final int close = 0x7f060013;
		
		public static final int qrcodeViewContainer = 0x7f060070;
	}
	
	public static final class layout {
		
		public static final int fenvevio_qrcode_scan = 0x7f080001;
	}
	
	public static final class string {
		
		public static final int qrcode_desc = 0x7f09002f;

		public static final int qrcode_neterror = 0x7f090030;
	}
	
	public static final class style {
		
		public static final int fenvevio_qrcode_activity_theme = 0x7f0a000e;
	}
	
}
