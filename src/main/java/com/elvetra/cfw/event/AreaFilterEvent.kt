package com.elvetra.cfw.event

import com.elvetra.cfw.bean.SiteBean

/**
 * @Description 二手房-地区筛选的实体类，用于传递数据给EventBus
 */
class AreaFilterEvent(
    var areaFilterBean: SiteBean.DataBean,
    var position: Int = 0,
    var unselectedState: Boolean = true, //取消选中状态，true取消选中，false为重新选中
    var fromListScreen: Boolean = false //发出的页面，true为厂房仓库列表页，false为分类页
)
