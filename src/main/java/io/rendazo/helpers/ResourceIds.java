/*
 * Holds a fixed table of int identifiers, one public static final constant per named entry, for
 * lookups and comparisons elsewhere. Because each value is a compile-time constant, the compiler
 * inlines it into every reader, and the values can serve as case labels in a switch. Changing a
 * number therefore needs a rebuild of every class that uses it. Entries are listed in name order
 * rather than value order, so the numbers jump around. No state or methods are defined.
 */
package io.rendazo.helpers;

public final class ResourceIds {

    /**
     * All 106 values share the upper half 0x7f0d, and the lower half runs from 0x0000 to 0x0078.
     * None repeats, so a value maps back to exactly one name. Keep it that way when adding an
     * entry: two equal values could not both be case labels in one switch, and lookups by value
     * would become ambiguous.
     */
    public static final int action0 =                            0x7f0d006c;
    public static final int action_bar =                         0x7f0d004d;
    /**
     * This is the lowest value in the table, 0x7f0d0000, even though it appears third in name
     * order.
     */
    public static final int action_bar_activity_content =        0x7f0d0000;
    public static final int action_bar_container =               0x7f0d004c;
    public static final int action_bar_root =                    0x7f0d0048;
    public static final int action_bar_spinner =                 0x7f0d0001;
    public static final int action_bar_subtitle =                0x7f0d002e;
    public static final int action_bar_title =                   0x7f0d002d;
    public static final int action_context_bar =                 0x7f0d004e;
    public static final int action_divider =                     0x7f0d0070;
    public static final int action_menu_divider =                0x7f0d0002;
    public static final int action_menu_presenter =              0x7f0d0003;
    public static final int action_mode_bar =                    0x7f0d004a;
    public static final int action_mode_bar_stub =               0x7f0d0049;
    public static final int action_mode_close_button =           0x7f0d002f;
    public static final int activity_chooser_view_content =      0x7f0d0030;
    public static final int alertTitle =                         0x7f0d003c;
    /**
     * From here 0x7f0d0021 to 0x7f0d0025 form a run (always, collapseActionView, ifRoom, never,
     * withText); 0x7f0d001c to 0x7f0d0020 below it are not used by any entry.
     */
    public static final int always =                             0x7f0d0021;
    public static final int beginning =                          0x7f0d0019;
    public static final int buttonPanel =                        0x7f0d0037;
    public static final int cancel_action =                      0x7f0d006d;
    public static final int checkbox =                           0x7f0d0045;
    public static final int chronometer =                        0x7f0d0073;
    public static final int collapseActionView =                 0x7f0d0022;
    public static final int content =                            0x7f0d005c;
    public static final int contentPanel =                       0x7f0d003d;
    public static final int custom =                             0x7f0d0043;
    public static final int customPanel =                        0x7f0d0042;
    public static final int decor_content_parent =               0x7f0d004b;
    public static final int default_activity_button =            0x7f0d0033;
    public static final int disableHome =                        0x7f0d000d;
    public static final int edit_query =                         0x7f0d004f;
    public static final int end =                                0x7f0d001a;
    /**
     * This is the highest value in the table, 0x7f0d0078.
     */
    public static final int end_padder =                         0x7f0d0078;
    public static final int expand_activities_button =           0x7f0d0031;
    public static final int expanded_menu =                      0x7f0d0044;
    public static final int groupDetails =                       0x7f0d0065;
    public static final int home =                               0x7f0d0004;
    public static final int homeAsUp =                           0x7f0d000e;
    public static final int icon =                               0x7f0d0035;
    public static final int ifRoom =                             0x7f0d0023;
    public static final int image =                              0x7f0d0032;
    public static final int imgArrow =                           0x7f0d0064;
    public static final int info =                               0x7f0d0077;
    public static final int item_touch_helper_previous_elevation = 0x7f0d0005;
    public static final int line1 =                              0x7f0d0071;
    public static final int line3 =                              0x7f0d0075;
    public static final int listMode =                           0x7f0d000a;
    public static final int list_item =                          0x7f0d0034;
    public static final int media_actions =                      0x7f0d006f;
    /**
     * middle takes 0x7f0d001b, the last of the unbroken run that starts at 0x7f0d0000.
     */
    public static final int middle =                             0x7f0d001b;
    public static final int multiply =                           0x7f0d0014;
    public static final int never =                              0x7f0d0024;
    public static final int none =                               0x7f0d000f;
    public static final int normal =                             0x7f0d000b;
    public static final int parentPanel =                        0x7f0d0039;
    public static final int progress_circular =                  0x7f0d0006;
    public static final int progress_horizontal =                0x7f0d0007;
    public static final int radio =                              0x7f0d0047;
    /**
     * recycler at 0x7f0d005f sits between two gaps: 0x7f0d005e below it and 0x7f0d0060 to
     * 0x7f0d0062 above it are unused. The next value, 0x7f0d0063, belongs to txtIdentifiersQuick.
     */
    public static final int recycler =                           0x7f0d005f;
    public static final int screen =                             0x7f0d0015;
    public static final int scrollIndicatorDown =                0x7f0d0041;
    public static final int scrollIndicatorUp =                  0x7f0d003e;
    public static final int scrollView =                         0x7f0d003f;
    public static final int search_badge =                       0x7f0d0051;
    public static final int search_bar =                         0x7f0d0050;
    public static final int search_button =                      0x7f0d0052;
    public static final int search_close_btn =                   0x7f0d0057;
    public static final int search_edit_frame =                  0x7f0d0053;
    public static final int search_go_btn =                      0x7f0d0059;
    public static final int search_mag_icon =                    0x7f0d0054;
    public static final int search_plate =                       0x7f0d0055;
    public static final int search_src_text =                    0x7f0d0056;
    public static final int search_voice_btn =                   0x7f0d005a;
    public static final int select_dialog_listview =             0x7f0d005b;
    public static final int shortcut =                           0x7f0d0046;
    /**
     * showCustom, showHome, showTitle and useLogo take 0x7f0d0010 to 0x7f0d0013 in that order,
     * continuing from none at 0x7f0d000f.
     */
    public static final int showCustom =                         0x7f0d0010;
    public static final int showHome =                           0x7f0d0011;
    public static final int showTitle =                          0x7f0d0012;
    public static final int spacer =                             0x7f0d0038;
    public static final int split_action_bar =                   0x7f0d0008;
    /**
     * src_atop, src_in and src_over hold the consecutive values 0x7f0d0016 to 0x7f0d0018, directly
     * after screen at 0x7f0d0015.
     */
    public static final int src_atop =                           0x7f0d0016;
    public static final int src_in =                             0x7f0d0017;
    public static final int src_over =                           0x7f0d0018;
    public static final int status_bar_latest_event_content =    0x7f0d006e;
    public static final int submit_area =                        0x7f0d0058;
    public static final int tabMode =                            0x7f0d000c;
    public static final int text =                               0x7f0d0076;
    public static final int text2 =                              0x7f0d0074;
    public static final int textSpacerNoButtons =                0x7f0d0040;
    public static final int time =                               0x7f0d0072;
    public static final int title =                              0x7f0d0036;
    public static final int title_template =                     0x7f0d003b;
    public static final int toolbar =                            0x7f0d005d;
    public static final int topPanel =                           0x7f0d003a;
    /**
     * Values 0x7f0d0063 to 0x7f0d006b are taken by the txt-prefixed names together with imgArrow
     * and groupDetails. From 0x7f0d006c up to 0x7f0d0078 the values go to a separate set that
     * starts with action0.
     */
    public static final int txtAddr =                            0x7f0d0068;
    public static final int txtIdentifiersFull =                 0x7f0d0066;
    public static final int txtIdentifiersQuick =                0x7f0d0063;
    public static final int txtLastUpdate =                      0x7f0d006a;
    public static final int txtRssi =                            0x7f0d0067;
    public static final int txtURL =                             0x7f0d006b;
    public static final int txtUUID =                            0x7f0d0069;
    public static final int up =                                 0x7f0d0009;
    public static final int useLogo =                            0x7f0d0013;
    public static final int withText =                           0x7f0d0025;
    /**
     * wrap_content at 0x7f0d002c follows a gap of 0x7f0d0026 to 0x7f0d002b after withText; from
     * 0x7f0d002c up to 0x7f0d005d the values are unbroken.
     */
    public static final int wrap_content =                       0x7f0d002c;
}
