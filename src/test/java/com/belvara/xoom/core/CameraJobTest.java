package com.belvara.xoom.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.CameraConfig;
import com.belvara.xoom.api.XOOMApplication;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The camera job: a screen asks for the camera, whose builder keeps the location and its address for the photos. */
@Config(application = XOOMApplication.class, shadows = CameraJobTest.ShadowNetworkGeocoder.class)
public class CameraJobTest extends XoomTestBase {

    /** The geocoder's lookup, which asks the network on a device: it names the street and notes the thread it ran on. */
    @Implements(Geocoder.class)
    public static class ShadowNetworkGeocoder {
        static volatile Thread lookedUpOn;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            lookedUpOn = Thread.currentThread();
            Address street = new Address(Locale.getDefault());
            street.setAddressLine(0, "Jl. Jend. Sudirman, Jakarta " + latitude + "," + longitude);
            return Collections.singletonList(street);
        }
    }

    @Test
    public void addressOfEachLocationFixIsLookedUpOffTheMainThreadWhileTheCameraIsOpen() throws Exception {
        BindingProbeActivity host = BindingProbeActivity.start();
        CameraBuilder[] camera = {null};
        host.camera(builder -> camera[0] = builder);
        assertNotNull(camera[0]);
        here(-6.2088, 106.8456);
        await(() -> "Jl. Jend. Sudirman, Jakarta -6.2088,106.8456".equals(CameraConfig.LocationAddress));
        assertNotSame(Looper.getMainLooper().getThread(), ShadowNetworkGeocoder.lookedUpOn);
    }
}
