package com.elvetra.cfw.event

/**
 * @Description Eventbus的空实体类，用于刷新用户信息
 */
class UpdateUserInfoEvent
