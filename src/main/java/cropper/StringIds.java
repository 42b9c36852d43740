/*
 * Holds Android string resource ids as int constants, so code in the cropper package can name them
 * without the app's R class. Each value must equal the id the app's resources assign to that
 * string; if the ids shift and these do not follow, lookups return a different string or throw
 * Resources.NotFoundException. Constants given inline are compile-time constants, and their values
 * are copied into the classes that read them. The three assigned in the static block are not, so
 * they are read at run time and cannot serve as switch case labels.
 */
package cropper;

/**
 *  String ids.
 */

public final class StringIds {


    /**
     * Inline constants are copied into using classes when those compile, so after a change here
     * those classes must be recompiled.
     */
    public final static int abc_action_bar_home_description = 2131820545;
    public final static int abc_action_bar_up_description = 2131820546;
    public final static int abc_action_menu_overflow_description = 2131820547;
    public final static int abc_action_mode_done = 2131820548;
    public final static int abc_activity_chooser_view_see_all = 2131820549;
    public final static int abc_activitychooserview_choose_application = 2131820550;
    public final static int abc_capital_off = 2131820551;
    public final static int abc_capital_on = 2131820552;
    public final static int abc_menu_alt_shortcut_label = 2131820553;
    public final static int abc_menu_ctrl_shortcut_label = 2131820554;
    public final static int abc_menu_delete_shortcut_label = 2131820555;
    public final static int abc_menu_enter_shortcut_label = 2131820556;
    public final static int abc_menu_function_shortcut_label = 2131820557;
    public final static int abc_menu_meta_shortcut_label = 2131820558;
    public final static int abc_menu_shift_shortcut_label = 2131820559;
    public final static int abc_menu_space_shortcut_label = 2131820560;
    public final static int abc_menu_sym_shortcut_label = 2131820561;
    public final static int abc_prepend_shortcut_label = 2131820562;
    public final static int abc_search_hint = 2131820563;
    public final static int abc_searchview_description_clear = 2131820564;
    public final static int abc_searchview_description_query = 2131820565;
    public final static int abc_searchview_description_search = 2131820566;
    public final static int abc_searchview_description_submit = 2131820567;
    public final static int abc_searchview_description_voice = 2131820568;
    public final static int abc_shareactionprovider_share_with = 2131820569;
    public final static int abc_shareactionprovider_share_with_application = 2131820570;
    public final static int abc_toolbar_collapse_description = 2131820571;
    /**
     * These two ids lie apart from the block above, so each id has to be checked against the
     * resources on its own.
     */
    public final static int search_menu_title = 2131820807;
    public final static int status_bar_notification_info_overflow = 2131820817;

    /**
     * Blank finals: Java requires each to be assigned exactly once, which the static block below
     * does.
     */
    public static final int crop_image_activity_no_permissions;
    public static final int pick_image_intent_chooser_title;
    public static final int crop_image_activity_title;

    // Crop menu
    public static final int crop_image_menu_crop            = 2131820619;
    /**
     * The crop menu string ids are not in the same order as their names: flip falls between crop
     * and rotate.
     */
    public static final int crop_image_menu_rotate_left     = 2131820623;
    public static final int crop_image_menu_rotate_right    = 2131820624;
    public static final int crop_image_menu_flip            = 2131820620;
    public static final int crop_image_menu_flip_horizontally = 2131820621;
    public static final int crop_image_menu_flip_vertically = 2131820622;



    static {

        // These run once, when the class is first initialized, before any code can read the
        // fields.
        pick_image_intent_chooser_title         = 2131820792;
        crop_image_activity_title               = 2131820618;
        crop_image_activity_no_permissions      = 2131820617;

    }

}
