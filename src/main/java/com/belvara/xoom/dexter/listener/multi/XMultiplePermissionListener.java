/*
 * Reacts to the outcome of a multi-permission request and can send the user to the app's system
 * settings page to grant what was refused. A rationale callback sets isPermissionAlreadyShown and
 * lets the request go on; a later onPermissionsChecked runs the granted callback or hands that
 * flag and this listener to the denied callback. showMessage picks a dialog text, its OK button
 * opens settings, and a background poll re-checks every permission for up to about sixty seconds
 * before running onGranted or onDenied.
 */
package com.belvara.xoom.dexter.listener.multi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.dexter.MultiplePermissionsReport;
import com.belvara.xoom.dexter.PermissionToken;
import com.belvara.xoom.dexter.listener.PermissionRequest;
import com.belvara.xoom.support.ActivitySupport;

import java.util.List;

public class XMultiplePermissionListener implements MultiplePermissionsListener  {
  private int waitPermissionSecond = 0;
  /**
   * Set once any rationale callback has run on this instance and never cleared; passed on to the
   * denied callback.
   */
  private boolean isPermissionAlreadyShown = false;
  private Interfaces.iRun0 onPermissionGrantedListener = null;
  private Interfaces.IOnAnyPermissionsDenied onPermissionDeniedListener = null;

  public XMultiplePermissionListener setOnPermissionGranted(Interfaces.iRun0 iRun){
    onPermissionGrantedListener = iRun;
    return this;
  }
  public XMultiplePermissionListener setOnPermissionDenied(Interfaces.IOnAnyPermissionsDenied iRun){
    onPermissionDeniedListener = iRun;
    return this;
  }


  @Override
  public void onPermissionsChecked(MultiplePermissionsReport report) {
    // A single refused permission sends the whole request to the denied path; that callback gets
    // the rationale flag and this listener, whose public showMessage it can call to offer the
    // settings page.
    if(report.areAllPermissionsGranted()){
      onPermissionGrantedListener.run();
    }else{
      onPermissionDeniedListener.run(isPermissionAlreadyShown,this);
    }
  }

  @Override
  public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
    isPermissionAlreadyShown = true;
    token.continuePermissionRequest();
  }

  public void showMessage(ActivitySupport activitySupport, String[] arrPermission, boolean isFromUi, Interfaces.iRun0 onGranted, Interfaces.iRun0 onDenied){

    String sButtonOk = activitySupport.getResources().getString(XConfig.PERMISSION_BUTTON_SETTING_OK);
    String sButtonCancel = activitySupport.getResources().getString(XConfig.PERMISSION_BUTTON_SETTING_CANCEL);
    String sMessage = activitySupport.getResources().getString(XConfig.PERMISSION_MESSAGE_REQ_MULTIPLE_PERMISSION);
    // a pair of location or storage permissions gets its specific message
    if(arrPermission.length==2){
      // Example: {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION} gives locationCount 2 and the
      // location text, {CAMERA, ACCESS_FINE_LOCATION} gives counts 1 and 0 and keeps the generic
      // text, and any array not of length two skips this block.
      int locationCount=0;
      int storageCount=0;
      for(String p : arrPermission){
        if(Manifest.permission.ACCESS_COARSE_LOCATION.equals(p) || Manifest.permission.ACCESS_FINE_LOCATION.equals(p)){
          locationCount++;
        }
        if(Manifest.permission.READ_EXTERNAL_STORAGE.equals(p) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)){
          storageCount++;
        }
      }
      if(locationCount==2){
        sMessage = activitySupport.getResources().getString(XConfig.PERMISSION_MESSAGE_REQ_LOCATION);
      }
      if(storageCount==2){
        sMessage = activitySupport.getResources().getString(XConfig.PERMISSION_MESSAGE_REQ_STORAGE);
      }
    }
    String finalMessage = sMessage;
    // With isFromUi set, dialog building is handed to activitySupport.OnUI; otherwise it runs
    // directly in the calling thread.
    if(isFromUi){
      activitySupport.OnUI(()->showMessage(activitySupport, arrPermission, sButtonOk, sButtonCancel, finalMessage,onGranted,onDenied));
    }else{
      showMessage(activitySupport,arrPermission,sButtonOk,sButtonCancel,finalMessage,onGranted,onDenied);
    }
  }

  private void showMessage(ActivitySupport activitySupport, String[] arrPermission, String sButtonOk, String sButtonCancel, String finalMessage, Interfaces.iRun0 onGranted, Interfaces.iRun0 onDenied) {
    Context that = activitySupport.getContext();
    AlertDialog.Builder builder = new AlertDialog.Builder(that);
    builder.setMessage(finalMessage);
    builder.setPositiveButton(sButtonOk, (dialog, which) -> {
      dialog.cancel();
      openSetting(activitySupport, arrPermission, onGranted, onDenied);
    });
    builder.setNegativeButton(sButtonCancel, (dialog, which) -> {
      dialog.cancel();
      onDenied.run();
    });
    // Any exception while showing the dialog ends the flow as denied instead of reaching the
    // caller.
    try{
      builder.show();
    }catch (Exception ex){
      onDenied.run();
    }
  }

  private void openSetting(ActivitySupport activitySupport, String[] arrPermission, Interfaces.iRun0 onGranted, Interfaces.iRun0 onDenied){
    Context that = activitySupport.getContext();
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + that.getPackageName()));
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // NEW_TASK lets startActivity run from a non-Activity Context; the package: URI opens this
    // app's own details page.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    that.startActivity(intent);
    // The poll goes to OnBackground since it sleeps between checks while the user is on the
    // settings page.
    activitySupport.OnBackground(()->waitPermission(activitySupport,arrPermission,onGranted,onDenied));
  }

  // polls once a second until all permissions are granted or the wait runs out
  private void waitPermission(ActivitySupport activitySupport, String[] arrPermission, Interfaces.iRun0 onGranted, Interfaces.iRun0 onDenied) {
    // Seconds are counted in a field that each wait resets at its start; the cap of 60 counts
    // only this wait.
    waitPermissionSecond = 0;
    // Trace: the counter is 1 after this sleep, each loop pass adds one and breaks on reaching 60,
    // so there are at most 60 one-second sleeps before the final check.
    activitySupport.sleep(1000);
    waitPermissionSecond++;
    Context that = activitySupport.getContext();
    while(!allPermissionsGranted(that, arrPermission)){
      activitySupport.sleep(1000);
      waitPermissionSecond++;
      if(waitPermissionSecond >= 60 )break;
    }
    // Checked again because a timeout break and a grant both leave the loop; this check alone
    // picks the callback.
    if(allPermissionsGranted(that, arrPermission)){
      onGranted.run();
    }else{
      onDenied.run();
    }
  }

  /**
   * Counts granted entries against the array length; an empty array gives 0 == 0 and counts as all
   * granted, and duplicate entries are each counted.
   */
  private boolean allPermissionsGranted(Context that, String[] arrPermission) {
    int iCounterGranted =0;
    for(String p : arrPermission){
      iCounterGranted += (that.checkCallingOrSelfPermission(p) == PackageManager.PERMISSION_GRANTED) ? 1 : 0;
    }
    return iCounterGranted == arrPermission.length;
  }

}
