/*
 * Builds menu items, reads them back and sets badges on them through one lazily created
 * MenuItemLogic. It also starts the phone-state permission request only once, with the progress
 * kept in static fields on XOOMLog. Construction rejects an invalid key before anything is
 * created.
 */
package com.belvara.xoom.core;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belvara.xoom.XPTypes;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.core.menuitem.MenuItemLogic;
import com.belvara.xoom.dexter.XDexter;
import com.belvara.xoom.support.ActivitySupport;

import java.util.List;

@SuppressWarnings({"unchecked", "unused"})
public class UILogicExtra {
    ActivitySupport AS;
    // generateMenuItem, getMenuItems and setMenuItemBadge share this instance, so the items that
    // are read back are the ones generated.
    private MenuItemLogic _mil = null;

    UILogicExtra(XKey key) throws Exception {
        if (!XKey.IsValid(key)) {
            throw null;
        }
        AS = ActivitySupport.create(key);
    }

    void generateMenuItem(View view,Menu menu)
    {
        mil().generate(view,menu);
    }

    List<MenuItem> getMenuItems()
    {
        return mil().menuItems;
    }

    void setMenuItemBadge(MenuItem menuItem,int badgeCount)
    {
        mil().setBadge(AS.getContext(),menuItem,badgeCount);
    }

    // request state: 2 = not yet requested, 1 = request running, 0 = finished
    void performXLogPermission()
    {
        // The state moves to 1 before the request starts, so a call made while a request is
        // running does not start a second one.
        if (XOOMLog.requestPermissionState == 2)
        {
            XOOMLog.requestPermissionState = 1;
            XDexter.RequestPermission.run(AS, XPTypes.Permission.PhoneState, XPTypes.RequestPermission.RP8, (granted) -> {
                // The state becomes 0 whether or not the permission was granted, so it is never
                // asked for again. The reload action runs only if the permission was granted and
                // an action is registered.
                XOOMLog.requestPermissionState = 0;
                if (granted && XOOMLog.reloadHeaderAction != null)
                    XOOMLog.reloadHeaderAction.run();
            });
        }
    }

    // Created on first use, which keeps constructing this class cheap when menus are never
    // touched.
    private MenuItemLogic mil()
    {
        if (_mil == null)
            _mil = new MenuItemLogic();
        return _mil;
    }
}
