/*
 * Shows the logged-in user's profile page: a header with name, avatar and membership label, counts
 * of pending and published lease/sale entries, a purchased-course count with up to three course
 * previews, and rows that open other screens. initData creates and attaches a MinePresenterImp and
 * wires click handling. lazyLoadData, which runs again on every onResume, asks the presenter for
 * data when a token is stored. The presenter answers through the MineView callbacks, which write
 * straight into the fragment's views. EventBus subscribers for login and profile updates request
 * the profile again, and the presenter is detached in onDestroyView.
 */
package com.elvetra.cfw.mine.fragment

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.SpanUtils
import com.coorchice.library.SuperTextView
import com.gyf.immersionbar.ImmersionBar
import com.elvetra.cfw.R
import com.elvetra.cfw.application.CFWApplication
import com.elvetra.cfw.base.presenter.imp.MinePresenterImp
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.base.view.MineView
import com.elvetra.cfw.bean.LogInBean
import com.elvetra.cfw.bean.MyCoursesBean
import com.elvetra.cfw.bean.MyLeaseSaleInformationListBean
import com.elvetra.cfw.bean.PersonalInfoBean
import com.elvetra.cfw.bean.SinglePageIntroduceBean
import com.elvetra.cfw.event.UpdateUserInfoEvent
import com.elvetra.cfw.mine.activity.AudioFrequencyBrowseRecordActivity
import com.elvetra.cfw.mine.activity.CloudCurriculumBrowseRecordActivity
import com.elvetra.cfw.mine.activity.CourseDetailActivity
import com.elvetra.cfw.mine.activity.LeaseSaleInformationActivity
import com.elvetra.cfw.mine.activity.MyCoursesActivity
import com.elvetra.cfw.mine.activity.PersonalInformationActivity
import com.elvetra.cfw.mine.activity.SettingActivity
import com.elvetra.cfw.mine.activity.WorkshopBrowseRecordActivity
import com.elvetra.cfw.other.RichTextWebViewActivity
import com.elvetra.cfw.utils.GlideUtils
import com.elvetra.cfw.utils.MMKVUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click listener and as the MineView the presenter calls back, so one instance
 * owns both input handling and rendering.
 */
class MineFragment : CommonBaseFragment(), View.OnClickListener, MineView {

    /**
     * Default addresses for the three web-view rows. commonProblemDataGetSuccess,
     * serviceGuaranteeGetSuccess and userAgreementDataGetSuccess replace them with the content of
     * a non-null bean, and onClick passes whatever value is current when the row is tapped.
     */
    private var appUserAgreementStr: String = "https://app.example/appyhxy/yhxy.html"
    private var appServiceGuaranteeStr: String = "https://app.example/appyhxy/fwbz.html"
    private var appCommonProblemStr: String = "https://app.example/appyhxy/cjwt.html"

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initView() {}

    /**
     * Declared lateinit, so any use before initData assigns it throws
     * UninitializedPropertyAccessException, for example an EventBus delivery or a lazyLoadData
     * call that runs first.
     */
    private lateinit var minePresenterImp: MinePresenterImp

    /**
     * Dispatches by view id. A null view or an id not listed here falls through the when and does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // The header area, the name, the intro text and the avatar all open the same profile
            // screen.
            R.id.linearPersonalInfo, R.id.textUserName, R.id.textIntroduce, R.id.imageUserHeadImg -> ActivityUtils.startActivity(
                PersonalInformationActivity::class.java
            )
            R.id.imageSettingLogo -> ActivityUtils.startActivity(SettingActivity::class.java)
            R.id.linearWorkshopBrowseRecord -> ActivityUtils.startActivity(
                WorkshopBrowseRecordActivity::class.java
            )
            // These three rows open the same activity and differ only in the integer stored under
            // LeaseSaleInformationActivity.KEY: 0, 1 and 2 here.
            R.id.linearRentalSaleInfo -> {
                val intent = Intent(context, LeaseSaleInformationActivity::class.java)
                intent.putExtra(LeaseSaleInformationActivity.KEY, 0)
                ActivityUtils.startActivity(intent)
            }
            R.id.linearMyPublish -> {
                val intent = Intent(context, LeaseSaleInformationActivity::class.java)
                intent.putExtra(LeaseSaleInformationActivity.KEY, 1)
                ActivityUtils.startActivity(intent)
            }
            R.id.linearTransactionCompleted -> {
                val intent = Intent(context, LeaseSaleInformationActivity::class.java)
                intent.putExtra(LeaseSaleInformationActivity.KEY, 2)
                ActivityUtils.startActivity(intent)
            }
            R.id.linearCloudCurriculum -> ActivityUtils.startActivity(
                CloudCurriculumBrowseRecordActivity::class.java
            )
            R.id.linearAudioFrequency -> ActivityUtils.startActivity(
                AudioFrequencyBrowseRecordActivity::class.java
            )
            R.id.linearAllMyCourses -> {
                ActivityUtils.startActivity(MyCoursesActivity::class.java)
            }
            // These branches start CourseDetailActivity without any extra. courseListGetSuccess
            // later calls setOnClickListener on the same three rows, which replaces the view's
            // earlier listener. Once a course list has been applied, these rows open the
            // course-specific screen instead of reaching these branches.
            R.id.linearLatestCourseItem1 -> ActivityUtils.startActivity(CourseDetailActivity::class.java)
            R.id.linearLatestCourseItem2 -> ActivityUtils.startActivity(CourseDetailActivity::class.java)
            R.id.linearLatestCourseItem3 -> ActivityUtils.startActivity(CourseDetailActivity::class.java)
            // Opens the dialer with a fixed number through a dial intent from IntentUtils. No call
            // is placed until the user confirms it in the dialer.
            R.id.linearCustomerServiceCenter -> {
                ActivityUtils.startActivity(IntentUtils.getDialIntent("000-00000000"))
            }
            // Each of these three rows passes a title, the current value of its address field and
            // true to RichTextWebViewActivity.
            R.id.linearServiceAssurance -> {
                RichTextWebViewActivity.startRichTextWebViewActivity(
                    activity!!, "服务保障", appServiceGuaranteeStr,
                    true
                )
            }
            R.id.linearUserAgreement -> {
                RichTextWebViewActivity.startRichTextWebViewActivity(
                    activity!!, "用户协议", appUserAgreementStr,
                    true
                )
            }
            R.id.linearCommonProblem -> {
                RichTextWebViewActivity.startRichTextWebViewActivity(
                    activity!!, "常见问题",
                    appCommonProblemStr, true
                )
            }
        }
    }

    /**
     * Runs on the main thread when an UpdateUserInfoEvent reaches this subscriber. It fetches the
     * profile again so the header and membership label show the edited data, without checking
     * isFirstLoadData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveUpdateUserInfoEvent(updateUserInfoEvent: UpdateUserInfoEvent) {
        minePresenterImp.getPersonalInfoData(this)
    }

    /**
     * Creates the presenter before anything else uses it, then passes this fragment and every
     * clickable view to setViewsOnClickListener. The list includes the three course rows, whose
     * listeners courseListGetSuccess may later replace.
     */
    override fun initData() {
        minePresenterImp = MinePresenterImp()
        minePresenterImp.attachView(this)
        setViewsOnClickListener(
            this, requireView().findViewById(R.id.linearPersonalInfo),
            requireView().findViewById(R.id.imageSettingLogo),
            requireView().findViewById(R.id.linearWorkshopBrowseRecord),
            requireView().findViewById(R.id.linearRentalSaleInfo),
            requireView().findViewById(R.id.linearMyPublish),
            requireView().findViewById(R.id.linearTransactionCompleted),
            requireView().findViewById(R.id.linearCloudCurriculum),
            requireView().findViewById(R.id.linearAudioFrequency),
            requireView().findViewById(R.id.linearAllMyCourses),
            requireView().findViewById(R.id.linearLatestCourseItem1),
            requireView().findViewById(R.id.linearLatestCourseItem2),
            requireView().findViewById(R.id.linearLatestCourseItem3),
            requireView().findViewById(R.id.linearCustomerServiceCenter),
            requireView().findViewById(R.id.linearServiceAssurance),
            requireView().findViewById(R.id.linearUserAgreement),
            requireView().findViewById(R.id.linearCommonProblem),
            requireView().findViewById(R.id.textIntroduce),
            requireView().findViewById(R.id.textUserName),
            requireView().findViewById(R.id.imageUserHeadImg)
        )
    }

    /**
     * Also called from onResume, so each return to the screen restyles the status bar and requests
     * the lists again.
     */
    override fun lazyLoadData() {
        // Makes the status bar transparent with light icons and turns fitsSystemWindows off. This
        // runs before the login check, so the styling also applies when nobody is logged in.
        ImmersionBar.with(this)
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(false)
            .init()

        // Only load user data when logged in
        if (MMKVUtils.getToken()?.length!! == 0) {
            // With an empty token nothing is requested, and the views keep whatever they showed
            // before.
            return
        }
        // personalInfoGetSuccess clears isFirstLoadData once a non-null profile arrives. Until
        // then the profile is requested on each call, while the two lease/sale lists and the
        // course list are requested on every call.
        if (isFirstLoadData) {
            minePresenterImp.getPersonalInfoData(this)
        }
        minePresenterImp.toBeAuditedLeaseSaleInformationList(this)
        minePresenterImp.publishedSaleInformationList(this)
        minePresenterImp.getMyCourseList(this)
    }

    override fun onResume() {
        super.onResume()
        lazyLoadData()
    }

    /**
     * A posted LogInBean triggers a fresh profile request, again without the isFirstLoadData
     * check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveLogInBean(logInBean: LogInBean) {
        minePresenterImp.getPersonalInfoData(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in initData, so the presenter's attachment follows this fragment's
        // view lifetime.
        minePresenterImp.detachView()
    }

    /**
     * A null bean changes nothing. isFirstLoadData then stays true, and the next lazyLoadData call
     * asks for the profile again.
     */
    override fun personalInfoGetSuccess(personalInfoBean: PersonalInfoBean?) {
        if (null != personalInfoBean) {
            isFirstLoadData = false
            requireView().findViewById<TextView>(R.id.textUserName)
                .setText("hi," + personalInfoBean.nickname)
            // The avatar address is the fixed host prefix plus the bean's relative face path. The
            // same ImageView is passed as both the first and the third argument.
            GlideUtils.loadHeadImg(
                requireView().findViewById(R.id.imageUserHeadImg),
                "https://app.example/" + personalInfoBean.face,
                requireView().findViewById(R.id.imageUserHeadImg)
            )
            // Only the exact string "1" counts as premium. "0", "2" or null all show the ordinary
            // label and store "0" in CFWApplication.vipLevel, where other code can read it.
            if (personalInfoBean.getuLevel() == "1") {
                requireView().findViewById<TextView>(R.id.tvVipLv).setText("高级会员")
                CFWApplication.vipLevel = "1"
            } else {
                requireView().findViewById<TextView>(R.id.tvVipLv).setText("普通会员")
                CFWApplication.vipLevel = "0"
            }
        }
    }

    override fun toBeAuditedLeaseSaleInformationGetSuccess(myLeaseSaleInformationListBean: MyLeaseSaleInformationListBean?) {
        // Kotlin string templates print null as the text "null". A null bean therefore shows the
        // label followed by null rather than a count.
        requireView().findViewById<TextView>(R.id.textToBeAuditedLeaseSaleInformationNumber)
            .setText("待审核的${myLeaseSaleInformationListBean?.records}")
    }

    override fun publishedSaleInformationGetSuccess(myLeaseSaleInformationListBean: MyLeaseSaleInformationListBean?) {
        requireView().findViewById<TextView>(R.id.textPublishedSaleInformationNumber)
            .setText("已发布的${myLeaseSaleInformationListBean?.records}")
    }

    /**
     * A non-null bean overwrites the matching address field, and onClick reads the field at tap
     * time. A later tap passes the new value, while a null bean keeps the previous one.
     */
    override fun commonProblemDataGetSuccess(singlePageIntroduceBean: SinglePageIntroduceBean?) {
        if (null != singlePageIntroduceBean) {
            appCommonProblemStr = singlePageIntroduceBean.content
        }
    }

    override fun serviceGuaranteeGetSuccess(singlePageIntroduceBean: SinglePageIntroduceBean?) {
        if (null != singlePageIntroduceBean) {
            appServiceGuaranteeStr = singlePageIntroduceBean.content
        }
    }

    override fun userAgreementDataGetSuccess(singlePageIntroduceBean: SinglePageIntroduceBean?) {
        if (null != singlePageIntroduceBean) {
            appUserAgreementStr = singlePageIntroduceBean.content
        }
    }

    /**
     * A null bean leaves the whole course section untouched.
     */
    override fun courseListGetSuccess(myCoursesBean: MyCoursesBean?) {
        if (null != myCoursesBean) {
            // SpanUtils applies setForegroundColor to the last appended segment, so only the count
            // is coloured. With records equal to 4, the text is the label followed by a coloured
            // 4.
            SpanUtils.with(requireView().findViewById(R.id.textMyBuyCourses))
                .append("我购买的课程")
                .append(myCoursesBean.records.toString())
                .setForegroundColor(
                    ColorUtils.getColor(R.color.c_1381CC)
                )
                .create()
            // Three fixed slots show the first courses in data. The branches below differ only in
            // how many slots they fill and how many they hide.
            val data = myCoursesBean.data

            // Any size of three or more fills all three slots. With five courses, the fourth and
            // fifth are not shown here; the total appears only through records above.
            if (data.size >= 3) {
                requireView().findViewById<SuperTextView>(R.id.textMyCoursesItem1)
                    .setUrlImage("https://app.example/" + data[0].imgurl)
                requireView().findViewById<SuperTextView>(R.id.textMyCoursesItem2)
                    .setUrlImage("https://app.example/" + data[1].imgurl)
                requireView().findViewById<SuperTextView>(R.id.textMyCoursesItem3)
                    .setUrlImage("https://app.example/" + data[2].imgurl)
                requireView().findViewById<TextView>(R.id.textMyCoursesTitle1)
                    .setText(data[0].title.toString())
                requireView().findViewById<TextView>(R.id.textMyCoursesTitle2)
                    .setText(data[1].title.toString())
                requireView().findViewById<TextView>(R.id.textMyCoursesTitle3)
                    .setText(data[2].title.toString())

                // Hides the empty message and shows all three rows again, which undoes the hiding
                // left by an earlier empty or shorter result.
                requireView().findViewById<TextView>(R.id.tvEmptyInfo).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem1).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem2).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem3).visibility = View.VISIBLE
                // Each lambda captures this call's data list, so a tap opens the course by its
                // infoid from the most recent result applied. The third argument is 0 in every
                // slot.
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem1)
                    .setOnClickListener {
                        CourseDetailActivity.startCourseDetailActivity(
                            context!!,
                            data[0].infoid,
                            0
                        )
                    }
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem2)
                    .setOnClickListener {
                        CourseDetailActivity.startCourseDetailActivity(
                            context!!,
                            data[1].infoid,
                            0
                        )
                    }
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem3)
                    .setOnClickListener {
                        CourseDetailActivity.startCourseDetailActivity(
                            context!!,
                            data[2].infoid,
                            0
                        )
                    }
            } else if (data.size == 2) {
                // With two courses, the third row is set INVISIBLE, which keeps its layout space.
                // Its click listener from an earlier result stays set, but an invisible view
                // receives no taps.
                requireView().findViewById<SuperTextView>(R.id.textMyCoursesItem1)
                    .setUrlImage("https://app.example/" + data[0].imgurl)
                requireView().findViewById<SuperTextView>(R.id.textMyCoursesItem2)
                    .setUrlImage("https://app.example/" + data[1].imgurl)
                requireView().findViewById<TextView>(R.id.textMyCoursesTitle1)
                    .setText(data[0].title.toString())
                requireView().findViewById<TextView>(R.id.textMyCoursesTitle2)
                    .setText(data[1].title.toString())
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem3).visibility =
                    View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvEmptyInfo).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem1).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem2).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem1)
                    .setOnClickListener {
                        CourseDetailActivity.startCourseDetailActivity(
                            context!!,
                            data[0].infoid,
                            0
                        )
                    }
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem2)
                    .setOnClickListener {
                        CourseDetailActivity.startCourseDetailActivity(
                            context!!,
                            data[1].infoid,
                            0
                        )
                    }
            } else if (data.size == 1) {
                // With one course, only the first slot is filled and the other two rows are made
                // INVISIBLE.
                requireView().findViewById<SuperTextView>(R.id.textMyCoursesItem1)
                    .setUrlImage("https://app.example/" + data[0].imgurl)
                requireView().findViewById<TextView>(R.id.textMyCoursesTitle1)
                    .setText(data[0].title.toString())
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem2).visibility =
                    View.INVISIBLE
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem3).visibility =
                    View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvEmptyInfo).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem1).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem1)
                    .setOnClickListener {
                        CourseDetailActivity.startCourseDetailActivity(
                            context!!,
                            data[0].infoid,
                            0
                        )
                    }
            } else if (data.size == 0) {
                // An empty list shows the empty message and hides all three rows. Titles and
                // images from an earlier result stay set on those rows but are not visible.
                requireView().findViewById<TextView>(R.id.tvEmptyInfo).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem1).visibility =
                    View.INVISIBLE
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem2).visibility =
                    View.INVISIBLE
                requireView().findViewById<RelativeLayout>(R.id.linearLatestCourseItem3).visibility =
                    View.INVISIBLE
            }
        }
    }
}
