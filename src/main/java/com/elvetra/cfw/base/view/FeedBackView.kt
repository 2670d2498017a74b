/*
 * Callbacks for feedback: submission success, and an uploaded-image result that may be null.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.UploadImageBean

interface FeedBackView :BaseView{
    fun feedbackSuccess()

    fun uploadImageSeccess(uploadImageBean: UploadImageBean?)
}
