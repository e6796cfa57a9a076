package com.belvara.otocare.codes;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This utility class provides an abstraction layer for sending multipart HTTP
 * POST requests to a web server.
 */
public class MultipartUploadUtility {

    /**
     * Creates a new multipart request.
     *
     * @param requestURL URL of the request
     * @param headers    headers to send with the request
     * @throws IOException if any error
     */
    public MultipartUploadUtility(String requestURL, HashMap<String, String> headers) throws IOException {

        url = new URL(requestURL);
        connection = (HttpURLConnection) url.openConnection();
        httpClient = new DefaultHttpClient();
        postRequest = new HttpPost(requestURL);
        multipartEntity = MultipartEntityBuilder.create();

        this.headers = headers;
    }

    private final URL url;
    private final HttpClient httpClient;
    private final HttpURLConnection connection;
    private final HttpPost postRequest;
    private final MultipartEntityBuilder multipartEntity;

    private final HashMap<String,String> headers;

    /**
     * Adds a form field to the request
     *
     * @param name  field name
     * @param value field value
     */
    public void addFormField(String name, @Nonnull String value) throws IOException {
        multipartEntity.addPart(name, new StringBody (value, ContentType.APPLICATION_FORM_URLENCODED));
    }

    /**
     * Adds a upload file section to the request
     *
     * @param fieldName  name attribute in <input type="file" name="..." />
     * @param uploadFile a File to be uploaded
     * @throws IOException if problems
     */
    public void addFilePart(String fieldName, File uploadFile)
            throws IOException {


        multipartEntity.addBinaryBody(fieldName, uploadFile, ContentType.create("image/jpeg"), uploadFile.getName());

    }

    /**
     * Completes the request and receives response from the server.
     *
     * @return the response body if the server returned status OK,
     * otherwise an empty string.
     * @throws IOException if any error
     */
    public String finish() throws IOException {
        StringBuilder response = new StringBuilder();

        postRequest.setEntity(multipartEntity.build());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if(!key.equalsIgnoreCase("Content-Type")) {
                postRequest.addHeader(key, value);
            }
        }


        postRequest.addHeader("Connection", "Keep-Alive");

        HttpResponse httpResponse = null;
        httpResponse = httpClient.execute(postRequest);


        if(httpResponse.getStatusLine().getStatusCode() == 200) {
            HttpEntity entity = httpResponse.getEntity();

            BufferedReader reader = new BufferedReader(new
                    InputStreamReader(entity.getContent(), StandardCharsets.UTF_8));

            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                response.append(line);
            }
        }

        return  response.toString();
    }
}
