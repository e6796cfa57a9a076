package com.belvara.xoom.core;

import static org.junit.Assert.assertEquals;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.api.ScreenStartTest;
import com.belvara.xoom.api.XOOMApplication;
import com.belvara.xoom.api.XoomTestScreen;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** util().broadcaster(): data sent under a key (as the app's services send "refresh") reaches the screen's listener of that key only. */
@Config(application = XOOMApplication.class)
public class BroadcasterTest extends XoomTestBase {

    @Test
    public void sentDataReachesTheListenerOfItsKey() {
        XoomTestScreen screen = ScreenStartTest.start();
        List<String> heard = new ArrayList<>();
        screen.utilApi().broadcaster().addListener("refresh", (key, live) ->
                heard.add(key + "=" + screen.utilApi().broadcaster().getData(key) + " " + live));

        XoomTestScreen other = ScreenStartTest.start();
        other.utilApi().broadcaster().sendData("other", "x");
        other.utilApi().broadcaster().sendData("refresh", "1");
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("refresh=1 true"), heard);
    }
}
