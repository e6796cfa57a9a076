package stubs.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in server routes of the purchase (part of the stand-in {@link AppServer}, not the real
 * server): the buyer's data (plate rules of plateRules, survey dates and time slots of surveySlots
 * with the bookings kept in surveyBookings, the customer update that makes an order of the
 * transaction's calculation), the payment (process_payment) and the payment gateway's page, whose
 * link leads to the thank-you URL that the app watches for.
 */
public final class PurchaseRoutes {

    private PurchaseRoutes() {
    }

    public static void register(AppServer s) {
        s.route("god/get_plate_number_regex", r -> {
            JsonObject answer = status(true, "OK");
            answer.add("data", s.table("plateRules"));
            return answer;
        });

        // The next three days for a city that has survey slots.
        s.route("god/get_schedule_booking", r -> {
            boolean known = BuyingRoutes.rows(s.table("surveySlots"), "CityId", r.param("CityId")).size() > 0;
            JsonObject answer = status(known, known ? "OK" : "No survey in this city");
            JsonArray dates = new JsonArray();
            for (int day = 1; known && day <= 3; day++) dates.add(LocalDate.now().plusDays(day).toString());
            answer.add("date", dates);
            answer.addProperty("minDate", known ? dates.get(0).getAsString() : null);
            answer.addProperty("maxDate", known ? dates.get(2).getAsString() : null);
            return answer;
        });

        // The city's slots on a date, each with the bookings it holds.
        s.route("god/get_time_booking_slot", r -> {
            JsonArray slots = new JsonArray();
            for (JsonElement e : BuyingRoutes.rows(s.table("surveySlots"), "CityId", r.param("CityId"))) {
                JsonObject slot = e.getAsJsonObject().deepCopy();
                slot.addProperty("ZipCode", r.param("ZipCode"));
                slot.addProperty("slotbooked", booked(s, r.param("CityId"), r.param("AvailableDate"), slot.get("ScheduleTime").getAsString()));
                slots.add(slot);
            }
            JsonObject answer = status(true, "OK");
            answer.add("date", slots);
            return answer;
        });

        // Books the survey of a transaction (its earlier booking is given up) while the slot has room.
        s.route("god/update_survey_info", r -> {
            String guid = r.param("TransactionGuid");
            JsonArray bookings = s.table("surveyBookings");
            JsonObject mine = AppRoutes.find(bookings, "TransactionGuid", guid);
            if (mine != null) bookings.remove(mine);
            JsonObject slot = null;
            for (JsonElement e : BuyingRoutes.rows(s.table("surveySlots"), "CityId", r.param("surveyCityID")))
                if (e.getAsJsonObject().get("ScheduleTime").getAsString().equals(r.param("SurveySheduleTimeID"))) slot = e.getAsJsonObject();
            boolean room = slot != null && booked(s, r.param("surveyCityID"), r.param("surveyScheduleDate"), r.param("SurveySheduleTimeID"))
                    < slot.get("Frequency").getAsInt();
            if (room) {
                JsonObject booking = new JsonObject();
                for (String key : r.query.keySet()) booking.addProperty(key, r.param(key));
                bookings.add(booking);
            }
            JsonObject answer = status(true, room ? "OK" : "The survey time is no longer available");
            answer.addProperty("booking", room);
            return answer;
        });

        // The insured of a calculated, surveyed transaction: its order (waiting for payment) and the
        // payment confirmation; the vehicle is the one the app last sent with the calculation.
        s.route("god/update_customer_info", r -> {
            String guid = r.param("transactionGuid");
            JsonObject calculation = AppRoutes.find(s.table("godCalculations"), "transactionGuid", guid);
            AppServer.Request vehicle = null;
            for (AppServer.Request c : s.received("god/calculate_rate"))
                if (guid.equals(c.param("transactionGuid")) && c.param("vehicleChasisNumber") != null) vehicle = c;
            if (calculation == null || vehicle == null || AppRoutes.find(s.table("surveyBookings"), "TransactionGuid", guid) == null)
                return status(false, "Unknown transaction");
            JsonObject order = AppRoutes.find(s.table("orders"), "TransactionGuid", guid);
            if (order == null) {
                order = new JsonObject();
                order.addProperty("OrderNo", "GOD-" + (1001 + s.table("orders").size()));
                order.addProperty("TransactionGuid", guid);
                s.table("orders").add(order);
            }
            double admin = Double.parseDouble(calculation.get("admValue").getAsString().replace(",", ""));
            double discount = calculation.get("policyDiscountValue").getAsDouble();
            order.addProperty("CustomerName", r.param("customerName"));
            order.addProperty("CustomerEmail", r.param("customerEmail"));
            order.addProperty("CustomerPhone", r.param("customerPhone"));
            order.addProperty("CustomerIdentityImage", r.param("customerIdentityImage")); // the uploaded photos' file names
            order.addProperty("VehicleRegistrationImage", r.param("customerVehicleRegistrationImage"));
            order.addProperty("OrderDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")));
            order.addProperty("VehicleDescription", calculation.get("vehicleDescription").getAsString());
            order.addProperty("VehicleYear", vehicle.param("year"));
            order.addProperty("ChassisNo", vehicle.param("vehicleChasisNumber"));
            order.addProperty("EngineNo", vehicle.param("vehicleEngineNumber"));
            order.addProperty("PlateNo", vehicle.param("policeNumber"));
            order.addProperty("TotalPremium", calculation.get("total").getAsDouble());
            order.addProperty("AdminFee", admin);
            order.addProperty("IsRenew", 0);
            order.addProperty("VANumber", "8808" + order.get("OrderNo").getAsString().substring(4));
            order.addProperty("State", "WaitingPayment");
            JsonObject info = new JsonObject();
            for (String key : new String[]{"OrderNo", "VANumber", "VehicleDescription", "VehicleYear", "CustomerName", "AdminFee"}) info.add(key, order.get(key));
            info.addProperty("TotalPremium", calculation.get("total").getAsDouble() + discount - admin);
            info.addProperty("PremiumDiscountValue", discount);
            info.addProperty("IsRenewalF", 0);
            JsonObject answer = status(true, "OK");
            answer.add("TransactionalOrderNo", order.get("OrderNo"));
            answer.add("OrderInfo", single(info));
            answer.add("BankPaymentMethodList", installments(s, calculation.get("total").getAsDouble()));
            return answer;
        });

        // Payment of an order waiting for it by a method offered (one of METHODS or an instalment
        // plan): a virtual account (00014) leads straight to the thank-you URL, AstraPay (00017) to
        // the wallet's page, any other method to the gateway's page of the order.
        s.route("god/process_payment", r -> {
            JsonObject order = AppRoutes.find(s.table("orders"), "OrderNo", r.param("transactionalOrderNo"));
            String method = r.param("paymentMethodCode");
            boolean offered = METHODS.contains(method) || AppRoutes.find(s.table("installmentPlans"), "BankPaymentMethodCode", method) != null;
            boolean waiting = offered && order != null && order.get("State").getAsString().equals("WaitingPayment");
            JsonObject answer = status(waiting, waiting ? "OK" : "The order waits for no payment of this method");
            if (!waiting) return answer;
            order.addProperty("PaymentMethodCode", method);
            boolean va = method.equals("00014");
            answer.addProperty("paidBookStatus", true);
            answer.addProperty("requestedUrl", va ? thankYou(s, order, "02")
                    : s.url() + (method.equals("00017") ? "astrapay/pay" : "payment/page") + "?OrderNo=" + order.get("OrderNo").getAsString());
            JsonObject values = new JsonObject();
            values.addProperty("callBackUrl", thankYou(s, order, "01"));
            values.addProperty("amt", String.valueOf(order.get("TotalPremium").getAsLong()));
            answer.add("values", values);
            return answer;
        });

        // The gateway's page of an order: its amount and the link of a paid card payment.
        s.route("payment/page", r -> {
            JsonObject order = AppRoutes.find(s.table("orders"), "OrderNo", r.param("OrderNo"));
            if (order == null) return null;
            return "<html><body><p>" + order.get("OrderNo").getAsString() + " Rp " + BuyingRoutes.money(order.get("TotalPremium").getAsDouble())
                    + "</p><a href='" + thankYou(s, order, "01") + "'>Bayar</a></body></html>";
        });
        registerAstraPay(s);
    }

    /** Card (00009), BCA KlikPay (00013), virtual account (00014), Mandiri ClickPay (00015), AstraPay (00017). */
    private static final java.util.Set<String> METHODS = java.util.Set.of("00009", "00013", "00014", "00015", "00017");

    /** The instalment plans of installmentPlans, each with its monthly amount of the premium with the plan's interest. */
    private static JsonArray installments(AppServer s, double premium) {
        JsonArray plans = new JsonArray();
        for (JsonElement e : s.table("installmentPlans")) {
            JsonObject plan = e.getAsJsonObject().deepCopy();
            plan.addProperty("InstallmentPrice", premium * (1 + plan.get("InstallmentRate").getAsDouble() / 100) / plan.get("InstallmentIntervalTimes").getAsInt());
            plans.add(plan);
        }
        return plans;
    }

    /**
     * The AstraPay wallet's page of an order paid by AstraPay (stand-in): the wallet of the customer's
     * phone (astraPayWallets) pays the premium when its balance covers it; the page leads back to the
     * thank-you URL with its AstraPay transaction (kept in astraPayPayments), paid or not, which the
     * app then checks.
     */
    private static void registerAstraPay(AppServer s) {
        s.route("astrapay/pay", r -> {
            JsonObject order = AppRoutes.find(s.table("orders"), "OrderNo", r.param("OrderNo"));
            if (order == null || !order.has("PaymentMethodCode") || !order.get("PaymentMethodCode").getAsString().equals("00017")) return null;
            JsonObject payment = new JsonObject();
            payment.addProperty("AstrapayTrxId", "AP-" + (s.table("astraPayPayments").size() + 1));
            payment.addProperty("TransactionID", "TX-" + order.get("OrderNo").getAsString());
            payment.add("OrderNo", order.get("OrderNo"));
            payment.addProperty("Paid", false);
            s.table("astraPayPayments").add(payment);
            JsonObject wallet = order.has("CustomerPhone") ? AppRoutes.find(s.table("astraPayWallets"), "PhoneNumber", order.get("CustomerPhone").getAsString()) : null;
            boolean covered = wallet != null && wallet.get("Balance").getAsDouble() >= order.get("TotalPremium").getAsDouble();
            return "<html><body><p>AstraPay " + order.get("OrderNo").getAsString() + " Rp " + BuyingRoutes.money(order.get("TotalPremium").getAsDouble()) + "</p>"
                    + (covered ? "<a href='" + s.url() + "astrapay/confirm?AstrapayTrxId=" + payment.get("AstrapayTrxId").getAsString() + "'>Bayar</a>"
                    : "<p>Saldo tidak cukup</p><a href='" + astraPayBack(s, order, payment) + "'>Kembali</a>") + "</body></html>";
        });
        // The payment confirmed on the wallet's page: the balance pays the premium.
        s.route("astrapay/confirm", r -> {
            JsonObject payment = AppRoutes.find(s.table("astraPayPayments"), "AstrapayTrxId", r.param("AstrapayTrxId"));
            if (payment == null) return null;
            JsonObject order = AppRoutes.find(s.table("orders"), "OrderNo", payment.get("OrderNo").getAsString());
            JsonObject wallet = AppRoutes.find(s.table("astraPayWallets"), "PhoneNumber", order.get("CustomerPhone").getAsString());
            double balance = wallet.get("Balance").getAsDouble(), premium = order.get("TotalPremium").getAsDouble();
            if (!payment.get("Paid").getAsBoolean() && balance >= premium) {
                wallet.addProperty("Balance", String.valueOf((long) (balance - premium)));
                payment.addProperty("Paid", true);
            }
            return "<html><body><a href='" + astraPayBack(s, order, payment) + "'>Selesai</a></body></html>";
        });
        // The app's check of an AstraPay payment: the transaction when it was paid, else nothing (404).
        s.route("api/check_astra_pay_payment", r -> {
            JsonObject payment = AppRoutes.find(s.table("astraPayPayments"), "AstrapayTrxId", r.param("AstrapayTrxId"));
            boolean paid = payment != null && payment.get("TransactionID").getAsString().equals(r.param("TransactionID")) && payment.get("Paid").getAsBoolean();
            return paid ? payment : null;
        });
    }

    /** The thank-you URL that the wallet's page leads back to, with its AstraPay transaction. */
    private static String astraPayBack(AppServer s, JsonObject order, JsonObject payment) {
        return thankYou(s, order, "05") + "&refferenceNo=" + payment.get("AstrapayTrxId").getAsString();
    }

    /** The thank-you URL of a paid order, with the values the app reads from it. */
    private static String thankYou(AppServer s, JsonObject order, String method) {
        String no = order.get("OrderNo").getAsString();
        return s.url() + "garda-oto-digital/thankyou?OrderNo=" + no + "&CustomerName="
                + URLEncoder.encode(order.get("CustomerName").getAsString(), StandardCharsets.UTF_8) + "&PaymentMethod=" + method
                + "&VACode=8808&VANumber=" + no.substring(4) + "&tXid=TX-" + no + "&referenceNo=REF-" + no + "&SkipSurveyFlag=0";
    }

    private static int booked(AppServer s, String city, String date, String time) {
        int count = 0;
        for (JsonElement e : BuyingRoutes.rows(s.table("surveyBookings"), "surveyCityID", city)) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("surveyScheduleDate").getAsString().equals(date) && b.get("SurveySheduleTimeID").getAsString().equals(time)) count++;
        }
        return count;
    }

    private static JsonObject status(boolean ok, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", ok);
        answer.addProperty("message", message);
        answer.addProperty("SessionTimeOutF", false);
        return answer;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }
}
