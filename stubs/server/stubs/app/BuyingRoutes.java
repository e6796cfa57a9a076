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

        // The partner page of a mall product for a customer it knows: a page of this server for a
        // product with a partner (LinkURL), an empty url for one without (the app then lists the
        // category's products); else nothing (404).
        s.route("api/get_garda_mall_product_web", r -> {
            JsonObject request = r.json().getAsJsonObject();
            String code = request.get("gardamallCode").getAsString();
            JsonObject product = AppRoutes.find(s.table("mallProducts"), "GardaMallCode", code);
            String customer = request.has("CustomerID") ? request.get("CustomerID").getAsString() : "";
            if (product == null || AppRoutes.find(s.table("accounts"), "CustomerID", customer) == null) return null;
            JsonObject answer = new JsonObject();
            answer.addProperty("code", code);
            answer.addProperty("url", product.get("LinkURL").getAsString().isEmpty() ? ""
                    : s.url() + "mall/partner?code=" + code + "&customer=" + customer);
            return answer;
        });
        // The partner's page: its exit link leads to the logout address the mall screen watches for.
        s.route("mall/partner", r -> "<html><body><h2>" + r.param("code") + "</h2>"
                + "<a href='" + s.url() + "mall/portal.example/logout'>Keluar</a></body></html>");

        // A calculation's quotation sent by mail (kept in the outbox) to the address the app sends.
        s.route("api/send_quotation", r -> {
            JsonObject calculation = AppRoutes.find(s.table("rateCalculations"), "RateCalculatorID", r.param("rateCalculatorID"));
            JsonObject result = new JsonObject();
            result.addProperty("Code", calculation == null ? 404 : 200);
            result.addProperty("Message", calculation == null ? "Unknown calculation" : "OK");
            if (calculation != null) {
                JsonObject mail = new JsonObject();
                mail.addProperty("To", r.param("email"));
                mail.addProperty("Text", "Penawaran " + r.param("rateCalculatorID") + ": Rp "
                        + calculation.get("Premium").getAsLong() + " (" + r.param("phoneNumber") + ")");
                s.table("outbox").add(mail);
            }
            return AppRoutes.ok(result);
        });

        // Renewal quotation: GET the offer for a policy ("code|message" when there is none or the
        // policy has ended); POST a renewal request for an offer, answered with its number.
        s.route("api/insurance_quotation", r -> {
            if (r.method.equals("GET")) {
                JsonObject offer = AppRoutes.find(s.table("renewalOffers"), "PolicyNumber", r.param("policyNumber"));
                if (offer == null) return AppRoutes.ok("404|Polis tidak ditemukan");
                if (offer.get("Expired").getAsBoolean()) return AppRoutes.ok("110|Polis sudah berakhir");
                return AppRoutes.ok(offer);
            }
            JsonObject request = r.json().getAsJsonObject();
            if (AppRoutes.find(s.table("renewalOffers"), "QuotationId", request.get("QuotationId").getAsString()) == null) return null;
            request.addProperty("RequestNumber", "RR-" + (s.table("renewalRequests").size() + 1));
            s.table("renewalRequests").add(request);
            return AppRoutes.ok(request.get("RequestNumber").getAsString());
        });

        // Settings of a key, as rows; the addresses of the pages this stand-in serves are its own.
        s.route("api/setting_byappkey", r -> {
            JsonArray result = new JsonArray();
            for (JsonElement e : rows(s.table("settings"), "key", r.param("key"))) result.add(e);
            for (JsonElement e : rows(pages(s), "key", r.param("key"))) result.add(e);
            return result;
        });

        // The chatbot's address for a known customer (the unsynced rows it carries are kept as
        // sync_data keeps them), with the address that ends a chat.
        s.route("api/get_chatbot", r -> {
            JsonObject request = r.json().getAsJsonObject();
            String customer = request.get("CustomerID").getAsString();
            boolean known = AppRoutes.find(s.table("accounts"), "CustomerID", customer) != null;
            if (known && request.has("SyncData") && request.get("SyncData").isJsonObject()) {
                JsonObject sync = request.getAsJsonObject("SyncData");
                if (sync.has("CustomerProfile") && sync.get("CustomerProfile").isJsonObject()) AppRoutes.upsert(s.table("CustomerProfile"), "CustomerID", sync.getAsJsonObject("CustomerProfile"));
            }
            JsonObject result = new JsonObject();
            result.addProperty("ChatbotURL", s.url() + "chatbot/start?menu=" + request.get("MENU").getAsString()
                    + "&customer=" + customer + "&vehicle=" + request.get("VehicleID").getAsString());
            result.addProperty("ChatbotExitURL", s.url() + "chatbot/exit");
            JsonObject response = new JsonObject();
            response.addProperty("isSuccess", known);
            response.addProperty("errorMessage", known ? null : "Unknown customer");
            response.add("result", known ? result : null);
            return AppRoutes.ok(response);
        });
        // The chatbot's pages: product information leads to a purchase; a chat ends with a
        // payment's thank-you page or the exit.
        s.route("chatbot/product-info", r -> "<html><body><a href='" + s.url() + "chatbot/purchase'>Beli</a></body></html>");
        s.route("chatbot/start", r -> "<html><body><a href='" + s.url() + "garda-oto-digital/thankyou?tXid=TX-" + r.param("customer")
                + "&refferenceNo=ORD-" + r.param("customer") + "&PaymentMethod=02'>Bayar</a> <a href='" + s.url() + "chatbot/exit'>Keluar</a></body></html>");
        // The calculator's page on extended cover (the setting ExtendedCoverageInformationLink).
        s.route("info/extended-cover", r -> "<html><body>Extended coverage adds to the policy's own cover: third-party liability, personal accident"
                + " of the driver and passengers, riot (SRCC) and terrorism.</body></html>");

        // An AstraPay wallet's balance by its phone number; failure for a number with no wallet.
        s.route("api/astra_pay_value", r -> {
            JsonObject wallet = AppRoutes.find(s.table("astraPayWallets"), "PhoneNumber", r.param("AstrapayNumber"));
            JsonObject answer = new JsonObject();
            answer.add("balance", wallet == null ? null : wallet.get("Balance"));
            answer.addProperty("failure", wallet == null);
            return answer;
        });

        // An order's detail by its number; a number it doesn't hold is not a success.
        s.route("api/get_order_detail", r -> {
            JsonObject order = AppRoutes.find(s.table("orders"), "OrderNo", r.param("OrderNo"));
            JsonObject response = new JsonObject();
            response.addProperty("isSuccess", order != null);
            response.add("result", order);
            return AppRoutes.ok(response);
        });

        // A paid order posted by the app: kept as processed with its payment's transaction.
        s.route("api/process_order", r -> {
            JsonObject request = r.json().getAsJsonObject();
            JsonObject order = AppRoutes.find(s.table("orders"), "OrderNo", request.getAsJsonObject("SyncData").get("OrderNo").getAsString());
            if (order != null) {
                order.addProperty("State", "Processed");
                order.add("Transactionid", request.get("Transactionid"));
                order.add("ReferenceNo", request.get("ReferenceNo"));
            }
            JsonObject response = new JsonObject();
            response.addProperty("isSuccess", order != null);
            response.addProperty("result", order == null ? null : order.get("OrderNo").getAsString());
            return AppRoutes.ok(response);
        });
        // Online-sales premium calculator: a transaction for each form opened, the base sum insured of a
        // vehicle of sumInsured, a promo code of promoCodes, and the premium computed from the sum
        // insured and the covers sent at the rates of premiumRates (kept in godCalculations).
        s.route("god/get_transaction_guid", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", true);
            answer.addProperty("data", "TG-" + (s.received("god/get_transaction_guid").size() + 1));
            if (r.param("RenewalGuid") != null) { // a renewal: its offer of renewals, or the error of an unknown one
                JsonObject renewal = AppRoutes.find(s.table("renewals"), "Guid", r.param("RenewalGuid"));
                if (renewal == null) {
                    JsonObject error = new JsonObject();
                    error.addProperty("ErrorCode", "E00003");
                    error.addProperty("ErrorMessage", "Invalid data");
                    answer.addProperty("status", false);
                    answer.add("Errors", error);
                } else answer.add("renewalData", renewal);
            }
            return answer;
        });
        s.route("god/check_auto_apply", r -> { // SRCC applied by itself where premiumRates says so
            JsonObject answer = new JsonObject();
            JsonObject rate = null;
            for (JsonElement e : rows(s.table("premiumRates"), "protectionType", r.param("protectionType")))
                if (e.getAsJsonObject().get("area").getAsString().equals(r.param("area"))) rate = e.getAsJsonObject();
            answer.addProperty("status", rate != null);
            answer.addProperty("data", rate != null && rate.get("autoApply").getAsBoolean());
            return answer;
        });
        s.route("god/get_base_sum_insured", r -> {
            JsonObject answer = new JsonObject();
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("sumInsured")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("brandCode").getAsString().equals(r.param("brandCode")) && v.get("modelCode").getAsString().equals(r.param("modelCode"))
                        && v.get("year").getAsString().equals(r.param("year")) && v.get("series").getAsString().equals(r.param("series"))) data.add(v);
            }
            answer.addProperty("status", data.size() > 0);
            answer.add("data", data);
            return answer;
        });
        s.route("god/check_promo_code", r -> {
            JsonObject promo = AppRoutes.find(s.table("promoCodes"), "PromotionCouponCode", r.param("promotionCouponCode"));
            boolean valid = promo != null && promo.get("ValidCouponPeriodF").getAsInt() == 1;
            JsonObject info = new JsonObject();
            info.addProperty("PromotionCouponCode", r.param("promotionCouponCode"));
            info.addProperty("ValidCouponPeriodF", valid ? 1 : 0);
            info.addProperty("PromotionCouponGroupCode", promo == null ? "" : promo.get("PromotionCouponGroupCode").getAsString());
            JsonObject answer = new JsonObject();
            answer.addProperty("status", valid);
            answer.add("promotionCouponInfo", info);
            answer.add("promotionInterestCoverageSILimit", new JsonArray());
            return answer;
        });
        s.route("god/calculate_rate", r -> {
            JsonObject rate = null;
            for (JsonElement e : rows(s.table("premiumRates"), "protectionType", r.param("protectionType")))
                if (e.getAsJsonObject().get("area").getAsString().equals(r.param("area"))) rate = e.getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.addProperty("status", rate != null);
            answer.addProperty("message", rate != null ? "OK" : "No premium rate for this cover and area");
            if (rate == null) return answer;
            double tsi = Double.parseDouble(r.param("totalSumInsured").replace(",", "."));
            double basic = tsi * rate.get("basicRate").getAsDouble() / 100;
            boolean autoApply = rate.get("autoApply").getAsBoolean();
            double srcc = autoApply || "true".equals(r.param("includeDisasterChecked")) ? tsi * rate.get("srccRate").getAsDouble() / 100 : 0;
            boolean paDriver = "true".equals(r.param("paDriverChecked"));
            double pa = paDriver ? Double.parseDouble(r.param("paDriver")) * rate.get("paDriverRate").getAsDouble() / 100 : 0;
            JsonObject promo = AppRoutes.find(s.table("promoCodes"), "PromotionCouponCode", r.param("promotionCouponCode"));
            double discount = promo != null && promo.get("ValidCouponPeriodF").getAsInt() == 1 ? basic * promo.get("DiscountPct").getAsDouble() / 100 : 0;
            double admin = rate.get("admin").getAsDouble();
            JsonObject vehicle = AppRoutes.find(s.table("sumInsured"), "series", r.param("series"));
            answer.addProperty("vehicleDescription", vehicle == null ? "" : vehicle.get("VehicleDescription").getAsString());
            answer.addProperty("totalSumInsured", money(tsi));
            answer.addProperty("premiDasar", money(basic));
            answer.addProperty("isAutoApply", autoApply);
            answer.addProperty("srccRate", srcc > 0 ? rate.get("srccRate").getAsFloat() : 0);
            answer.addProperty("premiAutoApply", money(srcc));
            answer.addProperty("isPADvr", paDriver);
            answer.addProperty("premiPADriver", money(pa));
            answer.addProperty("policyDiscountValue", discount);
            answer.addProperty("discountValueText", money(discount));
            answer.addProperty("admValue", money(admin));
            answer.addProperty("totalAllPremi", money(basic + srcc + pa - discount + admin));
            answer.addProperty("transactionGuid", r.param("transactionGuid"));
            JsonObject kept = answer.deepCopy();
            kept.addProperty("total", basic + srcc + pa - discount + admin);
            kept.addProperty("promotionCouponCode", r.param("promotionCouponCode"));
            AppRoutes.upsert(s.table("godCalculations"), "transactionGuid", kept);
            return answer;
        });

        // Manage order: an order of orders for its customer's e-mail, with the action its state allows
        // (approve or cancel one waiting for approval, add a payment to one waiting for payment, refund a
        // cancelled paid one, resend the policy of an approved one); the payment detail,
        // the action taken (kept as the order's new state) and the policy resent (kept in the outbox).
        s.route("god/manage_order", r -> { // the timeline's prompt: the order, if it is its customer's, for its review
            JsonObject order = order(s, r.param("NoOrder"));
            boolean mine = order != null && order.get("CustomerEmail").getAsString().equals(r.param("Email"));
            JsonObject answer = new JsonObject();
            answer.addProperty("status", true);
            answer.addProperty("data", mine ? 1 : 0);
            answer.addProperty("NoOrder", mine ? order.get("OrderNo").getAsString() : "");
            return answer;
        });
        s.route("god/manage_order_review", r -> {
            JsonObject order = order(s, r.param("NoOrder"));
            JsonObject answer = new JsonObject();
            boolean mine = order != null && order.get("CustomerEmail").getAsString().equals(r.param("Email"));
            answer.addProperty("status", mine);
            if (!mine) return answer;
            JsonObject info = new JsonObject();
            for (String[] f : new String[][]{{"OrderNo", "OrderNo"}, {"Title", "VehicleDescription"}, {"StatusOrder", "State"},
                    {"CustomerName", "CustomerName"}, {"ChasisNumber", "ChassisNo"}, {"EngineNumber", "EngineNo"},
                    {"RegistrationNumber", "PlateNo"}, {"TotalPremium", "TotalPremium"}, {"AdminFee", "AdminFee"}, {"SumInsured", "SumInsured"}})
                info.add(f[0], order.has(f[1]) ? order.get(f[1]) : f[0].endsWith("Number") ? new com.google.gson.JsonPrimitive("") : null);
            JsonObject button = new JsonObject();
            String state = order.get("State").getAsString();
            boolean paid = order.has("PaymentBy");
            button.addProperty("Button", state.equals("WaitingApproval") ? "APP" : state.equals("Approved") ? "RSD"
                    : state.equals("WaitingPayment") ? "ADD" : state.equals("Cancelled") && paid ? "RFD" : "");
            button.addProperty("OrderStatusCode", state.equals("WaitingApproval") ? "19" : "");
            button.addProperty("BatchProcessPending", 0);
            answer.add("Info", single(info));
            answer.add("StsButton", single(button));
            answer.addProperty("TotalBayar", state.equals("WaitingPayment") ? 0 : order.get("TotalPremium").getAsDouble());
            for (String list : new String[]{"AksesorisTambahan", "TidakDicover", "CacatSemula", "OrderInterestCoverageInfo"}) answer.add(list, new JsonArray());
            return answer;
        });
        s.route("god/get_payment_detail", r -> {
            JsonObject order = order(s, r.param("OrderNo"));
            JsonObject answer = new JsonObject();
            answer.addProperty("status", order != null);
            answer.addProperty("PaymentBy", order == null || !order.has("PaymentBy") ? "" : order.get("PaymentBy").getAsString());
            answer.addProperty("PayCode", order != null && order.get("State").getAsString().equals("WaitingPayment") ? 1 : 0);
            return answer;
        });
        s.route("god/manage_order_history", r -> {
            JsonObject order = order(s, r.param("NoOrder"));
            String action = r.param("ActionButton");
            String state = order == null ? "" : order.get("State").getAsString();
            boolean allowed = action.equals("APP") && state.equals("WaitingApproval")
                    || action.equals("CAN") && (state.equals("WaitingApproval") || state.equals("WaitingPayment"));
            if (allowed) order.addProperty("State", action.equals("APP") ? "Approved" : "Cancelled");
            JsonObject answer = new JsonObject();
            answer.addProperty("status", allowed);
            return answer;
        });
        registerOrderPayments(s);
        s.route("god/resend_policy", r -> {
            JsonObject order = order(s, r.param("OrderNumber"));
            boolean sent = order != null && order.get("State").getAsString().equals("Approved");
            if (sent) {
                JsonObject mail = new JsonObject();
                mail.addProperty("To", order.get("CustomerEmail").getAsString());
                mail.addProperty("Text", "Polis " + order.get("OrderNo").getAsString());
                s.table("outbox").add(mail);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", sent);
            return answer;
        });
    }

    /**
     * Manage order's payment and refund (stand-in): the bank list (all, or those whose name holds
     * the text searched), a waiting payment recorded for an order waiting for payment, the payment
     * of such an order (its gateway page on this server, or for AstraPay the wallet's page, leading to the thank-you address), and the
     * refund of a cancelled paid order to a known bank (kept in refunds; the order becomes Refunded).
     */
    private static void registerOrderPayments(AppServer s) {
        s.route("god/get_bank_list", r -> {
            String name = r.param("Bankname") == null ? "" : r.param("Bankname").toLowerCase();
            JsonArray found = new JsonArray();
            for (JsonElement e : s.table("banks"))
                if (e.getAsJsonObject().get("BankName").getAsString().toLowerCase().contains(name)) found.add(e);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", true);
            answer.add("Bank", found);
            return answer;
        });
        s.route("god/manage_order_insert_waiting_payment", r -> {
            JsonObject order = order(s, r.param("TransactionNumber"));
            boolean waiting = order != null && order.get("State").getAsString().equals("WaitingPayment");
            if (waiting) order.addProperty("WaitingPaymentBooked", true);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", waiting);
            answer.addProperty("data", waiting ? 1 : 0);
            answer.addProperty("message", waiting ? "Menunggu pembayaran " + r.param("TransactionNumber") : "Pesanan tidak menunggu pembayaran");
            return answer;
        });
        s.route("god/get_process_add_payment", r -> {
            JsonObject order = order(s, r.param("TransactionalOrderNo"));
            boolean payable = order != null && order.has("WaitingPaymentBooked");
            JsonObject answer = new JsonObject();
            answer.addProperty("status", payable);
            answer.addProperty("paidBookStatus", payable);
            if (!payable) return answer;
            String number = order.get("OrderNo").getAsString(), method = r.param("PaymentMethodCode");
            order.addProperty("PaymentMethodCode", method);
            boolean astraPay = method.equals("00017"); // AstraPay: the wallet's page (PurchaseRoutes), values sent as text
            String thanks = s.url() + "garda-oto-digital/thankyou?tXid=TX-" + number + "&refferenceNo=" + number + "&PaymentMethod=" + method;
            answer.addProperty("requestedUrl", astraPay ? s.url() + "astrapay/pay?OrderNo=" + number : s.url() + "manage-order/pay?order=" + number + "&method=" + method);
            answer.addProperty("callbackUrl", thanks);
            JsonObject values = new JsonObject();
            values.addProperty("callBackUrl", thanks);
            values.addProperty("referenceNo", number);
            if (astraPay) answer.addProperty("values", values.toString());
            else answer.add("values", values);
            return answer;
        });
        s.route("manage-order/pay", r -> "<html><body><h2>" + r.param("order") + "</h2><a href='" + s.url()
                + "garda-oto-digital/thankyou?tXid=TX-" + r.param("order") + "&refferenceNo=" + r.param("order")
                + "&PaymentMethod=" + r.param("method") + "'>Bayar</a></body></html>");
        s.route("god/manage_order_refund", r -> {
            java.util.Map<String, String> form = formData(r.body);
            JsonObject order = order(s, form.get("OrderNo"));
            boolean refundable = order != null && order.get("State").getAsString().equals("Cancelled") && order.has("PaymentBy")
                    && AppRoutes.find(s.table("banks"), "BankCode", form.get("BankName")) != null;
            if (refundable) {
                s.table("refunds").add(AppServer.GSON.toJsonTree(form));
                order.addProperty("State", "Refunded");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", refundable);
            answer.addProperty("message", refundable ? "OK" : "Refund not possible");
            answer.addProperty("SessionTimeOutF", false);
            return answer;
        });
    }

    /** The fields of a multipart/form-data body (the boundary is its first line). */
    static java.util.Map<String, String> formData(String body) {
        java.util.Map<String, String> fields = new java.util.LinkedHashMap<>();
        String boundary = body.substring(0, body.indexOf("\r\n"));
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int name = part.indexOf("name=\""), value = part.indexOf("\r\n\r\n");
            if (name < 0 || value < 0) continue;
            fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(value + 4, part.lastIndexOf("\r\n")));
        }
        return fields;
    }

    private static JsonObject order(AppServer s, String number) {
        return AppRoutes.find(s.table("orders"), "OrderNo", number);
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** An amount as the online-sales API writes it: 1,234,567.00. */
    static String money(double amount) {
        return String.format(java.util.Locale.US, "%,.2f", amount);
    }

    /** Settings whose value is a page of this stand-in (or a text it holds). */
    private static final java.util.Map<String, String> PAGES = java.util.Map.of(
            "OtocareProductInfoURL", "chatbot/product-info",
            "ExtendedCoverageInformationLink", "info/extended-cover",
            "GarxiaOnboardingText", "Hi, I am Garxia. Please read the terms and conditions before we start.");

    /** PAGES as settings rows: a page's value is its address on this stand-in. */
    static JsonArray pages(AppServer s) {
        JsonArray rows = new JsonArray();
        PAGES.forEach((key, page) -> {
            JsonObject setting = new JsonObject();
            setting.addProperty("key", key);
            setting.addProperty("value", page.contains("/") ? s.url() + page : page);
            rows.add(setting);
        });
        return rows;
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
