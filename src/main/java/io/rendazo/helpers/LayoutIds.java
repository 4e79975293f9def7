/*
 * Holds a fixed table of int identifiers, one public static final constant per named entry, for
 * other code to pass around or compare against. Each value is a compile-time constant, so the
 * compiler copies it into every class that reads it. After changing a value here, every dependent
 * class must be recompiled or it keeps the old number. The class keeps no state and has no
 * methods.
 */
package io.rendazo.helpers;

public final class LayoutIds {

    /**
     * Entries run in ascending value order starting at 0x7f030000. Every value shares the upper
     * half 0x7f03, which keeps them apart from the 0x7f0d values in ResourceIds and the 0x7f0e
     * value in FragmentIds. A new entry needs a value not already used here, since two names with
     * one value could not be told apart.
     */
    public static final int abc_action_bar_title_item =                          0x7f030000;
    public static final int abc_action_bar_up_container =                        0x7f030001;
    public static final int abc_action_bar_view_list_nav_layout =                 0x7f030002;
    public static final int abc_action_menu_item_layout =                         0x7f030003;
    public static final int abc_action_menu_layout =                             0x7f030004;
    public static final int abc_action_mode_bar =                                0x7f030005;
    public static final int abc_action_mode_close_item_material =                 0x7f030006;
    public static final int abc_activity_chooser_view =                          0x7f030007;
    public static final int abc_activity_chooser_view_list_item =                  0x7f030008;
    public static final int abc_alert_dialog_button_bar_material =                0x7f030009;
    public static final int abc_alert_dialog_material =                         0x7f03000a;
    public static final int abc_dialog_title_material =                          0x7f03000b;
    public static final int abc_expanded_menu_layout =                          0x7f03000c;
    public static final int abc_list_menu_item_checkbox =                        0x7f03000d;
    public static final int abc_list_menu_item_icon =                           0x7f03000e;
    public static final int abc_list_menu_item_layout =                          0x7f03000f;
    public static final int abc_list_menu_item_radio =                           0x7f030010;
    public static final int abc_popup_menu_item_layout =                        0x7f030011;
    public static final int abc_screen_content_include =                         0x7f030012;
    public static final int abc_screen_simple =                                  0x7f030013;
    public static final int abc_screen_simple_overlay_action_mode =               0x7f030014;
    public static final int abc_screen_toolbar =                                 0x7f030015;
    public static final int abc_search_dropdown_item_icons_2line =                 0x7f030016;
    public static final int abc_search_view =                                   0x7f030017;
    public static final int abc_select_dialog_material =                         0x7f030018;
    public static final int activity_beacons =                                   0x7f030019;
    /**
     * The sequence skips from 0x7f030019 to 0x7f03001d, leaving 0x7f03001a to 0x7f03001c unused;
     * later gaps are 0x7f03001e to 0x7f03001f and 0x7f03002b to 0x7f03002e.
     */
    public static final int fragment_beacons =                                   0x7f03001d;
    public static final int list_item_apple_beacon =                             0x7f030020;
    public static final int list_item_generic_beacon =                           0x7f030021;
    public static final int list_item_uri_beacon =                               0x7f030022;
    public static final int notification_media_action =                          0x7f030023;
    public static final int notification_media_cancel_action =                    0x7f030024;
    public static final int notification_template_big_media =                     0x7f030025;
    public static final int notification_template_big_media_narrow =               0x7f030026;
    public static final int notification_template_lines =                        0x7f030027;
    public static final int notification_template_media =                        0x7f030028;
    public static final int notification_template_part_chronometer =               0x7f030029;
    public static final int notification_template_part_time =                      0x7f03002a;
    public static final int select_dialog_item_material =                        0x7f03002f;
    public static final int select_dialog_multichoice_material =                   0x7f030030;
    public static final int select_dialog_singlechoice_material =                  0x7f030031;
    /**
     * Highest value in the table is 0x7f030032; the 42 entries cover only part of the range from
     * 0x7f030000 up to here.
     */
    public static final int support_simple_spinner_dropdown_item =                 0x7f030032;
}
