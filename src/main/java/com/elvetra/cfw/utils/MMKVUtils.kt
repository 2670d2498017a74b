/*
 * Reads and writes the permission and agreement flags, the login token, the user level and two
 * search histories in the default MMKV instance under fixed keys; each save has a matching getter
 * that uses the same key.
 */
package com.elvetra.cfw.utils

import android.content.SharedPreferences
import com.blankj.utilcode.util.GsonUtils
import com.tencent.mmkv.MMKV

class MMKVUtils {
    companion object {

        //保存权限标记
        fun savePermission(result: Boolean) {
            MMKV.defaultMMKV().encode("Permission", result)
        }

        //获取权限标记
        fun getPermission(): Boolean {
            // Defaults to true when no value was ever saved, whereas the agreement flag defaults
            // to false.
            return MMKV.defaultMMKV().getBoolean("Permission", true)
        }

        //保存是否同意协议
        fun saveAgreement(result: Boolean) {
            MMKV.defaultMMKV().encode("Agreement", result)
        }

        // 判断是否同意
        fun getAgreement(): Boolean {
            return MMKV.defaultMMKV().getBoolean("Agreement", false)
        }

        //保存用户的身份标识
        fun saveToken(token: String) {
            MMKV.defaultMMKV().encode("token", token)
        }

        //获取用户的身份标识
        fun getToken(): String {
            return MMKV.defaultMMKV().decodeString("token", "")!!
        }

        //保存用户等级
        fun saveUlevel(ulevel: Int) {
            MMKV.defaultMMKV().encode("ulevel", ulevel)
        }

        //获取用户等级
        fun getUlevel(): Int {
            // Returns -1 when no level has been saved.
            return MMKV.defaultMMKV().decodeInt("ulevel", -1)
        }


        //保存作坊的历史搜索
        fun saveWorkshopWarehouseHistorySearch(searchList: ArrayList<String>) {
            // The list is stored as one JSON string, for example ["a","b"]; the getter returns
            // that raw text, or an empty string when nothing is stored, so callers must parse it
            // themselves.
            MMKV.defaultMMKV().encode("workshopWarehouseSearchHistory", GsonUtils.toJson(searchList))
        }

        //获取作坊的历史搜索
        fun getWorkshopWarehouseHistorySearch(): String {
            return MMKV.defaultMMKV().decodeString("workshopWarehouseSearchHistory", "")
        }

        //保存云课堂音乐的历史搜索
        fun saveCloudClassAudioHistorySearch(searchList: ArrayList<String>) {
            MMKV.defaultMMKV().encode("cloudClassAudioSearchHistory", GsonUtils.toJson(searchList))
        }

        //清除作坊仓库的历史搜索
        fun clearWorkshopWarehouseHistorySearch(): SharedPreferences.Editor {
            // Removes the key and returns MMKV's editor; the matching getter then returns an empty
            // string.
            return MMKV.defaultMMKV().remove("workshopWarehouseSearchHistory")
        }

        // 清除云课堂音乐的历史搜索
        fun clearCloudClassAudioHistorySearch(): SharedPreferences.Editor {
            return MMKV.defaultMMKV().remove("cloudClassAudioSearchHistory")
        }

        //获取云课堂音乐的历史搜索
        fun getCloudClassAudioHistorySearch(): String {
            return MMKV.defaultMMKV().decodeString("cloudClassAudioSearchHistory", "")
        }

    }
}
