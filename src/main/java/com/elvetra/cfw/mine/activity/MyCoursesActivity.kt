/*
 * Shows the user's courses as three swipeable pages (all, awaiting payment and paid) under a tab
 * strip, with a back button that finishes the activity. The fragments and their list are built as
 * property initializers when the activity is constructed. initView then binds them through a
 * private pager adapter to the view pager and tab layout. initData does nothing, and no page index
 * is set, so the screen opens on the first page.
 */
package com.elvetra.cfw.mine.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.ActivityUtils
import com.elvetra.cfw.R
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.mine.fragment.AllCoursesFragment
import com.elvetra.cfw.mine.fragment.SuccessfulPaymentCoursesFragment
import com.elvetra.cfw.mine.fragment.ToBePaidCoursesFragment
import kotlinx.android.synthetic.main.activity_my_courses.*

/**
 * Describe:我的课程页面
 */
class MyCoursesActivity : CommonBaseActivity(), View.OnClickListener {

    private val allCoursesFragment = AllCoursesFragment()
    private val toBePaidCoursesFragment = ToBePaidCoursesFragment()
    private val successfulPaymentCoursesFragment = SuccessfulPaymentCoursesFragment()
    // The page order must match titleList in initCourseTab, since the adapter pairs fragments and
    // titles by index.
    private val courseListFragment = listOf<CommonBaseFragment>(
        allCoursesFragment,
        toBePaidCoursesFragment,
        successfulPaymentCoursesFragment
    )

    override fun initView(savedInstanceState: Bundle?) {
        setViewsOnClickListener(
            this,
            imageMyCoursesBack
        )
        initCourseTab()
    }

    // Builds the adapter over the shared fragment list, keeps all three pages retained, and binds
    // the tab layout, which then takes its labels from getPageTitle.
    private fun initCourseTab() {
        val titleList = listOf("全部课程", "待支付", "支付成功")

        //创建适配器
        val courseAdapter = MyCoursePagerAdapter(
            supportFragmentManager,
            courseListFragment,
            titleList
        )
        //viewpager设置适配器
        myCourseViewPager.adapter = courseAdapter
        //viewpager设置缓存界面数量
        myCourseViewPager.offscreenPageLimit = 3
        //tab绑定viewpager
        myCoursesTab.setupWithViewPager(myCourseViewPager)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //返回
            R.id.imageMyCoursesBack ->
                ActivityUtils.finishActivity(this)
        }
    }

    // Hands back the fragment instances built at construction on each getItem call instead of
    // creating new ones.
    private class MyCoursePagerAdapter(
        fragmentManager: FragmentManager,
        var courseFragmentList: List<CommonBaseFragment>,
        var titleList: List<String>
    ) : FragmentStatePagerAdapter(fragmentManager) {
        override fun getItem(position: Int): CommonBaseFragment {
            return courseFragmentList[position]
        }

        override fun getCount(): Int {
            return courseFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleList[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Pages are kept alive instead of being destroyed
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_courses
    }

    override fun initData(savedInstanceState: Bundle?) {

    }
}
