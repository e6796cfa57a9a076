/*
 * Stand-in for the framework's file-transfer server (XConfig.URLXOOMFileTransferAPI), which can't
 * be had, below "XOOMFileTransferAPI/" on the app's stand-in server. It registers the files the silent upload
 * announces, keeps the parts it receives (Base64) and serves the stored files back to the silent
 * download, part by part (signed byte values, comma-joined) or whole. Like the framework expects,
 * every answer is a JSON object sent as a JSON string.
 */
package stubs.xoom;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import stubs.app.AppServer;
import stubs.app.FileTransferRoutes;

public class FileTransferServer {

    /** A file announced by the upload: its parts by number, complete once all have arrived. */
    public static final class StoredFile {
        public final String serverId;
        public final String userFileId;
        public final String name;
        public final String extension;
        public final String additionalInfo;
        public final int partCount;
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();

        StoredFile(String serverId, String userFileId, String name, String extension, String additionalInfo, int partCount) {
            this.serverId = serverId;
            this.userFileId = userFileId;
            this.name = name;
            this.extension = extension;
            this.additionalInfo = additionalInfo;
            this.partCount = partCount;
        }

        public synchronized boolean isComplete() {
            return parts.size() >= partCount;
        }

        public synchronized byte[] bytes() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (byte[] part : parts.values()) out.write(part, 0, part.length);
            return out.toByteArray();
        }
    }

    private static final Gson GSON = new Gson();
    private static FileTransferServer shared;

    private final String url;

    private FileTransferServer(String url) {
        this.url = url;
    }

    /**
     * The API on the app's stand-in server (FileTransferRoutes), started on first use; the framework
     * is pointed at it through XConfig.URLXOOMFileTransferAPI.
     */
    public static synchronized FileTransferServer shared() throws Exception {
        if (shared == null) shared = new FileTransferServer(AppServer.shared().url() + Files.ROOT);
        return shared;
    }

    /** The base URL the framework appends its paths to (ends with "/"). */
    public String url() {
        return url;
    }

    /** The files and the answers of this server: those of the app's stand-in server. */
    public final Files files = FileTransferRoutes.FILES;

    /** The stored files and the answers to the framework's calls. */
    public static final class Files {
        /** The path below which the framework's calls arrive. */
        public static final String ROOT = "XOOMFileTransferAPI/";

        private final Map<String, StoredFile> byServerId = new LinkedHashMap<>();
        private final Map<String, StoredFile> byUserFileId = new LinkedHashMap<>();

        public synchronized StoredFile file(String userFileId) {
            return byUserFileId.get(userFileId);
        }

        /**
         * The answer text to a call (the action is the path below ROOT), or null for an unknown
         * action. Like the framework expects, the answer is a JSON object sent as a JSON string.
         */
        public String answer(String action, String body) {
            JsonObject request = body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            Object answer;
            switch (action) {
                case "RegisterFile":
                case "upload/registration":
                    answer = register(request);
                    break;
                case "UploadFilePart":
                case "upload/uploadfile":
                    answer = uploadPart(request);
                    break;
                case "download/getpart":
                    answer = downloadPart(request);
                    break;
                case "download/getdata":
                    answer = downloadData(request);
                    break;
                case "check/internet":
                    // echoes the word the framework sends
                    return GSON.toJson(request.has("XOOM") ? request.get("XOOM").getAsString() : "");
                default:
                    return null;
            }
            return GSON.toJson(GSON.toJson(answer));
        }

        private static Map<String, Object> result(boolean success, int errorCode, String message, Object result) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("isSuccess", success);
            m.put("errorCode", errorCode);
            m.put("errorMessage", message);
            m.put("result", result);
            return m;
        }

        private static String text(JsonObject o, String name) {
            return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
        }

        private synchronized Object register(JsonObject r) {
            String userFileId = text(r, "UserFileID");
            if (userFileId == null || userFileId.isEmpty()) return result(false, 101, "UserFileID is required", null);
            int partCount = r.has("PartCount") ? r.get("PartCount").getAsInt() : 0;
            StoredFile f = new StoredFile(UUID.randomUUID().toString(), userFileId, text(r, "Name"), text(r, "Extension"),
                    text(r, "AdditionalInfo"), partCount);
            byServerId.put(f.serverId, f);
            byUserFileId.put(userFileId, f);
            return result(true, 0, "", f.serverId);
        }

        private synchronized Object uploadPart(JsonObject r) {
            StoredFile f = byServerId.get(text(r, "ID"));
            if (f == null) return result(false, 102, "ID not found", null);
            int part = r.get("PartNumber").getAsInt();
            try {
                synchronized (f) {
                    f.parts.put(part, Base64.getDecoder().decode(text(r, "Data")));
                }
            } catch (IllegalArgumentException e) {
                return result(false, 103, "Data is not Base64", null);
            }
            return result(true, 0, "", part);
        }

        private static String signedBytes(byte[] bytes, int from, int to) {
            StringBuilder sb = new StringBuilder();
            for (int i = from; i < to; i++) {
                if (i > from) sb.append(',');
                sb.append(bytes[i]);
            }
            return sb.toString();
        }

        /** Parts are 1-based: part p holds bytes [(p-1)*length, p*length). 104 = past the end, 105 = unknown file, 106 = not complete yet. */
        private synchronized Object downloadPart(JsonObject r) {
            StoredFile f = byUserFileId.get(text(r, "UserFileID"));
            if (f == null) return result(false, 105, "UserFileID not found", null);
            if (!f.isComplete()) return result(false, 106, "file not complete yet", null);
            byte[] bytes = f.bytes();
            int length = Math.max(1, r.get("PartLength").getAsInt());
            long from = (long) (r.get("PartRequest").getAsInt() - 1) * length;
            if (from >= bytes.length) return result(false, 104, "all parts sent", null);
            return result(true, 0, "", signedBytes(bytes, (int) from, (int) Math.min(bytes.length, from + length)));
        }

        private synchronized Object downloadData(JsonObject r) {
            StoredFile f = byUserFileId.get(text(r, "UserFileID"));
            if (f == null) return result(false, 105, "UserFileID not found", null);
            if (!f.isComplete()) return result(false, 106, "file not complete yet", null);
            byte[] bytes = f.bytes();
            return result(true, 0, "", signedBytes(bytes, 0, bytes.length));
        }
    }
}
