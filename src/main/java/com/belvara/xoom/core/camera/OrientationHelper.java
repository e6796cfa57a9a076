/*
 * Turns device orientation degrees into four rotation buckets with 30-degree dead zones, notifying
 * a listener only when the bucket changes. start enables the sensor, stores the listener and
 * replays the display's current rotation as the first report, while stop disables the sensor and
 * drops the listener.
 */
package com.belvara.xoom.core.camera;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XTypes;

public class OrientationHelper extends OrientationEventListener {

    private int prevOrientation = -1;
    public Interfaces.RotationListener onOrientationChanged = null;
    private int firstOrientation = -1;
    private XTypes.ROTATION rotation = XTypes.ROTATION._0;

    OrientationHelper(Context context) {
        super(context);
        // Holds the current display rotation expressed in sensor degrees, so start first reports
        // the bucket the device is currently held in.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.firstOrientation = toSensorDegrees(windowManager.getDefaultDisplay().getRotation());
    }

    /**
     * Example: ROTATION_90 maps to 270 degrees, which onOrientationChanged puts in bucket 3 and
     * reports as _270.
     */
    private static int toSensorDegrees(int displayRotation) {
        switch (displayRotation) {
            case Surface.ROTATION_90: return 270;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 90;
            default: return 0;
        }
    }

    public static OrientationHelper build(Context context) {
        return new OrientationHelper(context);
    }

    public void start(Interfaces.RotationListener onOrientationChanged) {
        this.enable();
        this.onOrientationChanged = onOrientationChanged;
        this.onOrientationChanged(this.firstOrientation);
    }

    public void stop() {
        this.disable();
        this.onOrientationChanged = null;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int newOrientation;

        if ((orientation < 330) && (orientation >= 30)) {
            if ((orientation >= 60) && (orientation < 120)) {
                newOrientation = 1;
                this.rotation = XTypes.ROTATION._90;
            } else if ((orientation >= 150) && (orientation < 210)) {
                newOrientation = 2;
                this.rotation = XTypes.ROTATION._180;
            } else if ((orientation >= 240) && (orientation < 300)) {
                newOrientation = 3;
                this.rotation = XTypes.ROTATION._270;
            } else {
                newOrientation = -1;
            }
        } else {
            newOrientation = 0;
            this.rotation = XTypes.ROTATION._0;
        }

        if ((this.prevOrientation != newOrientation) && (orientation != android.view.OrientationEventListener.ORIENTATION_UNKNOWN)) {
            // A gap stores -1 here, so returning to the same bucket afterwards reports it again.
            this.prevOrientation = newOrientation;
            if (newOrientation != -1 && this.onOrientationChanged != null) {
                this.onOrientationChanged.run(this.rotation);
            }
        }
    }
}
