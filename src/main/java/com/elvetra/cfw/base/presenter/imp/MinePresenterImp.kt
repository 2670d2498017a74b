/*
 * Loads data for a MineFragment: the profile, two lease and sale listings, three single-page texts
 * and a course list. Each result is forwarded to its own MineView callback. Every request is
 * handed to RxJavaUtils together with the fragment, and every success goes through the nullable
 * mineView field that attachView sets and detachView clears. The methods do not depend on each
 * other's results, so they can be called in any order. Only the profile request overrides the
 * error callbacks.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.MinePresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.MineView
import com.elvetra.cfw.bean.MyCoursesBean
import com.elvetra.cfw.bean.MyLeaseSaleInformationListBean
import com.elvetra.cfw.bean.PersonalInfoBean
import com.elvetra.cfw.bean.SinglePageIntroduceBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.mine.fragment.MineFragment
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils

class MinePresenterImp(var mineView: MineView? = null) : MinePresenter {

    /**
     *@description 获取个人信息数据
     */
    override fun getPersonalInfoData(mineFragment: MineFragment) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(
            RetrofitUtils.getApi().getPersonalInfo(), mineFragment,
            object : RxJavaCallBack<PersonalInfoBean>() {
                override fun onSuccess(t: PersonalInfoBean) {
                    mineView?.personalInfoGetSuccess(t)
                }

                // On a request error, the response's message is shown as a short toast through the
                // view, and then the fragment's loading dialog is dismissed. Because t is
                // nullable, the message passed on may be null.
                override fun onRequestError(t: PersonalInfoBean?) {
                    super.onRequestError(t)
                    mineView?.showNativeShortToast(t?.message)
                    mineFragment.dismissLoadingDialog()
                }

                // Apart from the base handling in super, a transport failure only dismisses the
                // dialog and shows no toast.
                override fun onErrorResponse(throwable: Throwable) {
                    super.onErrorResponse(throwable)
                    mineFragment.dismissLoadingDialog()
                }
            })
    }

    /**
     *@description 待审核租售信息列表
     */
    override fun toBeAuditedLeaseSaleInformationList(mineFragment: MineFragment) {
        // The listing request is a string map holding the site id, the stored token, Status "1"
        // for entries awaiting review, and the first page of 10.
        val requestMap = hashMapOf<String, String>()
        requestMap["siteid"] = Constants.siteId.toString()
        requestMap["Token"] = MMKVUtils.getToken()
        requestMap["Status"] = "1"
        requestMap["Curpage"] = "1"
        requestMap["Pagesize"] = "10"
        RxJavaUtils.useInSupportFragmentOnDestoryView(
            RetrofitUtils.getApi()
                .getMyRentalSaleListData(requestMap), mineFragment,
            object : RxJavaCallBack<MyLeaseSaleInformationListBean>() {
                override fun onSuccess(t: MyLeaseSaleInformationListBean) {
                    mineView?.toBeAuditedLeaseSaleInformationGetSuccess(t)
                }
            })
    }

    /**
     *@description 发布中租售信息列表
     */
    override fun publishedSaleInformationList(mineFragment: MineFragment) {
        val requestMap = hashMapOf<String, String>()
        requestMap["siteid"] = Constants.siteId.toString()
        requestMap["Token"] = MMKVUtils.getToken()
        // This is the same request as the to-be-audited list except for Status "0", which selects
        // entries in publication. The result goes to a different view callback.
        requestMap["Status"] = "0"
        requestMap["Curpage"] = "1"
        requestMap["Pagesize"] = "10"
        RxJavaUtils.useInSupportFragmentOnDestoryView(
            RetrofitUtils.getApi()
                .getMyRentalSaleListData(requestMap), mineFragment,
            object : RxJavaCallBack<MyLeaseSaleInformationListBean>() {
                override fun onSuccess(t: MyLeaseSaleInformationListBean) {
                    mineView?.publishedSaleInformationGetSuccess(t)
                }
            })
    }

    /**
     *@description 获取常见问题数据
     */
    override fun getCommonProblemData(mineFragment: MineFragment) {
        // The three single-page requests differ only in the key passed to
        // getAppRelativeSinglePageIntroduce and in the view callback that gets the result. The
        // keys are "appqs" here, "appserv" for the service guarantee and "appagree" for the user
        // agreement.
        RxJavaUtils.useInSupportFragmentOnDestoryView(
            RetrofitUtils.getApi().getAppRelativeSinglePageIntroduce("appqs"),
            mineFragment, object : RxJavaCallBack<SinglePageIntroduceBean>() {
                override fun onSuccess(t: SinglePageIntroduceBean) {
                    mineView?.commonProblemDataGetSuccess(t)
                }
            })
    }

    /**
     *@description 获取服务保障数据
     */
    override fun getServiceGuaranteeData(mineFragment: MineFragment) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(
            RetrofitUtils.getApi().getAppRelativeSinglePageIntroduce("appserv"),
            mineFragment, object : RxJavaCallBack<SinglePageIntroduceBean>() {
                override fun onSuccess(t: SinglePageIntroduceBean) {
                    mineView?.serviceGuaranteeGetSuccess(t)
                }
            })
    }

    /**
     *@description 获取使用协议数据
     */
    override fun getUserAgreementData(mineFragment: MineFragment) {
        RxJavaUtils.useInSupportFragmentOnDestoryView(
            RetrofitUtils.getApi().getAppRelativeSinglePageIntroduce("appagree"),
            mineFragment, object : RxJavaCallBack<SinglePageIntroduceBean>() {
                override fun onSuccess(t: SinglePageIntroduceBean) {
                    mineView?.userAgreementDataGetSuccess(t)
                }
            })
    }

    /**
     *@description 获取我的课程列表
     */
    override fun getMyCourseList(mineFragment: MineFragment) {
        // Fetches only the first page of 10 for status 1; there is no paging here.
        RxJavaUtils.useInSupportFragmentOnDestoryView(
            RetrofitUtils.getApi().getMyCoursesList(status = 1, curPage = 1, pageSize = 10),
            mineFragment, object : RxJavaCallBack<MyCoursesBean>() {
                // The fetched page goes to courseListGetSuccess as is. Errors fall back to
                // RxJavaCallBack's defaults.
                override fun onSuccess(t: MyCoursesBean) {
                    mineView?.courseListGetSuccess(t)
                }
            })
    }

    /**
     *@description 生命周期相关
     */
    override fun attachView(baseView: BaseView) {
        // A view that is not a MineView makes as? return null, which detaches any earlier view
        // rather than throwing.
        mineView = baseView as? MineView
    }

    override fun detachView() {
        mineView = null
    }
}
