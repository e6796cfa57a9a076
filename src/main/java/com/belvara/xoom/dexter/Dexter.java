package com.belvara.xoom.dexter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.belvara.xoom.dexter.listener.PermissionDeniedResponse;
import com.belvara.xoom.dexter.listener.PermissionGrantedResponse;
import com.belvara.xoom.dexter.listener.PermissionRequest;
import com.belvara.xoom.dexter.listener.multi.MultiplePermissionsListener;
import com.belvara.xoom.dexter.listener.single.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The framework's permission checker. Permissions already granted are answered at once on the
 * calling thread; the others are asked through the served com.karumi:dexter from the activity in
 * front (tracked from {@link #initialize}), its answers handed on in this package's types.
 */
public final class Dexter {

  private static Context context;
  private static Activity resumed;

  private Dexter() {
  }

  public static void initialize(Context ctx) {
    context = ctx.getApplicationContext();
    if (context instanceof Application) {
      ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity a, Bundle b) { resumed = a; }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityResumed(Activity a) { resumed = a; }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { if (resumed == a) resumed = null; }
      });
    }
  }

  private static boolean isGranted(String permission) {
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }

  private static PermissionToken token(final com.karumi.dexter.PermissionToken token) {
    return new PermissionToken() {
      @Override public void continuePermissionRequest() { token.continuePermissionRequest(); }
      @Override public void cancelPermissionRequest() { token.cancelPermissionRequest(); }
    };
  }

  public static void checkPermissionOnSameThread(final PermissionListener listener, final String permission) {
    if (isGranted(permission)) {
      listener.onPermissionGranted(PermissionGrantedResponse.from(permission));
      return;
    }
    if (resumed == null) {
      listener.onPermissionDenied(PermissionDeniedResponse.from(permission, false));
      return;
    }
    com.karumi.dexter.Dexter.withActivity(resumed).withPermission(permission)
        .withListener(new com.karumi.dexter.listener.single.PermissionListener() {
          @Override
          public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse r) {
            listener.onPermissionGranted(PermissionGrantedResponse.from(r.getPermissionName()));
          }

          @Override
          public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse r) {
            listener.onPermissionDenied(PermissionDeniedResponse.from(r.getPermissionName(), r.isPermanentlyDenied()));
          }

          @Override
          public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest r, com.karumi.dexter.PermissionToken t) {
            listener.onPermissionRationaleShouldBeShown(new PermissionRequest(r.getName()), token(t));
          }
        }).onSameThread().check();
  }

  public static void checkPermissionsOnSameThread(final MultiplePermissionsListener listener, final String... permissions) {
    boolean all = true;
    for (String p : permissions) all &= isGranted(p);
    if (all || resumed == null) {
      MultiplePermissionsReport report = new MultiplePermissionsReport();
      for (String p : permissions) {
        if (isGranted(p)) report.getGrantedPermissionResponses().add(PermissionGrantedResponse.from(p));
        else report.getDeniedPermissionResponses().add(PermissionDeniedResponse.from(p, false));
      }
      listener.onPermissionsChecked(report);
      return;
    }
    com.karumi.dexter.Dexter.withActivity(resumed).withPermissions(permissions)
        .withListener(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {
          @Override
          public void onPermissionsChecked(com.karumi.dexter.MultiplePermissionsReport r) {
            MultiplePermissionsReport report = new MultiplePermissionsReport();
            for (com.karumi.dexter.listener.PermissionGrantedResponse g : r.getGrantedPermissionResponses())
              report.getGrantedPermissionResponses().add(PermissionGrantedResponse.from(g.getPermissionName()));
            for (com.karumi.dexter.listener.PermissionDeniedResponse d : r.getDeniedPermissionResponses())
              report.getDeniedPermissionResponses().add(PermissionDeniedResponse.from(d.getPermissionName(), d.isPermanentlyDenied()));
            listener.onPermissionsChecked(report);
          }

          @Override
          public void onPermissionRationaleShouldBeShown(List<com.karumi.dexter.listener.PermissionRequest> rs, com.karumi.dexter.PermissionToken t) {
            List<PermissionRequest> requests = new ArrayList<>();
            for (com.karumi.dexter.listener.PermissionRequest r : rs) requests.add(new PermissionRequest(r.getName()));
            listener.onPermissionRationaleShouldBeShown(requests, token(t));
          }
        }).onSameThread().check();
  }
}
