package stubs.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.BiConsumer;

/**
 * Stand-in server routes of the home timeline (part of the stand-in {@link AppServer}, not the
 * real server): the friends' activity of an account, changed after the lastModified the app sends,
 * and the renewal, upgrade and order checks of the timeline's prompts.
 * Activities live in the table "friendActivities" (FriendsActivity fields, with the account they
 * are shown to in "AccountMobileID"; ModifiedDate "yyyy-MM-dd HH:mm:ss.SSS" sorts as text).
 */
public final class HomeRoutes {

    private HomeRoutes() {
    }

    public static void register(AppServer s) {
        s.route("api/get_friend_activity", r -> {
            String since = r.param("lastModified") == null ? "" : r.param("lastModified").replace('T', ' ');
            JsonArray data = new JsonArray();
            String last = since;
            for (JsonElement e : s.table("friendActivities")) {
                JsonObject activity = e.getAsJsonObject();
                String modified = activity.get("ModifiedDate").getAsString();
                if (activity.get("AccountMobileID").getAsString().equals(r.param("accountMobileID")) && modified.compareTo(since) > 0) {
                    JsonObject answer = activity.deepCopy();
                    answer.remove("AccountMobileID");
                    data.add(answer);
                    if (modified.compareTo(last) > 0) last = modified;
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("Data", data);
            answer.addProperty("LastModified", last);
            return answer;
        });

        // The renewal state of those policies the app sends that have a renewal offer (table
        // "renewalOffers"): valid while the offer has not ended, with its premium and the period it runs to.
        // The vehicle editor asks (GET) for its one policy ("policyNo") and gets only whether it is valid.
        s.route("api/get_valid_renewal", r -> {
            if (r.method.equals("GET")) {
                JsonObject offer = AppRoutes.find(s.table("renewalOffers"), "PolicyNumber", r.param("policyNo"));
                return AppRoutes.ok(offer != null && !offer.get("Expired").getAsBoolean());
            }
            return perPolicy(s, r, "renewalOffers", (offer, renew) -> {
                renew.addProperty("isValid", !offer.get("Expired").getAsBoolean());
                if (offer.has("Premium")) renew.add("premiumRate", offer.get("Premium"));
                if (offer.has("PeriodTo")) renew.add("periodTo", offer.get("PeriodTo"));
            });
        });

        // The upgrade state of those policies the app sends that have an upgrade offer (table
        // "upgradeOffers": PolicyNumber, EndDateCoverage, Premium, Expired): shown and valid while
        // the offer has not ended.
        s.route("api/check_upgrade_policy", r -> perPolicy(s, r, "upgradeOffers", (offer, upgrade) -> {
            upgrade.add("EndDateCoverage", offer.get("EndDateCoverage"));
            upgrade.add("premiumRate", offer.get("Premium"));
            upgrade.addProperty("isShow", !offer.get("Expired").getAsBoolean());
            upgrade.addProperty("isValid", !offer.get("Expired").getAsBoolean());
        }));

        // The state of those orders the app sends that the stand-in keeps (table "orders"): its
        // vehicle, premium and period; shown unless it was cancelled.
        s.route("api/check_manage_order_status", r -> {
            JsonArray result = new JsonArray();
            for (JsonElement e : r.json().getAsJsonObject().getAsJsonArray("ListOrderNo")) {
                JsonObject order = AppRoutes.find(s.table("orders"), "OrderNo", e.getAsJsonObject().get("OrderNo").getAsString());
                if (order == null) continue;
                JsonObject status = new JsonObject();
                status.add("OrderNo", order.get("OrderNo"));
                status.add("VehicleDetail", order.get("VehicleDescription"));
                status.add("VehicleYear", order.get("VehicleYear"));
                status.add("TotalPremium", order.get("TotalPremium"));
                status.add("PeriodFrom", order.get("PeriodFrom"));
                status.add("PeriodTo", order.get("PeriodTo"));
                status.addProperty("IsShow", !"Cancelled".equals(order.get("State").getAsString()));
                result.add(status);
            }
            return AppRoutes.ok(result);
        });
    }

    /** The answer for each policy of the sent "listPolicy" that has an offer (by "PolicyNumber") in the table: its
     *  policyNo, and what the offer fills in. */
    private static JsonObject perPolicy(AppServer s, AppServer.Request r, String table, BiConsumer<JsonObject, JsonObject> fill) {
        JsonArray result = new JsonArray();
        for (JsonElement e : r.json().getAsJsonObject().getAsJsonArray("listPolicy")) {
            String policy = e.getAsJsonObject().get("policyNo").getAsString();
            JsonObject offer = AppRoutes.find(s.table(table), "PolicyNumber", policy);
            if (offer == null) continue;
            JsonObject answer = new JsonObject();
            answer.addProperty("policyNo", policy);
            fill.accept(offer, answer);
            result.add(answer);
        }
        return AppRoutes.ok(result);
    }
}
