package com.torrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.api.ApiManager;
import com.drarorio.api.v3.definition.data.BasicResult;
import com.drarorio.testing.SdkServerTestBase;
import com.lorlano.CipherStreamWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Job 23: a diagnostic log, written encrypted for the log server's key, is uploaded and read there. */
public class LogUploadTest extends SdkServerTestBase {

    @Test
    public void anEncryptedLogFileIsUploadedAndOnlyTheServerReadsIt() throws Exception {
        String text = "12:00:01 I Service Starting service";
        File log = File.createTempFile("diag", ".log");
        CipherStreamWriter writer = new CipherStreamWriter();
        try (FileOutputStream out = new FileOutputStream(log)) {
            writer.prepare(out);
            writer.writeChunk(out, text.getBytes(StandardCharsets.UTF_8));
            writer.finish(out);
        }
        assertFalse(new String(Files.readAllBytes(log.toPath()), StandardCharsets.ISO_8859_1).contains("Starting service"));

        installApi(storedUrl(), PASSWORD);
        CompletableFuture<BasicResult> result = new CompletableFuture<>();
        ApiManager.sendRequest(new LogUploadTask(new LogUploadTask.UploadCallback() {
            @Override public void onResult(String filename, BasicResult logResult) { result.complete(logResult); }
            @Override public void onError(String filename, Throwable error) { result.completeExceptionally(error); }
        }, log.getPath(), Collections.emptyMap()));

        assertTrue(result.get(20, TimeUnit.SECONDS).isResult());
        assertEquals(text, server.store().logs.get(log.getPath()));
    }
}
