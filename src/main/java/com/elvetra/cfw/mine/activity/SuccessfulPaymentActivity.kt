/*
 * Shows a receipt after a course payment. startSuccessfulPaymentActivity puts a course id and an
 * order id into the intent. initData asks the presenter for the course detail and fills in the
 * order number and order time. The time is the moment this screen opens, not a value from the
 * server. courseDetailGetSuccess fills the course card, and the learn button opens
 * CourseDetailActivity for the same course id.
 */
package com.elvetra.cfw.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.SuccessfulPaymentPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.SuccessfulPaymentView
import com.elvetra.cfw.bean.AudioVideoDetailBean
import kotlinx.android.synthetic.main.activity_successful_payment.*
import java.util.Date

class SuccessfulPaymentActivity : CommonBaseActivity(), View.OnClickListener,
    SuccessfulPaymentView {
    private lateinit var successfulPaymentPresenterImp: SuccessfulPaymentPresenterImp

    override fun getLayoutId(): Int {
        return R.layout.activity_successful_payment
    }

    override fun initView(savedInstanceState: Bundle?) {
        setViewsOnClickListener(this, imageSuccessfulPaymentBack, btnToLearn)
    }

    override fun initData(savedInstanceState: Bundle?) {
        successfulPaymentPresenterImp = SuccessfulPaymentPresenterImp()
        successfulPaymentPresenterImp.attachView(this)
        // A missing INFO_ID extra falls back to 0, and 0 is then sent as the course id.
        successfulPaymentPresenterImp.getCourseDetail(this, intent.getIntExtra(INFO_ID, 0))
        textOrderNo.text = "订单号：${intent.getStringExtra(ORDER_ID)}"
        // Formatted as year-month-day and 24-hour hour:minute, taken from the device clock.
        textPlaceAnOrder.text = TimeUtils.date2String(Date(System.currentTimeMillis()),"yyyy-MM-dd HH:mm")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageSuccessfulPaymentBack -> ActivityUtils.finishActivity(this)

            // Reads the course id from the intent again, with the same fallback of 0 as initData.
            R.id.btnToLearn -> CourseDetailActivity.startCourseDetailActivity(this, intent.getIntExtra(INFO_ID, 0),0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        successfulPaymentPresenterImp.detachView()
    }

    override fun courseDetailGetSuccess(audioVideoDetailBean: AudioVideoDetailBean) {
        // imgurl is treated as a relative path and appended to a fixed media host.
        imageCourseLogo.setUrlImage("https://media.course-app.example/"+audioVideoDetailBean.imgurl)
        textCourseTeacherName.text = audioVideoDetailBean.author
        textCoursePlayNumber.text = audioVideoDetailBean.playnum
        textCourseTitle.text = audioVideoDetailBean.title
    }

    companion object {
        private const val INFO_ID = "INFO_ID"
        private const val ORDER_ID = "ORDER_ID"

        /**
         * inforId is stored as an Int, matching the getIntExtra reads in this activity. If a
         * String were stored under the same key, those reads would return 0.
         */
        fun startSuccessfulPaymentActivity(context: Context, inforId: Int, orderId: String) {
            val intent = Intent(context, SuccessfulPaymentActivity::class.java)
            intent.putExtra(INFO_ID, inforId)
            intent.putExtra(ORDER_ID, orderId)
            ActivityUtils.startActivity(intent)
        }
    }
}
