// Stand-in for EasyPay's IPayCallback (not served here): the outcome of a payment.
package com.xgr.easypay.callback;

public interface IPayCallback {

    void success();

    void failed(int code, String message);

    void cancel();
}
