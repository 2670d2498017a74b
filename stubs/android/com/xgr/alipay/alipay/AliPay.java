// Stand-in for EasyPay's AliPay channel (not served here): names the Alipay channel to EasyPay.pay,
// which answers unpaid.
package com.xgr.alipay.alipay;

import com.xgr.easypay.base.IPayStrategy;

public class AliPay implements IPayStrategy<AlipayInfoImpli> {
}
