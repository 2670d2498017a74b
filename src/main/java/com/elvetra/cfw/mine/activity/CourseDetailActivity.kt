/*
 * Shows one course: a header with title, author, play count, HTML description and episode count
 * sits above a list of episodes, with a video player and a buy button. initData reads the course
 * and category ids from the launch intent, and every onResume asks the presenter for the course
 * detail again. Its callback, courseDetailDataGetSuccess, fills the header, replaces the episode
 * list, prepares the player with the first episode and sets buyStatus, which gates episode clicks.
 * Free courses count as bought; paid ones are checked with a separate status request. Playback
 * position passes between this page's player and a floating-window player through
 * CFWApplication.videoCurrentProgress, which the page player uses once and then resets to 0.
 */
package com.elvetra.cfw.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.MessageDialog
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.elvetra.cfw.R
import com.elvetra.cfw.application.CFWApplication
import com.elvetra.cfw.base.presenter.imp.CourseDetailPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.CourseDetailView
import com.elvetra.cfw.bean.AudioVideoDetailBean
import com.elvetra.cfw.bean.CourseBuyStatus
import com.elvetra.cfw.bean.OrderInfoBean
import com.elvetra.cfw.bean.RecommendAudioVideoBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.mine.adapter.CourseDetailAdapter
import com.elvetra.cfw.utils.GlideUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import com.elvetra.cfw.utils.WebViewSettingUtils
import kotlinx.android.synthetic.main.activity_course_detail.*

class CourseDetailActivity : CommonBaseActivity(), View.OnClickListener, CourseDetailView {

    // Intent extra keys written by both launchers below; initData reads back the two id keys.
    companion object {
        private const val VIDEO_ID = "VIDEO_ID"
        private const val CLASS_ID = "CLASS_ID"
        private const val VIDEO_URL = "VIDEO_URL"
        /**
         * Same as the two-id launcher below, but also stores videoUrl under VIDEO_URL.
         */
        fun startCourseDetailActivity(
            context: Context,
            videoId: Int,
            classId: Int,
            videoUrl: String
        ) {
            val intent = Intent(context, CourseDetailActivity::class.java)
            intent.putExtra(VIDEO_ID, videoId)
            intent.putExtra(CLASS_ID, classId)
            intent.putExtra(
                VIDEO_URL, videoUrl
            )
            ActivityUtils.startActivity(
                intent
            )
        }

        /** 课程详情页面入口
         *
         * @param context [Context]
         * @param videoId [Int] 视频ID
         * @param classId [Int] 分类ID
         */
        fun startCourseDetailActivity(context: Context, videoId: Int, classId: Int) {
            // The floating player's fullscreen button uses this overload with classId 0 to reopen
            // the page.
            val intent = Intent(context, CourseDetailActivity::class.java)
            intent.putExtra(VIDEO_ID, videoId)
            intent.putExtra(CLASS_ID, classId)
            ActivityUtils.startActivity(
                intent
            )
        }
    }

    /**
     * CourseDetailPresenterImp的实例
     */
    private lateinit var courseDetailPresenterImp: CourseDetailPresenterImp

    /**
     * 音视频详情(列表)适配器
     */
    private lateinit var courseDetailAdapter: CourseDetailAdapter

    /**
     * 音视频详情(列表)数据
     */
    private val audioVideoDetailList = arrayListOf<AudioVideoDetailBean.DataBean>()

    /** 视频详情页面
     *  视频ID
     */
    private var infoId: Int = 0

    /** 视频详情页面
     *  分类ID
     */
    private var classId: Int = 0

    /** 视频详情页面
     *  课程描述webView(要记得销毁webView)
     */
    private lateinit var courseDescWebView: WebView

    /** 视频详情页面
     *  课程详情头部布局
     */
    private lateinit var courseDetailHeaderView: View

    /** 视频详情页面
     *  课程标题
     */
    private lateinit var textCourseDetailTitle: TextView

    /** 视频详情页面
     *  作者姓名
     */
    private lateinit var textCourseDetailAuthorName: TextView

    /** 视频详情页面
     *  播放次数
     */
    private lateinit var textCoursePlayNumber: TextView

    /** 视频详情页面
     *  集数
     */
    private lateinit var textCourseEpisodeNumber: TextView

    /**
     * 该课的封面图地址
     */
    private var coverImageUrl: String = ""

    /** 视频详情页面
     *  课程详情容器LinearLayout(要记得清除容器内所有view)
     */
    private lateinit var linearCourseDetailContainer: LinearLayout

    /**
     * 小窗播放视频的Url
     */
   private var videoUrl: String = ""

    /**
     * 课程购买状态
     */
    var buyStatus = false

    /**
     * 课程详情EasyFloat
     */
    lateinit var courseDetailEasyFloatBuilder: EasyFloat.Builder

    /**
     * 浮窗播放的视频播放器
     */
    lateinit var floatVideoPlayer: StandardGSYVideoPlayer

    // Views such as courseDetailVideoPlayer, courseDetailRV and the buy container are accessed
    // through synthetic imports of this layout.
    override fun getLayoutId(): Int {
        return R.layout.activity_course_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The header is inflated with no parent so it can be handed to the adapter as its header
        // view in initData. The title, author, play count, WebView, episode count and container
        // views are therefore looked up inside it, not in the activity layout.
        courseDetailHeaderView = View.inflate(this, R.layout.layout_course_detail_header, null)
        textCourseDetailTitle = courseDetailHeaderView.findViewById(R.id.textCourseDetailTitle)
        textCourseDetailAuthorName =
            courseDetailHeaderView.findViewById(R.id.textCourseDetailAuthorName)
        textCoursePlayNumber = courseDetailHeaderView.findViewById(R.id.textCoursePlayNumber)
        courseDescWebView = courseDetailHeaderView.findViewById(R.id.courseDescWebView)
        textCourseEpisodeNumber = courseDetailHeaderView.findViewById(R.id.textCourseEpisodeNumber)
        linearCourseDetailContainer =
            courseDetailHeaderView.findViewById(R.id.linearCourseDetailContainer)
        // Content draws under a transparent status bar because fitsSystemWindows is false. Status
        // bar text stays light.
        ImmersionBar.with(this)
            .transparentStatusBar()//透明状态栏，不写默认透明色
            .fitsSystemWindows(false)
            .statusBarDarkFont(false)//修改状态栏字体颜色，true为黑色字体
            .init()
        WebViewSettingUtils.initWebView(courseDescWebView)
        // initData uses this presenter and the header views, so initView must run first. The
        // presenter is detached again in onDestroy.
        courseDetailPresenterImp = CourseDetailPresenterImp()
        courseDetailPresenterImp.attachView(this)
        // A single onClick handles the back image, the back text and the buy container.
        setViewsOnClickListener(
            this,
            imageCourseDetailBack,
            textCourseDetailBack,
            relativeAtOnceBuyContainer
        )
    }

    /** 获取课程的状态
     *
     * @param infoid [Int]
     */
    private fun getCourseStatus(infoid: Int) {
        // The request goes through a lifecycle-bound helper, and the cast needs CommonBaseActivity
        // to be an RxAppCompatActivity; otherwise it throws ClassCastException at runtime.
        RxJavaUtils.useInAppCompatActivityOnDestory<CourseBuyStatus>(RetrofitUtils.getApi()
            .getCourseDetailStatus(infoid), this as RxAppCompatActivity,
            object : RxJavaCallBack<CourseBuyStatus>() {
                override fun onSuccess(t: CourseBuyStatus?) {
                    LogUtils.eTag("getCourseStatus", t?.state)
                    // Only state 1 means bought. A null response or any other state takes the
                    // unbought branch, for example t == null gives null != 1.
                    if (t?.state == 1) {
                        buyStatus = true
                        // Bought hides the placeholder over the player and makes the buy container
                        // unclickable and grey. This mirrors the free-course branch in
                        // courseDetailDataGetSuccess.
                        relativeVideoPlayerPlaceContainer.visibility = View.GONE
                        relativeAtOnceBuyContainer.setBackgroundResource(R.color.third_text_color)
                        tvBuyText.text = "已购买"
                        relativeAtOnceBuyContainer.isClickable = false
                    } else {
                        buyStatus = false
                        relativeVideoPlayerPlaceContainer.visibility = View.VISIBLE
                        relativeAtOnceBuyContainer.setBackgroundResource(R.color.FF552E)
                        relativeAtOnceBuyContainer.isClickable = true
                        tvBuyText.text = "立即购买"
                    }
                }

                // Both error paths only defer to the base callback, so the unbought state set by
                // courseDetailDataGetSuccess stays on screen.
                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                }

                override fun onRequestError(t: CourseBuyStatus?) {
                    super.onRequestError(t)
                }
            })

    }


    /**
     * 初始化悬浮播放的视频播放器
     */
    private fun initFloatingWindow() {
        // Any floating window that is already showing is dismissed first, so only one floating
        // player exists at a time.
        EasyFloat.dismissAppFloat(applicationContext)
        courseDetailEasyFloatBuilder = EasyFloat.with(this)
            .setLayout(
                R.layout.layout_floating_video
            ) { view: View? ->
                CFWApplication.isFloatingWindowFirstHide = true
                // The page player's position is captured when the float layout is built.
                // isFloatingWindowFirstHide is set to true so the first hide callback does not
                // overwrite this value.
                CFWApplication.videoCurrentProgress =
                    courseDetailVideoPlayer.currentPositionWhenPlaying
                LogUtils.eTag(
                    "courseDetailVideoPlayer.currentPositionWhenPlaying",
                    courseDetailVideoPlayer.currentPositionWhenPlaying,
                    CFWApplication.videoCurrentProgress
                )
                // The view passed to the layout callback is assumed to be non-null; a null view
                // would throw here.
                floatVideoPlayer = view!!.findViewById(R.id.floatVideoPlayer)
                floatVideoPlayer.backButton.visibility = View.GONE
                // Plays the URL last stored by initStandardGSYVideoPlayer, which stays empty if no
                // episode was ever prepared.
                floatVideoPlayer.setUp(videoUrl, true, "")
                val imageView = ImageView(applicationContext)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                GlideUtils.loadImage(imageView, coverImageUrl, imageView)
                floatVideoPlayer.thumbImageView = imageView
                floatVideoPlayer.setRotateViewAuto(true)
                floatVideoPlayer.setIsTouchWiget(true)
                floatVideoPlayer.setAutoFullWithSize(true)
                // Reopens the detail page and closes the float. The new page resumes from
                // CFWApplication.videoCurrentProgress when it prepares its player, as long as that
                // value is above 0.
                floatVideoPlayer.fullscreenButton.setOnClickListener {
                    //重新打开课程详情页面
                    startCourseDetailActivity(
                        this,
                        infoId,
                        0
                    )
                    //结束小窗播放
                    EasyFloat.dismissAppFloat(applicationContext)
                }
                // Closing resets the shared progress to 0, so the next page player starts from the
                // beginning, and releases every GSY player.
                view.findViewById<ImageView>(R.id.imageCloseFloatWindow).setOnClickListener {
                    EasyFloat.dismissAppFloat(applicationContext)
                    CFWApplication.videoCurrentProgress = 0
                    GSYVideoManager.releaseAllVideos()
                }
            }
            .setShowPattern(ShowPattern.FOREGROUND)
            .setSidePattern(SidePattern.RESULT_SIDE)
            .setGravity(Gravity.END or Gravity.TOP, -15, 100) //设置 Gravity，偏移一定距离
            .setFilter(CourseDetailActivity::class.java, AudioDetailActivity::class.java) //设置不显示悬浮窗的 Activity
            .setAnimator(DefaultAnimator()) //设置悬浮窗的入场退场动画
            .registerCallback {
                createResult { e, msg, view ->
                    //e为是否创建成功
                    //msg为相关提示信息
                    //view为创建成功的浮窗view
                }
                // Each show seeks to the stored shared position, then starts playback.
                show {
                    LogUtils.eTag("EasyFloat", "视频悬浮窗show()")
                    //显示
                    floatVideoPlayer.setSeekOnStart(CFWApplication.videoCurrentProgress)
                    floatVideoPlayer.startPlayLogic()
                }
                // Example: the page stops at 30000 ms, and the first hide keeps 30000 because the
                // flag is still true. Each later hide stores the float's own position, say 45000,
                // so the next show resumes there.
                hide {
                    LogUtils.eTag("EasyFloat", "视频悬浮窗hide()")
                    //隐藏，首次hide()时不记录播放位置，之后每次hide()都记录当前播放位置
                    if (!CFWApplication.isFloatingWindowFirstHide) {
                        CFWApplication.videoCurrentProgress =
                            floatVideoPlayer.currentPositionWhenPlaying
                    }
                    CFWApplication.isFloatingWindowFirstHide = false
                    LogUtils.eTag(
                        "CFWApplication.videoCurrentProgress",
                        CFWApplication.videoCurrentProgress
                    )
                }
                dismiss {
                    LogUtils.eTag("EasyFloat", "视频悬浮窗dismiss()")
                }
                // These three handlers do nothing.
                touchEvent { view, event -> }
                drag { view, motionEvent -> }
                dragEnd { it }
            }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra leaves the id at 0.
        infoId = intent.getIntExtra(VIDEO_ID, 0)
        classId = intent.getIntExtra(CLASS_ID, 0)
        // This button and the buy container both request an order id; getOrderIdSuccess then opens
        // order confirmation.
        btnAtOnceBuy.setOnClickListener {
            courseDetailPresenterImp.getOrderId(this, infoId)
        }
        //用户浏览视频列表后记录浏览记录
        courseDetailPresenterImp.uploadUserAudioAndVideoBrowsingRecords(this, infoId.toString())
        courseDetailAdapter =
            CourseDetailAdapter(
                R.layout.layout_course_detail_item,
                audioVideoDetailList
            )
        // Episodes play only when buyStatus is true. Otherwise a toast tells the user the video
        // has not been bought.
        courseDetailAdapter.setOnItemClickListener { _, _, position ->
            if (buyStatus) {
                val currentVideoUrl = audioVideoDetailList[position].vfurl
                // A null vfurl throws here through the non-null assertion.
                initStandardGSYVideoPlayer(currentVideoUrl!!)
                val currentId = audioVideoDetailList[position].tfid
                // isPlaying is set on every item by tfid comparison, so items that share the
                // clicked tfid are all marked as playing.
                audioVideoDetailList.forEach { bean ->
                    bean.isPlaying = bean.tfid == currentId
                }
                courseDetailAdapter.notifyDataSetChanged()
                // An explicit start is needed because initStandardGSYVideoPlayer only auto-starts
                // when the shared progress is above 0.
                courseDetailVideoPlayer.startPlayLogic()
            } else {
                ToastUtils.showShort("该视频还未购买")
            }
        }
        courseDetailAdapter.setHeaderView(courseDetailHeaderView)
        courseDetailRV.adapter = courseDetailAdapter
    }

    override fun onPause() {
        super.onPause()
        courseDetailVideoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        // Each resume also reloads the course detail. That replaces the list, marks episode one,
        // prepares the player again and recomputes purchase state, so returning from checkout
        // refreshes it.
        courseDetailVideoPlayer.onVideoResume()
        courseDetailPresenterImp.getCourseDetail(this, infoId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the page player, tears down the description WebView together with its
        // container, and detaches the presenter.
        courseDetailVideoPlayer.release()
        WebViewSettingUtils.destoryWebView(courseDescWebView, linearCourseDetailContainer)
        courseDetailPresenterImp.detachView()
    }

    override fun onBackPressed() {
        //先清空视频播放器的回调监听，再退出当前页面
        courseDetailVideoPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }

    /**
     * 结束当前Activity并开启视频播放悬浮窗
     */
    private fun finishActivityAndOpenFloatingWindow() {
        // This method needs courseDetailEasyFloatBuilder, which only initFloatingWindow assigns.
        // Calling it before then throws UninitializedPropertyAccessException.
        if (PermissionUtils.isGrantedDrawOverlays()) {
            courseDetailEasyFloatBuilder.show()
            ActivityUtils.finishActivity(this)
        } else {
            // Without the overlay permission, a dialog asks first. OK requests the permission,
            // while cancel finishes the page without a float.
            MessageDialog.show(this, "提示", "只有开启悬浮窗权限才能使用小窗视频播放，是否前往开启悬浮窗权限？", "去开启", "暂不开启")
                .setOnOkButtonClickListener { _, _ ->
                    PermissionUtils.requestDrawOverlays(object : PermissionUtils.SimpleCallback {
                        override fun onGranted() {
                            // When permission is granted, the float is shown before the page
                            // finishes, so playback continues in the small window.
                            courseDetailEasyFloatBuilder.show()
                            ActivityUtils.finishActivity(this@CourseDetailActivity)
                        }

                        override fun onDenied() {
                            // When permission is denied, the page stays open and nothing else
                            // changes.
                            ToastUtils.showLong("悬浮窗权限已拒绝，无法进行小窗播放视频")
                        }
                    })
                    return@setOnOkButtonClickListener true
                }
                .setOnCancelButtonClickListener { _, _ ->
                    ActivityUtils.finishActivity(this)
                    return@setOnCancelButtonClickListener true
                }
        }
    }

    /** 初始化StandardGSYVideoPlayer
     *
     * @param videoUrl [String] 视频的Url
     */
    private fun initStandardGSYVideoPlayer(videoUrl: String) {
        // The episode path is joined to a fixed base prefix and kept in the field, so the floating
        // player can reuse the same URL.
        this.videoUrl = "https://media.example/Upload/File/" + videoUrl
        courseDetailVideoPlayer.setUp(this.videoUrl, true, "")
        // A new thumbnail view is built on every call from coverImageUrl.
        // courseDetailDataGetSuccess sets that URL before calling here.
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        GlideUtils.loadImage(imageView, coverImageUrl, imageView)
        courseDetailVideoPlayer.thumbImageView = imageView
        courseDetailVideoPlayer.setRotateViewAuto(true)
        courseDetailVideoPlayer.setIsTouchWiget(true)
        courseDetailVideoPlayer.setAutoFullWithSize(true)
        courseDetailVideoPlayer.setShowFullAnimation(true)
        courseDetailVideoPlayer.fullscreenButton.setOnClickListener {
            // The fullscreen button is overridden to open the player's own fullscreen window on
            // this activity.
            courseDetailVideoPlayer.startWindowFullscreen(this, false, true)
        }
        // The shared position is used once. Example: with 30000 stored, the player seeks to 30000,
        // starts, and the value is reset to 0, so a later episode click starts from the beginning.
        if (CFWApplication.videoCurrentProgress > 0) {
            courseDetailVideoPlayer.setSeekOnStart(CFWApplication.videoCurrentProgress)
            courseDetailVideoPlayer.startPlayLogic()
            CFWApplication.videoCurrentProgress = 0
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both back controls just finish the page, without opening a floating window.
            R.id.imageCourseDetailBack, R.id.textCourseDetailBack -> {
                finish()
            }
            R.id.relativeAtOnceBuyContainer -> {
                courseDetailPresenterImp.getOrderId(this, infoId)
            }
        }
    }

    /** 课程详情业务数据获取成功
     *
     * @param audioVideoDetailBean [AudioVideoDetailBean]
     */
    override fun courseDetailDataGetSuccess(audioVideoDetailBean: AudioVideoDetailBean?) {
        // A null result leaves the page unchanged.
        if (audioVideoDetailBean != null) {
            courseDetailVideoPlayer.backButton.visibility =
                View.GONE
            textCourseDetailTitle.text = audioVideoDetailBean.title
            //设置封面图URL
            coverImageUrl = "https://media.example/" + audioVideoDetailBean.imgurl
            textCourseDetailAuthorName.text = audioVideoDetailBean.author
            textCoursePlayNumber.text = "${audioVideoDetailBean.playnum}次播放"
            // The content is parsed by Html.fromHtml, and its toString plain text is what the
            // WebView loads.
            courseDescWebView.loadData(
                Html.fromHtml(audioVideoDetailBean.content).toString(),
                "text/html; charset=UTF-8",
                null
            )
            // The episode count is the size of data, which is assumed to be non-null.
            textCourseEpisodeNumber.text = "共${audioVideoDetailBean.data.size}集"
            // The sale price is shown in red bold, followed by the original price in grey with a
            // strikethrough.
            SpanUtils.with(textCoursePrice)
                .append("￥${audioVideoDetailBean.sprice}")
                .setForegroundColor(ColorUtils.getColor(R.color.FF552E))
                .setBold()
                .append("￥${audioVideoDetailBean.mprice}")
                .setForegroundColor(ColorUtils.getColor(R.color.secondary_text_color))
                .setStrikethrough().create()
            // The list is cleared and refilled in place because the adapter holds this same list
            // instance.
            audioVideoDetailList.clear()
            audioVideoDetailList.addAll(audioVideoDetailBean.data)
            courseDetailAdapter.notifyDataSetChanged()
            //初次先放入一个GSYVideoPlayer
            if (audioVideoDetailList.size > 0) {
                // The first episode is marked and prepared, but only starts playing if a shared
                // position above 0 is waiting.
                audioVideoDetailList[0].isPlaying = true
                courseDetailAdapter.notifyDataSetChanged()
                val currentVideoUrl = audioVideoDetailList[0].vfurl
                initStandardGSYVideoPlayer(currentVideoUrl!!)
            }
            //没有价格或价格为0时视为已购买
            if ((audioVideoDetailBean.sprice?.toDouble() ?: 0.0) == 0.0) {
                buyStatus = true
                relativeVideoPlayerPlaceContainer.visibility = View.GONE
                relativeAtOnceBuyContainer.setBackgroundResource(R.color.third_text_color)
                tvBuyText.text = "已购买"
                relativeAtOnceBuyContainer.isClickable = false
            } else {
                buyStatus = false
                relativeVideoPlayerPlaceContainer.visibility = View.VISIBLE
                relativeAtOnceBuyContainer.setBackgroundResource(R.color.FF552E)
                relativeAtOnceBuyContainer.isClickable = true
                tvBuyText.text = "立即购买"
                //获取当前课程的支付状态
                getCourseStatus(infoId)
            }
        }
    }

    // Both toast overrides only delegate to the base activity.
    override fun showNativeShortToast(message: String?) {
        super.showNativeShortToast(message)
    }

    override fun showNativeLongToast(message: String?) {
        super.showNativeLongToast(message)
    }

    /** 订单号获取成功，打开确认订单页面
     *
     * @param orderId [String] 订单号
     */
    override fun getOrderIdSuccess(orderId: String) {
        // Passes the new order id and this course's id to the order confirmation page.
        ConfirmationOfOrderActivity.startConfirmationOfOrderActivity(this, orderId, infoId)
    }

    /** 推荐音视频获取成功
     *
     * @param recommendAudioVideoBean [RecommendAudioVideoBean] 推荐音视频
     */
    override fun getRecommendVideoSuccess(recommendAudioVideoBean: RecommendAudioVideoBean?) {

    }

    override fun orderInfoGetSuccess(orderInfoBean: OrderInfoBean) {

    }
}
