/*
 * Lets the user pick a membership option and pay for it with Alipay. initView reads the "infoid"
 * extra and then requests the option list. When the list arrives, each row is bound to one option,
 * and tapping a row requests a signed order built from that option's cfid, the stored token and
 * infoid. PayUtils.aliPay receives the returned sign. Only a successful payment sets the result
 * and closes the screen; cancel or failure just shows a toast and leaves the list open for another
 * try. Both requests go through RxJavaUtils together with this activity.
 */
package com.elvetra.cfw.mine.activity

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvetra.cfw.R
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.bean.OrderInfoBean
import com.elvetra.cfw.bean.VipDataInfo
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.mine.adapter.PurchaseMembershipAdapter
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.PayUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import com.xgr.easypay.callback.IPayCallback
import kotlinx.android.synthetic.main.activity_purchase_membership.*

class PurchaseMembershipActivity : CommonBaseActivity() {
    private lateinit var purchaseMembershipAdapter: PurchaseMembershipAdapter
    // getPaySign sends this with every order. Rows only appear after getVipInfo, which starts
    // after this value is set, so it is always filled before any tap.
    var infoid = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_purchase_membership
    }

    override fun initView(savedInstanceState: Bundle?) {
        imagePurchaseMembershipBack.setOnClickListener {
            ActivityUtils.finishActivity(this)
        }
        // toString() on a missing extra gives the text "null", not an empty string, and getPaySign
        // then sends that text.
        infoid = intent.getStringExtra("infoid").toString()
        getVipInfo()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    private fun getVipInfo() {
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().getVipInfo(), this, object :
            RxJavaCallBack<VipDataInfo>() {
            override fun onSuccess(t: VipDataInfo?) {
                if (t != null) {
                    // The adapter exists only once data arrives. If t is null, the list stays
                    // empty and nothing can be ordered.
                    purchaseMembershipAdapter =
                        PurchaseMembershipAdapter(R.layout.layout_item_membership_option, t.data)
                    membershipOptionRV.adapter = purchaseMembershipAdapter
                    // position indexes the same t.data list the adapter was built from, so the
                    // tapped row maps to that option's cfid.
                    purchaseMembershipAdapter.setOnItemClickListener { adapter, view, position ->
                        getPaySign(t.data[position].cfid)
                    }
                }
            }

            override fun onErrorResponse(throwable: Throwable?) {
                super.onErrorResponse(throwable)
            }

            override fun onRequestError(t: VipDataInfo?) {
                super.onRequestError(t)
            }
        })
    }

    fun getPaySign(cfid: Int) {
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getVipOrder(MMKVUtils.getToken(), cfid, infoid),
            this,
            object : RxJavaCallBack<OrderInfoBean>() {
                override fun onSuccess(t: OrderInfoBean?) {
                    if (t != null) {
                        // t.sign is the order string from the server, handed to the Alipay flow. A
                        // null order response skips payment without any message.
                        PayUtils.aliPay(
                            this@PurchaseMembershipActivity,
                            t.sign,
                            object : IPayCallback {
                                override fun success() {
                                    ToastUtils.showShort("支付成功")
                                    // Result code 88 tells the caller the purchase went through
                                    setResult(88)
                                    finish()
                                }

                                override fun cancel() {
                                    ToastUtils.showShort("支付取消")
                                }

                                // code and desc are ignored, so every failure shows the same
                                // toast.
                                override fun failed(code: Int, desc: String?) {
                                    ToastUtils.showShort("支付失败")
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
            })
    }
}
