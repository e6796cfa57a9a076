/*
 * Holds a checked key and a log tag, and logs at WTF level under that tag. It builds the utility
 * and web-service interfaces on first use and caches them.
 */
package com.belvara.xoom.core;

import android.util.Log;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.support.ActivitySupport;

@SuppressWarnings({"SpellCheckingInspection", "WeakerAccess","unused","RedundantThrows"})
public class CoreSupport {

    private XKey xKey;
    private String logTag = "XOOM";

    private UtilityInterface utility = null;
    private WebServiceInterface service = null;

    ActivitySupport AS;


    // Always throws, so instances come only from build, which returns null instead of throwing.
    public CoreSupport() throws Exception
    {
        throw new Exception("");
    }


    private CoreSupport(XKey xKey, String logTag) throws Exception
    {
        if (!XKey.IsValid(xKey)) throw new Exception("");
        this.xKey = xKey;
        // A null tag keeps "XOOM", so LOG with tag "net" writes under "XOOM-net".
        if(logTag != null) this.logTag = logTag;
    }

    static CoreSupport build(XKey xKey) { return build(xKey, null); }

    static CoreSupport build(XKey xKey, String logTag)
    {
        try { return new CoreSupport(xKey, logTag); }
        catch (Exception e) { return null; }
    }


    //CoreSupport
    public void OnBackground(Interfaces.iThread thread) { iThread.create(xKey).start(thread); }
    public void LOG(Exception e) { LOG(null ,e); }
    public void LOG(String tag, Exception e) { LOG(tag == null ? logTag : logTag + "-" + tag.trim(), e == null ? null : e.getMessage()); }
    private void LOG(String tag, String message) { Log.wtf(tag, message == null ? "Unknown Error." : message); }


    //<editor-fold desc="//Utility Interface">
    public UtilityInterface.UserInterface util() {

        // A failed creation is logged and null is returned; utility stays null, so the next call
        // tries again.
        if(utility == null)
        {
            try { utility = UtilityInterface.create(xKey, AS); }
            catch (Exception e) { LOG(e); }
        }

        return utility == null ? null : utility.user;
    }
    //</editor-fold>

    //<editor-fold desc="//Service Interface">
    public WebServiceInterface.UserInterface service() {
        if(service == null) {
            try { service = WebServiceInterface.create(xKey); }
            catch(Exception ignored) { }
        }
        // The interface is cached, but user is asked again on each call with the current context
        // from AS.
        return service == null ? null : service.user(AS.getContext());
    }
    //</editor-fold>
}
