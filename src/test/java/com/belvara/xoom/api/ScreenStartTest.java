package com.belvara.xoom.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.core.BindingProbeActivity;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.core.XCore;
import com.belvara.xoom.models.db.Parameters;
import com.belvara.xoom.services.XOOMService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Job 1: a screen starts behind the licence check. */
@Config(application = XOOMApplication.class)
public class ScreenStartTest extends XoomTestBase {

    @Test
    public void mainCopiesTheDatabasesUpdatesXoomDbAndStartsXoomService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BindingProbeActivity screen = BindingProbeActivity.start();

        for (String db : new String[]{"xoom.db", "xfileupload.db", "xfiledownload.db", "xlog.db"})
            assertTrue(db + " copied from assets/database", app.getDatabasePath(db).exists());
        assertNotNull("interfaces built", screen.jsonApi());

        DBInterface.UserInterface xoom = XCore.DB.getUserInterface(app, "xoom.db", XInitialize.xKey);
        Parameters ems = xoom.getData(Parameters.class, "SELECT * FROM Parameters WHERE ID='EMSStatus'");
        assertEquals("0", ems.Value);

        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull("XOOMService started", service);
        assertEquals(XOOMService.class.getName(), service.getComponent().getClassName());
        assertEquals(app.getPackageName(), XConfig.PackageName);
    }

    @Test
    public void anEmsStatusOf15InXoomDbBlocksTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BindingProbeActivity.start();
        DBInterface.UserInterface xoom = XCore.DB.getUserInterface(app, "xoom.db", XInitialize.xKey);
        xoom.execute("UPDATE Parameters SET Value='15' WHERE ID='EMSStatus'");
        xoom.execute("UPDATE Parameters SET Value='Service stopped' WHERE ID='EMSMessageTitle'");
        xoom.execute("UPDATE Parameters SET Value='This version may no longer be used.' WHERE ID='EMSMessageContent'");

        XInitialize.isXoomInitialize = false; // the next start of the app reads the switch
        BindingProbeActivity blocked = BindingProbeActivity.start();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("This version may no longer be used.", Shadows.shadowOf(dialog).getMessage().toString());
        blocked.finish();
        assertFalse("the screen can't be closed", blocked.isFinishing());
    }
}
