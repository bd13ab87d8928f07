// Stand-in for the Alipay SDK's PayTask (the SDK is not served). A payment is never made: pay()
// answers with the result of a payment the user did not complete (status 6001, cancelled), unless
// a test has set another answer with setResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Result string of a payment the user left without paying. */
    public static final String UNPAID_RESULT = "resultStatus={6001};memo={user cancelled};result={}";

    private static volatile String resultForTest;

    public PayTask(Activity activity) {
    }

    /** Blocking call in the real SDK; here it returns at once. */
    public String pay(String orderInfo, boolean showLoading) {
        // Both arguments are ignored; the SDK pays the order given.
        String result = resultForTest;
        return result != null ? result : UNPAID_RESULT;
    }

    /** For tests only: the answer pay() gives from now on; null restores the unpaid answer. */
    public static void setResultForTest(String result) {
        resultForTest = result;
    }
}
