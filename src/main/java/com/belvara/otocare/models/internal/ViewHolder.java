/*
 * Groups view references for list rows and dialogs into static nested classes, one class per
 * screen element. None of them finds, inflates or fills a view. Each only holds public fields, and
 * a caller must assign them before reading them. Because they are static, each holder is created
 * on its own, as in new ViewHolder.Inbox(), with no outer ViewHolder instance. Several holders
 * also keep a urlPhoto string that their constructor sets to the empty string rather than null.
 */
package com.belvara.otocare.models.internal;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.otocare.codes.ListViewEditTextWatcher;
import com.belvara.otocare.models.api.reportclaim.TplObject;
import com.belvara.otocare.models.db.VehicleBrand;
import com.belvara.otocare.models.db.VehicleSeries;
import com.belvara.otocare.models.db.VehicleType;
import com.belvara.otocare.models.db.VehicleYear;
import com.belvara.xdesign.iXLinePercentage;
import com.belvara.xoom.controls.iButton;
import com.belvara.xoom.controls.iEditText;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iSpinner;
import com.belvara.xoom.controls.iTextView;

/**
 * The outer class has no fields or methods of its own and only namespaces the holders below.
 */
public class ViewHolder {

    public static class Knowledge {

        public iImageView ivKnowledge;
        public iTextView tvKnowledgeTitle;
        public iTextView tvKnowlegeDate;
    }

    /**
     * Mixes widget types: the image and title are a plain ImageView and TextView, while the date
     * is an iTextView. Each view assigned here must match its field's declared type.
     */
    public static class Inbox{
        public ImageView ivInbox;
        public TextView textViewTitle;
        public iTextView textViewDate;
    }

    public static class NearMeCategory{
        public iImageView ivNearMe;
        public iTextView tvNearMe;
    }

    /**
     * urlPhoto starts as the empty string, so String methods such as equals can be called on it
     * before a photo is assigned without a NullPointerException.
     */
    public static class HolderFriendList{
        public ImageView ivPhoto;
        public iTextView tvName;
        public String urlPhoto;
        public iTextView tvDesc;

        public HolderFriendList() {
            this.urlPhoto = "";
        }
    }

    public static class HolderSimInfoList{
        public iTextView tvStatus;
        public iTextView tvType;
    }

    /**
     * Has the same urlPhoto default as HolderFriendList. Its add and decline buttons and its
     * pending mark are typed iImageView, not plain ImageView.
     */
    public static class AddFriendResultList{
        public ImageView ivPhoto;
        public iTextView tvName;
        public iImageView btnAdd;
        public iImageView btnDecline;
        public iImageView ivPending;
        public String urlPhoto;

        public AddFriendResultList() {
            this.urlPhoto = "";
        }
    }

    public static class NearMeList{
        public iTextView tvPlaceName;
        public iTextView tvAddress;
        public iTextView tvDistance;
        public ImageView ivPlace;
        public String urlPhoto;

        public NearMeList() {
            this.urlPhoto = "";
        }
    }

    public static class HolderPlaceList {
        public iTextView tvName;
        public iLinearLayout wrapperPlaceList;
        public ProgressBar pbPlace;
    }

    public static class HolderFriendRequestList{
        public ImageView ivPhoto;
        public iTextView tvName;
        public iImageView btnAccept;
        public iImageView btnDecline;
        public String urlPhoto;

        public HolderFriendRequestList() {
            this.urlPhoto = "";
        }
    }

    public static class HolderEventList{
        public iImageView ivEventPhoto;
        public iTextView tvEventName;
        public iTextView tvDay;
        public iTextView tvMonth;
        public iTextView tvEventPlace;
    }

    public static class CustomRegisterDialog{
        public iTextView tvVerify;
        public iTextView tvComplete;
        public iButton buttonOk;
    }

    public static class CustomDataHasChange{
        public iTextView tvVerify;
        public iTextView tvComplete;
        public iButton buttonCancel;
        public iButton buttonOk;
    }

    public static class CustomPromoCodeDialog{
        /**
         * tvVerify is a plain TextView here but an iTextView in CustomRegisterDialog and
         * CustomDataHasChange, so code shared across these dialogs must handle the field types
         * separately.
         */
        public TextView tvVerify;
        public iTextView tvComplete;
        public iButton buttonOk;
    }

    /**
     * Holds two icon slots next to the title, description and two sub lines, and every one of
     * these views starts as null.
     */
    public static class HolderReminderList {
        public ImageView ivPhoto;
        public iTextView tvTitle;
        public iTextView tvDesc;
        public iTextView tvSub1;
        public iTextView tvSub2;
        public ImageView ivIcon1;
        public ImageView ivIcon2;
    }

    public static class ClaimStatusList{
        public iTextView tvLKNumber;
        public iTextView tvClaimVehicle;
        public iTextView tvClaimDate;
    }

    /**
     * The largest holder. It keeps titles, sub texts with their wrappers, date and month texts, a
     * ViewPager, a renew button and three plain View lines. Every field is null until assigned, so
     * code that leaves some of them unset for a given row must not read those fields.
     */
    public static class HolderTimelineList {
        public iTextView tvTitleTimeline;
        public iTextView tvTitleSub;

        public ImageView ivIconTimeline;
        public ImageView ivSubLeft;
        public ImageView ivSubRight;
        public iImageView ivSwipe;
        public iImageView ivTimelineImage;

        public iTextView tvSubLeft;
        public iTextView tvSubRight;
        public iTextView tvMonthCategory;
        public iTextView tvDate;
        public iTextView tvMonth;
        public iLinearLayout wrapperSubLeft;
        public iLinearLayout wrapperSubRight;
        public FrameLayout wrapperSub;
        public LinearLayout wrapperItemContent;
        public iTextView tvSubLeftGardaOtoDigital;
        public iImageView ivFirstDay;
        public ViewPager vp;
        public iButton btnRenewNow;
        public View lineTop;
        public View lineBottom;
        public View lineHorizontal;

    }

    public static class ServiceViewHolder {
        public iTextView tvServiceDate;
        public iTextView tvServiceType;
        public iTextView tvServiceCost;
        public iTextView tvServiceOdometer;
    }

    public static class FuelViewHolder {
        public iTextView tvFuelingDate;
        public iTextView tvFuelLitre;
        public iTextView tvFuelPrice;
        public iTextView tvFuelOdometer;
    }

    /**
     * Pairs the monthly and yearly expense texts with an iXLinePercentage chart view.
     */
    public static class VehicleReportViewHolder {
        public iTextView tvExpenseMonth;
        public iTextView tvExpenseYear;
        public iTextView tvTotalExpenseMonthly;
        public iXLinePercentage lpExpenseBarChart;
    }

    public static class CoverageList  {
        public iTextView tvCoverage;
        public iTextView tvCoverageValue;
    }

    /**
     * Uses plain TextView fields, while CoverageList uses iTextView for the same roles.
     */
    public static class ExtendedCover {
        public TextView tvCoverage;
        public TextView tvCoveragePremi;
    }

    public static class PanelList {
        public iTextView tvPanel;
    }

    /**
     * lineTop, lineBottom and line are plain View references, separate from the iTextView fields
     * and the icon.
     */
    public static class ClaimProgressList {
        public iTextView tvDetail;
        public iTextView tvDay;
        public iTextView tvMonth;
        public iTextView tvStatus;
        public View lineTop;
        public ImageView ivIcon;
        public View lineBottom;
        public View line;
    }

    /**
     * Keeps the usual urlPhoto empty-string default next to the photo, name and member count
     * views.
     */
    public static class HolderMeetUpList{
        public ImageView ivPhoto;
        public iTextView tvName;
        public iTextView tvCountMember;
        public String urlPhoto;

        public HolderMeetUpList() {
            this.urlPhoto = "";
        }
    }

    public static class HolderAddMemberMeetUpList{
        public ImageView ivPhoto;
        public iTextView tvName;
        public iImageView imgSelected;
        public iImageView imgUnselected;
        public String urlPhoto;

        public HolderAddMemberMeetUpList() {
            this.urlPhoto = "";
        }
    }

    /**
     * Unlike AddFriendResultList, btnAdd, btnDecline and ivPending are plain ImageView here. It
     * also adds an indicator plus distance, time and admin texts.
     */
    public static class HolderMeetUpMemberUpList{
        public ImageView ivPhoto;
        public iTextView tvName;
        public ImageView btnAdd;
        public ImageView btnDecline;
        public ImageView ivPending;
        public ImageView ivIndicator;
        public iTextView tvDistance;
        public iTextView tvTime;
        public iTextView tvAdmin;
        public String urlPhoto;

        public HolderMeetUpMemberUpList() {
            this.urlPhoto = "";
        }
    }

    /**
     * Holds only a photo and a name, and has no urlPhoto, unlike the other member holders.
     */
    public static class HolderNewAdminList{
        public ImageView ivPhoto;
        public iTextView tvName;
    }

    public static class HolderChooseTripLeaderOtherMemberList{
        public ImageView ivPhoto;
        public iTextView tvName;

        public String urlPhoto;

        public HolderChooseTripLeaderOtherMemberList() {
            this.urlPhoto = "";
        }
    }

    /**
     * Field names here use underscores, and the clear control is an ImageButton.
     */
    public static class VehicleList{
        public TextView tv_vehicle_Name;
        public ImageButton btn_vehicle_clear;
    }

    /**
     * Five spinners are each typed by their item class. Object type and claim type use String, and
     * the rest use VehicleBrand, VehicleType, VehicleYear and VehicleSeries, so each spinner holds
     * only items of that class. Nine iTextView labels and four View fields sit beside them.
     */
    public static class HolderTplObjectList {
        public iSpinner<String> spObjectType;
        public iSpinner<VehicleBrand> spObjectBrand;
        public iSpinner<VehicleType> spObjectModel;
        public iSpinner<VehicleYear> spObjectYear;
        public iSpinner<VehicleSeries> spObjectSeries;
        public iSpinner<String> spClaimType;
        public iEditText etObjectDetail;
        public iEditText etTplName;
        public iEditText etTplPhone;

        public iTextView tvLabelObject;
        public iTextView tvLabelType;
        public iTextView tvLabelBrand;
        public iTextView tvLabelYear;
        public iTextView tvLabelSeries;
        public iTextView tvLabelClaimType;
        public iTextView tvLabelDetail;
        public iTextView tvLabelName;
        public iTextView tvLabelPhone;

        public View vwSpObjectBrand;
        public View vwSpObjectModel;
        public View vwSpObjectYear;
        public View vwSpObjectSeries;

        public RelativeLayout wrapperObjectVehicle;

        /**
         * Holds one ListViewEditTextWatcher typed by TplObject for each of the three iEditText
         * fields: detail, name and phone.
         */
        public ListViewEditTextWatcher<TplObject> objectDetailWatcher;
        public ListViewEditTextWatcher<TplObject> tplNameWatcher;
        public ListViewEditTextWatcher<TplObject> tplPhoneWatcher;
    }

    public static class HolderGardaMallCategoryList {
        public iTextView tvTitle;
        public iTextView tvSubTitle;
        public String urlPhoto;
        public RelativeLayout rvBackground;
        public ImageView bg_gardamall_icon;

        public HolderGardaMallCategoryList() {
            this.urlPhoto = "";
        }

        /**
         * llParent is declared after the constructor, yet it is an ordinary field that starts
         * null. The constructor sets only urlPhoto.
         */
        public LinearLayout llParent;
    }

    /**
     * Matches HolderGardaMallCategoryList except that it has tvNext and an iImageView icon in
     * place of the background layout and background icon.
     */
    public static class HolderGardaMallProductList {
        public iTextView tvTitle;
        public iTextView tvSubTitle;
        public iTextView tvNext;
        public String urlPhoto;
        public iImageView ivIcon;

        public HolderGardaMallProductList() {
            this.urlPhoto = "";
        }

        public LinearLayout llParent;
    }

    public static class PrivacyPolicyDialog{
        public WebView webViewPrivacyPolicy;
        public iButton buttonAgree;
    }

    /**
     * tvDesc is a plain TextView while tvTitle is an iTextView, so each needs a view of its own
     * declared type.
     */
    public static class AstraPayConfirmDialog{
        public iTextView tvTitle;
        public TextView tvDesc;
        public iButton btnCancel;
        public iButton btnOk;
    }

}
