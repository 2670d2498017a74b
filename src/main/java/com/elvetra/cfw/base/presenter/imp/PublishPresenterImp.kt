/*
 * Loads the publish screen's data and sends its form and images, each method starting one Retrofit
 * call through RxJavaUtils.useInAppCompatActivityOnDestory with the given PublishActivity and
 * passing the result to the attached PublishView. The only shared state is the nullable
 * publishView, which attachView sets and detachView clears, so results that arrive while no view
 * is attached are dropped by the safe calls. Publishing, price-unit lookup and image upload show a
 * loading dialog on the activity first and dismiss it from their callbacks.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.PublishPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.PublishView
import com.elvetra.cfw.bean.AllSitesBean
import com.elvetra.cfw.bean.CityIdBean
import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.KindBean
import com.elvetra.cfw.bean.PriceUnitBean
import com.elvetra.cfw.bean.PublishBean
import com.elvetra.cfw.bean.SiteBean
import com.elvetra.cfw.bean.UploadImageBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.home_page.activity.PublishActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * publishView may be given here or later through attachView; every view call below goes through ?.
 * so a null reference skips it without throwing.
 */
class PublishPresenterImp(var publishView: PublishView? = null) : PublishPresenter {
    override fun getAllSitesData(publishActivity: PublishActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().getAllSitesData(), publishActivity, object :
            RxJavaCallBack<AllSitesBean>() {
            override fun onSuccess(t: AllSitesBean?) {
                // The bean is forwarded even when null, so the view must handle a null argument.
                publishView?.getAllSitesDataSuccess(t)
            }
        })
    }

    override fun getBuildType(publishActivity: PublishActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().kind(), publishActivity, object : RxJavaCallBack<KindBean>() {
            override fun onSuccess(t: KindBean?) {
                publishView?.getBuildKindDataSuccess(t)
            }
        })
    }

    override fun publishLeaseSaleInformation(publishActivity: PublishActivity, publishMap: HashMap<String, String>) {
        // Each of the three callbacks below dismisses this dialog, so the screen is released
        // whether the publish succeeds or the request or transport fails.
        publishActivity.showLoadingDialog(publishActivity, "正在发布，请稍等...")
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().publishLeaseSaleInformation(publishMap), publishActivity, object :
            RxJavaCallBack<PublishBean>() {
            override fun onSuccess(t: PublishBean?) {
                publishActivity.dismissLoadingDialog()
                publishView?.leaseSaleInformationPublishSuccess(t)
            }

            override fun onRequestError(t: PublishBean?) {
                // super runs first so the base callback's own error handling still happens before
                // the dialog is closed.
                super.onRequestError(t)
                publishActivity.dismissLoadingDialog()
            }

            override fun onErrorResponse(throwable: Throwable?) {
                super.onErrorResponse(throwable)
                publishActivity.dismissLoadingDialog()
            }

        })
    }

    override fun getIndustryList(publishActivity: PublishActivity) {
        // Same code-table endpoint as areaClassificationList, which differs only in the id passed
        // and the view method called.
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().generalCodeTable(1700), publishActivity, object :
            RxJavaCallBack<GeneralCodeTableBean>() {
            override fun onSuccess(t: GeneralCodeTableBean?) {
                // A null body is ignored, so the view never receives a null list here.
                t?.let {
                    publishView?.industryDataGetSuccess(it)
                }
            }

            override fun onRequestError(t: GeneralCodeTableBean?) {
                super.onRequestError(t)
                t?.let {
                    // The toast goes through the activity rather than the view, so it still shows
                    // after detachView.
                    publishActivity.showNativeShortToast(it.message)
                }
            }
        })
    }

    override fun areaClassificationList(publishActivity: PublishActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().generalCodeTable(1100), publishActivity, object :
            RxJavaCallBack<GeneralCodeTableBean>() {
            override fun onSuccess(t: GeneralCodeTableBean?) {
                t?.let {
                    publishView?.areaClassificationDataGetSuccess(it)
                }
            }

            override fun onRequestError(t: GeneralCodeTableBean?) {
                super.onRequestError(t)
                t?.let {
                    publishActivity.showNativeShortToast(it.message)
                }
            }
        })
    }

    override fun getDistrictAndCountyData(publishActivity: PublishActivity, cityId: Int) {
        // cityId is passed to the request unchanged and not checked.
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().quYu(cityId), publishActivity, object :
            RxJavaCallBack<SiteBean>() {
            override fun onSuccess(t: SiteBean?) {
                publishView?.getDistrictAndCountyDataSuccess(t)
            }
        })
    }

    override fun getSiteInfoByCity(publishActivity: PublishActivity, cityName: String) {

        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().getCityIdByCityName(cityName), publishActivity, object :
            RxJavaCallBack<CityIdBean>() {
            override fun onSuccess(t: CityIdBean?) {
                // The whole CityIdBean, null or not, is handed to the view.
                publishView?.siteInfoGetSuccess(t)
            }

        })
    }

    override fun getPriceUnitBySiteId(publishActivity: PublishActivity, siteId: Int) {

        publishActivity.showLoadingDialog(publishActivity, "正在获取价格单位...")
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().getPriceUnitBtSite(siteId), publishActivity, object :
            RxJavaCallBack<PriceUnitBean>() {
            override fun onSuccess(t: PriceUnitBean?) {
                publishActivity.dismissLoadingDialog()
                // Only the punit field reaches the view; a null bean gives a null argument.
                publishView?.getPriceUnitSuccess(t?.punit)
            }

            override fun onRequestError(t: PriceUnitBean?) {
                super.onRequestError(t)
                publishActivity.dismissLoadingDialog()
                // Unlike getIndustryList, this toast goes through the view, so nothing shows when
                // no view is attached.
                publishView?.showNativeShortToast(t?.message)

            }

            override fun onErrorResponse(throwable: Throwable?) {
                super.onErrorResponse(throwable)
                publishActivity.dismissLoadingDialog()
            }
        })
    }

    override fun uploadWorkshopDetailImage(publishActivity: PublishActivity, imageFile: String) {
        publishActivity.showLoadingDialog(publishActivity, "正在上传图片...")
        val file = File(imageFile) //创建文件
        // The file is read only when OkHttp writes the request, so a missing or unreadable path
        // fails in onErrorResponse rather than here.
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file) //创建requestBody
        // The part name must match the form field the upload endpoint reads, or the server will
        // not find the image.
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("Imgfile", file.name, requestFile) //转换为MultipartBody的Part
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().uploadImage(multipartFile = body),
            publishActivity,
            object : RxJavaCallBack<UploadImageBean>() {
                override fun onSuccess(t: UploadImageBean?) {
                    t?.let {
                        // The dialog is dismissed only inside this block, so it is dismissed only
                        // when the bean is non-null.
                        publishActivity.dismissLoadingDialog()
                        publishView?.uploadImageSuccess(it.imgurl)
                    }
                }

                override fun onRequestError(t: UploadImageBean?) {
                    super.onRequestError(t)
                    publishActivity.dismissLoadingDialog()
                    publishView?.showNativeShortToast(t?.message)
                    // Both failure callbacks call uploadImageError; only this one also toasts the
                    // server's message.
                    publishView?.uploadImageError()
                }

                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                    publishActivity.dismissLoadingDialog()
                    publishView?.uploadImageError()
                }
            })
    }

    override fun attachView(baseView: BaseView) {
        // as? yields null for any BaseView that is not a PublishView, which leaves the presenter
        // detached without an error.
        this.publishView = baseView as? PublishView
    }

    override fun detachView() {
        // Requests already started still complete afterwards; their activity calls such as
        // dismissLoadingDialog still run, but their view calls become no-ops.
        this.publishView = null
    }
}
