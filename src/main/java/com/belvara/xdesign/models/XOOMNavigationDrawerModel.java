/*
 * Holds styling values for headers A, B and C and for four group-menu kinds as public fields with
 * no methods, so callers read and write them directly. Fields are grouped by prefix (header_a_,
 * header_b_, header_c_, g1_ to g4_), and each group has its own margins, colors and fonts.
 * Dimensions default to 0, except the separator sizes, which default to 1. Color ints hold packed
 * ARGB values from Color, and Typeface fields start null. Each instance creates its own
 * ColorDrawable objects, so a new model does not share its default drawables with any other model.
 */
package com.belvara.xdesign.models;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class XOOMNavigationDrawerModel {

    /**
     * This field has no initializer, so it stays null until assigned, while the section drawables
     * below start as dark gray ColorDrawables.
     */
    public Drawable background;
    //*************************************************************************
    //*************************************************************************
    //<editor-fold desc="Header A">
    //*************************************************************************
    //HEADER TYPE A
    public int header_a_height = 0;
    //*************************************************************************
    //PROFILE
    public int header_a_profile_icon_diameter = 0;

    public int header_a_profile_margin_top = 0;
    public int header_a_profile_margin_bottom = 0;

    public int header_a_profile_margin_left = 0;
    public int header_a_profile_margin_right = 0;
    //*************************************************************************
    //TUTORIAL MESSAGE
    public Typeface header_a_tutorial_message_font;
    /**
     * Text sizes here are floats and stay 0 until configured, as do the other header A text sizes.
     */
    public float header_a_tutorial_message_size = 0;
    /**
     * Header A and B text colors default to white, whereas header C's user-name color defaults to
     * black.
     */
    public int header_a_tutorial_message_color = Color.WHITE;
    public int header_a_tutorial_message_margin_top = 0;
    public int header_a_tutorial_message_margin_bottom = 0;

    public int header_a_tutorial_message_margin_left = 0;
    public int header_a_tutorial_message_margin_right = 0;
    //*************************************************************************
    //TUTORIAL BUTTON
    public String header_a_tutorial_button_text = "GOT IT";
    /**
     * The tutorial button's width and height start at 0, as do its top, bottom and left margins.
     */
    public int header_a_tutorial_button_width = 0;
    public int header_a_tutorial_button_height = 0;
    public int header_a_tutorial_button_margin_top = 0;
    public int header_a_tutorial_button_margin_bottom = 0;
    public int header_a_tutorial_button_margin_left = 0;

    //*************************************************************************
    //USER DATA
    public Typeface header_a_user_name_text_font;
    public float header_a_user_name_text_size = 0;
    public int header_a_user_name_text_color = Color.WHITE;
    public Typeface header_a_user_email_text_font;
    public float header_a_user_email_text_size = 0;
    public int header_a_user_email_text_color = Color.WHITE;

    //*************************************************************************
    //SETTING
    public int header_a_setting_margin_right = 0;
    public int header_a_setting_size = 0;
    //*************************************************************************
    //VEHICLE1
    public Typeface header_a_vehicle1_text_font;
    /**
     * Each vehicle text entry has its own font, left margin, size and color, but only one set of
     * vehicle icon fields follows.
     */
    public int header_a_vehicle1_text_margin_left = 0;
    public float header_a_vehicle1_text_size = 0;
    public int header_a_vehicle1_text_color = Color.WHITE;
    //*************************************************************************
    //VEHICLE2
    public Typeface header_a_vehicle2_text_font;
    public int header_a_vehicle2_text_margin_left = 0;
    public float header_a_vehicle2_text_size = 0;
    public int header_a_vehicle2_text_color = Color.WHITE;

    public int header_a_vehicle_icon_margin_right = 0;
    /**
     * This icon size is a float, whereas every other icon size in the class is an int.
     */
    public float header_a_vehicle_icon_size = 0;
    //</editor-fold
    //*************************************************************************
    //*************************************************************************
    //<editor-fold desc="Header B">
    //*************************************************************************
    //HEADER TYPE B
    public int header_b_height = 0;
    //*************************************************************************
    //PROFILE
    public int header_b_profile_icon_diameter = 0;

    /**
     * Header B repeats header A's profile, user-data and setting fields but has no tutorial or
     * vehicle fields.
     */
    public int header_b_profile_margin_top = 0;
    public int header_b_profile_margin_bottom = 0;

    public int header_b_profile_margin_left = 0;
    public int header_b_profile_margin_right = 0;

    //*************************************************************************
    //USER DATA
    public Typeface header_b_user_name_text_font;
    public float header_b_user_name_text_size = 0;
    public int header_b_user_name_text_color = Color.WHITE;
    public Typeface header_b_user_email_text_font;
    public float header_b_user_email_text_size = 0;
    public int header_b_user_email_text_color = Color.WHITE;

    //*************************************************************************
    //SETTING
    public int header_b_setting_margin_right = 0;
    public int header_b_setting_size = 0;
    //</editor-fold
    //*************************************************************************
    //*************************************************************************
    //<editor-fold desc="Header C">
    //*************************************************************************
    //HEADER TYPE C
    public Drawable header_c_background_color = new ColorDrawable(Color.DKGRAY);

    /**
     * Header C's background is a Drawable, while its name color is a plain color int.
     */
    public int header_c_margin_top = 0;
    public int header_c_margin_bottom = 0;

    public int header_c_icon_size = 0;
    public int header_c_icon_margin_left = 0;
    public int header_c_icon_margin_right = 0;

    public Typeface header_c_user_name_text_font;
    public float header_c_user_name_text_size = 0;
    public int header_c_user_name_text_color = Color.BLACK;

    //</editor-fold
    //*************************************************************************
    //*************************************************************************
    //<editor-fold desc="PLUGIN GroupMenuType1">
    //*************************************************************************
    public int g1_menu_margin_top = 0;
    public int g1_menu_margin_bottom = 0;

    /**
     * The normal, pressed and selected backgrounds are three separate ColorDrawable objects with
     * the same dark gray, so they look alike until one is replaced.
     */
    public Drawable g1_menu_background_color = new ColorDrawable(Color.DKGRAY);
    public Drawable g1_menu_background_pressed_color = new ColorDrawable(Color.DKGRAY);
    public Drawable g1_menu_background_selected_color = new ColorDrawable(Color.DKGRAY);

    public int g1_menu_icon_size = 0;
    /**
     * The icon color and the selected icon color are both white by default, so they differ only
     * once one of them is changed.
     */
    public int g1_menu_icon_color = Color.WHITE;
    public int g1_menu_icon_selected_color = Color.WHITE;
    public int g1_menu_icon_margin_left = 0;
    public int g1_menu_icon_margin_right = 0;

    public Typeface g1_menu_text_font;
    public int g1_menu_text_color = Color.WHITE;
    public int g1_menu_text_selected_color = Color.WHITE;
    public float g1_menu_text_size = 0;

    public Drawable g1_menu_separator_color = new ColorDrawable(Color.DKGRAY);
    /**
     * The separator sizes of groups 1, 3 and 4 are the only dimensions that default to 1 rather
     * than 0.
     */
    public int g1_menu_separator_size = 1;

    //</editor-fold
    //*************************************************************************
    //*************************************************************************
    //<editor-fold desc="PLUGIN GroupMenuType2">
    //*************************************************************************
    public int g2_menu_margin_top = 0;
    public int g2_menu_margin_bottom = 0;

    /**
     * Group 2 keeps a single background drawable and has no pressed, selected, icon or separator
     * fields.
     */
    public Drawable g2_menu_background_color = new ColorDrawable(Color.DKGRAY);

    public Typeface g2_menu_text_font;
    public int g2_menu_text_color = Color.WHITE;
    /**
     * This text size is an int, so it cannot hold the fractional values that the float text sizes
     * of the other groups can.
     */
    public int g2_menu_text_size = 0;
    public int g2_menu_text_margin_left = 0;

    //</editor-fold
    //*************************************************************************
    //*************************************************************************
    //<editor-fold desc="PLUGIN GroupMenuType3">
    //*************************************************************************
    public int g3_menu_margin_top = 0;
    public int g3_menu_margin_bottom = 0;

    public Drawable g3_menu_background_color = new ColorDrawable(Color.DKGRAY);
    public Drawable g3_menu_background_pressed_color = new ColorDrawable(Color.DKGRAY);
    public Drawable g3_menu_background_selected_color = new ColorDrawable(Color.DKGRAY);

    public int g3_menu_icon_size = 0;
    public int g3_menu_icon_color = Color.WHITE;
    public int g3_menu_icon_selected_color = Color.WHITE;
    public int g3_menu_icon_margin_left = 0;
    public int g3_menu_icon_margin_right = 0;

    public int g3_menu_text_color = Color.WHITE;
    public int g3_menu_text_selected_color = Color.WHITE;
    public float g3_menu_text_size = 0;
    /**
     * An explicit null here has the same effect as leaving the field unassigned, as header A does.
     */
    public Typeface g3_menu_text_font = null;

    public Drawable g3_menu_separator_color = new ColorDrawable(Color.DKGRAY);
    public int g3_menu_separator_size = 1;

    /**
     * The right-side button icon defaults to a dark gray ColorDrawable until an image drawable is
     * assigned.
     */
    public Drawable g3_menu_button_right_icon = new ColorDrawable(Color.DKGRAY);
    public int g3_menu_button_right_icon_size = 0;
    public int g3_menu_button_right_margin_right = 0;
    //</editor-fold
    //*************************************************************************
    //*************************************************************************
    //<editor-fold desc="PLUGIN GroupMenuType4">
    //*************************************************************************
    public int g4_menu_margin_top = 0;
    public int g4_menu_margin_bottom = 0;

    public Drawable g4_menu_background_color = new ColorDrawable(Color.DKGRAY);
    public Drawable g4_menu_background_pressed_color = new ColorDrawable(Color.DKGRAY);
    public Drawable g4_menu_background_selected_color = new ColorDrawable(Color.DKGRAY);

    public int g4_menu_icon_size = 0;
    public int g4_menu_icon_color = Color.WHITE;
    public int g4_menu_icon_selected_color = Color.WHITE;
    public int g4_menu_icon_margin_left = 0;
    public int g4_menu_icon_margin_right = 0;

    public int g4_menu_text_color = Color.WHITE;
    public int g4_menu_text_selected_color = Color.WHITE;
    public float g4_menu_text_size = 0;
    public Typeface g4_menu_text_font = null;

    /**
     * The badge background is a color int, unlike the menu backgrounds, which are Drawables.
     */
    public int g4_menu_badge_background_color = Color.RED;
    public int g4_menu_badge_text_color = Color.WHITE;
    public float g4_menu_badge_text_size = 0;
    public Typeface g4_menu_badge_text_font = null;
    /**
     * The corner radius is a float that defaults to 0.
     */
    public float g4_menu_badge_corner_radius = 0;
    public int g4_menu_badge_margin_left = 0;
    public int g4_menu_badge_margin_right = 0;

    public Drawable g4_menu_separator_color = new ColorDrawable(Color.DKGRAY);
    public int g4_menu_separator_size = 1;
    //</editor-fold
    //*************************************************************************
}
