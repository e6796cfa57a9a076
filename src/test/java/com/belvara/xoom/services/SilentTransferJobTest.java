package com.belvara.xoom.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.api.XOOMApplication;
import com.belvara.xoom.core.BindingProbeActivity;
import com.belvara.xoom.receivers.XFileSilentUploadDownloadAON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import stubs.xoom.FileTransferServer;

/**
 * Job 6: a file goes up through XFileSilentUploadService to the file-transfer stand-in in parts,
 * and comes back through XFileSilentDownloadService; the alarm tick restarts both services.
 */
@Config(application = XOOMApplication.class)
public class SilentTransferJobTest extends XoomTestBase {

    private FileTransferServer server;
    private ServiceController<?> running;

    @Before
    public void pointAtTheStandIn() throws Exception {
        server = FileTransferServer.shared();
        XConfig.URLXOOMFileTransferAPI = server.url();
    }

    @After
    public void stopService() {
        if (running != null) running.destroy();
    }

    @Test
    public void uploadInPartsThenDownloadTheSameFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BindingProbeActivity screen = BindingProbeActivity.start();
        byte[] photo = new byte[XConfig.MaxSplitterByte * 2 + 123];
        new Random(7).nextBytes(photo);
        File source = new File(app.getFilesDir(), "claim-photo.jpg");
        Files.write(source.toPath(), photo);

        AtomicReference<String> queued = new AtomicReference<>();
        screen.utilApi().silentUpload(source.getAbsolutePath(), "claim-42", "{\"claim\":42}", queued::set);
        assertTrue("the upload service asked for", startedServices().stream()
                .anyMatch(i -> i.getComponent().getClassName().equals(XFileSilentUploadService.class.getName())));

        FileTransferServer.StoredFile stored = uploaded(server.files, "claim-42");
        assertEquals("claim-42", queued.get());
        assertEquals(3, stored.partCount);
        assertEquals("{\"claim\":42}", stored.additionalInfo);
        assertArrayEquals(photo, stored.bytes());

        File target = new File(app.getFilesDir(), "downloaded.jpg");
        AtomicReference<String> done = new AtomicReference<>();
        screen.utilApi().silentDownload(target.getAbsolutePath(), "claim-42", done::set);
        running = Robolectric.buildService(XFileSilentDownloadService.class).create().startCommand(0, 1);

        await(() -> done.get() != null);
        assertEquals(target.getAbsolutePath(), done.get());
        assertArrayEquals(photo, Files.readAllBytes(target.toPath()));
    }

    /**
     * A queued file's header is stored with its parts: the worker takes any stored header and ends
     * one found without parts as sent, so a file whose parts came later was never uploaded.
     */
    @Test
    public void aQueuedFilesHeaderIsStoredWithItsParts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BindingProbeActivity screen = BindingProbeActivity.start();
        File source = new File(app.getFilesDir(), "two-parts.jpg");
        Files.write(source.toPath(), new byte[XConfig.MaxSplitterByte + 5]);
        SQLiteDatabase queue = SQLiteDatabase.openDatabase(app.getDatabasePath("xfileupload.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        queue.execSQL("CREATE TABLE PartsAtHeader (Parts INTEGER)");
        queue.execSQL("CREATE TRIGGER countParts AFTER INSERT ON FileUploadQueueHeader BEGIN "
                + "INSERT INTO PartsAtHeader SELECT COUNT(*) FROM FileUploadQueueDetail WHERE UserFileID = NEW.UserFileID; END");
        try {
            screen.utilApi().silentUpload(source.getAbsolutePath(), "claim-43", null, id -> { });
            assertEquals(2, uploaded(server.files, "claim-43").partCount);
            assertEquals(2, DatabaseUtils.longForQuery(queue, "SELECT Parts FROM PartsAtHeader", null));
        } finally {
            queue.close();
        }
    }

    @Test
    public void aFileQueuedFirstInLineCallsItsPriorityCallbackOnceItsUploadHasEnded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BindingProbeActivity screen = BindingProbeActivity.start();
        File source = new File(app.getFilesDir(), "urgent.jpg");
        Files.write(source.toPath(), new byte[XConfig.MaxSplitterByte + 5]);

        AtomicReference<String> ended = new AtomicReference<>();
        screen.utilApi().silentUploadPriority(source.getAbsolutePath(), "claim-44", null, id -> { }, ended::set);
        running = Robolectric.buildService(XFileSilentUploadService.class).create().startCommand(0, 1);

        await(() -> ended.get() != null);
        assertEquals("claim-44", ended.get());
        assertTrue(server.files.file("claim-44").isComplete());
    }

    @Test
    public void aFileQueuedFirstInLineThatIsStoredAfterTheWorkerTookAnotherStillCallsItsPriorityCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BindingProbeActivity screen = BindingProbeActivity.start();
        File first = new File(app.getFilesDir(), "first.jpg");
        Files.write(first.toPath(), new byte[10]);
        // The urgent file is a pipe: its registration reads it only once the first file went up.
        File urgent = new File(app.getFilesDir(), "urgent-later.jpg");
        assertEquals(0, new ProcessBuilder("mkfifo", urgent.getAbsolutePath()).start().waitFor());

        AtomicReference<String> ended = new AtomicReference<>();
        screen.utilApi().silentUpload(first.getAbsolutePath(), "claim-45", null, id -> { });
        screen.utilApi().silentUploadPriority(urgent.getAbsolutePath(), "claim-46", null, id -> { }, ended::set);
        running = Robolectric.buildService(XFileSilentUploadService.class).create().startCommand(0, 1);
        await(() -> server.files.file("claim-45") != null && server.files.file("claim-45").isComplete());
        Files.write(urgent.toPath(), new byte[10]);

        await(() -> ended.get() != null);
        assertEquals("claim-46", ended.get());
    }

    @Test
    public void theAlarmTickRestartsBothServices() {
        Application app = RuntimeEnvironment.getApplication();
        new XFileSilentUploadDownloadAON().onReceive(app, new Intent());
        Intent first = Shadows.shadowOf(app).getNextStartedService();
        Intent second = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(first);
        assertNotNull(second);
        assertEquals(XFileSilentUploadService.class.getName(), first.getComponent().getClassName());
        assertEquals(XFileSilentDownloadService.class.getName(), second.getComponent().getClassName());
    }
}
