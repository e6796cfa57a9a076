package com.belvara.otocare.services;

import android.app.Application;
import android.content.Intent;

import com.belvara.otocare.activities.MainScreenTestBase;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.app.FileTransferRoutes;
import stubs.xoom.FileTransferServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The main screen starts the re-upload beside the sync; the photos whose silent upload was
 * not queued are queued again and reach the file-transfer API. A row never sent (no send date) waits.
 */
public class ReUploadImageServiceTest extends MainScreenTestBase {

    @Test
    public void mainScreenStartsTheRetryOfPhotosThatWereNotQueued() throws Exception {
        FileTransferServer.Files files = FileTransferRoutes.FILES;   // on the app's stand-in server
        Application app = RuntimeEnvironment.getApplication();
        DBInterface.UserInterface db = storeAccount();
        byte[] stnk = "stnk front".getBytes(), sim = "sim back".getBytes();
        photo(db, new File(app.getFilesDir(), "stnk-1.jpg"), stnk, "'2024-01-02 09:00:00.000'", "{\"Type\":\"STNK\",\"Key\":\"VehicleID\",\"Value\":\"V-1\"}");
        photo(db, new File(app.getFilesDir(), "sim-1.jpg"), sim, "'2024-01-02 09:05:00.000'", "{\"Type\":\"SIM\",\"Key\":\"SimInformationID\",\"Value\":\"S-1\"}");
        photo(db, new File(app.getFilesDir(), "draft.jpg"), sim, "' '", "{}");

        startMain();
        Intent[] started = new Intent[1];
        await(() -> {
            for (Intent i : startedServices())
                if (i.getComponent() != null && ReUploadImageService.class.getName().equals(i.getComponent().getClassName())) started[0] = i;
            return started[0] != null;
        });

        // Android runs its start; its pass runs on the thread that starts it, then waits ten minutes.
        ReUploadImageService service = Robolectric.buildService(ReUploadImageService.class, started[0]).create().get();
        Thread retry = new Thread(() -> {
            android.os.Looper.prepare();
            service.onStartCommand(started[0], 0, 1);
        });
        retry.setDaemon(true);
        retry.start();
        await(() -> count(db, "SELECT COUNT(*) FROM Photo WHERE IsQueued=1") == 2);

        assertArrayEquals(stnk, uploaded(files, "stnk-1.jpg", "sim-1.jpg").bytes());
        FileTransferServer.StoredFile second = files.file("sim-1.jpg");
        assertArrayEquals(sim, second.bytes());
        assertEquals("{\"Type\":\"SIM\",\"Key\":\"SimInformationID\",\"Value\":\"S-1\"}", second.additionalInfo);
        await(() -> count(db, "SELECT COUNT(*) FROM Photo") == 1);
        assertEquals(0, count(db, "SELECT COUNT(*) FROM Photo WHERE Id='draft.jpg' AND IsQueued=1"));
    }

    private static void photo(DBInterface.UserInterface db, File file, byte[] bytes, String sendDate, String info) throws Exception {
        Files.write(file.toPath(), bytes);
        db.execute("INSERT INTO Photo (Id, Path, SendDate, IsQueued, AdditionalInfo) VALUES ('" + file.getName() + "', '"
                + file.getAbsolutePath() + "', " + sendDate + ", 0, '" + info + "')");
    }
}
