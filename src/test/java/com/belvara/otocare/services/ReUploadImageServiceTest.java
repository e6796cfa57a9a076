package com.belvara.otocare.services;

import android.app.Application;

import com.belvara.testing.XoomTestBase;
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

/** J59: a photo whose silent upload was not queued is queued again and reaches the file-transfer API. */
public class ReUploadImageServiceTest extends XoomTestBase {

    @Test
    public void retriesAPhotoThatWasNotQueued() throws Exception {
        FileTransferServer.Files files = FileTransferRoutes.FILES;   // on the app's stand-in server
        Application app = RuntimeEnvironment.getApplication();
        DBInterface.UserInterface db = appDb();
        byte[] photo = "stnk front".getBytes();
        File file = new File(app.getFilesDir(), "stnk-1.jpg");
        Files.write(file.toPath(), photo);
        db.execute("INSERT INTO Photo (Id, Path, SendDate, IsQueued, AdditionalInfo) VALUES ('stnk-1.jpg', '"
                + file.getAbsolutePath() + "', '2024-01-02 09:00:00.000', 0, '{\"Type\":\"STNK\",\"Key\":\"VehicleID\",\"Value\":\"V-1\"}')");

        // Its pass runs on the thread that starts it and then waits ten minutes for the next one.
        ReUploadImageService service = Robolectric.buildService(ReUploadImageService.class).create().get();
        Thread retry = new Thread(() -> {
            android.os.Looper.prepare();
            service.onStartCommand(null, 0, 1);
        });
        retry.setDaemon(true);
        retry.start();
        await(() -> count(db, "SELECT COUNT(*) FROM Photo WHERE IsQueued=1") == 1);

        FileTransferServer.StoredFile uploaded = uploaded(files, "stnk-1.jpg");
        assertArrayEquals(photo, uploaded.bytes());
        assertEquals("{\"Type\":\"STNK\",\"Key\":\"VehicleID\",\"Value\":\"V-1\"}", uploaded.additionalInfo);
        await(() -> count(db, "SELECT COUNT(*) FROM Photo") == 0);
    }
}
