/*
 * A broadcast receiver whose onReceive is empty, so every broadcast delivered to it is ignored.
 */
package com.elvetra.cfw.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 *@Description: 这是处理极光推送接收广播
 */
class HandleJPushMessageReceiver : BroadcastReceiver(){
    override fun onReceive(context: Context?, intent: Intent?){


    }


}
