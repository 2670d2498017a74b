/*
 * Hands a BaseView screen a non-null course detail bean.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.AudioVideoDetailBean

interface SuccessfulPaymentView : BaseView {
    fun courseDetailGetSuccess(audioVideoDetailBean: AudioVideoDetailBean)
}
