package com.belvara.otocare;

import com.belvara.otocare.adapters.SpinnerAdapterWithHint;
import com.belvara.otocare.codes.Constants;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.api.XOOMApplication;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;

/**
 * The app's Application, named in the manifest: sets the framework's settings that the app's code
 * reads (its database, the fragment container of the main screen, the social sign-ins it uses, the
 * file-transfer server of silent uploads) before the framework starts, then registers the app's
 * push and reboot handler ({@link OtoCareEvent}), and starts the AppsFlyer SDK, whose conversion
 * listener SplashActivity registers (deep links).
 */
public class OtoCareApplication extends XOOMApplication {

    public static final String DB_NAME = "otocare320.db";

    @Override
    public void onCreate() {
        // The Facebook SDK (sign-in, app events, and FacebookSdk.getApplicationContext() in the
        // screens) starts with the app, its id from the manifest (com.facebook.sdk.ApplicationId),
        // its request codes from the framework's, which routes the log-in result by RequestCode_FB.
        FacebookSdk.sdkInitialize(getApplicationContext(), XConfig.RequestCode_FB);
        // The framework applies only the first configuration of the process, and its own onCreate
        // makes an empty one: this one has to come first.
        MAIN(true, () -> {
            XConfig.DBName = DB_NAME;
            XConfig.DefaultFragmentContainer = R.id.main_container;
            XConfig.IsNeedFBIntegration = true;
            XConfig.IsNeedTwitterIntegration = true;
            XConfig.IsNeedGPlusIntegration = true;
            XConfig.IsNeedXOOMFileSilentUploadDownload = true;
            XConfig.URLXOOMFileTransferAPI = Constants.SERVER + "XOOMFileTransferAPI/";
            XConfig.URLServerTime = Constants.API_SYNC_TIME_URL;
            XConfig.Media_DIRECTORY_NAME = "OtoCare";
            XConfig.DefSpinnerAdapter = SpinnerAdapterWithHint.class;
        });
        super.onCreate();

        // Built after super.onCreate(), which makes the listener the event's constructor needs.
        XEvent = new OtoCareEvent(this);

        // AppsFlyer: initialised and started with the app, as the SDK requires before it hands
        // conversion data and deep links to the listener that SplashActivity registers. The
        // developer key is a setting (system property otocare.appsflyer.devkey, else the
        // environment variable APPSFLYER_DEV_KEY); none ships with the app.
        AppsFlyerLib.getInstance().init(appsFlyerDevKey(), null, this);
        AppsFlyerLib.getInstance().start(this);
    }

    private static String appsFlyerDevKey() {
        String key = System.getProperty("otocare.appsflyer.devkey");
        return key == null || key.isEmpty() ? System.getenv("APPSFLYER_DEV_KEY") : key;
    }
}
