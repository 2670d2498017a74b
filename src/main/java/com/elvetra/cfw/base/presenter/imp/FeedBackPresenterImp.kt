/*
 * Validates and submits user feedback text, and uploads a single image file as a multipart
 * request, reporting outcomes to an attached FeedBackView. Both methods show a loading dialog on
 * the passed activity, hand a Retrofit call to RxJavaUtils together with that activity, and
 * dismiss the dialog in every callback, whether the call succeeds or fails. The view is set by
 * attachView and cleared by detachView, so results that arrive while no view is attached are
 * silently dropped.
 */
package com.elvetra.cfw.base.presenter.imp

import com.elvetra.cfw.base.presenter.FeedBackPresenter
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.FeedBackView
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.UploadImageBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.mine.activity.FeedBackActivity
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FeedBackPresenterImp(var feedBackView: FeedBackView? = null) : FeedBackPresenter {

    /**
     * Checks run in order and the first failure shows a toast and returns, so the network call is
     * reached only when content passes every check.
     */
    override fun feedback(feedBackActivity: FeedBackActivity, content: String, imageUrlList: String) {
        when {

            content.isEmpty() -> {
                feedBackActivity.showNativeShortToast("请输入反馈内容")
                return
            }

            // Length is counted in Kotlin chars, so 14 characters are rejected and 15 are
            // accepted.
            content.length < 15 -> {
                feedBackActivity.showNativeShortToast("反馈内容最少输入15字")
                return
            }


            else -> {
                // The dialog is shown only after validation passes, so the early returns above
                // never leave a dialog open.
                feedBackActivity.showLoadingDialog(feedBackActivity, "正在反馈...")

                RxJavaUtils.useInAppCompatActivityOnDestory(
                    RetrofitUtils.getApi().feedback(
                        content,
                        imageUrlList
                    ),
                    feedBackActivity,
                    object : RxJavaCallBack<ErrorBean>() {
                        // Success dismisses the dialog before notifying the view, and a null view
                        // skips only the notification.
                        override fun onSuccess(t: ErrorBean?) {
                            feedBackActivity.dismissLoadingDialog()
                            feedBackView?.feedbackSuccess()
                        }

                        // Super is called first so the base callback's error handling still runs
                        // before the dialog is closed.
                        override fun onRequestError(t: ErrorBean?) {
                            super.onRequestError(t)
                            feedBackActivity.dismissLoadingDialog()
                        }

                        // Covers failures that throw rather than return an error body, so the
                        // dialog is closed on this path as well.
                        override fun onErrorResponse(throwable: Throwable?) {
                            super.onErrorResponse(throwable)
                            feedBackActivity.dismissLoadingDialog()
                        }
                    })
            }

        }
    }


    /**
     * No validation is done here: the path is wrapped in a File and sent as-is.
     */
    override fun uploadImage(feedBackActivity: FeedBackActivity, feedbackFile: String) {
        feedBackActivity.showLoadingDialog(feedBackActivity, "正在上传图片...")
        val file = File(feedbackFile)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The server sees the part under the field name "Imgfile", with the file's own name as the
        // upload filename.
        val body = MultipartBody.Part.createFormData("Imgfile", file.name, requestBody)
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().uploadImage(multipartFile = body),
            feedBackActivity,
            object : RxJavaCallBack<UploadImageBean>() {
                override fun onSuccess(t: UploadImageBean?) {
                    feedBackActivity.dismissLoadingDialog()
                    // The bean is forwarded as received, even if it is null, so the view must
                    // handle a null result.
                    feedBackView?.uploadImageSeccess(t)
                }

                override fun onRequestError(t: UploadImageBean?) {
                    super.onRequestError(t)
                    feedBackActivity.dismissLoadingDialog()
                }

                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                    feedBackActivity.dismissLoadingDialog()
                }
            })
    }

    override fun attachView(baseView: BaseView) {
        // A safe cast is used, so a BaseView that is not a FeedBackView leaves feedBackView null
        // and every view callback becomes a no-op.
        this.feedBackView = baseView as? FeedBackView
    }

    override fun detachView() {
        this.feedBackView = null
    }


}
