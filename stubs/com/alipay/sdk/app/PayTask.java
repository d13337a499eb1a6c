/*
 * Stand-in for the Alipay app SDK's PayTask (com.alipay.sdk.app), which the app reaches only by
 * reflection (com.dratenor.sdk.Alipay). There is no Alipay app here; the stand-in plays its part:
 * payV2 answers with the resultStatus set by setNextResult (used once), else "6001" (the player
 * cancelled: not paid). An empty order string is refused with "4000".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The resultStatus of the next payment only; null means the player does not pay. */
    private static volatile String nextResult;

    public PayTask(Activity activity) {
    }

    /** Sets the resultStatus of the next payment only ("9000" = paid). Without this call a payment ends with "6001". */
    public static void setNextResult(String resultStatus) {
        nextResult = resultStatus;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = orderInfo == null || orderInfo.isEmpty() ? "4000" : nextResult == null ? "6001" : nextResult;
        nextResult = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "paid" : "6001".equals(status) ? "cancelled" : "failed");
        result.put("result", "9000".equals(status) ? orderInfo : "");
        return result;
    }
}
