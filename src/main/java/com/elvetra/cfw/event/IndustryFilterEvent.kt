package com.elvetra.cfw.event

import com.elvetra.cfw.bean.GeneralCodeTableBean

/**
 * @Description 二手房-行业筛选的实体类，用于传递数据给EventBus
 */
class IndustryFilterEvent(
    var industryFilterBean: GeneralCodeTableBean.DataBean,
    var position: Int = 0,
    var unselectedState: Boolean = true, //取消选中状态，true取消选中，false为重新选中
    var fromListScreen: Boolean = false //发出的页面，true为厂房仓库列表页，false为分类页
)
