/*
 * Wraps whichever activity, service or fragment a caller attaches and forwards common Android
 * context calls to it, so calling code need not know which kind it holds. A valid XKey is
 * required, and create() returns null otherwise. Callers attach a component through one of the
 * setSupport overloads before use; supportAIndex() then picks, and caches on its first nonzero
 * result, which attached activity or service each forwarding method dispatches to, with 1 and 2
 * for the two activity kinds and 5 and 6 for the two service kinds. Methods that need a window or
 * an activity return null or do nothing when only a service is attached.
 */
package com.belvara.xoom.support;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.api.XActivity;
import com.belvara.xoom.api.XFragment;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.api.XService;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.api.YService;
import com.belvara.xoom.core.iThread;

import java.lang.reflect.Field;

@SuppressWarnings("WeakerAccess")
public class ActivitySupport {
    /**
     * Cached dispatch codes where 0 means not yet computed; once set to a nonzero value they are
     * never reset, even if setSupport is called again later.
     */
    private int supportAIndex = 0, supportFIndex = 0;
    private XActivitySupport xactivity = null;
    private YActivitySupport yactivity = null;
    private XService xservice = null;
    private YService yservice = null;
    private XFragmentSupport xfragment = null;
    private YFragmentSupport yfragment = null;

    /**
     * Key checked at construction and handed to each background thread that OnBackground starts.
     */
    private XKey xKey;

    /**
     * Rejects an invalid key by throwing, which create() turns into a null result.
     */
    private ActivitySupport(XKey xKey) throws Exception {
        if (!XKey.IsValid(xKey)) {
            throw new Exception("");
        }
        this.xKey = xKey;
    }

    /**
     * Returns null instead of throwing when the key is invalid, so every caller must null-check
     * the result.
     */
    public static ActivitySupport create(XKey key) {
        try {
            return new ActivitySupport(key);
        } catch (Exception e) {
            return null;
        }
    }

    public void setSupport(XActivitySupport xactivity) {
        this.xactivity = xactivity;
    }
    public void setSupport(YActivitySupport yactivity) {
        this.yactivity = yactivity;
    }
    public void setSupport(XService xservice) {
        this.xservice = xservice;
    }
    public void setSupport(YService yservice) {
        this.yservice = yservice;
    }
    /**
     * Also attaches whatever the fragment's activity() returns, so the activity-based forwarding
     * methods work from a fragment; a null fragment throws NullPointerException here.
     */
    public void setSupport(XFragmentSupport xfragment) {
        this.xfragment = xfragment;
        this.xactivity = xfragment.activity();
    }
    public void setSupport(YFragmentSupport yfragment) {
        this.yfragment = yfragment;
        this.yactivity = yfragment.activity();
    }

    public XActivitySupport AX() {
        return xactivity;
    }

    public YActivitySupport AY() {
        return yactivity;
    }

    public XService SX() {
        return xservice;
    }

    public YService SY() {
        return yservice;
    }

    public XFragmentSupport FX() {
        return xfragment;
    }

    public YFragmentSupport FY() {
        return yfragment;
    }

    /**
     * Same object as AX(), typed as a plain Activity.
     */
    public Activity XActivity() {
        return xactivity;
    }

    public AppCompatActivity YActivity() {
        return yactivity;
    }

    /**
     * Returns null when nothing is attached, because supportAIndex() is then 0 and no case
     * matches.
     */
    public Context getContext() {
        switch (supportAIndex()){
            case 1: return xactivity;
            case 2: return yactivity;
            case 5: return xservice;
            case 6: return yservice;
        }
        return null;
    }

    public ContentResolver contentResolver() {
        switch (supportAIndex()){
            case 1: return xactivity.getContentResolver();
            case 2: return yactivity.getContentResolver();
            case 5: return xservice.getContentResolver();
            case 6: return yservice.getContentResolver();
        }
        return null;
    }

    /**
     * Only the two activity kinds are consulted, so with only a service attached this returns
     * null; the same holds for getWindow and getSystemService below.
     */
    public View getCurrentFocus() {
        switch (supportAIndex()){
            case 1: return xactivity.getCurrentFocus();
            case 2: return yactivity.getCurrentFocus();
        }
        return null;
    }

    public Resources getResources() {
        switch (supportAIndex()){
            case 1: return xactivity.getResources();
            case 2: return yactivity.getResources();
            case 5: return xservice.getResources();
            case 6: return yservice.getResources();
        }
        return null;
    }

    public Window getWindow() {
        switch (supportAIndex()){
            case 1: return xactivity.getWindow();
            case 2: return yactivity.getWindow();
        }
        return null;
    }

    public Object getSystemService(String key) {
        switch (supportAIndex()){
            case 1: return xactivity.getSystemService(key);
            case 2: return yactivity.getSystemService(key);
        }
        return null;
    }

    /**
     * Unlike supportAIndex(), fragments are checked before activities, so with a fragment attached
     * this returns the fragment's class rather than the class of the activity attached with it.
     */
    public Class getActiveClass() {
        if (xfragment != null) return xfragment.getClass();
        if (yfragment != null) return yfragment.getClass();
        if (xactivity != null) return xactivity.getClass();
        if (yactivity != null) return yactivity.getClass();
        if (xservice != null) return xservice.getClass();
        if (yservice != null) return yservice.getClass();
        return null;
    }

    /**
     * Returns null for services and when nothing is attached; fragmentTransaction follows the same
     * rule.
     */
    public FragmentManager fragmentManager() {
        switch (supportAIndex()){
            case 1: return xactivity.fragmentManager();
            case 2: return yactivity.fragmentManager();
        }
        return null;
    }

    public FragmentTransaction fragmentTransaction(){
        switch (supportAIndex()){
            case 1: return xactivity.fragmentTransaction();
            case 2: return yactivity.fragmentTransaction();
        }
        return null;
    }

    /**
     * Uses request code 0 when none is given; with only a service attached the intent is silently
     * not started.
     */
    public void startActivityForResult(Intent intent){
        switch (supportAIndex()){
            case 1: xactivity.startActivityForResult(intent, 0); break;
            case 2: yactivity.startActivityForResult(intent, 0); break;
        }
    }

    public void startActivityForResult(Intent intent, int requestCode){
        switch (supportAIndex()){
            case 1: xactivity.startActivityForResult(intent, requestCode); break;
            case 2: yactivity.startActivityForResult(intent, requestCode); break;
        }
    }

    public AssetManager getAssets() {
        switch (supportAIndex()){
            case 1: return xactivity.getAssets();
            case 2: return yactivity.getAssets();
            case 5: return xservice.getAssets();
            case 6: return yservice.getAssets();
        }
        return null;
    }

    /**
     * Unlike startActivityForResult, this also dispatches to services, through cases 5 and 6.
     */
    public void startActivity(Intent intent){
        switch (supportAIndex()){
            case 1: xactivity.startActivity(intent); break;
            case 2: yactivity.startActivity(intent); break;
            case 5: xservice.startActivity(intent); break;
            case 6: yservice.startActivity(intent); break;
        }
    }

    public void startService(Intent intent){
        switch (supportAIndex()){
            case 1: xactivity.startService(intent); break;
            case 2: yactivity.startService(intent); break;
            case 5: xservice.startService(intent); break;
            case 6: yservice.startService(intent); break;
        }
    }

    /**
     * Builds the intent from whatever getContext() returns, so a component must be attached first.
     */
    public Intent createIntent(Class cls) {
        return new Intent(getContext(), cls);
    }

    @SuppressWarnings("Convert2MethodRef")
    public void OnUI(Runnable runnable) {
        try{
            switch (supportAIndex()){
                case 1: xactivity.runOnUiThread(runnable); break;
                case 2: yactivity.runOnUiThread(runnable); break;
                case 5: new Handler(Looper.getMainLooper()).post(() -> runnable.run()); break;
                case 6: new Handler(Looper.getMainLooper()).post(() -> runnable.run()); break;
            }
        }catch (Exception e) {
        }
    }

    /**
     * Each call builds a new iThread from the stored key and starts the runnable on it.
     */
    public void OnBackground(Interfaces.iThread runnable) {
        iThread.create(xKey).start(runnable);
    }

    public boolean isFromFragment() {
        return xfragment != null ? true : yfragment != null;
    }

    /**
     * Activities win over services: with both xactivity and xservice set the result is 1. Only a
     * nonzero result is cached, so until something is attached it recomputes and returns 0 on
     * every call, but a component attached after the first nonzero result does not change
     * dispatch.
     */
    public int supportAIndex() {
        if (supportAIndex != 0) return supportAIndex;
        if (xactivity != null) supportAIndex = 1;
        else if (yactivity != null) supportAIndex = 2;
        else if (xservice != null) supportAIndex = 5;
        else if (yservice != null) supportAIndex = 6;
        return supportAIndex;
    }

    /**
     * Follows the same caching rule as supportAIndex(), with 1 for xfragment and 2 for yfragment,
     * returning 0 while no fragment is attached.
     */
    public int supportFIndex() {
        if (supportFIndex != 0) return supportFIndex;
        if (xfragment != null) supportFIndex = 1;
        else if (yfragment != null) supportFIndex = 2;
        return supportFIndex;
    }

    // Reads the private safStatus field of the first attached component
    public XPTypes.SAFStatus SAFStatus() {
        // Checks fragments, then activities, then services, and stops at the first non-null
        // component; whether the read succeeds or fails, the method returns for that component
        // without looking at the rest.
        for(String itm : new String[] {"FX","FY","AX","AY","SX","SY"}) {
            Class cls = null;
            Object obj = null;
            switch (itm) {
                case "FX" : obj = FX(); cls = XFragment.class; break;
                case "FY" : obj = FY(); cls = YFragment.class; break;
                case "AX" : obj = AX(); cls = XActivity.class; break;
                case "AY" : obj = AY(); cls = YActivity.class; break;
                case "SX" : obj = SX(); cls = XService.class; break;
                case "SY" : obj = SY(); cls = YService.class; break;
            }
            if (obj == null) continue;
            try {
                // The field is looked up on the base class rather than on obj.getClass(), so it
                // must be declared there; if obj is not an instance of that class, field.get
                // throws and the result is Destroy.
                Field field = cls.getDeclaredField("safStatus");
                field.setAccessible(true);
                int status = (int)field.get(obj);
                // Maps -1 to Destroy, 0 to Deactive and 1 to Active; any other value, such as 2,
                // also maps to Destroy.
                return status == -1 ? XPTypes.SAFStatus.Destroy : status == 0
                        ? XPTypes.SAFStatus.Deactive : status == 1
                        ? XPTypes.SAFStatus.Active : XPTypes.SAFStatus.Destroy;
            }catch (Exception e) {
                return XPTypes.SAFStatus.Destroy;
            }
        }
        // Reached only when no component of any kind is attached.
        return XPTypes.SAFStatus.Destroy;
    }

    /**
     * Sleeps for value milliseconds and ignores interruption, so a caller cannot tell whether the
     * full time passed; a negative value returns at once, since the IllegalArgumentException it
     * causes is caught.
     */
    public void sleep(int value) {
        try {
            Thread.sleep(value);
        } catch (Exception e) {}
    }

}
