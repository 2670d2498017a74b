package com.elvetra.cfw.event

/**
 * @Description 请求租售T台中对应viewpager当前item数据的eventbus实体类
 */
class RequestLeaseSaleEvent(var currentItem: Int)
