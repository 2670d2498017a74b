/*
 * Shows a paged list of course browsing records with pull-to-refresh and manual load-more, and
 * clears the whole history after a confirmation dialog. The activity attaches itself to a
 * presenter that sends the requests and reports back through the success and failure methods here.
 * The isRefresh and isLoadMore flags record which gesture started the pending request. The shared
 * success callback uses them to replace the list, append to it, or just append on the first load.
 * The page counter and the server's total decide when load-more stops.
 */
package com.elvetra.cfw.mine.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.kongzue.dialog.v3.MessageDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.CloudCurriculumBrowseRecordPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.CloudCurriculumBrowseRecordView
import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean
import com.elvetra.cfw.mine.adapter.CloudCurriculumAdapter
import kotlinx.android.synthetic.main.activity_cloud_curriculum_browse_record.*

//商业云课浏览记录
class CloudCurriculumBrowseRecordActivity : CommonBaseActivity(), View.OnClickListener,
    CloudCurriculumBrowseRecordView, OnRefreshLoadMoreListener {

    // Created and attached in initView, detached in onDestroy; initData needs it to exist already.
    private lateinit var cloudCurriculumBrowseRecordPresenterImp: CloudCurriculumBrowseRecordPresenterImp

    // Total record count from the last successful response; onLoadMore compares it with the list
    // size to decide whether another page exists.
    private var totalCount = 0
    // Last page loaded; load-more asks for the page after this one.
    private var currentPageNumber = 1
    // Each flag is set just before its request and cleared when that request succeeds or fails.
    private var isRefresh = false
    private var isLoadMore = false
    private lateinit var cloudCurriculumAdapter: CloudCurriculumAdapter
    // The adapter shares this list, so it is changed in place and the adapter notified.
    private val audioVideoBrowsingRecordBeanList = arrayListOf<AudioVideoBrowsingRecordBean.DataBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_curriculum_browse_record
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageCloudCurriculumBrowseRecordBack -> {
                ActivityUtils.finishActivity(this)
            }
            R.id.textClearRecord -> {
                tipUserClearCloudCurriculumRecord()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        cloudCurriculumBrowseRecordPresenterImp = CloudCurriculumBrowseRecordPresenterImp()
        cloudCurriculumBrowseRecordPresenterImp.attachView(this)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        // With auto load-more off, onLoadMore runs only when the user pulls up.
        smartRefreshLayout.setEnableAutoLoadMore(false)
        setViewsOnClickListener(this, imageCloudCurriculumBrowseRecordBack, textClearRecord)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // This first request runs with both flags false, so its response takes the plain append
        // branch of getVideoBrowsingRecordSuccess.
        cloudCurriculumBrowseRecordPresenterImp.getVideoBrowsingRecord(this, currentPageNumber)
        cloudCurriculumAdapter = CloudCurriculumAdapter(R.layout.layout_item_my_cloud_curriculum, audioVideoBrowsingRecordBeanList)
        cloudCurriculumAdapter.setEmptyView(emptyView)
        cloudCurriculumAdapter.setOnItemClickListener { _, _, position ->
            CourseDetailActivity.startCourseDetailActivity(this, audioVideoBrowsingRecordBeanList[position].infoid, 0)
        }
        cloudCurriculumBrowseRecordRV.adapter = cloudCurriculumAdapter
    }

    override fun clearCloudCurriculumBrowseRecordSuccess() {
        // autoRefresh shows the refresh header and calls onRefresh, which sets isRefresh and
        // reloads page 1, so the cleared list is replaced.
        smartRefreshLayout.autoRefresh()
    }

    private fun tipUserClearCloudCurriculumRecord() {
        MessageDialog.show(
            this,
            "提示",
            "确定清空商业云课浏览记录？",
            "清空",
            "取消"
        ).setOnOkButtonClickListener { dialog, _ ->
            cloudCurriculumBrowseRecordPresenterImp.clearCloudCurriculumBrowseRecord(this)
            dialog.doDismiss()
            true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cloudCurriculumBrowseRecordPresenterImp.detachView()
    }

    override fun getVideoBrowsingRecordSuccess(audioVideoBrowsingRecordBean: AudioVideoBrowsingRecordBean?) {
        // A null bean is ignored: no flag is reset and no indicator is finished.
        if (audioVideoBrowsingRecordBean != null) {
            totalCount = audioVideoBrowsingRecordBean.records
            if (isRefresh) {
                audioVideoBrowsingRecordBeanList.clear()
                audioVideoBrowsingRecordBeanList.addAll(audioVideoBrowsingRecordBean.data)
                cloudCurriculumAdapter.notifyDataSetChanged()
                smartRefreshLayout.finishRefresh(true)
                // The page counter goes back to 1 only when the refreshed page has rows; an empty
                // result leaves it as it was.
                if (audioVideoBrowsingRecordBean.data.size > 0) {
                    currentPageNumber = 1
                }
                isRefresh = false
            } else if (isLoadMore) {
                audioVideoBrowsingRecordBeanList.addAll(audioVideoBrowsingRecordBean.data)
                cloudCurriculumAdapter.notifyDataSetChanged()
                smartRefreshLayout.finishLoadMore(true)
                // Example: with totalCount 25 and 20 rows shown, onLoadMore asks for page 1 + 1 =
                // 2; if 5 rows come back the list reaches 25 and the counter becomes 2, so the
                // next pull-up stops at the total check.
                if (audioVideoBrowsingRecordBean.data.size > 0) {
                    currentPageNumber++
                }
                isLoadMore = false
            } else {
                audioVideoBrowsingRecordBeanList.addAll(audioVideoBrowsingRecordBean.data)
                cloudCurriculumAdapter.notifyDataSetChanged()
            }
        }
    }

    // Both indicators are finished as failed, and both flags cleared, because it is not recorded
    // which one was running.
    override fun getVideoBrowsingRecordFailed() {
        smartRefreshLayout.finishLoadMore(false)
        smartRefreshLayout.finishRefresh(false)
        isRefresh = false
        isLoadMore = false
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // No request is sent once the list holds at least totalCount rows; for example, 20 of 20
        // shows the toast and marks the footer as having no more data.
        if (totalCount <= audioVideoBrowsingRecordBeanList.size) {
            showNativeShortToast("暂无更多数据")
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            isLoadMore = true
            cloudCurriculumBrowseRecordPresenterImp.getVideoBrowsingRecord(this, currentPageNumber + 1)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Refresh always asks for page 1, and the refresh branch then replaces the whole list.
        isRefresh = true
        cloudCurriculumBrowseRecordPresenterImp.getVideoBrowsingRecord(this, 1)
    }
}
