/*
 * Shows a paged list of the user's courses fetched with status 1, ten per page, inside a refresh
 * layout whose pull-down and pull-up gestures drive the requests. The callbacks use the adapter
 * and layout that initData wires up, so it has to run before any request. lazyLoadData fetches the
 * first page. onRefresh and onLoadMore set isRefreshing or isLoadingMore before calling
 * getSuccessfulPaymentCourses, and the shared callback reads those flags to decide whether to
 * replace or append rows and which finish call to make. totalCount, taken from each response,
 * decides when load-more stops.
 */
package com.elvetra.cfw.mine.fragment

import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvetra.cfw.R
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.bean.MyCoursesBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.mine.adapter.CoursesPurchasedByUsersListAdapter
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import kotlinx.android.synthetic.main.fragment_user_courses.*

class SuccessfulPaymentCoursesFragment : CommonBaseFragment(), OnRefreshLoadMoreListener {

    // The server's total record count. Before any response it is 0, so a pull-up then sees 0 >= 0
    // and goes straight to the no-more-data state.
    private var totalCount: Int = 0
    private var isLoadingMore = false
    private var isRefreshing = false
    // The last page merged into the list. It only moves when a response carries rows, so an empty
    // page is requested again on the next gesture.
    private var currentPageNumber = 1
    private lateinit var coursesPurchasedByUsersListAdapter: CoursesPurchasedByUsersListAdapter
    private val successfulPaymentCoursesList = ArrayList<MyCoursesBean.DataBean>()
    override fun initData() {
        // With auto load-more off, the next page is requested only through onLoadMore when the
        // user pulls up.
        userCoursesRefreshLayout.setEnableAutoLoadMore(false)
        userCoursesRefreshLayout.setOnRefreshLoadMoreListener(this)
        coursesPurchasedByUsersListAdapter =
            CoursesPurchasedByUsersListAdapter(
                R.layout.my_course_item_layout,
                successfulPaymentCoursesList
            )
        coursesPurchasedByUsersListAdapter.setEmptyView(emptyView)
        userCoursesRV.adapter = coursesPurchasedByUsersListAdapter
    }

    override fun lazyLoadData() {
        // isFirstLoadData is cleared only by a successful response with a body, so a failed first
        // load is retried on the next lazy load.
        if (isFirstLoadData) {
            getSuccessfulPaymentCourses(currentPageNumber)
        }
    }

    private fun getSuccessfulPaymentCourses(pageNumber: Int) {
        showLoadingDialog(requireActivity() as CommonBaseActivity, "正在获取支付成功课程订单列表...")
        RxJavaUtils.useInSupportFragmentOnDestoryView(
            // The first parameter keeps its default value
            RetrofitUtils.getApi()
                .getMyCoursesList(status = 1, curPage = pageNumber, pageSize = 10),
            this,
            object : RxJavaCallBack<MyCoursesBean>() {
                override fun onSuccess(t: MyCoursesBean?) {
                    dismissLoadingDialog()
                    t?.let {
                        isFirstLoadData = false
                        totalCount = it.records
                        // A refresh replaces the list instead of appending to it. For example,
                        // with 25 rows loaded, a refresh returning 10 rows leaves 10.
                        if (isRefreshing) {
                            successfulPaymentCoursesList.clear()
                            successfulPaymentCoursesList.addAll(it.data)
                            coursesPurchasedByUsersListAdapter.notifyDataSetChanged()
                            userCoursesRefreshLayout.finishRefresh(true)
                            if (it.data.isNotEmpty()) {
                                currentPageNumber = 1
                            }
                            isRefreshing = false
                            return@let
                        }
                        if (isLoadingMore) {
                            successfulPaymentCoursesList.addAll(it.data)
                            coursesPurchasedByUsersListAdapter.notifyDataSetChanged()
                            userCoursesRefreshLayout.finishLoadMore(true)
                            if (it.data.isNotEmpty()) {
                                // Example: on page 2 with 20 rows and totalCount 25, a pull-up
                                // requests page 3, appends 5 rows and sets the page to 3. The next
                                // pull-up sees 25 >= 25 and stops.
                                currentPageNumber += 1
                            }
                            isLoadingMore = false
                            return@let
                        }
                        // With neither flag set, this is the lazy first load, so rows are appended
                        // and no gesture needs finishing.
                        successfulPaymentCoursesList.addAll(it.data)
                        coursesPurchasedByUsersListAdapter.notifyDataSetChanged()
                    }
                }

                override fun onRequestError(t: MyCoursesBean?) {
                    super.onRequestError(t)
                    requestFailed()
                }

                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                    requestFailed()
                }

                // Both finish calls run because this callback cannot tell whether a refresh or
                // a load-more started the request; both flags are cleared for the same reason.
                fun requestFailed() {
                    dismissLoadingDialog()
                    userCoursesRefreshLayout.finishRefresh(false)
                    userCoursesRefreshLayout.finishLoadMore(false)
                    isRefreshing = false
                    isLoadingMore = false
                }

            })
    }

    override fun initView() {

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (successfulPaymentCoursesList.size >= totalCount) {
            ToastUtils.showShort("暂无更多数据")
            userCoursesRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            isLoadingMore = true
            getSuccessfulPaymentCourses(currentPageNumber + 1)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefreshing = true
        // This always asks for page 1. currentPageNumber is reset only after a response with rows
        // arrives.
        getSuccessfulPaymentCourses(1)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_courses
    }
}
