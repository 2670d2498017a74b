/*
 * Sells a top-placement period for one ad item and starts the Alipay payment for it. initView
 * reads infoId from the intent and fetches the unit price for display, and initData wires the
 * confirm button. The confirm button checks the month count and then calls submitTopOrder, which
 * reads the month and remark fields at that moment. submitTopOrder places the order and passes the
 * returned sign to PayUtils.aliPay. Both requests go through
 * RxJavaUtils.useInAppCompatActivityOnDestory with this activity and a RxJavaCallBack.
 */
package com.elvetra.cfw.home_page.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.coorchice.library.SuperTextView
import com.elvetra.cfw.R
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.bean.AdTopPriceBean
import com.elvetra.cfw.bean.OrderInfoBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.PayUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import com.xgr.easypay.callback.IPayCallback

//广告信息置顶
class AdPayToTopActivity : CommonBaseActivity() {

    /**
     * Falls back to 0 when the intent has no "infoId" extra, and is sent as a string in the order
     * request.
     */
    var infoId = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_ad_pay_to_top
    }

    override fun initView(savedInstanceState: Bundle?) {
        infoId = intent.getIntExtra("infoId", 0)
        println("infoId:$infoId")

        findViewById<ImageView>(R.id.imageBack).setOnClickListener {
            finish()
        }

        getPrice()
    }

    private fun getPrice() {
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getAdTopPrice(),
            this,
            object : RxJavaCallBack<AdTopPriceBean>(){
                override fun onSuccess(t: AdTopPriceBean?) {
                    t?.apply {
                        // The price is converted to Float and formatted with two decimals, so a
                        // price of 12.5 shows as ¥12.50.
                        findViewById<TextView>(R.id.tvPrice).text = "¥"+String.format("%.2f",price.toFloat())
                    }
                }

                // Only delegates to RxJavaCallBack, so failures get no handling beyond the base
                // class.
                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                }

                override fun onRequestError(t: AdTopPriceBean?) {
                    super.onRequestError(t)
                }
            }
        )
    }

    override fun initData(savedInstanceState: Bundle?) {

        findViewById<SuperTextView>(R.id.stSure).setOnClickListener {
            // Checks run in this order: empty input asks for a month count, 0 is rejected, more
            // than 24 is rejected. Only 1 to 24 months reach submitTopOrder. The digits are read
            // as a BigInteger, so a count past the Int range is rejected as more than 24.
            if(findViewById<EditText>(R.id.etNum).text.toString() != ""){
                if(!StringUtils.isEmpty( findViewById<EditText>(R.id.etNum).text.toString())
                    && findViewById<EditText>(R.id.etNum).text.toString().toBigInteger().signum() != 0){
                    if(findViewById<EditText>(R.id.etNum).text.toString().toBigInteger() > 24.toBigInteger()){
                        ToastUtils.showShort("月份选择不得超过24个月")
                    }else{
                        submitTopOrder()
                    }
                }else{
                    ToastUtils.showShort("月份选择不得为0")
                }

            }else{
                ToastUtils.showShort("请选择购买月份")
            }
        }

    }

    private fun submitTopOrder(){
        println("infoId1:$infoId")
        // toInt cannot overflow here because the click handler calls this method only with 1 to 24
        // months.
        println("infoId1:" + findViewById<EditText>(R.id.etNum).text.toString().toInt())
        println("infoId1:" + findViewById<EditText>(R.id.etRemark).text)

        // Arguments are token, the fixed "25", infoId as text, the month count and the remark. The
        // month count is read from the field again rather than passed in.
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getAdTopOrder(
                MMKVUtils.getToken(),
                "25",
                infoId.toString(),
                findViewById<EditText>(R.id.etNum).text.toString().toInt(),
                findViewById<EditText>(R.id.etRemark).text.toString()
            ),
            this,
            object : RxJavaCallBack<OrderInfoBean>(){
                override fun onSuccess(t: OrderInfoBean?) {
                    t?.apply {
                        // The order's sign goes straight to Alipay. Every outcome only shows a
                        // toast, and the screen stays open after success, failure or cancel.
                        PayUtils.aliPay(this@AdPayToTopActivity, sign, object : IPayCallback{
                            override fun failed(code: Int, message: String?) {
                                ToastUtils.showShort("支付失败")
                            }

                            override fun cancel() {
                                ToastUtils.showShort("支付取消")
                            }

                            override fun success() {
                                ToastUtils.showShort("支付成功")
                            }

                        })

                    }
                }

                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                }

                override fun onRequestError(t: OrderInfoBean?) {
                    super.onRequestError(t)
                }
            }
        )
    }


}
