package com.belvara.xoom.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.belvara.xoom.core.BindingProbeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Without the tests' step past the licence check, the start of a screen stops at the check: the
 * key is built but refused, no interface is handed out and no database is copied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XOOMApplication.class)
public class LicenceCheckTest {

    @Test
    public void startStopsAtTheLicenceCheck() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            BindingProbeActivity.start();
            fail("the screen started without a licence");
        } catch (RuntimeException stopped) {
            // MAIN has no interfaces to work with
        }
        assertNotNull("the key was built", XInitialize.xKey);
        assertFalse("and refused", XKey.IsValid(XInitialize.xKey));
        assertNull(com.belvara.xoom.core.JsonInterface.create(XInitialize.xKey));
        assertFalse("nothing copied", app.getDatabasePath("xoom.db").exists());
    }
}
