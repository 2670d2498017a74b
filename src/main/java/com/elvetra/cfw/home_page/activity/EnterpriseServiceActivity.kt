/*
 * Shows an enterprise service page whose title is chosen by an int intent extra, then requests its
 * content from a presenter. initData sets the title, creates and attaches
 * EnterpriseServicePresenterImp, and then calls getListingServiceData. Results come back through
 * listingServiceDataGetSuccess, and onDestroy detaches the presenter that initData created.
 */
package com.elvetra.cfw.home_page.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.EnterpriseServicePresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.EnterpriseServiceView
import com.elvetra.cfw.bean.SinglePageIntroduceBean
import kotlinx.android.synthetic.main.activity_enterprise_service.*

class EnterpriseServiceActivity : CommonBaseActivity(),View.OnClickListener,EnterpriseServiceView{

    private lateinit var enterpriseServicePresenterImp: EnterpriseServicePresenterImp

    companion object {
        /**
         * This is the intent extra key that callers use to pass the page type as an Int.
         */
        const val ENTERPRISE_SERVICE_TYPE = "EnterpriseServiceType"
    }

    override fun getLayoutId(): Int =  R.layout.activity_enterprise_service

    override fun onClick(view: View?) {
        when(view?.id){
            // The back image closes this activity through ActivityUtils.
            R.id.imageEnterpriseServiceBack -> ActivityUtils.finishActivity(this)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setViewsOnClickListener(this, imageEnterpriseServiceBack)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // If the extra is missing, it defaults to 0, which gives the first title; any value other
        // than 0, 1 or 2 leaves the title as set by the layout.
        val typeInt = intent.getIntExtra(ENTERPRISE_SERVICE_TYPE,0)
        when(typeInt){
            0 -> textEnterpriseServiceTitle.text = "上市服务"
            1 -> textEnterpriseServiceTitle.text = "融资服务"
            2 -> textEnterpriseServiceTitle.text = "工商财税"
        }
        enterpriseServicePresenterImp = EnterpriseServicePresenterImp()
        // Attaching first means the request below is made with this activity already set as the
        // presenter's view.
        enterpriseServicePresenterImp.attachView(this)
        enterpriseServicePresenterImp.getListingServiceData(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching unlinks this activity from the presenter when the screen is destroyed.
        enterpriseServicePresenterImp.detachView()
    }

    override fun listingServiceDataGetSuccess(singlePageIntroduceBean: SinglePageIntroduceBean?) {

    }

}
