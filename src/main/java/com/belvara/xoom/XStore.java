/*
 * Central holder of process-wide static values: fixed string keys for notifications, shared
 * preferences, broadcast data and analytics action labels, plus mutable fields that start empty or
 * zero. The lists and the map are single shared instances, so anything added through one reference
 * is seen by every reader of XStore. Nested classes group further string constants. getDateFormat
 * is the only method and builds a formatter for a fixed millisecond-precision timestamp pattern.
 */
package com.belvara.xoom;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"WeakerAccess", "unused"})
public class XStore {

  // Starts as an empty list; being static and non-final, it can be filled or reassigned from
  // anywhere in the process.
  public static List<Class> ListTableNeedSync = new ArrayList<>();

  public static String NotificationKey = "XNID";
  public static String NotificationJsonDataKEY = "NJD";

  public static String XApplicationLabel = "";
  public static int XApplicationIcon = 0;
  public static int ActivityActive = 0;
  public static long milisLastActive=0;

  public static float DefaultTextSize=0;

  public static String LogTag = "XOOM";

  public static final String BroadcasterDataUID = "XOOMBroadcasterDataUID";
  public static final String NotificationSharedPreferencesKey = "XNSP";
  public static final String NotificationSharedPreferencesItemKey = "XNSPI";

  public static final String GoogleAnalyticsActionOnClick = "Click Action";
  public static final String GoogleAnalyticsActionOnSwipe = "Swipe Action";
  public static final String GoogleAnalyticsActionOnTouch = "Touch Action";
  public static final String GoogleAnalyticsActionOnCheckedChange = "Checked Change Action";
  public static final String GoogleAnalyticsActionOnItemSelected = "Item Selected Action";

  public static List<String> FileDownloadPriority=new ArrayList<>();


  // A new SimpleDateFormat is built on each call because that class is not thread-safe, so callers
  // never share one instance; Locale.ENGLISH keeps the output the same whatever the device locale
  // is.
  public static DateFormat getDateFormat() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
  }

  public static List<Class> AlwaysOnServices=new ArrayList<>();
  // Keyed by Class; get on a class that was never put returns null, not 0.
  public static HashMap<Class, Integer> AlwaysOnServiceStatus=new HashMap<>();

  // Each constant's value is the same text as its name, so a code logs as itself.
  public static class LogCode{
    public static final String XDB01="XDB01";
    public static final String XSUR0 = "XSUR0";
    public static final String XFUG = "XFUG";
    public static final String XODG = "XODG";
    public static final String XIJG  = "XIJG";
    public static final String XSDRG  = "XSDRG";
    public static final String XSURG  = "XSURG";
    public static final String XOUIG  = "XOUIG";
    public static final String XOTHG  = "XOTHG";
    public static final String XEMS1  = "XEMS1";
    public static final String XEMSG  = "XEMSG";
  }

  // Nested classes group string constants whose values equal their constant names exactly.
  public static class PrivateFieldName {
    public static class CCXFont {
      public static final String typeface = "typeface";
      public static final String fontSize = "fontSize";
    }

    public static class CCXColor {
      public static final String color = "color";
    }

    public static class GMapRLAttr {
      public static final String attrModel = "attrModel";
    }
  }

}
