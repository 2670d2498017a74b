// Stand-in for EasyPay (not served here), a billing service: no payment channel can be reached
// here, so every pay() answers unpaid through IPayCallback.failed. Only a test's own call to
// answerPaidOnceForTest() makes the next pay() answer success, once.
package com.xgr.easypay;

import android.app.Activity;

import com.xgr.easypay.base.IPayInfo;
import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public class EasyPay {

    public static final int UNPAID_CODE = -1;
    public static final String UNPAID_MESSAGE = "payment service unavailable: unpaid";

    private static final AtomicBoolean paidOnceForTest = new AtomicBoolean(false);

    public static <T extends IPayInfo> void pay(IPayStrategy<T> payWay, Activity activity, T payInfo,
                                                IPayCallback callback) {
        if (paidOnceForTest.getAndSet(false)) {
            callback.success();
        } else {
            callback.failed(UNPAID_CODE, UNPAID_MESSAGE);
        }
    }

    /** Test-only: the next pay() answers success, once. */
    public static void answerPaidOnceForTest() {
        paidOnceForTest.set(true);
    }
}
