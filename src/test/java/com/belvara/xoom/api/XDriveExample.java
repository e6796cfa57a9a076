package com.belvara.xoom.api;

import com.belvara.xdrive.XDriveAbstractor;
import com.belvara.xoom.ainterface.XOOMDriveInterface;
import com.belvara.xoom.models.XDriveDetailModel;
import com.belvara.xoom.models.XDriveTrackHeaderModel;
import com.drarorio.sdk.callbacks.FloResultListener;
import com.drarorio.sdk.enums.FloLoggingState;
import com.drarorio.sdk.exceptions.FloException;
import com.drarorio.sdk.interfaces.FloJourneyLoggingApi;
import com.drarorio.sdk.interfaces.FloPolicyDataApi;
import com.drarorio.sdk.interfaces.FloUserApi;
import com.drarorio.testing.SdkHostTestBase;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * The README's example: the SDK driven through the framework's xdrive() against the SDK's stand-in
 * server (started by the base, which also plays Android's part in starting the SDK's service).
 * Run: {@code mvn -B test -Dtest=XDriveExample -Dsurefire.failIfNoSpecifiedTests=false}.
 */
public class XDriveExample extends SdkHostTestBase {

    private int fixes;

    /** The next GPS fix of a drive north at 15 m/s (Android's part, played here). */
    private boolean drive() {
        gpsFix(-6.2 + 0.002 * fixes++, 15f);
        return true;
    }

    @Test
    public void example() throws Exception {
        System.setProperty(XDriveAbstractor.API_KEY_SETTING, API_KEY);
        System.setProperty(XDriveAbstractor.PASSWORD_SETTING, PASSWORD);
        XOOMDriveInterface.UserInterface drive = ((XOOMApplication) app()).xdrive();
        drive.events().onStart(() -> System.out.println("XDRIVE journey started"))
                .onStop(() -> System.out.println("XDRIVE journey stopped"))
                .onError(message -> System.out.println("XDRIVE error " + message));

        drive.reload();
        await(drive::canTrack);
        drive.userId(USER);
        await(FloUserApi::isLoggedIn);
        System.out.println("XDRIVE signed in, session " + drive.userId());

        drive.status(true);
        System.out.println("XDRIVE tracking " + drive.isTracking());
        drive.trackNow(true);
        await(() -> drive() && fixes > 20); // the phone's GPS, as Android would give it
        drive.trackNow(false);
        await(() -> drive.status() == FloLoggingState.STOPPED.ordinal());
        FloJourneyLoggingApi.forceUploads();
        await(() -> !server.store().journeys.isEmpty());
        System.out.println("XDRIVE uploaded " + server.store().journeys.keySet());
        AtomicBoolean listed = new AtomicBoolean();
        FloPolicyDataApi.updateJourneyList(new FloResultListener() {
            @Override public void onSuccess() { listed.set(true); }
            @Override public void onFailure(FloException e) { System.out.println("XDRIVE list failed " + e); listed.set(true); }
        });
        await(listed::get);

        for (XDriveTrackHeaderModel header : drive.trackHeader()) {
            System.out.println("XDRIVE journey " + header.id + ": " + header.durationMinute + " min, " + header.distanceKm + " km");
        }
        if (!drive.trackHeader().isEmpty()) {
            AtomicReference<XDriveDetailModel> detail = new AtomicReference<>();
            AtomicBoolean failed = new AtomicBoolean();
            drive.events().onError(message -> failed.set(true));
            drive.trackDetail(drive.trackHeader().get(0).id, detail::set);
            await(() -> detail.get() != null || failed.get());
            if (detail.get() != null) {
                System.out.println("XDRIVE route of " + detail.get().locations.size() + " points, "
                        + detail.get().brakes.size() + " brakings, " + detail.get().accels.size() + " accelerations");
            }
        }
        drive.status(false);
    }
}
