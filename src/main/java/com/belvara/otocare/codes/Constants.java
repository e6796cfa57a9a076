package com.belvara.otocare.codes;

import android.os.Environment;

/**
 * The app server's URLs and the app's image folder.
 * <p>
 * Every URL is built from one setting, the server's base URL: the system property
 * {@code otocare.server}, else the environment variable {@code OTOCARE_SERVER}, else
 * {@code http://localhost:8480/}. The tests and the start command set the property to the stand-in
 * server they start on this machine (stubs/server, {@code stubs.app.AppServer}). The online-sales
 * (GO Digital) API lives under {@code god/} of the same server.
 */
public class Constants {

    public static final String SERVER = server();
    private static final String API = SERVER + "api/";
    private static final String GOD = SERVER + "god/";

    /** Folder of the app's own pictures (profile, vehicle, SIM, claim and parking photos). */
    public static final String XOOM_IMG_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/OtoCare/images";
    static { new java.io.File(XOOM_IMG_FOLDER).mkdirs(); } // the screens write their pictures straight into it

    //region Start, device and settings
    public static final String API_SYNC_TIME_URL = API + "sync_time";
    public static final String API_REGISTER_DEVICE_URL = API + "register_device";
    public static final String API_CEK_UPDATE_APK = API + "cek_update_apk";
    public static final String API_SETTING_URL = API + "setting";
    public static final String API_SETTING_BYAPPKEY = API + "setting_byappkey";
    public static final String API_GET_BANNER_URL = API + "get_banner";
    public static final String API_GET_RATE = API + "get_rate";
    //endregion

    //region Sync
    public static final String API_SYNC_DATA_URL = API + "sync_data";
    public static final String API_SYNC_MASTER_URL = API + "sync_master";
    //endregion

    //region Account
    public static final String API_LOGIN_URL = API + "login";
    public static final String API_LOGOUT_URL = API + "logout";
    public static final String API_REGISTER_URL = API + "register";
    public static final String API_FORGOT_PASSWORD_URL = API + "forgot_password";
    public static final String API_CHANGE_PASSWORD_URL = API + "change_password";
    public static final String API_SET_PASSWORD_URL = API + "set_password";
    public static final String API_CEK_UPDATE_EMAIL = API + "cek_update_email";
    public static final String API_EMAIL_TOKEN = API + "email_token";
    public static final String API_VALIDATE_EMAIL = API + "validate_email";
    public static final String API_VALIDATE_TOKEN = API + "validate_token";
    public static final String API_POST_PRIVACY_SETTING = API + "post_privacy_setting";
    /** Called inside Util (getPrivacySetting, getSynchronizeProfile, verifyChassisNumber). */
    public static final String API_GET_PRIVACY_SETTING = API + "get_privacy_setting";
    public static final String API_GET_PROFILE_URL = API + "get_profile";
    public static final String API_VERIFY_CHASSIS_URL = API + "verify_chassis";
    //endregion

    //region Inbox, knowledge, events, banners
    public static final String API_PULL_MESSAGE_URL = API + "pull_message";
    public static final String API_INVALIDATE_MESSAGE_URL = API + "invalidate_message";
    public static final String API_KNOWLEDGE_URL = API + "knowledge";
    public static final String API_EVENT_GET_URL = API + "event_get";
    public static final String API_GET_FRIEND_ACTIVITY_URL = API + "get_friend_activity";
    //endregion

    //region Friends and meet-ups
    public static final String API_ADD_FRIEND_URL = API + "add_friend";
    public static final String API_FRIEND_LIST_URL = API + "friend_list";
    public static final String API_FRIEND_LOCATION_URL = API + "friend_location";
    public static final String API_GET_MEMBER_URL = API + "get_member";
    public static final String API_REMOVE_FRIEND_URL = API + "remove_friend";
    public static final String API_RESPOND_REQUEST_URL = API + "respond_request";
    public static final String API_SEARCH_MEMBER_URL = API + "search_member";
    public static final String API_UPDATE_LOCATION_URL = API + "update_location";
    public static final String API_MEET_UP_LIST_URL = API + "meet_up_list";
    public static final String API_MEET_UP_MEMBER_URL = API + "meet_up_member";
    public static final String API_MEET_UP_MEMBER_LOCATION_URL = API + "meet_up_member_location";
    public static final String API_NEW_MEET_UP_URL = API + "new_meet_up";
    public static final String API_EDIT_MEET_UP_URL = API + "edit_meet_up";
    public static final String API_EXIT_MEET_UP_URL = API + "exit_meet_up";
    public static final String API_NOTIFY_MEET_UP_MEMBER = API + "notify_meet_up_member";
    public static final String API_REMOVE_MEET_UP_MEMBER_URL = API + "remove_meet_up_member";
    public static final String API_SET_MEET_UP_ADMIN_URL = API + "set_meet_up_admin";
    public static final String API_SET_MEET_UP_NOTIFICATION_URL = API + "set_meet_up_notification";
    public static final String API_SET_TRIP_MEET_UP_URL = API + "set_trip_meet_up";
    //endregion

    //region Near me
    public static final String API_NEARME_CATEGORIES_URL = API + "nearme_categories";
    public static final String API_NEARME_URL = API + "nearme";
    public static final String API_BRANCH_GC_URL = API + "branch_gc";
    //endregion

    //region Insurance, claims, emergency
    public static final String API_CHECK_BLACKLIST = API + "check_blacklist";
    public static final String API_CHECK_GOXC_VALID_FOR_EMERGENCY = API + "check_goxc_valid_for_emergency";
    public static final String API_GOXC_ACTIVATE_URL = API + "goxc_activate";
    public static final String API_CHECK_IS_IMAGE_UPLOADED_URL = API + "check_is_image_uploaded";
    public static final String API_CHECK_TPL_ALLOWED_URL = API + "check_tpl_allowed";
    public static final String API_GET_CLAIM_DETAIL_URL = API + "get_claim_detail";
    public static final String API_GET_SURVEY_TIME_URL = API + "get_survey_time";
    public static final String API_IS_POLICY_GARDA_OTO_DIGITAL_URL = API + "is_policy_garda_oto_digital";
    public static final String API_REPORT_CLAIM_URL = API + "report_claim";
    public static final String API_SUBMIT_CLAIM_RATE = API + "submit_claim_rate";
    public static final String API_SUBMIT_WORKSHOP_RATE = API + "submit_workshop_rate";
    public static final String API_WORKSHOP_RATING_URL = API + "workshop_rating";
    public static final String API_GASI_CHECK_STATUS_URL = API + "gasi_check_status";
    public static final String API_GASI_RATING_URL = API + "gasi_rating";
    public static final String API_GASI_RATING_2_URL = API + "gasi_rating_2";
    public static final String API_GASI_REQUEST_URL = API + "gasi_request";
    public static final String API_GASI_TRACK_LOCATION_URL = API + "gasi_track_location";
    public static final String API_GET_INSURANCE_STATUS_URL = API + "get_insurance_status";
    public static final String API_GET_RENEWALDATA_URL = API + "get_renewaldata";
    public static final String API_GET_VALID_RENEWAL = API + "get_valid_renewal";
    public static final String API_CHECK_UPGRADE_POLICY = API + "check_upgrade_policy";
    public static final String API_GET_UPGRADE_POLICY_URL = API + "get_upgrade_policy";
    public static final String API_INSURANCE_QUOTATION_URL = API + "insurance_quotation";
    public static final String API_SEND_QUOTATION_URL = API + "send_quotation";
    public static final String API_RATE_CALCULATOR_URL = API + "rate_calculator";
    public static final String API_GET_TEMP_PENAWARAN = API + "get_temp_penawaran";
    //endregion

    //region Chatbot, Garda Mall, orders, AstraPay
    public static final String API_GET_CHATBOT_URL = API + "get_chatbot";
    public static final String API_GET_NEW_CHATBOT_URL = API + "get_new_chatbot";
    public static final String API_GET_GARDA_MALL_PRODUCT_URL = API + "get_garda_mall_product";
    public static final String API_GET_GARDA_MALL_PRODUCT_WEB_URL = API + "get_garda_mall_product_web";
    public static final String API_GET_ORDER_DETAIL_URL = API + "get_order_detail";
    public static final String API_PROCESS_ORDER_URL = API + "process_order";
    public static final String API_CHECK_MANAGE_ORDER_STATUS = API + "check_manage_order_status";
    public static final String API_ASTRA_PAY_VALUE = API + "astra_pay_value";
    public static final String API_CHECK_ASTRA_PAY_PAYMENT = API + "check_astra_pay_payment";
    //endregion

    //region Online sales (GO Digital), bearer token from API_GOD_GET_TOKEN_URL
    public static final String API_GOD_GET_TOKEN_URL = GOD + "get_token";
    public static final String API_GOD_CALCULATE_RATE_URL = GOD + "calculate_rate";
    public static final String API_GOD_CHECK_AUTO_APPLY = GOD + "check_auto_apply";
    public static final String API_GOD_CHECK_PROMO_CODE_URL = GOD + "check_promo_code";
    public static final String API_GOD_DB_PROCESS_URL = GOD + "db_process";
    public static final String API_GOD_GET_BANK_LIST = GOD + "get_bank_list";
    public static final String API_GOD_GET_BASE_SUM_INSURED_URL = GOD + "get_base_sum_insured";
    public static final String API_GOD_GET_PAYMENT_DETAIL = GOD + "get_payment_detail";
    public static final String API_GOD_GET_PROCESS_ADD_PAYMENT = GOD + "get_process_add_payment";
    public static final String API_GOD_GET_TRANSACTION_GUID_URL = GOD + "get_transaction_guid";
    public static final String API_GOD_MANAGE_ORDER = GOD + "manage_order";
    public static final String API_GOD_MANAGE_ORDER_HISTORY = GOD + "manage_order_history";
    public static final String API_GOD_MANAGE_ORDER_INSERT_WAITING_PAYMENT = GOD + "manage_order_insert_waiting_payment";
    public static final String API_GOD_MANAGE_ORDER_REFUND_URL = GOD + "manage_order_refund";
    public static final String API_GOD_MANAGE_ORDER_REVIEW = GOD + "manage_order_review";
    public static final String API_GOD_PROCESS_PAYMENT = GOD + "process_payment";
    public static final String API_GOD_RESEND_POLICY = GOD + "resend_policy";
    /** The buyer's data (PersonalInfoActivity): plate rules, survey dates and time slots, survey and customer updates. */
    public static final String API_GOD_GET_PLATE_NUMBER_REGEX = GOD + "get_plate_number_regex";
    public static final String API_GOD_GET_SCHEDULE_BOOKING = GOD + "get_schedule_booking";
    public static final String API_GOD_GET_TIME_BOOKING_SLOT = GOD + "get_time_booking_slot";
    public static final String API_GOD_UPDATE_SURVEY_INFO = GOD + "update_survey_info";
    public static final String API_GOD_UPDATE_CUSTOMER_INFO = GOD + "update_customer_info";
    //endregion

    private static String server() {
        String url = System.getProperty("otocare.server");
        if (url == null || url.isEmpty()) url = System.getenv("OTOCARE_SERVER");
        if (url == null || url.isEmpty()) url = "http://localhost:8480/";
        return url.endsWith("/") ? url : url + "/";
    }
}
