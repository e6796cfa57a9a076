package stubs.app;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server routes of the vehicles and insurance screens (part of the stand-in
 * {@link AppServer}, not the real server). Policies live in the table "policies": a policy's
 * number, the chassis number of its vehicle, its holder (CustomerID), whether the holder is
 * blacklisted, the vehicle as the insurer registered it and the insurance with its coverages.
 */
public final class VehicleRoutes {

    private VehicleRoutes() {
    }

    public static void register(AppServer s) {
        // Chassis (or policy) verification: the registered vehicle and insurance, or code 107.
        s.route("api/verify_chassis", r -> {
            JsonObject policy = policy(s, r.param("chassisNumber"), r.param("policyNumber"));
            if (policy == null) return status(107, "Chassis number not found");
            JsonObject response = new JsonObject();
            response.add("Vehicle", policy.get("Vehicle"));
            response.add("Insurance", policy.get("Insurance"));
            return AppRoutes.ok(response);
        });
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
