package com.elvetra.cfw.event

/**
 * @Description Eventbus的默认空实体类
 */
class DefaultEvent
