/*
 * Runs a full-screen camera screen. onCreate takes the listener callbacks from the static
 * ActivityHelper, then initialize wires the buttons, starts decoding icons on a background thread,
 * adds a CameraPreview to the layout, opens a camera and starts orientation tracking. Clicks and
 * volume keys are passed to the Helper (snapIt, setZoomLevel, setFlashMode, loadParam), while the
 * activity tracks which camera is in use and which flash mode the main camera last had. Each icon
 * is kept as four pre-rotated bitmaps and swapped on every orientation change. Errors go to the
 * Android log and to the log listener, and captured results go to the result listener through
 * sendResult.
 */
package com.belvara.xoom.core.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvara.xoom.CameraConfig;
import com.belvara.xoom.Interfaces;
import com.belvara.xoom.R;
import com.belvara.xoom.XTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CameraActivity extends Activity
{
    /**
     * Only results that come back with this request code are processed in onActivityResult.
     */
    static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 20;
    private static String logTag = CameraActivity.class.getSimpleName();
    
    /**
     * Static handoff of listeners that has to be set before the activity is created, because
     * onCreate reads it once. When it is null, the defaults stay in place: no listeners and
     * auto-close on.
     */
    public static ActivityHelper AH = null;
    public Camera camera;
    public CameraPreview cpCore;
    public RelativeLayout cpLayout;

    /**
     * currentFlash, together with currentIMG, holds the main camera's chosen flash button. It
     * starts as the auto button and is left unchanged while the front camera forces flash off, so
     * the choice returns when switching back.
     */
    ImageView
        currentFlash,
        ivCapture,
        ivFlash,
        ivFlashAuto,
        ivFlashOff,
        ivFlashOn,
        ivFlashTorch,
        ivImageGallery,
        ivSetting,
        ivSwitchCamera,
        ivZoomIn,
        ivZoomOut;

    enum IMG
    {
        Capture,
        Flash,
        FlashAuto,
        FlashOn,
        FlashOff,
        FlashTorch,
        Switch,
        SwitchMain,
        SwitchFront,
        Gallery,
        ZoomIn,
        ZoomOut
    }

    IMG currentIMG;

    Helper helper;
    /**
     * Four bitmaps per icon, where slot i holds the icon rotated by i*90 degrees. The Flash and
     * Switch entries hold the same array object as another entry, so they show that entry's
     * bitmaps, including ones the loader thread fills in later.
     */
    HashMap<IMG, Bitmap[]> imgs;

    /**
     * Whether the flash-mode buttons are shown; every call to the no-argument flashOnClick flips
     * it.
     */
    private boolean showFlashItem = false;
    public boolean onMainCamera = true;
    /**
     * Icon angle in degrees, which is -1 until the first orientation event; since -1 / 90 is 0 in
     * Java, getImage then reads the unrotated slot.
     */
    private int currentOrientation = -1;
    private OrientationHelper orientationHelper;

    private Interfaces.ILog _iLog = null;
    private Interfaces.IResult _iResult = null;
    private Interfaces.IStop _iStop = null;
    private boolean _isAutoClose = true;

    private boolean _isUseIntentCamera = false;
    private String tempFilePath = "";
    private String tempTimeParts = "";

    List<View> views = new ArrayList<>();

    public static class ActivityHelper {
        public Interfaces.ILog log = null;
        public Interfaces.IResult iResult = null;
        public Interfaces.IStop stop = null;
        public boolean isAutoClose = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        if(AH != null){
            _iLog          = CameraActivity.AH.log;
            _iResult       = CameraActivity.AH.iResult;
            _iStop         = CameraActivity.AH.stop;
            _isAutoClose   = CameraActivity.AH.isAutoClose;
            // Cleared so that each assignment is used by one instance only and a later launch
            // without a new helper does not reuse these listeners.
            AH = null;
        }

        initialize();
    }

    // onKeyDown: event capture volume
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys act as a shutter, and returning true consumes the event so the system
        // volume does not change.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            helper.snapIt();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the intent-camera request is handled. The temp file is processed then deleted.
        // Whether or not processing throws, the temp file is deleted and the activity finishes,
        // and any exception is rethrown.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
            try {
                String address = CameraConfig.LocationAddress;
                // The configured tag becomes the location's provider name, and the configured
                // address is passed alongside it to imageProcessing.
                Location location = new Location(CameraConfig.LocationTag);

                helper.imageProcessing(tempFilePath, tempTimeParts, location, address);

                helper.deleteFile(tempFilePath);

            } catch (Exception x) {
                helper.deleteFile(tempFilePath);
                throw x;
            } finally {
                finish();
            }
    }

    @Override
    public void onDestroy() {
        // Stopped first so that no rotation callback reaches the icon views after they are cleared
        // below.
        orientationHelper.stop();
        orientationHelper = null;

        if (camera != null) {
            camera.release();
            camera = null;
        }

        helper = null;
        cpLayout = null;
        cpCore = null;
        // Clearing the map also ends a still-running icon loader, because its next lookup finds no
        // array and returns.
        imgs.clear(); imgs = null;

        _iLog = null;
        _iResult = null;
        _iStop = null;
        
        views.clear(); views = null;
        ivSetting = null;
        ivFlashTorch = null;
        ivFlashOff = null;
        ivFlashOn = null;
        ivFlashAuto = null;
        ivFlash = null;
        ivCapture = null;
        ivZoomIn = null;
        ivZoomOut = null;
        ivImageGallery = null;
        ivSwitchCamera = null;

        currentFlash = null;
        currentIMG = null;

        super.onDestroy();
    }

    // UI
    private void initialize() {
        loadComponent();
        hideFlash();

        helper = Helper.build(this);
        // The helper receives the list of control views that loadComponent just filled.
        helper.views = views;

        // Has to run before loadCamera, since loadCamera's flash setup reads imgs.
        loadImage(getResources());

        // Created while camera is still null and with a 0x0 size, which leaves the surface size
        // unset; loadCamera attaches the real camera later through refreshCamera.
        cpCore = new CameraPreview(this, camera, 0, 0);
        cpLayout.removeAllViews();
        cpLayout.addView(cpCore);

        loadCamera();

        orientationHelper = OrientationHelper.build(this);
        orientationHelper.start(rotation -> onOrientationChanged(rotation));
    }

    private void loadComponent() {
        cpLayout = (RelativeLayout) findViewById(R.id.cpLayout);

        ivSetting = (ImageView) findViewById(R.id.ivSetting);
        ivSetting.setVisibility(View.GONE);

        ivFlashTorch = (ImageView) findViewById(R.id.ivFlashTorch);
        ivFlashTorch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashOnClick(ivFlashTorch, IMG.FlashTorch);
            }
        });

        ivFlashOff = (ImageView) findViewById(R.id.ivFlashOff);
        ivFlashOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashOnClick(ivFlashOff, IMG.FlashOff);
            }
        });

        ivFlashOn = (ImageView) findViewById(R.id.ivFlashOn);
        ivFlashOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashOnClick(ivFlashOn, IMG.FlashOn);
            }
        });

        ivFlashAuto = (ImageView) findViewById(R.id.ivFlashAuto);
        ivFlashAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashOnClick(ivFlashAuto, IMG.FlashAuto);
            }
        });

        ivFlash = (ImageView) findViewById(R.id.ivFlash);
        ivFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flash menu opens only on the main camera, so on the front camera the flash
                // stays off.
                if (onMainCamera)
                    flashOnClick();
            }
        });

        ivCapture = (ImageView) findViewById(R.id.ivCapture);
        ivCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.snapIt();
            }
        });

        ivZoomIn = (ImageView) findViewById(R.id.ivZoomIn);
        ivZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.setZoomLevel(true);
                helper.loadParam();
            }
        });

        ivZoomOut = (ImageView) findViewById(R.id.ivZoomOut);
        ivZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.setZoomLevel(false);
                helper.loadParam();
            }
        });

        ivImageGallery = (ImageView) findViewById(R.id.ivImageGallery);
        ivImageGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_VIEW);
                // Opens a chooser of apps that can view images, with the title taken from
                // resources.
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.select_photo)));
            }
        });

        ivSwitchCamera = (ImageView) findViewById(R.id.ivSwitchCamera);
        ivSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMainCamera = !onMainCamera;
                loadCamera();

                // Points the Switch entry at the icon array of the camera now in use, then redraws
                // it at the current angle.
                imgs.put(IMG.Switch, onMainCamera ? imgs.get(IMG.SwitchMain) : imgs.get(IMG.SwitchFront));
                ivSwitchCamera.setImageBitmap(getImage(IMG.Switch, currentOrientation));
            }
        });

        // The main camera starts in auto flash mode.
        currentFlash = ivFlashAuto;
        currentIMG = IMG.FlashAuto;

        views.add(ivFlashTorch);
        views.add(ivFlashOff);
        views.add(ivFlashOn);
        views.add(ivFlashAuto);
        views.add(ivFlash);
        views.add(ivCapture);
        views.add(ivZoomIn);
        views.add(ivZoomOut);
        views.add(ivImageGallery);
        views.add(ivSwitchCamera);
    }

    public void loadCamera() {
        // Set to true so that the toggle inside flashOnClick flips it to false, which leaves the
        // flash menu closed after every camera load.
        showFlashItem = true;
        // The front camera is forced to flash off with isSetCurrent false, so currentFlash and
        // currentIMG keep the main camera's mode. Failures while applying it are swallowed inside
        // flashOnClick.
        flashOnClick(onMainCamera ? currentFlash : ivFlashOff, onMainCamera ? currentIMG : IMG.FlashOff, false);

        // The previous camera is released before another is opened, because a camera can be held
        // open by only one client.
        if (camera != null) {
            camera.release();
            camera = null;
        }

        try
        {
            camera = Camera.open(onMainCamera ? helper.findBackCameraId() : helper.findFrontCamera());

            // A fixed 90 degrees suits the portrait preview; icon rotation is handled separately
            // in onOrientationChanged.
            camera.setDisplayOrientation(90); //portrait
            cpCore.refreshCamera(camera);

            helper.setCameraParams();
            helper.loadParam();
        }
        catch (Exception e)
        {
            // A failure to open or set up the camera is logged and sent to the log listener, and
            // the activity stays open.
            LOG(e);
        }
    }

    private void flashOnClick(ImageView imageView, IMG currentImg) {
        flashOnClick(imageView, currentImg, true);
    }

    private void flashOnClick(ImageView imageView, IMG currentImg, boolean isSetCurrent) {
        // The Flash entry now shares the chosen mode's bitmap array, so the main flash button
        // shows that mode's icon.
        imgs.put(IMG.Flash, imgs.get(currentImg));

        if (isSetCurrent) {
            currentFlash = imageView;
            currentIMG = currentImg;
        }
        // Toggles the menu, so a click on a mode button closes the menu that was open.
        flashOnClick();

        // Redraws every icon so that ivFlash picks up its new bitmaps at the current angle.
        onOrientationChanged(currentOrientation);

        // Only the four flash modes change CameraConfig; any other IMG value leaves it as it is.
        switch (currentImg)
        {
            case FlashTorch:
                CameraConfig.FlashModeValue = CameraConfig.FlashModeType.TORCH;
                break;
            case FlashOn:
                CameraConfig.FlashModeValue = CameraConfig.FlashModeType.ON;
                break;
            case FlashOff:
                CameraConfig.FlashModeValue = CameraConfig.FlashModeType.OFF;
                break;
            case FlashAuto:
                CameraConfig.FlashModeValue = CameraConfig.FlashModeType.AUTO;
                break;
        }
        try {
            helper.setFlashMode();
            helper.loadParam();
        } catch (Exception x) {
            // flash mode is best effort
        }

    }

    private void flashOnClick() {
        showFlashItem = !showFlashItem;

        // The open menu shows every mode except the current one; for example, with auto current,
        // the torch, off and on buttons are visible.
        if (showFlashItem)
            showFlash(currentFlash);
        else
            hideFlash();
    }

    private void showFlash(ImageView except) {
        ivFlashTorch.setVisibility(View.VISIBLE);
        ivFlashOff.setVisibility(View.VISIBLE);
        ivFlashOn.setVisibility(View.VISIBLE);
        ivFlashAuto.setVisibility(View.VISIBLE);

        except.setVisibility(View.GONE);
    }

    private void hideFlash() {
        ivFlashTorch.setVisibility(View.GONE);
        ivFlashOff.setVisibility(View.GONE);
        ivFlashOn.setVisibility(View.GONE);
        ivFlashAuto.setVisibility(View.GONE);
    }

    // map the device rotation to the rotation applied to the icons
    private void onOrientationChanged(XTypes.ROTATION rotation) {
        // Device and icon angles are mirrored: _90 gives 270 and _270 gives 90, while _180 stays
        // 180 and any other value gives 0.
        int ro = 0;
        switch (rotation)
        {
            case _90:
                ro = 270;
                break;
            case _180:
                ro = 180;
                break;
            case _270:
                ro = 90;
                break;
            default:
                break;
        }
        onOrientationChanged(ro);
    }

    /**
     * Rotate view object
     *
     * @param orientation the orientation 0 | 90 | 180 | 270
     */
    private void onOrientationChanged(int orientation) {
        // Stored so that later redraws, after a flash change or a camera switch, use the same
        // angle.
        currentOrientation = orientation;

        Bitmap bitmap;
        // A null slot means the loader has not decoded that icon yet, and the view keeps its
        // current image.
        if ((bitmap = getImage(IMG.Capture, orientation)) != null)
            ivCapture.setImageBitmap(bitmap);

        if ((bitmap = getImage(IMG.FlashTorch, orientation)) != null)
            ivFlashTorch.setImageBitmap(bitmap);

        if ((bitmap = getImage(IMG.FlashOn, orientation)) != null)
            ivFlashOn.setImageBitmap(bitmap);

        if ((bitmap = getImage(IMG.FlashOff, orientation)) != null)
            ivFlashOff.setImageBitmap(bitmap);

        if ((bitmap = getImage(IMG.FlashAuto, orientation)) != null)
            ivFlashAuto.setImageBitmap(bitmap);

        if ((bitmap = getImage(IMG.Flash, orientation)) != null)
            ivFlash.setImageBitmap(bitmap);

        if ((bitmap = getImage(IMG.ZoomIn, orientation)) != null)
            ivZoomIn.setImageBitmap(bitmap);

        if ((bitmap = getImage(IMG.ZoomOut, orientation)) != null)
            ivZoomOut.setImageBitmap(bitmap);

        if ((bitmap = getImage(IMG.Gallery, orientation)) != null)
            ivImageGallery.setImageBitmap(bitmap);

        if ((bitmap = getImage(IMG.Switch, orientation)) != null)
            ivSwitchCamera.setImageBitmap(bitmap);
    }

    private Bitmap getImage(IMG img, int orientation) {
        // The slot is orientation / 90, so 270 gives slot 3. Callers pass 0, 90, 180, 270 or the
        // initial -1.
        return imgs.get(img)[orientation / 90];
    }

    // Image
    private void loadImage(final Resources res)
    {
        //region Initialize
        imgs = new HashMap<>();
        // Each IMG gets its own four-slot array up front, so getImage finds an array for every key
        // while the activity is alive.
        imgs.put(IMG.Capture   , new Bitmap[] { null, null, null, null });
        imgs.put(IMG.Flash     , new Bitmap[] { null, null, null, null });
        imgs.put(IMG.FlashAuto , new Bitmap[] { null, null, null, null });
        imgs.put(IMG.FlashOn   , new Bitmap[] { null, null, null, null });
        imgs.put(IMG.FlashOff  , new Bitmap[] { null, null, null, null });
        imgs.put(IMG.FlashTorch, new Bitmap[] { null, null, null, null });
        imgs.put(IMG.Switch    , new Bitmap[] { null, null, null, null });
        imgs.put(IMG.SwitchMain, new Bitmap[] { null, null, null, null });
        imgs.put(IMG.SwitchFront,new Bitmap[] { null, null, null, null });
        imgs.put(IMG.Gallery   , new Bitmap[] { null, null, null, null });
        imgs.put(IMG.ZoomIn    , new Bitmap[] { null, null, null, null });
        imgs.put(IMG.ZoomOut   , new Bitmap[] { null, null, null, null });
        //endregion

        imgs.put(IMG.Flash, imgs.get(IMG.FlashAuto));
        // Aliased before the loader starts, so Flash and Switch need no decoding of their own:
        // they show the auto-flash and main-camera icons once those arrays are filled.
        imgs.put(IMG.Switch, imgs.get(IMG.SwitchMain));

        // decode and rotate the icons on a background thread
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                //region Call load image
                loadImage(res, IMG.FlashAuto, R.drawable.camera_flash_auto);

                loadImage(res, IMG.FlashOff, R.drawable.camera_flash_off);
                loadImage(res, IMG.FlashOn, R.drawable.camera_flash_on);
                loadImage(res, IMG.FlashTorch, R.drawable.camera_flash_torch);
                loadImage(res, IMG.Capture, R.drawable.camera_shutter);

                loadImage(res, IMG.ZoomIn, R.drawable.camera_zoom_in);
                loadImage(res, IMG.ZoomOut, R.drawable.camera_zoom_out);
                loadImage(res, IMG.Gallery, R.drawable.camera_gallery);
                loadImage(res, IMG.SwitchMain, R.drawable.camera_main);
                loadImage(res, IMG.SwitchFront, R.drawable.camera_front);
                //endregion
            }
        }).start();
    }

    /**
     * Image Loader: decodes a drawable and stores it rotated by 0, 90, 180 and 270 degrees
     *
     * @param res
     * @param img
     * @param resource
     */
    private void loadImage(Resources res, IMG img, int resource)
    {
        // The fields are read once into locals because onDestroy may set them to null on the main
        // thread while this runs; a null here means nothing is decoded.
        Helper h = helper;
        HashMap<IMG, Bitmap[]> map = imgs;
        if (h == null || map == null)
            return;
        Bitmap base = BitmapFactory.decodeResource(res, resource);
        // The array comes from the initializer above; once onDestroy has cleared the map it is
        // gone and the icon is skipped. The slots are filled in the same index order getImage
        // reads them.
        Bitmap[] bitmaps = map.get(img);
        if (bitmaps == null)
            return;

        // Slot 0 keeps the decoded bitmap itself, and the other three slots are rotated copies
        // made by the helper.
        bitmaps[0] = base;
        bitmaps[1] = h.rotateImage(base, 90);
        bitmaps[2] = h.rotateImage(base, 180);
        bitmaps[3] = h.rotateImage(base, 270);
    }

    private void sendLOG(Exception e) {
        if (_iLog != null)
            _iLog.run(e);
    }

    /**
     * The listener runs before finish, and with auto-close off the activity stays open for more
     * shots.
     */
    public void sendResult(String path, Bitmap bitmap) {
        if (_iResult != null)
            _iResult.run(path, bitmap);

        if (_isAutoClose)
            finish();
    }

    /**
     * Logs under the class tag and also forwards the exception to the log listener; the
     * two-argument form only logs.
     */
    protected void LOG(Exception e) {
        LOG(null, e);
        sendLOG(e);
    }

    protected void LOG(String subLogTag, Exception e) {
        // A sub-tag is trimmed and appended with a dash, so " save " gives the tag
        // "CameraActivity-save".
        LOG(subLogTag == null ? logTag : logTag + "-" + subLogTag.trim(),
            e == null ? null : e.getMessage());
    }

    private void LOG(String tag, String s) {
        // A null message, which comes from a null exception or an exception without a message, is
        // logged as the fixed text "Unknown Error.".
        Log.wtf(tag, s != null ? s : "Unknown Error.");
    }
}
