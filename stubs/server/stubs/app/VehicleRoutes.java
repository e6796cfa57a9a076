package stubs.app;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server routes of the vehicles and insurance screens (part of the stand-in
 * {@link AppServer}, not the real server). Policies live in the table "policies": a policy's
 * number, the chassis number of its vehicle, its holder (CustomerID), whether the holder is
 * blacklisted, the vehicle as the insurer registered it and the insurance with its coverages.
 * Roadside-care (GOXC) cards live in "goxcCards": the card's number, program and expiry (ddMMyyyy),
 * and once activated the vehicle and plate it belongs to. Claims live in "claims": the claim and
 * report numbers, the own risk, and the panels, progress and workshops that the detail answers;
 * the ratings the app sends are kept in "claimRatings" and "workshopRatings", and a rated claim or
 * workshop leaves the pending ones of {@code AppRoutes}' api/get_rate. Roadside-help requests live
 * in "gasiRequests" and their ratings in "gasiRatings".
 */
public final class VehicleRoutes {

    private VehicleRoutes() {
    }

    public static void register(AppServer s) {
        registerClaims(s);
        registerClaimReports(s);
        registerEmergency(s);
        // Chassis (or policy) verification: the registered vehicle and insurance, or code 107.
        s.route("api/verify_chassis", r -> {
            JsonObject policy = policy(s, r.param("chassisNumber"), r.param("policyNumber"));
            if (policy == null) return status(107, "Chassis number not found");
            JsonObject response = new JsonObject();
            response.add("Vehicle", policy.get("Vehicle"));
            response.add("Insurance", policy.get("Insurance"));
            return AppRoutes.ok(response);
        });

        // Blacklist check of the customer's e-mail: "901" when a policy of the account that has
        // this e-mail is blacklisted, else "200".
        s.route("api/check_blacklist", r -> {
            JsonObject account = AppRoutes.find(s.table("CustomerProfile"), "Email", r.param("email"));
            boolean listed = false;
            for (JsonElement e : s.table("policies")) {
                JsonObject p = e.getAsJsonObject();
                listed |= account != null && p.get("Blacklisted").getAsBoolean()
                        && p.get("CustomerID").getAsString().equals(account.get("CustomerID").getAsString());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", listed ? "901" : "200");
            return answer;
        });

        // GOXC activation: 901 unknown number, 902 already active for another vehicle (with its
        // plate), 903 the plate already has another card, else 200 with the activated card.
        s.route("api/goxc_activate", r -> {
            JsonObject request = r.json().getAsJsonObject();
            String plate = request.get("PoliceNumber").getAsString().trim();
            JsonObject card = AppRoutes.find(s.table("goxcCards"), "GOXCNumber", request.get("GOXCNumber").getAsString().trim());
            JsonObject status = new JsonObject();
            JsonObject result = new JsonObject();
            result.add("Status", status);
            if (card == null) status.addProperty("Code", "901");
            else if (card.has("VehicleID") && !card.get("VehicleID").getAsString().equals(request.get("VehicleID").getAsString())) {
                status.addProperty("Code", "902");
                status.addProperty("Vehicle", card.get("PoliceNumber").getAsString());
            } else {
                JsonObject other = AppRoutes.find(s.table("goxcCards"), "PoliceNumber", plate);
                if (other != null && other != card) status.addProperty("Code", "903");
                else {
                    card.add("VehicleID", request.get("VehicleID"));
                    card.addProperty("PoliceNumber", plate);
                    card.addProperty("IsActive", 1);
                    card.addProperty("RowStatus", 1);
                    status.addProperty("Code", "200");
                    status.addProperty("Vehicle", plate);
                    result.add("Goxc", card);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("Response", result);
            return answer;
        });

        // Whether an activated card may call for roadside help: 200 while it is not expired, else 901.
        s.route("api/check_goxc_valid_for_emergency", r -> {
            JsonObject card = AppRoutes.find(s.table("goxcCards"), "GOXCNumber", r.param("GOXCNumber"));
            JsonObject response = new JsonObject();
            boolean valid = card != null && card.has("VehicleID") && !expired(card.get("ExpiredDate").getAsString());
            response.addProperty("Code", valid ? 200 : 901);
            response.addProperty("message", valid ? "OK" : "GOXC not active");
            return AppRoutes.ok(response);
        });
    }

    /** The claims' routes: the detail of a claim and the two ratings. */
    static void registerClaims(AppServer s) {
        // A claim's detail, found by its claim or report number.
        s.route("api/get_claim_detail", r -> {
            JsonObject claim = AppRoutes.find(s.table("claims"), "ClaimNumber", r.param("reportNumber"));
            if (claim == null) claim = AppRoutes.find(s.table("claims"), "ReportNo", r.param("reportNumber"));
            JsonObject response = new JsonObject();
            response.addProperty("isSuccess", claim != null);
            response.addProperty("errorMessage", claim == null ? "Claim not found" : null);
            response.add("result", claim);
            return AppRoutes.ok(response);
        });
        s.route("api/submit_claim_rate", r -> rated(s, r, "claimRatings", "claimRates", "spkNo"));
        s.route("api/submit_workshop_rate", r -> rated(s, r, "workshopRatings", "workshopRates", "spk_no"));

        // The emergency service's rating (1 to 5 stars) of a request the stand-in knows: "true" once kept.
        s.route("api/gasi_rating_2", r -> {
            JsonObject rating = r.json().getAsJsonObject();
            boolean ok = AppRoutes.find(s.table("gasiRequests"), "RequestID", rating.get("RequestID").getAsString()) != null
                    && rating.get("ServiceRate").getAsInt() >= 1 && rating.get("ServiceRate").getAsInt() <= 5;
            if (ok) s.table("gasiRatings").add(rating);
            return AppRoutes.ok(String.valueOf(ok));
        });

        // The upgrade web flow's address for a policy of the asking customer; "" for any other policy.
        s.route("api/get_upgrade_policy", r -> {
            JsonObject request = r.json().getAsJsonObject();
            JsonObject policy = policy(s, null, request.get("PolicyNo").getAsString());
            boolean own = policy != null && policy.get("CustomerID").getAsString().equals(request.get("CustomerID").getAsString());
            JsonObject result = new JsonObject();
            result.addProperty("GodigURL", own ? s.url() + "upgrade/start?policy=" + policy.get("PolicyNumber").getAsString() : "");
            JsonObject response = new JsonObject();
            response.addProperty("isSuccess", true);
            response.add("result", result);
            return AppRoutes.ok(response);
        });
    }

    /**
     * The claim report's routes: the TPL and document checks of the form, the survey's questions
     * and the report itself, kept in "claimReports". Survey slots come from the seed table
     * "surveyTimes"; a slot is booked once a kept report holds it at the same place and day.
     */
    static void registerClaimReports(AppServer s) {
        // Whether third parties may be claimed: the policy covers TPL on the accident's day.
        s.route("api/check_tpl_allowed", r -> {
            JsonObject policy = policy(s, null, r.param("PolicyNumber"));
            boolean allowed = false;
            if (policy != null && r.param("AccidentDateTime") != null && !r.param("AccidentDateTime").isEmpty())
                for (JsonElement e : policy.getAsJsonObject("Insurance").getAsJsonArray("InsuranceCoverage")) {
                    JsonObject cover = e.getAsJsonObject();
                    allowed |= cover.get("InsuranceCoverageTypeId").getAsString().equals("TPL")
                            && within(r.param("AccidentDateTime"), cover.get("BeginDate").getAsString(), cover.get("EndDate").getAsString());
                }
            return AppRoutes.ok(allowed);
        });
        // Whether a picture the silent upload sends (by its name) stands complete, and its file ID.
        s.route("api/check_is_image_uploaded", r -> {
            stubs.xoom.FileTransferServer.StoredFile file = FileTransferRoutes.FILES.file(r.json().getAsJsonObject().get("filename").getAsString());
            JsonObject response = new JsonObject();
            response.addProperty("Status", file != null && file.isComplete());
            response.addProperty("ID", file == null ? "" : file.serverId);
            return AppRoutes.ok(response);
        });
        // Whether the policy is a Garda Oto Digital one ("true"/"false").
        s.route("api/is_policy_garda_oto_digital", r -> {
            JsonObject policy = policy(s, null, r.param("policyNumber"));
            return AppRoutes.ok(String.valueOf(policy != null && policy.has("GODigital") && policy.get("GODigital").getAsBoolean()));
        });
        // The survey's slots of a branch (or postal code) on a day (dd/MM/yyyy).
        s.route("api/get_survey_time", r -> {
            com.google.gson.JsonArray slots = new com.google.gson.JsonArray();
            for (JsonElement e : s.table("surveyTimes")) {
                JsonObject slot = e.getAsJsonObject().deepCopy();
                slot.addProperty("IsBooked", booked(s, r.param("BranchID"), r.param("PostalCodeID"), r.param("SurveyDate"), slot.get("ScheduleTimeID").getAsInt()));
                slots.add(slot);
            }
            return AppRoutes.ok(slots);
        });
        // A claim report: refused ("code|text") for an unknown policy (110), an accident outside the
        // policy's period (120) or a survey slot already booked (122); else kept with its number.
        s.route("api/report_claim", r -> {
            JsonObject report = r.json().getAsJsonObject();
            JsonObject policy = policy(s, null, text(report, "PolicyNumber"));
            String error = null;
            if (policy == null) error = "110|Policy not found";
            else if (!within(text(report, "AccidentDate"), policy.getAsJsonObject("Insurance").get("PolicyPeriodFrom").getAsString(),
                    policy.getAsJsonObject("Insurance").get("PolicyPeriodTo").getAsString()))
                error = "120|Accident date is outside the policy period";
            else if (report.get("AlreadyInBranch").getAsInt() == 0 && booked(s, text(report, "SurveyLocation"), text(report, "PostalCodeID"),
                    text(report, "SurveyDate"), report.get("ScheduleTimeID").getAsInt()))
                error = "122|Survey time is booked";
            JsonObject response = new JsonObject();
            response.addProperty("isSuccess", error == null);
            response.addProperty("errorMessage", error);
            if (error == null) {
                synchronized (s.table("claimReports")) {
                    int n = s.table("claimReports").size() + 1;
                    report.addProperty("ReportClaimId", String.valueOf(n));
                    report.addProperty("ClaimRequestNumber", "CR-" + (1000 + n));
                    s.table("claimReports").add(report);
                }
                JsonObject result = new JsonObject();
                result.add("ReportClaimId", report.get("ReportClaimId"));
                result.add("ClaimRequestNumber", report.get("ClaimRequestNumber"));
                response.add("result", result);
            }
            return AppRoutes.ok(response);
        });
    }

    /**
     * Roadside help: a request is kept in "gasiRequests" with its status (1 new ... 9 done, as the
     * app's GASIStatus numbers them), and the dispatch desk's changes to a kept request (status,
     * officer, position) are what the status call answers.
     */
    static void registerEmergency(AppServer s) {
        // A new request, refused ("123|...") while the same vehicle or card has an open one.
        s.route("api/gasi_request", r -> {
            JsonObject request = r.json().getAsJsonObject();
            JsonObject response = new JsonObject();
            synchronized (s.table("gasiRequests")) {
                boolean open = false;
                for (JsonElement e : s.table("gasiRequests")) {
                    JsonObject kept = e.getAsJsonObject();
                    open |= kept.get("RequestStatus").getAsInt() < 6 && !kept.get("isCancelled").getAsBoolean()
                            && text(kept, "ChassisNumber").equals(text(request, "ChassisNumber"))
                            && text(kept, "PolicyOrGOXCNumber").equals(text(request, "PolicyOrGOXCNumber"));
                }
                response.addProperty("isSuccess", !open);
                response.addProperty("errorMessage", open ? "123|Request already sent" : null);
                if (!open) {
                    request.addProperty("RequestID", "GR-" + (s.table("gasiRequests").size() + 1));
                    request.addProperty("RequestStatus", "1");
                    request.addProperty("isCancelled", false);
                    s.table("gasiRequests").add(request);
                    JsonObject result = new JsonObject();
                    for (String field : new String[]{"RequestID", "RequestStatus", "AccountMobileID"}) result.add(field, request.get(field));
                    response.add("result", result);
                }
            }
            return AppRoutes.ok(response);
        });
        // A request's status, officer and position, for the account that sent it.
        s.route("api/gasi_check_status", r -> {
            JsonObject kept = AppRoutes.find(s.table("gasiRequests"), "RequestID", r.param("RequestID"));
            boolean own = kept != null && text(kept, "AccountMobileID").equals(r.param("AccountMobileID"));
            JsonObject response = new JsonObject();
            response.addProperty("isSuccess", own);
            response.addProperty("errorMessage", own ? null : "Request not found");
            if (own) {
                JsonObject result = new JsonObject();
                for (String field : new String[]{"RequestID", "AccountMobileID", "RequestStatus", "isCancelled", "OfficerAssigned",
                        "OfficerLat", "OfficerLong", "OfficerProfile"})
                    if (kept.has(field)) result.add(field, kept.get(field));
                response.add("result", result);
            }
            return AppRoutes.ok(response);
        });
    }

    /** Whether a kept report holds the survey slot at the branch (or postal code) on the day. */
    private static boolean booked(AppServer s, String branch, String postalCode, String day, int slot) {
        for (JsonElement e : s.table("claimReports")) {
            JsonObject kept = e.getAsJsonObject();
            if (kept.get("AlreadyInBranch").getAsInt() == 0 && kept.get("ScheduleTimeID").getAsInt() == slot
                    && String.valueOf(day).equals(text(kept, "SurveyDate"))
                    && String.valueOf(branch).equals(text(kept, "SurveyLocation")) && String.valueOf(postalCode).equals(text(kept, "PostalCodeID")))
                return true;
        }
        return false;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** Whether the day of a "dd/MM/yyyy[ HH:mm]" date lies in the period of two ISO dates (ends included). */
    static boolean within(String date, String from, String to) {
        java.time.LocalDate day = java.time.LocalDate.parse(date.substring(0, 10), java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        return !day.isBefore(java.time.LocalDate.parse(from.substring(0, 10))) && !day.isAfter(java.time.LocalDate.parse(to.substring(0, 10)));
    }

    /** Keeps a rating and ends the pending one of its claim (and workshop); a rating of 1 to 5 only. */
    private static JsonObject rated(AppServer s, AppServer.Request r, String kept, String pending, String claimField) {
        JsonObject rating = r.json().getAsJsonObject();
        String rate = rating.has("ClaimRate") ? rating.get("ClaimRate").getAsString() : rating.get("WorkshopRate").getAsString();
        boolean ok = rate.matches("[1-5]");
        if (ok) {
            s.table(kept).add(rating);
            synchronized (s.table(pending)) {
                for (java.util.Iterator<JsonElement> i = s.table(pending).iterator(); i.hasNext(); ) {
                    JsonObject p = i.next().getAsJsonObject();
                    if (p.get("ClaimNo").getAsString().equals(rating.get(claimField).getAsString())
                            && (!rating.has("WorkshopID") || p.get("WorkshopID").getAsString().equals(rating.get("WorkshopID").getAsString())))
                        i.remove();
                }
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("isSuccess", ok);
        response.addProperty("errorMessage", ok ? null : "Rating must be 1 to 5");
        response.addProperty("result", ok);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /** Whether a ddMMyyyy date lies before today. */
    static boolean expired(String ddMMyyyy) {
        java.time.LocalDate day = java.time.LocalDate.parse(ddMMyyyy, java.time.format.DateTimeFormatter.ofPattern("ddMMyyyy"));
        return day.isBefore(java.time.LocalDate.now());
    }

    /** The policy of the chassis number (trimmed, any case) or, without one, of the policy number; or null. */
    static JsonObject policy(AppServer s, String chassis, String policyNumber) {
        boolean byChassis = chassis != null && !chassis.trim().isEmpty();
        String wanted = byChassis ? chassis.trim() : policyNumber == null ? "" : policyNumber.trim();
        if (wanted.isEmpty()) return null;
        for (JsonElement e : s.table("policies")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get(byChassis ? "ChassisNumber" : "PolicyNumber").getAsString().equalsIgnoreCase(wanted)) return p;
        }
        return null;
    }

    /** A GenericResponse with only its metadata: the code and message. */
    static JsonObject status(int code, String message) {
        JsonObject metadata = new JsonObject();
        metadata.addProperty("Code", code);
        metadata.addProperty("Message", message);
        JsonObject answer = new JsonObject();
        answer.add("metadata", metadata);
        return answer;
    }
}
