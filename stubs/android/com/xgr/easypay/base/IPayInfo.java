// Stand-in for EasyPay's IPayInfo (not served here): the order data one payment channel needs.
package com.xgr.easypay.base;

public interface IPayInfo {
}
