package com.belvara.xoom.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

    /**
     * A journey of one part uploaded to the stand-in through its upload API, as the SDK of another
     * phone of this driver does: lines "time,lat,lon,speed" (ms, degrees, km/h).
     */
    private void uploaded(String journeyId, double[][] points) throws Exception {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < points.length; i++) {
            lines.append(START + i * 60_000L).append(',').append(points[i][0]).append(',').append(points[i][1])
                    .append(',').append(points[i][2]).append('\n');
        }
        byte[] data = lines.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        String md5 = new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(data)).toString(16);
        com.galnetor.UploadJourneyPartCall call = new com.galnetor.UploadJourneyPartCall(
                new com.drarorio.api.v3.definition.data.JourneyPartUploadRequest().setJourneyClientId(journeyId)
                        .setJourneyPartClientId(journeyId).setPartNumber(1).setLastPart(true).setData(data)
                        .setCrc(md5).setFileSize(data.length).setStartTime(START)
                        .setEndTime(START + (points.length - 1) * 60_000L));
        call.execute(server.store().authenticate(API_KEY, USER, PASSWORD),
                com.quanerio.ApiClientFactory.createClients(call.getScopes(), storedUrl()));
    }

    private static final long START = 1_700_000_000_000L;

    /** Job 2: the stand-in's journeys as header models, and one journey's route with its braking and acceleration. */
    @Test
    public void trackHeaderListsTheJourneysAndTrackDetailGivesOneRoute() throws Exception {
        server.store().journeys.clear();
        uploaded("journey-1", new double[][] {{-6.20, 106.80, 40}, {-6.21, 106.80, 70}, {-6.22, 106.80, 75},
                {-6.23, 106.80, 50}, {-6.24, 106.80, 55}});
        drive.reload();
        await(drive::canTrack);
        drive.userId(USER);
        await(FloUserApi::isLoggedIn);
        AtomicBoolean synced = new AtomicBoolean();
        FloPolicyDataApi.updateJourneyList(new com.drarorio.sdk.callbacks.FloResultListener() {
            @Override public void onSuccess() { synced.set(true); }
            @Override public void onFailure(com.drarorio.sdk.exceptions.FloException e) { told.add(e.toString()); }
        });
        await(synced::get);

        List<XDriveTrackHeaderModel> headers = drive.trackHeader();
        // (a trip that the SDK of an earlier test uploads late may be listed too)
        XDriveTrackHeaderModel header = headers.stream().filter(h -> h.id.equals("journey-1")).findFirst().get();
        assertEquals(4, header.durationMinute);
        assertEquals(4.4, header.distanceKm, 0.1);
        assertEquals(-6.22, header.centerLocation.latitude, 1e-6);

        AtomicReference<XDriveDetailModel> detail = new AtomicReference<>();
        drive.trackDetail(header.id, detail::set);
        await(() -> detail.get() != null);
        assertEquals(5, detail.get().locations.size());
        assertEquals(1, detail.get().brakes.size());
        assertEquals(new com.google.android.gms.maps.model.LatLng(-6.23, 106.80), detail.get().brakes.get(0).locations.get(0));
        assertEquals(1, detail.get().accels.size());

        detail.set(null);
        drive.trackDetail("no-such-journey", detail::set);
        await(() -> told.contains("Unknown Error"));
        assertNull(detail.get());
    }
}
