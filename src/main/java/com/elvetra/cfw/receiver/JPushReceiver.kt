package com.elvetra.cfw.receiver

import cn.jpush.android.service.JPushMessageReceiver

/**
 *@Description: 这是JPush的广播，用于接收JPush消息
 */
class JPushReceiver : JPushMessageReceiver()
