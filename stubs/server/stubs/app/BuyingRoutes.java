package stubs.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server routes of the app's buying, mall and content screens (part of the stand-in
 * {@link AppServer}, not the real server): inbox vouchers, events, the Garda Mall, the chatbot and
 * the online-sales calls. Answers come from the server's tables (the seed and what the app sent).
 */
public final class BuyingRoutes {

    private BuyingRoutes() {
    }

    public static void register(AppServer s) {
        // A redeemable inbox message used by a customer: 200 the first time, 901 once used.
        s.route("api/invalidate_message", r -> {
            JsonObject message = AppRoutes.find(s.table("messages"), "MessageID", r.param("messageID"));
            JsonObject status = new JsonObject();
            if (message == null) {
                status.addProperty("Status", "404");
                status.addProperty("Message", "Unknown message");
            } else {
                JsonObject use = new JsonObject();
                use.addProperty("MessageID", r.param("messageID"));
                use.addProperty("CustomerID", r.param("customerID"));
                boolean used = s.table("voucherUses").contains(use);
                if (!used) s.table("voucherUses").add(use);
                status.addProperty("Status", used ? "901" : "200");
                status.addProperty("Message", used ? "Voucher sudah digunakan" : "OK");
            }
            JsonObject answer = new JsonObject();
            answer.add("response", status);
            return answer;
        });

        // Events of the application changed after lastModified ("yyyy-MM-dd HH:mm:ss.SSS", as the
        // app stores it; empty for all).
        s.route("api/event_get", r -> {
            String after = r.param("lastModified") == null ? "" : r.param("lastModified");
            JsonArray result = new JsonArray();
            for (JsonElement e : rows(s.table("events"), "ApplicationID", r.param("applicationID"))) {
                if (e.getAsJsonObject().get("LastModified").getAsString().compareTo(after) > 0) result.add(e);
            }
            return result;
        });

        // Garda Mall entries of a category (ALL: the mall's front page) changed after lastModifiedDate.
        s.route("api/get_garda_mall_product", r -> {
            JsonArray result = new JsonArray();
            for (JsonElement e : rows(s.table("mallProducts"), "CategoryCode", r.param("categoryCode"))) {
                if (e.getAsJsonObject().get("ModifiedDate").getAsString().compareTo(r.param("lastModifiedDate")) > 0) result.add(e);
            }
            return result;
        });

        // The partner page of a mall product for a customer: a page of this server, for a product
        // with a partner (LinkURL) and a customer it knows; else nothing (404).
        s.route("api/get_garda_mall_product_web", r -> {
            JsonObject request = r.json().getAsJsonObject();
            String code = request.get("gardamallCode").getAsString();
            JsonObject product = AppRoutes.find(s.table("mallProducts"), "GardaMallCode", code);
            String customer = request.has("CustomerID") ? request.get("CustomerID").getAsString() : "";
            if (product == null || product.get("LinkURL").getAsString().isEmpty()
                    || AppRoutes.find(s.table("accounts"), "CustomerID", customer) == null) return null;
            JsonObject answer = new JsonObject();
            answer.addProperty("code", code);
            answer.addProperty("url", s.url() + "mall/partner?code=" + code + "&customer=" + customer);
            return answer;
        });
        // The partner's page: its exit link leads to the logout address the mall screen watches for.
        s.route("mall/partner", r -> "<html><body><h2>" + r.param("code") + "</h2>"
                + "<a href='" + s.url() + "mall/portal.example/logout'>Keluar</a></body></html>");
    }

    /** The rows of a table whose field equals the value. */
    static JsonArray rows(JsonArray table, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : table) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) found.add(row);
        }
        return found;
    }
}
