/*
 * Presenter contract for feedback. It uploads one image file by path and submits content with the
 * image URLs passed as one string.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.mine.activity.FeedBackActivity

interface FeedBackPresenter : BasePresenter {
    // 上传图片
    fun uploadImage(feedBackActivity: FeedBackActivity, feedbackFile: String)

    // 意见反馈
    fun feedback(feedBackActivity: FeedBackActivity, content: String, imageUrlList: String)
}
