/*
 * An open base listener in which every shown VideoAllCallBack method has an empty body returning
 * Unit. A subclass overrides only the player events it needs and inherits no-ops for the rest.
 * Each callback receives the video url, which may be null, and a vararg of extra objects that is
 * not read here.
 */
package com.elvetra.cfw.callback

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

open class SimpleVideoAllCallBack : VideoAllCallBack {
    override fun onStartPrepared(url: String?, vararg objects: Any) = Unit

    override fun onPrepared(url: String?, vararg objects: Any) = Unit

    override fun onClickStartIcon(url: String?, vararg objects: Any) = Unit // 点击开始的icon

    override fun onClickStartError(url: String?, vararg objects: Any) = Unit

    override fun onClickStop(url: String?, vararg objects: Any) = Unit

    /**
     * Fullscreen actions arrive through separate callbacks, so a subclass reacting in both modes
     * must override both, for example onClickStop and onClickStopFullscreen.
     */
    override fun onClickStopFullscreen(url: String?, vararg objects: Any) = Unit

    override fun onClickResume(url: String?, vararg objects: Any) = Unit

    override fun onClickResumeFullscreen(url: String?, vararg objects: Any) = Unit

    override fun onClickSeekbar(url: String?, vararg objects: Any) = Unit

    override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any) = Unit

    override fun onAutoComplete(url: String?, vararg objects: Any) = Unit // 自动播放完

    override fun onEnterFullscreen(url: String?, vararg objects: Any) = Unit //进入全屏

    override fun onQuitFullscreen(url: String?, vararg objects: Any) = Unit //退出全屏

    override fun onQuitSmallWidget(url: String?, vararg objects: Any) = Unit

    override fun onEnterSmallWidget(url: String?, vararg objects: Any) = Unit

    override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any) = Unit

    override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any) = Unit

    override fun onTouchScreenSeekLight(url: String?, vararg objects: Any) = Unit

    /**
     * Left empty, so playback errors have no effect unless a subclass overrides this.
     */
    override fun onPlayError(url: String?, vararg objects: Any) = Unit // 播放错误

    override fun onClickStartThumb(url: String?, vararg objects: Any) = Unit

    override fun onClickBlank(url: String?, vararg objects: Any) = Unit

    /**
     * Blank taps in normal and fullscreen mode are likewise split into two callbacks.
     */
    override fun onClickBlankFullscreen(url: String?, vararg objects: Any) = Unit
}
