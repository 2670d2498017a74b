/*
 * Empty subclass of the JPush JCommonService that inherits all its behavior.
 */
package com.elvetra.cfw.service

import cn.jpush.android.service.JCommonService

class JPushCommonService : JCommonService() {

}
