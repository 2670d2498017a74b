/*
 * Shows a paged list of unpaid course orders (status 0, ten per page) with pull-to-refresh, manual
 * load-more, and per-item pay and cancel buttons. initData binds the refresh layout and adapter to
 * the shared toBePaidCoursesList, and lazyLoadData starts the first fetch. onRefresh and
 * onLoadMore set a flag and then call getToBePaidCoursesList. Its success callback reads those
 * flags to replace the list, append to it, or do a first-load append, and it moves
 * currentPageNumber. Cancelling an order through the dialog ends in an auto refresh so the list
 * reloads from page 1.
 */
package com.elvetra.cfw.mine.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.MessageDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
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

class ToBePaidCoursesFragment : CommonBaseFragment(), OnRefreshLoadMoreListener {

    private lateinit var coursesPurchasedByUsersListAdapter: CoursesPurchasedByUsersListAdapter

    // Set by onLoadMore and cleared when its response settles; it routes a success into the append
    // branch.
    private var isLoadingMore: Boolean = false

    private var isRefreshing: Boolean = false

    // Server-reported record count from the latest successful fetch; onLoadMore compares the list
    // size against it to stop paging.
    private var totalCount: Int = 0

    // Last page merged into the list. It advances only when a load-more returns rows, so an empty
    // page leaves it unchanged and the next load-more asks for the same page again.
    private var currentPageNumber: Int = 1

    // Backing list shared with the adapter, so it is changed in place and followed by
    // notifyDataSetChanged.
    private val toBePaidCoursesList: ArrayList<MyCoursesBean.DataBean> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_courses
    }

    override fun initView() {

    }

    override fun initData() {
        // With auto load-more off, the next page is fetched only through an explicit load-more
        // gesture reaching onLoadMore.
        userCoursesRefreshLayout.setEnableAutoLoadMore(false)
        userCoursesRefreshLayout.setOnRefreshLoadMoreListener(this)
        coursesPurchasedByUsersListAdapter = CoursesPurchasedByUsersListAdapter(
            R.layout.my_course_item_layout,
            toBePaidCoursesList
        )
        coursesPurchasedByUsersListAdapter.setEmptyView(emptyView)
        // Child-view clicks are dispatched by view id in courseListItemClick.
        coursesPurchasedByUsersListAdapter.setOnItemChildClickListener { _, view, position ->
            courseListItemClick(view, position)
        }
        userCoursesRV.adapter = coursesPurchasedByUsersListAdapter
    }

    private fun getToBePaidCoursesList(pageNumber: Int) {
        // The loading dialog is dismissed in onSuccess (only when the body is non-null) or in
        // requestFailed.
        showLoadingDialog(activity!! as CommonBaseActivity, "正在获取待支付课程订单列表...")
        RxJavaUtils.useInSupportFragmentOnDestoryView(
            RetrofitUtils.getApi().getMyCoursesList(
                status = 0,
                curPage = pageNumber,
                pageSize = 10
            ),
            this,
            object : RxJavaCallBack<MyCoursesBean>() {
                override fun onSuccess(t: MyCoursesBean?) {
                    if (t != null) {
                        totalCount = t.records
                        // Clearing this stops lazyLoadData from fetching again on later visibility
                        // changes.
                        isFirstLoadData = false
                        dismissLoadingDialog()
                        // isRefreshing is checked first, so if both flags are set the refresh wins
                        // and isLoadingMore stays set.
                        when {
                            isRefreshing -> {
                                toBePaidCoursesList.clear()
                                toBePaidCoursesList.addAll(t.data)
                                coursesPurchasedByUsersListAdapter.notifyDataSetChanged()
                                userCoursesRefreshLayout.finishRefresh(true)
                                // The page resets to 1 only when the refresh returned rows.
                                if (t.data.size > 0) {
                                    currentPageNumber = 1
                                }
                                isRefreshing = false
                            }
                            isLoadingMore -> {
                                toBePaidCoursesList.addAll(t.data)
                                coursesPurchasedByUsersListAdapter.notifyDataSetChanged()
                                userCoursesRefreshLayout.finishLoadMore(true)
                                if (t.data.size > 0) {
                                    currentPageNumber += 1
                                }
                                isLoadingMore = false
                            }
                            else -> {
                                // First-load path: rows are appended to the still-empty list and
                                // currentPageNumber stays at 1.
                                toBePaidCoursesList.addAll(t.data)
                                coursesPurchasedByUsersListAdapter.notifyDataSetChanged()
                            }
                        }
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

                // Either gesture may have started this request, so both are ended as failed
                // and both flags cleared.
                fun requestFailed() {
                    dismissLoadingDialog()
                    userCoursesRefreshLayout.finishRefresh(false)
                    userCoursesRefreshLayout.finishLoadMore(false)
                    isRefreshing = false
                    isLoadingMore = false
                }

            }
        )
    }

    // Fetches only while no load has succeeded yet, using currentPageNumber, which is still 1 at
    // that point.
    override fun lazyLoadData() {
        if (isFirstLoadData) {
            getToBePaidCoursesList(currentPageNumber)
        }
    }


    // position indexes toBePaidCoursesList directly because it is the same list the adapter shows.
    private fun courseListItemClick(view: View, position: Int) {
        when (view.id) {
            R.id.btnAtOncePay -> {
                ConfirmationOfOrderActivity.startConfirmationOfOrderActivity(
                    context!!,
                    toBePaidCoursesList[position].orderid,
                    toBePaidCoursesList[position].infoid
                )
            }
            R.id.btnCancelCourseOrder -> {
                showCancelCourseOrderDialog(position)
            }
        }
    }


    // Kept as a field so the cancel request's success handler can dismiss it.
    private lateinit var cancelCourseOrderDialog: MessageDialog

    private fun showCancelCourseOrderDialog(position: Int) {
        cancelCourseOrderDialog = MessageDialog.build(context as CommonBaseActivity)
            .setTitle("提示")
            .setMessage("确定要取消该订单吗？")
            .setOkButton("确定取消")
            .setCancelButton("暂不取消")
            .setOnOkButtonClickListener { _, _ ->
                cancelCourseOrder(position)
                true
            }
        cancelCourseOrderDialog.show()
    }


    // The order id is read from the list when the OK button is pressed, using the position
    // captured when the dialog was built.
    private fun cancelCourseOrder(position: Int) {
        showLoadingDialog(activity as CommonBaseActivity, "正在取消该订单...")
        RxJavaUtils.useInSupportFragmentOnDestoryView(
            RetrofitUtils.getApi().cancelCourseOrder(orderid = toBePaidCoursesList[position].orderid),
            this,
            object : RxJavaCallBack<ErrorBean>() {
                override fun onSuccess(t: ErrorBean?) {
                    if (t != null) {
                        dismissLoadingDialog()
                        ToastUtils.showShort("课程订单取消成功")
                        // The confirmation dialog is dismissed here after a successful cancel, but
                        // only if it is still showing.
                        if (cancelCourseOrderDialog.isShow) {
                            cancelCourseOrderDialog.doDismiss()
                        }
                        // autoRefresh triggers onRefresh, which reloads page 1 so the cancelled
                        // order drops out of the list.
                        userCoursesRefreshLayout.autoRefresh()
                    }
                }

                override fun onRequestError(t: ErrorBean?) {
                    super.onRequestError(t)
                    // On a request error only the loading dialog is closed, and the list stays as
                    // it was.
                    dismissLoadingDialog()
                }

            }
        )
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Example: with totalCount 25 and pages of 10, after three pages the list holds 25 rows,
        // so the next gesture ends with no more data.
        if (toBePaidCoursesList.size >= totalCount) {
            ToastUtils.showShort("暂无更多数据")
            userCoursesRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            isLoadingMore = true
            // Requests the page after the last merged one; currentPageNumber itself changes only
            // in onSuccess.
            getToBePaidCoursesList(currentPageNumber + 1)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The flag is set before the request so that onSuccess replaces the list instead of
        // appending to it.
        isRefreshing = true
        getToBePaidCoursesList(1)
    }


}
