package com.garlerix.androideffects;

public final class R {

    public static final class attr {
        public static final int fletBackground = 2130771975;
        public static final int fletPadding = 2130771970;
        public static final int fletPaddingBottom = 2130771974;
        public static final int fletPaddingLeft = 2130771971;
        public static final int fletPaddingRight = 2130771973;
        public static final int fletPaddingTop = 2130771972;
        public static final int fletTextAppearance = 2130771969;
        public static final int PagerIndicatorStyle = 2130772003;
        public static final int SliderStyle = 2130772002;
        public static final int type = 2130771968;
        public static final int indicator_visibility = 2130771976;
        public static final int auto_cycle = 2130771977;
        public static final int pager_animation = 2130771978;
        public static final int pager_animation_span = 2130771979;
        public static final int visibility = 2130771980;
        public static final int shape = 2130771981;
        public static final int selected_color = 2130771982;
        public static final int unselected_color = 2130771983;
        public static final int selected_drawable = 2130771984;
        public static final int unselected_drawable = 2130771985;
        public static final int selected_width = 2130771986;
        public static final int selected_height = 2130771987;
        public static final int unselected_width = 2130771988;
        public static final int unselected_height = 2130771989;
        public static final int padding_left = 2130771990;
        public static final int padding_right = 2130771991;
        public static final int padding_top = 2130771992;
        public static final int padding_bottom = 2130771993;
        public static final int selected_padding_left = 2130771994;
        public static final int selected_padding_right = 2130771995;
        public static final int selected_padding_top = 2130771996;
        public static final int selected_padding_bottom = 2130771997;
        public static final int unselected_padding_left = 2130771998;
        public static final int unselected_padding_right = 2130771999;
        public static final int unselected_padding_top = 2130772000;
        public static final int unselected_padding_bottom = 2130772001;
    }

    public static final class color {
        public static final int calendar_header = 2131165192;

        public static final int darker_blue = 2131165190;

        public static final int date_picker_view_animator = 2131165193;

        public static final int done_text_color_disabled = 2131165188;

        public static final int done_text_color_normal = 2131165187;
        public static final int line_background = 2131165186;
        public static final int picker_black_40 = 2131165199;
        public static final int picker_common_primary = 2131165200;
        public static final int picker_pager_bg = 2131165197;
        public static final int picker_selected_bg = 2131165198;
        public static final int picker_text_40 = 2131165201;
        public static final int picker_text_80 = 2131165202;
        public static final int picker_text_120 = 2131165203;
        public static final int blue = 2131165189;
        public static final int white = 2131165184;
        public static final int ampm_text_color = 2131165194;
        public static final int numbers_text_color = 2131165195;
        public static final int circle_background = 2131165185;
        public static final int transparent_black = 2131165196;
        public static final int date_picker_text_normal = 2131165191;
        public static final int date_picker_selector = 2131165237;
        public static final int date_picker_year_selector = 2131165238;
        public static final int default_text_color = 2131165239;
        public static final int done_text_color = 2131165240;
        public static final int folder_text_color = 2131165241;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230723;
        public static final int activity_vertical_margin = 2131230724;
        public static final int picker_dimen = 2131230749;
        public static final int image_size = 2131230720;
        public static final int space_size = 2131230721;
        public static final int folder_cover_size = 2131230722;
        public static final int done_label_size = 2131230725;
        public static final int date_picker_component_width = 2131230726;
        public static final int day_number_select_circle_radius = 2131230732;
        public static final int header_height = 2131230748;
        public static final int time_label_size = 2131230742;
        public static final int time_label_size_slot = 2131230743;
        public static final int extra_time_label_margin = 2131230744;
        public static final int ampm_label_size = 2131230745;
        public static final int ampm_left_padding = 2131230746;
        public static final int separator_padding = 2131230747;

        public static final int date_picker_header_height = 2131230727; //选择日期时的样式
        public static final int selected_calendar_layout_height = 2131230728;
        public static final int date_picker_view_animator_height = 2131230729;
        public static final int month_list_item_header_height = 2131230730;
        public static final int month_day_label_text_size = 2131230731; // 月天标签文本大小
        public static final int month_select_circle_radius = 2131230733; // 月圆圈
        public static final int selected_date_year_size = 2131230734;
        public static final int selected_date_day_size = 2131230735;
        public static final int selected_date_month_size = 2131230736;
        public static final int date_picker_header_text_size = 2131230737;
        public static final int year_label_height = 2131230740;
        public static final int day_number_size = 2131230739; // 一天大小
        public static final int month_label_size = 2131230738; // 月
        public static final int year_label_text_size = 2131230741; // 年标 标签文本大小
        public static final int minimum_margin_sides = 2131230750;// 最小左右边距
        public static final int minimum_margin_top_bottom = 2131230751; // 最小上下边距
    
    }

    public static final class drawable {
        public static final int xlistview_arrow = 2130837732;
        public static final int ic_launcher = 2130837587;

        public static final int selector_indicator = 2130837705;

        public static final int indicator_corner_bg = 2130837685;
        public static final int text_indicator = 2130837717;
        public static final int action_btn = 2130837505;

        public static final int default_check_s = 2130837569;
        public static final int btn_back = 2130837550;
        public static final int buildings = 2130837560;
        public static final int checkbox_marked = 2130837566;
        public static final int default_check = 2130837568;
        public static final int camera = 2130837561;
        public static final int default_error = 2130837570;
        public static final int delete = 2130837571;

        public static final int ic_checkbox_blank_grey600_24dp = 2130837583;
        public static final int bg_material_item = 2130837529;
        public static final int btn_selected = 2130837556;
        public static final int btn_unselected = 2130837557;

        public static final int asv = 2130837514;

        public static final int asy = 2130837515;
        public static final int sky = 2130837709;
        public static final int sun = 2130837716;

        public static final int ic_broken_image_black_48dp = 2130837580;
        public static final int ic_camera_black_48dp = 2130837581;
        public static final int ic_camera_grey600_48dp = 2130837582;
        public static final int ic_delete_black_24dp = 2130837584;
        public static final int ic_delete_grey600_24dp = 2130837585;
        public static final int ic_delete_white_24dp = 2130837586;
        public static final int ic_menu_back = 2130837588;
        public static final int ic_photo_black_48dp = 2130837589;
        public static final int photo_bg = 2130837697;
        public static final int photo_checkbox_bg = 2130837698;
    }

    public static final class id {
        public static final int photoPickerFragment = 2131296296;
        public static final int photoPagerFragment = 2131296295;
        public static final int container = 2131296294;
        public static final int image_grid = 2131296293;

        public static final int oval = 2131296284;
        public static final int rect = 2131296285;
        public static final int FlipPage = 2131296275;
        public static final int Tablet = 2131296280;
        public static final int CubeIn = 2131296270;
        public static final int Accordion = 2131296268;
        public static final int Background2Foreground = 2131296269;
        public static final int DepthPage = 2131296272;
        public static final int Fade = 2131296273;
        public static final int FlipHorizontal = 2131296274;
        public static final int Foreground2Background = 2131296276;
        public static final int RotateDown = 2131296277;
        public static final int RotateUp = 2131296278;
        public static final int Stack = 2131296279;
        public static final int ZoomIn = 2131296281;
        public static final int ZoomOut = 2131296282;
        public static final int ZoomOutSlide = 2131296283;
        public static final int Default = 2131296271;

        public static final int invisible = 2131296266;
        public static final int visible = 2131296267;
        public static final int month_text_view = 2131296264;
        public static final int sun = 2131296265;
        public static final int day_picker_selected_date_layout = 2131296258;
        public static final int done = 2131296256;

        public static final int vp_photos = 2131296628;
        public static final int iv_pager = 2131296629;

        public static final int done_button = 2131296865;

        public static final int btn_back = 2131296364;
        public static final int commit = 2131296365;

        public static final int preview = 2131296409;
        public static final int grid = 2131296406;
        public static final int footer = 2131296407;
        public static final int category_btn = 2131296408;

        public static final int list_item_textview = 2131296501;
        public static final int textview = 2131296524;

        public static final int date_picker_day = 2131296261;
        public static final int xlistview_footer_progressbar = 2131296514;
        public static final int daimajia_slider_image = 2131296683;
        public static final int animator = 2131296263;
        public static final int xListView = 2131296512;
        public static final int button = 2131296411;
        public static final int loading_bar = 2131296684;
        public static final int description_layout = 2131296685;
        public static final int description = 2131296686;
        public static final int default_center_bottom_indicator = 2131296747;
        public static final int default_bottom_right_indicator = 2131296748;
        public static final int default_bottom_left_indicator = 2131296749;
        public static final int daimajia_slider_viewpager = 2131296746;
        public static final int default_center_top_right_indicator = 2131296751;
        public static final int default_center_top_indicator = 2131296750;
        public static final int default_center_top_left_indicator = 2131296752;
        public static final int xlistview_header_text = 2131296517;
        public static final int xlistview_header_hint_textview = 2131296518;
        public static final int xlistview_header_progressbar = 2131296522;
        public static final int xlistview_footer_hint_textview = 2131296515;
        public static final int xlistview_header_arrow = 2131296521;
        public static final int xlistview_header_last_time = 2131296519;
        public static final int xlistview_header_time = 2131296520;
        public static final int xlistview_header_text_finished = 2131296523;
        public static final int xlistview_footer_content = 2131296513;
        public static final int xlistview_header_content = 2131296516;
        public static final int date_picker_month_and_day = 2131296259;
        public static final int checkmark = 2131296510;
        public static final int tv_dir_count = 2131296460;
        public static final int date_picker_header = 2131296257;
        public static final int image = 2131296508;
        public static final int hour_space = 2131296848;
        public static final int iv_photo = 2131296461;
        public static final int cover = 2131296503;
        public static final int time_picker = 2131296864;
        public static final int minutes_space = 2131296851;
        public static final int tv_dir_name = 2131296459;
        public static final int date_picker_month = 2131296260;
        public static final int txt_minute_start = 2131296867;
        public static final int tv_name = 2131296502;
        public static final int date_picker_year = 2131296262;
        public static final int mask = 2131296509;
        public static final int ampm_label = 2131296854;
        public static final int name = 2131296505;
        public static final int time_picker_end = 2131296870;
        public static final int minutes = 2131296852;
        public static final int size = 2131296507;
        public static final int txt_hour = 2131296868;
        public static final int center_view = 2131296847;
        public static final int center_view_end = 2131296855;
        public static final int minutes_end = 2131296860;
        public static final int hours_end = 2131296857;
        public static final int separator = 2131296849;
        public static final int indicator = 2131296504;
        public static final int time_picker_dialog = 2131296863;
        public static final int txt_hour_start = 2131296866;
        public static final int ampm_hitspace_end = 2131296861;
        public static final int txt_minute = 2131296869;
        public static final int ampm_hitspace = 2131296853;
        public static final int v_selected = 2131296462;
        public static final int minutes_space_end = 2131296859;
        public static final int hours = 2131296850;
        public static final int rv_photos = 2131296410;
        public static final int ampm_label_end = 2131296862;
        public static final int path = 2131296506;
        public static final int hour_space_end = 2131296856;
        public static final int separator_end = 2131296858;
        public static final int daimajia_indicator_wrapper = 2131296457;
        public static final int iv_dir_cover = 2131296458;

    }

    public static final class layout {
        public static final int cmp_customer_actionbar = 2130903057;
        public static final int activity_photo_picker = 2130903042;
        public static final int activity_photo_pager = 2130903041;
        public static final int list_item = 2130903107;
        public static final int indicator_layout = 2130903094;
        public static final int fragment_photo_picker = 2130903082;
        public static final int picker_item_pager = 2130903143;
        public static final int item_photo = 2130903096;
        public static final int picker_fragment_image_pager = 2130903142;
        public static final int item_directory = 2130903095;

        public static final int date_picker_header_view = 2130903062;
        public static final int date_picker_view_animator = 2130903064;
        public static final int date_picker_done_button = 2130903061;
        public static final int date_picker_dialog = 2130903060;
        public static final int date_picker_selected_date = 2130903063;

        public static final int list_item_image = 2130903110;

        public static final int list_item_folder = 2130903109;

        public static final int list_item_camera = 2130903108;
        public static final int time_header_label_end = 2130903203;
        public static final int year_label_text_view = 2130903216;
        public static final int time_picker_dialog = 2130903205;
        public static final int time_slot_picker_dialog = 2130903206;
        public static final int time_header_label_start = 2130903204;
        public static final int time_header_label = 2130903202;
        public static final int fragment_multi_image = 2130903081;
        public static final int ljlistview = 2130903112;
        public static final int slider_layout = 2130903178;
        public static final int ljlistview_header = 2130903114;
        public static final int ljlistview_footer = 2130903113;
        public static final int ljlistview_infohint = 2130903115;
        public static final int activity_default = 2130903040;
        public static final int render_type_text = 2130903150;
        public static final int render_type_default = 2130903149;
    }

    public static final class string {
        public static final int picker_cancel = 2131034157;
        public static final int picker_done = 2131034150;
        public static final int picker_delete = 2131034149;
        public static final int preview = 2131034142;
        public static final int picker_over_max_count_tips = 2131034159;
        public static final int xlistview_header_hint_finifshed = 2131034162;
        public static final int deleted_key = 2131034179;
        public static final int action_done = 2131034145;
        public static final int msg_no_camera = 2131034143;
        public static final int app_name = 2131034161;
        public static final int msg_amount_limit = 2131034144;
        public static final int text_size_multiplier_normal = 2131034138;
        public static final int picker_image_count = 2131034160;
        public static final int photo_unit = 2131034146;
        public static final int folder_all = 2131034141;
        public static final int picker_images = 2131034148;
        public static final int tip_take_photo = 2131034147;
        public static final int picker_deleted_a_photo = 2131034154;
        public static final int picker_image_index = 2131034152;
        public static final int picker_done_with_count = 2131034151;
        public static final int picker_yes = 2131034156;
        public static final int picker_confirm_to_delete = 2131034155;
        public static final int picker_all_image = 2131034158;
        public static final int picker_undo = 2131034153;
        
        public static final int time_placeholder = 2131034177;
        public static final int text_size_multiplier_outer = 2131034140;
        public static final int text_size_multiplier_inner = 2131034139;
        public static final int xlistview_header_hint_loading = 2131034165;
        public static final int xlistview_header_last_time = 2131034166;
        public static final int xlistview_footer_hint_ready = 2131034168;
        public static final int xlistview_footer_hint_normal = 2131034167;
        public static final int xlistview_header_hint_ready = 2131034164;
        public static final int circle_radius_multiplier_24HourMode = 2131034132;
        public static final int xlistview_header_hint_normal = 2131034163;
        public static final int circle_radius_multiplier = 2131034131;
        public static final int done_label = 2131034169;
        public static final int sans_serif = 2131034175;
        public static final int select_day = 2131034172;
        public static final int numbers_radius_multiplier_inner = 2131034136;
        public static final int radial_numbers_typeface = 2131034182;
        public static final int day_of_week_label_typeface = 2131034176;
        public static final int numbers_radius_multiplier_outer = 2131034137;
        public static final int year_picker_description = 2131034171;
        public static final int selection_radius_multiplier = 2131034133;
        public static final int hour_picker_description = 2131034180;
        public static final int day_picker_description = 2131034170;
        public static final int select_year = 2131034173;
        public static final int minute_picker_description = 2131034181;
        public static final int ampm_circle_radius_multiplier = 2131034134;
        public static final int time_separator = 2131034178;
        public static final int item_is_selected = 2131034174;
        public static final int numbers_radius_multiplier_normal = 2131034135;
        public static final int select_hours = 2131034183;
        public static final int select_minutes = 2131034184;
    }

    public static final class style {
        public static final int AndroidImageSlider_Corner_Oval_Orange = 2131099655;
        public static final int time_label_slot = 2131099652;
        public static final int time_label = 2131099651;
        
        public static final int AppBaseTheme = 2131099658;
        public static final int AndroidImageSlider_Attractive_Rect_Blue = 2131099656;
        public static final int AndroidImageSlider_Magnifier_Oval_Black = 2131099657;

        public static final int day_of_week_label_condensed = 2131099654;
        public static final int ampm_label = 2131099653;
    }

    public static final class styleable {
        public static final int[] RefreshView = { R.attr.type };
        public static final int RefreshView_type = 0;
        public static final int[] SliderLayout = { R.attr.indicator_visibility, R.attr.auto_cycle, R.attr.pager_animation,
                R.attr.pager_animation_span };
        public static final int SliderLayout_indicator_visibility = 0;
        public static final int SliderLayout_auto_cycle = 1;
        public static final int SliderLayout_pager_animation = 2;
        public static final int SliderLayout_pager_animation_span = 3;
        public static final int[] PagerIndicator = { R.attr.visibility, R.attr.shape, R.attr.selected_color, R.attr.unselected_color,
                R.attr.selected_drawable, R.attr.unselected_drawable, R.attr.selected_width, R.attr.selected_height,
                R.attr.unselected_width, R.attr.unselected_height, R.attr.padding_left, R.attr.padding_right, R.attr.padding_top,
                R.attr.padding_bottom, R.attr.selected_padding_left, R.attr.selected_padding_right, R.attr.selected_padding_top,
                R.attr.selected_padding_bottom, R.attr.unselected_padding_left, R.attr.unselected_padding_right,
                R.attr.unselected_padding_top, R.attr.unselected_padding_bottom };
        public static final int PagerIndicator_visibility = 0;
        public static final int PagerIndicator_shape = 1;
        public static final int PagerIndicator_selected_color = 2;
        public static final int PagerIndicator_unselected_color = 3;
        public static final int PagerIndicator_selected_drawable = 4;
        public static final int PagerIndicator_unselected_drawable = 5;
        public static final int PagerIndicator_selected_width = 6;
        public static final int PagerIndicator_selected_height = 7;
        public static final int PagerIndicator_unselected_width = 8;
        public static final int PagerIndicator_unselected_height = 9;
        public static final int PagerIndicator_padding_left = 10;
        public static final int PagerIndicator_padding_right = 11;
        public static final int PagerIndicator_padding_top = 12;
        public static final int PagerIndicator_padding_bottom = 13;
        public static final int PagerIndicator_selected_padding_left = 14;
        public static final int PagerIndicator_selected_padding_right = 15;
        public static final int PagerIndicator_selected_padding_top = 16;
        public static final int PagerIndicator_selected_padding_bottom = 17;
        public static final int PagerIndicator_unselected_padding_left = 18;
        public static final int PagerIndicator_unselected_padding_right = 19;
        public static final int PagerIndicator_unselected_padding_top = 20;
        public static final int PagerIndicator_unselected_padding_bottom = 21;
        public static final int[] FloatLabeledEditText = new int[] { R.attr.fletTextAppearance, R.attr.fletPadding,
                R.attr.fletPaddingLeft, R.attr.fletPaddingTop, R.attr.fletPaddingRight, R.attr.fletPaddingBottom, R.attr.fletBackground };
        public static final int FloatLabeledEditText_fletTextAppearance = 0;
        public static final int FloatLabeledEditText_fletPadding = 1;
        public static final int FloatLabeledEditText_fletPaddingLeft = 2;
        public static final int FloatLabeledEditText_fletPaddingTop = 3;
        public static final int FloatLabeledEditText_fletPaddingRight = 4;
        public static final int FloatLabeledEditText_fletPaddingBottom = 5;
        public static final int FloatLabeledEditText_fletBackground = 6;
        public static final int[] Themes = new int[] { R.attr.SliderStyle, R.attr.PagerIndicatorStyle };
        public static final int Themes_SliderStyle = 0;
        public static final int Themes_PagerIndicatorStyle = 1;
    }

}
