/*
 * Holds camera settings as static fields. Some are constants: folder paths, image ratios and the
 * maximum width. Others can be read or overwritten by any caller: flash mode, ratio choice, zoom
 * values and the last location.
 */
package com.belvara.xoom;

import android.location.Location;
import android.os.Environment;

public class CameraConfig
{
    public static String ALBUM_NAME = "XOOM";

    public static final String DIRECTORY_NAME = "XOOMImages";
    /**
     * Short side over long side: 9/16 = 0.5625 and 3/4 = 0.75. For example, a 640-wide image at
     * 16:9 is 640 × 0.5625 = 360 high.
     */
    public static final double IMAGE_RATIO_16_9 = 0.5625;
    public static final double IMAGE_RATIO_4_3 = 0.75;
    public static final int MAX_IMAGE_WIDTH = 640;
    /**
     * Both paths are built once, at class load, from the external storage root. The temp folder
     * name has "TEMP" appended directly, with no separator.
     */
    public static final String TempImageFolder = Environment.getExternalStorageDirectory().getPath() + "/" + CameraConfig.DIRECTORY_NAME + "TEMP";
    public static final String PathImageFolder = Environment.getExternalStorageDirectory().getPath() + "/" + CameraConfig.DIRECTORY_NAME;

    public enum FlashModeType
    {
        AUTO,OFF,ON,TORCH
    }

    public enum ImageRation
    {
        IR4_3, IR16_9
    }

    public static Location LocationTag = new Location("");
    public static String LocationAddress = "UNKNOWN";
    public static long LOCATION_REFRESH_DISTANCE = 40;
    public static long LOCATION_REFRESH_TIME = 2;
    public static int maxZoomLevel = 0;
    public static int incrementalZoom = 0;

    public static FlashModeType FlashModeValue = FlashModeType.AUTO;
    public static ImageRation IMGRatio = ImageRation.IR16_9;
}
