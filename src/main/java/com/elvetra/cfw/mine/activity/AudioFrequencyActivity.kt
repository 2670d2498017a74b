/*
 * Lists audio items filtered by category tabs, with pull-to-refresh and manual load-more. initData
 * asks the presenter for the category list, and its reply builds the tabs in initTabLayout, picks
 * the first category and makes the first list request. Selecting or reselecting a tab triggers
 * autoRefresh, which reaches onRefresh and reloads page 1 for the chosen classid. List replies
 * land in audioFrequencyListDataGetSuccess, where the isRefresh and isLoadMore flags choose
 * between replacing and appending, while totalCount and currentPageNumber drive onLoadMore. The
 * selected classid is also copied to Constants.audioClassId for the search screen and reset to 0
 * on destroy.
 */
package com.elvetra.cfw.mine.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.AudioFrequencyPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.AudioFrequencyView
import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean
import com.elvetra.cfw.bean.AudioVideoFilterBean
import com.elvetra.cfw.callback.OnTabSelectedListenerImp
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.home_page.activity.SearchActivity
import com.elvetra.cfw.mine.adapter.MyCourseListAdapter
import com.elvetra.cfw.utils.LogInUtils
import kotlinx.android.synthetic.main.activity_audio_frequency.*

class AudioFrequencyActivity : CommonBaseActivity(), TabLayout.OnTabSelectedListener, View.OnClickListener, AudioFrequencyView, OnRefreshLoadMoreListener {

    private lateinit var audioFrequencyPresenterImp: AudioFrequencyPresenterImp

    override fun getLayoutId() = R.layout.activity_audio_frequency

    override fun initView(savedInstanceState: Bundle?) {
        audioFrequencyPresenterImp = AudioFrequencyPresenterImp()
        audioFrequencyPresenterImp.attachView(this)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        // Load-more then runs only when the user pulls up at the end of the list, not
        // automatically on reaching it.
        smartRefreshLayout.setEnableAutoLoadMore(false)
        setViewsOnClickListener(this, imageAudioFrequencyBack, relativeSearch)
    }

    private fun initTabLayout(audioVideoFilterBeanList: List<AudioVideoFilterBean.DataBean>) {
        LogUtils.eTag("audioVideoFilterBeanList", audioVideoFilterBeanList)
        audioVideoFilterBeanList.forEach {
            audioFrequencyIndicator.addTab(audioFrequencyIndicator.newTab().setText(it.classname))
        }
        if (audioVideoFilterBeanList.isNotEmpty()) {
            // The first tab's category is the starting filter; classid stays 0 until this runs.
            classid = audioVideoFilterBeanList[0].classid
        }
        // The listener is added after the tabs, so building them does not fire it.
        // selectedTabPosition matches the index in audioVideoFilterBeanList because the tabs were
        // added in list order.
        audioFrequencyIndicator.addOnTabSelectedListener(object : OnTabSelectedListenerImp() {
            override fun onTabSelected(tab: TabLayout.Tab) {
                classid = audioVideoFilterBeanList[audioFrequencyIndicator.selectedTabPosition].classid
                // autoRefresh ends in onRefresh, which requests page 1 with the classid just set.
                smartRefreshLayout.autoRefresh()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                super.onTabReselected(tab)
                smartRefreshLayout.autoRefresh()
            }
        })
        // This is the first list request. Neither flag is set, so its reply is appended by the
        // last branch of audioFrequencyListDataGetSuccess.
        audioFrequencyPresenterImp.getAudioFrequencyDataList(this, classid, "", currentPageNumber)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {

    }

    private var classid = 0

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        audioFrequencyPresenterImp.getAudioFrequencyFilterData(this)
        myCourseListAdapter = MyCourseListAdapter(R.layout.layout_item_audio_frequency, audioVideoDataList)
        myCourseListAdapter.setEmptyView(emptyView)
        // A tap opens the detail screen only for a logged-in user; otherwise nothing happens here.
        myCourseListAdapter.setOnItemClickListener { _, _, position ->
            if (LogInUtils.userIsLogIn()) {
                AudioDetailActivity.startAudioDetailActivity(this, audioVideoDataList[position].infoid)
            }
        }
        audioFrequencyRV.adapter = myCourseListAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageAudioFrequencyBack -> {
                ActivityUtils.finishActivity(this)
            }
            R.id.relativeSearch -> {
                // Hands the current category to the search screen through a shared static field;
                // onDestroy resets it to 0.
                Constants.audioClassId = classid
                SearchActivity.startSearchActivity(this, 2)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Constants.audioClassId = 0
        audioFrequencyPresenterImp.detachView()
    }

    override fun getAudioFrequencyFilterDataSuccess(audioVideoFilterBean: AudioVideoFilterBean?) {
        if (audioVideoFilterBean != null) {
            val dataList = audioVideoFilterBean.data
            // With no categories the tabs are hidden and initTabLayout is skipped. No list request
            // is made here, so the list stays empty until a refresh. A null reply is ignored.
            if (dataList.size == 0) {
                audioFrequencyIndicator.visibility = View.GONE
            } else {
                audioFrequencyIndicator.visibility = View.VISIBLE
                initTabLayout(dataList)
            }
        }

    }

    private var totalCount = 0

    override fun audioFrequencyListDataGetSuccess(audioVideoBrowsingRecordBean: AudioVideoBrowsingRecordBean?) {
        if (audioVideoBrowsingRecordBean != null) {
            totalCount = audioVideoBrowsingRecordBean.records
            if (isRefresh) {
                audioVideoDataList.clear()
                audioVideoDataList.addAll(audioVideoBrowsingRecordBean.data)
                myCourseListAdapter.notifyDataSetChanged()
                smartRefreshLayout.finishRefresh(true)
                if (audioVideoBrowsingRecordBean.data.size > 0) {
                    currentPageNumber = 1
                }
                isRefresh = false
            } else if (isLoadMore) {
                audioVideoDataList.addAll(audioVideoBrowsingRecordBean.data)
                myCourseListAdapter.notifyDataSetChanged()
                smartRefreshLayout.finishLoadMore(true)
                // Advances only for a non-empty page: a page-3 reply with items sets
                // currentPageNumber to 3. An empty one leaves it unchanged, so the next load-more
                // repeats that page.
                if (audioVideoBrowsingRecordBean.data.size > 0) {
                    currentPageNumber++
                }
                isLoadMore = false
            } else {
                audioVideoDataList.addAll(audioVideoBrowsingRecordBean.data)
                myCourseListAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun audioFrequencyListDataGetFailed() {
        // Which request failed is not tracked, so both the refresh and load-more animations are
        // ended and both flags cleared.
        smartRefreshLayout.finishRefresh(false)
        smartRefreshLayout.finishLoadMore(false)
        isRefresh = false
        isLoadMore = false
    }

    private val audioVideoDataList = arrayListOf<AudioVideoBrowsingRecordBean.DataBean>()
    private lateinit var myCourseListAdapter: MyCourseListAdapter
    private var currentPageNumber = 1

    private var isLoadMore = false
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Stops once the list holds totalCount items or more, e.g. 20 of 20 records; while
        // totalCount is still 0 before any reply, it always stops.
        if (totalCount <= audioVideoDataList.size) {
            showNativeShortToast("暂无更多数据")
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            isLoadMore = true
            // Requests the page after the last successful one, for the currently selected classid.
            audioFrequencyPresenterImp.getAudioFrequencyDataList(this, classid, "", currentPageNumber + 1)
        }
    }

    private var isRefresh = false
    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        audioFrequencyPresenterImp.getAudioFrequencyDataList(this, classid, "", 1)
    }
}
