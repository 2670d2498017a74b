// Stand-in for EasyPay's WXPay channel (not served here): the shared WeChat Pay channel named to
// EasyPay.pay, which answers unpaid.
package com.xgr.wechatpay.wxpay;

import com.xgr.easypay.base.IPayStrategy;

public class WXPay implements IPayStrategy<WXPayInfoImpli> {

    private static final WXPay INSTANCE = new WXPay();

    private WXPay() {
    }

    public static WXPay getInstance() {
        return INSTANCE;
    }
}
