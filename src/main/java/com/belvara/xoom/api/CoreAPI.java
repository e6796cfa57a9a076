/*
 * Per-component helper that an activity, fragment or service variant gets through a create
 * factory; construction fails, and create returns null, when XKey.IsValid rejects
 * XInitialize.xKey. The helper remembers which host it wraps and uses it to post work to the UI
 * thread. It runs background work through iThread. Logging goes either to Log.wtf or to
 * XOOMApplication.LOG, using the class name as the tag or folder. XKEY turns an object's text into
 * a hex MD5 string.
 */
package com.belvara.xoom.api;

import android.util.Log;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.core.iThread;

import java.security.MessageDigest;

@SuppressWarnings({"unused","TryWithIdenticalCatches","WeakerAccess","SameParameterValue"})
class CoreAPI {

  // The key check runs before any field is set. Each create passes exactly one host argument, and
  // the rest are null.
  private CoreAPI(String clsName, XActivity xActivity, YActivity yActivity, XFragment xFragment, YFragment yFragment, XService xService, YService yService) throws Exception {
    if (!XKey.IsValid(XInitialize.xKey)) throw new Exception("");
    this.clsName = clsName;
    this.xActivity = xActivity;
    this.yActivity = yActivity;
    this.xFragment = xFragment;
    this.yFragment = yFragment;
    this.xService = xService;
    this.yService = yService;
  }

  String clsName;

  // Each create swallows the constructor's exception and returns null, so callers must null-check
  // the result before using it.
  static CoreAPI create(XActivity xActivity, String clsName) {
    try {return new CoreAPI(clsName, xActivity, null, null, null, null, null);}catch (Exception e){return null;}
  }

  static CoreAPI create(YActivity yActivity, String clsName) {
    try {return new CoreAPI(clsName, null, yActivity, null, null, null, null);}catch (Exception e){return null;}
  }
  static CoreAPI create(XFragment xFragment, String clsName) {
    try {return new CoreAPI(clsName, null, null, xFragment, null, null, null);}catch (Exception e){return null;}
  }
  static CoreAPI create(YFragment yFragment, String clsName) {
    try {return new CoreAPI(clsName, null, null, null, yFragment, null, null);}catch (Exception e){return null;}
  }
  static CoreAPI create(XService xService, String clsName) {
    try {return new CoreAPI(clsName, null, null, null, null, xService, null);}catch (Exception e){return null;}
  }
  static CoreAPI create(YService yService, String clsName) {
    try {return new CoreAPI(clsName, null, null, null, null, null, yService);} catch (Exception e) {return null;}
  }

  //region ### OnUI() OnBackground()

  void OnBackground(final Interfaces.iThread p) {
    // Builds a new iThread with the shared key on every call and starts p on it.
    iThread.create(XInitialize.xKey).start(p);
  }

  // Sends p through the wrapped host's runOnUiThread, reaching fragments through activity(). When
  // no host is set, supportIndex is 0, no case matches and p never runs.
  void OnUI(final Interfaces.iThread p) {
    switch (supportIndex()) {
      case 1:
        xActivity.runOnUiThread(() -> p.run());
        break;
      case 2:
        yActivity.runOnUiThread(() -> p.run());
        break;
      case 3:
        xFragment.activity().runOnUiThread(() -> p.run());
        break;
      case 4:
        yFragment.activity().runOnUiThread(() -> p.run());
        break;
      case 5:
        xService.runOnUiThread(() -> p.run());
        break;
      case 6:
        yService.runOnUiThread(() -> p.run());
        break;
    }
  }

  private void runVoid(Interfaces.VoidIVoid task) {
    task.run();
  }

  //endregion

  //region ### LOG()

  void LOG(Exception e) {
    // A null TAG makes the log tag the class name alone.
    LOG(null, e);
  }

  void LOG(String TAG, Exception e) {
    // Example: clsName "Main" and TAG " net " give the tag "Main-net" after trimming.
    String tag = (TAG == null) ? this.clsName : this.clsName + "-" + TAG.trim();
    // A null exception gives a null message, which the private overload replaces with "Unknown
    // Error".
    String msg = (e == null) ? null : e.getMessage();
    LOG(tag, msg);
  }

  private void LOG(String tag, String msg) {
    if (msg == null) msg = "Unknown Error";
    Log.wtf(tag, msg);
  }

  void LOG(XTypes.LOGType logType, String title, Exception e) {
    // Uses an empty code so the call reaches the full overload with a code argument.
    LOG(logType, "", title, e);
  }

  void LOG(XTypes.LOGType logType, String title, String message) {
    LOG(logType, "", title, message);
  }

  void LOG(XTypes.LOGType logType, String code, String title, Exception e) {
    // e.getMessage() is called directly, so passing a null exception here throws
    // NullPointerException, unlike LOG(String, Exception).
    LOG(logType, code, title, e.getMessage());
  }

  void LOG(XTypes.LOGType logType, String code, String title, String message) {
    // The class name becomes the folder that XOOMApplication.LOG receives.
    LOG(logType, code, title, message, this.clsName);
  }

  private void LOG(XTypes.LOGType logType, String code, String title, String message, String folder) {
    XOOMApplication.LOG(logType, code, title, message, folder);
  }

  //endregion

  //region ### supportIndex

  private int supportIndex = 0;
  private XActivity xActivity = null;
  private YActivity yActivity = null;
  private XFragment xFragment = null;
  private YFragment yFragment = null;
  private XService xService = null;
  private YService yService = null;

  // Picks the first non-null host in the order 1 to 6 and caches it. A result of 0 is not a cache
  // hit, so it is recomputed on every call.
  private int supportIndex() {
    if (supportIndex != 0) return supportIndex;
    if (xActivity != null) supportIndex = 1;
    else if (yActivity != null) supportIndex = 2;
    else if (xFragment != null) supportIndex = 3;
    else if (yFragment != null) supportIndex = 4;
    else if (xService != null) supportIndex = 5;
    else if (yService != null) supportIndex = 6;
    return supportIndex;
  }

  //endregion

  static String XKEY(Object s) {
    try {

      // Hashes the bytes of s.toString() in the platform default charset; a null s throws inside
      // the try and ends in the empty-string return.
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(s.toString().getBytes());
      byte messageDigest[] = digest.digest();

      StringBuffer hexString = new StringBuffer();
      // Each byte is masked to 0..255 and appended with toHexString without zero padding, so 0x0A
      // adds "a" while 0xAB adds "ab"; the result is 16 to 32 characters long.
      for (int i = 0; i < messageDigest.length; i++)
        hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
      return hexString.toString();

    } catch (Exception e) {
      // Any failure, including a missing MD5 algorithm or a null argument, yields an empty string.
      return "";
    }
  }

}
