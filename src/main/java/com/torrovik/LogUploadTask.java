/*
 * Uploads one log file through the diagnostics API's uploadLogFile call as a BaseTransaction.
 * doExecute reads the whole file into memory and sends it with the token, the file path and the
 * caller's parameters; the success and failure hooks report the outcome to an optional
 * UploadCallback, tagged with the same path.
 */
package com.torrovik;

import com.api.ApiEndpoint;
import com.drarorio.client.DiagnosticsServiceClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.data.BasicResult;
import com.drarorio.api.v3.definition.data.Value;
import com.vallalio.BaseTransaction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

import org.apache.thrift.TException;

public class LogUploadTask extends BaseTransaction<BasicResult> {

    private UploadCallback listener;
    private final String logFilePath;
    private final Map<String, Value> parameters;

    public LogUploadTask(UploadCallback listener, String logFilePath, Map<String, Value> parameters) {
        super(ApiEndpoint.DIAGNOSTICS_API, "uploadLogFile");

        this.listener = listener;

        this.logFilePath = logFilePath;
        this.parameters = parameters;

    }

    @Override
    public BasicResult doExecute(final String token, ThriftServiceClient client) throws TException {
        ByteBuffer data;

        try {
            // A read failure is rethrown as TException, the type doExecute may throw, with only a
            // fixed message.
            data = readFileToBuffer(logFilePath);
        } catch (IOException e) {
            throw new TException("Could not read log data");
        }

        // The client passed in must be a DiagnosticsServiceClient; any other type fails the cast.
        return ((DiagnosticsServiceClient) client).uploadLogFile(
                token,
                logFilePath,
                data,
                parameters);
    }

    @Override
    public void onSuccess(BasicResult logResult) {
        // With a null listener, results and errors go nowhere.
        if (listener != null) {
            listener.onResult(logFilePath, logResult);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        if (listener != null) {
            listener.onError(logFilePath, error);
        }
    }

    private static ByteBuffer readFileToBuffer(final String fileName) throws IOException {
        // The file is copied in reads of up to 65535 bytes into a growing in-memory array, so the
        // whole file must fit in memory; an empty file gives a zero-length buffer.
        byte[] buffer = new byte[65535];
        FileInputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        int bytesReadFromInput;

        try {
            // If opening fails, both streams are still null, the finally skips them, and the
            // exception reaches doExecute.
            inputStream = new FileInputStream(new File(fileName));
            byteArrayOutputStream = new ByteArrayOutputStream(buffer.length);
            while ((bytesReadFromInput = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesReadFromInput);
            }
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return ByteBuffer.wrap(byteArrayOutputStream.toByteArray());
    }

    public interface UploadCallback {
        void onResult(String filename, BasicResult logResult);
        void onError(String filename, Throwable error);
    }

}
