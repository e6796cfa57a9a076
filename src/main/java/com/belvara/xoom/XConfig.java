/*
 * Global static configuration for the library: package names, database and folder names, service
 * URLs, keys and IDs, transfer sizes, UI defaults, request codes, feature flags and permission
 * message resources. Most fields are non-final, so an app can overwrite them at startup before the
 * code that reads them runs. The volatile fields make a write on one thread visible to readers on
 * others. setUserUniqueID is the only method; it passes the given id to the fcm singleton.
 */
package com.belvara.xoom;

import android.os.Environment;

import com.belvara.xoom.coroutines.xm;
import com.belvara.xoom.crosscontrol.XCCColor;

public class XConfig
{
    public static boolean IsNeedXOOMService = false;
    public static boolean IsNeedXOOMFileSilentUploadDownload = false;
    public static boolean IsAllowLogXOOMFileSilentUploadDownload = false;
    public static String APILogging = "";

    public static final String xBarcodePackageName = "com.belvara.xbarcode";
    public static final String xDesignPackageName = "com.belvara.xdesign";
    public static String EMSMessageTitle = "";
    public static String EMSMessageContent = "";
    public static int EMSStatus = 0;
    public static final String XOOMControlsPackageName = "com.belvara.xoom.controls";
    public static final String XDesignPackageName = "com.belvara.xdesign";
    public static final String XChartPackageName = "com.belvara.xchart";
    public static final String XOOMSplashScreenActivityPackage = "com.belvara.xoom.XOOMSplashScreenActivity";
    public static final String XOOMPackageName = "com.belvara.xoom";
    public static final String XOOMDBName = "xoom.db";
    public static final String XOOMLogDBName = "xlog.db";
    public static String PackageName = "com.belvara.xoom";
    /**
     * Built once, at class load, from the external storage root with a trailing slash, so a folder
     * name can be appended directly.
     */
    public static final String EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/";
    public static String DOWNLOAD_DIRECTORY_NAME = "XOOMImages";
    public static String IMAGE_UPLOAD_ERROR_DIRECTORY_NAME = "XOOMUploadErrorImages";
    public static String Media_DIRECTORY_NAME = "XOOMImages";
    public static String IMAGE_COMPRESSED_DIRECTORY_NAME = "imagecompressed";
    public static String SCREEN_SHOT_DIRECTORY_NAME = "screenshot";
    /**
     * Evaluates to 10000, a decimal figure and not 10240; MaxSplitterByte below uses the same
     * value.
     */
    public static int DOWNLOAD_PART_LENGTH = 10 * 1000;
    public static int MaxSplitterThread = 5;
    public static int MaxSplitterByte = 10 * 1000;
    public static String URLXOOMFileTransferAPI = "http://203.0.113.21/XOOMFileTransferAPI/";
    public static String URLServerTime = "";
    public static String TWITTER_KEY = "";
    public static String TWITTER_SECRET = "";
    public static int TWITTER_PAGE_COUNT = 100;
    public static int FB_PAGE_COUNT = 25;
    public static String APP_ID = "";
    public static String APP_SECRET = "";
    /**
     * Starts null, so "not yet set" can be told apart from any assigned string. Being volatile, a
     * value written on one thread is seen by readers on others.
     */
    public static volatile String APP_TIMESTAMP = null;
    public static String PrinterBluetoothName = "";
    public static String CacheFolderName = "cachefolder";
    public static String DefaultAssetFontFolder = "fonts";
    public static String DefaultMessageTitle = "Information";
    public static String DefaultMessageButton = "OK";
    public static int DefaultFragmentContainer = -1;
    @Deprecated
    public static int DefaultIconNotification = 0;
    /**
     * Parsed once, at class load, from an eight-digit ARGB hex string.
     */
    public static XCCColor NotificationBackgroundColor = XCCColor.hexColor("#ff33b5e5");

    /**
     * A null adapter class is the default; the item and dropdown layouts default to the platform's
     * simple spinner layouts.
     */
    public static Class DefSpinnerAdapter = null;
    public static int DefSpinnerItemResource = android.R.layout.simple_spinner_item;
    public static int DefSpinnerDropDownResource = android.R.layout.simple_spinner_dropdown_item;

    public static int YQRBarcodeTheme = -1;

    public static String GoogleProjectID = "";
    public static String GoogleApiKey = "";

    public static final String id_xndDL = "xndDL";
    public static final String id_xndFL = "xndFL";
    public static final String id_xndRV = "xndRV";

    /**
     * Keep these codes distinct from each other and from any other request codes the app uses, so
     * each activity result can be matched to the request that caused it.
     */
    public static int RequestCode_FB = 10078;
    public static int RequestCode_Twitter = 1;
    public static int RequestCore_GPlus = 10079;

    public static boolean IsNeedFBIntegration = false;
    public static boolean IsNeedTwitterIntegration = false;
    public static boolean IsNeedGPlusIntegration = false;
    public static boolean IsNeedGoogleAnalytics = false;
    public static boolean IsNeedFcmSyncToken = true;
    public static String GoogleAnalyticsTrackingID = "";

    public static int XCustomMarkerV1IconFrameWidth = 24;
    public static int XCustomMarkerV1IconSize = 22;
    public static int XCustomMarkerV1IconStarSize = 9;

    /**
     * Evaluates to 3000; the circle radius below is 4000, which is 1000 larger.
     */
    public static int GoogleMapRadius = 3 * 1000;
    public static int GoogleMapCircleRadius = 4 * 1000;

    public static String GoogleMapKEY = "";
    public static String XOOMDriveAPI = "";
    public static String DBName = "";

    public static String XOOMURL = "https://xoom.example";

    public static String GeneralNotificationID = "XOOM";
    public static String GeneralNotificationName = "XOOM Notification";

    /**
     * These hold string resource ids, not text, so they must be resolved through a Context. An app
     * can point them at its own strings.
     */
    public static int PERMISSION_BUTTON_SETTING_OK = com.belvara.xoom.R.string.xoom_permission_button_setting_ok;
    public static int PERMISSION_BUTTON_SETTING_CANCEL = com.belvara.xoom.R.string.xoom_permission_button_setting_cancel;
    public static int PERMISSION_MESSAGE_REQ_CONTACT = com.belvara.xoom.R.string.xoom_permission_message_req_contact;
    public static int PERMISSION_MESSAGE_REQ_CAMERA = com.belvara.xoom.R.string.xoom_permission_message_req_camera;
    public static int PERMISSION_MESSAGE_REQ_LOCATION = com.belvara.xoom.R.string.xoom_permission_message_req_location;
    public static int PERMISSION_MESSAGE_REQ_STORAGE = com.belvara.xoom.R.string.xoom_permission_message_req_storage;
    public static int PERMISSION_MESSAGE_REQ_CALL_PHONE = com.belvara.xoom.R.string.xoom_permission_message_req_call_phone;
    public static int PERMISSION_MESSAGE_REQ_READ_PHONE_STATE = com.belvara.xoom.R.string.xoom_permission_message_read_phone_state;
    public static int PERMISSION_MESSAGE_REQ_MULTIPLE_PERMISSION = com.belvara.xoom.R.string.xoom_permission_message_req_multiple_permission;

    public static volatile boolean IsShowDBALogAccess = false;

    public static int MinimumBatteryLevel = 10;

    /**
     * The nested holder exposes the error colour as XConfig.ErrorStyleTypeColor.EditText, which
     * defaults to red.
     */
    public static class ErrorStyleTypeColor
    {
        public static XCCColor EditText = XCCColor.red();
    }

    /**
     * Starts false. Being volatile, a thread that checks it sees a value set on another thread.
     */
    public static volatile boolean XConfigLoaded = false;

    /**
     * Turns null into an empty string before handing it to the fcm singleton, so that call never
     * gets null. For example, setUserUniqueID(null) passes "".
     */
    public static void setUserUniqueID(String uniqueID)
    {
        if (uniqueID == null) uniqueID = "";

        xm.fcm.INSTANCE.setUserUID(uniqueID);
    }
}
