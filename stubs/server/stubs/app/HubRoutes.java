package stubs.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server routes of the profile hub (part of the stand-in {@link AppServer}, not the real
 * server): the meet-ups of an account, which the hub fetches before the privacy screen. Meet-ups
 * live in the table "meetUps" (MeetUpListResponse fields, with the members' AccountMobileIDs in
 * "MemberAccountMobileIDs").
 */
public final class HubRoutes {

    private HubRoutes() {
    }

    public static void register(AppServer s) {
        // The account's meet-ups changed after lastModified ("yyyy-MM-dd HH:mm:ss.SSS" sorts as text).
        s.route("api/meet_up_list", r -> {
            String account = r.param("accountMobileID");
            String since = r.param("lastModified") == null ? "" : r.param("lastModified");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("meetUps")) {
                JsonObject meetUp = e.getAsJsonObject();
                String modified = meetUp.has("ModifiedDate") ? meetUp.get("ModifiedDate").getAsString() : "";
                boolean member = false;
                for (JsonElement id : meetUp.getAsJsonArray("MemberAccountMobileIDs"))
                    member |= id.getAsString().equals(account);
                if (member && modified.compareTo(since) > 0) {
                    JsonObject answer = meetUp.deepCopy();
                    answer.remove("MemberAccountMobileIDs");
                    list.add(answer);
                }
            }
            return list;
        });
    }
}
