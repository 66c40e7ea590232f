package com.torbenix.unisdk.push;

/**
 * 模块資源索引
 */
public final class R {

    public static final class style {
        public static final int fenvevio_qrcode_activity_theme = 0x7f0a000e;

        public static final int TextAppearance_Compat_Notification = 0x7f0a0000;

        public static final int TextAppearance_Compat_Notification_Info = 0x7f0a0001;

        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0a0002;

        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0a0003;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0a0004;

        public static final int TextAppearance_Compat_Notification_Media = 0x7f0a0005;

        public static final int TextAppearance_Compat_Notification_Time = 0x7f0a0006;

        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0a0007;

        public static final int TextAppearance_Compat_Notification_Title = 0x7f0a0008;

        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0a0009;

        public static final int Widget_Compat_NotificationActionContainer = 0x7f0a000b;

        public static final int Widget_Compat_NotificationActionText = 0x7f0a000c;

        public static final int Widget_Support_CoordinatorLayout = 0x7f0a000d;

    }

    public static final class string {
        public static final int app_name = 0x7f090000;

        public static final int qrcode_desc = 0x7f09002f;

        public static final int qrcode_neterror = 0x7f090030;

        public static final int status_bar_notification_info_overflow = 0x7f090031;

    }

    public static final class drawable {
        public static final int close_icon = 0x7f050003;
        public static final int fenvevio_notification_smallicon = 0x7f050004;
        public static final int notification_action_background = 0x7f050030;

        public static final int notification_bg = 0x7f050031;

        public static final int notification_bg_low = 0x7f050032;

        public static final int notification_bg_low_normal = 0x7f050033;

        public static final int notification_bg_low_pressed = 0x7f050034;

        public static final int notification_bg_normal = 0x7f050035;

        public static final int notification_bg_normal_pressed = 0x7f050036;

        public static final int notification_icon_background = 0x7f050037;

        public static final int notification_template_icon_bg = 0x7f050038;

        public static final int notification_template_icon_low_bg = 0x7f050039;

        public static final int notification_tile_bg = 0x7f05003a;

        public static final int notify_panel_notification_icon_bg = 0x7f05003b;

    }

    public static final class layout {
        public static final int fenvevio_qrcode_scan = 0x7f080001;

        public static final int notification_action = 0x7f08001d;

        public static final int notification_action_tombstone = 0x7f08001e;

        public static final int notification_media_action = 0x7f08001f;

        public static final int notification_media_cancel_action = 0x7f080020;

        public static final int notification_template_big_media = 0x7f080021;

        public static final int notification_template_big_media_custom = 0x7f080022;

        public static final int notification_template_big_media_narrow = 0x7f080023;

        public static final int notification_template_big_media_narrow_custom = 0x7f080024;

        public static final int notification_template_custom_big = 0x7f080025;

        public static final int notification_template_icon_group = 0x7f080026;

        public static final int notification_template_lines_media = 0x7f080027;

        public static final int notification_template_media = 0x7f080028;

        public static final int notification_template_media_custom = 0x7f080029;

        public static final int notification_template_part_chronometer = 0x7f08002a;

        public static final int notification_template_part_time = 0x7f08002b;

    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f070000;

        public static final int status_bar_notification_info_maxnum = 0x7f070001;

    }

    public static final class id {
        /**
         * View Id
         */
        public static final int qrcodeViewContainer = 0x7f060070;

        public static final int action0 = 0x7f060001;

        public static final int action_container = 0x7f060002;

        public static final int action_divider = 0x7f060003;

        public static final int action_image = 0x7f060004;

        public static final int action_text = 0x7f060005;

        public static final int actions = 0x7f060006;

        public static final int async = 0x7f060008;

        public static final int blocking = 0x7f060009;

        public static final int bottom = 0x7f06000a;

        public static final int cancel_action = 0x7f06000b;

        public static final int chronometer = 0x7f06000f;

        public static final int close = 0x7f060013;

        public static final int end = 0x7f060016;

        public static final int end_padder = 0x7f060017;

        public static final int forever = 0x7f06004f;

        public static final int icon = 0x7f060054;

        public static final int icon_group = 0x7f060055;

        public static final int info = 0x7f060056;

        public static final int italic = 0x7f060057;

        public static final int left = 0x7f06005e;

        public static final int line1 = 0x7f06005f;

        public static final int line3 = 0x7f060060;

        public static final int media_actions = 0x7f060069;

        public static final int none = 0x7f06006a;

        public static final int normal = 0x7f06006b;

        public static final int notification_background = 0x7f06006c;

        public static final int notification_main_column = 0x7f06006d;

        public static final int notification_main_column_container = 0x7f06006e;

        public static final int right = 0x7f060072;

        public static final int right_icon = 0x7f060073;

        public static final int right_side = 0x7f060074;

        public static final int start = 0x7f060077;

        public static final int status_bar_latest_event_content = 0x7f060078;

        public static final int tag_transition_group = 0x7f06007b;

        public static final int text = 0x7f06007d;

        public static final int text2 = 0x7f06007e;

        public static final int time = 0x7f06007f;

        public static final int title = 0x7f060080;

        public static final int top = 0x7f060082;

    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f040000;

        public static final int compat_button_inset_vertical_material = 0x7f040001;

        public static final int compat_button_padding_horizontal_material = 0x7f040002;

        public static final int compat_button_padding_vertical_material = 0x7f040003;

        public static final int compat_control_corner_material = 0x7f040004;

        public static final int notification_action_icon_size = 0x7f04000e;

        public static final int notification_action_text_size = 0x7f04000f;

        public static final int notification_big_circle_margin = 0x7f040010;

        public static final int notification_content_margin_start = 0x7f040011;

        public static final int notification_large_icon_height = 0x7f040012;

        public static final int notification_large_icon_width = 0x7f040013;

        public static final int notification_main_column_padding_top = 0x7f040014;

        public static final int notification_media_narrow_margin = 0x7f040015;

        public static final int notification_right_icon_size = 0x7f040016;

        public static final int notification_right_side_padding_top = 0x7f040017;

        public static final int notification_small_icon_background_padding = 0x7f040018;

        public static final int notification_small_icon_size_as_large = 0x7f040019;

        public static final int notification_subtext_size = 0x7f04001a;

        public static final int notification_top_pad = 0x7f04001b;

        public static final int notification_top_pad_large_text = 0x7f04001c;

        public static final int qrcode_area_corner_height = 0x7f04001d;

        public static final int qrcode_area_corner_width = 0x7f04001e;

        public static final int qrcode_area_height = 0x7f04001f;

        public static final int qrcode_area_scan_line_height = 0x7f040020;

        public static final int qrcode_area_scan_text_size = 0x7f040021;

        public static final int qrcode_area_scan_text_size_margin_top = 0x7f040022;

        public static final int qrcode_area_width = 0x7f040023;

    }

    public static final class color {
        /**
         * bg color
         */
        public static final int bg_color = 0x7f030000;

        public static final int cc = 0x7f030001;

        public static final int contents_text = 0x7f030005;

        public static final int encode_view = 0x7f030006;

        public static final int grgray = 0x7f030007;

        public static final int header = 0x7f030008;

        public static final int help_button_view = 0x7f030009;

        public static final int help_view = 0x7f03000a;

        public static final int notification_action_color_filter = 0x7f03000c;

        public static final int notification_icon_bg_color = 0x7f03000d;

        public static final int notification_material_background_media_default_color = 0x7f03000e;

        public static final int possible_result_points = 0x7f03000f;

        public static final int primary_text_default_material_dark = 0x7f030010;

        public static final int result_image_border = 0x7f030011;

        public static final int result_minor_text = 0x7f030012;

        public static final int result_points = 0x7f030013;

        public static final int result_text = 0x7f030014;

        public static final int result_view = 0x7f030015;

        public static final int ripple_material_light = 0x7f030016;

        public static final int sbc_header_text = 0x7f030017;

        public static final int sbc_header_view = 0x7f030018;

        public static final int sbc_layout_view = 0x7f030019;

        public static final int sbc_list_item = 0x7f03001a;

        public static final int sbc_page_number_text = 0x7f03001b;

        public static final int sbc_snippet_text = 0x7f03001c;

        public static final int secondary_text_default_material_dark = 0x7f03001d;

        public static final int secondary_text_default_material_light = 0x7f03001e;

        public static final int share_text = 0x7f03001f;

        public static final int share_view = 0x7f030020;

        public static final int status_text = 0x7f030021;

        public static final int status_view = 0x7f030022;

        public static final int transparent = 0x7f030023;

        public static final int viewfinder_frame = 0x7f030024;

        public static final int viewfinder_laser = 0x7f030025;

        public static final int viewfinder_mask = 0x7f030026;

        /**
         * scan bg color
         */
        public static final int viewfinder_scan_bg_color = 0x7f030027;

        /**
         * scan inner rect corner color
         */
        public static final int viewfinder_scan_inner_corner_color = 0x7f030028;

        /**
         * scan line color
         */
        public static final int viewfinder_scan_line_color = 0x7f030029;

        /**
         * text color
         */
        public static final int viewfinder_text_color = 0x7f03002a;

    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f020000;

    }

    public static final class attr {
        /**
         * attr
         */
        public static final int coordinatorLayoutStyle = 0x7f010003;

        public static final int font = 0x7f01000b;

        public static final int fontProviderAuthority = 0x7f01000c;

        public static final int fontProviderCerts = 0x7f01000d;

        public static final int fontProviderFetchStrategy = 0x7f01000e;

        public static final int fontProviderFetchTimeout = 0x7f01000f;

        public static final int fontProviderPackage = 0x7f010010;

        public static final int fontProviderQuery = 0x7f010011;

        public static final int fontStyle = 0x7f010012;

        public static final int fontWeight = 0x7f010013;

        public static final int inner_corner_color = 0x7f010018;

        public static final int inner_corner_length = 0x7f010019;

        public static final int inner_corner_width = 0x7f01001a;

        public static final int inner_height = 0x7f01001b;

        public static final int inner_margintop = 0x7f01001c;

        public static final int inner_scan_bitmap = 0x7f01001d;

        public static final int inner_scan_iscircle = 0x7f01001e;

        public static final int inner_scan_speed = 0x7f01001f;

        public static final int inner_width = 0x7f010020;

        public static final int keylines = 0x7f010021;

        public static final int layout_anchor = 0x7f010022;

        public static final int layout_anchorGravity = 0x7f010023;

        public static final int layout_behavior = 0x7f010024;

        public static final int layout_dodgeInsetEdges = 0x7f010025;

        public static final int layout_insetEdge = 0x7f010026;

        public static final int layout_keyline = 0x7f010027;

        public static final int statusBarBackground = 0x7f01002a;

    }

    /**
     * 自定义视图声明的属性声明索引
     */
    public static final class styleable {

        /**
         * Attributes that can be used with a FontFamily.
         * <p>Includes the following attributes:</p>
         *
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderAuthority com.torbenix.unisdk.push:fontProviderAuthority}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderCerts com.torbenix.unisdk.push:fontProviderCerts}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderFetchStrategy com.torbenix.unisdk.push:fontProviderFetchStrategy}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderFetchTimeout com.torbenix.unisdk.push:fontProviderFetchTimeout}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderPackage com.torbenix.unisdk.push:fontProviderPackage}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderQuery com.torbenix.unisdk.push:fontProviderQuery}</code></td><td></td></tr>
         * </table>
         *
         * @see #FontFamily_fontProviderAuthority
         * @see #FontFamily_fontProviderCerts
         * @see #FontFamily_fontProviderFetchStrategy
         * @see #FontFamily_fontProviderFetchTimeout
         * @see #FontFamily_fontProviderPackage
         * @see #FontFamily_fontProviderQuery
         */
        public static final int[] FontFamily = {
                0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
                0x7f010010, 0x7f010011
        };

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#fontProviderAuthority}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.torbenix.unisdk.push:fontProviderAuthority
         */
        public static final int FontFamily_fontProviderAuthority = 0;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#fontProviderCerts}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.torbenix.unisdk.push:fontProviderCerts
         */
        public static final int FontFamily_fontProviderCerts = 1;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#fontProviderFetchStrategy}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.torbenix.unisdk.push:fontProviderFetchStrategy
         */
        public static final int FontFamily_fontProviderFetchStrategy = 2;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#fontProviderFetchTimeout}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.torbenix.unisdk.push:fontProviderFetchTimeout
         */
        public static final int FontFamily_fontProviderFetchTimeout = 3;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#fontProviderPackage}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.torbenix.unisdk.push:fontProviderPackage
         */
        public static final int FontFamily_fontProviderPackage = 4;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#fontProviderQuery}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.torbenix.unisdk.push:fontProviderQuery
         */
        public static final int FontFamily_fontProviderQuery = 5;

        /**
         * Attributes that can be used with a FontFamilyFont.
         * <p>Includes the following attributes:</p>
         *
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #FontFamilyFont_android_font android:font}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_android_fontStyle android:fontStyle}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_android_fontWeight android:fontWeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_font com.torbenix.unisdk.push:font}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_fontStyle com.torbenix.unisdk.push:fontStyle}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_fontWeight com.torbenix.unisdk.push:fontWeight}</code></td><td></td></tr>
         * </table>
         *
         * @see #FontFamilyFont_android_font
         * @see #FontFamilyFont_android_fontStyle
         * @see #FontFamilyFont_android_fontWeight
         * @see #FontFamilyFont_font
         * @see #FontFamilyFont_fontStyle
         * @see #FontFamilyFont_fontWeight
         */
        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x7f01000b,
                0x7f010012, 0x7f010013
        };

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:font
         */
        public static final int FontFamilyFont_android_font = 0;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:fontStyle
         */
        public static final int FontFamilyFont_android_fontStyle = 2;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:fontWeight
         */
        public static final int FontFamilyFont_android_fontWeight = 1;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name com.torbenix.unisdk.push:font
         */
        public static final int FontFamilyFont_font = 3;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name com.torbenix.unisdk.push:fontStyle
         */
        public static final int FontFamilyFont_fontStyle = 4;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name com.torbenix.unisdk.push:fontWeight
         */
        public static final int FontFamilyFont_fontWeight = 5;

        /**
         * Attributes that can be used with a CoordinatorLayout.
         * <p>Includes the following attributes:</p>
         *
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #CoordinatorLayout_keylines com.torbenix.unisdk.push:keylines}</code></td><td></td></tr>
         * <tr><td><code>{@link #CoordinatorLayout_statusBarBackground com.torbenix.unisdk.push:statusBarBackground}</code></td><td></td></tr>
         * </table>
         *
         * @see #CoordinatorLayout_keylines
         * @see #CoordinatorLayout_statusBarBackground
         */
        public static final int[] CoordinatorLayout = {
                0x7f010021, 0x7f01002a
        };

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#keylines}
         * attribute's value can be found in the {@link #CoordinatorLayout} array.
         *
         * @attr name com.torbenix.unisdk.push:keylines
         */
        public static final int CoordinatorLayout_keylines = 0;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#statusBarBackground}
         * attribute's value can be found in the {@link #CoordinatorLayout} array.
         *
         * @attr name com.torbenix.unisdk.push:statusBarBackground
         */
        public static final int CoordinatorLayout_statusBarBackground = 1;

        /**
         * Attributes that can be used with a CoordinatorLayout_Layout.
         * <p>Includes the following attributes:</p>
         *
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #CoordinatorLayout_Layout_android_layout_gravity android:layout_gravity}</code></td><td></td></tr>
         * <tr><td><code>{@link #CoordinatorLayout_Layout_layout_anchor com.torbenix.unisdk.push:layout_anchor}</code></td><td></td></tr>
         * <tr><td><code>{@link #CoordinatorLayout_Layout_layout_anchorGravity com.torbenix.unisdk.push:layout_anchorGravity}</code></td><td></td></tr>
         * <tr><td><code>{@link #CoordinatorLayout_Layout_layout_behavior com.torbenix.unisdk.push:layout_behavior}</code></td><td></td></tr>
         * <tr><td><code>{@link #CoordinatorLayout_Layout_layout_dodgeInsetEdges com.torbenix.unisdk.push:layout_dodgeInsetEdges}</code></td><td></td></tr>
         * <tr><td><code>{@link #CoordinatorLayout_Layout_layout_insetEdge com.torbenix.unisdk.push:layout_insetEdge}</code></td><td></td></tr>
         * <tr><td><code>{@link #CoordinatorLayout_Layout_layout_keyline com.torbenix.unisdk.push:layout_keyline}</code></td><td></td></tr>
         * </table>
         *
         * @see #CoordinatorLayout_Layout_android_layout_gravity
         * @see #CoordinatorLayout_Layout_layout_anchor
         * @see #CoordinatorLayout_Layout_layout_anchorGravity
         * @see #CoordinatorLayout_Layout_layout_behavior
         * @see #CoordinatorLayout_Layout_layout_dodgeInsetEdges
         * @see #CoordinatorLayout_Layout_layout_insetEdge
         * @see #CoordinatorLayout_Layout_layout_keyline
         */
        public static final int[] CoordinatorLayout_Layout = {
                0x010100b3, 0x7f010022, 0x7f010023, 0x7f010024,
                0x7f010025, 0x7f010026, 0x7f010027
        };

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#layout_gravity}
         * attribute's value can be found in the {@link #CoordinatorLayout_Layout} array.
         *
         * @attr name android:layout_gravity
         */
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#layout_anchor}
         * attribute's value can be found in the {@link #CoordinatorLayout_Layout} array.
         *
         * @attr name com.torbenix.unisdk.push:layout_anchor
         */
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#layout_anchorGravity}
         * attribute's value can be found in the {@link #CoordinatorLayout_Layout} array.
         *
         * @attr name com.torbenix.unisdk.push:layout_anchorGravity
         */
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#layout_behavior}
         * attribute's value can be found in the {@link #CoordinatorLayout_Layout} array.
         *
         * @attr name com.torbenix.unisdk.push:layout_behavior
         */
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#layout_dodgeInsetEdges}
         * attribute's value can be found in the {@link #CoordinatorLayout_Layout} array.
         *
         * @attr name com.torbenix.unisdk.push:layout_dodgeInsetEdges
         */
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#layout_insetEdge}
         * attribute's value can be found in the {@link #CoordinatorLayout_Layout} array.
         *
         * @attr name com.torbenix.unisdk.push:layout_insetEdge
         */
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#layout_keyline}
         * attribute's value can be found in the {@link #CoordinatorLayout_Layout} array.
         *
         * @attr name com.torbenix.unisdk.push:layout_keyline
         */
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;

        //--------------qrcode

        /**
         * 用于内部矩形框装饰属性
         * <p>Includes the following declarations:</p>
         *
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Declaration</th><th>Description</th></tr>
         * <tr><td><code>{@link #innerrect_inner_corner_color com.torbenix.unisdk.push:inner_corner_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #innerrect_inner_corner_length com.torbenix.unisdk.push:inner_corner_length}</code></td><td></td></tr>
         * <tr><td><code>{@link #innerrect_inner_corner_width com.torbenix.unisdk.push:inner_corner_width}</code></td><td></td></tr>
         * <tr><td><code>{@link #innerrect_inner_height com.torbenix.unisdk.push:inner_height}</code></td><td></td></tr>
         * <tr><td><code>{@link #innerrect_inner_margintop com.torbenix.unisdk.push:inner_margintop}</code></td><td></td></tr>
         * <tr><td><code>{@link #innerrect_inner_scan_bitmap com.torbenix.unisdk.push:inner_scan_bitmap}</code></td><td></td></tr>
         * <tr><td><code>{@link #innerrect_inner_scan_iscircle com.torbenix.unisdk.push:inner_scan_iscircle}</code></td><td></td></tr>
         * <tr><td><code>{@link #innerrect_inner_scan_speed com.torbenix.unisdk.push:inner_scan_speed}</code></td><td></td></tr>
         * <tr><td><code>{@link #innerrect_inner_width com.torbenix.unisdk.push:inner_width}</code></td><td></td></tr>
         * </table>
         *
         * @see #innerrect_inner_corner_color
         * @see #innerrect_inner_corner_length
         * @see #innerrect_inner_corner_width
         * @see #innerrect_inner_height
         * @see #innerrect_inner_margintop
         * @see #innerrect_inner_scan_bitmap
         * @see #innerrect_inner_scan_iscircle
         * @see #innerrect_inner_scan_speed
         * @see #innerrect_inner_width
         */
        public static final int[] innerrect = {
                0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
                0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
                0x7f010020
        };

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#inner_corner_color}
         * attribute's value can be found in the {@link #innerrect} array.
         *
         * @attr name com.torbenix.unisdk.push:inner_corner_color
         */
        public static final int innerrect_inner_corner_color = 0;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#inner_corner_length}
         * attribute's value can be found in the {@link #innerrect} array.
         *
         * @attr name com.torbenix.unisdk.push:inner_corner_length
         */
        public static final int innerrect_inner_corner_length = 1;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#inner_corner_width}
         * attribute's value can be found in the {@link #innerrect} array.
         *
         * @attr name com.torbenix.unisdk.push:inner_corner_width
         */
        public static final int innerrect_inner_corner_width = 2;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#inner_height}
         * attribute's value can be found in the {@link #innerrect} array.
         *
         * @attr name com.torbenix.unisdk.push:inner_height
         */
        public static final int innerrect_inner_height = 3;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#inner_margintop}
         * attribute's value can be found in the {@link #innerrect} array.
         *
         * @attr name com.torbenix.unisdk.push:inner_margintop
         */
        public static final int innerrect_inner_margintop = 4;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#inner_scan_bitmap}
         * attribute's value can be found in the {@link #innerrect} array.
         *
         * @attr name com.torbenix.unisdk.push:inner_scan_bitmap
         */
        public static final int innerrect_inner_scan_bitmap = 5;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#inner_scan_iscircle}
         * attribute's value can be found in the {@link #innerrect} array.
         *
         * @attr name com.torbenix.unisdk.push:inner_scan_iscircle
         */
        public static final int innerrect_inner_scan_iscircle = 6;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#inner_scan_speed}
         * attribute's value can be found in the {@link #innerrect} array.
         *
         * @attr name com.torbenix.unisdk.push:inner_scan_speed
         */
        public static final int innerrect_inner_scan_speed = 7;

        /**
         * <p>This symbol is the offset where the {@link com.torbenix.unisdk.push.R.attr#inner_width}
         * attribute's value can be found in the {@link #innerrect} array.
         *
         * @attr name com.torbenix.unisdk.push:inner_width
         */
        public static final int innerrect_inner_width = 8;

    }
}
