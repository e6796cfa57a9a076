package com.tordanix;

public final class R {
  private R() {}

  public static final class drawable {
    public static int app_icon_small = 2131230934;

    private drawable() {}
  }

  public static final class string {
    public static int app_name = 2131820580;

    public static int notification_channel_id = 2131820792;

    public static int notification_content = 2131820793;

    public static int notification_title = 2131820794;

    private string() {}
  }
}
