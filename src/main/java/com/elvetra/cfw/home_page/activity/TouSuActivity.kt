/*
 * Sends one complaint reason for a listing to the server. initView reads the listing id from the
 * launching intent and ties five checkboxes together. initData wires the submit button to send the
 * text of the checked box through submit. submit posts the id and that text through RetrofitUtils'
 * API via RxJavaUtils, and closes the screen on success.
 */
package com.elvetra.cfw.home_page.activity

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.elvetra.cfw.R
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import kotlinx.android.synthetic.main.activity_tou_su.*

class TouSuActivity : CommonBaseActivity() {
    // Listing id sent with every complaint. It stays empty until initView assigns it, so a submit
    // depends on initView having run first.
    var infoId: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        // getStringExtra returns null when the extra is absent, and toString on that null gives
        // the four-letter text "null", which is then what gets sent as the id.
        infoId = intent.getStringExtra("infoId").toString()
        // The checkboxes behave as a single-choice group
        ck01.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Clearing the other boxes fires their listeners with isChecked false. Those
                // listeners ignore false, so the unchecking does not cascade or loop.
                ck02.isChecked = false
                ck03.isChecked = false
                ck04.isChecked = false
                ck05.isChecked = false
            }
        }
        ck02.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ck01.isChecked = false
                ck03.isChecked = false
                ck04.isChecked = false
                ck05.isChecked = false
            }
        }
        ck03.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ck01.isChecked = false
                ck02.isChecked = false
                ck04.isChecked = false
                ck05.isChecked = false
            }
        }
        ck04.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ck01.isChecked = false
                ck02.isChecked = false
                ck03.isChecked = false
                ck05.isChecked = false
            }
        }
        ck05.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ck01.isChecked = false
                ck02.isChecked = false
                ck03.isChecked = false
                ck04.isChecked = false
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        submit.setOnClickListener {
            // With no box checked, a click does nothing and shows no message. Because the
            // listeners allow at most one checked box, at most one of the branches below calls
            // submit per click.
            if (ck01.isChecked || ck02.isChecked || ck03.isChecked || ck04.isChecked || ck05.isChecked) {
                if (ck01.isChecked) {
                    submit("联系方式不正确（空号）", "联系方式不正确（空号）")
                }
                if (ck02.isChecked) {
                    submit("联系方式无人接听", "联系方式无人接听")
                }
                if (ck03.isChecked) {
                    submit("此房已出租出售", "此房已出租出售")
                }
                if (ck04.isChecked) {
                    submit("房源信息不准确", "房源信息不准确")
                }
                if (ck05.isChecked) {
                    submit("其它", "其它")
                }
            }
        }
    }

    // Every caller passes the same text for reason and title. infoSuggest receives them in the
    // order id, title, reason.
    fun submit(reason:String,title:String){


        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().infoSuggest(
                infoId,title,reason)
            , this@TouSuActivity, object : RxJavaCallBack<ErrorBean>() {
                // Only a success response shows the toast and closes the screen. On either error
                // path the user stays here and can press submit again.
                override fun onSuccess(t: ErrorBean?) {
                    ToastUtils.showShort("投诉已提交")
                    finish()

                }

                // Both error overrides only delegate to RxJavaCallBack, so any error message comes
                // from the base class.
                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                }

                override fun onRequestError(t: ErrorBean?) {
                    super.onRequestError(t)
                }

            })
    }

    override fun getLayoutId(): Int = R.layout.activity_tou_su
}
