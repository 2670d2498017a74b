/*
 * Shows a paged, pull-to-refresh list of cloud curriculum search results for the keyword taken
 * from the hosting CloudCurriculumAndAudioSearchResultActivity. initView creates and attaches the
 * presenter, and initData binds a shared list to CloudCurriculumAdapter. Requests come from
 * lazyLoadData (the first page), onRefresh (page 1) and onLoadMore (the next page). The results
 * return through cloudCurriculumListDataGetSuccess, which reads the isRefresh and isLoadMore flags
 * to decide whether to replace the rows or append them. An event bus event with selectPosition 0
 * triggers an automatic refresh, and onDestroyView detaches the presenter.
 */
package com.elvetra.cfw.home_page.fragment

import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.CloudCurriculumSearchResultPresenterImp
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.base.view.CloudCurriculumSearchResultView
import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.event.VideoAndAudioSearchResultEvent
import com.elvetra.cfw.home_page.activity.CloudCurriculumAndAudioSearchResultActivity
import com.elvetra.cfw.mine.activity.CourseDetailActivity
import com.elvetra.cfw.mine.adapter.CloudCurriculumAdapter
import com.elvetra.cfw.utils.LogInUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 云课程搜索结果页面
 */
class CloudCurriculumSearchResultFragment : CommonBaseFragment(),
    OnRefreshLoadMoreListener, CloudCurriculumSearchResultView {

    override fun getLayoutId(): Int {
        return R.layout.fragment_cloud_curriculum_and_audio_search_result
    }

    override fun showNativeLongToast(message: String?) {
        // Forwards to the default body declared in CloudCurriculumSearchResultView instead of the
        // CommonBaseFragment one.
        super<CloudCurriculumSearchResultView>.showNativeLongToast(message)
    }

    override fun showNativeShortToast(message: String?) {
        super<CloudCurriculumSearchResultView>.showNativeShortToast(message)
    }

    /**
     * This list backs the adapter directly, so every mutation must be followed by a notify call on
     * the adapter.
     */
    private val audioVideoDataList = arrayListOf<AudioVideoBrowsingRecordBean.DataBean>()
    private lateinit var cloudCurriculumSearchResultPresenterImp: CloudCurriculumSearchResultPresenterImp
    /**
     * Holds the highest page merged so far. Refresh resets it to 1 and a non-empty load-more
     * increments it.
     */
    private var currentPageNumber = 1
    private lateinit var cloudCurriculumAdapter: CloudCurriculumAdapter
    /**
     * This is the server-reported total. It is the only limit onLoadMore checks before requesting
     * more.
     */
    private var totalCount = 0
    private var isLoadMore = false
    /**
     * This flag marks a pending page-1 request, so its success replaces the rows instead of
     * appending them.
     */
    private var isRefresh = false
    private var classid = 0

    override fun initView() {
        cloudCurriculumSearchResultPresenterImp = CloudCurriculumSearchResultPresenterImp()
        cloudCurriculumSearchResultPresenterImp.attachView(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        classid = Constants.cloudCurriculumClassId
        cloudCurriculumAdapter =
            CloudCurriculumAdapter(R.layout.layout_item_my_cloud_curriculum, audioVideoDataList)
        cloudCurriculumAdapter.emptyView = getEmptyView()
        // Without a login the tap is ignored. With a login, the course detail opens for that row's
        // infoid with 0 as the extra argument.
        cloudCurriculumAdapter.setOnItemClickListener { _, _, position ->
            if (LogInUtils.userIsLogIn())
                CourseDetailActivity.startCourseDetailActivity(
                    context!!,
                    audioVideoDataList[position].infoid,
                    0
                )
        }
        requireView().findViewById<RecyclerView>(R.id.cloudCurriculumAndAudioSearchResultRV).adapter =
            cloudCurriculumAdapter
        // Unlike the audio fragment, this sets the Fragment user-visible hint to true once the
        // list is wired.
        userVisibleHint = true
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, records 40 with 40 rows shown stops with "no more data", while 30 rows
        // shown fetches page currentPageNumber + 1.
        if (totalCount <= audioVideoDataList.size) {
            showNativeShortToast("暂无更多数据")
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .finishLoadMoreWithNoMoreData()
        } else {
            isLoadMore = true
            cloudCurriculumSearchResultPresenterImp.getCloudCurriculumDataList(
                this,
                classid,
                (activity!! as CloudCurriculumAndAudioSearchResultActivity).keyword,
                currentPageNumber + 1
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveVideoAndAudioSearchResultEvent(videoAndAudioSearchResultEvent: VideoAndAudioSearchResultEvent) {
        // Reacts to selectPosition 0 only, while the audio fragment handles 1. autoRefresh then
        // drives onRefresh.
        if (videoAndAudioSearchResultEvent.selectPosition == 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        // This always requests page 1 for the current keyword and class id.
        cloudCurriculumSearchResultPresenterImp.getCloudCurriculumDataList(
            this,
            classid,
            (activity!! as CloudCurriculumAndAudioSearchResultActivity).keyword,
            1
        )
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // This stays true until a response succeeds, so the initial page is requested again after
        // a failure.
        if (isFirstLoadData()) {
            cloudCurriculumSearchResultPresenterImp.getCloudCurriculumDataList(
                this,
                classid,
                (activity!! as CloudCurriculumAndAudioSearchResultActivity).keyword,
                currentPageNumber
            )
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the presenter that was attached in initView.
        cloudCurriculumSearchResultPresenterImp.detachView()
    }

    override fun cloudCurriculumListDataGetSuccess(audioVideoBrowsingRecordBean: AudioVideoBrowsingRecordBean?) {
        if (audioVideoBrowsingRecordBean != null) {
            totalCount = audioVideoBrowsingRecordBean.records
            setFirstLoadData(false)
            // Refresh replaces all rows and closes the header. The page number is reset only if
            // the returned page has data.
            if (isRefresh) {
                audioVideoDataList.clear()
                audioVideoDataList.addAll(audioVideoBrowsingRecordBean.data)
                cloudCurriculumAdapter.notifyDataSetChanged()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .finishRefresh(true)
                if (audioVideoBrowsingRecordBean.data.size > 0) {
                    currentPageNumber = 1
                }
                isRefresh = false
            } else if (isLoadMore) {
                audioVideoDataList.addAll(audioVideoBrowsingRecordBean.data)
                cloudCurriculumAdapter.notifyDataSetChanged()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .finishLoadMore(true)
                if (audioVideoBrowsingRecordBean.data.size > 0) {
                    currentPageNumber++
                }
                isLoadMore = false
            } else {
                audioVideoDataList.addAll(audioVideoBrowsingRecordBean.data)
                cloudCurriculumAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun cloudCurriculumListDataGetFailed() {
        // Finishes both indicators and clears both flags because the failure callback doesn't say
        // which request it was.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .finishRefresh(false)
        isRefresh = false
        isLoadMore = false
    }


}
