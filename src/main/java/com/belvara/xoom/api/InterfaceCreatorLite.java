/*
 * Validates a key, keeps a plain Android Context and lazily builds only the notification
 * component. notif() and xnotif() share one tri-state flag (-1 untried, 0 built, 1 the factory
 * returned null), so the factory runs at most once and both views come from the same instance, or
 * both are null.
 */
package com.belvara.xoom.api;

import android.content.Context;

import com.belvara.xoom.core.NotificationInterface;

class InterfaceCreatorLite {

    private NotificationInterface _iNotif = null;
    private int isINotifNull = -1;
    private XKey xKey = null;
    private Context context=null;

    private InterfaceCreatorLite(Context _context,XKey _xKey) throws Exception {
        if(!XKey.IsValid(_xKey))throw new Exception("");
        context=_context;
        xKey=_xKey;
    }

    /**
     * Returns null instead of throwing when the key is invalid. The Context itself is not checked.
     */
    static InterfaceCreatorLite create(Context _context, XKey _xKey){
        try {
            return new InterfaceCreatorLite(_context,_xKey);
        }
        catch (Exception ignored) {
            return null;
        }
    }

    private void _notif(){
        _iNotif=NotificationInterface.create(xKey);
        isINotifNull= (_iNotif==null?1:0);
        if(isINotifNull==0){
            _iNotif.setContext(context);
        }
    }
    NotificationInterface.UserInterface notif(){
        if(isINotifNull==-1)_notif();
        return isINotifNull==1?null:_iNotif.user;
    }

    NotificationInterface.XOOMInterface xnotif(){
        if(isINotifNull==-1)_notif();
        return isINotifNull==1?null:_iNotif.xoom;
    }
}
