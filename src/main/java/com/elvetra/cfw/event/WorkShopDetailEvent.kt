package com.elvetra.cfw.event

/**
 * @Description 导师云课堂的有声课堂img打开的eventbus实体类
 */
class WorkShopDetailEvent(var isEnabled: Boolean)
