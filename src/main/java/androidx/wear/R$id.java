/*
 * Assigns each of 533 names a distinct int constant, with values one apart running from 2131230720
 * up to 2131231252 in the lexicographic order of the names. A value is therefore that base plus
 * the name's zero-based position in the sorted list. The class has no methods and no instance
 * state, and its public static final fields can only be read. Because every field is a
 * compile-time constant, javac copies the value into each class that names it, so a changed value
 * here reaches those classes only once they are recompiled. Numbered families of names are ordered
 * as strings, not as numbers, and only some of them form runs that can be stepped through by
 * adding one.
 */
package androidx.wear;

/**
 * Declared final, so it cannot be subclassed. No constructor is written, so Java supplies a public
 * no-argument one, but an instance would carry nothing because every member is static.
 */
public final class R$id {
    /**
     * First and lowest value. Each later field is exactly one more than the field above it, so all
     * values are distinct and each equals 2131230720 plus the field's index counted from zero. As
     * constant expressions these fields can serve as case labels in a switch over an int, and a
     * repeated value there would be rejected at compile time.
     */
    public static final int accessibility_action_clickable_span = 2131230720;
    /**
     * The 32 numbered action names sort as strings, so suffix 10 follows suffix 1. For example,
     * accessibility_custom_action_0 plus 2 gives 2131230723, which is the value of _10 and not of
     * _2. Reaching an entry by adding its number to _0 therefore works only for 0 and 1.
     */
    public static final int accessibility_custom_action_0 = 2131230721;
    public static final int accessibility_custom_action_1 = 2131230722;
    public static final int accessibility_custom_action_10 = 2131230723;
    public static final int accessibility_custom_action_11 = 2131230724;
    public static final int accessibility_custom_action_12 = 2131230725;
    public static final int accessibility_custom_action_13 = 2131230726;
    public static final int accessibility_custom_action_14 = 2131230727;
    public static final int accessibility_custom_action_15 = 2131230728;
    public static final int accessibility_custom_action_16 = 2131230729;
    public static final int accessibility_custom_action_17 = 2131230730;
    public static final int accessibility_custom_action_18 = 2131230731;
    public static final int accessibility_custom_action_19 = 2131230732;
    /**
     * _2 sits at 2131230733, twelve above _0, because the ten names _10 to _19 sort before it. The
     * same string order puts _3 right after _29 and _4 right after _31.
     */
    public static final int accessibility_custom_action_2 = 2131230733;
    public static final int accessibility_custom_action_20 = 2131230734;
    public static final int accessibility_custom_action_21 = 2131230735;
    public static final int accessibility_custom_action_22 = 2131230736;
    public static final int accessibility_custom_action_23 = 2131230737;
    public static final int accessibility_custom_action_24 = 2131230738;
    public static final int accessibility_custom_action_25 = 2131230739;
    public static final int accessibility_custom_action_26 = 2131230740;
    public static final int accessibility_custom_action_27 = 2131230741;
    public static final int accessibility_custom_action_28 = 2131230742;
    public static final int accessibility_custom_action_29 = 2131230743;
    public static final int accessibility_custom_action_3 = 2131230744;
    public static final int accessibility_custom_action_30 = 2131230745;
    public static final int accessibility_custom_action_31 = 2131230746;
    public static final int accessibility_custom_action_4 = 2131230747;
    public static final int accessibility_custom_action_5 = 2131230748;
    public static final int accessibility_custom_action_6 = 2131230749;
    public static final int accessibility_custom_action_7 = 2131230750;
    public static final int accessibility_custom_action_8 = 2131230751;
    /**
     * _9 closes the family at 2131230752. The 32 action values fill the unbroken range 2131230721
     * to 2131230752 as a set, even though their order inside it follows the name strings.
     */
    public static final int accessibility_custom_action_9 = 2131230752;
    /**
     * action_container (2131230753) follows the accessibility block with no gap. Inserting a name
     * anywhere earlier in the sorted list while keeping the one-apart rule would raise every later
     * value by one, and that change reaches other classes only when they are recompiled.
     */
    public static final int action_container = 2131230753;
    public static final int action_divider = 2131230754;
    public static final int action_image = 2131230755;
    public static final int action_list = 2131230756;
    public static final int action_text = 2131230757;
    public static final int actions = 2131230758;
    public static final int adjust_height = 2131230759;
    public static final int adjust_width = 2131230760;
    public static final int all = 2131230761;
    public static final int altitude_text = 2131230762;
    public static final int ambient_view = 2131230763;
    public static final int anim_image = 2131230764;
    public static final int anim_image_shadow = 2131230765;
    public static final int anim_progress = 2131230766;
    /**
     * The ascent_ names group by their second word in character order: ascent_edit first, then the
     * interval triple at 2131230768 to 2131230770, then three limit triples, then ascent_title,
     * since 'e' < 'i' < 'l' < 't'.
     */
    public static final int ascent_edit = 2131230767;
    public static final int ascent_interval_edit = 2131230768;
    public static final int ascent_interval_text = 2131230769;
    public static final int ascent_interval_unit = 2131230770;
    /**
     * Each limit has an edit, a text and a unit field in that order, three apart per limit:
     * ascent_limit1_edit is 2131230771, ascent_limit2_edit is 2131230774 and ascent_limit3_edit is
     * 2131230777. Each unit field is its edit field plus 2, for example 2131230773 for limit1.
     */
    public static final int ascent_limit1_edit = 2131230771;
    public static final int ascent_limit1_text = 2131230772;
    public static final int ascent_limit1_unit = 2131230773;
    public static final int ascent_limit2_edit = 2131230774;
    public static final int ascent_limit2_text = 2131230775;
    public static final int ascent_limit2_unit = 2131230776;
    public static final int ascent_limit3_edit = 2131230777;
    public static final int ascent_limit3_text = 2131230778;
    public static final int ascent_limit3_unit = 2131230779;
    public static final int ascent_title = 2131230780;
    public static final int async = 2131230781;
    public static final int athlete_expires = 2131230782;
    public static final int athlete_name = 2131230783;
    public static final int athlete_text = 2131230784;
    public static final int auto = 2131230785;
    public static final int auto_lap_title = 2131230786;
    public static final int auto_rec_check = 2131230787;
    public static final int auto_rec_text = 2131230788;
    public static final int auto_rec_title = 2131230789;
    public static final int bar_chart1 = 2131230790;
    public static final int bar_chart2 = 2131230791;
    public static final int baro_check = 2131230792;
    public static final int birth_edit = 2131230793;
    public static final int birth_text = 2131230794;
    public static final int black_layout = 2131230795;
    public static final int blocking = 2131230796;
    public static final int bottom = 2131230797;
    public static final int bottom_line = 2131230798;
    public static final int build_time = 2131230799;
    public static final int butt = 2131230800;
    /**
     * button1 to button4 take 2131230801 to 2131230804, and button_1 to button_3 follow at
     * 2131230805 to 2131230807 because the digit '1' sorts before the underscore. The two families
     * hold different values for the same number, so button2 (2131230802) and button_2 (2131230806)
     * are not interchangeable.
     */
    public static final int button1 = 2131230801;
    public static final int button2 = 2131230802;
    public static final int button3 = 2131230803;
    public static final int button4 = 2131230804;
    public static final int button_1 = 2131230805;
    public static final int button_2 = 2131230806;
    public static final int button_3 = 2131230807;
    public static final int button_back = 2131230808;
    public static final int button_bookmarks = 2131230809;
    public static final int button_cancel = 2131230810;
    public static final int button_download = 2131230811;
    public static final int button_home = 2131230812;
    public static final int button_left = 2131230813;
    public static final int button_line = 2131230814;
    public static final int button_lock = 2131230815;
    public static final int button_login1 = 2131230816;
    public static final int button_login2 = 2131230817;
    public static final int button_login2a = 2131230818;
    public static final int button_manage = 2131230819;
    public static final int button_menu = 2131230820;
    public static final int button_mode = 2131230821;
    public static final int button_ok = 2131230822;
    public static final int button_rain = 2131230823;
    public static final int button_reload = 2131230824;
    public static final int button_reset = 2131230825;
    public static final int button_right = 2131230826;
    public static final int button_sat = 2131230827;
    public static final int button_search = 2131230828;
    public static final int button_select = 2131230829;
    public static final int button_srtm3 = 2131230830;
    public static final int button_start = 2131230831;
    public static final int button_zoom_fit = 2131230832;
    public static final int button_zoom_in = 2131230833;
    public static final int button_zoom_out = 2131230834;
    public static final int center = 2131230835;
    public static final int chart_title = 2131230836;
    public static final int chart_title1_left = 2131230837;
    public static final int chart_title1_right = 2131230838;
    public static final int chart_title2_left = 2131230839;
    public static final int chart_title2_right = 2131230840;
    public static final int chart_title_button = 2131230841;
    /**
     * chart_view, chart_view1 and chart_view2 are 2131230842, 2131230843 and 2131230844, so the
     * unnumbered name sits where an index zero would when stepping by one.
     */
    public static final int chart_view = 2131230842;
    public static final int chart_view1 = 2131230843;
    public static final int chart_view2 = 2131230844;
    /**
     * checkbox1 (2131230845) sorts ahead of the worded checkbox_ names because '1' < '_'. As a
     * result, checkbox1 plus 1 is checkbox_all (2131230846).
     */
    public static final int checkbox1 = 2131230845;
    public static final int checkbox_all = 2131230846;
    public static final int checkbox_calibration_points = 2131230847;
    public static final int checkbox_external_sd = 2131230848;
    public static final int checkbox_help = 2131230849;
    public static final int checkbox_kb = 2131230850;
    public static final int checkbox_km = 2131230851;
    public static final int checkbox_live = 2131230852;
    public static final int checkbox_map = 2131230853;
    public static final int checkbox_mo = 2131230854;
    public static final int checkbox_sat = 2131230855;
    public static final int checkbox_signals_enabled = 2131230856;
    public static final int checkbox_srtm3 = 2131230857;
    public static final int checkbox_visible = 2131230858;
    public static final int checkbox_waypoint = 2131230859;
    public static final int checkbox_wp = 2131230860;
    /**
     * choice1 to choice4 form a contiguous run from 2131230861 to 2131230864, so choiceN equals
     * choice1 + N - 1 for N from 1 to 4. For example, N = 3 gives 2131230863.
     */
    public static final int choice1 = 2131230861;
    public static final int choice2 = 2131230862;
    public static final int choice3 = 2131230863;
    public static final int choice4 = 2131230864;
    public static final int chronometer = 2131230865;
    public static final int color_black = 2131230866;
    public static final int color_blue = 2131230867;
    public static final int color_green = 2131230868;
    public static final int color_grey = 2131230869;
    public static final int color_red = 2131230870;
    public static final int color_white = 2131230871;
    public static final int colors = 2131230872;
    public static final int connect_button = 2131230873;
    public static final int connection_state = 2131230874;
    public static final int cover_black = 2131230875;
    public static final int dark = 2131230876;
    public static final int data_fields = 2131230877;
    public static final int data_layout = 2131230878;
    public static final int data_value = 2131230879;
    /**
     * data_view0 to data_view6 run from 2131230880 to 2131230886, so data_view0 + i gives the
     * field with suffix i for i from 0 to 6. At i = 7 the sum is 2131230887, which is data_views,
     * so any stepping over this family has to stop at 6.
     */
    public static final int data_view0 = 2131230880;
    public static final int data_view1 = 2131230881;
    public static final int data_view2 = 2131230882;
    public static final int data_view3 = 2131230883;
    public static final int data_view4 = 2131230884;
    public static final int data_view5 = 2131230885;
    public static final int data_view6 = 2131230886;
    public static final int data_views = 2131230887;
    public static final int description_edit = 2131230888;
    public static final int description_title = 2131230889;
    public static final int developer_text = 2131230890;
    public static final int device_address = 2131230891;
    public static final int dialog_button = 2131230892;
    public static final int dialog_style_text = 2131230893;
    /**
     * dist_edit, the dist_interval edit, text and unit triple, and dist_title fill one block from
     * 2131230894 to 2131230898, because 'e' < 'i' < 't' after the shared prefix.
     */
    public static final int dist_edit = 2131230894;
    public static final int dist_interval_edit = 2131230895;
    public static final int dist_interval_text = 2131230896;
    public static final int dist_interval_unit = 2131230897;
    public static final int dist_title = 2131230898;
    /**
     * edit1 to edit7 are contiguous at 2131230899 to 2131230905, and edit1 plus 7 lands on
     * edit_altitude (2131230906) rather than on another numbered edit field.
     */
    public static final int edit1 = 2131230899;
    public static final int edit2 = 2131230900;
    public static final int edit3 = 2131230901;
    public static final int edit4 = 2131230902;
    public static final int edit5 = 2131230903;
    public static final int edit6 = 2131230904;
    public static final int edit7 = 2131230905;
    public static final int edit_altitude = 2131230906;
    public static final int edit_cali_dist = 2131230907;
    public static final int edit_city = 2131230908;
    public static final int edit_filter = 2131230909;
    public static final int edit_latitude = 2131230910;
    public static final int edit_line = 2131230911;
    public static final int edit_longitude = 2131230912;
    public static final int edit_name = 2131230913;
    public static final int edit_street = 2131230914;
    public static final int end = 2131230915;
    public static final int events_spinner = 2131230916;
    public static final int field_num_picker = 2131230917;
    public static final int filter_text = 2131230918;
    /**
     * footer_button1 to footer_button3 take 2131230919 to 2131230921, and footer_button1 plus 3 is
     * footer_image (2131230922).
     */
    public static final int footer_button1 = 2131230919;
    public static final int footer_button2 = 2131230920;
    public static final int footer_button3 = 2131230921;
    public static final int footer_image = 2131230922;
    public static final int footer_left = 2131230923;
    public static final int footer_right = 2131230924;
    public static final int forever = 2131230925;
    public static final int format_but1 = 2131230926;
    public static final int format_but2 = 2131230927;
    public static final int format_group = 2131230928;
    public static final int fragment_container_view_tag = 2131230929;
    public static final int gatt_services_list = 2131230930;
    /**
     * header_button1 to header_button4 take 2131230931 to 2131230934, and header_button1 plus 4 is
     * header_line (2131230935).
     */
    public static final int header_button1 = 2131230931;
    public static final int header_button2 = 2131230932;
    public static final int header_button3 = 2131230933;
    public static final int header_button4 = 2131230934;
    public static final int header_line = 2131230935;
    public static final int height = 2131230936;
    public static final int height_edit = 2131230937;
    public static final int height_text = 2131230938;
    /**
     * hf_limit has edit, text and unit at 2131230939 to 2131230941. Each hr_ group has only edit
     * and text, so the hr_limit and hr_max groups start two apart, at 2131230942 and 2131230944.
     */
    public static final int hf_limit_edit = 2131230939;
    public static final int hf_limit_text = 2131230940;
    public static final int hf_limit_unit = 2131230941;
    public static final int hr_limit_edit = 2131230942;
    public static final int hr_limit_text = 2131230943;
    public static final int hr_max_edit = 2131230944;
    public static final int hr_max_text = 2131230945;
    public static final int icon = 2131230946;
    public static final int icon_group = 2131230947;
    public static final int icon_only = 2131230948;
    public static final int image_view = 2131230949;
    public static final int imageview01 = 2131230950;
    public static final int imperial = 2131230951;
    public static final int import_button1 = 2131230952;
    public static final int import_message = 2131230953;
    public static final int import_progress = 2131230954;
    public static final int info = 2131230955;
    public static final int inner = 2131230956;
    public static final int italic = 2131230957;
    public static final int item_touch_helper_previous_elevation = 2131230958;
    public static final int kb_picker = 2131230959;
    /**
     * Each key group pairs a spinner with a textview one above it: keyN_textview is keyN_spinner +
     * 1 for every N from 0 to 10. For N from 1 to 9, keyN_spinner equals 2131230962 + 2N. For
     * example, N = 4 gives 2131230970, which is key4_spinner.
     */
    public static final int key0_spinner = 2131230960;
    public static final int key0_textview = 2131230961;
    /**
     * key10_spinner (2131230962) falls between key0 and key1. Against key0 it loses at the first
     * digit ('1' > '0'). Against key1 it wins at the next character ('0' < '_'). This is what
     * breaks the 2N pattern for N = 0 and N = 10.
     */
    public static final int key10_spinner = 2131230962;
    public static final int key10_textview = 2131230963;
    public static final int key1_spinner = 2131230964;
    public static final int key1_textview = 2131230965;
    public static final int key2_spinner = 2131230966;
    public static final int key2_textview = 2131230967;
    public static final int key3_spinner = 2131230968;
    public static final int key3_textview = 2131230969;
    public static final int key4_spinner = 2131230970;
    public static final int key4_textview = 2131230971;
    public static final int key5_spinner = 2131230972;
    public static final int key5_textview = 2131230973;
    public static final int key6_spinner = 2131230974;
    public static final int key6_textview = 2131230975;
    public static final int key7_spinner = 2131230976;
    public static final int key7_textview = 2131230977;
    public static final int key8_spinner = 2131230978;
    public static final int key8_textview = 2131230979;
    public static final int key9_spinner = 2131230980;
    public static final int key9_textview = 2131230981;
    public static final int km_picker = 2131230982;
    /**
     * The label groups have uneven sizes. label1 has button, edit and title at 2131230983 to
     * 2131230985, while label2 and label3 each have only button and edit. So label1_button to
     * label2_button is a step of 3, but label2_button to label3_button is a step of 2.
     */
    public static final int label1_button = 2131230983;
    public static final int label1_edit = 2131230984;
    public static final int label1_title = 2131230985;
    public static final int label2_button = 2131230986;
    public static final int label2_edit = 2131230987;
    public static final int label3_button = 2131230988;
    public static final int label3_edit = 2131230989;
    public static final int label_title = 2131230990;
    public static final int lap_diagonal = 2131230991;
    public static final int lap_dist_check = 2131230992;
    public static final int lap_dist_seekbar = 2131230993;
    public static final int lap_dist_textview = 2131230994;
    public static final int lap_time_check = 2131230995;
    public static final int lap_time_seekbar = 2131230996;
    public static final int lap_time_textview = 2131230997;
    public static final int layout = 2131230998;
    public static final int layout_account1 = 2131230999;
    public static final int layout_debug = 2131231000;
    /**
     * layout_line0 to layout_line2 take 2131231001 to 2131231003, so layout_line0 + i gives suffix
     * i for i from 0 to 2.
     */
    public static final int layout_line0 = 2131231001;
    public static final int layout_line1 = 2131231002;
    public static final int layout_line2 = 2131231003;
    public static final int left = 2131231004;
    public static final int light = 2131231005;
    public static final int line1 = 2131231006;
    public static final int line3 = 2131231007;
    public static final int line_chart = 2131231008;
    public static final int list = 2131231009;
    public static final int lunch = 2131231010;
    public static final int main_layout = 2131231011;
    public static final int map_layout = 2131231012;
    public static final int map_linear_layout = 2131231013;
    public static final int map_type = 2131231014;
    public static final int menu = 2131231015;
    public static final int menu_about = 2131231016;
    public static final int menu_altitude = 2131231017;
    public static final int menu_anchor = 2131231018;
    public static final int menu_bookmarks = 2131231019;
    public static final int menu_checkall = 2131231020;
    public static final int menu_config = 2131231021;
    public static final int menu_connect = 2131231022;
    public static final int menu_crash_report = 2131231023;
    public static final int menu_disconnect = 2131231024;
    public static final int menu_exit = 2131231025;
    public static final int menu_google = 2131231026;
    public static final int menu_home_location = 2131231027;
    public static final int menu_log = 2131231028;
    public static final int menu_refresh = 2131231029;
    public static final int menu_reload = 2131231030;
    public static final int menu_style_text = 2131231031;
    public static final int menu_tracks = 2131231032;
    public static final int menu_uncheckall = 2131231033;
    public static final int menu_waypoints = 2131231034;
    public static final int menu_www = 2131231035;
    public static final int metric = 2131231036;
    public static final int month_picker = 2131231037;
    /**
     * The capital P in multiPage and singlePage does not affect where they sort, because each
     * string already differs from its neighbours at an earlier lowercase letter. For example,
     * multiPage follows month_picker since 'u' > 'o'.
     */
    public static final int multiPage = 2131231038;
    public static final int name_edit = 2131231039;
    public static final int name_title = 2131231040;
    public static final int new_passwd_edit = 2131231041;
    public static final int new_passwd_text = 2131231042;
    public static final int none = 2131231043;
    public static final int normal = 2131231044;
    public static final int notification_background = 2131231045;
    public static final int notification_button = 2131231046;
    public static final int notification_icon_left = 2131231047;
    public static final int notification_icon_right = 2131231048;
    public static final int notification_image = 2131231049;
    public static final int notification_main = 2131231050;
    public static final int notification_main_column = 2131231051;
    public static final int notification_main_column_container = 2131231052;
    public static final int notification_text = 2131231053;
    public static final int notification_text1 = 2131231054;
    public static final int notification_text2 = 2131231055;
    public static final int notification_title = 2131231056;
    public static final int off = 2131231057;
    public static final int old_passwd_edit = 2131231058;
    public static final int old_passwd_text = 2131231059;
    public static final int on = 2131231060;
    public static final int outer = 2131231061;
    public static final int point_width_bar = 2131231062;
    public static final int point_width_text = 2131231063;
    public static final int program_title = 2131231064;
    public static final int progress = 2131231065;
    public static final int progress01 = 2131231066;
    public static final int progress_bar = 2131231067;
    public static final int progress_sensor = 2131231068;
    public static final int progress_spinner = 2131231069;
    public static final int progress_text = 2131231070;
    public static final int progress_value = 2131231071;
    public static final int progress_web = 2131231072;
    public static final int pwd1_edit = 2131231073;
    public static final int pwd1_text = 2131231074;
    public static final int pwd2_edit = 2131231075;
    public static final int pwd2_text = 2131231076;
    public static final int pwd_button = 2131231077;
    public static final int pwd_edit = 2131231078;
    public static final int pwd_msg = 2131231079;
    public static final int pwd_text = 2131231080;
    public static final int radio1 = 2131231081;
    public static final int radio_button1 = 2131231082;
    public static final int radio_button2 = 2131231083;
    /**
     * radio_colors1 to radio_colors3 take 2131231084 to 2131231086. radio_group follows directly
     * at 2131231087, so radio_colors1 plus 3 is a radio_group value and not a color.
     */
    public static final int radio_colors1 = 2131231084;
    public static final int radio_colors2 = 2131231085;
    public static final int radio_colors3 = 2131231086;
    public static final int radio_group = 2131231087;
    public static final int radio_group1 = 2131231088;
    public static final int radio_group3 = 2131231089;
    public static final int radio_group4 = 2131231090;
    public static final int radio_group_dialog_style = 2131231091;
    public static final int radio_group_menu_style = 2131231092;
    public static final int radio_group_srtm3 = 2131231093;
    public static final int repeat_passwd_edit = 2131231094;
    public static final int repeat_passwd_text = 2131231095;
    public static final int right = 2131231096;
    public static final int right_icon = 2131231097;
    public static final int right_side = 2131231098;
    public static final int round = 2131231099;
    /**
     * scroll_view, scrollview and scrollview1 are three different values (2131231100, 2131231101,
     * 2131231102). Every field here has type int, so passing one of these where another was meant
     * compiles without any error or warning.
     */
    public static final int scroll_view = 2131231100;
    public static final int scrollview = 2131231101;
    public static final int scrollview1 = 2131231102;
    /**
     * Each sensor group runs battery, buttons, status, text and text_id, but the groups differ in
     * size. sensor1 spans 2131231103 to 2131231107 (five fields), while sensor2 spans 2131231108
     * to 2131231114 (seven fields). As a result, status sits 2 above battery for sensor1 but 4
     * above for sensor2.
     */
    public static final int sensor1_battery = 2131231103;
    public static final int sensor1_button1 = 2131231104;
    public static final int sensor1_status = 2131231105;
    public static final int sensor1_text = 2131231106;
    public static final int sensor1_text_id = 2131231107;
    public static final int sensor2_battery = 2131231108;
    public static final int sensor2_button1 = 2131231109;
    /**
     * The two extra sensor2 buttons push everything after them up by two. So sensor3_battery is
     * 2131231115, seven above sensor2_battery, while sensor4_battery at 2131231120 is only five
     * above sensor3_battery.
     */
    public static final int sensor2_button2 = 2131231110;
    public static final int sensor2_button3 = 2131231111;
    public static final int sensor2_status = 2131231112;
    public static final int sensor2_text = 2131231113;
    public static final int sensor2_text_id = 2131231114;
    public static final int sensor3_battery = 2131231115;
    public static final int sensor3_button1 = 2131231116;
    public static final int sensor3_status = 2131231117;
    public static final int sensor3_text = 2131231118;
    public static final int sensor3_text_id = 2131231119;
    public static final int sensor4_battery = 2131231120;
    public static final int sensor4_button1 = 2131231121;
    public static final int sensor4_status = 2131231122;
    public static final int sensor4_text = 2131231123;
    public static final int sensor4_text_id = 2131231124;
    public static final int server_text = 2131231125;
    public static final int service_text1 = 2131231126;
    public static final int service_text2 = 2131231127;
    public static final int service_text3 = 2131231128;
    public static final int singlePage = 2131231129;
    public static final int sounds_spinner = 2131231130;
    public static final int spinner = 2131231131;
    /**
     * splash_button0 to splash_button2 take 2131231132 to 2131231134. splash_button0 plus 3 is
     * splash_button_layout (2131231135), because '2' < '_'.
     */
    public static final int splash_button0 = 2131231132;
    public static final int splash_button1 = 2131231133;
    public static final int splash_button2 = 2131231134;
    public static final int splash_button_layout = 2131231135;
    public static final int splash_footer = 2131231136;
    public static final int splash_image = 2131231137;
    public static final int splash_layout = 2131231138;
    public static final int splash_progress_text = 2131231139;
    public static final int square = 2131231140;
    public static final int srtm3_check = 2131231141;
    public static final int standard = 2131231142;
    public static final int start = 2131231143;
    public static final int start_device = 2131231144;
    public static final int start_header = 2131231145;
    public static final int start_layout = 2131231146;
    /**
     * The thirteen tag_ names form one contiguous run from 2131231147 to 2131231159, ordered by
     * the word after tag_ rather than by any grouping of their meanings.
     */
    public static final int tag_accessibility_actions = 2131231147;
    public static final int tag_accessibility_clickable_spans = 2131231148;
    public static final int tag_accessibility_heading = 2131231149;
    public static final int tag_accessibility_pane_title = 2131231150;
    public static final int tag_on_apply_window_listener = 2131231151;
    public static final int tag_on_receive_content_listener = 2131231152;
    public static final int tag_on_receive_content_mime_types = 2131231153;
    public static final int tag_screen_reader_focusable = 2131231154;
    public static final int tag_state_description = 2131231155;
    public static final int tag_transition_group = 2131231156;
    public static final int tag_unhandled_key_event_manager = 2131231157;
    public static final int tag_unhandled_key_listeners = 2131231158;
    public static final int tag_window_insets_animation_callback = 2131231159;
    /**
     * text is 2131231160 and text1 to text7 follow at 2131231161 to 2131231167, so text + N gives
     * the field with suffix N for N from 1 to 7. text + 8 is text_account1 (2131231168).
     */
    public static final int text = 2131231160;
    public static final int text1 = 2131231161;
    public static final int text2 = 2131231162;
    public static final int text3 = 2131231163;
    public static final int text4 = 2131231164;
    public static final int text5 = 2131231165;
    public static final int text6 = 2131231166;
    public static final int text7 = 2131231167;
    public static final int text_account1 = 2131231168;
    public static final int text_account2 = 2131231169;
    public static final int text_address = 2131231170;
    public static final int text_altitude = 2131231171;
    public static final int text_cali_dist = 2131231172;
    public static final int text_city = 2131231173;
    public static final int text_elevation_data = 2131231174;
    public static final int text_filter = 2131231175;
    public static final int text_hard_buttons = 2131231176;
    public static final int text_latitude = 2131231177;
    public static final int text_longitude = 2131231178;
    public static final int text_name = 2131231179;
    public static final int text_shortcuts = 2131231180;
    public static final int text_soft_buttons = 2131231181;
    public static final int text_street = 2131231182;
    public static final int text_view1 = 2131231183;
    public static final int textview1 = 2131231184;
    public static final int tile_source_spinner = 2131231185;
    public static final int tiles_text = 2131231186;
    public static final int time = 2131231187;
    public static final int title = 2131231188;
    public static final int title_address = 2131231189;
    public static final int title_bar = 2131231190;
    public static final int title_help = 2131231191;
    /**
     * title_image1a to title_image1d take 2131231192 to 2131231195 in letter order, and
     * title_image1a plus 4 is title_image_lock (2131231196).
     */
    public static final int title_image1a = 2131231192;
    public static final int title_image1b = 2131231193;
    public static final int title_image1c = 2131231194;
    public static final int title_image1d = 2131231195;
    public static final int title_image_lock = 2131231196;
    public static final int title_menu_button = 2131231197;
    public static final int title_progress = 2131231198;
    public static final int title_text = 2131231199;
    public static final int top = 2131231200;
    public static final int track_list_text = 2131231201;
    public static final int track_map = 2131231202;
    public static final int track_text = 2131231203;
    public static final int track_width_bar = 2131231204;
    public static final int track_width_text = 2131231205;
    public static final int update_bytes = 2131231206;
    public static final int upload_checkbox1 = 2131231207;
    public static final int upload_checkbox2 = 2131231208;
    public static final int upload_title = 2131231209;
    public static final int user_edit = 2131231210;
    public static final int user_name = 2131231211;
    public static final int user_text = 2131231212;
    public static final int version_text = 2131231213;
    public static final int vertical_labels = 2131231214;
    public static final int view_minus = 2131231215;
    public static final int view_plus = 2131231216;
    public static final int view_text = 2131231217;
    public static final int view_tree_lifecycle_owner = 2131231218;
    public static final int viewpager = 2131231219;
    public static final int visible_removing_fragment_view_tag = 2131231220;
    public static final int volume_seekbar = 2131231221;
    public static final int volume_title = 2131231222;
    public static final int volume_value = 2131231223;
    public static final int wearable_support_confirmation_overlay_image = 2131231224;
    public static final int wearable_support_confirmation_overlay_message = 2131231225;
    public static final int wearable_support_overlay_confirmation = 2131231226;
    public static final int webview = 2131231227;
    public static final int weight_edit = 2131231228;
    public static final int weight_text = 2131231229;
    public static final int white_layout = 2131231230;
    public static final int wide = 2131231231;
    public static final int width = 2131231232;
    /**
     * Among the w names, the ws_ entries come last because 's' outranks the 'e', 'h' and 'i' that
     * follow 'w' in webview, weight_edit, white_layout, wide and width. Only xserver_text sorts
     * after them.
     */
    public static final int ws_action_drawer_expand_icon = 2131231233;
    public static final int ws_action_drawer_item_icon = 2131231234;
    public static final int ws_action_drawer_item_text = 2131231235;
    public static final int ws_action_drawer_peek_action_icon = 2131231236;
    public static final int ws_action_drawer_title = 2131231237;
    public static final int ws_drawer_view_peek_container = 2131231238;
    public static final int ws_drawer_view_peek_icon = 2131231239;
    /**
     * ws_nav_drawer_icon_0 to ws_nav_drawer_icon_6 take 2131231240 to 2131231246, so icon_0 + i
     * gives suffix i for i from 0 to 6. At i = 7 the sum reaches ws_nav_drawer_text (2131231247).
     */
    public static final int ws_nav_drawer_icon_0 = 2131231240;
    public static final int ws_nav_drawer_icon_1 = 2131231241;
    public static final int ws_nav_drawer_icon_2 = 2131231242;
    public static final int ws_nav_drawer_icon_3 = 2131231243;
    public static final int ws_nav_drawer_icon_4 = 2131231244;
    public static final int ws_nav_drawer_icon_5 = 2131231245;
    public static final int ws_nav_drawer_icon_6 = 2131231246;
    public static final int ws_nav_drawer_text = 2131231247;
    public static final int ws_navigation_drawer_item_icon = 2131231248;
    public static final int ws_navigation_drawer_item_text = 2131231249;
    public static final int ws_navigation_drawer_page_indicator = 2131231250;
    public static final int ws_navigation_drawer_view_pager = 2131231251;
    /**
     * Highest value and the last in sorted order, 532 above the first. Integer.MAX_VALUE is
     * 2147483647, which leaves 16252395 values of headroom above 2131231252. A name that sorts
     * after this one would take 2131231253 without disturbing any existing value.
     */
    public static final int xserver_text = 2131231252;
}
