/*
 * A frame layout that reads a large set of styled XML attributes into one navigation-drawer model
 * object and paints a background drawable into the strips covered by system-window insets. Every
 * constructor funnels into init, which fills the model, resolves font names through getFont and
 * switches drawing off. When fitSystemWindows delivers insets, it copies them, turns drawing back
 * on only if a background drawable exists, schedules a redraw and tells an optional listener. draw
 * then pads the public recyclerView by those insets and fills the top, bottom, left and right
 * strips. Attaching and detaching register and clear the drawable's callback on this view.
 */
package com.belvara.xdesign;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.belvara.xdesign.models.XOOMNavigationDrawerModel;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.acontrols.XANDFrameLayout;

public class XNDFrameLayout extends XANDFrameLayout {

    /**
     * Listener told of each inset change; while null, no one is notified.
     */
    private OnInsetsCallback mOnInsetsCallback;
    /**
     * Copy of the most recent insets from fitSystemWindows. It stays null until the first call,
     * and draw skips all inset painting while it is null.
     */
    private Rect mInsets;
    /**
     * Reused for each of the four strips in draw, so no Rect is allocated per frame.
     */
    private Rect mTempRect = new Rect();
    /**
     * Public and assigned by outside code. draw calls setPadding on it whenever insets and a
     * background both exist, so it must be set before that point.
     */
    public RecyclerView recyclerView;
    /**
     * Holds every styled value read in init, for other code to use when laying out headers and
     * menu groups. It stays null if obtainStyledAttributes returns null.
     */
    public XOOMNavigationDrawerModel xndModel;

    /**
     * Each constructor passes its arguments straight to init. The two shorter forms use a default
     * style attribute of 0.
     */
    public XNDFrameLayout(final Context context) {
        super(context);
        init(context, null, 0);
    }

    public XNDFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public XNDFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Reads the XOOMNavigationDrawer styleable using the given default style attribute and no
     * default style resource. Any attribute left out of the XML keeps the fallback given in its
     * read call.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.XOOMNavigationDrawer, defStyleAttr, 0);

        // Guard before any model is built. If it returns here, xndModel remains null.
        if (a == null) return;

        xndModel = new XOOMNavigationDrawerModel();
        // Null when the attribute is unset. Whether this is null decides if fitSystemWindows
        // enables drawing and if draw paints the inset strips.
        xndModel.background = a.getDrawable(R.styleable.XOOMNavigationDrawer_xnd_background);

        //region HEADER A
        xndModel.header_a_height = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_height, 0));
        // Dimension reads return float pixels and are rounded to int for sizes and margins; for
        // example, 10.6px becomes 11 and 10.4px becomes 10. A missing attribute gives 0.
        xndModel.header_a_profile_icon_diameter = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_profile_icon_diameter, 0));
        xndModel.header_a_profile_margin_top = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_profile_margin_top, 0));
        xndModel.header_a_profile_margin_bottom = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_profile_margin_bottom, 0));
        xndModel.header_a_profile_margin_left = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_profile_margin_left, 0));
        xndModel.header_a_profile_margin_right = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_profile_margin_right, 0));
        // Text sizes are kept as unrounded float pixels, unlike the margins around them.
        xndModel.header_a_tutorial_message_size = a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_tutorial_message_size, 0);
        // A color left unset falls back to white here and in most color reads below.
        xndModel.header_a_tutorial_message_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_header_a_tutorial_message_color, Color.WHITE);
        // The attribute holds a font file name that getFont resolves from assets. The result is
        // null when the name is absent, empty or cannot be loaded, so whoever applies it needs a
        // fallback.
        xndModel.header_a_tutorial_message_font = getFont(context, a.getString(R.styleable.XOOMNavigationDrawer_xnd_header_a_tutorial_message_font));
        xndModel.header_a_tutorial_message_margin_top = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_tutorial_message_margin_top, 0));
        xndModel.header_a_tutorial_message_margin_bottom = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_tutorial_message_margin_bottom, 0));
        xndModel.header_a_tutorial_message_margin_left = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_tutorial_message_margin_left, 0));
        xndModel.header_a_tutorial_message_margin_right = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_tutorial_message_margin_right, 0));
        // getString gives null when the attribute is unset; no default text is applied.
        xndModel.header_a_tutorial_button_text = a.getString(R.styleable.XOOMNavigationDrawer_xnd_header_a_tutorial_button_text);
        xndModel.header_a_tutorial_button_width = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_tutorial_button_width, 0));
        xndModel.header_a_tutorial_button_height = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_tutorial_button_height, 0));
        xndModel.header_a_tutorial_button_margin_top = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_tutorial_button_margin_top, 0));
        xndModel.header_a_tutorial_button_margin_bottom = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_tutorial_button_margin_bottom, 0));
        xndModel.header_a_tutorial_button_margin_left = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_tutorial_button_margin_left, 0));
        xndModel.header_a_user_name_text_size = a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_user_name_text_size, 0);
        xndModel.header_a_user_name_text_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_header_a_user_name_text_color, Color.WHITE);
        xndModel.header_a_user_name_text_font = getFont(context, a.getString(R.styleable.XOOMNavigationDrawer_xnd_header_a_user_name_text_font));
        xndModel.header_a_user_email_text_size = a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_user_email_text_size, 0);
        xndModel.header_a_user_email_text_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_header_a_user_email_text_color, Color.WHITE);
        xndModel.header_a_user_email_text_font = getFont(context, a.getString(R.styleable.XOOMNavigationDrawer_xnd_header_a_user_email_text_font));
        xndModel.header_a_setting_margin_right = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_setting_margin_right, 0));
        xndModel.header_a_setting_size = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_setting_size, 0));

        xndModel.header_a_vehicle1_text_margin_left = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_vehicle1_text_margin_left, 0));
        xndModel.header_a_vehicle1_text_size = a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_vehicle1_text_size, 0);
        xndModel.header_a_vehicle1_text_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_header_a_vehicle1_text_color, Color.WHITE);
        xndModel.header_a_vehicle1_text_font = getFont(context, a.getString(R.styleable.XOOMNavigationDrawer_xnd_header_a_vehicle1_text_font));

        xndModel.header_a_vehicle2_text_margin_left = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_vehicle2_text_margin_left, 0));
        xndModel.header_a_vehicle2_text_size = a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_vehicle2_text_size, 0);
        xndModel.header_a_vehicle2_text_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_header_a_vehicle2_text_color, Color.WHITE);
        xndModel.header_a_vehicle2_text_font = getFont(context, a.getString(R.styleable.XOOMNavigationDrawer_xnd_header_a_vehicle2_text_font));

        xndModel.header_a_vehicle_icon_margin_right = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_vehicle_icon_margin_right, 0));
        // This icon size stays a float, while the other header A sizes are rounded.
        xndModel.header_a_vehicle_icon_size = a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_a_vehicle_icon_size, 0);
        //endregion

        //region HEADER B
        xndModel.header_b_height = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_b_height, 0));
        // Header B repeats header A's profile, user text and setting values, with its own height
        // but no tutorial or vehicle entries.
        xndModel.header_b_profile_icon_diameter = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_b_profile_icon_diameter, 0));
        xndModel.header_b_profile_margin_top = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_b_profile_margin_top, 0));
        xndModel.header_b_profile_margin_bottom = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_b_profile_margin_bottom, 0));
        xndModel.header_b_profile_margin_left = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_b_profile_margin_left, 0));
        xndModel.header_b_profile_margin_right = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_b_profile_margin_right, 0));
        xndModel.header_b_user_name_text_size = a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_b_user_name_text_size, 0);
        xndModel.header_b_user_name_text_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_header_b_user_name_text_color, Color.WHITE);
        xndModel.header_b_user_name_text_font = getFont(context, a.getString(R.styleable.XOOMNavigationDrawer_xnd_header_b_user_name_text_font));
        xndModel.header_b_user_email_text_size = a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_b_user_email_text_size, 0);
        xndModel.header_b_user_email_text_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_header_b_user_email_text_color, Color.WHITE);
        xndModel.header_b_user_email_text_font = getFont(context, a.getString(R.styleable.XOOMNavigationDrawer_xnd_header_b_user_email_text_font));
        xndModel.header_b_setting_margin_right = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_b_setting_margin_right, 0));
        xndModel.header_b_setting_size = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_b_setting_size, 0));
        //endregion

        //region HEADER C
        xndModel.header_c_background_color = a.getDrawable(R.styleable.XOOMNavigationDrawer_xnd_header_c_background_color);
        // Header C's background is read as a drawable even though its name speaks of a color, so a
        // plain color or any drawable resource fits.
        xndModel.header_c_margin_top = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_c_margin_top, 0));
        xndModel.header_c_margin_bottom = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_c_margin_bottom, 0));

        xndModel.header_c_icon_size = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_c_icon_size, 0));
        xndModel.header_c_icon_margin_left = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_c_icon_margin_left, 0));
        xndModel.header_c_icon_margin_right = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_c_icon_margin_right, 0));

        xndModel.header_c_user_name_text_size = a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_header_c_user_name_text_size, 0);
        // Header C's user name color falls back to black rather than the white used elsewhere.
        xndModel.header_c_user_name_text_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_header_c_user_name_text_color, Color.BLACK);
        xndModel.header_c_user_name_text_font = getFont(context, a.getString(R.styleable.XOOMNavigationDrawer_xnd_header_c_user_name_text_font));
        //endregion

        //region GROUP 1

        xndModel.g1_menu_margin_top = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g1_menu_margin_top,0));
        xndModel.g1_menu_margin_bottom = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g1_menu_margin_bottom,0));
        // Normal, pressed and selected backgrounds are separate drawables, each null when unset.
        xndModel.g1_menu_background_color = a.getDrawable(R.styleable.XOOMNavigationDrawer_xnd_g1_menu_background_color);
        xndModel.g1_menu_background_pressed_color = a.getDrawable(R.styleable.XOOMNavigationDrawer_xnd_g1_menu_background_pressed_color);
        xndModel.g1_menu_background_selected_color = a.getDrawable(R.styleable.XOOMNavigationDrawer_xnd_g1_menu_background_selected_color);
        xndModel.g1_menu_icon_size = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g1_menu_icon_size, 0));
        xndModel.g1_menu_icon_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_g1_menu_icon_color, Color.WHITE);
        xndModel.g1_menu_icon_selected_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_g1_menu_icon_selected_color, Color.WHITE);
        xndModel.g1_menu_icon_margin_left = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g1_menu_icon_margin_left, 0));
        xndModel.g1_menu_icon_margin_right = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g1_menu_icon_margin_right, 0));
        xndModel.g1_menu_text_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_g1_menu_text_color, Color.WHITE);
        xndModel.g1_menu_text_selected_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_g1_menu_text_selected_color, Color.WHITE);
        xndModel.g1_menu_text_size = a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g1_menu_text_size, 0);
        xndModel.g1_menu_text_font = getFont(context, a.getString(R.styleable.XOOMNavigationDrawer_xnd_g1_menu_text_font));
        // The separator is a drawable plus a rounded thickness in pixels.
        xndModel.g1_menu_separator_color = a.getDrawable(R.styleable.XOOMNavigationDrawer_xnd_g1_menu_separator_color);
        xndModel.g1_menu_separator_size = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g1_menu_separator_size, 0));
        //endregion

        //region GROUP 2

        xndModel.g2_menu_margin_top = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g2_menu_margin_top,0));
        xndModel.g2_menu_margin_bottom = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g2_menu_margin_bottom,0));
        xndModel.g2_menu_background_color = a.getDrawable(R.styleable.XOOMNavigationDrawer_xnd_g2_menu_background_color);
        xndModel.g2_menu_text_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_g2_menu_text_color, Color.WHITE);
        // Unlike groups 1, 3 and 4, group 2's text size is rounded to a whole pixel.
        xndModel.g2_menu_text_size = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g2_menu_text_size, 0));
        xndModel.g2_menu_text_font = getFont(context, a.getString(R.styleable.XOOMNavigationDrawer_xnd_g2_menu_text_font));
        xndModel.g2_menu_text_margin_left = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g2_menu_text_margin_left, 0));
        //endregion

        //region GROUP 3

        xndModel.g3_menu_margin_top = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_margin_top,0));
        xndModel.g3_menu_margin_bottom = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_margin_bottom,0));
        xndModel.g3_menu_background_color = a.getDrawable(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_background_color);
        xndModel.g3_menu_background_pressed_color = a.getDrawable(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_background_pressed_color);
        xndModel.g3_menu_background_selected_color = a.getDrawable(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_background_selected_color);
        xndModel.g3_menu_icon_size = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_icon_size, 0));
        xndModel.g3_menu_icon_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_icon_color, Color.WHITE);
        xndModel.g3_menu_icon_selected_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_icon_selected_color, Color.WHITE);
        xndModel.g3_menu_icon_margin_left = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_icon_margin_left, 0));
        xndModel.g3_menu_icon_margin_right = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_icon_margin_right, 0));
        xndModel.g3_menu_text_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_text_color, Color.WHITE);
        xndModel.g3_menu_text_selected_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_text_selected_color, Color.WHITE);
        xndModel.g3_menu_text_size = a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_text_size, 0);
        xndModel.g3_menu_text_font = getFont(context, a.getString(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_text_font));
        xndModel.g3_menu_separator_color = a.getDrawable(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_separator_color);
        xndModel.g3_menu_separator_size = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_separator_size, 0));

        // Group 3 adds an optional trailing icon drawable with its own size and right margin.
        xndModel.g3_menu_button_right_icon = a.getDrawable(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_button_right_icon);
        xndModel.g3_menu_button_right_icon_size = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_button_right_icon_size, 0));
        xndModel.g3_menu_button_right_margin_right = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g3_menu_button_right_margin_right, 0));

        //endregion

        //region GROUP 4
        xndModel.g4_menu_margin_top = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_margin_top,0));
        xndModel.g4_menu_margin_bottom = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_margin_bottom,0));
        xndModel.g4_menu_background_color = a.getDrawable(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_background_color);
        xndModel.g4_menu_background_pressed_color = a.getDrawable(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_background_pressed_color);
        xndModel.g4_menu_background_selected_color = a.getDrawable(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_background_selected_color);

        xndModel.g4_menu_icon_size = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_icon_size, 0));
        xndModel.g4_menu_icon_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_icon_color, Color.WHITE);
        xndModel.g4_menu_icon_selected_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_icon_selected_color, Color.WHITE);
        xndModel.g4_menu_icon_margin_left = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_icon_margin_left, 0));
        xndModel.g4_menu_icon_margin_right = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_icon_margin_right, 0));
        xndModel.g4_menu_text_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_text_color, Color.WHITE);
        xndModel.g4_menu_text_selected_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_text_selected_color, Color.WHITE);
        xndModel.g4_menu_text_size = a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_text_size, 0);
        xndModel.g4_menu_text_font = getFont(context, a.getString(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_text_font));

        // Both badge colors fall back to white when unset.
        xndModel.g4_menu_badge_background_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_badge_background_color, Color.WHITE);
        xndModel.g4_menu_badge_text_color = a.getColor(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_badge_text_color, Color.WHITE);
        xndModel.g4_menu_badge_text_size = a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_badge_text_size, 0);
        xndModel.g4_menu_badge_text_font = getFont(context, a.getString(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_badge_text_font));
        // The badge corner radius stays a float so it can be used as a fractional pixel radius.
        xndModel.g4_menu_badge_corner_radius = a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_badge_corner_radius, 0);
        xndModel.g4_menu_badge_margin_left = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_badge_margin_left, 0));
        xndModel.g4_menu_badge_margin_right = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_badge_margin_right, 0));

        xndModel.g4_menu_separator_size = Math.round(a.getDimension(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_separator_size, 0));
        // Group 4's separator thickness is read before its drawable; the order of reads has no
        // effect on the result.
        xndModel.g4_menu_separator_color = a.getDrawable(R.styleable.XOOMNavigationDrawer_xnd_g4_menu_separator_color);
        //endregion

        a.recycle();

        // Drawing stays off from construction until fitSystemWindows finds a background, so the
        // view can skip its own draw pass until then.
        setWillNotDraw(true);

    }

    /**
     * Loads a typeface from the asset font folder given in XConfig. A name containing ".ttf" or
     * ".otf" is used as written. Any other name is tried with ".ttf" first, then ".otf"; for
     * example, "Roboto" tries "<folder>/Roboto.ttf" and then "<folder>/Roboto.otf". Any failure
     * yields null.
     */
    private Typeface getFont(Context context, String name)
    {
        Typeface tf = null;

        // Null or empty names return early without touching assets.
        if(name==null || name.equals("")) return null;

        try {
            // This uses contains rather than endsWith, so a name with ".ttf" or ".otf" anywhere in
            // it is taken verbatim.
            if(name.contains(".ttf") || name.contains(".otf"))
                tf = Typeface.createFromAsset(context.getAssets(), XConfig.DefaultAssetFontFolder + "/" +name);
            else {
                try {
                    // The inner try lets a missing .ttf fall through to the .otf attempt. If that
                    // also throws, the outer catch turns it into null.
                    tf = Typeface.createFromAsset(context.getAssets(), XConfig.DefaultAssetFontFolder + "/" +name +".ttf");
                }catch (Exception e)
                {
                    tf = Typeface.createFromAsset(context.getAssets(), XConfig.DefaultAssetFontFolder + "/" +name +".otf");
                }
            }
        }catch (Exception e)    {
            // Any load failure is swallowed here and reported only as a null return.
            tf = null;
        }

        return tf;
    }

    /**
     * The framework calls this with the system-window insets. It stores them for draw instead of
     * applying them as padding to this view.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Copied so that later changes to the Rect passed in do not alter the stored insets.
        mInsets = new Rect(insets);
        // Enables drawing only when there is a background to paint; with no background the view
        // keeps skipping its draw pass.
        setWillNotDraw(xndModel.background == null);

        // Schedules a redraw on the next animation frame so draw picks up the new insets.
        ViewCompat.postInvalidateOnAnimation(this);
        if (mOnInsetsCallback != null) {
            // The listener receives the Rect passed in, not the stored copy.
            mOnInsetsCallback.onInsetsChanged(insets);
        }
        return true; // return true if you want to fully consume the inset handling it yourself, and not have the inset propagate further down the hierarchy
    }

    /**
     * super.draw runs first so the strips are painted over this view's children.
     */
    @Override
    public void draw(Canvas c) {
        super.draw(c);
        int width = getWidth();
        int height = getHeight();
        // Both insets and a background are needed; without either, only the normal drawing
        // happens.
        if (mInsets != null && xndModel.background != null) {

            // Pads the list by the insets so its items start inside the painted strips. This runs
            // on every frame that reaches this point.
            recyclerView.setPadding(mInsets.left, mInsets.top, mInsets.right, mInsets.bottom);

            // Saves the canvas state so the translate below is undone by restoreToCount.
            int sc = c.save();
            // Shifts by the current scroll so the strips stay fixed to the visible edges even if
            // this view's content is scrolled.
            c.translate(getScrollX(), getScrollY());

            // Top
            mTempRect.set(0, 0, width, mInsets.top);
            // One drawable is reused for all four strips by resetting its bounds before each draw.
            // Its bounds end up as the last strip.
            xndModel.background.setBounds(mTempRect);
            xndModel.background.draw(c);
            // Bottom
            mTempRect.set(0, height - mInsets.bottom, width, height);
            xndModel.background.setBounds(mTempRect);
            xndModel.background.draw(c);
            // Left
            mTempRect.set(0, mInsets.top, mInsets.left, height - mInsets.bottom);
            xndModel.background.setBounds(mTempRect);
            xndModel.background.draw(c);
            // Right
            mTempRect.set(width - mInsets.right, mInsets.top, width, height - mInsets.bottom);
            xndModel.background.setBounds(mTempRect);
            xndModel.background.draw(c);

            // Restores the canvas to the state saved before the translate.
            c.restoreToCount(sc);
        }
    }

    /**
     * Registering this view as the drawable's callback lets invalidations from the drawable redraw
     * this view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (xndModel.background != null) {
            xndModel.background.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the callback on detach so the drawable no longer refers to this view.
        if (xndModel.background != null) {
            xndModel.background.setCallback(null);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnInsetsCallback(OnInsetsCallback onInsetsCallback) {
        mOnInsetsCallback = onInsetsCallback;
    }

    /**
     * Implemented by code that needs to react to each new set of system-window insets received by
     * fitSystemWindows.
     */
    public interface OnInsetsCallback {
        void onInsetsChanged(Rect insets);
    }



}
