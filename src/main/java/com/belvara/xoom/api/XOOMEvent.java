/*
 * Abstract base for the app's event receiver. Its constructor gets the application context through
 * XOOMApplication.xaGETListener, so the application must be created first. It then builds the
 * shared XInitialize.xKey from this object, creates the notification creator and calls the MAIN
 * hook. xOnDeviceReboot replays stored notifications before calling the subclass's onDeviceReboot.
 */
package com.belvara.xoom.api;

import android.content.Context;

import com.belvara.xoom.XConfig;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.ainterface.XOOMDriveInterface;
import com.belvara.xoom.core.NotificationInterface;
import com.belvara.xoom.core.XCore;
import com.belvara.xoom.core.gsonhelper.BooleanSerializer;
import com.belvara.xoom.core.gsonhelper.ClassSerializer;
import com.belvara.xoom.models.NotificationModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public abstract class XOOMEvent {
    private Context applicationContext = null;

    public XOOMEvent(){
        // Any exception stops construction quietly: creator stays null and MAIN is not called.
        try{
            XConfig.PackageName = (applicationContext = (Context)XOOMApplication.xaGETListener.run(XPTypes.XAG.Context)).getPackageName();

            XInitialize.xKey = XKey.build(new XInitialize(applicationContext.getResources()).getParameter(this));
            XInitialize.xKey.d = XInitialize.xKey;
            XInitialize.xKey.e = XOOMEvent.class;

            creator = InterfaceCreatorLite.create(applicationContext, XInitialize.xKey);

            MAIN();
        }catch (Exception ex){

        }
    }
    public abstract void onMessageReceived(String data);
    public abstract void onDeviceReboot();

    public NotificationInterface.UserInterface notif(){
        return creator.notif();
    }

    public NotificationInterface.XOOMInterface xnotif(){
        return creator.xnotif();
    }

    protected XOOMDriveInterface.UserInterface xdrive(){
        return new XOOMDriveInterface.UserInterface();
    }

    /**
     * Default Constructor Call This Method
     */
    public void MAIN(){

    }

    /**
     * Field initializers run before the constructor body, so this null does not overwrite the
     * creator set above.
     */
    private InterfaceCreatorLite creator = null;

    void xOnDeviceReboot(){
        runPendingNotification();
        onDeviceReboot();
    }

    private void runPendingNotification(){
        Map<String, NotificationModel> pendingNotis = new HashMap<>();

        // Each entry in the XNSP preferences is read back as JSON text and turned into a
        // NotificationModel.
        for(Map.Entry<String, ?> entry: applicationContext.getSharedPreferences("XNSP", Context.MODE_PRIVATE).getAll().entrySet()){
            pendingNotis.put(entry.getKey(), json().fromJson(entry.getValue().toString(), NotificationModel.class));
        }

        for(Map.Entry<String, NotificationModel> notis: pendingNotis.entrySet()){
            // For each pending model, a new notification is created and loaded with that model
            // through a reflective "load" call.
            xnotif().createFromSharedPreferences(notification -> XCore.Utils.invokeMethod(notification, "load", notis.getValue()));
        }

    }

    /**
     * Builds a new Gson on each call. It writes nulls, uses a millisecond date format and has
     * custom Boolean and Class adapters.
     */
    private Gson json(){
        return new GsonBuilder()
                .serializeNulls()
                .setDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                .registerTypeAdapter(Boolean.class, new BooleanSerializer())
                .registerTypeAdapter(Class.class, new ClassSerializer())
                .create();
    }
}
