/*
 * Stand-in for Alipay's PayTask (a billing service, not rebuilt): every payment answers unpaid
 * ("6001") unless a test itself has called answerPaid(true).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of the next payments. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /**
     * Fixed string at once; Alipay's pay runs a payment.
     */
    public String pay(String orderInfo) {
        return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={6001};memo={stand-in: not paid};result={}";
    }
}
