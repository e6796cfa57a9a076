package stubs.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in server routes of the app's start, push and sync (part of the stand-in {@link AppServer},
 * not the real server). Answers come from the server's tables: the seed and what the app sent.
 */
public final class AppRoutes {

    private AppRoutes() {
    }

    public static void register(AppServer s) {
        // Server time for the request signature (AuthenticationHeader).
        s.route("api/sync_time", r -> ok((int) (System.currentTimeMillis() / 1000)));

        // Online-sales (GO Digital) token: a new bearer token, kept; god/ routes accept only a kept
        // one (see bearer).
        s.route("god/get_token", r -> {
            JsonObject token = new JsonObject();
            token.addProperty("token", java.util.UUID.randomUUID().toString());
            s.table("godTokens").add(token);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", true);
            answer.addProperty("message", "OK");
            answer.add("token", token.get("token"));
            answer.addProperty("hours", 1);
            return answer;
        });

        // Push registration: kept per device, one row per UniqueID.
        s.route("api/register_device", r -> {
            JsonObject device = r.json().getAsJsonObject();
            JsonObject kept = upsert(s.table("devices"), "UniqueID", device);
            if (!kept.has("DeviceID")) kept.addProperty("DeviceID", "D" + s.table("devices").size());
            JsonObject answer = new JsonObject();
            answer.add("DeviceID", kept.get("DeviceID"));
            return answer;
        });

        // Forced-update switch: the settings of the asked key, in the shape of a settings row.
        s.route("api/cek_update_apk", r -> {
            JsonArray result = new JsonArray();
            for (JsonElement e : s.table("settings")) {
                JsonObject setting = e.getAsJsonObject();
                if (setting.get("key").getAsString().equals(r.param("key"))) {
                    JsonObject row = setting.deepCopy();
                    row.addProperty("ApplicationID", Integer.parseInt(r.param("applicationID")));
                    result.add(row);
                }
            }
            return result;
        });

        // The store's listing of the app: its published version (VersionChecker).
        s.route("store/version", r -> s.value("storeVersion").getAsString());

        // Settings, all of them (SyncService).
        s.route("api/setting", r -> s.table("settings"));

        // Banners of the application that are active and within their period at currentDate.
        s.route("api/get_banner", r -> {
            String now = iso(r.param("currentDate"));
            JsonArray result = new JsonArray();
            for (JsonElement e : s.table("banners")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("ApplicationID").getAsString().equals(r.param("applicationID"))
                        && b.get("IsActive").getAsInt() == 1
                        && b.get("StartPeriod").getAsString().compareTo(now) <= 0
                        && b.get("EndPeriod").getAsString().compareTo(now) >= 0) {
                    result.add(b);
                }
            }
            return result;
        });

        // Pending ratings of the customer: Flag 1 claims, Flag 2 workshops.
        s.route("api/get_rate", r -> {
            boolean claim = "1".equals(r.param("Flag"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table(claim ? "claimRates" : "workshopRates")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("CustomerID").getAsString().equals(r.param("CustomerID"))) rows.add(row);
            }
            JsonObject result = new JsonObject();
            result.add(claim ? "ClaimRate" : "WorkshopRate", rows);
            JsonObject response = new JsonObject();
            response.addProperty("isSuccess", true);
            response.add("errorMessage", null);
            response.add("result", result);
            JsonObject answer = new JsonObject();
            answer.add("response", response);
            return answer;
        });

        // Inbox messages for everyone or for the asking account, changed after LastModified.
        s.route("api/pull_message", r -> {
            String after = r.param("LastModified");
            JsonArray result = new JsonArray();
            for (JsonElement e : s.table("messages")) {
                JsonObject m = e.getAsJsonObject();
                boolean forMe = !m.has("AccountMobileID") || m.get("AccountMobileID").getAsString().equals(r.param("AccountMobileID"));
                boolean newer = after == null || after.isEmpty()
                        || m.get("LastModified").getAsString().replaceAll("\\D", "").compareTo(after) > 0;
                if (forMe && newer) result.add(m);
            }
            return result;
        });

        // Knowledge articles of the application.
        s.route("api/knowledge", r -> s.table("knowledge"));

        // Master data: every type of the seed, with the server's sync time.
        s.route("api/sync_master", r -> {
            JsonObject response = new JsonObject();
            response.addProperty("LastSyncTimestamp", (int) (System.currentTimeMillis() / 1000));
            response.add("MasterData", s.table("master"));
            return ok(response);
        });

        // Upload of unsynced rows: each section is kept in the table of its name (rows replaced by
        // their first field, the key), and the keys of what was kept are answered.
        s.route("api/sync_data", r -> {
            JsonObject request = r.json().getAsJsonObject();
            JsonObject response = new JsonObject();
            for (Map.Entry<String, JsonElement> section : request.entrySet()) {
                JsonElement value = section.getValue();
                if (value.isJsonArray()) {
                    JsonArray keys = new JsonArray();
                    for (JsonElement row : value.getAsJsonArray()) {
                        JsonObject o = row.getAsJsonObject();
                        String key = o.keySet().iterator().next();
                        upsert(s.table(section.getKey()), key, o);
                        JsonObject id = new JsonObject();
                        id.add(key, o.get(key));
                        keys.add(id);
                    }
                    response.add(section.getKey(), keys);
                } else if (value.isJsonObject()) {
                    upsert(s.table(section.getKey()), "CustomerID", value.getAsJsonObject());
                    JsonObject id = new JsonObject();
                    id.add("CustomerID", value.getAsJsonObject().get("CustomerID"));
                    response.add(section.getKey(), id);
                } else if (!value.isJsonNull()) {
                    response.add(section.getKey(), value);
                }
            }
            return ok(response);
        });
    }

    /** Whether the request carries a bearer token that god/get_token gave out (for god/ routes). */
    public static boolean bearer(AppServer s, AppServer.Request r) {
        String header = r.headers.getOrDefault("Authorization", "");
        for (JsonElement e : s.table("godTokens")) {
            if (header.equals("Bearer " + e.getAsJsonObject().get("token").getAsString())) return true;
        }
        return false;
    }

    /** A GenericResponse: metadata code 200 and the response. */
    static JsonObject ok(Object response) {
        JsonObject metadata = new JsonObject();
        metadata.addProperty("Code", 200);
        metadata.addProperty("Message", "OK");
        JsonObject answer = new JsonObject();
        answer.add("metadata", metadata);
        answer.add("response", AppServer.GSON.toJsonTree(response));
        return answer;
    }

    /** Replaces the row with the same key value, or adds it; returns the kept row. */
    static JsonObject upsert(JsonArray table, String key, JsonObject row) {
        synchronized (table) {
            for (int i = 0; i < table.size(); i++) {
                JsonObject old = table.get(i).getAsJsonObject();
                if (old.has(key) && row.has(key) && old.get(key).equals(row.get(key))) {
                    for (Map.Entry<String, JsonElement> e : row.entrySet()) old.add(e.getKey(), e.getValue());
                    return old;
                }
            }
            table.add(row);
            return row;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss.SSS" as the ISO text the seed's periods use. */
    private static String iso(String local) {
        return local == null ? "" : local.replace(' ', 'T') + "Z";
    }
}
