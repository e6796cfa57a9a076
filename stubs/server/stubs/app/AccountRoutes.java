package stubs.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Stand-in server routes of the account jobs (part of the stand-in {@link AppServer}, not the real
 * server): log in, register, passwords, one-time codes for e-mail and phone, change of e-mail,
 * privacy switches, log out. Accounts live in the table "accounts" (seeded, and added by
 * registration); one-time codes and the mails and SMS the server would send in "outbox".
 */
public final class AccountRoutes {

    /** Wrong passwords in a row after which an account is blocked for LoginBlockDuration minutes. */
    static final int MAX_FAILED_LOGINS = 3;
    /** Codes a customer may ask for before the server refuses for a while. */
    static final int MAX_TOKENS = 5;
    static final long TOKEN_LIFETIME_MS = 15 * 60 * 1000;
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    public static void register(AppServer s) {
        s.route("api/login", r -> login(s, r.json().getAsJsonObject()));
        s.route("api/register", r -> register(s, r.json().getAsJsonObject()));

        // A new password is mailed to a known e-mail account.
        s.route("api/forgot_password", r -> {
            JsonObject account = find(s, "Email", r.param("email"));
            if (account == null) return code(902, "Email not registered");
            if (!hasPassword(account)) return code(901, channels(account));
            if (blocked(account)) return code(904, "Blocked");
            String password = "otc" + (100000 + RANDOM.nextInt(900000));
            account.addProperty("Password", password);
            send(s, "password", account.get("CustomerID").getAsString(), account.get("Email").getAsString(), password);
            return code(200, "Password sent");
        });

        // A one-time code, by e-mail (SendBy 1) or SMS (SendBy 2).
        s.route("api/email_token", r -> {
            JsonObject account = find(s, "CustomerID", r.param("CustomerID"));
            if (account == null) return text(901, "Unknown customer");
            String by = r.param("SendBy");
            String to = "2".equals(by) ? r.param("PhoneNo") : r.param("email");
            if (to == null || to.isEmpty()) return text(901, "Nothing to send to");
            int sent = 0;
            for (JsonElement e : s.table("outbox")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("CustomerID").getAsString().equals(r.param("CustomerID")) && !"password".equals(m.get("Kind").getAsString()))
                    sent++;
            }
            if (sent >= MAX_TOKENS) return text(904, "Too many codes");
            String token = String.valueOf(100000 + RANDOM.nextInt(900000));
            JsonObject m = send(s, "2".equals(by) ? "sms" : "email", r.param("CustomerID"), to, token);
            m.addProperty("TokenType", by);
            m.addProperty("Expires", System.currentTimeMillis() + TOKEN_LIFETIME_MS);
            return text(200, "Token sent");
        });

        // Checks the newest code of that type; a right one verifies the e-mail or the phone number.
        s.route("api/validate_token", r -> {
            JsonObject last = null;
            for (JsonElement e : s.table("outbox")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("CustomerID").getAsString().equals(r.param("CustomerID"))
                        && m.has("TokenType") && m.get("TokenType").getAsString().equals(r.param("Tokentype")))
                    last = m;
            }
            JsonObject answer = text(902, "Wrong token");
            if (last == null || !last.get("Text").getAsString().equals(r.param("token"))) return answer;
            if (last.get("Expires").getAsLong() < System.currentTimeMillis()) return text(901, "Expired token");
            JsonObject account = find(s, "CustomerID", r.param("CustomerID"));
            JsonObject profile = new JsonObject();
            for (JsonElement e : s.table("CustomerProfile"))
                if (e.getAsJsonObject().get("CustomerID").getAsString().equals(r.param("CustomerID"))) profile = e.getAsJsonObject();
            if ("2".equals(r.param("Tokentype"))) {
                account.addProperty("IsVerifiedSMS", true);
                account.add("PhoneNumber", last.get("To"));
                profile.addProperty("IsVerifiedSMS", 1);
                profile.add("PhoneNumber", last.get("To"));
            } else if (account.get("Email").getAsString().equalsIgnoreCase(last.get("To").getAsString())) {
                account.addProperty("IsVerifiedEmail", true);
                profile.addProperty("IsVerifiedEmail", 1);
            }
            answer = text(200, "Valid");
            answer.addProperty("Status", true);
            answer.add("Token", last.get("Text"));
            return answer;
        });

        // Whether the e-mail may change (cek_update_email), and the change itself (validate_email).
        s.route("api/cek_update_email", r -> updateEmail(s, r, false));
        s.route("api/validate_email", r -> updateEmail(s, r, true));

        s.route("api/change_password", r -> password(s, r.json().getAsJsonObject(), true));
        s.route("api/set_password", r -> password(s, r.json().getAsJsonObject(), false));

        // The two privacy switches of the account; the device that shares the location is kept.
        s.route("api/post_privacy_setting", r -> {
            JsonObject account = find(s, "AccountMobileID", r.param("accountMobileID"));
            JsonObject answer = new JsonObject();
            answer.addProperty("Status", account != null);
            if (account != null) {
                account.addProperty("IsPrivacy", Integer.parseInt(r.param("isPrivacy")));
                account.addProperty("IsShowLocation", Integer.parseInt(r.param("isShowLocation")));
                account.addProperty("ShowLocationDeviceID", "1".equals(r.param("isShowLocation")) ? r.param("accountMobileDeviceID") : "");
            }
            return answer;
        });

        // The switches as kept; IsShowLocationExist when another device of the account shares.
        s.route("api/get_privacy_setting", r -> {
            JsonObject account = find(s, "AccountMobileID", r.param("accountMobileID"));
            if (account == null) return null;
            String sharing = account.has("ShowLocationDeviceID") ? account.get("ShowLocationDeviceID").getAsString() : "";
            JsonObject answer = new JsonObject();
            answer.addProperty("Status", "true");
            answer.addProperty("IsPrivacy", account.has("IsPrivacy") ? account.get("IsPrivacy").getAsInt() : 0);
            answer.addProperty("IsShowLocation", account.has("IsShowLocation") ? account.get("IsShowLocation").getAsInt() : 0);
            answer.addProperty("IsShowLocationExist", !sharing.isEmpty() && !sharing.equals(r.param("accountMobileDeviceID")) ? 1 : 0);
            return answer;
        });

        // Ends the session of one device.
        s.route("api/logout", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("Status", "false");
            for (JsonElement e : s.table("sessions")) {
                JsonObject session = e.getAsJsonObject();
                if (session.get("AccountMobileDeviceID").getAsString().equals(r.param("accountMobileDeviceID"))
                        && session.get("Active").getAsBoolean()) {
                    session.addProperty("Active", false);
                    answer.addProperty("Status", "true");
                }
            }
            return answer;
        });
    }

    /** E-mail and password (AccountTypeID 1), or a linked social account (its id). */
    private static JsonObject login(AppServer s, JsonObject request) {
        int type = request.get("accountTypeID").getAsInt();
        JsonObject account;
        if (type == 1) {
            account = find(s, "Email", request.get("email").getAsString());
            if (account == null) return code(902, "Email not registered");
            if (blocked(account)) return code(904, "Blocked");
            if (!hasPassword(account)) return code(901, channels(account));
            if (!account.get("Password").getAsString().equals(request.get("password").getAsString())) {
                int failed = (account.has("FailedLogins") ? account.get("FailedLogins").getAsInt() : 0) + 1;
                account.addProperty("FailedLogins", failed);
                if (failed < MAX_FAILED_LOGINS) return code(903, "Wrong password");
                long minutes = 10;
                for (JsonElement e : s.table("settings")) {
                    JsonObject setting = e.getAsJsonObject();
                    if ("LoginBlockDuration".equals(setting.get("key").getAsString()))
                        minutes = setting.get("value").getAsLong();
                }
                account.addProperty("BlockedUntil", System.currentTimeMillis() + minutes * 60 * 1000);
                return code(904, "Blocked");
            }
        } else {
            account = social(s, type, request.get("accountID").getAsString());
            if (account == null) return code(902, "Account not registered");
        }
        account.addProperty("FailedLogins", 0);
        JsonObject answer = code(200, "OK");
        answer.add("AccountMobileID", account.get("AccountMobileID"));
        answer.addProperty("AccountMobileDeviceID", session(s, account, request.get("clientDeviceID")));
        answer.add("CustomerID", account.get("CustomerID"));
        answer.add("QRCode", account.get("QRCode"));
        answer.addProperty("IsVerifiedEmail", flag(account, "IsVerifiedEmail"));
        answer.addProperty("IsVerifiedSMS", flag(account, "IsVerifiedSMS"));
        answer.addProperty("HasPassword", hasPassword(account) ? 1 : 0);
        return answer;
    }

    /**
     * A new e-mail account, or a social sign-up: a known social id answers 901 (the app then logs
     * in with it), a known e-mail gets the social account linked (IsAccountExist 1, the app's
     * customer id as OldCustomerID), an unknown one a new account.
     */
    private static JsonObject register(AppServer s, JsonObject request) {
        int type = request.get("accountTypeId").getAsInt();
        String email = request.get("email").getAsString();
        JsonObject account = find(s, "Email", email);
        if (type == 1 && account != null) return code(901, channels(account));
        if (type != 1 && social(s, type, request.get("accountId").getAsString()) != null)
            return code(901, "Registered");
        JsonObject answer = code(200, "OK");
        if (account != null) {
            answer.addProperty("IsAccountExist", 1);
            answer.add("OldCustomerID", request.get("customerId"));
        } else {
            account = new JsonObject();
            account.addProperty("CustomerID", request.get("customerId").getAsString());
            account.addProperty("Email", email);
            account.add("Name", request.get("name"));
            account.addProperty("AccountMobileID", 500 + s.table("accounts").size() + 1);
            account.addProperty("QRCode", "QR-" + account.get("AccountMobileID").getAsString());
            if (type == 1) account.add("Password", request.get("password"));
            account.addProperty("IsVerifiedEmail", type != 1);
            account.addProperty("IsVerifiedSMS", false);
            s.table("accounts").add(account);
            answer.addProperty("IsAccountExist", 0);
        }
        if (type != 1) {
            JsonObject link = new JsonObject();
            link.addProperty("AccountTypeID", type);
            link.add("AccountID", request.get("accountId"));
            if (!account.has("Social")) account.add("Social", new JsonArray());
            account.getAsJsonArray("Social").add(link);
        }
        answer.add("CustomerID", account.get("CustomerID"));
        answer.addProperty("AccountMobileID", account.get("AccountMobileID").getAsString());
        answer.addProperty("AccountMobileDeviceID", String.valueOf(session(s, account, request.get("clientDeviceId"))));
        answer.add("QRCode", account.get("QRCode"));
        return answer;
    }

    /** 901 unknown current e-mail, 904 bad new e-mail, 903 new e-mail taken, 902 wrong password. */
    private static JsonObject updateEmail(AppServer s, AppServer.Request r, boolean change) {
        JsonObject account = find(s, "Email", r.param("currentEmail"));
        String newEmail = r.param("newEmail");
        JsonObject answer = new JsonObject();
        int code = 200;
        if (account == null) code = 901;
        else if (newEmail == null || !newEmail.matches("^[\\w.-]+@([\\w-]+\\.)+[A-Za-z]{2,4}$")) code = 904;
        else if (find(s, "Email", newEmail) != null) code = 903;
        else if (hasPassword(account) && !account.get("Password").getAsString().equals(r.param("password"))) code = 902;
        else if (change) {
            account.addProperty("Email", newEmail);
            account.addProperty("IsVerifiedEmail", true);
            if (!hasPassword(account)) account.addProperty("Password", r.param("password"));
        }
        answer.addProperty("code", String.valueOf(code));
        answer.addProperty("message", code == 200 ? "OK" : "Refused");
        answer.addProperty("status", code == 200);
        return answer;
    }

    /** Change (the old password must match, else 903) or first set of the password. */
    private static JsonObject password(AppServer s, JsonObject request, boolean change) {
        JsonObject account = find(s, "AccountMobileID", request.get("AccountMobileID").getAsString());
        if (account == null) return code(902, "Unknown account");
        if (change && !(hasPassword(account) && account.get("Password").getAsString().equals(request.get("OldPassword").getAsString())))
            return code(903, "Wrong password");
        account.add("Password", request.get("NewPassword"));
        return code(200, "OK");
    }

    /** The account whose field equals the value (e-mails without regard to case), or null. */
    static JsonObject find(AppServer s, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : s.table("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has(field) && !a.get(field).isJsonNull()
                    && (field.equals("Email") ? a.get(field).getAsString().equalsIgnoreCase(value) : a.get(field).getAsString().equals(value)))
                return a;
        }
        return null;
    }

    private static JsonObject social(AppServer s, int type, String accountId) {
        for (JsonElement e : s.table("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("Social")) continue;
            for (JsonElement l : a.getAsJsonArray("Social")) {
                JsonObject link = l.getAsJsonObject();
                if (link.get("AccountTypeID").getAsInt() == type && link.get("AccountID").getAsString().equals(accountId))
                    return a;
            }
        }
        return null;
    }

    /** Opens a session for the device and answers its AccountMobileDeviceID. */
    private static int session(AppServer s, JsonObject account, JsonElement clientDeviceId) {
        JsonArray sessions = s.table("sessions");
        JsonObject session = new JsonObject();
        session.addProperty("AccountMobileDeviceID", 7000 + sessions.size() + 1);
        session.add("AccountMobileID", account.get("AccountMobileID"));
        session.add("ClientDeviceID", clientDeviceId);
        session.addProperty("Active", true);
        sessions.add(session);
        return session.get("AccountMobileDeviceID").getAsInt();
    }

    /** How the account logs in, '|'-separated, as the app's 901 messages expect. */
    private static String channels(JsonObject account) {
        StringBuilder list = new StringBuilder(hasPassword(account) ? "Email" : "");
        if (account.has("Social")) {
            for (JsonElement l : account.getAsJsonArray("Social")) {
                int type = l.getAsJsonObject().get("AccountTypeID").getAsInt();
                if (list.length() > 0) list.append('|');
                list.append(type == 2 ? "Facebook" : type == 3 ? "Twitter" : "Google");
            }
        }
        return list.toString();
    }

    private static boolean hasPassword(JsonObject account) {
        return account.has("Password") && !account.get("Password").isJsonNull() && !account.get("Password").getAsString().isEmpty();
    }

    private static boolean blocked(JsonObject account) {
        return account.has("BlockedUntil") && account.get("BlockedUntil").getAsLong() > System.currentTimeMillis();
    }

    private static boolean flag(JsonObject account, String name) {
        return account.has(name) && account.get(name).getAsBoolean();
    }

    /** Keeps what the server sends (a code, a new password) in "outbox". */
    private static JsonObject send(AppServer s, String kind, String customerId, String to, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("Kind", kind);
        m.addProperty("CustomerID", customerId);
        m.addProperty("To", to);
        m.addProperty("Text", text);
        s.table("outbox").add(m);
        return m;
    }

    /** An answer with a numeric Code, as LoginResponse, RegisterResponse, Metadata and ForgotPasswordResponse read it. */
    private static JsonObject code(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", code);
        answer.addProperty("Message", message);
        return answer;
    }

    /** An answer with Code as text, as the verification responses read it. */
    private static JsonObject text(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", String.valueOf(code));
        answer.addProperty("Message", message);
        return answer;
    }
}
