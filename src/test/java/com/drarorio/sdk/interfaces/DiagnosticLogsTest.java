package com.drarorio.sdk.interfaces;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.drarorio.sdk.FloService;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.testing.SdkHostTestBase;
import com.symeria.DiagnosticLogger;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

/** Job 23: the diagnostic logs zipped for the host, and uploaded to the log server by the running SDK. */
public class DiagnosticLogsTest extends SdkHostTestBase {

    @Test
    public void writeLogZipZipsTheLogsAndTheSdkUploadsThem() throws Exception {
        startAndLogIn();
        DiagnosticLogger.info("Trip", "a line for the log server");

        File zip = new File(app().getCacheDir(), "logs.zip");
        FloSdkApi.writeLogZip(app(), zip.getPath());
        try (ZipFile written = new ZipFile(zip)) {
            List<? extends ZipEntry> entries = Collections.list(written.entries());
            assertTrue(entries.stream().anyMatch(e -> e.getName().contains("melvovik_")));
        }
        assertThrows(FloInvalidParameterException.class, () -> FloSdkApi.writeLogZip(app(), ""));

        // The log upload the server asks for (SEND_APP_LOGS), uploads switched on and due.
        FloService.getInstance().getCore().getPreferences().setLogUploadEnabled(true);
        FloService.getInstance().getCore().getPreferences().setLogUploadIgnoreWifi(true);
        FloService.getInstance().getCore().getPreferences().setLogUploadCadenceChanged(0L);
        FloService.getInstance().getCore().getDiagnosticLogManager().applySettings(FloService.getInstance().getCore().getPreferences());
        FloService.getInstance().getCore().startDiagnosticLogManager();
        await(() -> server.store().logs.values().stream().anyMatch(l -> l.contains("a line for the log server")));
        // the server's answer deletes the uploaded archive
        await(() -> !new File(DiagnosticLogger.getZipDirectory(), "upload.zip").exists());
    }
}
