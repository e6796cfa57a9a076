package com.belvara.xoom.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.belvara.xdrive.XDriveAbstractor;
import com.belvara.xoom.ainterface.XOOMDriveInterface;
import com.belvara.xoom.models.XDriveDetailModel;
import com.belvara.xoom.models.XDriveTrackHeaderModel;
import com.drarorio.sdk.enums.FloLoggingState;
import com.drarorio.sdk.interfaces.FloPolicyDataApi;
import com.drarorio.sdk.interfaces.FloTelematicsApi;
import com.drarorio.sdk.interfaces.FloUserApi;
import com.drarorio.testing.SdkHostTestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;

/**
 * The SDK as the program joins it: the framework's xdrive() (here the Application's) loads
 * com.belvara.xdrive by name, and each of its calls drives the telematics SDK against its stand-in
 * server; the handlers that events() made are told what the SDK reports.
 */
public class XDriveTest extends SdkHostTestBase {

    private XOOMDriveInterface.UserInterface drive;
    private final List<String> told = new ArrayList<>();

    @Before
    public void settings() {
        System.setProperty(XDriveAbstractor.API_KEY_SETTING, API_KEY);
        System.setProperty(XDriveAbstractor.PASSWORD_SETTING, PASSWORD);
        drive = ((XOOMApplication) app()).xdrive();
        drive.events().onStatusChanged(on -> told.add("status " + on)).onNewData(() -> told.add("data"))
                .onStart(() -> told.add("start")).onStop(() -> told.add("stop")).onError(told::add);
    }

    private int fixes;

    /** The phone's GPS gives the next fix of a drive north (Android's part, played here). */
    private boolean driving() {
        android.location.LocationManager locations = app().getSystemService(android.location.LocationManager.class);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.2 + 0.0005 * fixes++);
        fix.setLongitude(106.8);
        fix.setSpeed(15f);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        org.robolectric.Shadows.shadowOf(locations).simulateLocation(fix);
        return true;
    }

    /** Job 1: reload, the user id, tracking on and off, a journey now, canTrack/isTracking, the handler told. */
    @Test
    public void xdriveStartsTheSdkSignsInTracksAndTellsTheHandler() throws Exception {
        assertFalse(drive.canTrack());
        drive.reload();
        await(drive::canTrack);

        drive.userId(USER);
        await(FloUserApi::isLoggedIn);
        assertEquals(FloUserApi.getCurrentUser(), drive.userId());
        assertThrows(RuntimeException.class, () -> drive.userId(USER)); // signed in already

        drive.status(true);
        assertTrue(drive.isTracking());
        assertEquals(account.vehicleId, FloTelematicsApi.getTelematicsContext().getVehicleId());

        drive.trackNow(true);
        await(() -> driving() && told.contains("start") && told.contains("data"));
        assertEquals(FloLoggingState.STARTED.ordinal(), drive.status());
        drive.trackNow(false);
        await(() -> told.contains("stop"));

        drive.status(false);
        assertFalse(drive.isTracking());
        assertThrows(RuntimeException.class, () -> drive.status(false)); // nothing left to stop
        assertTrue(told.indexOf("status true") < told.indexOf("start")); // sign-in told the state then: stopped
        assertTrue(told.contains("data"));
        assertEquals("status false", told.get(told.size() - 1));
    }

    /** Job 2: the journeys kept on the device as header models, and one journey's route and events. */
    @Test
    public void trackHeaderListsTheJourneysAndTrackDetailGivesOneRoute() throws Exception {
        drive.reload();
        await(drive::canTrack);
        drive.userId(USER);
        await(FloUserApi::isLoggedIn);
        drive.status(true);
        drive.trackNow(true);
        await(() -> driving() && told.contains("start") && fixes > 10);
        drive.trackNow(false);
        await(() -> told.contains("stop"));
        AtomicBoolean synced = new AtomicBoolean();
        FloPolicyDataApi.updateJourneyList(new com.drarorio.sdk.callbacks.FloResultListener() {
            @Override public void onSuccess() { synced.set(true); }
            @Override public void onFailure(com.drarorio.sdk.exceptions.FloException e) { told.add(e.toString()); }
        });
        await(synced::get);

        List<XDriveTrackHeaderModel> headers = drive.trackHeader();
        assertEquals(1, headers.size());
        XDriveTrackHeaderModel header = headers.get(0);
        assertTrue(header.durationMinute >= 0 && header.distanceKm >= 0 && header.centerLocation != null);

        AtomicReference<XDriveDetailModel> detail = new AtomicReference<>();
        drive.trackDetail(header.id, detail::set);
        await(() -> detail.get() != null);
        assertFalse(detail.get().locations.isEmpty());

        drive.trackDetail("no-such-journey", detail::set);
        await(() -> told.stream().anyMatch(t -> t.contains("no-such-journey") || t.contains("Unknown")));
    }
}
