/*
 * Shows the live camera image on a SurfaceView. It registers itself for surface events: it starts
 * the preview when the surface is created, restarts it on every surface change, and releases the
 * camera when the surface is destroyed. refreshCamera lets the owner swap in a newly opened
 * camera, and failures are written only to the Android log.
 */
package com.belvara.xoom.core.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
    private static String logTag = CameraPreview.class.getSimpleName();

    private Camera mCamera;
    private SurfaceHolder mHolder;

    public CameraPreview(Context c, Camera camera, int surfaceWidth, int surfaceHeight) {
        super(c);
        uppdate(camera, surfaceWidth, surfaceHeight);
    }

    public void uppdate(Camera camera, int surfaceWidth, int surfaceHeight)
    {
        mCamera = camera;
        mHolder = getHolder();

        // The size is fixed only when both values are positive; with 0 or negative values the
        // surface keeps its default size.
        if (surfaceWidth > 0 && surfaceHeight > 0)
            mHolder.setFixedSize(surfaceWidth, surfaceHeight);

        mHolder.addCallback(this);

        // deprecated setting, but required on Android versions prior to 3.0
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void refreshCamera(Camera camera)
    {
        // Without a surface the method returns before mCamera is replaced.
        if (mHolder.getSurface() == null)
            //preview surface does not exist
            return;

        //stop preview before making changes
        try { mCamera.stopPreview(); } catch (Exception e){ /*ignore: tried to stop a non-existent preview*/ }

        //start preview with new settings
        try {
            // The camera is swapped only after the old preview has stopped. When no camera was
            // attached yet, stopPreview fails on null and the catch above ignores it.
            mCamera = camera;
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();

        } catch (Exception e) {
            LOG(e);
        }
    }

    //------<< underlying surface changes
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) { refreshCamera(mCamera); }

    //------<< surface created: start the preview if a camera is attached
    public void surfaceCreated(SurfaceHolder holder)
    {
        try {
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            }
        } catch (Exception e) {
            LOG(e);
        }
    }
    /**
     * Releases the camera as the surface goes away, so a new camera has to be passed to
     * refreshCamera before the preview can run again.
     */
    public void surfaceDestroyed(SurfaceHolder holder) { if (mCamera != null) { mCamera.release(); mCamera = null; } }

    protected void LOG(Exception e) { LOG(null, e); }

    protected void LOG(String subLogTag, Exception e) {
        LOG(subLogTag == null ? logTag : logTag + "-" + subLogTag.trim(),
            e == null ? null : e.getMessage());
    }

    private void LOG(String tag, String s) {
        Log.wtf(tag, s != null ? s : "Unknown Error.");
    }
}
