/*
 * Reports whether each of two map apps is installed by checking its fixed package name through
 * AppUtils.
 */
package com.elvetra.cfw.utils

import com.blankj.utilcode.util.AppUtils

class MapUtils {

    companion object {

        fun isGaoDeMapAlreadyInstalled(): Boolean {
            return AppUtils.isAppInstalled("com.autonavi.minimap")
        }
        fun isBaiDuMapAlreadyInstalled(): Boolean {
            return AppUtils.isAppInstalled("com.baidu.BaiduMap")
        }
    }
}
