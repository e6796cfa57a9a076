/*
 * Public entry point for image work that passes its calls on to an ImageLogic built from the same
 * key. create returns null instead of throwing when construction fails. A setSupport call hands an
 * activity to the logic's AS and then runs its load step. user exposes the calls for loading,
 * display, resizing and cleanup. ILoadImage pairs a URL with a bitmap, so a caller can check that
 * a result still belongs to a reused view before showing it.
 */
package com.belvara.xoom.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.support.XActivitySupport;
import com.belvara.xoom.support.XFragmentSupport;
import com.belvara.xoom.support.YActivitySupport;
import com.belvara.xoom.support.YFragmentSupport;

public class ImageInterface {

    public UserInterface user;
    private ImageLogic logic;
    /**
     * Any exception from the constructor yields null, whether from a rejected key or from building
     * ImageLogic, so callers must check the result.
     */
    public static ImageInterface create(XKey key){
        try {
            return new ImageInterface(key);
        } catch (Exception e) {
            return null;
        }
    }
    private ImageInterface(XKey key) throws Exception {
        if (!XKey.IsValid(key))
            throw new Exception("");
        user =new UserInterface();
        logic=new ImageLogic(key);
    }
    /**
     * Each setSupport overload passes an activity to logic.AS and then calls logic.load(). The
     * fragment overloads pass support.activity() instead of the support itself, and every overload
     * returns this for chaining.
     */
    public ImageInterface setSupport(XActivitySupport support) {
        logic.AS.setSupport(support);
        logic.load();
        return this;
    }
    public ImageInterface setSupport(YActivitySupport support) {
        logic.AS.setSupport(support);
        logic.load();
        return this;
    }
    public ImageInterface setSupport(XFragmentSupport support) {
        logic.AS.setSupport(support.activity());
        logic.load();
        return this;
    }
    public ImageInterface setSupport(YFragmentSupport support) {
        logic.AS.setSupport(support.activity());
        logic.load();
        return this;
    }
    /**
     * Each method here calls the ImageLogic method of the same name, except two. load(String,
     * ImageView) calls displayImage, and setDefaultImageId writes logic.defaultImageId directly.
     */
    public class UserInterface{
        public void setDefaultImageId(int defaultImageId) {
            logic.defaultImageId = defaultImageId;
        }
        public void setImage(ImageView view, int defaultImageId){
            logic.setImage(view, defaultImageId);
        }
        public void setImage(ImageView view, String url, int rounded, int defaultImageId){
            logic.setImage(view,url,rounded,defaultImageId);
        }
        public void setImage(ImageView view, String url, int rounded, int defaultImageId, Interfaces.ILoadImage listener){
            logic.setImage(view, url, rounded, defaultImageId,listener);
        }
        public void load(String url, ImageView view){
            logic.displayImage(url,view);
        }
        public Bitmap load(Uri uri){
            return logic.load(uri);
        }
        public Bitmap load(String url){
            return logic.load(url);
        }
        public void load(String url,Interfaces.BitmapLoader listener){
            logic.load(url,listener);
        }
        public void load(String url, int height, int rounded,Interfaces.BitmapLoader listener){
            logic.load(url, height, rounded, listener);
        }
        public Drawable load(Bitmap bmp){
            return logic.load(bmp);
        }
        public Drawable loadDrawable(String url) {
            return logic.loadDrawable(url);
        }
        public Bitmap resize(Bitmap bitmap,int rounded){
            return logic.resize(bitmap,rounded);
        }

        public void GC() {
            logic.GC();
        }
    }
    public static class ILoadImage{
        private String url;
        private Bitmap bmp;
        public ILoadImage(String url, Bitmap bmp){
            this.url=url;
            this.bmp=bmp;
        }
        /**
         * This is a value comparison, true for the same String instance given to the
         * constructor and also for an equal copy.
         */
        public boolean isCorrectRow(String url){
            // A stored null matches only a null argument; otherwise String.equals decides.
            return this.url==url || (this.url!=null && this.url.equals(url));
        }
        public void setImage(ImageView imageView){
            imageView.setImageBitmap(bmp);
        }
        /**
         * After GC, setImage passes null to setImageBitmap, which clears the view's image.
         */
        public void GC(){
            this.bmp=null;
        }
    }
}
