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

        // Online-sales (GO Digital) token: a new bearer token.
        s.route("god/get_token", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", true);
            answer.addProperty("message", "OK");
            answer.addProperty("token", java.util.UUID.randomUUID().toString());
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

        // Settings, all of them (SyncService), with those whose value is a page of this stand-in.
        s.route("api/setting", r -> {
            JsonArray all = s.table("settings").deepCopy();
            all.addAll(BuyingRoutes.pages(s));
            return all;
        });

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

        // Knowledge articles of the application that start after ScheduleDate (yyyyMMddHHmmss),
        // the newest start the app holds.
        s.route("api/knowledge", r -> {
            String after = r.param("ScheduleDate") == null ? "" : r.param("ScheduleDate");
            JsonArray result = new JsonArray();
            for (JsonElement e : s.table("knowledge")) {
                JsonObject k = e.getAsJsonObject();
                String start = k.has("StartPeriod") ? k.get("StartPeriod").getAsString().replaceAll("\\D", "") : "";
                if (start.compareTo(after) > 0 || !k.has("StartPeriod")) result.add(k);
            }
            return result;
        });

        // Master data: every type of the seed, with the server's sync time.
        s.route("api/sync_master", r -> {
            JsonObject response = new JsonObject();
            response.addProperty("LastSyncTimestamp", (int) (System.currentTimeMillis() / 1000));
            response.add("MasterData", s.table("master"));
            return ok(response);
        });

        // The customer's data kept here (from the uploads of sync_data): profile and vehicles.
        s.route("api/get_profile", r -> {
            String customer = r.param("customerID");
            JsonObject response = new JsonObject();
            response.addProperty("CustomerId", customer);
            response.add("CustomerProfile", find(s.table("CustomerProfile"), "CustomerID", customer));
            JsonArray vehicles = new JsonArray();
            for (JsonElement e : s.table("Vehicles")) {
                JsonObject v = e.getAsJsonObject();
                if (v.has("CustomerID") && v.get("CustomerID").getAsString().equals(customer)) vehicles.add(v);
            }
            response.add("Vehicles", vehicles);
            response.addProperty("NewLastSyncDate", (int) (System.currentTimeMillis() / 1000));
            return ok(response);
        });

        // Upload of unsynced rows: each section is kept in the table of its name, a row replacing
        // the kept one with the same key (KEYS), and the keys of what was kept are answered.
        s.route("api/sync_data", r -> {
            JsonObject request = r.json().getAsJsonObject();
            JsonObject response = new JsonObject();
            for (Map.Entry<String, JsonElement> section : request.entrySet()) {
                JsonElement value = section.getValue();
                String[] key = KEYS.getOrDefault(section.getKey(), new String[]{"CustomerID"});
                if (value.isJsonArray()) {
                    JsonArray keys = new JsonArray();
                    for (JsonElement row : value.getAsJsonArray()) {
                        JsonObject o = row.getAsJsonObject();
                        upsert(s.table(section.getKey()), key, o);
                        JsonObject id = new JsonObject();
                        for (String k : key) id.add(k, o.get(k));
                        keys.add(id);
                    }
                    response.add(section.getKey(), keys);
                } else if (value.isJsonObject()) {
                    upsert(s.table(section.getKey()), key, value.getAsJsonObject());
                    JsonObject id = new JsonObject();
                    for (String k : key) id.add(k, value.getAsJsonObject().get(k));
                    response.add(section.getKey(), id);
                } else if (!value.isJsonNull()) {
                    response.add(section.getKey(), value);
                }
            }
            return ok(response);
        });
    }

    /** The key fields of the rows of each section of a sync upload (SyncCustomerRequest). */
    static final Map<String, String[]> KEYS = new java.util.HashMap<>();
    static {
        KEYS.put("Vehicles", new String[]{"CustomerID", "VehicleID"});
        KEYS.put("Service", new String[]{"ServiceID"});
        KEYS.put("Fuel", new String[]{"FuelID"});
        KEYS.put("SimInfo", new String[]{"SimInfoID"});
        KEYS.put("Insurance", new String[]{"InsuranceID"});
        KEYS.put("Messages", new String[]{"MessageID"});
        KEYS.put("Inbox", new String[]{"MessageID"});
        KEYS.put("ClaimReport", new String[]{"ClaimNumber"});
        KEYS.put("ClaimWorkshop", new String[]{"ClaimNumber", "WorkshopID", "SpkNo"});
        KEYS.put("ClaimPanel", new String[]{"ClaimNumber", "PanelID"});
        KEYS.put("ClaimProgress", new String[]{"ClaimNumber", "ProgressID"});
        KEYS.put("Parking", new String[]{"ParkingReminderID"});
        KEYS.put("EventReminder", new String[]{"EventID"});
        KEYS.put("Gasi", new String[]{"RequestID"});
        KEYS.put("ManageOrder", new String[]{"OrderNo"});
        KEYS.put("Goxc", new String[]{"GOXCNumber"});
    }

    /** A row of a kept table whose field equals the value, or null. */
    static JsonObject find(JsonArray table, String field, String value) {
        for (JsonElement e : table) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) return row;
        }
        return null;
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

    /** Replaces the row with the same key values, or adds it; returns the kept row. */
    static JsonObject upsert(JsonArray table, String key, JsonObject row) {
        return upsert(table, new String[]{key}, row);
    }

    static JsonObject upsert(JsonArray table, String[] key, JsonObject row) {
        synchronized (table) {
            for (int i = 0; i < table.size(); i++) {
                JsonObject old = table.get(i).getAsJsonObject();
                boolean same = true;
                for (String k : key) same &= old.has(k) && row.has(k) && old.get(k).equals(row.get(k));
                if (same) {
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
