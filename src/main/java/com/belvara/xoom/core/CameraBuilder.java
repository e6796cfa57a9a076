/*
 * Configures and launches a photo capture through the library's CameraActivity or, after
 * useIntentCamera, through the system image-capture intent. Instances come only from Build, which
 * passes the new builder to the caller's ICameraBuilder callback. When the key check or
 * construction fails, Build passes null instead. The setters write to a new CameraActivity.AH that
 * the constructor stores in a static field, so a later builder replaces what an earlier one set.
 * In intent mode, start hooks OnActivityResult on the host activity, which passes the file path
 * and timestamp saved in start to the Helper built there.
 */
package com.belvara.xoom.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.WindowManager;

import com.belvara.xoom.CameraConfig;
import com.belvara.xoom.Interfaces;
import com.belvara.xoom.R;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.api.XActivity;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.core.camera.CameraActivity;
import com.belvara.xoom.core.camera.Helper;
import com.belvara.xoom.core.camera.__need_permission_LocationHelper;
import com.belvara.xoom.dexter.XDexter;
import com.belvara.xoom.support.ActivitySupport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraBuilder {
    private Context context;
    private Intent intent;
    private boolean isUseIntentCamera = false;

    /**
     * Set by start in intent mode and read back in OnActivityResult, so these must keep their
     * values while the camera app runs.
     */
    private String tempFilePath = "";
    private String tempTimeParts = "";
    /**
     * Built in start's intent branch and used by OnActivityResult, so that branch must run before
     * a result arrives.
     */
    private Helper helper = null;
    private __need_permission_LocationHelper locationHelper;

    /**
     * An invalid key throws here, and Build turns that into a null passed to the callback.
     */
    private CameraBuilder(Context context, XKey xKey) throws Exception
    {
        if (!XKey.IsValid(xKey)) throw new Exception("");

        this.context = context;
        intent = new Intent(context.getApplicationContext(), CameraActivity.class);
        // With FLAG_ACTIVITY_NO_HISTORY, CameraActivity is not kept in the back stack once the
        // user leaves it.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);

        // This must happen before any setter, since each setter writes into this object.
        CameraActivity.AH = new CameraActivity.ActivityHelper();

        // A failure to create the location helper is swallowed and leaves locationHelper null;
        // every later use checks for null.
        try {
            locationHelper = new __need_permission_LocationHelper(context);
        }
        catch (Exception e)
        {

        }
    }

    //region permission
    private static class __need_permission_CameraBuilder
    {
        private __need_permission_CameraBuilder(Interfaces.ICameraBuilder iBuilder, ActivitySupport activitySupport, XKey xKey) {
            buildCameraBuilder(iBuilder, activitySupport, xKey);
        }

        private void buildCameraBuilder(Interfaces.ICameraBuilder iBuilder, ActivitySupport activitySupport, XKey xKey) {
            try
            {
                CameraBuilder cameraBuilder = new CameraBuilder(activitySupport.getContext(), xKey);
                iBuilder.run(cameraBuilder);
            }
            catch (Exception e)
            {
                // Also reached when the callback itself throws while handling the builder, in
                // which case it is called a second time with null.
                iBuilder.run(null);
            }
        }
    }
    static void Build_checkPermission(ActivitySupport activitySupport, Interfaces.iRun3 executer)
    {
        // Requests the camera permission, with RP6 as the denial value handed on to
        // checkPermission.
        checkPermission(activitySupport, XPTypes.Permission.Camera, XPTypes.RequestPermission.RP6, executer);
    }

    private static void checkPermission(ActivitySupport activitySupport, XPTypes.Permission permission, XPTypes.RequestPermission onDenied, Interfaces.iRun3 executer)
    {
        // Before API 23 permissions are granted at install time, so executer runs straight away
        // with true.
        if(Build.VERSION.SDK_INT<23) executer.run(true);
        else {
            // When rpAllowed already contains RP7, no request is made and executer runs with true.
            if(XDexter.RequestPermission.rpAllowed.contains(XPTypes.RequestPermission.RP7))
                executer.run(true);
            else
            {
                // Otherwise the permission, the onDenied value and executer are all handed to
                // XDexter.RequestPermission.run.
                XDexter.RequestPermission.run(activitySupport,permission,onDenied, executer);
            }
        }
    }
    //endregion

    static void Build(Interfaces.ICameraBuilder iBuilder, ActivitySupport activitySupport, XKey xKey)
    {
        new __need_permission_CameraBuilder(iBuilder,activitySupport, xKey);
    }



    /**
     * Setters return this so calls can be chained before start; they write into the static
     * CameraActivity.AH rather than into this builder.
     */
    public CameraBuilder setLogListener(Interfaces.ILog logListener)
    {
        CameraActivity.AH.log = logListener;
        return this;
    }

    public CameraBuilder setResultListener(Interfaces.IResult resultListener)
    {
        CameraActivity.AH.iResult = resultListener;
        return this;
    }

    public CameraBuilder setAutoClose(boolean value)
    {
        CameraActivity.AH.isAutoClose = value;
        return this;
    }

    public CameraBuilder useIntentCamera()
    {
        isUseIntentCamera = true;
        return this;
    }

    private int getBatteryLevel() {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its
        // last value without keeping a registration.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = 0;
        int scale = 0;
        try {
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
        catch (Exception e)
        {
            // If the broadcast was null, the call above throws and level and scale stay 0. The
            // division below then gives NaN, which the int cast turns into 0.
            e.printStackTrace();
        }
        // Missing extras report as 50 so start can go on. Otherwise the float ratio is scaled and
        // truncated: level 45 of scale 100 gives 45, and level 2 of scale 3 gives 66.
        if(level == -1 || scale == -1) {
            return 50;
        }
        return (int)(((float)level) / scale * 100.0F);
    }

    public void start()
    {
        // Below the minimum, only a dismissable dialog is shown and no camera is started.
        if(getBatteryLevel() < XConfig.MinimumBatteryLevel)
        {
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("");
            alertDialog.setMessage(context.getString(R.string.BatteryLevelBelow) + " "+ String.valueOf(XConfig.MinimumBatteryLevel) + "%\n" + context.getString(R.string.ProcessCannotContinue));
            alertDialog.setCancelable(true);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.OK), (dialog, which) -> {});
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            alertDialog.show();
        }
        else {
            if(isUseIntentCamera)
            {
                // The second-resolution timestamp names the file and is kept for OnActivityResult,
                // so two starts within one second get the same name.
                String timeParts = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                tempTimeParts = timeParts;
                tempFilePath = CameraConfig.TempImageFolder + "/" +  timeParts + ".jpg";
                File imagesFolder = new File(tempFilePath);
                // The authority is the package name plus ".fileprovider", and the camera app
                // writes the full-size photo to this content URI through EXTRA_OUTPUT.
                Uri uri = FileProvider.getUriForFile(context, XConfig.PackageName + ".fileprovider", imagesFolder);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                try
                {
                    // The context is tried as XActivity first; any other context falls back to
                    // YActivity. A failure inside an XActivity, or a failed YActivity cast, leaves
                    // start().
                    XActivity xActivity = ((XActivity)context);
                    xActivity.OnActivityResult = (requestCode, resultCode, data) -> OnActivityResult(requestCode, resultCode, data);

                    helper = Helper.build(context, xActivity.getResources(), xActivity.getAssets(), CameraActivity.AH.iResult);

                    xActivity.startActivityForResult(intent, 20);
                }
                catch(Exception e) {
                    if (context instanceof XActivity) throw new RuntimeException(e);
                    YActivity xActivity = ((YActivity)context);
                    xActivity.OnActivityResult = (requestCode, resultCode, data) -> OnActivityResult(requestCode, resultCode, data);

                    helper = Helper.build(context, xActivity.getResources(), xActivity.getAssets(), CameraActivity.AH.iResult);

                    xActivity.startActivityForResult(intent, 20);
                }
            }
            else
            {
                // In CameraActivity mode, the stop hook on AH stops the location helper; the
                // intent branch does that in OnActivityResult instead.
                CameraActivity.AH.stop = () -> {
                    if (locationHelper != null) locationHelper.stop();
                };

                // This is the intent field built in the constructor; the local intent in the other
                // branch shadows it.
                context.startActivity(intent);
            }
        }
    }

    private void OnActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK triggers processing; any other result code does nothing here.
        if (resultCode == Activity.RESULT_OK)
        {
            try {
                helper.CameraIntentProcessing(tempFilePath, tempTimeParts);
                if (locationHelper != null) locationHelper.stop();
            }
            catch (Exception e) {
                throw e;
            }
        }
    }
}
