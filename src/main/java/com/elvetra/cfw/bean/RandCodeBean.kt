/*
 * Holds a random code's id and value, plus whatever ErrorBean contributes.
 */
package com.elvetra.cfw.bean

/**
 * @Description 获取随机码的bean类
 */
class RandCodeBean : ErrorBean() {
    var rndid: String? = ""
    var rndvalue: String? = ""
}
