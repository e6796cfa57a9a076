/*
 * Turns a list of drawer items into RecyclerView rows, picking a layout per item type (three
 * header styles and four menu groups) and styling each row from the shared xndModel settings.
 * getItemViewType hands the item type's ordinal to onCreateViewHolder, which inflates the matching
 * layout. onBindViewHolder then copies the item's own data and the model's sizes, colors, fonts
 * and margins onto the views. Selection is one adapter position in indexMenuSelected; a click on a
 * G1, G3 or G4 row moves it, recounts the groups with countGX and rebinds every row. Header
 * setters reached through headerA() and headerC() write to the live holder and model at once, or
 * queue the model write until that header is first bound.
 */
package com.belvara.xdesign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.xdesign.models.XNDG1Menu;
import com.belvara.xdesign.models.XNDG2Menu;
import com.belvara.xdesign.models.XNDG3Menu;
import com.belvara.xdesign.models.XNDG4Menu;
import com.belvara.xdesign.models.XNDHeaderA;
import com.belvara.xdesign.models.XNDHeaderB;
import com.belvara.xdesign.models.XNDHeaderC;
import com.belvara.xdesign.models.XNDItem;
import com.belvara.xdesign.models.XOOMNavigationDrawerModel;
import com.belvara.xoom.acontrols.XANDAdapter;
import com.belvara.xoom.ccontrols.CircleImageView;
import com.belvara.xoom.core.XCore;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XNDAdapter extends XANDAdapter {
    /**
     * Created by headerA() on first use and then reused, so every caller gets the same helper
     * object.
     */
    private IXNDHeaderA iheaderA;
    private IXNDHeaderC iheaderC;
    /**
     * The header item last bound, assigned inside onBindViewHolder. It stays null until that row's
     * first bind, and that null is what makes the header setters queue their writes instead of
     * applying them.
     */
    private XNDHeaderA modelHeaderA;
    private XNDHeaderB modelHeaderB;
    private XNDHeaderC modelHeaderC;

    private List<XNDItem> xndItems;

    /**
     * Model writes waiting for the matching header to be bound, keyed by setter name. A repeated
     * call with the same key replaces the earlier job, so only the newest value per setter is
     * kept. Each map is run, cleared and set back to null on that header's next bind.
     */
    private HashMap<String,Interfaces.iRun0> hmWaitModelHeaderA;
    private HashMap<String,Interfaces.iRun0> hmWaitModelHeaderB;
    private HashMap<String,Interfaces.iRun0> hmWaitModelHeaderC;

    /**
     * Taken from the first item in the constructor and never updated afterwards; only XND1 has
     * layouts in onCreateViewHolder.
     */
    private XNDItem.XNDType xndType;
    /**
     * The holder most recently created for each header, kept so the header setters can change
     * on-screen text without waiting for a rebind.
     */
    private XND1HeaderAViewHolder vhHeaderA;
    private XND1HeaderBViewHolder vhHeaderB;
    private XNDHeaderCViewHolder vhHeaderC;

    /**
     * Supplies every size, color, font and margin used during binding. It is dereferenced on each
     * bind, so it must be assigned before the list first lays out rows.
     */
    public XOOMNavigationDrawerModel xndModel;

    /**
     * Total rows per group, rebuilt by countGX. A row compares its running count against these
     * totals to tell whether it is the last row of its group.
     */
    private int nG1 = -1;
    private int nG2 = -1;
    private int nG3 = -1;
    private int nG4 = -1;

    /**
     * Running count for the row being bound, filled from countUpTo during bind and reset to -1 by
     * countGX.
     */
    private int cG1 = -1;
    private int cG2 = -1;
    private int cG3 = -1;
    private int cG4 = -1;

    /**
     * Adapter position of the selected menu row, or -1 when nothing is selected. Each bind
     * compares it with position to choose selected colors and the selected state.
     */
    int indexMenuSelected = -1;

    /**
     * When true, a click still runs the item's listener but leaves indexMenuSelected and the row
     * styling unchanged.
     */
    public boolean isBackgroundAndBackgroundSelectedSame = false;

    /**
     * Set by the tutorial button's click. Once true, every later bind of header A keeps the
     * tutorial panel hidden for the rest of this adapter's life.
     */
    private boolean isBtnGotItClicked = false;

    /**
     * Setters for header C that work whether or not the header row has been bound yet.
     */
    public class IXNDHeaderC{
        public void setTextName(String sName)
        {
            // The visible text changes only if a holder exists. The model is then written now or
            // queued; without the queue a name set before the first bind would be lost, because
            // the bind copies its text from the model.
            if (vhHeaderC != null) {
                vhHeaderC.tvName.setText(sName);
            }
            if (modelHeaderC!=null){
                modelHeaderC.xndModel.name = sName;
            }
            else{
                // The lambda reads modelHeaderC when it runs, not when it is created; it runs
                // inside the header C bind just after that field is assigned, so it is non-null by
                // then.
                createWaitModel("setTextName",() -> {
                    modelHeaderC.xndModel.name = sName;
                });
            }
        }
        /**
         * The map is created on first use. HashMap.put replaces any earlier job under the same
         * key.
         */
        private void createWaitModel(String keyName,Interfaces.iRun0 iWorker)
        {
            if (hmWaitModelHeaderC ==null){
                hmWaitModelHeaderC = new HashMap<>();
            }
            hmWaitModelHeaderC.put(keyName,iWorker);
        }
    }

    /**
     * Setters for header A's two vehicle labels and its vehicle icon visibility, using the same
     * write-now-or-queue rule as header C.
     */
    public class IXNDHeaderA{
        public void setTextVehicle1(String sName)
        {
            if (vhHeaderA != null) {
                vhHeaderA.vehicleName1.setText(sName);
            }

            // Only the model write is queued when no model is bound yet; the view write above only
            // ever touches a holder that already exists.
            if (modelHeaderA!=null){
                modelHeaderA.xnd1Model.vehicle1Name = sName;
            }
            else{
                createWaitModel("setTextVehicle1",() -> {
                    modelHeaderA.xnd1Model.vehicle1Name = sName;
                });
            }
        }

        public void setTextVehicle2(String sName)
        {
            if (vhHeaderA != null) {
                vhHeaderA.vehicleName2.setText(sName);
            }

            if (modelHeaderA!=null){
                modelHeaderA.xnd1Model.vehicle2Name = sName;
            }
            else{
                createWaitModel("setTextVehicle2",() -> {
                    modelHeaderA.xnd1Model.vehicle2Name = sName;
                });
            }
        }

        public void setVisibilityVehicleIcon(int visibility)
        {
            // A value of -1 makes this call do nothing: neither the view nor the model changes.
            // Any other value is passed on as a View visibility constant.
            if (visibility==-1) return;

            if (vhHeaderA != null) {
                vhHeaderA.vehicleIcon.setVisibility(visibility);
            }

            if (modelHeaderA!=null){
                modelHeaderA.xnd1Model.visibilityVehicleIcon = visibility;
            }
            else{
                createWaitModel("setVisibilityVehicleIcon",() -> {
                    modelHeaderA.xnd1Model.visibilityVehicleIcon = visibility;
                });
            }
        }

        /**
         * Creates the header A queue on first use; the header A bind later runs every job in it
         * and then discards the map.
         */
        private void createWaitModel(String keyName,Interfaces.iRun0 iWorker)
        {
            if (hmWaitModelHeaderA ==null){
                hmWaitModelHeaderA = new HashMap<>();
            }
            hmWaitModelHeaderA.put(keyName,iWorker);
        }
    }

    /**
     * Keeps the caller's list object itself, so update later changes that same list. An empty list
     * fails at get(0) with IndexOutOfBoundsException, and countGX then fixes the group totals
     * before any bind.
     */
    public XNDAdapter(List<XNDItem> xndItems) {
        this.xndItems = xndItems;
        this.xndType = xndItems.get(0).xndType;
        countGX();
    }

    /**
     * Turns the ordinal from getItemViewType back into an item type and inflates its layout with
     * attachToRoot false, since RecyclerView attaches rows itself. Header holders are also stored
     * in fields for the header setters. Inside XND1, a type not listed in the inner switch falls
     * through to default and returns null, as does any xndType other than XND1.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (xndType){
            case XND1: {
                XNDItem.XNDItemType xnd1ItemType = XNDItem.XNDItemType.values()[viewType];
                switch (xnd1ItemType){
                    case HEADERA:
                        View   viewHA = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xnd1_header_a, viewGroup, false);
                        vhHeaderA = new XND1HeaderAViewHolder(viewHA);
                        return vhHeaderA;

                    case HEADERB:
                        View   viewHB = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xnd1_header_b, viewGroup, false);
                        vhHeaderB = new XND1HeaderBViewHolder(viewHB);
                        return vhHeaderB;

                    case HEADERC:
                        View   viewHC = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xnd1_header_c, viewGroup, false);
                        vhHeaderC = new XNDHeaderCViewHolder(viewHC);
                        return vhHeaderC;

                    case G1MENU: {
                        View viewM = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xnd1_g1menu, viewGroup, false);
                        return new XND1G1MenuViewHolder(viewM);
                    }

                    case G2MENU: {
                        View viewSM = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xnd1_g2menu, viewGroup, false);
                        return new XND1G2MenuViewHolder(viewSM);
                    }

                    case G3MENU: {
                        View viewM = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xnd1_g3menu, viewGroup, false);
                        return new XND1G3MenuViewHolder(viewM);
                    }

                    case G4MENU: {
                        View viewG4 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xnd_g4menu, viewGroup, false);
                        return new XNDG4MenuViewHolder(viewG4);
                    }

                }
            }

            default:
                return null;
        }

    }

    /**
     * Returns the enum ordinal so onCreateViewHolder can index values() with it. Both sides use
     * the same enum, so reordering its constants keeps them in step.
     */
    @Override
    public int getItemViewType(int position){
        return xndItems.get(position).xndItemType.ordinal();
    }

    /**
     * Casts the holder and the item according to xndItemType, so each item's class must match its
     * type or a ClassCastException is thrown. Click lambdas capture position at bind time; because
     * a selection click calls notifyDataSetChanged, every row is rebound with current positions
     * afterwards.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        XNDItem item = xndItems.get(position);

        switch (item.xndItemType){

            case HEADERA: {
                XND1HeaderAViewHolder vh = (XND1HeaderAViewHolder) viewHolder;
                XNDHeaderA h = (XNDHeaderA) item;
                // Assigning the model before the flush lets the queued jobs find it. Their writes
                // land in h.xnd1Model before the fields below are copied to the views, so values
                // set before the first bind appear on screen.
                modelHeaderA = h;

                if (hmWaitModelHeaderA!=null){
                    // Jobs run in HashMap order, not in the order the setters were called. Each
                    // key writes a different field, so the order does not change the result.
                    Iterator it = hmWaitModelHeaderA.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry)it.next();
                        ((Interfaces.iRun0)pair.getValue()).run();
                    }
                    // With the map set to null, later setter calls see a non-null model and write
                    // to it directly.
                    hmWaitModelHeaderA.clear();
                    hmWaitModelHeaderA = null;
                }

                // When a listener is null, no click handler is set or cleared here for that view.
                if (h.xnd1Model.profileListener!=null){
                    vh.profileImage.setOnClickListener(v -> h.xnd1Model.profileListener.run());
                }

                if (h.xnd1Model.settingListener!=null){
                    vh.btnSetting.setOnClickListener(v -> h.xnd1Model.settingListener.run());
                }

                if (h.xnd1Model.arrowDownListener!=null){
                    vh.vehicleIcon.setOnClickListener(v -> h.xnd1Model.arrowDownListener.run());
                }

                if (h.xnd1Model.vehicleListener!=null){
                    vh.vehicleName1.setOnClickListener(v -> h.xnd1Model.vehicleListener.run());
                    vh.vehicleName2.setOnClickListener(v -> h.xnd1Model.vehicleListener.run());
                }

                // Set parameter ukuran dan text dengan override model

                if (xndModel.header_a_height>0){
                    // The height is overridden only for positive values, so zero or a negative
                    // value keeps the layout's own height.
                    vh.rlNDHeader.getLayoutParams().height = xndModel.header_a_height;
                }
                // These layout params are edited in place before the image request below, whose
                // resize reads the same width and height.
                vh.profileImage.getLayoutParams().height = xndModel.header_a_profile_icon_diameter;
                vh.profileImage.getLayoutParams().width =  xndModel.header_a_profile_icon_diameter;
                setViewMargins(vh.llProfile,0,xndModel.header_a_profile_margin_top,0,xndModel.header_a_profile_margin_bottom);
                setViewMargins(vh.profileImage,xndModel.header_a_profile_margin_left,0,xndModel.header_a_profile_margin_right,0);

                // A resource id of -1 means unset and keeps whatever image the layout already has.
                if (h.xnd1Model.headerImageResourceId!=-1) vh.headerBackground.setImageResource(h.xnd1Model.headerImageResourceId);

                if (h.xnd1Model.profileImageResourceId!=-1) vh.profileImage.setImageResource(h.xnd1Model.profileImageResourceId);

                if (h.xnd1Model.profileImageURL!=null) {
                    // The URL is read from a private field named url through XCore.Utils. An empty
                    // string skips loading and keeps any resource image set above; otherwise
                    // Picasso loads it, resized to the profile diameter and center-cropped.
                    String url = (String) XCore.Utils.getValuePrivateField(h.xnd1Model.profileImageURL,"url");
                    if (!url.equals(""))
                        Picasso.with(vh.profileImage.getContext())
                                .load(url)
                                .resize(vh.profileImage.getLayoutParams().width, vh.profileImage.getLayoutParams().height)
                                .centerCrop()
                                .into(vh.profileImage);
                }

                vh.userName.setText(h.xnd1Model.userName);
                // Text sizes are applied as raw pixels (COMPLEX_UNIT_PX), with no density scaling,
                // and a font is set only when the model provides one.
                vh.userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, xndModel.header_a_user_name_text_size);
                vh.userName.setTextColor(xndModel.header_a_user_name_text_color);
                if (xndModel.header_a_user_name_text_font!=null) vh.userName.setTypeface(xndModel.header_a_user_name_text_font);

                vh.userEmail.setText(h.xnd1Model.email);
                vh.userEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, xndModel.header_a_user_email_text_size);
                vh.userEmail.setTextColor(xndModel.header_a_user_email_text_color);
                if (xndModel.header_a_user_email_text_font!=null) vh.userEmail.setTypeface(xndModel.header_a_user_email_text_font);

                vh.btnSetting.getLayoutParams().height = xndModel.header_a_setting_size;
                vh.btnSetting.getLayoutParams().width = xndModel.header_a_setting_size;
                setViewMargins(vh.btnSetting,0,0,xndModel.header_a_setting_margin_right,0);
                if (h.xnd1Model.settingImageResourceId!=-1) vh.btnSetting.setBackgroundResource(h.xnd1Model.settingImageResourceId);

                vh.vehicleName1.setText(h.xnd1Model.vehicle1Name);
                vh.vehicleName1.setTextSize(TypedValue.COMPLEX_UNIT_PX, xndModel.header_a_vehicle1_text_size);
                vh.vehicleName1.setTextColor(xndModel.header_a_vehicle1_text_color);
                if (xndModel.header_a_vehicle1_text_font!=null) vh.vehicleName1.setTypeface(xndModel.header_a_vehicle1_text_font);
                setViewMargins(vh.vehicleName1,xndModel.header_a_vehicle1_text_margin_left,0,0,0);

                vh.vehicleName2.setText(h.xnd1Model.vehicle2Name);
                vh.vehicleName2.setTextSize(TypedValue.COMPLEX_UNIT_PX, xndModel.header_a_vehicle2_text_size);
                vh.vehicleName2.setTextColor(xndModel.header_a_vehicle2_text_color);
                if (xndModel.header_a_vehicle2_text_font!=null) vh.vehicleName2.setTypeface(xndModel.header_a_vehicle2_text_font);
                setViewMargins(vh.vehicleName2,xndModel.header_a_vehicle2_text_margin_left,0,0,0);

                // The icon size is rounded to whole pixels, so 23.5 becomes 24 for both height and
                // width.
                vh.vehicleIcon.getLayoutParams().height = Math.round(xndModel.header_a_vehicle_icon_size);
                vh.vehicleIcon.getLayoutParams().width = Math.round(xndModel.header_a_vehicle_icon_size);
                setViewMargins(vh.vehicleIcon,0,0,xndModel.header_a_vehicle_icon_margin_right,0);
                if (h.xnd1Model.arrowDownImageResourceId!=-1) vh.vehicleIcon.setBackgroundResource(h.xnd1Model.arrowDownImageResourceId);
                // Visibility comes from the model, which setVisibilityVehicleIcon may have changed
                // directly or through the queue flushed above.
                vh.vehicleIcon.setVisibility(h.xnd1Model.visibilityVehicleIcon);

                // The tutorial shows only when the message is non-null and non-empty and the
                // button has not yet been pressed on this adapter. Otherwise the panel is hidden,
                // which also resets a recycled holder that showed it earlier.
                if (h.xnd1Model.tutorialMessage!=null && !h.xnd1Model.tutorialMessage.equals("") && !isBtnGotItClicked){
                    vh.layoutTutorial.setVisibility(View.VISIBLE);

                    // The message is parsed as HTML, so markup in it becomes styled text.
                    vh.tvMessage.setText(Html.fromHtml(h.xnd1Model.tutorialMessage));
                    vh.tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, xndModel.header_a_tutorial_message_size);
                    vh.tvMessage.setTextColor(xndModel.header_a_tutorial_message_color);
                    if (xndModel.header_a_tutorial_message_font!=null) vh.tvMessage.setTypeface(xndModel.header_a_tutorial_message_font);
                    setViewMargins(vh.tvMessage,xndModel.header_a_tutorial_message_margin_left,xndModel.header_a_tutorial_message_margin_top,xndModel.header_a_tutorial_message_margin_right,xndModel.header_a_tutorial_message_margin_bottom);

                    setViewMargins(vh.btnGotIt,xndModel.header_a_tutorial_button_margin_left, xndModel.header_a_tutorial_button_margin_top,0,xndModel.header_a_tutorial_button_margin_bottom);
                    vh.btnGotIt.getLayoutParams().width = xndModel.header_a_tutorial_button_width;
                    vh.btnGotIt.getLayoutParams().height = xndModel.header_a_tutorial_button_height;
                    // The button keeps the text from its layout unless the model gives a non-empty
                    // override.
                    if (xndModel.header_a_tutorial_button_text!=null && !xndModel.header_a_tutorial_button_text.equals("")) vh.btnGotIt.setText(xndModel.header_a_tutorial_button_text);

                    // The click hides the panel at once and records the flag so later rebinds keep
                    // it hidden, then runs the optional listener.
                    vh.btnGotIt.setOnClickListener(v -> {isBtnGotItClicked = true; vh.layoutTutorial.setVisibility(View.GONE); if (h.xnd1Model.btnGotItListener!=null) h.xnd1Model.btnGotItListener.run();});
                }
                else {
                    vh.layoutTutorial.setVisibility(View.GONE);
                }

                break;
            }

            case HEADERB: {
                XND1HeaderBViewHolder vh = (XND1HeaderBViewHolder) viewHolder;
                XNDHeaderB h = (XNDHeaderB) item;
                modelHeaderB = h;
                // Flushes queued header B writes exactly as header A does, before any field of the
                // model is read.
                if (hmWaitModelHeaderB!=null){
                    Iterator it = hmWaitModelHeaderB.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry)it.next();
                        ((Interfaces.iRun0)pair.getValue()).run();
                    }
                    hmWaitModelHeaderB.clear();
                    hmWaitModelHeaderB = null;
                }

                if (h.xnd1Model.profileListener!=null){
                    vh.profileImage.setOnClickListener(v -> h.xnd1Model.profileListener.run());
                }

                if (h.xnd1Model.settingListener!=null){
                    vh.btnSetting.setOnClickListener(v -> h.xnd1Model.settingListener.run());
                }

                // Set parameter ukuran dan text dengan override model

                if (xndModel.header_b_height>0){
                    vh.rlNDHeader.getLayoutParams().height = xndModel.header_b_height;
                }
                vh.profileImage.getLayoutParams().height = xndModel.header_b_profile_icon_diameter;
                vh.profileImage.getLayoutParams().width =  xndModel.header_b_profile_icon_diameter;
                setViewMargins(vh.llProfile,0, xndModel.header_b_profile_margin_top,0, xndModel.header_b_profile_margin_bottom);
                setViewMargins(vh.profileImage, xndModel.header_b_profile_margin_left,0, xndModel.header_b_profile_margin_right,0);

                if (h.xnd1Model.headerImageResourceId!=-1) vh.headerBackground.setImageResource(h.xnd1Model.headerImageResourceId);

                if (h.xnd1Model.profileImageResourceId!=-1) vh.profileImage.setImageResource(h.xnd1Model.profileImageResourceId);

                if (h.xnd1Model.profileImageURL!=null) {
                    String url = (String) XCore.Utils.getValuePrivateField(h.xnd1Model.profileImageURL,"url");
                    // Exceptions thrown while starting the image load are caught and ignored, so
                    // binding still goes on to set the text fields below.
                    if (!url.equals(""))
                        try {
                            Picasso.with(vh.profileImage.getContext())
                                .load(url)
                                .resize(vh.profileImage.getLayoutParams().width, vh.profileImage.getLayoutParams().height)
                                .centerCrop()
                                .into(vh.profileImage);
                        }
                        catch(Exception ex){

                        }
                }

                vh.userName.setText(h.xnd1Model.userName);
                vh.userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, xndModel.header_b_user_name_text_size);
                vh.userName.setTextColor(xndModel.header_b_user_name_text_color);
                if (xndModel.header_b_user_name_text_font!=null) vh.userName.setTypeface(xndModel.header_b_user_name_text_font);
                // Name and email both take the profile image's left margin value.
                setViewMargins(vh.userName, xndModel.header_b_profile_margin_left,0,0,0);

                vh.userEmail.setText(h.xnd1Model.email);
                vh.userEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, xndModel.header_b_user_email_text_size);
                vh.userEmail.setTextColor(xndModel.header_b_user_email_text_color);
                if (xndModel.header_b_user_email_text_font!=null) vh.userEmail.setTypeface(xndModel.header_b_user_email_text_font);
                setViewMargins(vh.userEmail, xndModel.header_b_profile_margin_left,0,0,0);

                vh.btnSetting.getLayoutParams().height = xndModel.header_b_setting_size;
                vh.btnSetting.getLayoutParams().width = xndModel.header_b_setting_size;
                setViewMargins(vh.btnSetting,0,0, xndModel.header_b_setting_margin_right,0);
                if (h.xnd1Model.settingImageResourceId!=-1) vh.btnSetting.setBackgroundResource(h.xnd1Model.settingImageResourceId);

                break;
            }

            case HEADERC: {
                XNDHeaderCViewHolder vh = (XNDHeaderCViewHolder) viewHolder;
                XNDHeaderC h = (XNDHeaderC) item;
                modelHeaderC = h;
                if (hmWaitModelHeaderC!=null){
                    Iterator it = hmWaitModelHeaderC.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry)it.next();
                        ((Interfaces.iRun0)pair.getValue()).run();
                    }
                    hmWaitModelHeaderC.clear();
                    hmWaitModelHeaderC = null;
                }

                // The same drawable is given for normal, pressed and selected, so header C shows
                // no press or selection change.
                vh.layoutMain.setBackground(getStateListDrawable(xndModel.header_c_background_color, xndModel.header_c_background_color, xndModel.header_c_background_color));

                // Top and bottom spacing come from the heights of spacer views rather than from
                // margins.
                vh.vTopSpace.getLayoutParams().height = xndModel.header_c_margin_top;
                vh.vBottomSpace.getLayoutParams().height = xndModel.header_c_margin_bottom;

                setViewMargins(vh.ivIcon, xndModel.header_c_icon_margin_left,0, xndModel.header_c_icon_margin_right,0);
                vh.ivIcon.getLayoutParams().height = xndModel.header_c_icon_size;
                vh.ivIcon.getLayoutParams().width = xndModel.header_c_icon_size;

                vh.tvName.setTextColor(xndModel.header_c_user_name_text_color);
                // setTypeface accepts null, which TextView treats as its default typeface.
                vh.tvName.setTypeface(xndModel.header_c_user_name_text_font);
                vh.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, xndModel.header_c_user_name_text_size);

                // Icon and name come from the item model after queued writes have run, so a name
                // given to setTextName before the first bind appears here.
                vh.ivIcon.setImageResource(h.xndModel.imageResourceId);
                vh.tvName.setText(h.xndModel.name);

                break;
            }

            case G1MENU: {
                XND1G1MenuViewHolder vh = (XND1G1MenuViewHolder) viewHolder;
                XNDG1Menu m = (XNDG1Menu)item;

                if (m.xnd1Model.listener!=null) {
                    // The model listener runs first. Then, unless
                    // isBackgroundAndBackgroundSelectedSame is set, this row becomes the selected
                    // one and all group counters are reset before the full rebind.
                    // position is the value captured when this row was bound.
                    viewHolder.itemView.setOnClickListener(v -> {m.xnd1Model.listener.run(); if (!isBackgroundAndBackgroundSelectedSame){indexMenuSelected = position; countGX(); notifyDataSetChanged();}});
                } else {
                    viewHolder.itemView.setOnClickListener(null);
                }

                // The state list is set on itemView while the selected flag goes on layoutMain.
                // Icon and text colors below switch on the same indexMenuSelected == position
                // test.
                viewHolder.itemView.setBackground(getStateListDrawable(xndModel.g1_menu_background_color, xndModel.g1_menu_background_pressed_color,xndModel.g1_menu_background_selected_color));
                vh.layoutMain.setSelected(indexMenuSelected == position);

                vh.vTopSpace.getLayoutParams().height = xndModel.g1_menu_margin_top;
                vh.vBottomSpace.getLayoutParams().height = xndModel.g1_menu_margin_bottom;
                // The icon bitmap is decoded and tinted again on every bind, using the selected or
                // the normal icon color.
                vh.ivMenuIcon.setImageDrawable(changeDrawableColor(m.xnd1Model.menuResourceId, (indexMenuSelected == position) ? xndModel.g1_menu_icon_selected_color:xndModel.g1_menu_icon_color,vh.ivMenuIcon.getContext()));
                vh.ivMenuIcon.getLayoutParams().height = xndModel.g1_menu_icon_size;
                vh.ivMenuIcon.getLayoutParams().width = xndModel.g1_menu_icon_size;
                setViewMargins(vh.ivMenuIcon, xndModel.g1_menu_icon_margin_left,0, xndModel.g1_menu_icon_margin_right,0);

                vh.tvMenuText.setText(m.xnd1Model.menuText);
                vh.tvMenuText.setTextColor((indexMenuSelected == position) ? xndModel.g1_menu_text_selected_color:xndModel.g1_menu_text_color);
                vh.tvMenuText.setTextSize(TypedValue.COMPLEX_UNIT_PX, xndModel.g1_menu_text_size);
                if (xndModel.g1_menu_text_font!=null) vh.tvMenuText.setTypeface(xndModel.g1_menu_text_font);

                // cG1 is the number of G1 rows up to and including this position. The row where
                // it equals nG1 is treated as the last G1 row: it gets the end separator instead
                // of the inner one. With three G1 rows, the values run 1, 2, 3, and only the third
                // equals nG1 = 3.
                cG1 = countUpTo(position, XNDItem.XNDItemType.G1MENU);
                // The separator's left margin is icon margin left + icon size + icon margin right,
                // so the line starts past the icon; with 16, 24 and 16 px it starts 56 px in.
                setViewMargins(vh.separator, xndModel.g1_menu_icon_margin_left+xndModel.g1_menu_icon_size+xndModel.g1_menu_icon_margin_right,0,0,0);
                vh.separator.getLayoutParams().height = xndModel.g1_menu_separator_size;
                vh.separator.setBackground(xndModel.g1_menu_separator_color);
                vh.separator.setVisibility(View.VISIBLE);

                vh.separatorEnd.getLayoutParams().height = xndModel.g1_menu_separator_size;
                vh.separatorEnd.setBackground(xndModel.g1_menu_separator_color);
                // Both separators are reset on every bind, because a recycled holder may still
                // show the one chosen for its earlier row.
                vh.separatorEnd.setVisibility(View.GONE);

                if (cG1==nG1){
                    vh.separatorEnd.setVisibility(View.VISIBLE);
                    vh.separator.setVisibility(View.GONE);
                }

                break;
            }

            case G2MENU: {
                XND1G2MenuViewHolder vh = (XND1G2MenuViewHolder)viewHolder;
                XNDG2Menu m = (XNDG2Menu)item;
                if (m.xnd1Model.listener!=null) {
                    // G2 clicks only run the listener; they never change the selection or trigger
                    // a rebind.
                    viewHolder.itemView.setOnClickListener(v -> {
                        m.xnd1Model.listener.run();
                    });
                } else {
                    viewHolder.itemView.setOnClickListener(null);
                }
                // One drawable for all three states, so G2 rows give no pressed or selected
                // feedback.
                viewHolder.itemView.setBackground(getStateListDrawable(xndModel.g2_menu_background_color, xndModel.g2_menu_background_color, xndModel.g2_menu_background_color));

                // Gives the model a callback for replacing the text later. It writes to the holder
                // most recently bound for this item; o[0] is turned into a string with toString
                // and parsed as HTML.
                m.menuTextAe = o -> {
                    String sText = o[0].toString();
                    vh.subMenuText.setText(Html.fromHtml(sText));
                };

                // Menu text is parsed as HTML, unlike the plain text in G1, G3 and G4 rows.
                vh.subMenuText.setText(Html.fromHtml(m.xnd1Model.menuText));
                vh.subMenuText.setTextSize(TypedValue.COMPLEX_UNIT_PX, xndModel.g2_menu_text_size);
                vh.subMenuText.setTextColor(xndModel.g2_menu_text_color);
                if (xndModel.g2_menu_text_font!=null) vh.subMenuText.setTypeface(xndModel.g2_menu_text_font);
                setViewMargins(vh.subMenuText, xndModel.g2_menu_text_margin_left,0,0,0);
                setViewMargins(vh.rlSubMenu,0, xndModel.g2_menu_margin_top,0, xndModel.g2_menu_margin_bottom);
                break;
            }

            case G3MENU: {
                XND1G3MenuViewHolder vh = (XND1G3MenuViewHolder) viewHolder;
                XNDG3Menu m = (XNDG3Menu)item;

                if (m.xnd3Model.listener!=null){
                    // Same click rule as G1: the listener runs, then the selection moves here and
                    // all group counters restart before the rebind.
                    viewHolder.itemView.setOnClickListener(v -> {m.xnd3Model.listener.run(); if (!isBackgroundAndBackgroundSelectedSame){indexMenuSelected = position; countGX(); notifyDataSetChanged();}});
                } else {
                    viewHolder.itemView.setOnClickListener(null);
                }
                // The right button's listener is set only when present; a null listener leaves the
                // button's current handler as it is.
                if (m.xnd3Model.listenerBtnRight!=null) {
                    vh.btnRight.setOnClickListener(v -> m.xnd3Model.listenerBtnRight.run());
                }

                viewHolder.itemView.setBackground(getStateListDrawable(xndModel.g3_menu_background_color, xndModel.g3_menu_background_pressed_color,xndModel.g3_menu_background_selected_color));
                // The selected flag is set on rlMenu here, while the state list drawable above is
                // on itemView.
                vh.rlMenu.setSelected(indexMenuSelected == position);

                setViewMargins(vh.llMenu, 0, xndModel.g3_menu_margin_top,0, xndModel.g3_menu_margin_bottom);

                vh.menuImageView.setImageDrawable(changeDrawableColor(m.xnd3Model.menuResourceId, (indexMenuSelected == position) ? xndModel.g3_menu_icon_selected_color:xndModel.g3_menu_icon_color,vh.menuImageView.getContext()));
                vh.menuImageView.getLayoutParams().height = xndModel.g3_menu_icon_size;
                vh.menuImageView.getLayoutParams().width = xndModel.g3_menu_icon_size;
                setViewMargins(vh.menuImageView, xndModel.g3_menu_icon_margin_left,0, xndModel.g3_menu_icon_margin_right,0);

                vh.menuText.setText(m.xnd3Model.menuText);
                vh.menuText.setTextColor((indexMenuSelected == position) ? xndModel.g3_menu_text_selected_color:xndModel.g3_menu_text_color);
                vh.menuText.setTextSize(TypedValue.COMPLEX_UNIT_PX, xndModel.g3_menu_text_size);
                if (xndModel.g3_menu_text_font!=null) vh.menuText.setTypeface(xndModel.g3_menu_text_font);

                cG3 = countUpTo(position, XNDItem.XNDItemType.G3MENU);
                setViewMargins(vh.separator, xndModel.g3_menu_icon_margin_left+xndModel.g3_menu_icon_size+xndModel.g3_menu_icon_margin_right,0,0,0);
                vh.separator.getLayoutParams().height = xndModel.g3_menu_separator_size;
                vh.separator.setBackground(xndModel.g3_menu_separator_color);
                // Hides the separator only on the last G3 row; with three G3 rows, cG3 runs 1, 2,
                // 3 and only the third equals nG3.
                vh.separator.setVisibility((cG3!= nG3) ? View.VISIBLE:View.GONE);

                // INVISIBLE rather than GONE, so the row keeps the space of a hidden button.
                vh.btnRight.setVisibility((!m.xnd3Model.isButtonRightVisible) ? Button.INVISIBLE : Button.VISIBLE);
                vh.btnRight.getLayoutParams().height = xndModel.g3_menu_button_right_icon_size;
                vh.btnRight.getLayoutParams().width = xndModel.g3_menu_button_right_icon_size;
                vh.btnRight.setBackground(xndModel.g3_menu_button_right_icon);
                setViewMargins(vh.btnRight, 0,0, xndModel.g3_menu_button_right_margin_right,0);

                break;
            }

            case G4MENU: {
                XNDG4MenuViewHolder vh = (XNDG4MenuViewHolder) viewHolder;
                XNDG4Menu m = (XNDG4Menu) item;

                if (m.xndModel.listener!=null) {
                    // Same click rule as G1: the listener runs, then the selection moves here and
                    // all group counters restart before the rebind.
                    viewHolder.itemView.setOnClickListener(v -> { m.xndModel.listener.run(); if (!isBackgroundAndBackgroundSelectedSame){indexMenuSelected = position; countGX(); notifyDataSetChanged();}});
                } else {
                    viewHolder.itemView.setOnClickListener(null);
                }

                viewHolder.itemView.setBackground(getStateListDrawable(xndModel.g4_menu_background_color, xndModel.g4_menu_background_pressed_color, xndModel.g4_menu_background_selected_color));
                vh.layoutMain.setSelected(indexMenuSelected == position);

                vh.vTopSpace.getLayoutParams().height = xndModel.g4_menu_margin_top;
                vh.vBottomSpace.getLayoutParams().height = xndModel.g4_menu_margin_bottom;
                vh.ivMenuIcon.setImageDrawable(changeDrawableColor(m.xndModel.menuIcon, (indexMenuSelected == position) ? xndModel.g4_menu_icon_selected_color:xndModel.g4_menu_icon_color,vh.ivMenuIcon.getContext()));
                vh.ivMenuIcon.getLayoutParams().height = xndModel.g4_menu_icon_size;
                vh.ivMenuIcon.getLayoutParams().width = xndModel.g4_menu_icon_size;
                setViewMargins(vh.ivMenuIcon, xndModel.g4_menu_icon_margin_left,0, xndModel.g4_menu_icon_margin_right,0);

                vh.tvMenuText.setText(m.xndModel.menuText);
                vh.tvMenuText.setTextColor((indexMenuSelected == position) ? xndModel.g4_menu_text_selected_color:xndModel.g4_menu_text_color);
                vh.tvMenuText.setTextSize(TypedValue.COMPLEX_UNIT_PX, xndModel.g4_menu_text_size);
                if (xndModel.g4_menu_text_font!=null) vh.tvMenuText.setTypeface(xndModel.g4_menu_text_font);

                cG4 = countUpTo(position, XNDItem.XNDItemType.G4MENU);

                vh.layoutBadge.setVisibility(m.xndModel.isBadgeVisible ? View.VISIBLE:View.GONE);

                // Cleared first so a recycled holder's old callback does not stay on an item whose
                // badge is hidden; only rows bound with a visible badge get a new one.
                m.changeBadgeAe = null;
                if (m.xndModel.isBadgeVisible){
                    // A fresh rounded rectangle filled with the badge color is built on every
                    // bind.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(xndModel.g4_menu_badge_background_color);
                    gradientDrawable.setCornerRadius(xndModel.g4_menu_badge_corner_radius);

                    vh.layoutBadge.setBackground(gradientDrawable);
                    setViewMargins(vh.layoutBadge, xndModel.g4_menu_badge_margin_left,0, xndModel.g4_menu_badge_margin_right,0);

                    vh.tvBadge.setText(String.valueOf(m.xndModel.badge));
                    vh.tvBadge.setTextColor(xndModel.g4_menu_badge_text_color);
                    vh.tvBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, xndModel.g4_menu_badge_text_size);
                    if (xndModel.g4_menu_badge_text_font!=null) vh.tvBadge.setTypeface(xndModel.g4_menu_badge_text_font);
                    // Callback for live badge changes without a rebind. o[0] must be an Integer
                    // and o[1] a Boolean, or the casts throw ClassCastException. Passing false as
                    // o[1] hides the badge.
                    m.changeBadgeAe = o -> {
                      int nBadge = (int)o[0];
                      boolean isVisibleBadge = (boolean)o[1];

                      vh.tvBadge.setText(String.valueOf(nBadge));
                      vh.layoutBadge.setVisibility(isVisibleBadge ? View.VISIBLE:View.GONE);
                    };
                }

                setViewMargins(vh.vSeparator,xndModel.g4_menu_icon_margin_left+xndModel.g4_menu_icon_size+xndModel.g4_menu_icon_margin_right,0,0,0);
                vh.vSeparator.getLayoutParams().height = xndModel.g4_menu_separator_size;
                vh.vSeparator.setBackground(xndModel.g4_menu_separator_color);
                // On the last G4 row the inset separator gives way to vSeparatorEnd; with two G4
                // rows the first shows vSeparator and the second vSeparatorEnd. vSeparatorEnd gets
                // its height and background only when it is shown.
                vh.vSeparator.setVisibility((cG4==nG4) ? View.GONE:View.VISIBLE);

                vh.vSeparatorEnd.setVisibility(View.GONE);
                if (cG4==nG4) {
                    vh.vSeparatorEnd.getLayoutParams().height = xndModel.g4_menu_separator_size;
                    vh.vSeparatorEnd.setBackground(xndModel.g4_menu_separator_color);
                    vh.vSeparatorEnd.setVisibility(View.VISIBLE);
                }

                break;
            }
        }
    }

    /**
     * Every item is one row, headers included.
     */
    @Override
    public int getItemCount() {
        return xndItems.size();
    }

    /**
     * Clears the selection, replaces the list's contents in place, recounts the groups and rebinds
     * every row. xndType stays as the constructor set it.
     */
    public void update(List<XNDItem> items)
    {
        indexMenuSelected = -1;
        xndItems.clear();
        xndItems.addAll(items);
        countGX();
        notifyDataSetChanged();
    }

    /**
     * Takes an adapter position, or -1 for none, and rebinds every row so both the old and the new
     * selected row restyle. The value is not range-checked.
     */
    public void setIndexMenuSelected(int indexMenuSelected){
        this.indexMenuSelected = indexMenuSelected;
        countGX();
        notifyDataSetChanged();
    }

    // Method header menu

    public IXNDHeaderA headerA(){
        // Created on first call and reused afterwards.
        if (iheaderA==null) iheaderA = new IXNDHeaderA();

        return iheaderA;
    }

    public IXNDHeaderC headerC(){
        if (iheaderC==null) iheaderC = new IXNDHeaderC();

        return iheaderC;
    }

    /**
     * StateListDrawable uses the first state set that matches, so the empty catch-all set must
     * come last, and pressed wins over selected when both apply. The 400 ms exit fade eases the
     * change when a state ends.
     */
    private StateListDrawable getStateListDrawable(Drawable normal, Drawable pressed, Drawable selected) {
        StateListDrawable states = new StateListDrawable();
        states.setExitFadeDuration(400);
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{android.R.attr.state_selected}, selected);
        states.addState(new int[]{}, normal);
        return states;
    }

    /**
     * Resets the group totals to 0 and the running counts to -1, then counts G1, G3 and G4 items
     * in one pass. It must run after any change to xndItems, or the last-row checks in binding
     * compare against stale totals.
     */
    private void countGX()
    {
        nG1 = 0;
        nG2 = 0;
        nG3 = 0;
        nG4 = 0;
        cG1 = -1;
        cG2 = -1;
        cG3 = -1;
        cG4 = -1;

        for(Iterator<XNDItem> it = xndItems.iterator(); it.hasNext();) {
            XNDItem i = it.next();
            switch (i.xndItemType){
                case G1MENU:
                    nG1++;
                    break;
                case G3MENU:
                    nG3++;
                    break;
                case G4MENU:
                    nG4++;
                    break;
            }
        }
    }

    /**
     * Counts items of the given type from index 0 through position inclusive. For types HEADERA,
     * G1MENU, G2MENU, G1MENU and position 3 with G1MENU it returns 2. Each bind scans from the
     * start, so the cost grows with position.
     */
    private int countUpTo(int position, XNDItem.XNDItemType type){
        int n = 0;
        for (int i = 0; i <= position; i++) {
            if (xndItems.get(i).xndItemType == type) n++;
        }
        return n;
    }

    /**
     * Changes the view's existing layout params object in place. The cast throws
     * ClassCastException if the parent's params do not support margins.
     */
    private void setViewMargins(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin ){
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.setMargins(leftMargin,topMargin,rightMargin,bottomMargin);
    }

    /**
     * Decodes the resource into a bitmap, wraps a sub-bitmap of it in a BitmapDrawable and applies
     * a MULTIPLY color filter, which multiplies each pixel by the color: white areas take the
     * color and black stays black. colorID is used as a color value, not a resource id.
     * decodeResource returns null for resources it cannot decode as a bitmap, and the next line
     * then fails.
     */
    private Drawable changeDrawableColor(int drawableID,int colorID,Context context) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), drawableID);
        Bitmap bmpGrayscale = Bitmap.createBitmap(b, 0, 0, b.getWidth() - 1, b.getHeight() - 1);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        c.drawBitmap(bmpGrayscale, 0, 0, paint);

        Drawable d = new BitmapDrawable(context.getResources(), bmpGrayscale);
        d.setColorFilter(new PorterDuffColorFilter(colorID, PorterDuff.Mode.MULTIPLY));

        return d;
    }

    // Header A
    private class XND1HeaderAViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlNDHeader;
        private LinearLayout llProfile;
        private ImageView headerBackground;
        private CircleImageView profileImage;
        private TextView userName;
        private TextView userEmail;
        private TextView vehicleName1;
        private TextView vehicleName2;
        private Button btnSetting;
        private Button vehicleIcon;
        private LinearLayout layoutTutorial;
        private TextView tvMessage;
        private Button btnGotIt;

        /**
         * Looks up every child view once so later binds reuse the references instead of searching
         * the view tree. findViewById returns null for an id missing from the inflated layout.
         */
        public XND1HeaderAViewHolder(View itemView) {
            super(itemView);
            rlNDHeader = (RelativeLayout)itemView.findViewById(R.id.rlNDHeader) ;
            llProfile = (LinearLayout)itemView.findViewById(R.id.llProfile) ;
            headerBackground = (ImageView)itemView.findViewById(R.id.headerBackground);
            profileImage = (CircleImageView)itemView.findViewById(R.id.profileImage);
            userName = (TextView)itemView.findViewById(R.id.userName);
            userEmail = (TextView)itemView.findViewById(R.id.userEmail);
            vehicleName1 = (TextView)itemView.findViewById(R.id.vehicleName1);
            vehicleName2 = (TextView)itemView.findViewById(R.id.vehicleName2);
            btnSetting = (Button)itemView.findViewById(R.id.btnSetting);
            vehicleIcon = (Button)itemView.findViewById(R.id.vehicleIcon);
            layoutTutorial = (LinearLayout)itemView.findViewById(R.id.layoutTutorial);
            tvMessage = (TextView)itemView.findViewById(R.id.tvMessage);
            btnGotIt = (Button)itemView.findViewById(R.id.btnGotIt);
        }
    }

    /**
     * Holder for header B: the same profile, name, email and setting views as header A, without
     * the vehicle and tutorial views.
     */
    private class XND1HeaderBViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlNDHeader;
        private LinearLayout llProfile;
        private ImageView headerBackground;
        private CircleImageView profileImage;
        private TextView userName;
        private TextView userEmail;
        private Button btnSetting;

        public XND1HeaderBViewHolder(View itemView) {
            super(itemView);
            rlNDHeader = (RelativeLayout)itemView.findViewById(R.id.rlNDHeader) ;
            llProfile = (LinearLayout)itemView.findViewById(R.id.llProfile) ;
            headerBackground = (ImageView)itemView.findViewById(R.id.headerBackground);
            profileImage = (CircleImageView)itemView.findViewById(R.id.profileImage);
            userName = (TextView)itemView.findViewById(R.id.userName);
            userEmail = (TextView)itemView.findViewById(R.id.userEmail);
            btnSetting = (Button)itemView.findViewById(R.id.btnSetting);
        }
    }

    /**
     * Holder for header C; the two spacer views carry the row's top and bottom spacing.
     */
    private class XNDHeaderCViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutMain;
        private ImageView ivIcon;
        private TextView tvName;
        private View vTopSpace;
        private View vBottomSpace;

        public XNDHeaderCViewHolder(View itemView) {
            super(itemView);
            layoutMain = (LinearLayout)itemView.findViewById(R.id.layoutMain);
            ivIcon = (ImageView)itemView.findViewById(R.id.ivIcon);
            tvName = (TextView)itemView.findViewById(R.id.tvName);
            vTopSpace = itemView.findViewById(R.id.vTopSpace);
            vBottomSpace = itemView.findViewById(R.id.vBottomSpace);
        }
    }

    /**
     * Holder for G1 rows; it holds both an inner separator and an end separator, and each bind
     * shows exactly one of them.
     */
    private class XND1G1MenuViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layoutMain;
        private ImageView ivMenuIcon;
        private TextView tvMenuText;
        private View vTopSpace;
        private View vBottomSpace;
        private View separator;
        private View separatorEnd;

        private XND1G1MenuViewHolder(View itemView) {
            super(itemView);

            layoutMain = (LinearLayout) itemView.findViewById(R.id.layoutMain);
            ivMenuIcon = (ImageView)itemView.findViewById(R.id.ivMenuIcon);
            tvMenuText = (TextView)itemView.findViewById(R.id.tvMenuText);
            vTopSpace = itemView.findViewById(R.id.vTopSpace);
            vBottomSpace = itemView.findViewById(R.id.vBottomSpace);
            separator = itemView.findViewById(R.id.separator);
            separatorEnd = itemView.findViewById(R.id.separatorEnd);
        }

    }

    /**
     * Holder for G2 rows: only a container, whose margins set the spacing, and one HTML text view.
     */
    private class XND1G2MenuViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout rlSubMenu;
        private TextView subMenuText;

        private XND1G2MenuViewHolder(View itemView) {
            super(itemView);

            rlSubMenu = (RelativeLayout)itemView.findViewById(R.id.rlSubMenu);
            subMenuText = (TextView)itemView.findViewById(R.id.subMenuText);

        }

    }

    /**
     * Holder for G3 rows, with an optional right button and a single separator that is hidden on
     * the last G3 row.
     */
    private class XND1G3MenuViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlMenu;
        private LinearLayout llMenu;
        private ImageView menuImageView;
        private TextView menuText;
        private Button btnRight;
        private View separator;

        private XND1G3MenuViewHolder(View itemView) {
            super(itemView);

            rlMenu = (RelativeLayout)itemView.findViewById(R.id.rlMenu);
            llMenu = (LinearLayout)itemView.findViewById(R.id.llMenu);
            menuImageView = (ImageView)itemView.findViewById(R.id.menuImageView);
            menuText = (TextView)itemView.findViewById(R.id.menuText);
            btnRight = (Button)itemView.findViewById(R.id.btnRight);
            separator =  itemView.findViewById(R.id.separator);

        }

    }

    /**
     * Holder for G4 rows; the badge container and its count are shown or hidden per item, and two
     * separators split the inner and end cases.
     */
    private class XNDG4MenuViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout layoutMain;
        private View vTopSpace;
        private View vBottomSpace;
        private View vSeparator;
        private View vSeparatorEnd;

        private ImageView ivMenuIcon;
        private TextView tvMenuText;
        private RelativeLayout layoutBadge;
        private TextView tvBadge;

        private XNDG4MenuViewHolder(View itemView){
            super(itemView);
            layoutMain = (LinearLayout)itemView.findViewById(R.id.layoutMain);
            vTopSpace = itemView.findViewById(R.id.vTopSpace);
            vBottomSpace = itemView.findViewById(R.id.vBottomSpace);
            vSeparator = itemView.findViewById(R.id.vSeparator);
            vSeparatorEnd = itemView.findViewById(R.id.vSeparatorEnd);
            ivMenuIcon = (ImageView)itemView.findViewById(R.id.ivMenuIcon);
            tvMenuText = (TextView)itemView.findViewById(R.id.tvMenuText);
            layoutBadge = (RelativeLayout)itemView.findViewById(R.id.layoutBadge);
            tvBadge = (TextView)itemView.findViewById(R.id.tvBadge);
        }
    }

}
