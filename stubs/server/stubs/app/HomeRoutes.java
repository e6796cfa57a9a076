package stubs.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server routes of the home timeline (part of the stand-in {@link AppServer}, not the
 * real server): the friends' activity of an account, changed after the lastModified the app sends.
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
    }
}
