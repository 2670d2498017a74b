/*
 * Callbacks for a course detail screen. The detail and the recommendations arrive as nullable
 * beans, while the order id string and the order info are non-null. The order info uses the same
 * type as in ConfirmationOfOrderView.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.AudioVideoDetailBean
import com.elvetra.cfw.bean.OrderInfoBean
import com.elvetra.cfw.bean.RecommendAudioVideoBean

interface CourseDetailView :BaseView{

    fun courseDetailDataGetSuccess(audioVideoDetailBean: AudioVideoDetailBean?)

    fun getRecommendVideoSuccess(recommendAudioVideoBean: RecommendAudioVideoBean?)

    fun getOrderIdSuccess(orderId:String)


    fun orderInfoGetSuccess(orderInfoBean: OrderInfoBean)

}
