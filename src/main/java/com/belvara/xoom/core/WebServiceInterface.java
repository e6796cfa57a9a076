/*
 * Builds and runs one web-service request through a fluent builder. Each UserInterface owns a
 * single WebServiceLogic task, and every setter writes one of that task's fields. execute() then
 * runs the task either asynchronously, returning "" and delivering the result to the listener, or
 * synchronously, blocking until a result or a timeout. Because an AsyncTask runs only once, use
 * one UserInterface per request. The download-queue calls go to a WebServiceILogic that is created
 * lazily and shared by every UserInterface built from the same instance.
 */
package com.belvara.xoom.core;

import android.content.ContentValues;
import android.content.Context;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.models.DialogTemplate;

import java.io.File;
import java.util.HashMap;

public class WebServiceInterface {
    private XKey xKey;

    private WebServiceInterface(XKey xKey) throws Exception {
        if (!XKey.IsValid(xKey))
            throw new Exception(XLN);
        this.xKey = xKey;
    }

    /**
     * Returns null instead of throwing when the key fails XKey.IsValid, so callers must null-check
     * the result.
     */
    public static WebServiceInterface create(XKey xKey) {
        WebServiceInterface result;
        try {
            result = new WebServiceInterface(xKey);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Builds a new JsonInterface for each call; only setComplexParameter(Object) uses it.
     */
    private JsonInterface.UserInterface json() throws Exception {
        return JsonInterface.create(xKey).user;
    }

    private static final String XLN = "";
    private WebServiceILogic iLogic = null;
    /**
     * The instance is created on first use. If its constructor throws, the field stays null, the
     * next call tries again, and callers receive null.
     */
    private WebServiceILogic iLogic() {
        if (iLogic==null)
            try {
                iLogic = new WebServiceILogic(xKey);
            } catch (Exception e) {
            }
        return iLogic;
    }
    public UserInterface user(Context context) {
        return new UserInterface(xKey, context);
    }
    public class UserInterface {
        /**
         * If WebServiceLogic rejects the key, the exception is swallowed and logic stays null for
         * every later setter.
         */
        private UserInterface(XKey xKey, Context context) {
            try {
                logic = new WebServiceLogic(xKey);
                logic.context = context;
            } catch (Exception e) {
            }
        }
        /**
         * The path is used by getFile only when the response body does not decode as text.
         */
        public UserInterface isDownloadFile(String path) {
            logic.isDownloadFile = true;
            logic.downloadFilePath = path;
            return this;
        }
        /**
         * The listener is fed only on the isDownloadJSON path, where it receives the bytes read,
         * the content length and the percent done.
         */
        public UserInterface setDownloadProgressListener(Interfaces.ServiceDownloadProgress downloadProgress) {
            logic.downloadProgressListener = downloadProgress;
            logic.isDownloadProgressListenerActive = true;
            return this;
        }
        public UserInterface isDownloadJSON() {
            logic.isDownloadJSON = true;
            return this;
        }
        public UserInterface setType(XTypes.Service stype) {
            logic.stype = stype;
            return this;
        }
        /**
         * GET maps to 1 and POST to 2, and POST is the default. A null value throws in the switch,
         * which is swallowed, leaving the type unchanged.
         */
        public UserInterface setHttp(XTypes.HTTP http) {
            try {
                switch (http) {
                    case GET:
                        logic.httpType = 1;
                        break;
                    case POST:
                        logic.httpType = 2;
                        break;
                }
            } catch (Exception ex) {

            }
            return this;
        }
        /**
         * The dialog is shown in onPreExecute. It is closed automatically only when the template
         * asks to cancel on finish.
         */
        public UserInterface setDialog(DialogTemplate dlg) {
            try {
                logic.dialogTemplate = dlg;
                logic.isShowDialog = true;
            } catch (Exception ex) {

            }
            return this;
        }
        public UserInterface setCredential(String username, String password) {
            try {
                logic.username = username;
                logic.password = password;
                logic.useCredential = true;
            } catch (Exception ex) {

            }
            return this;
        }
        public UserInterface setURL(String urlToPost) {
            try {
                logic.url = urlToPost;
            } catch (Exception ex) {

            }
            return this;
        }
        /**
         * Each row holds a key at [0] and a value at [1], and a later duplicate key overwrites an
         * earlier one. The result replaces any earlier parameters. A non-empty parameter set takes
         * precedence over the complex body.
         */
        public UserInterface setParameter(String[][] parameters) {
            try {
                ContentValues param = new ContentValues();
                for (int p = 0; p < parameters.length; p++) {
                    String key = parameters[p][0];
                    String value = parameters[p][1];
                    param.put(key, value);
                }
                logic.parameter = param;
            } catch (Exception ex) {

            }
            return this;
        }
        /**
         * Arguments alternate key and value, so "a","1","b","2" gives a=1 and b=2. With an odd
         * count the last read runs past the end and throws; the exception is swallowed and
         * logic.parameter is not replaced.
         */
        public UserInterface setParameter(String... params) {
            try {
                String key = "", value = "";
                int counter = params.length;
                ContentValues param = new ContentValues();
                for (int i = 0; i < counter; i++) {
                    key = params[i];
                    value = params[++i];
                    param.put(key, value);
                }
                logic.parameter = param;
            } catch (Exception ex) {

            }
            return this;
        }
        /**
         * The string is sent raw: as the POST body, or after "?" for GET, when no parameters are
         * set.
         */
        public UserInterface setComplexParameter(String parameterJSON) {
            logic.apiBody = parameterJSON;
            return this;
        }
        public UserInterface setComplexParameter(Object object) {
            try {
                logic.apiBody = json().serialize(object);
            } catch (Exception ex) {

            }
            return this;
        }
        public UserInterface setListener(Interfaces.ServiceResult listener) {
            try {
                logic.listener = listener;
            } catch (Exception ex) {

            }
            return this;
        }
        /**
         * Replaces the default Accept and Content-Type headers entirely with the given map.
         */
        public UserInterface setHeader(HashMap<String, String> header) {
            try {
                logic.header = header;
                logic.useDefaultHeader = false;
            } catch (Exception ex) {

            }
            return this;
        }
        public UserInterface setSecureHeader(String timestamp) {
            try {
                logic.header = WebServiceSecurity.getHTTPHeader(timestamp);
                logic.useDefaultHeader = false;
            } catch (Exception ex) {

            }
            return this;
        }
        /**
         * Defers building the header to exec(). It fetches the server time first when
         * XConfig.APP_TIMESTAMP is null, and otherwise signs with that value. Either flag makes
         * exec() overwrite any header set earlier.
         */
        public UserInterface useSecureHeader() {
            if (XConfig.APP_TIMESTAMP == null)
                logic.isGenerateServerTime = true;
            else
                logic.isUseAppTimestamp = true;
            return this;
        }

        private WebServiceLogic logic;


        /**
         * The synchronous path returns the body, or "" after a failure or the wait runs out. The
         * asynchronous path returns "" immediately.
         */
        public String execute() {
            return logic.stype == XTypes.Service.Asynchronous ? asynchronous() : synchronous();
        }

        private String asynchronous() {
            try {
                logic.exec();
            } catch (Exception ex) {

            }
            return "";
        }

        /**
         * Blocks the caller for up to about 301 seconds; see WebServiceLogic.synchronous.
         */
        private String synchronous() {
            try {
                return logic.synchronous();
            } catch (Exception ex) {
                return "";
            }
        }

        public boolean isOnDownloadQueue(String url) {
            return iLogic().isOnDownloadQueue(url);
        }
        public void download(String url, File fileToSave, Interfaces.Download completion) {
            iLogic().download(url,fileToSave,completion);
        }
    }
}
