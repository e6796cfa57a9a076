package stubs.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in server routes of the friends jobs (part of the stand-in {@link AppServer}, not the real
 * server): friend lists, requests and answers, member search and matching, last locations.
 * Friendships live in the table "friendships" (AccountMobileFriendID, the requester's
 * AccountMobileID, the addressee's FriendAccountMobileID, FriendStatusID 1 asked / 3 declined /
 * 4 friends / 5 removed, Status, LastModified); the accounts' last locations in "locations"
 * (AccountMobileID, Lat, Long, Location, IsLogin, IsShowLocation, ModifiedDate). Members are the
 * accounts of the table "accounts".
 */
public final class FriendRoutes {

    private FriendRoutes() {
    }

    public static void register(AppServer s) {
        registerMeetUps(s);
        // The account's friendships changed after lastModified, seen from its side.
        s.route("api/friend_list", r -> {
            String me = r.param("accountMobileID");
            String since = r.param("lastModified") == null ? "" : r.param("lastModified");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("friendships")) {
                JsonObject f = e.getAsJsonObject();
                boolean asker = f.get("AccountMobileID").getAsString().equals(me);
                if (!asker && !f.get("FriendAccountMobileID").getAsString().equals(me)) continue;
                if (f.get("LastModified").getAsString().compareTo(since) <= 0) continue;
                String other = f.get(asker ? "FriendAccountMobileID" : "AccountMobileID").getAsString();
                JsonObject account = account(s, other);
                JsonObject row = f.deepCopy();
                row.addProperty("ImageOfAccountMobileID", Long.parseLong(other));
                row.addProperty("IsRequester", asker ? 1 : 0);
                row.addProperty("Name", string(account, "Name"));
                row.addProperty("ImageURL", string(account, "ImageURL"));
                row.addProperty("PhoneNumber", string(account, "PhoneNumber"));
                JsonObject at = location(s, other);
                for (String key : new String[]{"Lat", "Long", "Location"}) row.addProperty(key, string(at, key));
                row.addProperty("IsLogin", at != null && at.get("IsLogin").getAsBoolean());
                row.addProperty("IsShowLocation", at != null && at.get("IsShowLocation").getAsBoolean());
                list.add(row);
            }
            return list;
        });

        // The last locations of the listed accounts.
        s.route("api/friend_location", r -> {
            JsonArray list = new JsonArray();
            for (String id : r.param("accountMobileIDs").split(",")) {
                JsonObject at = location(s, id.trim());
                if (at != null) list.add(at.deepCopy());
            }
            return list;
        });

        // The device's account (by its log-in session) is now at this place.
        s.route("api/update_location", r -> {
            String me = null;
            for (JsonElement e : s.table("sessions")) {
                JsonObject session = e.getAsJsonObject();
                if (session.get("ClientDeviceID").getAsString().equals(r.param("clientDeviceID")) && session.get("Active").getAsBoolean())
                    me = session.get("AccountMobileID").getAsString();
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Status", me != null);
            if (me == null) return answer;
            JsonObject at = location(s, me);
            if (at == null) s.table("locations").add(at = new JsonObject());
            at.addProperty("AccountMobileID", Long.parseLong(me));
            at.addProperty("Lat", r.param("latitude"));
            at.addProperty("Long", r.param("longitude"));
            at.addProperty("Location", r.param("location"));
            at.addProperty("Address", r.param("address"));
            at.addProperty("IsLogin", true);
            at.addProperty("IsShowLocation", account(s, me) == null || !account(s, me).has("IsShowLocation") || account(s, me).get("IsShowLocation").getAsInt() == 1);
            at.addProperty("ModifiedDate", now());
            return answer;
        });

        // Ends the friendship of the two accounts.
        s.route("api/remove_friend", r -> {
            JsonObject f = friendship(s, r.param("accountMobileID"), r.param("friendAccountMobileID"));
            JsonObject answer = new JsonObject();
            answer.addProperty("Status", f != null && f.get("FriendStatusID").getAsInt() == 4);
            if (f != null && f.get("FriendStatusID").getAsInt() == 4) change(f, 5, false);
            return answer;
        });

        // Members whose name or e-mail holds the query, with the friendship they have with the asker.
        s.route("api/search_member", r -> {
            JsonObject q = r.json().getAsJsonObject();
            String me = q.get("accountMobileID").getAsString();
            String text = q.get("query").getAsString().toLowerCase();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("accounts")) {
                JsonObject a = e.getAsJsonObject();
                String id = a.get("AccountMobileID").getAsString();
                if (id.equals(me) || text.isEmpty() || privacy(a)
                        || !(string(a, "Name").toLowerCase().contains(text) || string(a, "Email").toLowerCase().contains(text))) continue;
                JsonObject f = friendship(s, me, id);
                if (f != null && f.get("FriendStatusID").getAsInt() == 4) continue;
                boolean open = f != null && f.get("FriendStatusID").getAsInt() == 1;
                JsonObject row = new JsonObject();
                row.addProperty("AccountMobileID", Long.parseLong(id));
                row.addProperty("Name", string(a, "Name"));
                row.addProperty("ImageURL", string(a, "ImageURL"));
                row.addProperty("AccountMobileFriendID", open ? f.get("AccountMobileFriendID").getAsLong() : 0);
                row.addProperty("FriendStatusID", open ? 1 : 0);
                row.addProperty("IsRequester", open && f.get("AccountMobileID").getAsString().equals(me) ? 1 : 0);
                list.add(row);
            }
            return list;
        });

        // Asks a member (Mode 5: by their QR code, else by AccountMobileID) to be friends:
        // 200 asked, 201 they had asked first (now friends), 901 already friends, 902 no such member, 903 asked before.
        s.route("api/add_friend", r -> {
            JsonObject q = r.json().getAsJsonObject();
            String me = q.get("AccountMobileID").getAsString();
            JsonObject other = null;
            for (JsonElement e : s.table("accounts")) {
                JsonObject a = e.getAsJsonObject();
                String key = q.get("Mode").getAsInt() == 5 ? "QRCode" : "AccountMobileID";
                if (a.has(key) && a.get(key).getAsString().equals(q.get("ID").getAsString())) other = a;
            }
            if (other == null || other.get("AccountMobileID").getAsString().equals(me)) return code("902", "Member not found");
            String id = other.get("AccountMobileID").getAsString();
            JsonObject f = friendship(s, me, id);
            if (f != null && f.get("FriendStatusID").getAsInt() == 4) return code("901", string(other, "Name"));
            if (f != null && f.get("FriendStatusID").getAsInt() == 1) {
                if (f.get("AccountMobileID").getAsString().equals(me)) return code("903", string(other, "Name"));
                change(f, 4, true);
                return code("201", string(other, "Name"));
            }
            if (f == null) {
                f = new JsonObject();
                f.addProperty("AccountMobileFriendID", 800 + s.table("friendships").size() + 1);
                s.table("friendships").add(f);
            }
            f.addProperty("AccountMobileID", Long.parseLong(me));
            f.addProperty("FriendAccountMobileID", Long.parseLong(id));
            change(f, 1, true);
            return code("200", string(other, "Name"));
        });

        // The addressee answers an open request.
        s.route("api/respond_request", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("Status", false);
            for (JsonElement e : s.table("friendships")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("AccountMobileFriendID").getAsString().equals(r.param("accountMobileFriendID")) && f.get("FriendStatusID").getAsInt() == 1) {
                    change(f, "true".equals(r.param("accept")) ? 4 : 3, true);
                    answer.addProperty("Status", true);
                }
            }
            return answer;
        });

        // Every member by the key of the mode (1 phone number, 2 Facebook id, 3 Twitter id),
        // which the app matches with the device's contacts or the followings it read.
        s.route("api/get_member", r -> {
            int mode = Integer.parseInt(r.param("mode"));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("accounts")) {
                JsonObject a = e.getAsJsonObject();
                String id = mode == 1 ? string(a, "PhoneNumber") : "";
                if (a.has("Social"))
                    for (JsonElement l : a.getAsJsonArray("Social"))
                        if (l.getAsJsonObject().get("AccountTypeID").getAsInt() == mode)
                            id = l.getAsJsonObject().get("AccountID").getAsString();
                if (id.isEmpty()) continue;
                JsonObject row = new JsonObject();
                row.addProperty("ID", id);
                row.addProperty("AccountMobileID", a.get("AccountMobileID").getAsLong());
                row.addProperty("Name", string(a, "Name"));
                row.addProperty("ImageURL", string(a, "ImageURL"));
                row.addProperty("IsPrivacy", privacy(a) ? 1 : 0);
                row.addProperty("Status", true);
                row.addProperty("LastModified", "2024-01-01 00:00:00.000");
                list.add(row);
            }
            return list;
        });
    }

    /**
     * Meet-ups: the table "meetUps" (MeetUpListResponse fields; the members' AccountMobileIDs in
     * "MemberAccountMobileIDs", the admins' in "AdminAccountMobileIDs"). Near-me: the tables "nearMeCategories" and "nearMe"
     * (NearMeDataResponse rows, the app measures the distances), "branches" for branches and garages.
     */
    static void registerMeetUps(AppServer s) {
        // A meet-up of the asker, who is its admin, and those of the invited who are his friends.
        s.route("api/new_meet_up", r -> {
            JsonObject q = r.json().getAsJsonObject();
            String me = q.get("accountMobileID").getAsString();
            JsonObject meetUp = new JsonObject();
            meetUp.addProperty("MeetUpID", 41 + s.table("meetUps").size());
            meetUp.add("Name", q.get("name"));
            meetUp.add("MeetUpImageURL", q.get("imageURL"));
            meetUp.addProperty("TargetTypeID", 0);
            meetUp.addProperty("Status", true);
            meetUp.addProperty("CreatedDate", now());
            JsonArray members = ids(me), invited = new JsonArray();
            for (String id : q.get("friendAccountMobileIDs").getAsString().split(",")) {
                JsonObject f = friendship(s, me, id);
                boolean ok = f != null && f.get("FriendStatusID").getAsInt() == 4;
                if (ok) members.add(Long.parseLong(id));
                JsonObject one = new JsonObject();
                one.addProperty("FriendAccountMobileID", Long.parseLong(id));
                one.addProperty("Status", ok ? "200" : "901");
                one.addProperty("Message", ok ? "Added" : "Not a friend");
                invited.add(one);
            }
            meetUp.add("MemberAccountMobileIDs", members);
            meetUp.add("AdminAccountMobileIDs", ids(me));
            touch(meetUp);
            s.table("meetUps").add(meetUp);
            JsonObject answer = new JsonObject();
            answer.add("MeetUpID", meetUp.get("MeetUpID"));
            answer.add("MeetUpMembers", invited);
            return answer;
        });

        // A member renames the meet-up or gives it another photo.
        s.route("api/edit_meet_up", r -> {
            JsonObject q = r.json().getAsJsonObject();
            JsonObject meetUp = meetUp(s, q.get("meetUpID").getAsString());
            boolean ok = meetUp != null && has(meetUp, "MemberAccountMobileIDs", q.get("accountMobileID").getAsString());
            if (ok) {
                meetUp.add("Name", q.get("name"));
                // An empty image means no new photo: the meet-up keeps its own.
                if (!string(q, "imageURL").isEmpty()) meetUp.add("MeetUpImageURL", q.get("imageURL"));
                touch(meetUp);
            }
            return status(ok);
        });

        // The members of the account's meet-ups, each with the friendship the account has with them.
        s.route("api/meet_up_member", r -> {
            String me = r.param("accountMobileID");
            JsonArray list = new JsonArray();
            for (JsonObject meetUp : meetUpsOf(s, me)) {
                if (meetUp.get("ModifiedDate").getAsString().compareTo(r.param("lastModified")) <= 0) continue;
                for (JsonElement id : meetUp.getAsJsonArray("MemberAccountMobileIDs")) {
                    JsonObject account = account(s, id.getAsString());
                    JsonObject f = friendship(s, me, id.getAsString());
                    JsonObject row = new JsonObject();
                    row.add("MeetUpID", meetUp.get("MeetUpID"));
                    row.addProperty("AccountMobileID", id.getAsLong());
                    row.addProperty("Name", string(account, "Name"));
                    row.addProperty("ImageURL", string(account, "ImageURL"));
                    row.addProperty("PhoneNumber", string(account, "PhoneNumber"));
                    row.addProperty("AccountMobileFriendID", f == null ? 0 : f.get("AccountMobileFriendID").getAsLong());
                    row.addProperty("FriendStatusID", f == null ? 0 : f.get("FriendStatusID").getAsInt());
                    row.addProperty("IsRequester", f != null && f.get("AccountMobileID").getAsString().equals(me) ? 1 : 0);
                    row.addProperty("IsAdmin", has(meetUp, "AdminAccountMobileIDs", id.getAsString()));
                    row.addProperty("IsNotify", meetUp.has("IsPushNotification") && meetUp.get("IsPushNotification").getAsBoolean());
                    row.addProperty("Status", meetUp.get("Status").getAsBoolean());
                    row.add("CreatedDate", meetUp.get("CreatedDate"));
                    row.add("ModifiedDate", meetUp.get("ModifiedDate"));
                    list.add(row);
                }
            }
            return list;
        });

        // The last locations of the members of the account's meet-ups.
        s.route("api/meet_up_member_location", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject meetUp : meetUpsOf(s, r.param("accountMobileID")))
                for (JsonElement id : meetUp.getAsJsonArray("MemberAccountMobileIDs")) {
                    JsonObject at = location(s, id.getAsString());
                    if (at == null || at.get("ModifiedDate").getAsString().compareTo(r.param("lastmodified")) <= 0) continue;
                    JsonObject row = at.deepCopy();
                    row.add("MeetUpID", meetUp.get("MeetUpID"));
                    row.add("LoginDate", at.get("ModifiedDate"));
                    row.addProperty("Status", true);
                    row.add("CreatedDate", at.get("ModifiedDate"));
                    list.add(row);
                }
            return list;
        });

        // An admin hands the admin role over to another member.
        s.route("api/set_meet_up_admin", r -> {
            JsonObject meetUp = meetUp(s, r.param("meetUpID"));
            boolean ok = meetUp != null && has(meetUp, "AdminAccountMobileIDs", r.param("accountMobileID"))
                    && has(meetUp, "MemberAccountMobileIDs", r.param("friendAccountMobileID"));
            if (ok) {
                meetUp.add("AdminAccountMobileIDs", ids(r.param("friendAccountMobileID")));
                touch(meetUp);
            }
            return statusText(ok ? "200" : "901", ok ? "Admin set" : "Not allowed");
        });

        // An admin takes a member out of the meet-up.
        s.route("api/remove_meet_up_member", r -> {
            JsonObject meetUp = meetUp(s, r.param("meetUpID"));
            boolean ok = meetUp != null && has(meetUp, "AdminAccountMobileIDs", r.param("accountMobileID"))
                    && drop(meetUp, r.param("friendAccountMobileID"));
            return statusText(ok ? "200" : "901", ok ? "Member removed" : "Not allowed");
        });

        // A member leaves; the last admin can't leave the others without one.
        s.route("api/exit_meet_up", r -> {
            JsonObject meetUp = meetUp(s, r.param("meetUpID"));
            String me = r.param("accountMobileID");
            boolean ok = meetUp != null && has(meetUp, "MemberAccountMobileIDs", me)
                    && !(has(meetUp, "AdminAccountMobileIDs", me) && meetUp.getAsJsonArray("AdminAccountMobileIDs").size() == 1
                    && meetUp.getAsJsonArray("MemberAccountMobileIDs").size() > 1);
            if (ok) drop(meetUp, me);
            return status(ok);
        });

        // The trip target: a leader (1 the asker, 2 another member; refID the member) or a destination (3, the place sent).
        s.route("api/set_trip_meet_up", r -> {
            JsonObject q = r.json().getAsJsonObject();
            JsonObject meetUp = meetUp(s, q.get("meetUpID").getAsString());
            if (meetUp == null || !has(meetUp, "MemberAccountMobileIDs", q.get("accountMobileID").getAsString()))
                return statusText("901", "Not a member");
            meetUp.add("TargetTypeID", q.get("targetTypeID"));
            meetUp.add("RefID", q.get("refID"));
            JsonObject leader = q.get("targetTypeID").getAsInt() != 3 ? account(s, q.get("refID").getAsString()) : null;
            meetUp.addProperty("RefName", leader == null ? string(q, "location") : string(leader, "Name"));
            meetUp.addProperty("Lat", string(q, "latitude"));
            meetUp.addProperty("Long", string(q, "longitude"));
            meetUp.addProperty("Location", string(q, "location"));
            touch(meetUp);
            return statusText("200", "Target set");
        });

        // How the members hear of the target: on or off, within which radius, and the kind of notice.
        s.route("api/set_meet_up_notification", r -> {
            JsonObject q = r.json().getAsJsonObject();
            JsonObject meetUp = meetUp(s, q.get("MeetUpID").getAsString());
            if (meetUp != null) {
                meetUp.addProperty("IsPushNotification", q.get("IsPushNotification").getAsInt() == 1);
                meetUp.add("Radius", q.get("Radius"));
                meetUp.add("NotifyTypeID", q.get("NotifyTypeID"));
                touch(meetUp);
            }
            return status(meetUp != null);
        });

        // The other members of the account's meet-ups whose target notices are on, where they are now.
        s.route("api/notify_meet_up_member", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject meetUp : meetUpsOf(s, r.param("accountMobileID"))) {
                if (meetUp.get("TargetTypeID").getAsInt() == 0 || !meetUp.has("IsPushNotification")
                        || !meetUp.get("IsPushNotification").getAsBoolean()) continue;
                for (JsonElement id : meetUp.getAsJsonArray("MemberAccountMobileIDs")) {
                    JsonObject at = id.getAsString().equals(r.param("accountMobileID")) ? null : location(s, id.getAsString());
                    if (at == null || at.get("ModifiedDate").getAsString().compareTo(r.param("lastModified")) <= 0) continue;
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"MeetUpID", "TargetTypeID", "NotifyTypeID", "Radius"}) row.add(key, meetUp.get(key));
                    row.add("MU_Lat", meetUp.get("Lat"));
                    row.add("MU_Long", meetUp.get("Long"));
                    row.addProperty("AccountMobileID", id.getAsLong());
                    row.addProperty("Name", string(account(s, id.getAsString()), "Name"));
                    for (String key : new String[]{"Lat", "Long", "ModifiedDate"}) row.add(key, at.get(key));
                    list.add(row);
                }
            }
            return list;
        });

        // Near-me categories changed after the timestamp (seconds).
        s.route("api/nearme_categories", r -> {
            JsonArray list = new JsonArray();
            long since = Long.parseLong(r.param("lastsynctimestamp"));
            for (JsonElement e : s.table("nearMeCategories")) {
                String updated = e.getAsJsonObject().get("LastUpdatedTime").getAsString();
                if (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(updated).getTime() / 1000 > since) list.add(e);
            }
            return list;
        });
        s.route("api/nearme", r -> page(s.table("nearMe"), r));
        s.route("api/branch_gc", r -> page(s.table("branches"), r));
    }

    /** Places changed after modifiedDate, PAGE at a time from offset; Offset 0 after the last page, no date when none changed. */
    private static JsonObject page(JsonArray places, AppServer.Request r) {
        String since = r.param("modifiedDate") == null ? "" : r.param("modifiedDate");
        JsonArray changed = new JsonArray();
        String newest = null;
        for (JsonElement e : places) {
            String modified = e.getAsJsonObject().get("ModifiedDate").getAsString();
            if (modified.compareTo(since) > 0) changed.add(e);
            if (newest == null || modified.compareTo(newest) > 0) newest = modified;
        }
        int from = r.param("offset") == null || r.param("offset").isEmpty() ? 0 : Integer.parseInt(r.param("offset"));
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(from + PAGE, changed.size()); i++) data.add(changed.get(i));
        boolean more = from + PAGE < changed.size();
        JsonObject answer = new JsonObject();
        answer.add("Data", data);
        answer.addProperty("Offset", String.valueOf(more ? from + PAGE : 0));
        // The next page is asked from the same date; after the last one, from the newest change.
        answer.addProperty("ModifiedDate", changed.size() == 0 ? null : more ? since : newest);
        return answer;
    }

    private static final int PAGE = 2;

    static JsonObject meetUp(AppServer s, String id) {
        for (JsonElement e : s.table("meetUps"))
            if (e.getAsJsonObject().get("MeetUpID").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static java.util.List<JsonObject> meetUpsOf(AppServer s, String account) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : s.table("meetUps"))
            if (has(e.getAsJsonObject(), "MemberAccountMobileIDs", account)) list.add(e.getAsJsonObject());
        return list;
    }

    private static boolean has(JsonObject meetUp, String list, String id) {
        if (!meetUp.has(list)) return false;
        for (JsonElement e : meetUp.getAsJsonArray(list)) if (e.getAsString().equals(id)) return true;
        return false;
    }

    /** Takes the account out of the meet-up's lists; false when it was no member. */
    private static boolean drop(JsonObject meetUp, String id) {
        if (!has(meetUp, "MemberAccountMobileIDs", id)) return false;
        for (String list : new String[]{"MemberAccountMobileIDs", "AdminAccountMobileIDs"}) {
            JsonArray kept = new JsonArray();
            if (meetUp.has(list)) for (JsonElement e : meetUp.getAsJsonArray(list)) if (!e.getAsString().equals(id)) kept.add(e);
            meetUp.add(list, kept);
        }
        touch(meetUp);
        return true;
    }

    /** The meet-up changed now; its member count follows its members. */
    private static void touch(JsonObject meetUp) {
        meetUp.addProperty("TotalMember", meetUp.getAsJsonArray("MemberAccountMobileIDs").size());
        meetUp.addProperty("ModifiedDate", now());
    }

    private static JsonArray ids(String id) {
        JsonArray list = new JsonArray();
        list.add(Long.parseLong(id));
        return list;
    }

    /** A meet-up answer with its status as text, as SetMeetUpAdminResponse, RemoveMeetUpMemberResponse and SetTripResponse read it. */
    private static JsonObject statusText(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        answer.addProperty("Message", message);
        return answer;
    }

    private static JsonObject status(boolean ok) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", ok);
        return answer;
    }

    static JsonObject account(AppServer s, String id) {
        for (JsonElement e : s.table("accounts"))
            if (e.getAsJsonObject().get("AccountMobileID").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject location(AppServer s, String id) {
        for (JsonElement e : s.table("locations"))
            if (e.getAsJsonObject().get("AccountMobileID").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The friendship of the two accounts, either way round, or null. */
    static JsonObject friendship(AppServer s, String one, String other) {
        for (JsonElement e : s.table("friendships")) {
            JsonObject f = e.getAsJsonObject();
            String a = f.get("AccountMobileID").getAsString(), b = f.get("FriendAccountMobileID").getAsString();
            if (a.equals(one) && b.equals(other) || a.equals(other) && b.equals(one)) return f;
        }
        return null;
    }

    private static void change(JsonObject f, int statusId, boolean status) {
        f.addProperty("FriendStatusID", statusId);
        f.addProperty("Status", status);
        f.addProperty("LastModified", now());
    }

    private static boolean privacy(JsonObject account) {
        return account.has("IsPrivacy") && account.get("IsPrivacy").getAsInt() == 1;
    }

    static String string(JsonObject row, String key) {
        return row == null || !row.has(key) || row.get(key).isJsonNull() ? "" : row.get(key).getAsString();
    }

    /** The server's time as the app's tables keep it. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    private static JsonObject code(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", code);
        answer.addProperty("Message", message);
        return answer;
    }
}
