/*
 * Fetches the option lists for a plant sale or lease publishing screen, publishes the finished
 * listing and uploads a detail image, passing each result to an attached view. Every method builds
 * a request from RetrofitUtils.getApi() and hands it, together with the activity and an
 * RxJavaCallBack, to RxJavaUtils.useInAppCompatActivityOnDestory. The callback then routes success
 * data to a matching view method. The view lives in a nullable field that attachView sets and
 * detachView clears, and every view call goes through ?. so results that arrive while no view is
 * attached are dropped. The publish and upload calls show a loading dialog on the activity first
 * and dismiss it from their callbacks.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.PlantSalePublishPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.PlantSalePublishView
import com.elvetra.cfw.bean.AllSitesBean
import com.elvetra.cfw.bean.CityIdBean
import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.KindBean
import com.elvetra.cfw.bean.PublishBean
import com.elvetra.cfw.bean.SiteBean
import com.elvetra.cfw.bean.UploadImageBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.home_page.activity.PlantSalePublishActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import java.io.File
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The view can be given through the constructor or later through attachView, and it defaults to
 * null until one of them sets it.
 */
class PlantSalePublishPresenterImp(var plantSalePublishView: PlantSalePublishView? = null) : PlantSalePublishPresenter {

    override fun areaClassificationList(plantSalePublishActivity: PlantSalePublishActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().generalCodeTable(1100), plantSalePublishActivity,
            object : RxJavaCallBack<GeneralCodeTableBean>() {
                // This override declares a nullable result, so a null body is never forwarded to
                // the view.
                override fun onSuccess(t: GeneralCodeTableBean?) {
                    if (t != null) {
                        plantSalePublishView?.areaClassificationDataGetSuccess(t)
                    }
                }

                // super runs first so the base callback's error handling still happens, and then
                // the response message is shown as a toast through the activity, not the view.
                override fun onRequestError(t: GeneralCodeTableBean?) {
                    super.onRequestError(t)
                    if (t != null) {
                        plantSalePublishActivity.showNativeShortToast(t.message)
                    }
                }
            }
        )
    }

    override fun getAllSitesData(plantSalePublishActivity: PlantSalePublishActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getAllSitesData(), plantSalePublishActivity,
            object : RxJavaCallBack<AllSitesBean>() {
                // This parameter is non-null, unlike the code-table callbacks, so the result goes
                // straight to the view without a check.
                override fun onSuccess(t: AllSitesBean) {
                    plantSalePublishView?.getAllSitesDataSuccess(t)
                }
            }
        )
    }

    override fun getBuildType(plantSalePublishActivity: PlantSalePublishActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().kind(), plantSalePublishActivity,
            object : RxJavaCallBack<KindBean>() {
                override fun onSuccess(t: KindBean) {
                    plantSalePublishView?.getBuildKindDataSuccess(t)
                }
            }
        )
    }

    /**
     * The caller supplies cityId, usually one taken from an earlier getSiteInfoByCity result, and
     * the matching district data goes to getDistrictAndCountyDataSuccess.
     */
    override fun getDistrictAndCountyData(plantSalePublishActivity: PlantSalePublishActivity, cityId: Int) {
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().quYu(cityId), plantSalePublishActivity,
            object : RxJavaCallBack<SiteBean>() {
                override fun onSuccess(t: SiteBean) {
                    plantSalePublishView?.getDistrictAndCountyDataSuccess(t)
                }
            }
        )
    }

    override fun getIndustryList(plantSalePublishActivity: PlantSalePublishActivity) {
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().generalCodeTable(1700), plantSalePublishActivity,
            object : RxJavaCallBack<GeneralCodeTableBean>() {
                override fun onSuccess(t: GeneralCodeTableBean?) {
                    if (t != null) {
                        plantSalePublishView?.industryDataGetSuccess(t)
                    }
                }

                // This error toast goes through the view, so nothing is shown here once the view
                // is detached, whereas areaClassificationList toasts through the activity.
                override fun onRequestError(t: GeneralCodeTableBean?) {
                    super.onRequestError(t)
                    if (t != null) {
                        plantSalePublishView?.showNativeShortToast(t.message)
                    }
                }
            }
        )
    }

    override fun getSiteInfoByCity(plantSalePublishActivity: PlantSalePublishActivity, cityName: String) {
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().getCityIdByCityName(cityName), plantSalePublishActivity,
            object : RxJavaCallBack<CityIdBean>() {
                override fun onSuccess(t: CityIdBean) {
                    plantSalePublishView?.siteInfoGetSuccess(t)
                }
            }
        )
    }

    /**
     * publishMap is passed to the API unchanged, so the caller must build every field the server
     * expects.
     */
    override fun publishLeaseSaleInformation(
        plantSalePublishActivity: PlantSalePublishActivity,
        publishMap: HashMap<String, String>
    ) {
        // The dialog opens before the request starts, and each of the three callbacks below
        // dismisses it so it does not stay on screen after success, error response or failure.
        plantSalePublishActivity.showLoadingDialog(plantSalePublishActivity, "正在发布，请稍等...")
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().publishLeaseSaleInformation(publishMap), plantSalePublishActivity,
            object : RxJavaCallBack<PublishBean>() {
                override fun onSuccess(t: PublishBean) {
                    plantSalePublishActivity.dismissLoadingDialog()
                    plantSalePublishView?.leaseSaleInformationPublishSuccess(t)
                }

                override fun onRequestError(t: PublishBean?) {
                    super.onRequestError(t)
                    plantSalePublishActivity.dismissLoadingDialog()
                }

                override fun onErrorResponse(throwable: Throwable) {
                    super.onErrorResponse(throwable)
                    plantSalePublishActivity.dismissLoadingDialog()
                }
            }
        )
    }

    override fun uploadWorkshopDetailImage(plantSalePublishActivity: PlantSalePublishActivity, imageFile: String) {
        plantSalePublishActivity.showLoadingDialog(plantSalePublishActivity, "正在上传图片...")
        // imageFile is a path string; creating the File does not check that it exists.
        val file = File(imageFile)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The part goes under the form field name Imgfile with the file's own name, so the server
        // must read that field name.
        val body = MultipartBody.Part.createFormData("Imgfile", file.name, requestBody)
        // The first parameter of uploadImage keeps its default value
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().uploadImage(multipartFile = body),
            plantSalePublishActivity, object : RxJavaCallBack<UploadImageBean>() {
                // Only imgurl from the response reaches the view.
                override fun onSuccess(t: UploadImageBean?) {
                    if (t != null) {
                        plantSalePublishActivity.dismissLoadingDialog()
                        plantSalePublishView?.uploadImageSuccess(t.imgurl)
                    }
                }

                // t may be null here, in which case t?.message hands null to the toast;
                // uploadImageError is still called so the view can react to the failed upload.
                override fun onRequestError(t: UploadImageBean?) {
                    super.onRequestError(t)
                    plantSalePublishActivity.dismissLoadingDialog()
                    plantSalePublishView?.showNativeShortToast(t?.message)
                    plantSalePublishView?.uploadImageError()
                }

                // Unlike onRequestError, no toast is shown on this path; the view only learns of
                // the failure through uploadImageError.
                override fun onErrorResponse(throwable: Throwable) {
                    super.onErrorResponse(throwable)
                    plantSalePublishActivity.dismissLoadingDialog()
                    plantSalePublishView?.uploadImageError()
                }
            }
        )
    }

    /**
     * The as? cast means a BaseView that is not a PlantSalePublishView leaves the field null
     * instead of throwing.
     */
    override fun attachView(baseView: BaseView) {
        plantSalePublishView = baseView as? PlantSalePublishView
    }

    /**
     * After this, callbacks still dismiss dialogs and show toasts through the activity, but view
     * callbacks are skipped.
     */
    override fun detachView() {
        plantSalePublishView = null
    }
}
