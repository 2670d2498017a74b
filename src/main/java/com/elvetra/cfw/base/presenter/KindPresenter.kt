package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.kind.fragment.KindFragment

/**
 * Each call loads one filter category for KindFragment. None of them take arguments beyond the
 * fragment.
 */
interface KindPresenter : BasePresenter {
    //    获取产权类型
    fun getKindData(kindFragment: KindFragment)

    //    获取价格区间
    fun getPriceData(kindFragment: KindFragment)

    //    获取产权来源
    fun getSourceData(kindFragment: KindFragment)

    //    获取行业分类
    fun getIndustryData(kindFragment: KindFragment)

    //    获取区域分类
    fun getAreaData(kindFragment: KindFragment)

    //    获取渠道分类
    fun getQuYuData(kindFragment: KindFragment)
}
