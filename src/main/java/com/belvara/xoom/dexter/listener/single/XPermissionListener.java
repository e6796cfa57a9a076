/*
 * Reacts to the outcome of one permission request and can send the user to the app's system
 * settings page to grant it. A rationale callback sets isPermissionAlreadyShown and lets the
 * request go on; a denial hands that flag and this listener to the denied callback. showMessage
 * picks dialog text from an XPTypes.Permission value, its OK button opens settings, and a
 * background poll re-checks the matching manifest permission for up to about sixty seconds before
 * running onGranted or onDenied.
 */
package com.belvara.xoom.dexter.listener.single;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.dexter.PermissionToken;
import com.belvara.xoom.dexter.listener.PermissionDeniedResponse;
import com.belvara.xoom.dexter.listener.PermissionGrantedResponse;
import com.belvara.xoom.dexter.listener.PermissionRequest;
import com.belvara.xoom.support.ActivitySupport;

public class XPermissionListener implements PermissionListener {
  private int waitPermissionSecond = 0;
  private boolean isPermissionAlreadyShown = false;
  private Interfaces.iRun0 onPermissionGrantedListener = null;
  private Interfaces.IOnPermissionDenied onPermissionDeniedListener = null;

  public XPermissionListener setOnPermissionGranted(Interfaces.iRun0 iRun){
    onPermissionGrantedListener = iRun;
    return this;
  }
  public XPermissionListener setOnPermissionDenied(Interfaces.IOnPermissionDenied iRun){
    onPermissionDeniedListener = iRun;
    return this;
  }

  /** {@inheritDoc} */
  @Override
  public void onPermissionGranted(PermissionGrantedResponse response) {
    // Both result callbacks skip silently when no listener was set, so an unconfigured instance
    // ignores the outcome.
    if(onPermissionGrantedListener!=null){
      onPermissionGrantedListener.run();
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onPermissionDenied(PermissionDeniedResponse response) {
    if(onPermissionDeniedListener!=null){
      // The denied callback gets this listener, whose public showMessage it can call to offer the
      // settings page.
      onPermissionDeniedListener.run(isPermissionAlreadyShown,this);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
    isPermissionAlreadyShown = true;
    token.continuePermissionRequest();
  }

  public void showMessage(ActivitySupport activitySupport, XPTypes.Permission permission, boolean isFromUi, Interfaces.iRun0 onGranted, Interfaces.iRun0 onDenied){

    String sButtonOk = activitySupport.getResources().getString(XConfig.PERMISSION_BUTTON_SETTING_OK);
    String sButtonCancel = activitySupport.getResources().getString(XConfig.PERMISSION_BUTTON_SETTING_CANCEL);
    String sMessage = "";
    // Each listed enum value reads its own string resource; any other value falls back to the
    // fixed English text in default.
    switch (permission){
      case Contact:
        sMessage = activitySupport.getResources().getString(XConfig.PERMISSION_MESSAGE_REQ_CONTACT);
        break;
      case Camera:
        sMessage = activitySupport.getResources().getString(XConfig.PERMISSION_MESSAGE_REQ_CAMERA);
        break;
      case Location:
        sMessage = activitySupport.getResources().getString(XConfig.PERMISSION_MESSAGE_REQ_LOCATION);
        break;
      case CallPhone:
        sMessage = activitySupport.getResources().getString(XConfig.PERMISSION_MESSAGE_REQ_CALL_PHONE);
        break;
      case PhoneState:
        sMessage = activitySupport.getResources().getString(XConfig.PERMISSION_MESSAGE_REQ_READ_PHONE_STATE);
        break;
      default:
        sMessage = "This action need your permission. Please change on settings.";
    }

    // Effectively final copy so the lambda below can capture the reassigned message.
    String finalMessage = sMessage;
    // isFromUi routes dialog building through activitySupport.OnUI; otherwise it runs in the
    // calling thread.
    if(isFromUi){
      activitySupport.OnUI(()->showMessage(activitySupport,permission,sButtonOk,sButtonCancel,finalMessage,onGranted,onDenied));
    }else{
      showMessage(activitySupport,permission,sButtonOk,sButtonCancel,finalMessage,onGranted,onDenied);
    }
  }

  private void showMessage(ActivitySupport activitySupport, XPTypes.Permission permission, String sButtonOk, String sButtonCancel, String finalMessage, Interfaces.iRun0 onGranted, Interfaces.iRun0 onDenied) {
    Context that = activitySupport.getContext();
    AlertDialog.Builder builder = new AlertDialog.Builder(that);
    builder.setMessage(finalMessage);
    // OK cancels the dialog, opens settings and starts the poll; Cancel cancels it and reports
    // denial straight away.
    builder.setPositiveButton(sButtonOk, (dialog, which) -> {
      dialog.cancel();
      openSetting(activitySupport,permission,onGranted,onDenied);
    });
    builder.setNegativeButton(sButtonCancel, (dialog, which) -> {
      dialog.cancel();
      onDenied.run();
    });
    builder.show();
  }

  private void openSetting(ActivitySupport activitySupport, XPTypes.Permission permission, Interfaces.iRun0 onGranted, Interfaces.iRun0 onDenied){
    Context that = activitySupport.getContext();
    // Opens this package's details page via a package: URI; NEW_TASK lets startActivity run from a
    // non-Activity Context.
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + that.getPackageName()));
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    that.startActivity(intent);
    String perm="";
    // Maps the enum to the one manifest permission the poll checks; Location is checked through
    // ACCESS_FINE_LOCATION alone, so a coarse-only grant does not end the poll.
    switch (permission){
      case Contact: perm = Manifest.permission.READ_CONTACTS; break;
      case Camera: perm = Manifest.permission.CAMERA; break;
      case CallPhone: perm = Manifest.permission.CALL_PHONE; break;
      case Location: perm = Manifest.permission.ACCESS_FINE_LOCATION; break;
      case PhoneState: perm = Manifest.permission.READ_PHONE_STATE; break;
      default: perm="";break;
    }
    String finalPerm = perm;
    // The poll goes to OnBackground since it sleeps between checks while the user is on the
    // settings page.
    activitySupport.OnBackground(()->waitPermission(activitySupport, finalPerm,onGranted,onDenied));
  }

  // polls once a second until the permission is granted or the wait runs out
  private void waitPermission(ActivitySupport activitySupport, String permission, Interfaces.iRun0 onGranted, Interfaces.iRun0 onDenied) {
    // Seconds are counted in a field on this instance, reset at the start of each wait; the cap of
    // 60 counts one wait.
    waitPermissionSecond = 0;
    // Trace: the counter is 1 after this sleep and each loop pass adds one, breaking at 60, so at
    // most 60 one-second sleeps; a grant within the first second skips the loop entirely.
    activitySupport.sleep(1000);
    waitPermissionSecond++;
    Context that = activitySupport.getContext();
    while(that.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
      activitySupport.sleep(1000);
      waitPermissionSecond++;
      if(waitPermissionSecond >= 60 )break;
    }
    // Re-checked after the loop because a timeout break and a grant both leave it; this check
    // alone chooses onGranted or onDenied.
    if(that.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED){
      onGranted.run();
    }else{
      onDenied.run();
    }
  }
}
