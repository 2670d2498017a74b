// Stand-in for EasyPay's IPayStrategy (not served here): a payment channel (AliPay, WXPay) and the
// kind of order data it takes.
package com.xgr.easypay.base;

public interface IPayStrategy<T extends IPayInfo> {
}
