/*
 * Starts a payment through EasyPay, either a WeChat payment built from a WxPayParam or an Alipay
 * payment from an order string, with the result reported to the given callback.
 */
package com.elvetra.cfw.utils

import android.app.Activity
import com.elvetra.cfw.param.WxPayParam
import com.xgr.alipay.alipay.AliPay
import com.xgr.alipay.alipay.AlipayInfoImpli
import com.xgr.easypay.EasyPay
import com.xgr.easypay.callback.IPayCallback
import com.xgr.wechatpay.wxpay.WXPay
import com.xgr.wechatpay.wxpay.WXPayInfoImpli

class PayUtils {
    companion object {

        fun weChatPay(activity: Activity, wxPayParam: WxPayParam, iPayCallback: IPayCallback) {
            val wxPay = WXPay.getInstance()
            val wxPayInfo = WXPayInfoImpli()
            // Copies each WxPayParam field onto the pay info under the SDK's own names, such as
            // paySign to sign and prepayid to prepayId.
            wxPayInfo.timestamp = wxPayParam.timestamp
            wxPayInfo.sign = wxPayParam.paySign
            wxPayInfo.prepayId = wxPayParam.prepayid
            wxPayInfo.partnerid = wxPayParam.partnerid
            wxPayInfo.appid = wxPayParam.appid
            wxPayInfo.nonceStr = wxPayParam.noncestr
            wxPayInfo.packageValue = wxPayParam.packageValue
            EasyPay.pay(wxPay, activity, wxPayInfo, iPayCallback)
        }

        fun aliPay(
            activity: Activity,
            orderInfo: String,
            iPayCallback: IPayCallback
        ) {
            val aliPay = AliPay()
            val aliPayInfo = AlipayInfoImpli()
            // The order string is passed through unchanged.
            aliPayInfo.orderInfo = orderInfo

            EasyPay.pay(aliPay, activity, aliPayInfo, iPayCallback)
        }
    }
}
