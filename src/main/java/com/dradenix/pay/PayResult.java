/*
 * Reads an Alipay result map into its three fields and maps a status code to an IAPIPay.Result.
 */
package com.dradenix.pay;

import com.dradenix.pay.iapi.IAPIPay;

import java.util.Map;

/**
 * Alipay's answer: resultStatus (9000 paid, 8000 waiting, 6001 cancelled, others failed), result
 * and memo.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null.
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
        memo = rawResult == null ? null : rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * The outcome of an Alipay payment with this status.
     */
    public IAPIPay.Result getAliResult(String status) {
        int state;
        // Works on the status passed in, not on this object's field. Only "9000" and "6001" are
        // told apart, so "8000", null or any other code gives FAILED.
        if ("9000".equals(status)) {
            state = IAPIPay.Result.SUCCESS;
        } else if ("6001".equals(status)) {
            state = IAPIPay.Result.CANCEL;
        } else {
            state = IAPIPay.Result.FAILED;
        }
        return new IAPIPay.Result(IAPIPay.Result.TYPE_ALI, state, status);
    }
}
