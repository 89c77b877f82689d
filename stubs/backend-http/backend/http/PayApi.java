package backend.http;

import static backend.http.HttpBackend.fail;
import static backend.http.HttpBackend.obj;
import static backend.http.HttpBackend.ok;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The payment calls of the HTTP stand-in (com.britevik.pay through PayProcedureImpl): a contract
 * order's payment info and pay page, paying it from the account balance, and starting a WeChat Pay
 * or Alipay payment for an order or for a balance recharge. Such a payment stays "2" (paying) until
 * a test's own call settles it (BackendData.settlePayment); the result calls report its status.
 * Amounts are CNY with two decimals; the state is BackendData.orders, payments and balance.
 */
final class PayApi {

    /** The WeChat app id that the app registers before it sends a pay request. */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final Gson GSON = new Gson();

    private PayApi() {
    }

    /** The answer for the path, or null when the path is not a payment call. */
    static MockResponse answer(String route, BackendData d, Map<String, String> p, RecordedRequest request) {
        switch (route) {
            case "supplier/contract/payment/info": {
                BackendData.Order o = d.findOrder(p.getOrDefault("orderId", ""));
                if (o == null) return fail("1002", "This order no longer needs payment.");
                return ok(obj("signA", o.buyerCompany, "orderNo", o.orderNo, "totalAmount", money(o.total),
                        "unpaidAmount", money(o.total - o.paid), "paymentEndTime", String.valueOf(o.payEnd),
                        "availableAmount", money(d.balance), "canShowRechargeEntry", true, "isAgent", o.agent,
                        "accountNameB", o.buyerCompany, "bankNameB", "Bank of China", "accountNoB", "6217 0000 0000 0000"));
            }
            case "supplier/contract/payPageDetail": {
                BackendData.Order o = d.findOrder(p.getOrDefault("orderId", ""));
                if (o == null) return fail("1002", "This order no longer needs payment.");
                return ok(obj("paymentEndTime", String.valueOf(o.payEnd), "totalAmount", money(o.total),
                        "leftAmount", money(o.total - o.paid), "bankName", "Bank of China",
                        "accountName", o.buyerCompany, "accountNo", "6217 0000 0000 0000"));
            }
            case "supplier/contract/payment/submit": {
                JsonObject body = body(request);
                BackendData.Order o = d.findOrder(text(body, "contractId"));
                if (o == null) return fail("1002", "This order no longer needs payment.");
                double amount = amount(text(body, "payAmount"));
                synchronized (d) {
                    if (amount <= 0 || amount > o.total - o.paid + 0.001) {
                        return fail("1003", "Please enter an amount no greater than the amount due.");
                    }
                    if (amount > d.balance + 0.001) {
                        return fail("1001", "Your balance is not enough. Please recharge first.");
                    }
                    d.balance -= amount;
                    o.paid += amount;
                }
                return ok("3");
            }
            case "supplier/contract/addPayment": {
                BackendData.Order o = d.findOrder(p.getOrDefault("orderId", ""));
                if (o == null) return fail("1002", "This order no longer needs payment.");
                double amount = amount(p.get("paymentAmount"));
                if (amount <= 0 || amount > o.total - o.paid + 0.001) {
                    return fail("1003", "Please enter an amount no greater than the amount due.");
                }
                return ok(start(d, o.orderId, amount, p.getOrDefault("payChannel", "")));
            }
            case "fund/recharge/submit": {
                JsonObject body = body(request);
                double amount = amount(text(body, "amount"));
                if (amount <= 0) return fail("1003", "Please enter the amount to recharge.");
                return ok(start(d, "", amount, text(body, "payChannel")));
            }
            case "supplier/contract/getPayResult":
            case "fund/recharge/result": {
                BackendData.Payment pay = d.findPayment(p.getOrDefault("contractPayId", ""));
                if (pay == null) return fail("1004", "This payment does not exist.");
                return ok(pay.status);
            }
            default:
                return null;
        }
    }

    /** Records a payment that is paying and returns its id with the data the pay app needs. */
    private static Map<String, Object> start(BackendData d, String orderId, double amount, String channel) {
        BackendData.Payment pay = new BackendData.Payment();
        pay.contractPayId = d.newId("pay");
        pay.orderId = orderId;
        pay.amount = amount;
        pay.channel = channel;
        synchronized (d) {
            d.payments.add(pay);
        }
        String payData;
        if ("2".equals(channel)) {
            // The partnerid and sign fields are fixed text here. The WeChat app checks the sign of
            // a pay request against the merchant's key and turns down a request whose sign does
            // not match.
            payData = GSON.toJson(obj("appid", WECHAT_APP_ID, "partnerid", "local", "prepayid",
                    pay.contractPayId, "package", "Sign=WXPay", "noncestr", pay.contractPayId,
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "local"));
        } else {
            // Only out_trade_no and total_amount are carried here. An Alipay app-payment order
            // string also carries the app id, the method and the order content, and it is signed,
            // and Alipay checks that signature before it takes the payment.
            payData = GSON.toJson(obj("data", "out_trade_no=" + pay.contractPayId
                    + "&total_amount=" + money(amount)));
        }
        return obj("payData", payData, "contractPayId", pay.contractPayId);
    }

    private static String money(double value) {
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text == null ? "" : text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject body(RecordedRequest request) {
        try {
            JsonElement e = JsonParser.parseString(request.getBody().clone().readUtf8());
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
