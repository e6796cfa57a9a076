/*
 * Drives a legacy android.hardware.Camera capture screen and the processing of each captured
 * photo. It is built either around a CameraActivity, for live capture, or around a Context with
 * Resources, an AssetManager and a result listener, for processing files only. For capture,
 * setCameraParams fills the shared params, setZoomLevel and setFlashMode adjust them, and
 * loadParam applies them. snapIt then starts autofocus, whose callback takes one picture and hides
 * the views. The picture callback writes a temporary file and passes it to imageProcessing, which
 * scales it, stamps text, saves it to the album folder, geotags it, watermarks and checks it, then
 * reports the saved path and bitmap or nulls.
 */
package com.belvara.xoom.core.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.belvara.xoom.CameraConfig;
import com.belvara.xoom.Interfaces;
import com.belvara.xoom.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Helper {
    private static String logTag = Helper.class.getSimpleName();
    /**
     * Null until setCameraParams runs; setFlashMode, setZoomLevel and loadParam dereference it, so
     * they must come after it.
     */
    public Camera.Parameters params;
    /**
     * Hidden when a capture starts and shown again once processing ends; must be assigned before
     * snapIt, because the show and hide loops do not check for null.
     */
    public List<View> views;
    Watermark watermark;
    /**
     * Stays null on the Context-based path, so setCameraParams, snapIt and the capture flow only
     * work on the activity path.
     */
    private CameraActivity cameraActivity = null;
    /**
     * The next four fields are set only by the Context-based constructor; resources is filled in
     * lazily from the activity otherwise.
     */
    private Context context = null;
    private Resources resources = null;
    private Interfaces.IResult resultListener = null;
    private AssetManager assetManager = null;
    /**
     * Set in onAutoFocus and cleared at the start of onPictureTaken, so a second autofocus
     * callback before the picture arrives takes no second picture.
     */
    private boolean isCameraTake = false;
    /**
     * Kept within 0..CameraConfig.maxZoomLevel by setZoomLevel and reapplied on every
     * setCameraParams, so zoom survives a camera reload.
     */
    public int currentZoomLevel = 0;
    private AutoFocusCallBackImpl autoFocusCallBack;
    private Camera.PictureCallback pictureCallBack;
    /**
     * Height divided by width of the chosen picture size, for example 480/640 = 0.75.
     */
    double imageRatio = 0;
    final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private Helper(Context context, Resources resources, AssetManager assetManager, Interfaces.IResult result) {
        this.context = context;
        this.resources = resources;
        this.resultListener = result;
        this.assetManager = assetManager;
        this.watermark = new Watermark(context);
        buildDirectory(CameraConfig.TempImageFolder);
        buildDirectory(CameraConfig.PathImageFolder);
    }

    /**
     * Only this constructor creates the autofocus callback, so snapIt needs a Helper built from an
     * activity.
     */
    private Helper(CameraActivity Container) {
        this.cameraActivity = Container;
        this.autoFocusCallBack = new AutoFocusCallBackImpl();
        this.watermark = new Watermark(Container);

        buildDirectory(CameraConfig.TempImageFolder);
        buildDirectory(CameraConfig.PathImageFolder);
    }

    public static Helper build(CameraActivity container) {
        return new Helper(container);
    }

    public static Helper build(Context context, Resources resources, AssetManager assetManager, Interfaces.IResult result) {
        return new Helper(context, resources, assetManager, result);
    }


    /**
     * Uses a Location made from the provider name alone, whose latitude and longitude are 0, so
     * the stamped text shows N/A; afterwards it deletes the path passed as photoName.
     */
    public void CameraIntentProcessing(String photoName, String filePath) {
        String address = CameraConfig.LocationAddress;
        Location location = new Location(CameraConfig.LocationTag);
        imageProcessing(photoName, filePath, location, address);
        deleteFile(photoName);
    }

    //Camera Processing///////////////
    public int findBackCameraId() {
        // Returns the first back-facing camera id, or -1 when there is none.
        int cameraId = -1;
        int numberCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Returns the first front-facing camera id, or -1 when there is none.
     */
    public int findFrontCamera() {
        int cameraId = -1;
        int numberCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Requires cameraActivity.camera to be open. It changes only the local params object, so
     * loadParam must follow for any of it to take effect.
     */
    public void setCameraParams() {
        loadPictureCallBack();
        params = this.cameraActivity.camera.getParameters();
        params.setRotation(90);

        CameraConfig.maxZoomLevel = params.getMaxZoom();
        // Integer division gives the zoom step: a maximum of 30 gives 6, while a maximum below 5
        // gives 0, so zoom steps then do nothing.
        CameraConfig.incrementalZoom = CameraConfig.maxZoomLevel / 5;
        params.setZoom(this.currentZoomLevel);

        List<String> FocusModes = params.getSupportedFocusModes();
        // Focus and white balance are changed only when the device lists the auto mode, so
        // unsupported values never reach setParameters.
        if (FocusModes != null && FocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        List<String> WhiteBalance = params.getSupportedWhiteBalance();
        if (WhiteBalance != null && WhiteBalance.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
            params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        setFlashMode();
        setCameraResolution();
    }

    public void setFlashMode() {
        List<String> FlashModes = params.getSupportedFlashModes();
        // A null list means the device reports no flash modes, and params are left untouched.
        if (FlashModes == null) return;
        if (CameraConfig.FlashModeValue == CameraConfig.FlashModeType.OFF) {
            if (FlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
        } else if (CameraConfig.FlashModeValue == CameraConfig.FlashModeType.AUTO) {
            if (FlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            }
        } else if (CameraConfig.FlashModeValue == CameraConfig.FlashModeType.ON) {
            if (FlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            }
        } else if (CameraConfig.FlashModeValue == CameraConfig.FlashModeType.TORCH) {

            if (FlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
        }

    }

    /**
     * Picks the smallest supported picture size at least 640 wide whose ratio matches
     * CameraConfig.IMGRatio, falling back to the largest size. It then shrinks one display
     * dimension to that ratio before handing the result to cpCore.
     */
    private void setCameraResolution() {

        Display display = cameraActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // getRealSize includes the system bars but exists only from API 17, hence the version
            // check.
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }

        double SizeMin = 640;
        double Height = size.y;
        double Width = size.x;
        List<Camera.Size> sizes = params.getSupportedPictureSizes();


        // Sorts ascending by area, so the first match in the loop below is the smallest suitable
        // size.
        Collections.sort(sizes, (lhs, rhs) -> (lhs.width * lhs.height - rhs.width * rhs.height));
        Camera.Size choosenSize = null;
        for (Camera.Size i : sizes) {
            double ratio = (double) i.height / i.width;

            if (i.width < SizeMin) continue;

            if (CameraConfig.IMGRatio == CameraConfig.ImageRation.IR4_3) {
                // Exact double comparison works for common sizes: 480/640 is exactly 0.75 and
                // 720/1280 is exactly 0.5625, which equals 9/16.
                if (ratio == .75) {
                    choosenSize = i;
                    imageRatio = ratio;
                    break;
                }
            } else if (CameraConfig.IMGRatio == CameraConfig.ImageRation.IR16_9) {

                if (ratio == (9 / 16E0)) {
                    choosenSize = i;
                    imageRatio = ratio;
                    break;
                }
            }

        }

        if (choosenSize == null) {
            // After the ascending sort the last entry has the largest area.
            choosenSize = sizes.get(sizes.size() - 1);
            imageRatio = (double) choosenSize.height / choosenSize.width;
        }

        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        Camera.Size previewSize = previewSizes.get(0);

        for (int i = 1; i < previewSizes.size(); i++) {
            if (previewSizes.get(i).width * previewSizes.get(i).height > previewSize.width
                    * previewSize.height) {
                previewSize = previewSizes.get(i);
            }
        }
        params.setPreviewSize(choosenSize.width, choosenSize.height);
        params.setPictureSize(choosenSize.width, choosenSize.height);

        // Portrait example: a 1080x1920 display with ratio 0.75 gives Height = 1080 / 0.75 = 1440,
        // so 1080x1440 is passed on.
        if (Height > Width) {
            Height = (1 / imageRatio) * Width;
        } else {
            Width = imageRatio * Height;
        }
        cameraActivity.cpCore.uppdate(cameraActivity.camera, (int) Width, (int) Height);
    }


    /**
     * Steps by CameraConfig.incrementalZoom and clamps: with a maximum of 30 and a step of 6,
     * level 24 zoomed in twice gives 30, then 36 clamped to 30. Only params change until loadParam
     * runs.
     */
    public void setZoomLevel(boolean isZoomIn) {
        this.currentZoomLevel += (isZoomIn) ? CameraConfig.incrementalZoom : -CameraConfig.incrementalZoom;
        if (currentZoomLevel > CameraConfig.maxZoomLevel) {
            this.currentZoomLevel = CameraConfig.maxZoomLevel;
        } else if (this.currentZoomLevel < 0) {
            this.currentZoomLevel = 0;
        }
        params.setZoom(currentZoomLevel);
    }

    public void loadParam() {
        cameraActivity.camera.setParameters(params);
    }

    /**
     * The capture happens in AutoFocusCallBackImpl whether or not focus succeeded.
     */
    public void snapIt() {
        cameraActivity.camera.autoFocus(this.autoFocusCallBack);
    }

    public void loadPictureCallBack() {
        // The callback is created once and reused for every capture.
        if (this.pictureCallBack != null) return;
        this.pictureCallBack = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                isCameraTake = false;

                String photoName, filePath;
                // The name has one-second resolution, so two captures in the same second share a
                // name and the later files replace the earlier ones.
                photoName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

                // For the non-main camera the frame is decoded, rotated 180 degrees and re-encoded
                // as PNG; it still gets a .jpg name, and BitmapFactory decodes it by content.
                if (!cameraActivity.onMainCamera) {
                    Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
                    b = rotateImage(b, 180);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    data = stream.toByteArray();
                }

                filePath = CameraConfig.TempImageFolder + "/" + photoName + ".jpg";

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(filePath);
                    fos.write(data);
                    fos.close();
                } catch (Exception e) {
                    LOG(e);
                    closeStream(fos);
                }
                String address = CameraConfig.LocationAddress;
                Location location = new Location(CameraConfig.LocationTag);
                // Arguments are passed in imageProcessing's order, path first.
                imageProcessing(filePath, photoName, location, address);
                // The temporary file is removed once the album copy exists, then the views hidden
                // in onAutoFocus are shown and the activity's loadCamera is called.
                deleteFile(filePath);
                showAllView();
                cameraActivity.loadCamera();
            }
        };
    }

    /**
     * Decodes the file, scales it to a fixed width, stamps text and re-encodes it as JPEG. It
     * writes the album file, adds EXIF GPS data and a watermark, and checks that watermark. A
     * missing bitmap at any stage shows an alert and sends no result.
     */
    void imageProcessing(String filePath, String ImageName, Location location, String LocationAddress) {
        byte[] bytes;
        bytes = watermark.openFile(filePath);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap picture;
        picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        if (picture == null) {
            // Fallback when the raw bytes do not decode: the file is read as a string and
            // converted back to bytes before a second decode.
            String encodedString = watermark.openFiletoString(filePath);
            bytes = Watermark.stringToBytesASCII(encodedString);
            picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }

        if (picture != null) {
            float PicHeight = picture.getHeight(), PicWidth = picture.getWidth(), PicRatio = (PicHeight / PicWidth);
            boolean is16by9 = CameraConfig.IMGRatio == CameraConfig.ImageRation.IR16_9;

            // Width is fixed and height keeps the aspect ratio: a 3000x4000 portrait frame in 4:3
            // gives 480 x (480 x 1.333) = 480x640, and a landscape 16:9 frame gets width 864.
            float PicNewWidth = PicWidth > PicHeight ? (is16by9 ? (float) 864 : (float) 640) : (is16by9 ? (float) 486 : (float) 480);
            picture = drawTextToBitmap(Bitmap.createScaledBitmap(picture, (int) PicNewWidth, (int) (PicNewWidth * PicRatio), true), location, LocationAddress, ImageName);
            // If stamping fails, picture becomes null and the branch below treats the capture as
            // failed.
            if (picture != null) bytes = getByteArray(picture);
        }

        // The activity path never receives Resources in its constructor, so they are fetched here.
        if (this.resources == null) this.resources = this.cameraActivity.getResources();

        String timeStamp, notifi = "";
        if (picture == null) {
            deleteFile(filePath);
            showAlert(resources.getString(R.string.photo_not_taken) + "\n\n" + resources.getString(R.string.watermark_not_ok));

        } else {

            notifi = resources.getString(R.string.photo_taken) + "\n";
            notifi = notifi + "\n";

            timeStamp = CameraConfig.PathImageFolder + "/" + CameraConfig.ALBUM_NAME + "_" + ImageName + ".JPEG";

            FileOutputStream fos = null;
            try {
                File file = new File(timeStamp);
                // createNewFile does nothing when the file exists; the stream below then truncates
                // it, so an existing file is replaced.
                file.createNewFile();
                fos = new FileOutputStream(file);
                fos.write(bytes);
                fos.close();

                if (location != null) {
                    // EXIF GPS tags are written before the watermark is applied to the same file.
                    markGeoTagImage(timeStamp, location);
                }
                watermark.addWatermarkfromFile(timeStamp);

                if (location != null) {

                    Location source = readGeoTagImage(timeStamp);
                    if (source != null) {
                        if (source.getLatitude() == 0.0 && source.getLongitude() == 0) {
                            notifi = notifi
                                    + "Latitude: N/A\nLongitude: N/A\n"
                                    + LocationAddress
                                    + "\n";
                        } else {
                            notifi = notifi + "Latitude: " + source.getLatitude() + "\nLongitude: "
                                    + source.getLongitude() + "\n" + LocationAddress + "\n";

                        }
                    }

                    if (!LocationAddress.equals("")) {
                        notifi = notifi + "\n";
                    }
                }

            } catch (Exception e) {
                // Failures here are logged only; the watermark check below still decides what
                // result is reported.
                e.printStackTrace();
                closeStream(fos);
            }

            // The result depends solely on this check: the path and the freshly decoded saved
            // bitmap on success, and nulls otherwise.
            boolean isWatermarkOk = watermark.checkWatermarkfromFile(timeStamp);

            if (isWatermarkOk) {
                byte[] saved = watermark.openFile(timeStamp);
                Bitmap bitmap = BitmapFactory.decodeByteArray(saved, 0, saved.length, options);

                String msg = resources.getString(R.string.watermark_ok);

                // The activity receives the result when present; otherwise the listener from the
                // Context constructor does.
                if (this.cameraActivity != null)
                    this.cameraActivity.sendResult(timeStamp, bitmap);
                else
                    this.resultListener.run(timeStamp, bitmap);

            } else {
                String msg = resources.getString(R.string.photo_not_taken) + "\n" + resources.getString(R.string.watermark_not_ok);

                if (this.cameraActivity != null) {
                    this.cameraActivity.sendResult(null, null);
                } else {
                    this.resultListener.run(null, null);
                }
            }
        }
    }


    /**
     * Draws up to five lines at 10 dp steps: album, time, optional address, latitude and
     * longitude. Without an address, latitude sits at 30 dp and longitude at 40 dp; with an
     * address, they move to 40 and 50 dp. Any exception, such as a missing font asset, returns
     * null.
     */
    private Bitmap drawTextToBitmap(Bitmap bitmap, Location Location, String address, String time) {
        try {
            if (resources == null)
                resources = cameraActivity.getResources();

            float scale = resources.getDisplayMetrics().density;
            Bitmap.Config bitmapConfig = bitmap.getConfig();

            if (bitmapConfig == null) {
                bitmapConfig = BITMAP_CONFIG;
            }
            // Canvas needs a mutable bitmap, so a mutable copy is drawn on.
            bitmap = bitmap.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(0, 191, 255));

            paint.setTypeface(Typeface.createFromAsset(this.assetManager != null ? this.assetManager : this.cameraActivity.getAssets(), "fonts/VAGRoundedStd_Thin.otf"));
            // Text size is 8 dp in pixels, for example 16 px at density 2.
            paint.setTextSize((int) (8 * scale));
            paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);
            Rect bounds = new Rect();
            String text = "album: " + CameraConfig.ALBUM_NAME;
            paint.getTextBounds(text, 0, text.length(), bounds);
            float x = 5 * scale;
            canvas.drawText(text, x, 10 * scale, paint);

            Rect bounds1 = new Rect();
            text = resources.getString(R.string.time_photo_taken) + " " + time;
            paint.getTextBounds(text, 0, text.length(), bounds1);
            // line offset (in dp) of the last line drawn
            int y = 20;
            canvas.drawText(text, x, 20 * scale, paint);

            if (!address.equals("")) {
                String LocationAddress = resources.getString(R.string.location) + " " + address;

                Rect bounds2 = new Rect();
                paint.getTextBounds(LocationAddress, 0, LocationAddress.length(),
                        bounds2);
                y = 30;
                canvas.drawText(LocationAddress, x, 30 * scale,
                        paint);
            }

            if (Location != null) {
                String latitude, longitude;

                // A latitude or longitude of exactly 0.0 is printed as N/A.
                if (Location.getLatitude() == 0.0)
                {
                    latitude = "Lat: " + "N/A";
                } else {
                    latitude = "Lat: " + Location.getLatitude();
                }
                Rect bounds3 = new Rect();
                paint.getTextBounds(latitude, 0, latitude.length(), bounds3);

                int latitudeY = y + 10;
                canvas.drawText(latitude, x, latitudeY * scale,
                        paint);
                if (Location.getLongitude() == 0.0)
                {
                    longitude = "Long: " + "N/A";
                } else {
                    longitude = "Long: " + Location.getLongitude();
                }
                Rect bounds4 = new Rect();
                paint.getTextBounds(longitude, 0, longitude.length(), bounds4);
                canvas.drawText(longitude, x, (latitudeY + 10) * scale,
                        paint);

            }

            return bitmap;
        } catch (Exception e) {
            LOG(e);
            return null;
        }
    }

    //Global Function/////////////////
    public void hideAllView() {
        for (View view : this.views) {
            view.setVisibility(View.GONE);
        }
    }

    public void showAllView() {
        for (View view : this.views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a new bitmap and leaves src unchanged; a 180-degree turn keeps the dimensions, and
     * 90 or 270 swap them.
     */
    public Bitmap rotateImage(Bitmap src, int degree) {
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    private void buildDirectory(String path) {
        File dir = new File(path);
        // mkdir creates only the last path segment, so the parent folders must already exist.
        if (!dir.exists() && !dir.isDirectory()) dir.mkdir();
    }

    /**
     * The delete result is ignored, so a missing file is a silent no-op.
     */
    void deleteFile(String path) {
        try {
            File file = new File(path);
            file.delete();
        } catch (Exception e) {
            LOG(e);
        }
    }

    private void closeStream(FileOutputStream fos) {
        if (fos == null) return;
        try {
            fos.close();
        } catch (Exception e) {
            LOG(e);
        }
    }

    private byte[] getByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG quality 80 is used for the stamped image written to the album.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return stream.toByteArray();
    }

    /**
     * The dialog cannot be cancelled; on the activity path, OK closes the activity, and otherwise
     * it only dismisses.
     */
    private void showAlert(String message) {
        AlertDialog.Builder alertadd = new AlertDialog.Builder(context == null ? this.cameraActivity : context);
        alertadd.setTitle("Information");
        alertadd.setCancelable(false);
        alertadd.setMessage(message);
        alertadd.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (cameraActivity != null)
                    cameraActivity.finish();
            }
        });
        alertadd.show();

    }

    /**
     * Writes the GPS latitude and longitude tags, their reference tags and DATETIME in EXIF's
     * format. A Location built from a provider name alone has time 0, so the epoch date is
     * written. Errors are logged and the file is left as it is.
     */
    private void markGeoTagImage(String filename, Location loc) {
        try {
            ExifInterface exif = new ExifInterface(filename);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                    GPS.convert(loc.getLatitude()));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,
                    GPS.latitudeRef(loc.getLatitude()));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                    GPS.convert(loc.getLongitude()));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
                    GPS.longitudeRef(loc.getLongitude()));
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            String dateString = formatter.format(new Date(loc.getTime()));
            exif.setAttribute(ExifInterface.TAG_DATETIME, dateString);
            exif.saveAttributes();
        } catch (Exception e) {
            LOG(e);
        }
    }

    /**
     * Always returns a Location: coordinates stay 0 when EXIF has no GPS data, and a missing
     * DATETIME makes parse throw, which is logged, leaving the time unset.
     */
    public Location readGeoTagImage(String file) {
        Location loc = new Location("");
        try {
            ExifInterface exif = new ExifInterface(file);
            float[] latlong = new float[2];

            if (exif.getLatLong(latlong)) {
                loc.setLatitude(latlong[0]);
                loc.setLongitude(latlong[1]);

            }

            String attrDATETIME = exif
                    .getAttribute(ExifInterface.TAG_DATETIME);
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy:MM:dd HH:mm:ss");
            Date _Data = sdf.parse(attrDATETIME);
            long timeInmillis = _Data.getTime();
            loc.setTime(timeInmillis);
        } catch (Exception e) {
            LOG(e);
        }
        return loc;
    }

    //bug handling/////////////
    protected void LOG(Exception exception) {
        this.LOG(null, exception);
    }

    protected void LOG(String section, Exception exception) {
        // The tag becomes the class name plus "-section", and a null message is logged as "Unknown
        // Error.".
        this.LOG(section == null ? logTag : logTag + "-" + section.trim(), exception == null ? null : exception.getMessage());
    }

    private void LOG(String tag, String message) {
        Log.wtf(
                tag,
                message == null ? "Unknown Error." : message
        );
    }

    //Subclass///////////////
    private class AutoFocusCallBackImpl implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (Helper.this.isCameraTake) return;
            Helper.this.isCameraTake = true;
            camera.takePicture(null, null, Helper.this.pictureCallBack);
            hideAllView();
        }
    }
}
