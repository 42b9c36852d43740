/*
 * Holds Android view ids, as used with findViewById and menu item ids, as int constants for the
 * cropper package. Each value must match the id the app's resources assign to that name, or
 * lookups return null or a different view. Inline constants are compile-time constants that get
 * copied into the classes that read them, so changing one means recompiling its readers. The
 * fields set in the static block are read at run time instead, and cannot serve as switch case
 * labels.
 */
package cropper;

/**
 *  View ids.
 */
public final class ViewIds {

    /**
     * The inline ids run in ascending order by name, apart from gaps, which helps in spotting a
     * misplaced value.
     */
    public final static int action_bar = 2131296309;
    public final static int action_bar_activity_content = 2131296310;
    public final static int action_bar_container = 2131296311;
    public final static int action_bar_root = 2131296312;
    public final static int action_bar_spinner = 2131296313;
    public final static int action_bar_subtitle = 2131296314;
    public final static int action_bar_title = 2131296315;
    public final static int action_container = 2131296316;
    public final static int action_context_bar = 2131296317;
    public final static int action_divider = 2131296318;
    public final static int action_image = 2131296319;
    public final static int action_menu_divider = 2131296320;
    public final static int action_menu_presenter = 2131296321;
    public final static int action_mode_bar = 2131296322;
    public final static int action_mode_bar_stub = 2131296323;
    public final static int action_mode_close_button = 2131296324;
    public final static int action_text = 2131296325;
    public final static int actions = 2131296326;
    public final static int activity_chooser_view_content = 2131296327;
    public final static int add = 2131296333;
    public final static int alertTitle = 2131296338;
    public final static int async = 2131296346;
    public final static int blocking = 2131296357;
    public final static int bottom = 2131296358;
    public final static int buttonPanel = 2131296396;
    public final static int center = 2131296412;
    public final static int centerCrop = 2131296413;
    public final static int centerInside = 2131296414;
    public final static int checkbox = 2131296419;
    public final static int chronometer = 2131296429;
    public final static int content = 2131296440;
    public final static int contentPanel = 2131296441;
    public final static int custom = 2131296461;
    public final static int customPanel = 2131296462;
    public final static int decor_content_parent = 2131296468;
    public final static int default_activity_button = 2131296469;
    public final static int edit_query = 2131296495;
    public final static int end = 2131296502;
    public final static int expand_activities_button = 2131296508;
    public final static int expanded_menu = 2131296509;
    public final static int fitCenter = 2131296515;
    public final static int forever = 2131296520;
    public final static int group_divider = 2131296529;
    public final static int home = 2131296534;
    public final static int icon = 2131296537;
    public final static int icon_group = 2131296539;
    public final static int image = 2131296544;
    public final static int info = 2131296557;
    public final static int italic = 2131296560;
    public final static int left = 2131296575;
    public final static int line1 = 2131296578;
    public final static int line3 = 2131296579;
    public final static int listMode = 2131296581;
    public final static int list_item = 2131296582;
    public final static int message = 2131296621;
    public final static int multiply = 2131296654;
    public final static int none = 2131296659;
    public final static int normal = 2131296660;
    public final static int notification_background = 2131296661;
    public final static int notification_main_column = 2131296662;
    public final static int notification_main_column_container = 2131296663;
    public final static int off = 2131296665;
    public final static int on = 2131296666;
    public final static int onTouch = 2131296667;
    public final static int oval = 2131296670;
    public final static int parentPanel = 2131296674;
    public final static int progress_circular = 2131296686;
    public final static int progress_horizontal = 2131296687;
    public final static int radio = 2131296688;
    public final static int rectangle = 2131296690;
    public final static int right = 2131296696;
    public final static int right_icon = 2131296698;
    public final static int right_side = 2131296699;
    public final static int screen = 2131296711;
    public final static int scrollIndicatorDown = 2131296713;
    public final static int scrollIndicatorUp = 2131296714;
    public final static int scrollView = 2131296715;
    public final static int search_badge = 2131296717;
    public final static int search_bar = 2131296718;
    public final static int search_button = 2131296719;
    public final static int search_close_btn = 2131296720;
    public final static int search_edit_frame = 2131296721;
    public final static int search_go_btn = 2131296722;
    public final static int search_mag_icon = 2131296723;
    public final static int search_plate = 2131296724;
    public final static int search_src_text = 2131296725;
    public final static int search_voice_btn = 2131296726;
    public final static int select_dialog_listview = 2131296735;
    public final static int shortcut = 2131296740;
    public final static int spacer = 2131296760;
    public final static int split_action_bar = 2131296769;
    public final static int src_atop = 2131296773;
    public final static int src_in = 2131296774;
    public final static int src_over = 2131296775;
    public final static int start = 2131296777;
    public final static int submenuarrow = 2131296788;
    public final static int submit_area = 2131296789;
    public final static int tabMode = 2131296791;
    public final static int tag_transition_group = 2131296797;
    public final static int tag_unhandled_key_event_manager = 2131296798;
    public final static int tag_unhandled_key_listeners = 2131296799;
    public final static int text = 2131296804;
    public final static int text2 = 2131296805;
    public final static int textSpacerNoButtons = 2131296807;
    public final static int textSpacerNoTitle = 2131296808;
    public final static int time = 2131296820;
    public final static int title = 2131296821;
    public final static int titleDividerNoCustom = 2131296822;
    public final static int title_template = 2131296823;
    public final static int top = 2131296825;
    public final static int topPanel = 2131296827;
    public final static int uniform = 2131296880;
    public final static int up = 2131296882;
    public final static int wrap_content = 2131296895;

    /**
     * Blank finals, each assigned exactly once in the static block below.
     */
    public static final int CropProgressBar;
    public static final int ImageView_image;
    public static final int CropOverlayView;

    // Crop
    public static final int cropImageView;
    /**
     * These share their names with StringIds' crop menu constants but hold view and menu item ids,
     * not string ids, and have different values; using one class's constant in place of the
     * other's finds the wrong resource.
     */
    public static final int crop_image_menu_crop;
    public static final int crop_image_menu_rotate_left;
    public static final int crop_image_menu_rotate_right;
    public static final int crop_image_menu_flip;
    public static final int crop_image_menu_flip_horizontally;
    public static final int crop_image_menu_flip_vertically;

    static {

        // The static block runs once, when the class is first initialized, so every field is set
        // before any read.
        CropProgressBar     = 2131296261;
        ImageView_image     = 2131296263;
        CropOverlayView     = 2131296260;

        // Crop image
        cropImageView                   = 2131296454;
        crop_image_menu_crop            = 2131296455;
        crop_image_menu_rotate_left     = 2131296459;
        crop_image_menu_rotate_right    = 2131296460;
        crop_image_menu_flip            = 2131296456;
        crop_image_menu_flip_horizontally = 2131296457;
        crop_image_menu_flip_vertically = 2131296458;

    }
}
