/*
 * Maps each name to a fixed int identifier and has no logic, state or call order of its own. Every
 * field is a static final int set from a literal, so Java treats each as a compile-time constant.
 * The compiler copies that number into any class that names the field, and nothing reads this
 * class at run time for the value. Changing a number here only reaches callers once they are
 * compiled again. The fields are listed in name order, and across the whole list the values also
 * strictly rise, so the two orders agree.
 */
package com.google.android.material;

/**
 * The class is final and its constructor is private, so it acts only as a namespace for its
 * constants and can be neither subclassed nor instantiated. All fields share the same hexadecimal
 * prefix 0x7f07 and differ only in their low bits. That makes 0x7f070008 the smallest value here
 * and 0x7f070271 the largest. Every value is below 0x80000000, so each one is a positive int and
 * none wraps to a negative number.
 */
public final class R$dimen {
    /**
     * The first value sits at the low end of the range. The values that follow climb by one per
     * entry through this abc_ group, so the last entry of the group, 0x7f070055, is 0x4d above
     * this one.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f070008;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f070009;
    public static final int abc_action_bar_default_height_material = 0x7f07000a;
    public static final int abc_action_bar_default_padding_end_material = 0x7f07000b;
    public static final int abc_action_bar_default_padding_start_material = 0x7f07000c;
    public static final int abc_action_bar_elevation_material = 0x7f07000d;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07000e;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f07000f;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f070010;
    public static final int abc_action_bar_stacked_max_height = 0x7f070011;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f070012;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f070013;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070014;
    public static final int abc_action_button_min_height_material = 0x7f070015;
    public static final int abc_action_button_min_width_material = 0x7f070016;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070017;
    /**
     * Because the values strictly rise in name order, no two fields in this class share a number.
     * Any two of them can therefore appear together as case labels in one switch statement, which
     * Java allows only for distinct constant expressions.
     */
    public static final int abc_alert_dialog_button_bar_height = 0x7f070018;
    public static final int abc_alert_dialog_button_dimen = 0x7f070019;
    public static final int abc_button_inset_horizontal_material = 0x7f07001a;
    public static final int abc_button_inset_vertical_material = 0x7f07001b;
    public static final int abc_button_padding_horizontal_material = 0x7f07001c;
    public static final int abc_button_padding_vertical_material = 0x7f07001d;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f07001e;
    public static final int abc_config_prefDialogWidth = 0x7f07001f;
    public static final int abc_control_corner_material = 0x7f070020;
    public static final int abc_control_inset_material = 0x7f070021;
    public static final int abc_control_padding_material = 0x7f070022;
    public static final int abc_dialog_corner_radius_material = 0x7f070023;
    public static final int abc_dialog_fixed_height_major = 0x7f070024;
    public static final int abc_dialog_fixed_height_minor = 0x7f070025;
    public static final int abc_dialog_fixed_width_major = 0x7f070026;
    public static final int abc_dialog_fixed_width_minor = 0x7f070027;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070028;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f070029;
    public static final int abc_dialog_min_width_major = 0x7f07002a;
    public static final int abc_dialog_min_width_minor = 0x7f07002b;
    public static final int abc_dialog_padding_material = 0x7f07002c;
    public static final int abc_dialog_padding_top_material = 0x7f07002d;
    public static final int abc_dialog_title_divider_material = 0x7f07002e;
    /**
     * The name says alpha, yet the field holds only an int identifier like every other field. Its
     * type and declaration are the same as its neighbours, and nothing in this class records what
     * kind of value the identifier stands for.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f07002f;
    public static final int abc_disabled_alpha_material_light = 0x7f070030;
    public static final int abc_dropdownitem_icon_width = 0x7f070031;
    public static final int abc_dropdownitem_text_padding_left = 0x7f070032;
    public static final int abc_dropdownitem_text_padding_right = 0x7f070033;
    public static final int abc_edit_text_inset_bottom_material = 0x7f070034;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f070035;
    public static final int abc_edit_text_inset_top_material = 0x7f070036;
    public static final int abc_floating_window_z = 0x7f070037;
    public static final int abc_list_item_height_large_material = 0x7f070038;
    public static final int abc_list_item_height_material = 0x7f070039;
    public static final int abc_list_item_height_small_material = 0x7f07003a;
    public static final int abc_list_item_padding_horizontal_material = 0x7f07003b;
    public static final int abc_panel_menu_list_width = 0x7f07003c;
    public static final int abc_progress_bar_height_material = 0x7f07003d;
    public static final int abc_search_view_preferred_height = 0x7f07003e;
    public static final int abc_search_view_preferred_width = 0x7f07003f;
    public static final int abc_seekbar_track_background_height_material = 0x7f070040;
    public static final int abc_seekbar_track_progress_height_material = 0x7f070041;
    public static final int abc_select_dialog_padding_start_material = 0x7f070042;
    public static final int abc_switch_padding = 0x7f070043;
    public static final int abc_text_size_body_1_material = 0x7f070044;
    public static final int abc_text_size_body_2_material = 0x7f070045;
    public static final int abc_text_size_button_material = 0x7f070046;
    public static final int abc_text_size_caption_material = 0x7f070047;
    public static final int abc_text_size_display_1_material = 0x7f070048;
    public static final int abc_text_size_display_2_material = 0x7f070049;
    public static final int abc_text_size_display_3_material = 0x7f07004a;
    public static final int abc_text_size_display_4_material = 0x7f07004b;
    public static final int abc_text_size_headline_material = 0x7f07004c;
    public static final int abc_text_size_large_material = 0x7f07004d;
    public static final int abc_text_size_medium_material = 0x7f07004e;
    public static final int abc_text_size_menu_header_material = 0x7f07004f;
    public static final int abc_text_size_menu_material = 0x7f070050;
    public static final int abc_text_size_small_material = 0x7f070051;
    public static final int abc_text_size_subhead_material = 0x7f070052;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f070053;
    public static final int abc_text_size_title_material = 0x7f070054;
    /**
     * The abc_ run is contiguous, with no value skipped from 0x7f070008 to this field. The next
     * field breaks the run.
     */
    public static final int abc_text_size_title_material_toolbar = 0x7f070055;
    /**
     * This value jumps from 0x7f070055 to 0x7f070058, so 0x7f070056 and 0x7f070057 belong to no
     * field here. Code must not reach a neighbouring field by adding or subtracting one from a
     * value. Here 0x7f070055 + 1 gives 0x7f070056, which matches nothing in this class.
     */
    public static final int action_bar_size = 0x7f070058;
    /**
     * Another gap follows. After 0x7f070058 the next value is 0x7f07006a, so the seventeen numbers
     * from 0x7f070059 to 0x7f070069 are unused here.
     */
    public static final int appcompat_dialog_background_inset = 0x7f07006a;
    /**
     * These three consecutive values, 0x7f070071 to 0x7f070073, start after a further gap. This
     * shows that runs without gaps occur only inside some groups of fields that share a name
     * prefix.
     */
    public static final int cardview_compat_inset_shadow = 0x7f070071;
    public static final int cardview_default_elevation = 0x7f070072;
    public static final int cardview_default_radius = 0x7f070073;
    /**
     * The compat_ fields begin at 0x7f07008a. Their values run without a gap up to 0x7f070090,
     * giving seven fields.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f07008a;
    public static final int compat_button_inset_vertical_material = 0x7f07008b;
    public static final int compat_button_padding_horizontal_material = 0x7f07008c;
    public static final int compat_button_padding_vertical_material = 0x7f07008d;
    public static final int compat_control_corner_material = 0x7f07008e;
    public static final int compat_notification_large_icon_max_height = 0x7f07008f;
    public static final int compat_notification_large_icon_max_width = 0x7f070090;
    /**
     * A single field sits between two gaps: 0x7f070091 and 0x7f070092 are skipped before it, and
     * the design_ run begins right after it at 0x7f070094.
     */
    public static final int default_dimension = 0x7f070093;
    /**
     * The design_ run is long and unbroken, from 0x7f070094 through 0x7f0700c1. In hexadecimal
     * that is 0xc1 - 0x94 + 1 = 0x2e, which is 46 fields.
     */
    public static final int design_appbar_elevation = 0x7f070094;
    public static final int design_bottom_navigation_active_item_max_width = 0x7f070095;
    public static final int design_bottom_navigation_active_item_min_width = 0x7f070096;
    public static final int design_bottom_navigation_active_text_size = 0x7f070097;
    public static final int design_bottom_navigation_elevation = 0x7f070098;
    public static final int design_bottom_navigation_height = 0x7f070099;
    public static final int design_bottom_navigation_icon_size = 0x7f07009a;
    public static final int design_bottom_navigation_item_max_width = 0x7f07009b;
    public static final int design_bottom_navigation_item_min_width = 0x7f07009c;
    public static final int design_bottom_navigation_margin = 0x7f07009d;
    public static final int design_bottom_navigation_shadow_height = 0x7f07009e;
    public static final int design_bottom_navigation_text_size = 0x7f07009f;
    public static final int design_bottom_sheet_elevation = 0x7f0700a0;
    public static final int design_bottom_sheet_modal_elevation = 0x7f0700a1;
    /**
     * Name order here follows plain character codes, not word meaning. So bottom_sheet_elevation
     * comes before bottom_sheet_modal_elevation because e sorts before m, and the values
     * 0x7f0700a0 and 0x7f0700a1 follow that order.
     */
    public static final int design_bottom_sheet_peek_height_min = 0x7f0700a2;
    public static final int design_fab_border_width = 0x7f0700a3;
    public static final int design_fab_elevation = 0x7f0700a4;
    public static final int design_fab_image_size = 0x7f0700a5;
    public static final int design_fab_size_mini = 0x7f0700a6;
    public static final int design_fab_size_normal = 0x7f0700a7;
    public static final int design_fab_translation_z_hovered_focused = 0x7f0700a8;
    public static final int design_fab_translation_z_pressed = 0x7f0700a9;
    public static final int design_navigation_elevation = 0x7f0700aa;
    public static final int design_navigation_icon_padding = 0x7f0700ab;
    public static final int design_navigation_icon_size = 0x7f0700ac;
    public static final int design_navigation_item_horizontal_padding = 0x7f0700ad;
    public static final int design_navigation_item_icon_padding = 0x7f0700ae;
    public static final int design_navigation_max_width = 0x7f0700af;
    public static final int design_navigation_padding_bottom = 0x7f0700b0;
    public static final int design_navigation_separator_vertical_padding = 0x7f0700b1;
    public static final int design_snackbar_action_inline_max_width = 0x7f0700b2;
    public static final int design_snackbar_action_text_color_alpha = 0x7f0700b3;
    public static final int design_snackbar_background_corner_radius = 0x7f0700b4;
    public static final int design_snackbar_elevation = 0x7f0700b5;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f0700b6;
    public static final int design_snackbar_max_width = 0x7f0700b7;
    public static final int design_snackbar_min_width = 0x7f0700b8;
    public static final int design_snackbar_padding_horizontal = 0x7f0700b9;
    public static final int design_snackbar_padding_vertical = 0x7f0700ba;
    /**
     * A name that extends another name by a suffix sorts right after it. So padding_vertical at
     * 0x7f0700ba comes before padding_vertical_2lines at 0x7f0700bb.
     */
    public static final int design_snackbar_padding_vertical_2lines = 0x7f0700bb;
    public static final int design_snackbar_text_size = 0x7f0700bc;
    public static final int design_tab_max_width = 0x7f0700bd;
    public static final int design_tab_scrollable_min_width = 0x7f0700be;
    public static final int design_tab_text_size = 0x7f0700bf;
    public static final int design_tab_text_size_2line = 0x7f0700c0;
    public static final int design_textinput_caption_translate_y = 0x7f0700c1;
    /**
     * These two continue the run directly from the design_ group. The next field then skips
     * 0x7f0700c4 and 0x7f0700c5.
     */
    public static final int disabled_alpha_material_dark = 0x7f0700c2;
    public static final int disabled_alpha_material_light = 0x7f0700c3;
    /**
     * The fastscroll_ fields hold 0x7f0700c6 to 0x7f0700c8. After them the values skip ahead to
     * 0x7f0700df, so twenty-two numbers between the groups match no field here.
     */
    public static final int fastscroll_default_thickness = 0x7f0700c6;
    public static final int fastscroll_margin = 0x7f0700c7;
    public static final int fastscroll_minimum_range = 0x7f0700c8;
    /**
     * The highlight_ and hint_ fields form one unbroken run of seven values, from 0x7f0700df to
     * 0x7f0700e5. Their name prefixes differ, yet the numbers continue without a gap, because only
     * name order and not the prefix decides where a field falls.
     */
    public static final int highlight_alpha_material_colored = 0x7f0700df;
    public static final int highlight_alpha_material_dark = 0x7f0700e0;
    public static final int highlight_alpha_material_light = 0x7f0700e1;
    public static final int hint_alpha_material_dark = 0x7f0700e2;
    public static final int hint_alpha_material_light = 0x7f0700e3;
    public static final int hint_pressed_alpha_material_dark = 0x7f0700e4;
    public static final int hint_pressed_alpha_material_light = 0x7f0700e5;
    /**
     * The largest jump in the file comes before this field, from 0x7f0700e5 to 0x7f07011d. Code
     * that treats the range between the smallest and largest value as if every number in it had a
     * field would be wrong for these 55 numbers, from 0x7f0700e6 to 0x7f07011c.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07011d;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f07011e;
    /**
     * In character order, max sorts before velocity, so swipe_escape_max_velocity at 0x7f07011e
     * comes before swipe_escape_velocity at 0x7f07011f, even though the shorter name reads as the
     * base form.
     */
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f07011f;
    /**
     * After another gap, the longest unbroken run starts here at 0x7f070135. It goes on through
     * the material_ and mtrl_ fields to 0x7f0701dc.
     */
    public static final int material_emphasis_disabled = 0x7f070135;
    public static final int material_emphasis_high_type = 0x7f070136;
    public static final int material_emphasis_medium = 0x7f070137;
    public static final int material_text_view_test_line_height = 0x7f070138;
    /**
     * The suffix rule holds here as well: test_line_height is 0x7f070138 and
     * test_line_height_override is 0x7f070139.
     */
    public static final int material_text_view_test_line_height_override = 0x7f070139;
    public static final int mtrl_alert_dialog_background_inset_bottom = 0x7f07013a;
    public static final int mtrl_alert_dialog_background_inset_end = 0x7f07013b;
    public static final int mtrl_alert_dialog_background_inset_start = 0x7f07013c;
    public static final int mtrl_alert_dialog_background_inset_top = 0x7f07013d;
    public static final int mtrl_alert_dialog_picker_background_inset = 0x7f07013e;
    public static final int mtrl_badge_horizontal_edge_offset = 0x7f07013f;
    public static final int mtrl_badge_long_text_horizontal_padding = 0x7f070140;
    public static final int mtrl_badge_radius = 0x7f070141;
    public static final int mtrl_badge_text_horizontal_edge_offset = 0x7f070142;
    public static final int mtrl_badge_text_size = 0x7f070143;
    public static final int mtrl_badge_with_text_radius = 0x7f070144;
    /**
     * Sorting uses character codes, so an uppercase letter comes before the underscore. The
     * capital O in fabOffsetEndMode is 0x4f and the underscore is 0x5f, so this field takes
     * 0x7f070145, one below fab_bottom_margin.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f070145;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 0x7f070146;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f070147;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f070148;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f070149;
    public static final int mtrl_bottomappbar_height = 0x7f07014a;
    /**
     * Inside the mtrl_btn_ block, text_btn_padding_right at 0x7f07015e comes before text_size at
     * 0x7f07015f, because the b in btn sorts before the s in size.
     */
    public static final int mtrl_btn_corner_radius = 0x7f07014b;
    public static final int mtrl_btn_dialog_btn_min_width = 0x7f07014c;
    public static final int mtrl_btn_disabled_elevation = 0x7f07014d;
    public static final int mtrl_btn_disabled_z = 0x7f07014e;
    public static final int mtrl_btn_elevation = 0x7f07014f;
    public static final int mtrl_btn_focused_z = 0x7f070150;
    public static final int mtrl_btn_hovered_z = 0x7f070151;
    public static final int mtrl_btn_icon_btn_padding_left = 0x7f070152;
    public static final int mtrl_btn_icon_padding = 0x7f070153;
    public static final int mtrl_btn_inset = 0x7f070154;
    public static final int mtrl_btn_letter_spacing = 0x7f070155;
    public static final int mtrl_btn_padding_bottom = 0x7f070156;
    public static final int mtrl_btn_padding_left = 0x7f070157;
    public static final int mtrl_btn_padding_right = 0x7f070158;
    public static final int mtrl_btn_padding_top = 0x7f070159;
    public static final int mtrl_btn_pressed_z = 0x7f07015a;
    public static final int mtrl_btn_stroke_size = 0x7f07015b;
    public static final int mtrl_btn_text_btn_icon_padding = 0x7f07015c;
    public static final int mtrl_btn_text_btn_padding_left = 0x7f07015d;
    public static final int mtrl_btn_text_btn_padding_right = 0x7f07015e;
    public static final int mtrl_btn_text_size = 0x7f07015f;
    public static final int mtrl_btn_z = 0x7f070160;
    public static final int mtrl_calendar_action_height = 0x7f070161;
    public static final int mtrl_calendar_action_padding = 0x7f070162;
    public static final int mtrl_calendar_bottom_padding = 0x7f070163;
    public static final int mtrl_calendar_content_padding = 0x7f070164;
    public static final int mtrl_calendar_day_corner = 0x7f070165;
    public static final int mtrl_calendar_day_height = 0x7f070166;
    public static final int mtrl_calendar_day_horizontal_padding = 0x7f070167;
    public static final int mtrl_calendar_day_today_stroke = 0x7f070168;
    public static final int mtrl_calendar_day_vertical_padding = 0x7f070169;
    /**
     * The underscore, 0x5f, sorts before the lowercase s, 0x73. So day_width at 0x7f07016a comes
     * before days_of_week_height at 0x7f07016b, even though day is a prefix of days.
     */
    public static final int mtrl_calendar_day_width = 0x7f07016a;
    public static final int mtrl_calendar_days_of_week_height = 0x7f07016b;
    public static final int mtrl_calendar_dialog_background_inset = 0x7f07016c;
    public static final int mtrl_calendar_header_content_padding = 0x7f07016d;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 0x7f07016e;
    public static final int mtrl_calendar_header_divider_thickness = 0x7f07016f;
    public static final int mtrl_calendar_header_height = 0x7f070170;
    public static final int mtrl_calendar_header_height_fullscreen = 0x7f070171;
    public static final int mtrl_calendar_header_selection_line_height = 0x7f070172;
    public static final int mtrl_calendar_header_text_padding = 0x7f070173;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 0x7f070174;
    public static final int mtrl_calendar_header_toggle_margin_top = 0x7f070175;
    public static final int mtrl_calendar_landscape_header_width = 0x7f070176;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f070177;
    public static final int mtrl_calendar_month_horizontal_padding = 0x7f070178;
    public static final int mtrl_calendar_month_vertical_padding = 0x7f070179;
    public static final int mtrl_calendar_navigation_bottom_padding = 0x7f07017a;
    public static final int mtrl_calendar_navigation_height = 0x7f07017b;
    public static final int mtrl_calendar_navigation_top_padding = 0x7f07017c;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 0x7f07017d;
    /**
     * selection_baseline_to_top_fullscreen at 0x7f07017e comes before the selection_text_ fields,
     * because the b after selection_ sorts before the t.
     */
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f07017e;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f07017f;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f070180;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 0x7f070181;
    public static final int mtrl_calendar_text_input_padding_top = 0x7f070182;
    public static final int mtrl_calendar_title_baseline_to_top = 0x7f070183;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f070184;
    public static final int mtrl_calendar_year_corner = 0x7f070185;
    public static final int mtrl_calendar_year_height = 0x7f070186;
    public static final int mtrl_calendar_year_horizontal_padding = 0x7f070187;
    public static final int mtrl_calendar_year_vertical_padding = 0x7f070188;
    public static final int mtrl_calendar_year_width = 0x7f070189;
    public static final int mtrl_card_checked_icon_margin = 0x7f07018a;
    public static final int mtrl_card_checked_icon_size = 0x7f07018b;
    public static final int mtrl_card_corner_radius = 0x7f07018c;
    public static final int mtrl_card_dragged_z = 0x7f07018d;
    public static final int mtrl_card_elevation = 0x7f07018e;
    public static final int mtrl_card_spacing = 0x7f07018f;
    public static final int mtrl_chip_pressed_translation_z = 0x7f070190;
    public static final int mtrl_chip_text_size = 0x7f070191;
    public static final int mtrl_edittext_rectangle_top_offset = 0x7f070192;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 0x7f070193;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f070194;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f070195;
    public static final int mtrl_extended_fab_bottom_padding = 0x7f070196;
    public static final int mtrl_extended_fab_corner_radius = 0x7f070197;
    public static final int mtrl_extended_fab_disabled_elevation = 0x7f070198;
    public static final int mtrl_extended_fab_disabled_translation_z = 0x7f070199;
    public static final int mtrl_extended_fab_elevation = 0x7f07019a;
    public static final int mtrl_extended_fab_end_padding = 0x7f07019b;
    public static final int mtrl_extended_fab_end_padding_icon = 0x7f07019c;
    public static final int mtrl_extended_fab_icon_size = 0x7f07019d;
    public static final int mtrl_extended_fab_icon_text_spacing = 0x7f07019e;
    public static final int mtrl_extended_fab_min_height = 0x7f07019f;
    public static final int mtrl_extended_fab_min_width = 0x7f0701a0;
    public static final int mtrl_extended_fab_start_padding = 0x7f0701a1;
    public static final int mtrl_extended_fab_start_padding_icon = 0x7f0701a2;
    public static final int mtrl_extended_fab_top_padding = 0x7f0701a3;
    public static final int mtrl_extended_fab_translation_z_base = 0x7f0701a4;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 0x7f0701a5;
    public static final int mtrl_extended_fab_translation_z_pressed = 0x7f0701a6;
    public static final int mtrl_fab_elevation = 0x7f0701a7;
    /**
     * Names that differ only in later words are kept apart by the sort, not grouped by meaning.
     * This field is at 0x7f0701a8, while mtrl_min_touch_target_size further down is at 0x7f0701b4.
     */
    public static final int mtrl_fab_min_touch_target = 0x7f0701a8;
    public static final int mtrl_fab_translation_z_hovered_focused = 0x7f0701a9;
    public static final int mtrl_fab_translation_z_pressed = 0x7f0701aa;
    public static final int mtrl_high_ripple_default_alpha = 0x7f0701ab;
    public static final int mtrl_high_ripple_focused_alpha = 0x7f0701ac;
    public static final int mtrl_high_ripple_hovered_alpha = 0x7f0701ad;
    public static final int mtrl_high_ripple_pressed_alpha = 0x7f0701ae;
    public static final int mtrl_large_touch_target = 0x7f0701af;
    public static final int mtrl_low_ripple_default_alpha = 0x7f0701b0;
    public static final int mtrl_low_ripple_focused_alpha = 0x7f0701b1;
    public static final int mtrl_low_ripple_hovered_alpha = 0x7f0701b2;
    public static final int mtrl_low_ripple_pressed_alpha = 0x7f0701b3;
    public static final int mtrl_min_touch_target_size = 0x7f0701b4;
    public static final int mtrl_navigation_elevation = 0x7f0701b5;
    public static final int mtrl_navigation_item_horizontal_padding = 0x7f0701b6;
    public static final int mtrl_navigation_item_icon_padding = 0x7f0701b7;
    public static final int mtrl_navigation_item_icon_size = 0x7f0701b8;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 0x7f0701b9;
    public static final int mtrl_navigation_item_shape_vertical_margin = 0x7f0701ba;
    public static final int mtrl_shape_corner_size_large_component = 0x7f0701bb;
    public static final int mtrl_shape_corner_size_medium_component = 0x7f0701bc;
    public static final int mtrl_shape_corner_size_small_component = 0x7f0701bd;
    public static final int mtrl_slider_halo_radius = 0x7f0701be;
    public static final int mtrl_slider_label_padding = 0x7f0701bf;
    public static final int mtrl_slider_label_radius = 0x7f0701c0;
    public static final int mtrl_slider_label_square_side = 0x7f0701c1;
    public static final int mtrl_slider_thumb_elevation = 0x7f0701c2;
    public static final int mtrl_slider_thumb_radius = 0x7f0701c3;
    public static final int mtrl_slider_track_height = 0x7f0701c4;
    public static final int mtrl_slider_track_side_padding = 0x7f0701c5;
    public static final int mtrl_slider_track_top = 0x7f0701c6;
    public static final int mtrl_slider_widget_height = 0x7f0701c7;
    public static final int mtrl_snackbar_action_text_color_alpha = 0x7f0701c8;
    public static final int mtrl_snackbar_background_corner_radius = 0x7f0701c9;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 0x7f0701ca;
    public static final int mtrl_snackbar_margin = 0x7f0701cb;
    public static final int mtrl_switch_thumb_elevation = 0x7f0701cc;
    public static final int mtrl_textinput_box_corner_radius_medium = 0x7f0701cd;
    public static final int mtrl_textinput_box_corner_radius_small = 0x7f0701ce;
    public static final int mtrl_textinput_box_label_cutout_padding = 0x7f0701cf;
    public static final int mtrl_textinput_box_stroke_width_default = 0x7f0701d0;
    public static final int mtrl_textinput_box_stroke_width_focused = 0x7f0701d1;
    public static final int mtrl_textinput_counter_margin_start = 0x7f0701d2;
    public static final int mtrl_textinput_end_icon_margin_start = 0x7f0701d3;
    public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f0701d4;
    public static final int mtrl_textinput_start_icon_margin_end = 0x7f0701d5;
    public static final int mtrl_toolbar_default_height = 0x7f0701d6;
    /**
     * Mixed-case names such as arrowSize still sort by character code. The uppercase S does not
     * move this field out of its place between mtrl_toolbar_default_height and
     * mtrl_tooltip_cornerSize.
     */
    public static final int mtrl_tooltip_arrowSize = 0x7f0701d7;
    public static final int mtrl_tooltip_cornerSize = 0x7f0701d8;
    public static final int mtrl_tooltip_minHeight = 0x7f0701d9;
    public static final int mtrl_tooltip_minWidth = 0x7f0701da;
    public static final int mtrl_tooltip_padding = 0x7f0701db;
    /**
     * This ends the long run that began at 0x7f070135. In hexadecimal that span is 0x1dc - 0x135 +
     * 1 = 0xa8, which is 168 consecutive values, each owned by exactly one field.
     */
    public static final int mtrl_transition_shared_axis_slide_distance = 0x7f0701dc;
    /**
     * The notification_ fields continue straight on from the previous run at 0x7f0701dd. The break
     * comes after the third field of this group.
     */
    public static final int notification_action_icon_size = 0x7f0701dd;
    public static final int notification_action_text_size = 0x7f0701de;
    public static final int notification_big_circle_margin = 0x7f0701df;
    /**
     * The values skip 0x7f0701e0 and 0x7f0701e1 here, so the notification_ fields form two runs
     * rather than one: 0x7f0701dd to 0x7f0701df, then 0x7f0701e2 to 0x7f0701ed.
     */
    public static final int notification_content_margin_start = 0x7f0701e2;
    public static final int notification_large_icon_height = 0x7f0701e3;
    public static final int notification_large_icon_width = 0x7f0701e4;
    public static final int notification_main_column_padding_top = 0x7f0701e5;
    public static final int notification_media_narrow_margin = 0x7f0701e6;
    public static final int notification_right_icon_size = 0x7f0701e7;
    public static final int notification_right_side_padding_top = 0x7f0701e8;
    public static final int notification_small_icon_background_padding = 0x7f0701e9;
    public static final int notification_small_icon_size_as_large = 0x7f0701ea;
    public static final int notification_subtext_size = 0x7f0701eb;
    public static final int notification_top_pad = 0x7f0701ec;
    /**
     * Ending in _large_text sorts after the plain top_pad, so this field takes 0x7f0701ed, one
     * above top_pad at 0x7f0701ec.
     */
    public static final int notification_top_pad_large_text = 0x7f0701ed;
    /**
     * The gap before this field is the widest in the class: from 0x7f0701ed to 0x7f070266, a
     * difference of 0x79. That means 120 numbers in between match no field here.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 0x7f070266;
    /**
     * Three more values, 0x7f070267 to 0x7f070269, are skipped before the tooltip_ group. That
     * group then runs without a gap to the end of the class.
     */
    public static final int tooltip_corner_radius = 0x7f07026a;
    public static final int tooltip_horizontal_padding = 0x7f07026b;
    public static final int tooltip_margin = 0x7f07026c;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f07026d;
    public static final int tooltip_precise_anchor_threshold = 0x7f07026e;
    public static final int tooltip_vertical_padding = 0x7f07026f;
    public static final int tooltip_y_offset_non_touch = 0x7f070270;
    /**
     * This is the largest value in the class, 0x7f070271. Together with the smallest, 0x7f070008,
     * it bounds every constant here. A value inside those bounds is still not sure to match a
     * field, because of the gaps listed above.
     */
    public static final int tooltip_y_offset_touch = 0x7f070271;

    /**
     * Declaring this constructor stops Java from adding its implicit public no-argument one. Since
     * nothing in the class calls it, no instance is ever created, and the fields are reached only
     * through the class name.
     */
    private R$dimen() {}
}
