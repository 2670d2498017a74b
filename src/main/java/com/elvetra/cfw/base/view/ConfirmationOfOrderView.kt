/*
 * Callbacks for order confirmation: the course detail and the order info, both delivered as
 * non-null beans.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.AudioVideoDetailBean
import com.elvetra.cfw.bean.OrderInfoBean

interface ConfirmationOfOrderView :BaseView{

    fun courseDetailGetSuccess(audioVideoDetailBean: AudioVideoDetailBean)

    fun orderInfoGetSuccess(orderInfoBean: OrderInfoBean)

}
