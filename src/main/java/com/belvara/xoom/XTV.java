package com.belvara.xoom;

import android.app.AlertDialog;

/**
 * Maps the framework's dialog themes to the platform's AlertDialog theme ids. CURRENT is handled by
 * the callers (they use the context's own theme); it maps to the device default here.
 */
public class XTV {
    @SuppressWarnings("deprecation")
    public static int Theme(XTypes.Theme theme) {
        switch (theme) {
            case TRADITIONAL: return AlertDialog.THEME_TRADITIONAL;
            case HOLO_DARK: return AlertDialog.THEME_HOLO_DARK;
            case HOLO_LIGHT: return AlertDialog.THEME_HOLO_LIGHT;
            case DARK: return AlertDialog.THEME_DEVICE_DEFAULT_DARK;
            case LIGHT: return AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
            default: return 0;
        }
    }
}
