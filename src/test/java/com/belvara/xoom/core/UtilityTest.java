package com.belvara.xoom.core;

import static org.junit.Assert.assertEquals;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.api.XOOMApplication;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * util(): startActivity hands its key/value pairs on as extras; broadcaster() data sent under a key
 * (as the app's services send "refresh") reaches the screen's listener of that key only.
 */
@Config(application = XOOMApplication.class)
public class UtilityTest extends XoomTestBase {

    @Test
    public void sentDataReachesTheListenerOfItsKey() {
        BindingProbeActivity screen = BindingProbeActivity.start();
        List<String> heard = new ArrayList<>();
        screen.utilApi().broadcaster().addListener("refresh", (key, live) ->
                heard.add(key + "=" + screen.utilApi().broadcaster().getData(key) + " " + live));

        BindingProbeActivity other = BindingProbeActivity.start();
        other.utilApi().broadcaster().sendData("other", "x");
        other.utilApi().broadcaster().sendData("refresh", "1");
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("refresh=1 true"), heard);
    }

    @Test
    public void startActivityPassesItsPairsAsExtras() {
        BindingProbeActivity screen = BindingProbeActivity.start();
        screen.utilApi().startActivity(BindingProbeActivity.class, "emergency_done", "1", "emergency_request_id", "R-9");
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(BindingProbeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("emergency_done"));
        assertEquals("R-9", next.getStringExtra("emergency_request_id"));
    }
}
