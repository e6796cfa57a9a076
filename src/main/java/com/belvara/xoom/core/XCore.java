/*
 * Groups static helpers in nested classes. Utils reads, writes and invokes members by reflection,
 * stores or removes notification records as JSON in a private SharedPreferences file, loads fonts
 * from the asset font folder, and sleeps. TypefaceSpan applies a chosen typeface, optional size
 * and color to spanned text. DB opens a named database and returns its user interface. The nested
 * classes share no state and each call stands alone, but the notification helpers get their
 * Context from XOOMApplication.xaGETListener, which must be able to supply one when they run.
 */
package com.belvara.xoom.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.belvara.xoom.XConfig;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.api.XOOMApplication;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.core.gsonhelper.BooleanSerializer;
import com.belvara.xoom.core.gsonhelper.ClassSerializer;
import com.belvara.xoom.models.NotificationModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class XCore{
    private static final String OnlyForXOOMMessage="only for xoom framework";

    public static class Utils {
        //<editor-fold desc="MISC">
        public static <T> T getValuePrivateField(Object object ,String FieldName){
            // The lookup covers only fields declared on the object's runtime class, so a field
            // inherited from a superclass is not found. Any failure, such as a missing field,
            // denied access or a null object, leaves retObj null and returns null. The cast to T
            // is unchecked, so a wrong T fails with ClassCastException at the caller's assignment.
            Object retObj=null;
            Field field = null;
            try {
                field = object.getClass().getDeclaredField(FieldName);
                field.setAccessible(true);
                retObj=field.get(object);
            }catch (Exception ignored){

            }
            if(retObj==null) return null;
            else return (T) retObj;
        }
        /**
         * Works like the overload above but searches clazz instead of the runtime class, so it can
         * reach a field declared on a superclass. For a static field, object may be null.
         */
        public static <T> T getValuePrivateField(Object object,Class clazz, String FieldName){
            Object retObj=null;
            Field field = null;
            try {
                field = clazz.getDeclaredField(FieldName);
                field.setAccessible(true);
                retObj=field.get(object);
            }catch (Exception ignored){

            }
            if(retObj==null) return null;
            else return (T) retObj;
        }
        /**
         * Returns true once the value is written and false on any failure, including a missing
         * field or a value of the wrong type. Only fields declared on the object's runtime class
         * are found.
         */
        public static boolean setValuePrivateField(Object object ,String FieldName, Object value){
            Field field = null;
            try {
                field = object.getClass().getDeclaredField(FieldName);
                field.setAccessible(true);
                field.set(object, value);
                return true;
            }catch (Exception ignored){
                return false;
            }

        }
        /**
         * Writes through the field declared on clazz, so a superclass field can be set. The
         * true/false result follows the same rule as above.
         */
        public static boolean setValuePrivateField(Object object,Class clazz,String FieldName, Object value){
            Field field = null;
            try {
                field = clazz.getDeclaredField(FieldName);
                field.setAccessible(true);
                field.set(object, value);
                return true;
            }catch (Exception ignored){
                return false;
            }

        }
        public static Object invokeMethod(Object object ,String method,Object... params){
            try {
                // Parameter types come from each argument's runtime class. A method declared with
                // a primitive or a supertype parameter therefore does not match; for example, an
                // Integer argument looks for an Integer parameter, not an int. A null argument
                // throws inside this loop. Every such failure returns null, which callers cannot
                // tell apart from a void or null-returning method.
                Class<?>[] args=new Class<?>[params.length];
                for (int x=0;x<params.length;x++) args[x]=params[x].getClass();
                Method methodNav = object.getClass().getDeclaredMethod(method,args);
                methodNav.setAccessible(true);
                return methodNav.invoke(object,params);
            }
            catch (Exception e) {
                e.getMessage();
                return null;
            }
        }
        public static Object invokeMethod(Object object,Class clazz ,String method,Object... params){
            try {
                Class<?>[] args=new Class<?>[params.length];
                for (int x=0;x<params.length;x++) args[x]=params[x].getClass();
                // Uses the same exact-type lookup as above, but on clazz, so a method declared on
                // a superclass can be invoked.
                Method methodNav = clazz.getDeclaredMethod(method, args);
                methodNav.setAccessible(true);
                return methodNav.invoke(object,params);
            }
            catch (Exception e) {
                e.getMessage();
                return null;
            }
        }
        public static void registerSPNewNotification(NotificationModel notificationModel){
            // Each notification is stored under a key built from its ID; for example, ID 7 gives
            // "XNSPI7". A second call with the same ID overwrites the earlier JSON, and
            // removeSPNotification builds the same key to delete it.
            String tag="XNSPI"+notificationModel.ID;
            String json=Utils.json().toJson(notificationModel);
            // The application-wide listener's result is cast to Context, and the store is opened
            // in private mode.
            SharedPreferences preferences = ((Context)XOOMApplication.xaGETListener.run(XPTypes.XAG.Context)).getSharedPreferences("XNSP", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(tag, json);
            // commit() writes synchronously, so the entry is saved when this method returns. Its
            // boolean result is not checked.
            editor.commit();
        }
        public static void removeSPNotification(int notificationID){
            SharedPreferences preferences = ((Context)XOOMApplication.xaGETListener.run(XPTypes.XAG.Context)).getSharedPreferences("XNSP", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Uses the same key format as registerSPNewNotification. Removing a key that is absent
            // leaves the store unchanged.
            editor.remove("XNSPI"+String.valueOf(notificationID));
            editor.commit();
        }
        public static Typeface getFont(Context context, String Fontname){
            Typeface t=null;
            // A null or empty name returns null before any asset lookup.
            if (Fontname == null) {
                return null;
            }else if(Fontname.equals("")) {
                return null;
            }
            else {
                try {
                    // A name containing neither ".ttf" nor ".otf" has ".ttf" tried first and
                    // ".otf" only if that load throws. For example, "Title" tries folder/Title.ttf
                    // and then folder/Title.otf. If the second load also throws, the outer catch
                    // turns it into a null result.
                    if (!Fontname.contains(".ttf") && !Fontname.contains(".otf")) {
                        try {
                            t = Typeface.createFromAsset(context.getAssets(), XConfig.DefaultAssetFontFolder + "/" + Fontname + ".ttf");
                        } catch (Exception e) {
                            t = Typeface.createFromAsset(context.getAssets(), XConfig.DefaultAssetFontFolder + "/" + Fontname + ".otf");
                        }
                    } else {
                        t = Typeface.createFromAsset(context.getAssets(), XConfig.DefaultAssetFontFolder + "/" + Fontname);
                    }
                    return t;
                }catch (Exception ignored){

                }
            }
            return null;
        }
        public static void sleep(int milis){
            try {
                // An interrupt or any other exception ends the wait early and is swallowed, so
                // callers cannot tell a full wait from a shortened one.
                Thread.sleep(milis);
            } catch (Exception e) { }
        }

        private static Gson json(){
            // Builds a new Gson on every call. It writes null fields, formats dates to millisecond
            // precision, and uses this package's own adapters for Boolean and Class values.
            return new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                    .registerTypeAdapter(Boolean.class, new BooleanSerializer())
                    .registerTypeAdapter(Class.class, new ClassSerializer()).create();
        }
        //</editor-fold>
    }

    /**
     * Sets its font, color and optional size on the paint both when text is measured and when it
     * is drawn, so layout widths and painted glyphs agree. The private constructor means instances
     * come only from the init factories.
     */
    public static class TypefaceSpan extends MetricAffectingSpan {
        private Typeface font;
        /**
         * The value -1 means keep the paint's current text size.
         */
        private float fontSize=-1;
        /**
         * Opaque black, which every init overload without a color argument passes along.
         */
        private int fontColor=0xff000000;
        private TypefaceSpan(){

        }
        //FontFamilyName
        public static TypefaceSpan init(Context context,String fontFamilyName){
            // Chains to the fuller overloads with size -1 and opaque black.
            return init(context,fontFamilyName,-1);
        }
        public static TypefaceSpan init(Context context,String fontFamilyName,float fontSize){
            return init(context,fontFamilyName,fontSize,0xff000000);
        }
        public static TypefaceSpan init(Context context,String fontFamilyName,float fontSize,int fontColor){
            TypefaceSpan typefaceSpan=new TypefaceSpan();
            // font stays null when the name is null or empty, or when neither asset file loads.
            typefaceSpan.font=typefaceSpan.getFont(context,fontFamilyName);
            typefaceSpan.fontSize=fontSize;
            typefaceSpan.fontColor=fontColor;
            return typefaceSpan;
        }
        public static TypefaceSpan init(Typeface typeface){
            return init(typeface,-1);
        }
        public static TypefaceSpan init(Typeface typeface,float fontSize){
            return init(typeface,fontSize,0xff000000);
        }
        public static TypefaceSpan init(Typeface typeface,float fontSize,int fontColor){
            TypefaceSpan typefaceSpan=new TypefaceSpan();
            typefaceSpan.font=typeface;
            typefaceSpan.fontSize=fontSize;
            typefaceSpan.fontColor=fontColor;
            return typefaceSpan;
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) {
            textPaint.setTypeface(font);
            // OR-ing keeps any flags already on the paint and adds subpixel text positioning.
            textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            textPaint.setColor(fontColor);
            // Only the exact -1 sentinel keeps the inherited size; any other value, including 0,
            // replaces it.
            if(fontSize!=-1) textPaint.setTextSize(fontSize);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setTypeface(font);
            textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            textPaint.setColor(fontColor);
            if(fontSize!=-1) textPaint.setTextSize(fontSize);
        }
        /**
         * Performs the same asset lookup as Utils.getFont and is used by the Context-based init.
         */
        private Typeface getFont(Context context, String Fontname){
            Typeface t=null;
            if (Fontname == null) {
                return null;
            }else if(Fontname.equals("")) {
                return null;
            }
            else {
                try {
                    if (!Fontname.contains(".ttf") && !Fontname.contains(".otf")) {
                        try {
                            t = Typeface.createFromAsset(context.getAssets(), XConfig.DefaultAssetFontFolder + "/" + Fontname + ".ttf");
                        } catch (Exception e) {
                            t = Typeface.createFromAsset(context.getAssets(), XConfig.DefaultAssetFontFolder + "/" + Fontname + ".otf");
                        }
                    } else {
                        t = Typeface.createFromAsset(context.getAssets(), XConfig.DefaultAssetFontFolder + "/" + Fontname);
                    }
                    return t;
                }catch (Exception ignored){

                }
            }
            return null;
        }
    }


    /** The database interfaces of the framework's own databases, for code that holds no screen. */
    public static class DB {
        public static DBInterface.UserInterface getUserInterface(Context context, String dbName, XKey xKey) throws Exception {
            // A null result from create is turned into an exception. Otherwise createDB runs with
            // the asset manager before the user interface is handed back.
            DBInterface db = DBInterface.create(xKey, context, dbName, XConfig.PackageName);
            if (db == null) throw new Exception("XCore.DB: no database " + dbName);
            db.createDB(context.getAssets());
            return db.user;
        }
    }
}
