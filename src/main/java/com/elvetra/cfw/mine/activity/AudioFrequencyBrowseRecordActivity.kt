/*
 * Shows the audio browsing records in a paged list that refreshes on pull and loads more on
 * demand, and lets the user clear the records. initView creates the presenter and attaches this
 * activity as its view, and initData asks for page 1 and binds the adapter to the shared record
 * list. The presenter answers through getAudioBrowsingRecordSuccess or
 * getAudioBrowsingRecordFailed. The isRefresh and isLoadMore flags, set just before a request,
 * decide whether a page replaces the list, is appended to it, or is the first load.
 */
package com.elvetra.cfw.mine.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.kongzue.dialog.v3.MessageDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.AudioFrequencyBrowseRecordPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.AudioFrequencyBrowseRecordView
import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean
import com.elvetra.cfw.mine.adapter.MyCourseListAdapter
import kotlinx.android.synthetic.main.activity_audio_frequency_browse_record.*

class AudioFrequencyBrowseRecordActivity : CommonBaseActivity(), View.OnClickListener,
    AudioFrequencyBrowseRecordView, OnRefreshLoadMoreListener {

    private lateinit var audioFrequencyBrowseRecordPresenterImp: AudioFrequencyBrowseRecordPresenterImp
    // Set by onLoadMore and onRefresh, and cleared by either callback once that request finishes.
    private var isLoadMore = false
    private var isRefresh = false
    private lateinit var myCourseListAdapter: MyCourseListAdapter
    // Total record count reported by the server, compared with the list size in onLoadMore to
    // decide whether more pages exist.
    private var totalCount = 0
    // Number of the last page merged into the list, and the base for the next load-more request.
    private var currentPageNumber = 1
    // This same list is handed to the adapter, so changes here only show after a
    // notifyDataSetChanged call.
    private val audioVideoBrowsingRecordBeanList = ArrayList<AudioVideoBrowsingRecordBean.DataBean>()

    override fun getLayoutId(): Int = R.layout.activity_audio_frequency_browse_record

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.imageAudioBrowseRecordBack -> {
                ActivityUtils.finishActivity(this)
            }
            R.id.textClearRecord -> {
                tipUserClearAudioRecord()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        audioFrequencyBrowseRecordPresenterImp = AudioFrequencyBrowseRecordPresenterImp()
        audioFrequencyBrowseRecordPresenterImp.attachView(this)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        // Load-more then runs only when the user pulls up, never automatically on reaching the
        // end.
        smartRefreshLayout.setEnableAutoLoadMore(false)
        setViewsOnClickListener(this, imageAudioBrowseRecordBack, textClearRecord)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Neither flag is set, so this first page takes the plain append branch in the success
        // callback.
        audioFrequencyBrowseRecordPresenterImp.getAudioBrowsingRecord(this, currentPageNumber)
        myCourseListAdapter = MyCourseListAdapter(R.layout.layout_item_audio_frequency, audioVideoBrowsingRecordBeanList)
        myCourseListAdapter.setEmptyView(emptyView)
        myCourseListAdapter.setOnItemClickListener { adapter, view, position ->
            AudioDetailActivity.startAudioDetailActivity(this, audioVideoBrowsingRecordBeanList[position].infoid)
        }
        audioBrowseRecordRV.adapter = myCourseListAdapter
    }

    private fun tipUserClearAudioRecord() {
        MessageDialog.show(this, "提示", "确定清空管理音频浏览记录？", "清空", "取消")
            .setOnOkButtonClickListener { dialog, _ ->
                audioFrequencyBrowseRecordPresenterImp.clearAudioBrowsingRecord(this)
                dialog.doDismiss()
                true
            }
    }

    override fun clearAudioFrequencyBrowseRecordSuccess() {
        // autoRefresh fires the onRefresh listener, which reloads page 1 and replaces the cleared
        // list.
        smartRefreshLayout.autoRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        audioFrequencyBrowseRecordPresenterImp.detachView()
    }

    override fun getAudioBrowsingRecordSuccess(audioVideoBrowsingRecordBean: AudioVideoBrowsingRecordBean?) {
        if (audioVideoBrowsingRecordBean != null) {
            totalCount = audioVideoBrowsingRecordBean.records
            if (isRefresh) {
                audioVideoBrowsingRecordBeanList.clear()
                audioVideoBrowsingRecordBeanList.addAll(audioVideoBrowsingRecordBean.data)
                myCourseListAdapter.notifyDataSetChanged()
                smartRefreshLayout.finishRefresh(true)
                // The page counter moves back to 1 only when the refreshed page has items, and the
                // same non-empty rule applies to the increment below.
                if (audioVideoBrowsingRecordBean.data.size > 0) currentPageNumber = 1
                isRefresh = false
            } else if (isLoadMore) {
                audioVideoBrowsingRecordBeanList.addAll(audioVideoBrowsingRecordBean.data)
                myCourseListAdapter.notifyDataSetChanged()
                smartRefreshLayout.finishLoadMore(true)
                if (audioVideoBrowsingRecordBean.data.size > 0) currentPageNumber++
                isLoadMore = false
            } else {
                // Initial load: the list is appended to without closing any refresh or load-more
                // indicator.
                audioVideoBrowsingRecordBeanList.addAll(audioVideoBrowsingRecordBean.data)
                myCourseListAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getAudioBrowsingRecordFailed() {
        // The failure callback does not say which request failed, so both the refresh and the
        // load-more indicators are closed and both flags cleared.
        smartRefreshLayout.finishRefresh(false)
        smartRefreshLayout.finishLoadMore(false)
        isRefresh = false
        isLoadMore = false
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, with 25 records and 20 loaded, page currentPageNumber + 1 is requested.
        // Once 25 are loaded, this check stops further loads.
        if (totalCount <= audioVideoBrowsingRecordBeanList.size) {
            showNativeShortToast("暂无更多数据")
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            isLoadMore = true
            audioFrequencyBrowseRecordPresenterImp.getAudioBrowsingRecord(
                this,
                currentPageNumber + 1
            )
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        // The page counter itself is reset only in the success callback.
        audioFrequencyBrowseRecordPresenterImp.getAudioBrowsingRecord(this, 1)
    }
}
