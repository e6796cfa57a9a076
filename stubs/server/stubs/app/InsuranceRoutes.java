package stubs.app;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server routes of the insurance reminder (part of the stand-in {@link AppServer}, not the
 * real server): the renewal data of a policy, from the table "renewalOffers", and a policy's
 * status, from the table "policies" (a policy that replaced an earlier one names it in
 * "RenewedFrom"; one the insurer ended has "Terminated": true).
 */
public final class InsuranceRoutes {

    private InsuranceRoutes() {
    }

    public static void register(AppServer s) {
        // The offer of a policy (by its number, else by its vehicle's chassis): the prepared renewal
        // while it runs; "902|..." (a new quote) once it has ended; "901|..." for a known policy
        // whose offer is not prepared yet; else "404|...".
        s.route("api/get_renewaldata", r -> {
            String number = r.param("policyNo");
            JsonObject policy = VehicleRoutes.policy(s, r.param("chassisNo"), number);
            if (policy != null) number = policy.get("PolicyNumber").getAsString();
            JsonObject offer = AppRoutes.find(s.table("renewalOffers"), "PolicyNumber", number);
            if (offer == null) return AppRoutes.ok(policy == null ? "404|Polis tidak ditemukan" : "901|Penawaran sedang disiapkan");
            if (offer.get("Expired").getAsBoolean()) return AppRoutes.ok("902|Polis sudah berakhir");
            JsonObject temp = new JsonObject();
            temp.add("TempPenawaranID", offer.get("QuotationId"));
            temp.addProperty("IsRenewal", 1);
            temp.addProperty("RowStatus", 1);
            temp.add("CoverageID", offer.get("InsuranceCoverage"));
            temp.add("PremiumRate", offer.get("Premium"));
            return AppRoutes.ok(temp);
        });

        // The insurer's state of a policy number: the policy (or the one that renewed it) with its
        // coverages, dates as ddMMyyyy; Status 1 when it was ended, else 0. Unknown: no answer.
        s.route("api/get_insurance_status", r -> {
            JsonObject policy = VehicleRoutes.policy(s, null, r.param("policyNumber"));
            if (policy == null) policy = AppRoutes.find(s.table("policies"), "RenewedFrom", r.param("policyNumber"));
            if (policy == null) return null;
            JsonObject insurance = policy.getAsJsonObject("Insurance").deepCopy();
            insurance.add("PoliceNumber", policy.getAsJsonObject("Vehicle").get("PoliceNumber"));
            day(insurance, "PolicyPeriodFrom");
            day(insurance, "PolicyPeriodTo");
            for (JsonElement c : insurance.getAsJsonArray("InsuranceCoverage")) {
                day(c.getAsJsonObject(), "BeginDate");
                day(c.getAsJsonObject(), "EndDate");
            }
            JsonObject offer = AppRoutes.find(s.table("renewalOffers"), "PolicyNumber", policy.get("PolicyNumber").getAsString());
            JsonObject status = new JsonObject();
            status.add("Insurance", insurance);
            status.addProperty("Status", policy.has("Terminated") && policy.get("Terminated").getAsBoolean() ? 1 : 0);
            status.addProperty("IsEligibleForRenewal", offer != null && !offer.get("Expired").getAsBoolean());
            return AppRoutes.ok(status);
        });
    }

    /** The field's ISO date ("2027-06-01T00:00:00+07:00") as ddMMyyyy. */
    private static void day(JsonObject row, String field) {
        String iso = row.get(field).getAsString();
        row.addProperty(field, iso.substring(8, 10) + iso.substring(5, 7) + iso.substring(0, 4));
    }
}
