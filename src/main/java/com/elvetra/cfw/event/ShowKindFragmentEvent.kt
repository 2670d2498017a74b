package com.elvetra.cfw.event

/**
 * @Description 其他模块的fragment通知KindFragment显示或者隐藏的eventbus实体类
 */
class ShowKindFragmentEvent(var showKindFragment: Boolean)
