/*
 * Performs one HTTP request as an AsyncTask, configured through package-private fields that the
 * builder fills before exec(). exec() either starts the task at once or first builds a signed
 * header, which may need a nested GET for the server time. doInBackground opens the connection,
 * sends the parameters as a query string or body, and reads the reply as text, buffered JSON or a
 * file. Every run ends in doOnPostExecute, which stores the result, closes the dialog and calls
 * the listener on the worker thread. synchronous() reuses the same flow and polls isGetResult.
 */
package com.belvara.xoom.core;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.ServiceStatusCode;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.models.DialogTemplate;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class WebServiceLogic extends AsyncTask<Object, String, String> {
    private XKey xKey;
    private static final String XLN = "";
    private ProgressDialog dialog = null;
    /**
     * Starts true so that closeDialog does nothing unless onPreExecute actually showed a dialog.
     */
    private boolean dialogClosed = true;
    private boolean cancelOnFinish = false;

    /**
     * These volatile flags are written on the worker thread and read by the thread that polls in
     * synchronous().
     */
    private volatile String jsonResult = "";
    private volatile boolean isGetResult = false;
    private boolean isActiveProgressUpdate = false;
    boolean isDownloadProgressListenerActive = false;
    /**
     * True when synchronous() runs on the main thread. startTask then must not post to the main
     * looper, because that thread is asleep in the poll loop and the post would not run until the
     * wait ends.
     */
    private volatile boolean isSynchronousMainThread = false;
    private volatile boolean doOnPostExecuteCalled = false;

    boolean isShowDialog = false;
    int httpType = 2;   //1=HttpGet, 2=HttpPost
    XTypes.Service stype = XTypes.Service.Asynchronous;
    boolean useCredential;
    String username, password, url = "";
    ContentValues parameter = null;
    Interfaces.ServiceResult listener = null;
    Interfaces.ServiceDownloadProgress downloadProgressListener = null;
    DialogTemplate dialogTemplate;
    Context context;
    HashMap<String, String> header = null;
    /**
     * When false, header must be non-null, because doInBackground sends only its entries instead
     * of the defaults.
     */
    boolean useDefaultHeader = true;
    String apiBody = null;
    boolean isGenerateServerTime = false;
    boolean isUseAppTimestamp = false;

    boolean isDownloadFile = false;
    boolean isDownloadJSON = false;
    String downloadFilePath = "";

    WebServiceLogic(XKey xKey) throws Exception {
        if (!XKey.IsValid(xKey))
            throw new Exception(XLN);
        this.xKey = xKey;
    }
    /**
     * Starts the request, then blocks until isGetResult is set and returns jsonResult.
     */
    String synchronous() {
        isSynchronousMainThread = (Thread.currentThread() == Looper.getMainLooper().getThread());
        exec();
        // The loop sleeps 500 ms before each check. a runs from 0 to 601, so there are at most 602
        // sleeps, about 301 seconds, before jsonResult is returned as it stands.
        for (short a = 0; ; a++) {
            sleep(500);
            if (a > 600 || isGetResult)
                break;
        }
        return jsonResult;
    }

    /**
     * Models the metadata-and-response envelope that the server-time listener in exec reads field
     * by field with JSONObject.
     */
    private class SResult {
        public class Information {
            public Integer Code;
            public String Message;
        }

        public Information metadata;
        public Object response;
    }

    /**
     * There are three paths: fetch the server time and then sign, sign with the app timestamp, or
     * start directly with whatever header is set.
     */
    public void exec() {
        if (isGenerateServerTime) {
            try {
                WebServiceLogic service = new WebServiceLogic(xKey);
                service.context = this.context;
                service.httpType = 1;
                service.url = XConfig.URLServerTime;
                // This runs on the nested task's worker thread. An empty reply, or a Code other
                // than OK, falls back to local epoch seconds, so 5000 ms gives "5". A parse
                // failure leaves the timestamp "".
                service.listener = (jsonResult, dialog) -> {
                    String timeStamp = "";
                    if (jsonResult.equals(""))
                        timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
                    else {
                        try {
                            JSONObject jResult = new JSONObject(jsonResult);
                            JSONObject metadata = jResult.getJSONObject("metadata");
                            int code = metadata.getInt("Code");
                            timeStamp = (code == ServiceStatusCode.OK) ? jResult.getString("response") : String.valueOf(System.currentTimeMillis() / 1000L);
                        } catch (Exception ex) {
                            LOG(ex);
                        }
                    }
                    try {
                        this.header = WebServiceSecurity.getHTTPHeader(timeStamp);
                        this.useDefaultHeader = false;
                    } catch (Exception ex) {
                        LOG(ex);
                    }
                    // Goes through startTask because this callback is not on the main thread.
                    startTask();
                };
                service.exec();
            } catch (Exception ex) {
                LOG(ex);
            }
        } else if (isUseAppTimestamp) {
            try {
                this.header = WebServiceSecurity.getHTTPHeader(XConfig.APP_TIMESTAMP);
                this.useDefaultHeader = false;
            } catch (Exception ex) {
                LOG(ex);
            }
            startTask();
        } else {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    private String startTask() {
        // when synchronous() blocks the main thread, or this already runs on it, the task is started here; otherwise it is started on the main thread
        if (isSynchronousMainThread || Looper.myLooper() == Looper.getMainLooper())
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new Handler(Looper.getMainLooper()).post(() -> executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        return "";
    }

    @Override
    protected void onPreExecute() {
        if (isShowDialog) {
            this.dialogClosed = false;
            // Progress is published only when the template asks for it, because onProgressUpdate
            // writes into this dialog.
            this.isActiveProgressUpdate = this.dialogTemplate.getActiveProgressUpdate();
            dialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog);
            if (!dialogTemplate.getTitle().equals(""))
                dialog.setTitle(dialogTemplate.getTitle());
            dialog.setMessage(dialogTemplate.getMessage());
            dialog.setCancelable(dialogTemplate.getCancelable());
            switch (dialogTemplate.getStyle()) {
                case STYLE_HORIZONTAL:
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // The maximum starts at 100 until onProgressUpdate replaces it with the
                    // content length.
                    dialog.setMax(100);
                    break;
                case STYLE_SPINNER:
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    break;
            }
            dialog.show();
            this.cancelOnFinish = this.dialogTemplate.getCancelOnFinish();
        }
    }

    @Override
    protected String doInBackground(Object... a) {
        String data = "";
        try {
            // baseUrl keeps the URL without the query for the APILogging check, because a GET
            // appends its query to url itself.
            String baseUrl = url;
            if (httpType == 1) {
                // A non-empty parameter map wins over apiBody. For example, parameter q = "a b"
                // turns URL U into U?q=a+b.
                String params = "";
                if (parameter != null && parameter.size() > 0)
                    params = getParamString(parameter);
                else if (apiBody != null)
                    params = apiBody;
                if (!params.equals(""))
                    url = url + "?" + params;
            }
            // The connection is wrapped by Firebase Performance Monitoring so that the request is
            // traced.
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(this.url).openConnection());
            // Sets a JVM-wide property, which affects every later HttpURLConnection in the
            // process, not only this one.
            System.setProperty("http.keepAlive", "false");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            switch (httpType) {
                case 1:
                    conn.setRequestMethod("GET");
                    conn.setDoOutput(false);
                    break;
                case 2:
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    break;
            }
            // Sends HTTP Basic auth, for example "u:p" becomes "Basic dTpw".
            if (this.useCredential) {
                String authString = username + ":" + password;
                byte[] authEncBytes = Base64.encode(authString.getBytes(), Base64.NO_WRAP);
                String authStringEnc = new String(authEncBytes);
                conn.setRequestProperty("Authorization", "Basic " + authStringEnc);
            }
            // With the default headers, GET sends JSON Accept and Content-Type. POST sends a form
            // Content-Type when apiBody is null and a JSON one otherwise.
            if (this.useDefaultHeader) {
                switch (httpType) {
                    case 1:
                        conn.setRequestProperty("Accept", "application/json");
                        conn.setRequestProperty("Content-Type", "application/json");
                        break;
                    case 2:
                        conn.setRequestProperty("Content-Type",
                                (apiBody == null)
                                        ? "application/x-www-form-urlencoded"
                                        : "application/json; charset=UTF-8");
                        break;
                }
            } else {
                // Custom headers are applied identically for both methods. A null map throws here,
                // and the outer catch turns that into an empty result.
                switch (httpType) {
                    case 1:
                        for (Map.Entry<String, String> entry : this.header.entrySet())
                            conn.setRequestProperty(entry.getKey(), entry.getValue());
                        break;
                    case 2:
                        for (Map.Entry<String, String> entry : this.header.entrySet())
                            conn.setRequestProperty(entry.getKey(), entry.getValue());
                        break;
                }
            }
            conn.setReadTimeout(60000);
            conn.setConnectTimeout(60000);
            // The body is written only when it is non-empty, so a POST with no parameters and no
            // apiBody sends no body.
            if (httpType == 2) {
                String params = "";
                if (parameter != null && parameter.size() > 0)
                    params = getParamString(parameter);
                else if (apiBody != null)
                    params = apiBody;
                if (!params.equals("")) {
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(params);
                    writer.flush();
                    writer.close();
                    os.close();
                }
            }
            int responseCode = conn.getResponseCode();
            // Only status 200 reads the body. Every other status, including other 2xx codes,
            // leaves data as "".
            if (responseCode == java.net.HttpURLConnection.HTTP_OK) {
                try {
                    InputStream is;
                    if (conn.getContentEncoding() != null && conn.getContentEncoding().equalsIgnoreCase("gzip")) {
                        is = new GZIPInputStream(conn.getInputStream());
                    } else {
                        is = new BufferedInputStream(conn.getInputStream());
                    }
                    // getContentLength returns -1 when the server sends no length.
                    long lengthLong = conn.getContentLength();
                    // The JSON download takes precedence over the file download, which takes
                    // precedence over plain text.
                    data = isDownloadJSON
                            ? getDownloadJSON(is, lengthLong)
                            : (isDownloadFile)
                            ? getFile(is, lengthLong)
                            : getMessage(is);
                } catch (Exception ex) {
                    LOG(ex);
                }
            } else {
                if (XConfig.APILogging.contains(baseUrl))
                    LogI("APILog", url + " || " + responseCode + " - " + conn.getResponseMessage());
            }
            conn.disconnect();
        } catch (Exception ex) {
            LOG(ex);
        }
        // Reached after both success and any exception, so the listener and a waiting
        // synchronous() always get an answer, with "" on failure.
        doOnPostExecute(data);
        return data;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        try {
            // progress[0] is the number of bytes read and progress[1] is the total length. Parse
            // errors are ignored.
            dialog.setProgress(Integer.parseInt(progress[0]));
            dialog.setMax(Integer.parseInt(progress[1]));
        } catch (Exception ex) {

        }
    }

    /**
     * The guard flag makes this run only once per task.
     */
    private void doOnPostExecute(String result) {
        if (doOnPostExecuteCalled)
            return;
        if (result != null) {
            int len = result.length();
            // getMessage ends every line with "\n", so "a\nb\n" is trimmed to "a\nb".
            if (len > 0 && result.substring(len - 1).equals("\n"))
                result = result.substring(0, len - 1);
        } else
            result = "";
        jsonResult = result;
        // The result is stored, the dialog closed and the listener called before isGetResult
        // releases the loop in synchronous().
        closeDialog();
        sendResult();
        doOnPostExecuteCalled = true;
        isGetResult = true;
    }

    /**
     * Reads with the platform default charset and rejoins the lines with "\n", whatever
     * terminators the server used.
     */
    private String getMessage(InputStream streamRetVal) {
        String message = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(streamRetVal));
            StringBuilder responseString = new StringBuilder();
            try {
                boolean isContinue = false;
                // a replacement character means the content is not text, so no message is returned
                boolean isBinary = false;
                while (!isContinue) {
                    String line = reader.readLine();
                    if (line != null) {
                        if (line.contains("\ufffd")) {
                            isBinary = true;
                            isContinue = true;
                        } else
                            responseString.append(line).append("\n");
                    } else
                        isContinue = true;
                }
                if (!isBinary)
                    message = responseString.toString();
            } catch (Exception e) {
                // A read failure marks the result as available, which ends the wait in
                // synchronous() with whatever jsonResult holds at that moment.
                isGetResult = true;
            } finally {
                try {
                    streamRetVal.close();
                } catch (Exception ex) {
                    LOG(ex);
                    isGetResult = true;
                }
            }
        } catch (Exception e) {
            LOG(e);
            isGetResult = true;
        }
        return message;
    }

    /**
     * Buffers the whole body in memory. The percent is bytes read times 100 divided by the total,
     * so 512 of 2048 gives 25.
     */
    private String getDownloadJSON(InputStream stream, long fullLength) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte data[] = new byte[1024];
            int count = 0;
            long sumCount = 0;
            while ((count = stream.read(data)) > -1) {
                sumCount += count;
                outputStream.write(data, 0, count);
                if (isActiveProgressUpdate)
                    publishProgress(new String[]{String.valueOf(sumCount), String.valueOf(fullLength)});
                if (isDownloadProgressListenerActive)
                    downloadProgressListener.run(sumCount, fullLength, (sumCount * 100) / fullLength);
            }
            outputStream.flush();
            // toString decodes the bytes with the platform default charset.
            return outputStream.toString();
        } catch (Exception ex) {
            LOG(ex);
            return "";
        } finally {
            try {
                stream.close();
            } catch (Exception ex) {
                LOG(ex);
            }
        }
    }

    /**
     * Buffers the whole body, then tries it as text first. Text that is not empty, such as an
     * error reply, is returned instead of being saved. Otherwise the bytes are written to
     * downloadFilePath.
     */
    private String getFile(InputStream stream, long fullLength) {
        String result = "";
        InputStream messageStream = null;
        InputStream is = null;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte data[] = new byte[1024];
            int count = 0;
            int sumCount = 0;
            while ((count = stream.read(data)) > -1) {
                sumCount += count;
                os.write(data, 0, count);
                if (isActiveProgressUpdate)
                    publishProgress(new String[]{String.valueOf(sumCount), String.valueOf(fullLength)});
            }
            os.flush();
            // Two copies are made because getMessage consumes and closes messageStream.
            messageStream = new ByteArrayInputStream(os.toByteArray());
            is = new ByteArrayInputStream(os.toByteArray());
        } catch (Exception ex) {
            LOG(ex);
            return "";
        }
        result = getMessage(messageStream);
        if (!result.equals(""))
            return result;
        // With an unknown (-1) or zero length, nothing is written and "" is returned.
        if (fullLength > 0) {
            FileOutputStream fileStream = null;
            try {
                fileStream = new FileOutputStream(this.downloadFilePath);
                int bytesRead = -1;
                byte[] buffer = new byte[4096];
                while ((bytesRead = is.read(buffer)) != -1) {
                    fileStream.write(buffer, 0, bytesRead);
                }
                fileStream.flush();
                result = this.downloadFilePath;
            } catch (Exception ex) {
                LOG(ex);
            } finally {
                if (fileStream != null)
                    try {
                        fileStream.close();
                    } catch (Exception ex) {
                        LOG(ex);
                    }
                try {
                    is.close();
                } catch (Exception ex) {
                    LOG(ex);
                }
            }
        }
        return result;
    }

    /**
     * Synchronized, and it cancels only a dialog that was shown and whose template asks to cancel
     * on finish. Otherwise the listener receives the open dialog.
     */
    synchronized void closeDialog() {
        if (!dialogClosed && cancelOnFinish) {
            dialog.cancel();
            dialogClosed = true;
        }
    }

    /**
     * Runs on the worker thread from doOnPostExecute. The dialog passed is null when none was
     * shown.
     */
    void sendResult() {
        if (listener != null)
            listener.run(jsonResult, dialog);
    }

    private void sleep(int miliSecond) {
        try {
            Thread.sleep(miliSecond);
        } catch (Exception ex) {
            LOG(ex);
        }
    }

    /**
     * A null exception, a null message or an empty message is all logged as "Unknown Error!" under
     * the XLN tag.
     */
    private void LOG(Exception ex) {
        String msg = ex == null ? "" : ex.getMessage();
        msg = msg == null ? "" : msg;
        msg = msg.equals("") ? "Unknown Error!" : msg;
        Log.wtf(XLN, msg);
    }

    private void LogI(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Unboxes metadata.Code and compares it with ServiceStatusCode.OK.
     */
    private boolean isResultValid(SResult result) {
        return (result.metadata.Code == ServiceStatusCode.OK);
    }

    /**
     * URL-encodes each pair as UTF-8 and joins the pairs with "&", so q="a b" and n="1" give
     * q=a+b&n=1. The order follows valueSet() iteration, which need not match insertion order.
     */
    private String getParamString(ContentValues value) {
        StringBuilder res = new StringBuilder();
        Set<Map.Entry<String, Object>> data = value.valueSet();
        boolean isFirstTime = true;
        for (Map.Entry<String, Object> valueSet : data) {
            String key = valueSet.getKey().toString();
            Object datum = valueSet.getValue();
            if (isFirstTime)
                isFirstTime = false;
            else
                res.append("&");
            try {
                res.append(URLEncoder.encode(key, "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(datum.toString(), "UTF-8"));
            } catch (Exception e) {

            }
        }
        return res.toString();
    }
}
