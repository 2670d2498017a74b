/*
 * Shows a paged, pull-to-refresh list of audio search results for the keyword held by the hosting
 * CloudCurriculumAndAudioSearchResultActivity. A presenter created in initView fetches pages and
 * reports back through audioFrequencyListDataGetSuccess or audioFrequencyListDataGetFailed. The
 * isRefresh and isLoadMore flags are set before a request so that the success callback knows
 * whether to replace the list, append to it, or handle the first lazy load. The adapter and this
 * fragment share one list, so each change to it is followed by notifyDataSetChanged. An event bus
 * event with selectPosition 1 starts an automatic refresh.
 */
package com.elvetra.cfw.home_page.fragment

import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.AudioSearchResultPresenterImp
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.base.view.AudioSearchResultView
import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.event.VideoAndAudioSearchResultEvent
import com.elvetra.cfw.home_page.activity.CloudCurriculumAndAudioSearchResultActivity
import com.elvetra.cfw.mine.activity.AudioDetailActivity
import com.elvetra.cfw.mine.adapter.MyCourseListAdapter
import com.elvetra.cfw.utils.LogInUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 音频搜索结果页面
 */
class AudioSearchResultFragment : CommonBaseFragment(), AudioSearchResultView, OnRefreshLoadMoreListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_cloud_curriculum_and_audio_search_result
    }


    override fun showNativeLongToast(message: String?) {
        // Uses the default body from AudioSearchResultView rather than the one inherited through
        // CommonBaseFragment.
        super<AudioSearchResultView>.showNativeLongToast(message)
    }

    override fun showNativeShortToast(message: String?) {
        super<AudioSearchResultView>.showNativeShortToast(message)
    }

    /**
     * The same instance is handed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    private val audioVideoDataList = arrayListOf<AudioVideoBrowsingRecordBean.DataBean>()
    private lateinit var audioSearchResultPresenterImp: AudioSearchResultPresenterImp
    /**
     * This is the last page that has been merged. Load-more asks for the next page, and the number
     * only moves forward when that page is not empty.
     */
    private var currentPageNumber = 1
    private lateinit var myCourseListAdapter: MyCourseListAdapter
    /**
     * This is the server's total record count, and load-more stops once the list holds that many
     * rows.
     */
    private var totalCount = 0
    /**
     * This flag is set before a request is sent and cleared in the callback, so a success can be
     * routed to the append branch.
     */
    private var isLoadMore = false
    private var isRefresh = false
    private var classid = 0
    override fun initView() {
        audioSearchResultPresenterImp = AudioSearchResultPresenterImp()
        audioSearchResultPresenterImp.attachView(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        classid = Constants.audioClassId
        myCourseListAdapter =
            MyCourseListAdapter(R.layout.layout_item_audio_frequency, audioVideoDataList)
        myCourseListAdapter.emptyView = getEmptyView()
        // A tap does nothing unless the user is logged in. Otherwise it opens the detail screen
        // for that row's infoid.
        myCourseListAdapter.setOnItemClickListener { _, _, position ->
            if (LogInUtils.userIsLogIn())
                AudioDetailActivity.startAudioDetailActivity(
                    context!!,
                    audioVideoDataList[position].infoid
                )
        }
        requireView().findViewById<RecyclerView>(R.id.cloudCurriculumAndAudioSearchResultRV).adapter =
            myCourseListAdapter
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveVideoAndAudioSearchResultEvent(videoAndAudioSearchResultEvent: VideoAndAudioSearchResultEvent) {
        // Only selectPosition 1 reaches this fragment. The curriculum fragment reacts to 0.
        // autoRefresh shows the header and calls onRefresh.
        if (videoAndAudioSearchResultEvent.selectPosition == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        audioSearchResultPresenterImp.detachView()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, totalCount 25 with 20 rows loaded requests the next page, while 25 rows
        // loaded ends loading with a "no more data" notice.
        if (totalCount <= audioVideoDataList.size) {
            showNativeShortToast("暂无更多数据")
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .finishLoadMoreWithNoMoreData()
        } else {
            isLoadMore = true
            audioSearchResultPresenterImp.getAudioSearchResultDataList(
                this,
                classid,
                (activity!! as CloudCurriculumAndAudioSearchResultActivity).keyword,
                currentPageNumber + 1
            )
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        // A refresh always asks for page 1, and the success branch then clears the list.
        audioSearchResultPresenterImp.getAudioSearchResultDataList(
            this,
            classid,
            (activity!! as CloudCurriculumAndAudioSearchResultActivity).keyword,
            1
        )
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // The first-load mark is only cleared by a successful response, so a failed first load is
        // tried again on the next lazy load.
        if (isFirstLoadData()) {
            audioSearchResultPresenterImp.getAudioSearchResultDataList(
                this,
                classid,
                (activity!! as CloudCurriculumAndAudioSearchResultActivity).keyword,
                currentPageNumber
            )
        }
    }

    override fun audioFrequencyListDataGetSuccess(audioVideoBrowsingRecordBean: AudioVideoBrowsingRecordBean?) {
        if (audioVideoBrowsingRecordBean != null) {
            totalCount = audioVideoBrowsingRecordBean.records
            setFirstLoadData(false)
            // On refresh the old rows are dropped. If the new first page comes back empty,
            // currentPageNumber keeps its previous value.
            if (isRefresh) {
                audioVideoDataList.clear()
                audioVideoDataList.addAll(audioVideoBrowsingRecordBean.data)
                myCourseListAdapter.notifyDataSetChanged()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .finishRefresh(true)
                if (audioVideoBrowsingRecordBean.data.size > 0) {
                    currentPageNumber = 1
                }
                isRefresh = false
            } else if (isLoadMore) {
                audioVideoDataList.addAll(audioVideoBrowsingRecordBean.data)
                myCourseListAdapter.notifyDataSetChanged()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .finishLoadMore(true)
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
        // Both indicators are finished and both flags cleared because this callback doesn't say
        // which request failed.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .finishRefresh(false)
        isRefresh = false
        isLoadMore = false
    }
}
