/*
 * Callback for a screen that receives one loaded audio/video detail bean, which may be null.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.AudioVideoDetailBean

interface AudioDetailView :BaseView{

    fun audioDetailDataGetSuccess(audioVideoDetailBean: AudioVideoDetailBean?)

}
