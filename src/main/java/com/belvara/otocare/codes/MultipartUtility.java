/*
 * Builds a multipart/form-data POST over an HttpURLConnection and writes each part straight to the
 * connection's output stream as soon as it is added. The constructor opens the connection and its
 * output stream. After that the caller adds fields and files in the order they should appear, then
 * calls finish once. finish writes the last boundary, closes the stream and reads the reply.
 * Caller headers are copied onto the request, except Content-Type, which has to keep the generated
 * boundary.
 */
package com.belvara.otocare.codes;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MultipartUtility {
    /**
     * Built from the current time in milliseconds when the constructor runs. The same string is
     * announced in the Content-Type header and written before every part, so the two must stay
     * identical.
     */
    private final String boundary;
    private final String crlf = "\r\n";
    private final String crl = "\n";
    private final HttpURLConnection connection;
    private static final String CHARSET = "UTF-8";
    /**
     * Stays open between calls: addFormField and addFilePart write into it, and finish closes it.
     */
    DataOutputStream request;
    private final long start = System.currentTimeMillis();
    private final URL url;
    private final HashMap<String, String> headers;

    public MultipartUtility(String requestURL, HashMap<String, String> headers) throws IOException {
        url = new URL(requestURL);
        this.headers=headers;
        boundary = "------WebKitFormBoundary" + System.currentTimeMillis();
        connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("Connection","Keep-Alive");

        for (Map.Entry<String, String> header : this.headers.entrySet()) {
            // The match ignores case, so a caller header named content-type in any casing cannot
            // replace the multipart type and its boundary.
            if(!header.getKey().equalsIgnoreCase("Content-Type"))
                connection.setRequestProperty(header.getKey(), header.getValue());
        }

        // Opening the output stream commits the request headers, so every header has to be set
        // above this line.
        request = new DataOutputStream(connection.getOutputStream());

    }

    public void addFormField(String name, String value) throws IOException {
        request.writeBytes(boundary + crl);
        request.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + crlf);
        request.writeBytes(value);
        request.flush();
    }


    /**
     * The part is labelled image/jpeg whatever file is passed, and only the last path segment from
     * File.getName is sent as the file name.
     */
    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        request.writeBytes(boundary + crl);
        request.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\";filename=\"" + fileName + "\"" + crl);
        request.writeBytes("Content-Type: image/jpeg");
        request.writeBytes(crlf);
        request.writeBytes(crlf);


        // The buffer is as long as the whole file. Each read's byte count decides how much of it
        // is copied into the in-memory stream, and the collected bytes then go out in one write.
        byte[] buf = new byte[(int) uploadFile.length()];
        InputStream is = new FileInputStream(uploadFile);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int readNum;
        while ((readNum = is.read(buf)) != -1) {
            bos.write(buf, 0, readNum);
        }

        byte[] outputByteArray = bos.toByteArray();

        request.write(outputByteArray);
        request.flush();
    }

    /**
     * Must be the last call on this object. Closing the stream sends the request, and
     * getResponseCode then blocks until the server answers.
     */
    public String finish() throws IOException {
        request.writeBytes(boundary);
        request.flush();
        request.close();

        int status = connection.getResponseCode();
        // Only status 200 counts as success. Any other code, other 2xx codes included, ends in an
        // IOException that carries the code.
        if (status == HttpURLConnection.HTTP_OK) {
            InputStream responseStream = new
                    BufferedInputStream(connection.getInputStream());

            BufferedReader responseStreamReader =
                    new BufferedReader(new InputStreamReader(responseStream));

            String line = "";
            StringBuilder stringBuilder = new StringBuilder();

            // readLine strips line endings, so each line gets a newline appended. An empty body
            // gives an empty string, and a non-empty one always ends in a newline.
            while ((line = responseStreamReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            responseStreamReader.close();

            String response = stringBuilder.toString();
            connection.disconnect();
            return response;
        } else {
            throw new IOException("Server returned non-OK status: " + status);
        }
    }
}
