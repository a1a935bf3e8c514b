// Stand-in for the PayUmoney payment screen (a billing service that can't be had here).
// It takes no payment: it answers at once that the transaction failed, unless a test has
// called paidWith() first, in which case it answers SUCCESSFUL with that payment id, once.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payumoney.core.entity.TransactionResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInPaymentActivity extends Activity {
    private static String testPaymentId;

    public static void paidWith(String paymentId) {
        testPaymentId = paymentId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String paymentId = testPaymentId;
        testPaymentId = null;
        TransactionResponse.TransactionStatus status = paymentId == null
                ? TransactionResponse.TransactionStatus.FAILED : TransactionResponse.TransactionStatus.SUCCESSFUL;
        try {
            JSONObject result = new JSONObject().put("status", status.name()).put("paymentId", paymentId == null ? "" : paymentId);
            String payuResponse = new JSONObject().put("result", result).toString();
            setResult(RESULT_OK, new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE,
                    new TransactionResponse(status, payuResponse)));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
