package com.elvetra.cfw.event

/**
 * @Description 其他模块的fragment通知KindFragment跳转到招租T台的eventbus实体类
 */
class KindTabSelectedEvent
