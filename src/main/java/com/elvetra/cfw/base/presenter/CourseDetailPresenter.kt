/*
 * Presenter contract for the course detail screen. It loads the course, records the view and
 * fetches recommendations by class id. getOrderId takes only the course id, while getOrderInfo
 * needs the string order id.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.mine.activity.CourseDetailActivity

interface CourseDetailPresenter : BasePresenter {
    // 课程详情
    fun getCourseDetail(courseDetailActivity: CourseDetailActivity, infoid: Int)

    fun getOrderId(courseDetailActivity: CourseDetailActivity, infoid: Int)
    // 获取订单信息
    fun getOrderInfo(courseDetailActivity: CourseDetailActivity, orderId: String)
    // 用户视频浏览记录
    fun uploadUserAudioAndVideoBrowsingRecords(courseDetailActivity: CourseDetailActivity, infoid: String)


    // 推荐视频
    fun getRecommendVideoData(courseDetailActivity: CourseDetailActivity, classId: Int)
}
