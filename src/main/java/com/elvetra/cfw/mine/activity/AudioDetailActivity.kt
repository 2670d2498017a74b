/*
 * Shows the detail screen for one audio item and plays it. The id from the intent goes to the
 * presenter, which logs a browsing record and fetches detail data. On success, the header views
 * are filled, the source URL is built and only then is the MediaPlayer created. A ticker copies
 * the playback position into the seek bar each second; drags seek the player and the header image
 * toggles play and pause. A floating-window path hands playback to a second player through shared
 * fields on CFWApplication, so the position carries over between that window and this screen.
 */
package com.elvetra.cfw.mine.activity

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.coorchice.library.SuperTextView
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.MessageDialog
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.trello.rxlifecycle3.android.ActivityEvent
import com.elvetra.cfw.R
import com.elvetra.cfw.application.CFWApplication
import com.elvetra.cfw.base.presenter.imp.AudioDetailPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.AudioDetailView
import com.elvetra.cfw.bean.AudioVideoDetailBean
import com.elvetra.cfw.bean.RecommendAudioVideoBean
import com.elvetra.cfw.mine.adapter.AudioDetailAdapter
import com.elvetra.cfw.utils.WebViewSettingUtils
import com.zhouyou.view.seekbar.SignSeekBar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Implements AudioDetailView so the presenter can deliver results to audioDetailDataGetSuccess,
 * and the click listener here is used only by the play/pause image.
 */
class AudioDetailActivity : CommonBaseActivity(), View.OnClickListener, AudioDetailView {

    private lateinit var textAudioImg: SuperTextView

    private lateinit var imagePauseOrPlay: ImageView

    private lateinit var audioProgressSeekBar: SignSeekBar

    private lateinit var textAudioTotalProgress: TextView

    private lateinit var textAudioCurrentProgress: TextView

    private lateinit var textAudioTitle: TextView

    private lateinit var textAudioDetailTeacherName: TextView

    private lateinit var audioDescWebView: WebView

    private lateinit var relativeAudioDesc: RelativeLayout

    private lateinit var audioDetailAdapter: AudioDetailAdapter

    /**
     * Backing list given to the adapter in initData; item clicks read the bean at the clicked
     * position from this list.
     */
    private val recommendAudioBeanList = ArrayList<RecommendAudioVideoBean.DataBean>()

    /**
     * audioDetailDataGetSuccess replaces this default before initMediaPlay runs; both players read
     * whatever value the field holds when they are built.
     */
    private var audioSourceUrl: String = "http://mpge.5nd.com/2015/2015-11-26/69708/1.mp3"

    /**
     * Besides this screen's use, initFloatingWindow reads this player's position while laying out
     * the window, so the player must exist before that layout runs.
     */
    private lateinit var mediaPlayer: MediaPlayer

    private lateinit var audioDetailHeaderView: View

    private lateinit var audioDetailPresenterImp: AudioDetailPresenterImp

    /**
     * Stays 0 when the intent has no AUDIO_ID extra; the same id is sent to the presenter and
     * reused by the floating logo to reopen this screen.
     */
    private var infoId: Int = 0

    /**
     * Assigned only by initFloatingWindow, which builds the window without showing it;
     * finishActivityAndOpenFloatingWindow is what shows it.
     */
    lateinit var audioDetailEasyFloatBuilder: EasyFloat.Builder

    /**
     * Holds the floating logo's rotation ticker, which is not bound to the activity lifecycle and
     * is disposed only in the window's dismiss callback.
     */
    var dispose: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_audio_detail
    }

    /**
     * The header views come from a separately inflated layout, not the activity layout, because
     * initData hands this header to the adapter; initData also needs the presenter attached here,
     * so it must run after this method.
     */
    override fun initView(savedInstanceState: Bundle?) {
        audioDetailPresenterImp = AudioDetailPresenterImp()
        audioDetailPresenterImp.attachView(this)
        audioDetailHeaderView =
            View.inflate(this, R.layout.layout_audio_detail_header, null)
        textAudioImg =
            audioDetailHeaderView.findViewById(R.id.textAudioImg)
        imagePauseOrPlay =
            audioDetailHeaderView.findViewById(R.id.imagePauseOrPlay)
        audioProgressSeekBar =
            audioDetailHeaderView.findViewById(R.id.audioProgressSeekBar)
        textAudioTotalProgress =
            audioDetailHeaderView.findViewById(R.id.textAudioTotalProgress)
        textAudioCurrentProgress =
            audioDetailHeaderView.findViewById(R.id.textAudioCurrentProgress)
        textAudioTitle =
            audioDetailHeaderView.findViewById(R.id.textAudioTitle)
        textAudioDetailTeacherName =
            audioDetailHeaderView.findViewById(R.id.textAudioDetailTeacherName)
        audioDescWebView =
            audioDetailHeaderView.findViewById(R.id.audioDescWebView)
        relativeAudioDesc =
            audioDetailHeaderView.findViewById(R.id.relativeAudioDesc)
        WebViewSettingUtils.initWebView(audioDescWebView)
        imagePauseOrPlay.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.relativeAudioDetailHeader).setOnClickListener {
            //防止点击透传
        }
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            finish()
        }
        // From Lollipop on, the status bar gets dark icons over the light background colour; older
        // versions keep light icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImmersionBar.with(this)
                .transparentStatusBar()
                .fitsSystemWindows(true, R.color.F5F8FC)
                .statusBarDarkFont(true)
                .init()
        } else {
            ImmersionBar.with(this)
                .transparentStatusBar()
                .fitsSystemWindows(true, R.color.F5F8FC)
                .statusBarDarkFont(false)
                .init()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        infoId = intent.getIntExtra(AUDIO_ID, 0)
        // Both requests are keyed on infoId; the detail result comes back through
        // audioDetailDataGetSuccess.
        audioDetailPresenterImp.uploadUserAudioAndVideoBrowsingRecords(
            this, infoId.toString()
        )
        audioDetailPresenterImp.getAudioDetailData(this, infoId)
        audioDetailAdapter = AudioDetailAdapter(
            R.layout.layout_audio_detail_item,
            recommendAudioBeanList
        )
        audioDetailAdapter.setHeaderView(audioDetailHeaderView)
        // A recommendation opens a fresh detail screen for its id and finishes this one, whose
        // onDestroy then releases this screen's player.
        audioDetailAdapter.setOnItemClickListener { adapter, view, position ->
            startAudioDetailActivity(this, recommendAudioBeanList[position].infoid)
            ActivityUtils.finishActivity(this)
        }
        findViewById<RecyclerView>(R.id.audioDetailRV).adapter = audioDetailAdapter
    }

    /**
     * Prepares a second player on the current source. The layout callback copies this screen's
     * position into audioCurrentProgress and marks the coming hide as the first. show seeks the
     * second player to that position and starts it; later hides save its position back, and
     * dismiss stops the ticker and releases that player.
     */
    private fun initFloatingWindow(audioVideoDetailBean: AudioVideoDetailBean) {
        // Removes any app floating window already present before a new one is built.
        EasyFloat.dismissAppFloat(applicationContext)
        val player = MediaPlayer()
        audioDetailEasyFloatBuilder = EasyFloat.with(this)
            // 设置浮窗xml布局文件，并可设置详细信息
            .setLayout(R.layout.layout_floating_audio) {
                val textFloatingWindowLogo: SuperTextView =
                    it.findViewById(R.id.textFloatingWindowLogo)
                textFloatingWindowLogo.setUrlImage(
                    "https://files.example/" + audioVideoDetailBean.imgurl
                )
                CFWApplication.isFloatingWindowFirstHide = true
                CFWApplication.audioCurrentProgress = mediaPlayer.currentPosition
                player.setDataSource(audioSourceUrl)
                // prepare() is synchronous and returns only once the source is ready, so the
                // seekTo and start in show act on a prepared player.
                player.prepare()
                textFloatingWindowLogo.setOnClickListener {
                    startAudioDetailActivity(this, infoId)
                }
                // Each tick sets the angle to counter × 10 degrees and animates ten degrees
                // further. For example, counter 5 gives rotation 50 and an animation from 50 to
                // 60.
                dispose =
                    Observable.interval(0, 1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            textFloatingWindowLogo.rotation =
                                CFWApplication.audioFloatingWindowRotateNumber * 10.0f
                            val animation =
                                RotateAnimation(
                                    (0 + CFWApplication.audioFloatingWindowRotateNumber * 10.0f),
                                    (10 * (CFWApplication.audioFloatingWindowRotateNumber + 1)).toFloat(),
                                    0.5f, 0.5f
                                )
                            animation.interpolator = LinearInterpolator()
                            textFloatingWindowLogo.setAnimation(animation)
                            textFloatingWindowLogo.animate()
                            // At 36 the angle has reached 360, which looks the same as 0, so the
                            // counter wraps to 0 instead of growing.
                            if (CFWApplication.audioFloatingWindowRotateNumber >= 36) {
                                CFWApplication.audioFloatingWindowRotateNumber = 0
                            } else {
                                CFWApplication.audioFloatingWindowRotateNumber += 1
                            }
                        }
            }
            .setShowPattern(ShowPattern.FOREGROUND)
            .setFilter(
                CourseDetailActivity::class.java,
                AudioDetailActivity::class.java
            )
            .setSidePattern(SidePattern.RESULT_SIDE)
            .setGravity(Gravity.END or Gravity.TOP, -15, 100)
            .setAnimator(DefaultAnimator())
            .registerCallback {
                // 创建浮窗
                createResult { isCreated, msg, view -> }

                // Resumes from the position copied from this screen's player, so the sound carries
                // on where the detail screen left it.
                show { LogUtils.eTag("audioCurrentProgress",CFWApplication.audioCurrentProgress)
                    player.seekTo(CFWApplication.audioCurrentProgress)
                    player.start()
                    LogUtils.dTag("FloatingWindow", "show()")
                }
                // 隐藏浮窗
                hide {
                    // The first hide after layout is skipped: the floating player may not have
                    // played yet, and saving its position would overwrite the position handed over
                    // from this screen. Later hides save it so initMediaPlay can resume from
                    // there.
                    if (!CFWApplication.isFloatingWindowFirstHide) {
                        CFWApplication.audioCurrentProgress = player.currentPosition
                    }
                    CFWApplication.isFloatingWindowFirstHide = false
                    LogUtils.dTag("FloatingWindow", "hide()")
                }
                // 关闭浮窗
                dismiss {
                    // Stops the rotation ticker only if it exists and is still running.
                    if (dispose != null) {
                        if (dispose?.isDisposed != true) {
                            dispose?.dispose()
                        }
                    }
                    player.release()
                    LogUtils.dTag("FloatingWindow", "dismiss()")
                }
                touchEvent { view, event -> }

                drag { view, motionEvent -> }

                dragEnd { }
            }
    }

    /**
     * If overlay permission is granted, it shows the window and finishes. Otherwise a dialog
     * offers to request it: when the request is granted, it shows and finishes, and when denied,
     * it toasts and stays. Cancel finishes the screen with no window.
     */
    private fun finishActivityAndOpenFloatingWindow() {
        if (PermissionUtils.isGrantedDrawOverlays()) {
            audioDetailEasyFloatBuilder?.show()
            ActivityUtils.finishActivity(this)
        } else {
            MessageDialog.show(
                this,
                "提示",
                "只有开启悬浮窗权限才能使用小窗音频播放，是否前往开启悬浮窗权限？", "去开启", "暂不开启"
            ).setOnOkButtonClickListener { baseDialog, v ->
                PermissionUtils.requestDrawOverlays(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        audioDetailEasyFloatBuilder?.show()
                        ActivityUtils.finishActivity(this@AudioDetailActivity)
                    }

                    override fun onDenied() {
                        ToastUtils.showLong("悬浮窗权限已拒绝，无法进行小窗播放音频")
                    }
                })
                true
            }.setOnCancelButtonClickListener { baseDialog, v ->
                ActivityUtils.finishActivity(this)
                true
            }
        }
    }

    /**
     * Runs only from audioDetailDataGetSuccess, after audioSourceUrl is set. The seek bar range is
     * the duration in milliseconds, and the label formats it as minutes and seconds; for example,
     * 245000 ms gives 04:05.
     */
    private fun initMediaPlay(audioVideoDetailBean: AudioVideoDetailBean) {
        mediaPlayer = MediaPlayer()
        mediaPlayer.setDataSource(audioSourceUrl)
        mediaPlayer.prepare()
        audioProgressSeekBar.configBuilder.max(mediaPlayer.duration.toFloat()).min(0f)
            .build()
        textAudioTotalProgress.text =
            TimeUtils.date2String(Date(mediaPlayer.duration.toLong()), "mm:ss")
        // Bound to DESTROY so the ticker stops with the screen, and observed on the main thread
        // because it updates views.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                audioProgressSeekBar.setProgress(mediaPlayer.currentPosition.toFloat())
                textAudioCurrentProgress.text =
                    TimeUtils.date2String(Date(mediaPlayer.currentPosition.toLong()), "mm:ss")
            }
        audioProgressSeekBar.setOnProgressChangedListener(object : SignSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(
                signSeekBar: SignSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                // Seeking only when fromUser is set keeps the ticker's own setProgress calls from
                // seeking the player.
                if (fromUser) {
                    // The seek bar's range equals the duration, so progress is already a position
                    // in milliseconds.
                    mediaPlayer.seekTo(progress)
                }
            }

            override fun getProgressOnActionUp(
                signSeekBar: SignSeekBar?,
                progress: Int,
                progressFloat: Float
            ) {
            }

            override fun getProgressOnFinally(
                signSeekBar: SignSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {

            }

        })
        // A positive value means a position was handed over, such as by the floating window's
        // hide. Playback resumes there, and the value is reset to 0 so the next open starts fresh.
        // Without it, the player stays prepared but idle until the button is tapped.
        if (CFWApplication.audioCurrentProgress > 0) {
            mediaPlayer.seekTo(CFWApplication.audioCurrentProgress)
            // The play image marks the playing state, matching the mapping in onClick.
            imagePauseOrPlay.setImageResource(R.mipmap.play)
            mediaPlayer.start()
            audioProgressSeekBar.setProgress(CFWApplication.audioCurrentProgress.toFloat())
            CFWApplication.audioCurrentProgress = 0
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player used on this screen, if the detail data arrived and made one; the
        // floating window's player is released separately when the window is dismissed.
        if (::mediaPlayer.isInitialized) mediaPlayer.release()
        // The helper is given the WebView together with its container.
        WebViewSettingUtils.destoryWebView(audioDescWebView, relativeAudioDesc)
        audioDetailPresenterImp.detachView()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.imagePauseOrPlay -> {
                // There is no player to start until the detail data has arrived.
                if (!::mediaPlayer.isInitialized) return
                // pause_logo marks the paused state and play marks the playing state, the same
                // mapping the resume path in initMediaPlay uses.
                if (mediaPlayer.isPlaying) {
                    imagePauseOrPlay.setImageResource(R.mipmap.pause_logo)
                    mediaPlayer.pause()
                } else {
                    imagePauseOrPlay.setImageResource(R.mipmap.play)
                    mediaPlayer.start()
                }

            }
        }

    }

    companion object {
        private const val AUDIO_ID = "AUDIO_ID"
        private const val CLASS_ID = "CLASS_ID"
        /**
         * Only the audio id travels in the intent; the context is used just to build it.
         */
        fun startAudioDetailActivity(context: Context, audioId: Int) {
            val intent = Intent(context, AudioDetailActivity::class.java)
            intent.putExtra(AUDIO_ID, audioId)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * A null bean leaves the header empty and creates no player, which is why onClick and
     * onDestroy check whether mediaPlayer is initialized.
     */
    override fun audioDetailDataGetSuccess(audioVideoDetailBean: AudioVideoDetailBean?) {
        if (audioVideoDetailBean != null) {
            textAudioImg.setUrlImage("https://files.example/" + audioVideoDetailBean.imgurl)
            textAudioTitle.text = audioVideoDetailBean.title
            textAudioDetailTeacherName.text = audioVideoDetailBean.author
            findViewById<TextView>(R.id.textAudioDetailPlayNumber).text =
                audioVideoDetailBean.playnum + "次播放"
            // Html.fromHtml(...).toString() strips the markup, so the WebView receives the content
            // as plain text under an HTML mime type.
            audioDescWebView.loadData(
                Html.fromHtml(audioVideoDetailBean.content).toString(),
                "text/html; charset=UTF-8",
                null
            )
            // The URL must be set before initMediaPlay, which reads it from the field rather than
            // from the bean.
            audioSourceUrl = "https://files.example/Upload/File/" + audioVideoDetailBean.furl
            initMediaPlay(audioVideoDetailBean)
        }
    }
}
