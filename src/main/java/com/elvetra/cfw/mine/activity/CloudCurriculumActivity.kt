/*
 * Shows a paged list of cloud course items that can be filtered by category. A presenter fetches
 * the category filters, which become tabs, and pages of items, which fill audioVideoDataList, the
 * list backing the adapter. Picking a tab changes classid and starts a pull refresh. A refresh
 * requests page 1 and a load-more requests the page after currentPageNumber. The isRefresh and
 * isLoadMore flags record which request is pending, so the list callback knows whether to replace
 * or append. The presenter is attached in initView and detached in onDestroy.
 */
package com.elvetra.cfw.mine.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.CloudCurriculumPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.BaseView
import com.elvetra.cfw.base.view.CloudCurriculumView
import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean
import com.elvetra.cfw.bean.AudioVideoFilterBean
import com.elvetra.cfw.callback.OnTabSelectedListenerImp
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.home_page.activity.SearchActivity
import com.elvetra.cfw.mine.adapter.CloudCurriculumAdapter
import com.elvetra.cfw.utils.LogInUtils
import kotlinx.android.synthetic.main.activity_cloud_curriculum.*

class CloudCurriculumActivity : CommonBaseActivity(), TabLayout.OnTabSelectedListener,
    View.OnClickListener, CloudCurriculumView, OnRefreshLoadMoreListener {
    // Created in initData over audioVideoDataList, so changing that list and calling
    // notifyDataSetChanged updates the RecyclerView.
    private lateinit var cloudCurriculumAdapter: CloudCurriculumAdapter
    // Set by onRefresh and cleared by either list callback; while true, the next result replaces
    // the list instead of appending to it.
    private var isRefresh: Boolean = false

    //是否为加载更多
    private var isLoadMore: Boolean = false

    //音视频数据
    private val audioVideoDataList = arrayListOf<AudioVideoBrowsingRecordBean.DataBean>()

    //当前页数
    private var currentPageNumber: Int = 1

    //总记录数
    private var totalCount: Int = 0

    /*classid  分类ID*/
    private var classid: Int = 0
    // Every filter and list request goes through this presenter, which reports back through the
    // CloudCurriculumView callbacks below.
    private lateinit var cloudCurriculumPresenterImp: CloudCurriculumPresenterImp

    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_curriculum
    }

    override fun initView(savedInstanceState: Bundle?) {
        cloudCurriculumPresenterImp = CloudCurriculumPresenterImp()
        cloudCurriculumPresenterImp.attachView(this)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        // Load-more then runs only on an explicit pull-up, not on reaching the bottom of the list.
        smartRefreshLayout.setEnableAutoLoadMore(false)
        setViewsOnClickListener(
            this,
            imageCloudCurriculumBack,
            relativeSearch
        )

    }

    override fun initData(savedInstanceState: Bundle?) {
        // The first load uses classid 0, an empty key and page 1. Neither flag is set, so its
        // result takes the else branch and is appended.
        cloudCurriculumPresenterImp.getCloudCurriculumFilterData(this)
        cloudCurriculumPresenterImp.getCloudCurriculumDataList(
            this,
            classid,
            "",
            currentPageNumber
        )
        cloudCurriculumAdapter =
            CloudCurriculumAdapter(R.layout.layout_item_my_cloud_curriculum, audioVideoDataList)
        cloudCurriculumAdapter.setEmptyView(emptyView)
        // The position indexes audioVideoDataList, which is the adapter's own data. The click does
        // nothing unless the user is logged in.
        cloudCurriculumAdapter.setOnItemClickListener { adapter, view, position ->
            if (LogInUtils.userIsLogIn()) {
                CourseDetailActivity.startCourseDetailActivity(
                    this,
                    audioVideoDataList[position].infoid,
                    classid
                )
            }
        }
        cloudCurriculumRV.adapter = cloudCurriculumAdapter

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageCloudCurriculumBack -> {
                ActivityUtils.finishActivity(this)
            }
            R.id.relativeSearch -> {
                // Publishes the current category for SearchActivity, opened with mode 2; onDestroy
                // puts it back to 0.
                Constants.cloudCurriculumClassId = classid
                SearchActivity.startSearchActivity(this, 2)
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        cloudCurriculumIndicator.selectedTabPosition
    }

    override fun getCloudCurriculumFilterDataSuccess(audioVideoFilterBean: AudioVideoFilterBean?) {
        audioVideoFilterBean?.let {
            val audioVideoDataBeanList = it.data
            // With no filters, the tab bar is hidden and classid stays 0.
            if (audioVideoDataBeanList.size == 0) {
                cloudCurriculumIndicator.visibility = View.GONE
            } else {
                cloudCurriculumIndicator.visibility = View.VISIBLE
                initTabLayout(audioVideoDataBeanList)
            }
        }
    }

    /***
     *初始化tabLayout
     */
    private fun initTabLayout(audioVideoDataBeanList: List<AudioVideoFilterBean.DataBean>) {
        for (dataBean in audioVideoDataBeanList) {
            cloudCurriculumIndicator.addTab(cloudCurriculumIndicator.newTab().setText(dataBean.classname))
        }
        // Registered after the tabs are added, so the selection TabLayout makes when the first tab
        // is added triggers no refresh.
        cloudCurriculumIndicator.addOnTabSelectedListener(object :
            OnTabSelectedListenerImp() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab index matches the list index because tabs were added in list order. For
                // example, selecting tab 2 takes the third filter entry's classid.
                classid =
                    audioVideoDataBeanList[cloudCurriculumIndicator.selectedTabPosition].classid
                smartRefreshLayout.autoRefresh()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                super.onTabReselected(tab)
                // Reselecting a tab reloads the same category from page 1.
                smartRefreshLayout.autoRefresh()
            }

        })
    }

    override fun cloudCurriculumListDataGetSuccess(audioVideoBrowsingRecordBean: AudioVideoBrowsingRecordBean?) {

        audioVideoBrowsingRecordBean?.let {
            // Total record count for the current category, which onLoadMore compares with the
            // loaded size.
            totalCount = audioVideoBrowsingRecordBean.records
            when {
                isRefresh -> {
                    /**
                     * 下拉刷新
                     */
                    audioVideoDataList.clear()
                    audioVideoDataList.addAll(audioVideoBrowsingRecordBean.data)
                    cloudCurriculumAdapter.notifyDataSetChanged()
                    smartRefreshLayout.finishRefresh(true)

                    // After an empty refresh, currentPageNumber keeps its old value.
                    if (audioVideoBrowsingRecordBean.data.size > 0) {
                        currentPageNumber = 1
                    }
                    isRefresh = false
                }
                isLoadMore -> {
                    /**
                     * 上拉加载
                     */
                    audioVideoDataList.addAll(audioVideoBrowsingRecordBean.data)
                    cloudCurriculumAdapter.notifyDataSetChanged()
                    smartRefreshLayout.finishLoadMore(true)
                    // The page number advances only when items came back, so an empty page is
                    // requested again at the same number. For example, after page 1, a successful
                    // load-more sets currentPageNumber to 2.
                    if (audioVideoBrowsingRecordBean.data.size > 0) {
                        currentPageNumber++
                    }
                    isLoadMore = false
                }
                else -> {
                    audioVideoDataList.addAll(audioVideoBrowsingRecordBean.data)
                    cloudCurriculumAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Either a refresh or a load-more may be pending, so both indicators are closed and both
     * flags cleared.
     */
    override fun cloudCurriculumListDataGetFailed() {
        smartRefreshLayout.finishLoadMore(false)
        smartRefreshLayout.finishRefresh(false)
        isRefresh = false
        isLoadMore = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting the shared class id keeps later searches from inheriting this screen's
        // category.
        Constants.cloudCurriculumClassId = 0
        //解除P 抽象层
        cloudCurriculumPresenterImp.detachView()
    }

    /**
     * 上拉加载更多
     * @param refreshLayout RefreshLayout
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, with totalCount 25 and 20 items loaded, page currentPageNumber + 1 is
        // requested; at 25 items, a toast is shown and the footer is marked as having no more
        // data. Before any list result, totalCount is 0, so load-more stops at once.
        if (totalCount <= audioVideoDataList.size) {
            showNativeShortToast("暂无更多数据")
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            isLoadMore = true
            cloudCurriculumPresenterImp.getCloudCurriculumDataList(
                this,
                classid = classid,
                key = "",
                curpage = currentPageNumber + 1
            )
        }
    }

    /**
     * 下拉刷新
     * @param refreshLayout RefreshLayout
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Page 1 is requested directly; currentPageNumber is reset only when a non-empty result
        // arrives.
        isRefresh = true
        cloudCurriculumPresenterImp.getCloudCurriculumDataList(
            this,
            classid,
            "",
            1
        )
    }

}
