/*
 * Exposes a broad set of helper operations through one object: location, keyboard, files and
 * images, uploads and downloads, encryption and a key-value broadcaster. Nearly every method
 * forwards to a single UtilityLogic built from a validated XKey. Callers get an instance from
 * create, which returns null instead of throwing when the key fails XKey.IsValid or building
 * fails. They can then chain setSupport calls to attach the activity, fragment or service context
 * that the shared ActivitySupport works against. The public user and service members are two views
 * over that same logic, the service view offering a subset of the user view's operations. Both
 * views reach one lazily created BroadcasterInterface.
 */
package com.belvara.xoom.core;

import android.graphics.Typeface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.api.XService;
import com.belvara.xoom.api.YService;
import com.belvara.xoom.core.imagecompressor.ImageCompressor;
import com.belvara.xoom.models.XSecurityModel;
import com.belvara.xoom.services.models.FileUploadInfo;
import com.belvara.xoom.support.ActivitySupport;
import com.belvara.xoom.support.XActivitySupport;
import com.belvara.xoom.support.XFragmentSupport;
import com.belvara.xoom.support.YActivitySupport;
import com.belvara.xoom.support.YFragmentSupport;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Instances come only from the static create factories, because both constructors are private.
 */
public class UtilityInterface {
    /**
     * The single UtilityLogic behind this facade; the three inner classes read this field through
     * the enclosing instance each time a method runs, so Build must have set it before any of
     * their methods are called.
     */
    private UtilityLogic logic;
    /**
     * Handle to the full operation set, assigned in Build.
     */
    public UtilityInterface.UserInterface user;
    /**
     * Handle to the narrower operation set, assigned in Build; its startService lets exceptions
     * reach the caller instead of logging them.
     */
    public UtilityInterface.ServiceInterface service;
    /**
     * Stays null until getIBroadcaster first runs, then holds the one instance that both
     * user.broadcaster() and service.broadcaster() return.
     */
    private UtilityInterface.BroadcasterInterface iBroadcaster = null;

    /**
     * Throws when XKey.IsValid rejects the key; create catches this, so an invalid key reaches
     * callers only as a null result.
     */
    private UtilityInterface(XKey xKey) throws Exception {
        if (!XKey.IsValid(xKey)) throw new Exception("");
        Build(xKey, null);
    }

    /**
     * Same key check as the one-argument constructor, but Build receives the supplied
     * ActivitySupport and uses it instead of creating a new one.
     */
    private UtilityInterface(XKey xKey, ActivitySupport xoomsupport) throws Exception {
        if (!XKey.IsValid(xKey)) throw new Exception("");
        Build(xKey, xoomsupport);
    }

    /**
     * Returns null rather than throwing when the key is invalid or Build fails, so callers must
     * null-check the result before touching user, service or any setSupport overload.
     */
    public static UtilityInterface create(XKey xKey) {
        try {
            return new UtilityInterface(xKey);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Like create(XKey), any exception becomes a null result; a null xoomsupport behaves like the
     * one-argument form because Build then creates its own ActivitySupport from the key.
     */
    public static UtilityInterface create(XKey xKey, ActivitySupport xoomsupport) {
        try {
            return new UtilityInterface(xKey, xoomsupport);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The inner views can be created before logic because they only read logic when their methods
     * are called; if the UtilityLogic constructor throws, the exception escapes to the constructor
     * and create returns null.
     */
    private void Build(XKey xKey, ActivitySupport xoomsupport) throws Exception {
        user = new UtilityInterface.UserInterface();
        service = new UtilityInterface.ServiceInterface();
        logic = new UtilityLogic(xKey);
        // A caller-supplied support takes precedence; otherwise one is created from the same key
        // that built the logic.
        logic.AS = xoomsupport == null
                ? ActivitySupport.create(xKey)
                : xoomsupport;
    }

    /**
     * Each setSupport overload passes its argument to the shared logic.AS and returns this, so
     * calls chain after create, for example create(key).setSupport(activity).user.hideKeyboard(),
     * which assumes create did not return null.
     */
    public UtilityInterface setSupport(XActivitySupport xactivitysupport){
        logic.AS.setSupport(xactivitysupport);
        return this;
    }

    public UtilityInterface setSupport(YActivitySupport yactivitysupport){
        logic.AS.setSupport(yactivitysupport);
        return this;
    }

    public UtilityInterface setSupport(XFragmentSupport xfragmentsupport){
        logic.AS.setSupport(xfragmentsupport);
        return this;
    }

    public UtilityInterface setSupport(YFragmentSupport yfragmentsupport){
        logic.AS.setSupport(yfragmentsupport);
        return this;
    }

    /**
     * Service supports go to the same AS object as the activity and fragment supports; how
     * ActivitySupport handles several kinds being set is decided in that class.
     */
    public UtilityInterface setSupport(XService xservice){
        logic.AS.setSupport(xservice);
        return this;
    }

    public UtilityInterface setSupport(YService yservice){
        logic.AS.setSupport(yservice);
        return this;
    }

    /**
     * Lazy accessor behind both views' broadcaster() methods; the first call creates the instance
     * and every later call returns the cached one.
     */
    private UtilityInterface.BroadcasterInterface getIBroadcaster(){
        if (iBroadcaster == null)
            iBroadcaster = new UtilityInterface.BroadcasterInterface();
        return iBroadcaster;
    }

    /**
     * BroadcasterInterface never calls register or unregister itself, so these two outer methods
     * are the only way this class reaches logic.broadcasterRegister and
     * logic.broadcasterUnregister.
     */
    public void broadcasterRegister(){ logic.broadcasterRegister(); }

    public void broadcasterUnregister(){
        logic.broadcasterUnregister();
    }

    /**
     * Forwards to logic.gc; this class leaves its own fields, including the cached broadcaster, as
     * they are.
     */
    public void gc(){
        logic.gc();
    }

    /**
     * Non-static inner class, so each instance belongs to the enclosing UtilityInterface and uses
     * that object's logic; almost every method is a one-line pass-through whose result or callback
     * comes straight from UtilityLogic.
     */
    public class UserInterface {
        /**
         * Returns the ICalculateCenterLatLng that logic supplies; ServiceInterface exposes the
         * same call.
         */
        public UtilityLogic.ICalculateCenterLatLng getCenterLatLngs(){
            return logic.getCenterLatLngs();
        }

        /**
         * Arguments keep logic's order: first point, then second point, each given as latitude
         * before longitude.
         */
        public float getDistance(double lat1, double lng1, double lat2, double lng2) {
            return logic.getDistance(lat1,lng1, lat2, lng2);
        }

        public float calculateDistance(List<LatLng> latLngs) {
            return logic.calculateDistance(latLngs);
        }

        /**
         * Delivers its result through the callback, whereas calculateDistance on the same list
         * returns a float directly.
         */
        public void calculateLocationCenterRadius(List<LatLng> latLngs, Interfaces.VoidIObjects callback){
            logic.calculateLocationCenterRadius(latLngs, callback);
        }

        /**
         * Point coordinates come first, then the center, then the radius in the unit the parameter
         * name gives; all five are passed to logic unchanged.
         */
        public boolean isOnRadius(double pLat, double pLng, double centerLat, double centerLng, double kmRadius) {
            return logic.isOnRadius(pLat, pLng, centerLat, centerLng, kmRadius);
        }

        /**
         * Each _checkPermission method here is paired with a same-named action such as
         * getCurrentLocation, call or captureImage, and only hands its iRun3 to logic, which
         * decides what runs and when.
         */
        public void getCurrentLocation_checkPermission(Interfaces.iRun3 iRun){
            logic.getCurrentLocation_checkPermission(iRun);
        }

        public LatLng getCurrentLocation() {
            return logic.getCurrentLocation();
        }

        public void hideKeyboard(){
            logic.hideKeyboard();
        }

        public void showKeyboard(){
            logic.showKeyboard();
        }

        /**
         * Overload that passes a specific View to logic; the no-argument form leaves the choice of
         * view to logic.
         */
        public void showKeyboard(View couse){
            logic.showKeyboard(couse);
        }

        public DisplayMetrics getScreenSize() {
            return logic.getScreenSize();
        }

        public String generateId() {
            return logic.generateId();
        }

        public boolean compare(String a, String b) {
            return logic.compare(a, b);
        }

        public boolean isNullOrEmpty(String text) {
            return logic.isNullOrEmpty(text);
        }

        public float round(float value, int decimalPlace) {
            return logic.round(value, decimalPlace);
        }

        public boolean isConnecToInternet() { return logic.isConnecToInternet(); }

        /**
         * Result arrives through iDistanceTime rather than a return value; coordinates go origin
         * first, then destination.
         */
        public void calculateDistanceTime(double originLat, double originLong, double destinationLat, double destinationLong, Interfaces.IDistanceTime iDistanceTime){
            logic.calculateDistanceTime(originLat, originLong, destinationLat, destinationLong, iDistanceTime);
        }

        public String getCacheFolder() {
            return logic.getCacheFolder();
        }

        /**
         * The no-argument and one-argument forms map to separate logic overloads; the folder
         * string comes back from logic unchanged.
         */
        public String getCacheFolder(String mainFolderName) {
            return logic.getCacheFolder(mainFolderName);
        }

        public File getCacheFile(String fullPath) {
            return logic.getCacheFile(fullPath);
        }

        /**
         * Two ways to name a cache file: a full path, or a sub-folder plus file name that logic
         * combines.
         */
        public File getCacheFile(String subFolder, String fileName) {
            return logic.getCacheFile(subFolder, fileName);
        }

        public void sleep(int milis) {
            logic.sleep(milis);
        }

        /**
         * Takes a Runnable as well as a delay; ServiceInterface has only the one-argument sleep.
         */
        public void sleep(final int milis, Runnable run) {
            logic.sleep(milis, run);
        }

        public void startActivity(Class cls) {
            logic.startActivity(cls);
        }

        /**
         * A call with no flags binds to the one-argument startActivity, because Java prefers a
         * fixed-arity overload over a varargs one.
         */
        public void startActivity(Class cls, String... flags) {
            logic.startActivity(cls, flags);
        }

        /**
         * Unlike ServiceInterface.startService, any exception from logic is caught here and logged
         * under the tag XOOMService Exception instead of reaching the caller.
         */
        public void startService(Class cls) {
            try{
                logic.startService(cls);
            }
            catch (Exception ex){
                // String.valueOf turns a null exception message into the text null before it is
                // logged.
                Log.e("XOOMService Exception", String.valueOf(ex.getMessage()));
            }
        }

        public void call_checkPermission(Interfaces.iRun3 iRun) {
            logic.call_checkPermission(iRun);
        }

        public void call(String noTelp) {
            logic.call(noTelp);
        }

        public boolean isEmailValid(String email) {
            return logic.isEmailValid(email);
        }

        public String padRight(String stringParam, int n, String pad) {
            return logic.padRight(stringParam, n, pad);
        }

        public void captureImage_checkPermission(Interfaces.iRun3 iRun) {
            logic.captureImage_checkPermission(iRun);
        }

        /**
         * Fixes the request code at 0; the two-argument overload lets the caller choose it.
         */
        public void captureImage(Interfaces.IUri iUri) {
            logic.captureImage(0, iUri);
        }

        public void captureImage(int requestCode, Interfaces.IUri iUri) {
            logic.captureImage(requestCode, iUri);
        }

        public void compressImage_checkPermission(Interfaces.iRun3 iRun) {
            logic.compressImage_checkPermission(iRun);
        }

        /**
         * Returns the ImageCompressor.ICBuilder produced by logic rather than a compressed result.
         */
        public ImageCompressor.ICBuilder compressImage() {
            return logic.compressImage();
        }

        public void generateTimeStampPhotoFileUri_checkPermission(Interfaces.iRun3 iRun) {
            logic.generateTimeStampPhotoFileUri_checkPermission(iRun);
        }

        public Uri generateTimeStampPhotoFileUri() {
            return logic.generateTimeStampPhotoFileUri();
        }

        public void saveFile_checkPermission(Interfaces.iRun3 iRun) {
            logic.saveFile_checkPermission(iRun);
        }

        public void saveFile(Uri originUri) {
            logic.saveFile(originUri);
        }

        public void openFile(String path, XTypes.FileType fileType) {
            logic.openFile(path, fileType);
        }

        public Typeface getFont(String name) {
            return logic.getFont(name);
        }

        public String getFileName(String path) {
            return logic.getFileName(path);
        }

        public String getFileNameWithoutExtension(String path) {
            return logic.getFileNameWithoutExtension(path);
        }

        public void deleteFile(Uri uri) {
            logic.deleteFile(uri);
        }

        /**
         * Checked exceptions from logic pass through unchanged, so callers of encrypt and decrypt
         * must handle Exception, unlike most other methods here.
         */
        public String encrypt(String value) throws Exception {
            return logic.encrypt(value);
        }

        public String decrypt(String value) throws Exception {
            return logic.decrypt(value);
        }

        public String md5(String value) {
            return logic.md5(value);
        }

        public void toStore(String appPackageName) {
            logic.toStore(appPackageName);
        }

        /**
         * The two queue-size queries report through an iRun4 callback, while
         * fileUploadPriorityQueueSize returns its count directly.
         */
        public void xoomFileUploadQueueSize(Interfaces.iRun4 callback) {
            logic.xoomFileUploadQueueSize(callback);
        }

        public void fileUploadQueueSize(Interfaces.iRun4 callback) {
            logic.fileUploadQueueSize(callback);
        }

        /**
         * fromVersion goes to logic unchanged; the download migration below takes no version
         * argument.
         */
        public void migrateFileUploadQueue(int fromVersion, Interfaces.iRun0 callback) {
            logic.migrateFileUploadQueue(fromVersion, callback);
        }

        public void migrateFileDownloadQueue(Interfaces.iRun0 callback) {
            logic.migrateFileDownloadQueue(callback);
        }

        /**
         * Answers through VoidIStrings, while checkStatusFileUploadUserFileId takes the same kind
         * of id list but answers through VoidIObject.
         */
        public void checkFileUploadUserFileIdOnQueue(List<String> userFileIds, Interfaces.VoidIStrings callback){
            logic.checkFileUploadUserFileIdOnQueue(userFileIds, callback);
        }

        public void checkStatusFileUploadUserFileId(List<String> userFileIds, Interfaces.VoidIObject callback){
            logic.checkStatusFileUploadUserFileId(userFileIds, callback);
        }

        public int fileUploadPriorityQueueSize(){
            return logic.fileUploadPriorityQueueSize();
        }

        public void silentDownload_checkPermission(Interfaces.iRun3 iRun) {
            logic.silentDownload_checkPermission(iRun);
        }

        /**
         * Chains down the overloads: silentDownload(a, f) calls silentDownload(a, f, null), which
         * calls logic.silentDownload(a, f, false, null).
         */
        public void silentDownload(String idAccess, String idFile) {
            silentDownload(idAccess, idFile,null);
        }

        /**
         * Overwrite is fixed to false here; use the four-argument form to set it.
         */
        public void silentDownload(String idAccess, String idFile, Interfaces.SilentDownload silentDownload) {
            logic.silentDownload(idAccess, idFile, false, silentDownload);
        }

        public void silentDownload(String idAccess, String idFile, boolean overwrite, Interfaces.SilentDownload silentDownload) {
            logic.silentDownload(idAccess, idFile, overwrite, silentDownload);
        }

        public void silentDownloadRemoveAllPriorities(){
            logic.silentDownloadRemoveAllPriorities();
        }

        /**
         * Deprecated but still forwarded unchanged; the annotation only makes the compiler warn at
         * call sites.
         */
        @Deprecated
        public void silentDownloadAddPriority(String userIdFile){
            logic.silentDownloadAddPriority(userIdFile);
        }

        public void silentUpload_checkPermission(Interfaces.iRun3 iRun) {
            logic.silentUpload_checkPermission(iRun);
        }

        /**
         * Shortcut for the four-argument form with a null SilentUpload listener.
         */
        public void silentUpload(String idAccess, String file, String userIdFile) {
            silentUpload(idAccess, file, userIdFile, null);
        }

        public void silentUpload(String idAccess, String file, String userIdFile, Interfaces.SilentUpload silentUpload) {
            logic.silentUpload(idAccess, file, userIdFile, silentUpload);
        }

        /**
         * Both listeners have the same type and reach logic in this order, so swapping them at a
         * call site still compiles.
         */
        public void silentUploadPriority(String idAccess, String file, String userIdFile, Interfaces.SilentUpload silentUpload, Interfaces.SilentUpload silentUploadPriority) {
            logic.silentUploadPriority(idAccess, file, userIdFile, silentUpload, silentUploadPriority);
        }

        public void silentUpload_getInfo(Interfaces.VoidIFileUploadInfo fileUploadInfo) {
            logic.silentUpload_getInfo(fileUploadInfo);
        }

        /**
         * Takes the error models themselves, while silentUpload_deleteStatusLog takes user file
         * ids plus a completion callback.
         */
        public void silentUpload_deleteLogError(List<FileUploadInfo.FUIErrorModel> errors) {
            logic.silentUpload_deleteLogError(errors);
        }

        public void silentUpload_deleteStatusLog(List<String> userFileIds, Interfaces.VoidIVoid iVoid) {
            logic.silentUpload_deleteStatusLog(userFileIds, iVoid);
        }

        public int getBatteryLevel(){
            return logic.getBatteryLevel();
        }

        public String getUriContentPath(Uri contentUri){
            return logic.getUriContentPath(contentUri);
        }

        /**
         * Order is first then last here, and start then end for getDiffTime; both pairs reach
         * logic as given.
         */
        public int getDiffYears(Date first, Date last) {
            return logic.getDiffYears(first, last);
        }

        public String getDiffTime(Date startDate, Date endDate) {
            return logic.getDiffTime(startDate, endDate);
        }

        public void unbindDrawables(View view) {
            logic.unbindDrawables(view);
        }

        public void securitySend(XSecurityModel security) {
            logic.securitySend(security);
        }

        public void addRequestCurrentLocation_checkPermission(Interfaces.iRun3 iRun) {
            logic.addRequestCurrentLocation_checkPermission(iRun);
        }

        /**
         * dataId identifies the request; the same int is what removeRequestCurrentLocation and
         * idRequestCurrentLocationIsExist take.
         */
        public void addRequestCurrentLocation(int dataId, int intervalMilisecond, Interfaces.IRequestCurrentLocation callback) {
            logic.addRequestCurrentLocation(dataId, intervalMilisecond, callback);
        }

        public void removeRequestCurrentLocation(int dataId) {
            logic.removeRequestCurrentLocation(dataId);
        }

        public String takeScreenShot(){
            return logic.takeScreenShot();
        }

        public void deleteAllScreenShot(){
            logic.deleteAllScreenShot();
        }

        public boolean idRequestCurrentLocationIsExist(int dataId){
            return logic.idRequestCurrentLocationIsExist(dataId);
        }

        /**
         * Returns the shared BroadcasterInterface, the same instance
         * ServiceInterface.broadcaster() returns.
         */
        public UtilityInterface.BroadcasterInterface broadcaster(){
            return getIBroadcaster();
        }

        public void exportDatabase_checkPermission(Interfaces.iRun3 iRun){
            logic.exportDatabase_checkPermission(iRun);
        }

        /**
         * The returned String comes straight from logic.exportDatabase.
         */
        public String exportDatabase(String filename, String packageName){
            return logic.exportDatabase(filename, packageName);
        }
    }

    /**
     * Each method forwards to the matching broadcaster-prefixed method on logic; a single instance
     * serves both views through getIBroadcaster.
     */
    public class BroadcasterInterface{
        public void addData(String key, Object data){
            logic.broadcasterAddData(key, data);
        }

        /**
         * T is chosen by the caller's assignment; this method adds no check of the stored value's
         * type.
         */
        public <T> T getData(String key){
            return logic.broadcasterGetData(key);
        }

        public void sendData(String key, Object value) {
            logic.broadcasterSendData(key, value);
        }

        public void addListener(String key, Interfaces.IBroadcasterCallBack iBroadcasterCallBack){
            logic.broadcasterAddListener(key, iBroadcasterCallBack);
        }
    }

    /**
     * Subset of UserInterface that leaves out the keyboard, screen, camera, compression,
     * open-file, font, screenshot and location-request operations; its methods forward to the same
     * logic.
     */
    public class ServiceInterface {
        public float calculateDistance(List<LatLng> latLngs){
            return logic.calculateDistance(latLngs);
        }

        public void calculateLocationCenterRadius(List<LatLng> latLngs, Interfaces.VoidIObjects callback){
            logic.calculateLocationCenterRadius(latLngs, callback);
        }

        public void getCurrentLocation_checkPermission(Interfaces.iRun3 iRun){
            logic.getCurrentLocation_checkPermission(iRun);
        }

        public UtilityLogic.ICalculateCenterLatLng getCenterLatLngs(){
            return logic.getCenterLatLngs();
        }

        public boolean compare(String a, String b) {
            return logic.compare(a, b);
        }

        public boolean isNullOrEmpty(String text) {
            return logic.isNullOrEmpty(text);
        }

        public boolean isConnecToInternet() { return logic.isConnecToInternet(); }

        public void sleep(int milis) {
            logic.sleep(milis);
        }

        public void startActivity(Class cls) {
            logic.startActivity(cls);
        }

        /**
         * No try/catch here, so a runtime exception from logic.startService reaches the caller,
         * whereas UserInterface.startService logs it and carries on.
         */
        public void startService(Class cls) { logic.startService(cls); }

        public void call_checkPermission(Interfaces.iRun3 iRun) {
            logic.call_checkPermission(iRun);
        }

        public void call(String noTelp) {
            logic.call(noTelp);
        }

        public boolean isEmailValid(String email) {
            return logic.isEmailValid(email);
        }

        public String padRight(String stringParam, int n, String pad) {
            return logic.padRight(stringParam, n, pad);
        }

        public String getFileName(String path) {
            return logic.getFileName(path);
        }

        public String getFileNameWithoutExtension(String path) {
            return logic.getFileNameWithoutExtension(path);
        }

        public String encrypt(String value) throws Exception {
            return logic.encrypt(value);
        }

        public String decrypt(String value) throws Exception {
            return logic.decrypt(value);
        }

        public void xoomFileUploadQueueSize(Interfaces.iRun4 callback) {
            logic.xoomFileUploadQueueSize(callback);
        }

        public void fileUploadQueueSize(Interfaces.iRun4 callback) {
            logic.fileUploadQueueSize(callback);
        }

        public void migrateFileUploadQueue(int fromVersion, Interfaces.iRun0 callback) {
            logic.migrateFileUploadQueue(fromVersion, callback);
        }

        public void migrateFileDownloadQueue(Interfaces.iRun0 callback) {
            logic.migrateFileDownloadQueue(callback);
        }

        public void checkFileUploadUserFileIdOnQueue(List<String> userFileIds, Interfaces.VoidIStrings callback){
            logic.checkFileUploadUserFileIdOnQueue(userFileIds, callback);
        }

        public void checkStatusFileUploadUserFileId(List<String> userFileIds, Interfaces.VoidIObject callback){
            logic.checkStatusFileUploadUserFileId(userFileIds, callback);
        }

        public int fileUploadPriorityQueueSize(){
            return logic.fileUploadPriorityQueueSize();
        }

        public void silentDownload_checkPermission(Interfaces.iRun3 iRun) {
            logic.silentDownload_checkPermission(iRun);
        }

        /**
         * Same overload chain as in UserInterface: a null listener, then overwrite false.
         */
        public void silentDownload(String idAccess, String idFile) {
            silentDownload(idAccess, idFile,null);
        }

        public void silentDownload(String idAccess, String idFile, Interfaces.SilentDownload silentDownload) {
            logic.silentDownload(idAccess, idFile, false, silentDownload);
        }

        public void silentDownload(String idAccess, String idFile, boolean overwrite, Interfaces.SilentDownload silentDownload) {
            logic.silentDownload(idAccess, idFile, overwrite, silentDownload);
        }

        public void silentDownloadRemoveAllPriorities(){
            logic.silentDownloadRemoveAllPriorities();
        }


        @Deprecated
        public void silentDownloadAddPriority(String userIdFile){
            logic.silentDownloadAddPriority(userIdFile);
        }

        public void silentUpload_checkPermission(Interfaces.iRun3 iRun) {
            logic.silentUpload_checkPermission(iRun);
        }

        /**
         * Forwards with a null SilentUpload listener through the four-argument overload.
         */
        public void silentUpload(String idAccess, String file, String userIdFile) {
            silentUpload(idAccess, file, userIdFile, null);
        }

        public void silentUpload(String idAccess, String file, String userIdFile, Interfaces.SilentUpload silentUpload) {
            logic.silentUpload(idAccess, file, userIdFile, silentUpload);
        }

        public void silentUploadPriority(String idAccess, String file, String userIdFile, Interfaces.SilentUpload silentUpload, Interfaces.SilentUpload silentUploadPriority) {
            logic.silentUploadPriority(idAccess, file, userIdFile, silentUpload, silentUploadPriority);
        }

        public void silentUpload_getInfo(Interfaces.VoidIFileUploadInfo fileUploadInfo) {
            logic.silentUpload_getInfo(fileUploadInfo);
        }

        public void silentUpload_deleteLogError(List<FileUploadInfo.FUIErrorModel> errors) {
            logic.silentUpload_deleteLogError(errors);
        }

        public void silentUpload_deleteStatusLog(List<String> userFileIds, Interfaces.VoidIVoid iVoid) {
            logic.silentUpload_deleteStatusLog(userFileIds, iVoid);
        }

        public int getBatteryLevel(){
            return logic.getBatteryLevel();
        }

        public String getUriContentPath(Uri contentUri){
            return logic.getUriContentPath(contentUri);
        }

        public int getDiffYears(Date first, Date last) {
            return logic.getDiffYears(first, last);
        }

        public String getDiffTime(Date startDate, Date endDate) {
            return logic.getDiffTime(startDate, endDate);
        }

        /**
         * Same shared instance that UserInterface.broadcaster() returns.
         */
        public UtilityInterface.BroadcasterInterface broadcaster(){
            return getIBroadcaster();
        }

        public void exportDatabase_checkPermission(Interfaces.iRun3 iRun){
            logic.exportDatabase_checkPermission(iRun);
        }

        public String exportDatabase(String filename, String packageName){
            return logic.exportDatabase(filename, packageName);
        }
    }
}
