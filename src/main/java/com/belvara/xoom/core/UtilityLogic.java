package com.belvara.xoom.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.api.XOOMApplication;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.api.XActivity;
import com.belvara.xoom.core.imagecompressor.ImageCompressor;
import com.belvara.xoom.dexter.XDexter;
import com.belvara.xoom.models.XSecurityModel;
import com.belvara.xoom.services.XFileSilentDownloadService;
import com.belvara.xoom.services.XFileSilentUploadService;
import com.belvara.xoom.services.models.FileUploadInfo;
import com.belvara.xoom.services.models.XFileUploadLog;
import com.belvara.xoom.support.ActivitySupport;
import com.belvara.xoom.support.XFileDownloadUploadHelper;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The logic behind util(): locations and distances, keyboard, files and folders, camera capture,
 * permissions (through XDexter's request groups), the silent upload/download queues (through
 * XFileSilentUploadService, XFileSilentDownloadService and XFileDownloadUploadHelper) and the
 * in-process broadcaster (data kept by XOOMApplication's broadcaster store, delivered by an
 * Android broadcast to the listeners of the screen that registered them).
 */
public class UtilityLogic {

    /** Chainable collector of points whose centre is wanted. */
    public interface ICalculateCenterLatLng {
        ICalculateCenterLatLng addLatLng(double latitude, double longitude);

        LatLng getCenter();
    }

    private static final String BROADCASTER_KEY = "key";
    private static final Map<Integer, Timer> requestCurrentLocations = new HashMap<>();
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");

    ActivitySupport AS;
    private final XKey xKey;
    private final HashMap<String, Interfaces.IBroadcasterCallBack> broadcasterListeners = new HashMap<>();
    private BroadcastReceiver broadcasterReceiver = null;

    UtilityLogic(XKey xKey) throws Exception {
        if (!XKey.IsValid(xKey)) throw new Exception("");
        this.xKey = xKey;
    }

    //region context
    private Context context() {
        Context c = AS == null ? null : AS.getContext();
        if (c == null && AS != null && AS.isFromFragment()) {
            if (AS.FY() != null) c = AS.FY().getActivity();
            else if (AS.FX() != null) c = AS.FX().getActivity();
        }
        if (c == null && XOOMApplication.xaGETListener != null)
            c = XOOMApplication.xaGETListener.run(XPTypes.XAG.Context);
        return c;
    }

    private Activity activity() {
        Context c = context();
        return c instanceof Activity ? (Activity) c : null;
    }

    private void requestPermission(XPTypes.Permission type, XPTypes.RequestPermission group, Interfaces.iRun3 iRun) {
        XDexter.RequestPermission.run(AS, type, group, iRun);
    }
    //endregion

    //region location
    ICalculateCenterLatLng getCenterLatLngs() {
        final List<LatLng> points = new ArrayList<>();
        return new ICalculateCenterLatLng() {
            @Override
            public ICalculateCenterLatLng addLatLng(double latitude, double longitude) {
                points.add(new LatLng(latitude, longitude));
                return this;
            }

            @Override
            public LatLng getCenter() {
                return center(points);
            }
        };
    }

    /** The centre of points on the sphere (mean of their unit vectors). */
    private static LatLng center(List<LatLng> points) {
        if (points == null || points.isEmpty()) return null;
        double x = 0, y = 0, z = 0;
        for (LatLng p : points) {
            double lat = Math.toRadians(p.latitude), lng = Math.toRadians(p.longitude);
            x += Math.cos(lat) * Math.cos(lng);
            y += Math.cos(lat) * Math.sin(lng);
            z += Math.sin(lat);
        }
        int n = points.size();
        x /= n;
        y /= n;
        z /= n;
        return new LatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x)));
    }

    /** Metres between two points. */
    float getDistance(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return result[0];
    }

    /** Metres along the points in order. */
    float calculateDistance(List<LatLng> latLngs) {
        float total = 0;
        for (int i = 1; latLngs != null && i < latLngs.size(); i++)
            total += getDistance(latLngs.get(i - 1).latitude, latLngs.get(i - 1).longitude, latLngs.get(i).latitude, latLngs.get(i).longitude);
        return total;
    }

    /** Hands back the centre and the radius in metres that holds every point. */
    void calculateLocationCenterRadius(List<LatLng> latLngs, Interfaces.VoidIObjects callback) {
        LatLng c = center(latLngs);
        float radius = 0;
        for (int i = 0; c != null && i < latLngs.size(); i++)
            radius = Math.max(radius, getDistance(c.latitude, c.longitude, latLngs.get(i).latitude, latLngs.get(i).longitude));
        callback.run(c, radius);
    }

    boolean isOnRadius(double pLat, double pLng, double centerLat, double centerLng, double kmRadius) {
        return getDistance(pLat, pLng, centerLat, centerLng) <= kmRadius * 1000d;
    }

    void getCurrentLocation_checkPermission(Interfaces.iRun3 iRun) {
        requestPermission(XPTypes.Permission.Location, XPTypes.RequestPermission.RP4, iRun);
    }

    @SuppressLint("MissingPermission")
    LatLng getCurrentLocation() {
        try {
            LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            return best == null ? null : new LatLng(best.getLatitude(), best.getLongitude());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Road distance (metres) and driving time (seconds) of the first route of the Google
     * Directions answer (the same service google() draws routes from); -1, -1 when there is none.
     */
    void calculateDistanceTime(double originLat, double originLong, double destinationLat, double destinationLong, final Interfaces.IDistanceTime iDistanceTime) {
        WebServiceInterface.create(xKey).user(context())
                .setURL("https://maps.googleapis.com/maps/api/directions/json?origin=" + originLat + "," + originLong
                        + "&destination=" + destinationLat + "," + destinationLong + "&sensor=false")
                .setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.GET)
                .setListener((result, dialog) -> {
                    double distance = -1, time = -1;
                    try {
                        org.json.JSONObject leg = new org.json.JSONObject(result).getJSONArray("routes")
                                .getJSONObject(0).getJSONArray("legs").getJSONObject(0);
                        distance = leg.getJSONObject("distance").getDouble("value");
                        time = leg.getJSONObject("duration").getDouble("value");
                    } catch (Exception ignored) {
                    }
                    iDistanceTime.run(distance, time);
                })
                .execute();
    }

    void addRequestCurrentLocation_checkPermission(Interfaces.iRun3 iRun) {
        getCurrentLocation_checkPermission(iRun);
    }

    /**
     * Polls the current location every interval for the id until it is removed; fixes reach the
     * callback on the UI thread. The callers give the interval in seconds (3, 5, 15, their
     * *_IN_SECOND settings).
     */
    void addRequestCurrentLocation(final int dataId, int intervalMilisecond, final Interfaces.IRequestCurrentLocation callback) {
        removeRequestCurrentLocation(dataId);
        Timer timer = new Timer("XOOMRequestLocation" + dataId, true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                final LatLng l = getCurrentLocation();
                if (l != null) AS.OnUI(() -> {
                    if (idRequestCurrentLocationIsExist(dataId)) callback.run(l.latitude, l.longitude);
                });
            }
        }, 0, Math.max(intervalMilisecond, 1) * 1000L);
        synchronized (requestCurrentLocations) {
            requestCurrentLocations.put(dataId, timer);
        }
    }

    void removeRequestCurrentLocation(int dataId) {
        synchronized (requestCurrentLocations) {
            Timer t = requestCurrentLocations.remove(dataId);
            if (t != null) t.cancel();
        }
    }

    boolean idRequestCurrentLocationIsExist(int dataId) {
        synchronized (requestCurrentLocations) {
            return requestCurrentLocations.containsKey(dataId);
        }
    }
    //endregion

    //region screen and keyboard
    void hideKeyboard() {
        Activity a = activity();
        if (a == null) return;
        View v = a.getCurrentFocus() != null ? a.getCurrentFocus() : a.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    void showKeyboard() {
        Activity a = activity();
        if (a != null) showKeyboard(a.getCurrentFocus());
    }

    void showKeyboard(View couse) {
        InputMethodManager imm = (InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (couse != null) {
            couse.requestFocus();
            imm.showSoftInput(couse, InputMethodManager.SHOW_IMPLICIT);
        } else
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    DisplayMetrics getScreenSize() {
        return context().getResources().getDisplayMetrics();
    }

    /** Saves the window as a PNG in the screenshot folder and gives its path ("" when it fails). */
    String takeScreenShot() {
        try {
            Activity a = activity();
            View root = a.getWindow().getDecorView().getRootView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            File file = getCacheFile(XConfig.SCREEN_SHOT_DIRECTORY_NAME, generateId() + ".png");
            try (OutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    void deleteAllScreenShot() {
        File[] files = new File(getCacheFolder(), XConfig.SCREEN_SHOT_DIRECTORY_NAME).listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            files[i].delete();
    }

    /** Frees the drawables and listeners of a view tree that is going away. */
    void unbindDrawables(View view) {
        if (view == null) return;
        if (view.getBackground() != null) view.getBackground().setCallback(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                unbindDrawables(group.getChildAt(i));
            if (!(view instanceof AdapterView)) group.removeAllViews();
        }
    }
    //endregion

    //region text and numbers
    String generateId() {
        return UUID.randomUUID().toString();
    }

    boolean compare(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    boolean isNullOrEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    float round(float value, int decimalPlace) {
        return new BigDecimal(Float.toString(value)).setScale(decimalPlace, RoundingMode.HALF_UP).floatValue();
    }

    boolean isEmailValid(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    String padRight(String stringParam, int n, String pad) {
        StringBuilder sb = new StringBuilder(stringParam == null ? "" : stringParam);
        while (pad != null && !pad.isEmpty() && sb.length() < n) sb.append(pad);
        return sb.length() > n ? sb.substring(0, n) : sb.toString();
    }

    int getDiffYears(Date first, Date last) {
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        a.setTime(first);
        b.setTime(last);
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH)
                || (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE)))
            diff--;
        return diff;
    }

    /** "d days hh:mm:ss" between two dates. */
    String getDiffTime(Date startDate, Date endDate) {
        long s = Math.abs(endDate.getTime() - startDate.getTime()) / 1000;
        long days = s / 86400;
        s %= 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
        return days > 0 ? days + " days " + time : time;
    }

    private SecretKey secretKey() throws Exception {
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(XConfig.PackageName.getBytes("UTF8")));
    }

    /** DES with the package name as key, Base64: the same as the database's @Secure columns. */
    String encrypt(String value) throws Exception {
        if (value == null) return null;
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey());
        return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.DEFAULT);
    }

    String decrypt(String value) throws Exception {
        if (value == null) return null;
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey());
        return new String(cipher.doFinal(Base64.decode(value.getBytes(), Base64.DEFAULT)), "UTF-8");
    }

    String md5(String value) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xFF));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
    //endregion

    //region device
    boolean isConnecToInternet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    int getBatteryLevel() {
        Intent battery = context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) return -1;
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    void sleep(int milis) {
        XCore.Utils.sleep(milis);
    }

    /** Waits on a background thread, then runs the task on the UI thread. */
    void sleep(final int milis, final Runnable run) {
        AS.OnBackground(() -> {
            XCore.Utils.sleep(milis);
            AS.OnUI(run);
        });
    }

    void startActivity(Class cls) {
        startActivity(cls, new String[0]);
    }

    /** Extras as key/value pairs: ("emergency_done", "1", ...), read back with getStringExtra. */
    void startActivity(Class cls, String... extras) {
        Intent intent = AS.createIntent(cls);
        for (int i = 0; i + 1 < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        // a service starts a screen in a task of its own
        if (!(context() instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AS.startActivity(intent);
    }

    void startService(Class cls) {
        AS.startService(new Intent(context(), cls));
    }

    void call_checkPermission(Interfaces.iRun3 iRun) {
        requestPermission(XPTypes.Permission.CallPhone, XPTypes.RequestPermission.RP3, iRun);
    }

    @SuppressLint("MissingPermission")
    void call(String noTelp) {
        AS.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + noTelp)));
    }

    void toStore(String appPackageName) {
        try {
            AS.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException e) {
            AS.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    Typeface getFont(String name) {
        return XCore.Utils.getFont(context(), name);
    }

    /** The framework sends the EMS status of the model to xoom.db's Parameters (kill switch). */
    void securitySend(XSecurityModel security) {
        try {
            HashMap<Field, Object> values = new HashMap<>();
            values.put(XConfig.class.getField("EMSStatus"), Integer.parseInt(security.type));
            values.put(XConfig.class.getField("EMSMessageTitle"), security.messageTitle);
            values.put(XConfig.class.getField("EMSMessageContent"), security.messageContent);
            XOOMDBUpdater.updateEMS(XCore.DB.getUserInterface(context(), "xoom.db", xKey), values);
        } catch (Exception ignored) {
        }
    }
    //endregion

    //region files
    String getCacheFolder() {
        return getCacheFolder(XConfig.CacheFolderName);
    }

    String getCacheFolder(String mainFolderName) {
        File dir = new File(context().getCacheDir(), mainFolderName);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A path, or a bare file name in the cache folder. */
    File getCacheFile(String fullPath) {
        File f = new File(fullPath);
        if (!f.isAbsolute()) f = new File(getCacheFolder(), fullPath);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        return f;
    }

    File getCacheFile(String subFolder, String fileName) {
        File dir = new File(getCacheFolder(), subFolder);
        dir.mkdirs();
        return new File(dir, fileName);
    }

    String getFileName(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        if (name == null) return null;
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    void deleteFile(Uri uri) {
        if (uri == null) return;
        if ("content".equals(uri.getScheme()))
            context().getContentResolver().delete(uri, null, null);
        else if (uri.getPath() != null)
            new File(uri.getPath()).delete();
    }

    String getUriContentPath(Uri contentUri) {
        if (contentUri == null) return null;
        if ("file".equals(contentUri.getScheme())) return contentUri.getPath();
        try (Cursor c = context().getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) return c.getString(0);
        } catch (Exception ignored) {
        }
        return contentUri.getPath();
    }

    private File mediaFolder() {
        File base = context().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (base == null) base = context().getFilesDir();
        File dir = new File(base, XConfig.Media_DIRECTORY_NAME);
        dir.mkdirs();
        return dir;
    }

    void generateTimeStampPhotoFileUri_checkPermission(Interfaces.iRun3 iRun) {
        requestPermission(XPTypes.Permission.ExternalStorage, XPTypes.RequestPermission.RP1, iRun);
    }

    Uri generateTimeStampPhotoFileUri() {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return Uri.fromFile(new File(mediaFolder(), "IMG_" + stamp + ".jpg"));
    }

    void saveFile_checkPermission(Interfaces.iRun3 iRun) {
        requestPermission(XPTypes.Permission.ExternalStorage, XPTypes.RequestPermission.RP1, iRun);
    }

    /** Copies the file behind the uri into the framework's media folder. */
    void saveFile(Uri originUri) {
        try (InputStream in = "file".equals(originUri.getScheme()) || originUri.getScheme() == null
                ? new FileInputStream(originUri.getPath())
                : context().getContentResolver().openInputStream(originUri);
             OutputStream out = new FileOutputStream(new File(mediaFolder(), getFileName(originUri.getPath())))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } catch (Exception e) {
            XOOMApplication.LOG(XTypes.LOGType.Error, "XUtil", "saveFile", String.valueOf(e.getMessage()), "");
        }
    }

    void openFile(String path, XTypes.FileType fileType) {
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(context(), XConfig.PackageName + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, fileType == XTypes.FileType.PDF ? "application/pdf" : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AS.startActivity(intent);
    }

    void exportDatabase_checkPermission(Interfaces.iRun3 iRun) {
        requestPermission(XPTypes.Permission.ExternalStorage, XPTypes.RequestPermission.RP1, iRun);
    }

    /** Copies the named database of the package to the external files folder; gives the copy's path. */
    String exportDatabase(String filename, String packageName) {
        try {
            File source = context().getDatabasePath(filename);
            File base = context().getExternalFilesDir(null);
            File target = new File(base == null ? context().getFilesDir() : base, packageName + "_" + filename);
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }
    //endregion

    //region camera and images
    void captureImage_checkPermission(Interfaces.iRun3 iRun) {
        requestPermission(XPTypes.Permission.Camera, XPTypes.RequestPermission.RP2, iRun);
    }

    /**
     * Opens the camera app on a fresh file; the callback gets the file's uri once a photo is
     * taken, or null.
     */
    void captureImage(int requestCode, final Interfaces.IUri iUri) {
        final Uri fileUri = generateTimeStampPhotoFileUri();
        Uri shared = FileProvider.getUriForFile(context(), XConfig.PackageName + ".fileprovider", new File(fileUri.getPath()));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shared);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Interfaces.OnActivityResult result = (rc, resultCode, data) ->
                iUri.run(rc == requestCode && resultCode == Activity.RESULT_OK ? fileUri : null);
        Activity a = activity();
        if (a instanceof YActivity) ((YActivity) a).OnActivityResult = result;
        else if (a instanceof XActivity) ((XActivity) a).OnActivityResult = result;
        AS.startActivityForResult(intent, requestCode);
    }

    void compressImage_checkPermission(Interfaces.iRun3 iRun) {
        requestPermission(XPTypes.Permission.ExternalStorage, XPTypes.RequestPermission.RP1, iRun);
    }

    ImageCompressor.ICBuilder compressImage() {
        return ImageCompressor.builder();
    }
    //endregion

    //region silent upload and download
    void xoomFileUploadQueueSize(Interfaces.iRun4 callback) {
        XFileDownloadUploadHelper.INSTANCE.xoomFileUploadQueueSize(callback);
    }

    void fileUploadQueueSize(Interfaces.iRun4 callback) {
        XFileDownloadUploadHelper.INSTANCE.fileUploadQueueSize(callback);
    }

    void migrateFileUploadQueue(int fromVersion, Interfaces.iRun0 callback) {
        XFileDownloadUploadHelper.INSTANCE.migrateFileUploadQueue(fromVersion, callback);
    }

    void migrateFileDownloadQueue(Interfaces.iRun0 callback) {
        XFileDownloadUploadHelper.INSTANCE.migrateFileDownloadQueue(callback);
    }

    void checkFileUploadUserFileIdOnQueue(List<String> userFileIds, Interfaces.VoidIStrings callback) {
        XFileDownloadUploadHelper.INSTANCE.checkFileUploadUserFileIdOnQueue(userFileIds, callback);
    }

    void checkStatusFileUploadUserFileId(List<String> userFileIds, Interfaces.VoidIObject callback) {
        XFileDownloadUploadHelper.INSTANCE.checkStatusFileUploadUserFileId(userFileIds, callback);
    }

    int fileUploadPriorityQueueSize() {
        return XFileSilentUploadService.Companion.priorityQueueSize();
    }

    void silentDownload_checkPermission(Interfaces.iRun3 iRun) {
        requestPermission(XPTypes.Permission.ExternalStorage, XPTypes.RequestPermission.RP1, iRun);
    }

    /**
     * Queues the file (the path it is written to, its id on the file-transfer server). Without
     * overwrite, a file already there is handed back at once.
     */
    void silentDownload(String filePath, String fileId, boolean overwrite, Interfaces.SilentDownload listener) {
        File existing = new File(filePath);
        if (!overwrite && existing.exists()) {
            if (listener != null) listener.run(existing.getAbsolutePath());
            return;
        }
        XFileSilentDownloadService.Companion.register(context(), filePath, fileId, false, listener);
    }

    void silentDownloadRemoveAllPriorities() {
        XFileSilentDownloadService.Companion.removeAllPriorities();
    }

    /** Deprecated: priorities are given when a download is registered. */
    void silentDownloadAddPriority(String userIdFile) {
    }

    void silentUpload_checkPermission(Interfaces.iRun3 iRun) {
        requestPermission(XPTypes.Permission.ExternalStorage, XPTypes.RequestPermission.RP1, iRun);
    }

    /** Queues the file (its path, its id, its additional info) for the silent upload. */
    void silentUpload(String filePath, String fileId, String fileInfo, Interfaces.SilentUpload listener) {
        XFileSilentUploadService.Companion.register(context(), filePath, fileId, fileInfo, listener);
    }

    void silentUploadPriority(String filePath, String fileId, String fileInfo, Interfaces.SilentUpload listener, Interfaces.SilentUpload priorityListener) {
        XFileSilentUploadService.Companion.registerPriority(context(), filePath, fileId, fileInfo, listener, priorityListener);
    }

    /** The queue and the error log of the silent upload, read from xfileupload.db. */
    void silentUpload_getInfo(final Interfaces.VoidIFileUploadInfo fileUploadInfo) {
        AS.OnBackground(() -> {
            FileUploadInfo info = new FileUploadInfo();
            try {
                DBInterface.UserInterface db = XCore.DB.getUserInterface(context(), "xfileupload.db", xKey);
                for (com.belvara.xoom.services.models.FileUploadQueueHeader h : db.getDataList(
                        com.belvara.xoom.services.models.FileUploadQueueHeader.class, "SELECT * FROM FileUploadQueueHeader")) {
                    FileUploadInfo.FUIQueueModel q = new FileUploadInfo.FUIQueueModel();
                    q.UserFileID = h.UserFileID;
                    q.FilePath = h.FilePath;
                    q.Name = h.Name;
                    q.Extension = h.Extension;
                    info.queues.add(q);
                }
                for (XFileUploadLog l : db.getDataList(XFileUploadLog.class, "SELECT * FROM XFileUploadLog WHERE Type = 'ERROR'")) {
                    FileUploadInfo.FUIErrorModel e = new FileUploadInfo.FUIErrorModel();
                    e.LogID = l.Date;
                    e.Name = l.Message;
                    info.errors.add(e);
                }
            } catch (Exception ignored) {
            }
            fileUploadInfo.run(info);
        });
    }

    void silentUpload_deleteLogError(List<FileUploadInfo.FUIErrorModel> errors) {
        try {
            DBInterface.UserInterface db = XCore.DB.getUserInterface(context(), "xfileupload.db", xKey);
            for (FileUploadInfo.FUIErrorModel e : errors)
                db.execute("DELETE FROM XFileUploadLog WHERE Type = 'ERROR' AND Date = '" + e.LogID.replace("'", "''") + "'");
        } catch (Exception ignored) {
        }
    }

    void silentUpload_deleteStatusLog(List<String> userFileIds, Interfaces.VoidIVoid iVoid) {
        XFileSilentUploadService.Companion.deleteStatusLog(userFileIds, iVoid);
    }
    //endregion

    //region broadcaster
    private String broadcasterAction() {
        return XConfig.PackageName + ".XOOMBroadcaster";
    }

    void broadcasterRegister() {
        if (broadcasterReceiver != null || broadcasterListeners.isEmpty()) return;
        broadcasterReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String key = intent.getStringExtra(BROADCASTER_KEY);
                Interfaces.IBroadcasterCallBack cb = broadcasterListeners.get(key);
                if (cb != null) cb.run(key, true);
            }
        };
        IntentFilter filter = new IntentFilter(broadcasterAction());
        if (android.os.Build.VERSION.SDK_INT >= 33)
            context().registerReceiver(broadcasterReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context().registerReceiver(broadcasterReceiver, filter);
    }

    void broadcasterUnregister() {
        if (broadcasterReceiver == null) return;
        try {
            context().unregisterReceiver(broadcasterReceiver);
        } catch (Exception ignored) {
        }
        broadcasterReceiver = null;
    }

    void broadcasterAddData(String key, Object data) {
        XOOMApplication.xaBroadcasterListener.run(1, key, data);
    }

    <T> T broadcasterGetData(String key) {
        return XOOMApplication.xaBroadcasterListener.run(2, key, null);
    }

    /** Keeps the value under the key, then tells the registered listeners of that key. */
    void broadcasterSendData(String key, Object value) {
        broadcasterAddData(key, value);
        Intent intent = new Intent(broadcasterAction());
        intent.setPackage(XConfig.PackageName);
        intent.putExtra(BROADCASTER_KEY, key);
        context().sendBroadcast(intent);
    }

    void broadcasterAddListener(String key, Interfaces.IBroadcasterCallBack iBroadcasterCallBack) {
        broadcasterListeners.put(key, iBroadcasterCallBack);
        broadcasterRegister();
    }

    void gc() {
        broadcasterUnregister();
        System.gc();
    }
    //endregion
}
