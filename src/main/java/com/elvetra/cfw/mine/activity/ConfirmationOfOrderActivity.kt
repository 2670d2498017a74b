/*
 * Shows the course being bought, pays for an existing order through Alipay and then opens the
 * success screen. The order id and course id arrive as intent extras set by
 * startConfirmationOfOrderActivity. initData asks the presenter for the order's payment sign and
 * the course details, and the two success callbacks store the sign and fill in the course views.
 * Tapping the payment area passes the stored sign to PayUtils.aliPay. Its callback reports the
 * result with a toast, and on success it starts SuccessfulPaymentActivity with the same two ids.
 */
package com.elvetra.cfw.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.ConfirmationOfOrderPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.ConfirmationOfOrderView
import com.elvetra.cfw.bean.AudioVideoDetailBean
import com.elvetra.cfw.bean.OrderInfoBean
import com.elvetra.cfw.utils.PayUtils
import com.xgr.easypay.callback.IPayCallback
import kotlinx.android.synthetic.main.activity_confirmation_of_order.*

//确认订单
class ConfirmationOfOrderActivity : CommonBaseActivity(), View.OnClickListener, ConfirmationOfOrderView {

    private lateinit var confirmationOfOrderPresenterImp: ConfirmationOfOrderPresenterImp
    // Holds the payment sign from the order info response; a tap on pay before that response
    // arrives passes the initial value to aliPay.
    private var orderInfo = ""

    companion object {
        /**
         * The keys are private, so callers must go through startConfirmationOfOrderActivity to
         * supply both extras.
         */
        private const val ORDER_ID = "ORDER_ID"
        private const val INFOR_ID = "INFOR_ID"
        /**
         * The context is used only to build the Intent; ActivityUtils.startActivity launches it.
         */
        fun startConfirmationOfOrderActivity(context: Context, orderId: String, inforId: Int) {
            val intent = Intent(context, ConfirmationOfOrderActivity::class.java)
            intent.putExtra(ORDER_ID, orderId)
            intent.putExtra(INFOR_ID, inforId)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_confirmation_of_order
    }

    override fun initView(savedInstanceState: Bundle?) {
        setViewsOnClickListener(this, imageConfirmationOfOrderBack, relativeConfirmPaymentContainer)
        confirmationOfOrderPresenterImp = ConfirmationOfOrderPresenterImp()
        confirmationOfOrderPresenterImp.attachView(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val orderId = intent.getStringExtra(ORDER_ID)
        // A missing course id reads as 0, and getCourseDetail is still called with it.
        val inforId = intent.getIntExtra(INFOR_ID, 0)
        // Without an order id no order info is requested, so orderInfo never receives a sign.
        if (orderId != null) {
            confirmationOfOrderPresenterImp.getOrderInfo(this, orderId)
        }
        confirmationOfOrderPresenterImp.getCourseDetail(this, inforId)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageConfirmationOfOrderBack -> {
                ActivityUtils.finishActivity(this)
            }
            R.id.relativeConfirmPaymentContainer -> {
                // orderInfo is read at tap time, so the latest stored sign is used.
                PayUtils.aliPay(this, orderInfo, object : IPayCallback{
                    // The code and message are not shown; every failure gives the same toast.
                    override fun failed(code: Int, message: String?) {
                        ToastUtils.showShort("支付失败")
                    }

                    override fun cancel() {
                        ToastUtils.showShort("支付取消")
                    }

                    override fun success() {
                        ToastUtils.showShort("支付成功")
                        // The extras are read again from this activity's intent; with no order id
                        // the success toast still shows but nothing is opened.
                        val orderId = intent.getStringExtra(ORDER_ID)
                        if(orderId != null){
                            SuccessfulPaymentActivity.startSuccessfulPaymentActivity(this@ConfirmationOfOrderActivity, intent.getIntExtra(INFOR_ID,0), orderId)
                        }
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        confirmationOfOrderPresenterImp.detachView()
    }

    override fun orderInfoGetSuccess(orderInfoBean: OrderInfoBean) {
        // Only the sign is kept from the order info; nothing else in the bean is used here.
        orderInfo = orderInfoBean.sign
    }

    // Builds both price labels with SpanUtils, where each style call applies to the span appended
    // just before it. The current price shows a 12sp red ￥ followed by an 18sp bold red amount.
    // The original price's ￥ keeps the default style, and only its amount is 12sp grey and struck
    // through.
    override fun courseDetailGetSuccess(audioVideoDetailBean: AudioVideoDetailBean) {
        // The course image path is appended to a fixed base address.
        imageCourseLogo.setUrlImage("https://images.example/${audioVideoDetailBean.imgurl}")
        textCourseTitle.text = audioVideoDetailBean.title
        textCourseTeacherName.text = audioVideoDetailBean.author
        textCoursePlayNumber.text = audioVideoDetailBean.playnum
        //现价
        SpanUtils.with(textCouponPrice).append("￥").setFontSize(12, true)
            .setForegroundColor(ColorUtils.string2Int("#F42626"))
            .append(audioVideoDetailBean.sprice).setFontSize(18, true).setBold()
            .setForegroundColor(ColorUtils.string2Int("#F42626"))
            .create()
        //原价
        SpanUtils.with(textOriginPrice).append("￥")
            .append(audioVideoDetailBean.mprice).setFontSize(12, true)
            .setForegroundColor(ColorUtils.string2Int("#999999"))
            .setStrikethrough()
            .create()
    }
}
