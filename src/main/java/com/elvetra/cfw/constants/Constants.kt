/*
 * Keeps one fixed phone number and a set of mutable values in a companion object. Any code can
 * read and write these values through the class name without creating an instance.
 */
package com.elvetra.cfw.constants

/**
 * @Description 常量类
 */
class Constants {
    companion object {
        const val CUSTOMER_SERVICE_PHONE_NUMBER = "0000-00000000" //客服电话号码

        var workshopAreaId = 0 // 导师云课堂区域id
        var workshopIntId = 0 // 导师云课堂中int字段值

        var cityId = -1 //cityId:设置当前城市id，用于过滤数据，-1全部
        var siteId = -1 //siteId:楼盘id，-1全部

        var cityName = ""

        var audioClassId = 0 // 有声课堂ClassId的值
        var cloudCurriculumClassId = 0 // 云课堂ClassId的值
    }
}
