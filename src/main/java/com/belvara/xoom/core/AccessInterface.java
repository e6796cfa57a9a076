package com.belvara.xoom.core;

import android.content.Intent;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.support.XActivitySupport;
import com.belvara.xoom.support.XFragmentSupport;
import com.belvara.xoom.support.YActivitySupport;
import com.belvara.xoom.support.YFragmentSupport;

/**
 * Entry point that binds one XKey to one AccessLogic and exposes its features through the user,
 * social media and setSupport members.
 */
public class AccessInterface {

    private AccessLogic logic;
    private XKey xKey;

    /**
     * Builds an instance for the given key and returns null instead of throwing when the key fails
     * XKey.IsValid or construction throws, so callers must check for null before use.
     */
    public static AccessInterface create(XKey xKey){
        AccessInterface A = null;
        AccessInterface B = null;

        try
        {
            A = new AccessInterface(xKey);
            if (A!=null)
                B = A;
        }
        catch (Exception e) {
        }

        // B stays null unless the constructor returned normally.
        return B;
    }

    /*    /**
     * <summary>
     *     ROOT INTERFACE
     *         (BY ACCESS)
     * <p></p>
     *     Class User Interface
     * </summary>*/
    public UserInterface user;

    /**
     * <summary>
     *     Constructor
     *
     * <p></p>
     * Access Interface,
     * </summary>
     * @param xKey Object Key
     * */
    private AccessInterface(XKey xKey) throws Exception {
        // An invalid key aborts construction before any field is set, so no half-built instance
        // with a null logic can escape through create.
        if(!XKey.IsValid(xKey))
        {
            throw new Exception("");
        }
        else
        {
            // xKey is stored before AccessLogic is built because both the logic and camera() read
            // this same key.
            this.xKey=xKey;
            user = new UserInterface();
            this.logic = new AccessLogic(this.xKey);
        }
    }

    /**
     * Inner class, so every method reads the outer logic field at call time rather than capturing
     * it when user is created.
     */
    public class UserInterface {
        public void uriPhoto(Interfaces.URIImage e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *     PHOTO_FROM_DEVICE
             * </summary>*/
            logic.photo(e);

        }

        public void uriPhotos(Interfaces.URIImages e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *     MULTI PHOTO_FROM_DEVICE
             * </summary>*/
            logic.photos(e);

        }

        /**
         * Same logic.photo name as uriPhoto; the interface type of the argument picks the
         * overload.
         */
        public void pathPhoto(Interfaces.PathImage e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *     PHOTO_FROM_PATH
             * </summary>*/
            logic.photo(e);

        }

        /**
         * Uses logic.AS, the support object filled in through setSupport, rather than going
         * through AccessLogic.
         */
        public void camera_checkPermission(Interfaces.iRun3 run3){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *     CAMERA_CHECK_PERMISSION
             * </summary>*/
            CameraBuilder.Build_checkPermission(logic.AS,run3);
        }

        /**
         * Passes the key directly to CameraBuilder instead of routing through AccessLogic.
         */
        public void camera(Interfaces.ICameraBuilder e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *     CAMERA
             * </summary>*/
            CameraBuilder.Build(e,logic.AS,xKey);

        }

        public void qrbarcodeReader_checkPermission(Interfaces.iRun3 e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *    CAMERA_QRBARCODE_CHECK_PERMISSION
             * </summary>*/
            logic.qrbarcodeReader_checkPermission(e);

        }

        public void qrbarcodeReader(Interfaces.IBarcodeReaderModel e,Interfaces.iRun1 r1){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *     CAMERA_QRBARCODE
             * </summary>*/
            logic.qrbarcodeReader(e,r1);

        }

        public void getContacts_checkPermission(Interfaces.iRun3 e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *     GET_DEVICE_CONTACT_CHECK_PERMISSION
             * </summary>*/

            logic.getContacts_checkPermission(e);

        }

        public void getContacts(Interfaces.IGetDeviceContacts e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *     GET_DEVICE_CONTACT
             * </summary>*/

            logic.getContacts(e);

        }

        /**
         * The Facebook wrapper is created on first call and kept in msiFB, so initializeSMIFB runs
         * once per AccessInterface and later calls return the same object.
         */
        public SMIFacebookInterface fb(){
            /**
             * <summary>
             *     [ SUBCLASS_INTERFACE ]
             *         Facebook
             *
             * <p></p>
             *    Interface to Facebook
             * </summary>*/
            if (msiFB==null)
                msiFB = new SMIFacebookInterface();
            // Callers may rely on getting the same instance every time from one AccessInterface.
            return msiFB;
        }

        public SMITwitterInterface twitter(){
            /**
             * <summary>
             *     [ SUBCLASS_INTERFACE ]
             *         Twitter
             *
             * <p></p>
             *    Interface to Twitter
             * </summary>*/
            if (msiTwitter==null)
                msiTwitter = new SMITwitterInterface();
            return msiTwitter;
        }

        public SMIGPlusInterface gplus(){
            /**
             * <summary>
             *     [ SUBCLASS-INTERFACE ]
             *         Google+
             *
             * <p></p>
             *    Interface to Google+
             * </summary>*/
            if (msiGPlus==null)
                msiGPlus = new SMIGPlusInterface();
            return msiGPlus;
        }

    }

    /**
     * The host activity or fragment has to forward its results here so that AccessLogic receives
     * them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        logic.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each overload hands the host support object to logic.AS and returns this so calls can be
     * chained after create.
     */
    public AccessInterface setSupport(XActivitySupport activitySupport){
        logic.AS.setSupport(activitySupport);
        return this;
    }

    public AccessInterface setSupport(YActivitySupport activitySupport){
        logic.AS.setSupport(activitySupport);
        return this;
    }

    public AccessInterface setSupport(XFragmentSupport fragmentSupport){
        logic.AS.setSupport(fragmentSupport);
        return this;
    }

    public AccessInterface setSupport(YFragmentSupport fragmentSupport){
        logic.AS.setSupport(fragmentSupport);
        return this;
    }

    /**
     * These stay null until fb(), twitter() or gplus() is first called; nothing else assigns them.
     */
    private SMIFacebookInterface msiFB;
    private SMITwitterInterface msiTwitter;
    private SMIGPlusInterface msiGPlus;

    /**
     * Creation is limited to fb(), which holds the single instance in msiFB.
     */
    public class SMIFacebookInterface {
        /**
         * <summary>
         *     [ SUBCLASS ] Facebook
         * <p></p>
         * Interface All Social Media Object Interface
         * </summary>*/
        private SMIFacebookInterface(){
            // Must run before any member reads logic.smiFB, since every Facebook method
            // dereferences it.
            logic.initializeSMIFB();

        }

        public boolean isConnected(){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *    Get Facebook's connection status.
             * </summary>*/

            return logic.smiFB.isConnected();
        }

        public void login(Interfaces.iRun0 e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *    Login to Facebook.
             * </summary>*/

            logic.smiFB.login(e);
        }

        public void logout(){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *    Log out of Facebook.
             * </summary>*/

            logic.smiFB.logout();
        }

        public void userInfo(Interfaces.ISMIFb e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *    Get Facebook user basic information.
             * </summary>*/

            logic.smiFB.userInfo(e);
        }

        public void postMessage(String url, String message, Interfaces.iRun3 e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *    Post something to Facebook.
             * </summary>*/

            logic.smiFB.postMessage(url, message, e);
        }

        public void getFriends(Interfaces.ISMIFbFriend e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *    Get list friend from Facebook.
             * </summary>*/
            logic.smiFB.getFriends( e);
        }

        public void nextFriends(Interfaces.ISMIFbFriend e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *    Get the next list of friends from Facebook.
             * </summary>*/
            logic.smiFB.nextFriends(e);
        }
    }

    public class SMITwitterInterface {
        /**
         * <summary>
         *     [ SUBCLASS ] Twitter
         * <p></p>
         * Interface All Social Media Object Interface
         * </summary>*/
        private SMITwitterInterface(){
            // Same rule as Facebook: logic.smiTwitter is only dereferenced after this
            // initialization.
            logic.initializeSMITwitter();

        }

        public boolean isConnected(){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *    Get twitter's connection status.
             * </summary>*/
            return logic.smiTwitter.isConnected();
        }

        public void login(Interfaces.iRun0 e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *    Login to Twitter.
             * </summary>*/
            logic.smiTwitter.login(e);
        }

        public void logout(){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *    Log out of Twitter.
             * </summary>*/
            logic.smiTwitter.logout();
        }

        public void userInfo(Interfaces.ISMITwitter e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *    Get Twitter user basic information.
             * </summary>*/
            logic.smiTwitter.userInfo(e);
        }

        public void postMessage(String message,Interfaces.iRun3 e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *     Post something to twitter.
             * </summary>*/
            logic.smiTwitter.postMessage(message,e);
        }

        public void getFollowers(Interfaces.ISMITwitterFriend e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *     Get list follower from twitter.
             * </summary>*/
            logic.smiTwitter.getFollowers(e);
        }

        public void nextFollowers(Interfaces.ISMITwitterFriend e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *     Get the next list of followers from twitter.
             * </summary>*/
            logic.smiTwitter.nextFollowers(e);
        }

        public void getFollowing(Interfaces.ISMITwitterFriend e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *     Get list following from twitter.
             * </summary>*/
            logic.smiTwitter.getFollowing(e);
        }

        public void nextFollowing(Interfaces.ISMITwitterFriend e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *     Get the next list of following from twitter.
             * </summary>*/
            logic.smiTwitter.nextFollowing(e);
        }
    }

    public class SMIGPlusInterface {
        /**
         * <summary>
         *     [ SUBCLASS ] Google+
         * <p></p>
         * Interface All Social Media Object Interface
         * </summary>*/
        private SMIGPlusInterface(){
            // Same rule: logic.smiGPlus is only dereferenced after this initialization.
            logic.initializeSMIGPlus();

        }

        /**
         * Unlike Facebook and Twitter, the Google+ status comes back through the callback rather
         * than as a return value.
         */
        public void isConnected(Interfaces.iRun3 e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *    Get Google+'s connection status.
             * </summary>*/
            logic.smiGPlus.isConnected(e);
        }

        public void login(Interfaces.iRun0 e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *    Login to Google+.
             * </summary>*/
            logic.smiGPlus.login(e);
        }

        public void logout(){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *    Log out of Google+.
             * </summary>*/
            logic.smiGPlus.logout();
        }

        public void userInfo(Interfaces.ISMIGPlus e){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *    Get Google+ user basic information.
             * </summary>*/
            logic.smiGPlus.userInfo(e);
        }

        /**
         * Unlike the other services, this takes message before url and has no result callback.
         */
        public void postMessage(String message, String url){
            /**
             * <summary>
             *     Method
             *
             * <p></p>
             *     Post something to Google+.
             * </summary>*/
            logic.smiGPlus.postMessage(message,url);
        }
    }
}
