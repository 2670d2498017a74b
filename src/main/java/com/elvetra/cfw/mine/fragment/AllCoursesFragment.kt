/*
 * Shows the user's course orders in a list with pull-to-refresh and paging, and lets each row
 * either cancel its order or go on to pay for it. getAllCoursesOrder requests one page of ten with
 * status -1, and its callback merges the reply into allCoursesList. The adapter holds that same
 * list, so the list is changed in place and the adapter is then notified. The isRefreshing and
 * isLoadingMore flags tell the callback whether to replace the list or append a page. A confirmed
 * cancellation calls the cancel API and then starts an automatic refresh.
 */
package com.elvetra.cfw.mine.fragment

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.MessageDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.elvetra.cfw.R
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.MyCoursesBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.mine.activity.ConfirmationOfOrderActivity
import com.elvetra.cfw.mine.adapter.CoursesPurchasedByUsersListAdapter
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import kotlinx.android.synthetic.main.fragment_user_courses.*

class AllCoursesFragment : CommonBaseFragment(), OnRefreshLoadMoreListener {

    private val allCoursesList = ArrayList<MyCoursesBean.DataBean>()
    // This is the last page merged into the list; load-more asks for the page after it.
    private var currentPageNumber = 1
    // This holds the server's records count from the latest reply; onLoadMore compares the list
    // size against it to decide when paging stops.
    private var totalCount = 0
    private var isRefreshing: Boolean = false
    private var isLoadingMore: Boolean = false
    private lateinit var coursesPurchasedByUsersListAdapter: CoursesPurchasedByUsersListAdapter
    private lateinit var cancelCourseOrderDialog: MessageDialog

    override fun getLayoutId(): Int = R.layout.fragment_user_courses

    override fun initView() {}

    override fun initData() {
        // With auto load-more off, the next page is fetched only when the user pulls up.
        userCoursesRefreshLayout.setEnableAutoLoadMore(false)
        userCoursesRefreshLayout.setOnRefreshLoadMoreListener(this)
        coursesPurchasedByUsersListAdapter =
            CoursesPurchasedByUsersListAdapter(R.layout.my_course_item_layout, allCoursesList)
        coursesPurchasedByUsersListAdapter.setEmptyView(emptyView)
        coursesPurchasedByUsersListAdapter.setOnItemChildClickListener { _, view, position ->
            courseListItemClick(view, position)
        }
        userCoursesRV.adapter = coursesPurchasedByUsersListAdapter
        userVisibleHint = true
    }

    private fun courseListItemClick(view: View, position: Int) {
        when (view.id) {
            R.id.btnCancelCourseOrder -> {
                showCancelCourseOrderDialog(position)
            }
            R.id.btnAtOncePay -> {
                // The position indexes allCoursesList directly, which is valid because the adapter
                // shows that same list.
                ConfirmationOfOrderActivity.startConfirmationOfOrderActivity(
                    context!!,
                    allCoursesList[position].orderid, allCoursesList[position].infoid
                )
            }
        }
    }

    private fun showCancelCourseOrderDialog(position: Int) {
        // A new dialog is built on every click, and the field keeps the latest one so the cancel
        // request's success path can dismiss it.
        cancelCourseOrderDialog =
            MessageDialog.build(context as CommonBaseActivity)
                .setTitle("提示").setMessage("确定要取消该订单吗？")
                .setOkButton("确定取消").setCancelButton("暂不取消")
                .setOnOkButtonClickListener { baseDialog, v ->
                    cancelCourseOrder(position)
                    true
                }
        cancelCourseOrderDialog.show()
    }

    private fun cancelCourseOrder(position: Int) {
        showLoadingDialog(activity as CommonBaseActivity, "正在取消该订单...")
        // The order id is read by position when the user confirms, so the row must still be at
        // that index when the request starts.
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().cancelCourseOrder(
            orderid = allCoursesList[position].orderid
        ), this, object : RxJavaCallBack<ErrorBean>() {
            override fun onSuccess(t: ErrorBean?) {
                t?.let {
                    dismissLoadingDialog()
                    ToastUtils.showShort("课程订单取消成功")
                    if (cancelCourseOrderDialog.isShow) cancelCourseOrderDialog.doDismiss()
                    // The automatic refresh runs onRefresh, which reloads page 1 so the cancelled
                    // order shows its new state.
                    userCoursesRefreshLayout.autoRefresh()
                }
            }

            override fun onRequestError(t: ErrorBean?) {
                super.onRequestError(t)
                dismissLoadingDialog()
            }
        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, with totalCount 23 and 20 rows loaded, page 3 is requested; once 23 rows
        // are loaded, the no-more-data state is shown instead. Before any reply, totalCount is
        // still 0, so an empty list also counts as complete.
        if (allCoursesList.size >= totalCount) {
            ToastUtils.showShort("暂无更多数据")
            userCoursesRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            isLoadingMore = true
            getAllCoursesOrder(currentPageNumber + 1)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefreshing = true
        getAllCoursesOrder(1)
    }

    override fun lazyLoadData() {
        // Only the first successful reply clears isFirstLoadData, so later calls do not refetch,
        // while a failed first load leaves the flag set for another try.
        if (isFirstLoadData) getAllCoursesOrder(currentPageNumber)
    }

    private fun getAllCoursesOrder(pageNumber: Int) {
        showLoadingDialog(activity!! as CommonBaseActivity, "正在获取全部课程订单列表...")
        RxJavaUtils.useInSupportFragmentOnDestoryView(RetrofitUtils.getApi().getMyCoursesList(
            status = -1,
            curPage = pageNumber, pageSize = 10
        ),
            this, object : RxJavaCallBack<MyCoursesBean>() {
                override fun onSuccess(t: MyCoursesBean?) {
                    t?.let {
                        dismissLoadingDialog()
                        isFirstLoadData = false
                        // This is overwritten on every reply, so a refresh picks up a changed
                        // total.
                        totalCount = t.records
                        if (isRefreshing) {
                            allCoursesList.clear()
                            allCoursesList.addAll(t.data)
                            coursesPurchasedByUsersListAdapter.notifyDataSetChanged()
                            userCoursesRefreshLayout.finishRefresh(true)
                            // A refresh that returns no rows clears the list but leaves
                            // currentPageNumber unchanged.
                            if (t.data.size > 0) {
                                currentPageNumber = 1
                            }
                            isRefreshing = false
                        } else if (isLoadingMore) {
                            allCoursesList.addAll(t.data)
                            coursesPurchasedByUsersListAdapter.notifyDataSetChanged()
                            userCoursesRefreshLayout.finishLoadMore(true)
                            if (t.data.size > 0) {
                                // The counter advances only when the page had rows, so an empty
                                // page is asked for again on the next pull.
                                currentPageNumber++
                            }
                            isLoadingMore = false
                        } else {
                            // Neither flag is set only for the first lazy load, so page 1 is
                            // appended without finishing any refresh or load-more indicator.
                            allCoursesList.addAll(t.data)
                            coursesPurchasedByUsersListAdapter.notifyDataSetChanged()
                        }
                    }
                }

                // Server-reported errors and transport failures both end in requestFailed.
                override fun onRequestError(t: MyCoursesBean?) {
                    super.onRequestError(t)
                    requestFailed()
                }

                override fun onErrorResponse(throwable: Throwable?) {
                    super.onErrorResponse(throwable)
                    requestFailed()
                }

                // The callback does not know whether a refresh or a load-more started the
                // request, so both indicators are closed and both flags cleared.
                fun requestFailed() {
                    dismissLoadingDialog()
                    userCoursesRefreshLayout.finishRefresh(false)
                    userCoursesRefreshLayout.finishLoadMore(false)
                    isRefreshing = false
                    isLoadingMore = false
                }
            })
    }
}
