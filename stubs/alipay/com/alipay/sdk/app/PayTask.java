// Stand-in for the Alipay SDK's PayTask (the served SDK cannot reach Alipay here and answers every payV2 at once with "5000, repeat request"): only the members the app calls.
package com.alipay.sdk.app;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PayTask {
    private static final BlockingQueue<String> ANSWERS = new LinkedBlockingQueue<>();

    public PayTask(android.app.Activity activity) {}

    /**
     * Opens the cashier for the order and blocks, as the SDK does, until the payer answers (a
     * test's own call to {@link #answer}) or leaves: with no answer within 10 s the status is
     * "6001" (cancelled). The server's payment stays unpaid until it is settled there.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        try {
            status = ANSWERS.poll(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            status = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status == null ? "6001" : status);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }

    /** The payer's answer in the cashier: "9000" paid, "6001" cancelled, "4000" failed. */
    public static void answer(String resultStatus) {
        ANSWERS.add(resultStatus);
    }
}
