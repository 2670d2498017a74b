/*
 * Shows the user's lease and sale listings as three swipeable pages (all, awaiting review and
 * published) under a tab strip, with a back button that finishes the activity. initView wires the
 * click listener and creates the three fragments. initData then lists them, wraps the list and the
 * titles in a private pager adapter, binds the pager to the tab layout, and jumps to the page
 * index passed in the KEY intent extra.
 */
package com.elvetra.cfw.mine.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.elvetra.cfw.R
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.mine.fragment.AllLeaseSaleInformationFragment
import com.elvetra.cfw.mine.fragment.PublishedSaleInformationFragment
import com.elvetra.cfw.mine.fragment.ToBeAuditedLeaseSaleInformationFragment
import kotlinx.android.synthetic.main.activity_lease_sale_information.*

/**
 * Describe:出租/出售信息页面
 */
class LeaseSaleInformationActivity : CommonBaseActivity(), View.OnClickListener {
    // Titles are matched to the fragment list in initData by index, so both lists must keep the
    // same order and length.
    private val leaseSaleInformationTitleList = listOf("全部", "待审核的", "已发布的")

    private lateinit var leaseSaleInformationFragmentList: List<CommonBaseFragment>
    private lateinit var leaseSaleInformationPagerAdapter: LeaseSaleInformationPagerAdapter
    private lateinit var allLeaseSaleInformationFragment: AllLeaseSaleInformationFragment
    private lateinit var publishLeaseSaleInformationFragment: PublishedSaleInformationFragment
    private lateinit var toBeAuditedLeaseSaleInformationFragment: ToBeAuditedLeaseSaleInformationFragment

    override fun getLayoutId(): Int {
        return R.layout.activity_lease_sale_information
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //返回
            R.id.imageLeaseSaleInformationBack ->
                ActivityUtils.finishActivity(this)

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setViewsOnClickListener(
            this,
            imageLeaseSaleInformationBack
        )

        // The fragments are created here because initData reads these lateinit fields, which would
        // throw UninitializedPropertyAccessException if initData ran first.
        allLeaseSaleInformationFragment = AllLeaseSaleInformationFragment()
        publishLeaseSaleInformationFragment = PublishedSaleInformationFragment()
        toBeAuditedLeaseSaleInformationFragment = ToBeAuditedLeaseSaleInformationFragment()
    }

    override fun initData(savedInstanceState: Bundle?) {
        leaseSaleInformationFragmentList = listOf(
            allLeaseSaleInformationFragment,
            toBeAuditedLeaseSaleInformationFragment,
            publishLeaseSaleInformationFragment
        )

        leaseSaleInformationPagerAdapter =
            LeaseSaleInformationPagerAdapter(
                supportFragmentManager,
                leaseSaleInformationFragmentList,
                leaseSaleInformationTitleList
            )

        // With three pages, a limit of 3 keeps every page other than the current one within range,
        // so none is released while swiping.
        leaseSaleInformationViewPager.offscreenPageLimit = 3
        leaseSaleInformationViewPager.adapter = leaseSaleInformationPagerAdapter
        initTabLayout()

        // The page index comes from the caller. A missing extra gives 0, the all page, and 2 opens
        // the published page. ViewPager clamps values outside 0..2 to the nearest page.
        val currentItem = intent.getIntExtra(KEY, 0)
        LogUtils.d("currentItem", currentItem)
        leaseSaleInformationViewPager.currentItem = currentItem
    }

    // Binding makes a tab tap switch pages and a swipe move the selected tab. Once bound, the
    // TabLayout takes its labels from the adapter's getPageTitle.
    private fun initTabLayout() {
        leaseSaleInformationIndicator.addTab(
            leaseSaleInformationIndicator.newTab().setText(
                leaseSaleInformationTitleList[0]
            )
        )
        leaseSaleInformationIndicator.addTab(
            leaseSaleInformationIndicator.newTab().setText(
                leaseSaleInformationTitleList[1]
            )
        )
        leaseSaleInformationIndicator.addTab(
            leaseSaleInformationIndicator.newTab().setText(
                leaseSaleInformationTitleList[2]
            )
        )
        //绑定viewpager
        leaseSaleInformationIndicator.setupWithViewPager(leaseSaleInformationViewPager)
    }

    // Returns the prebuilt fragment instances by position, giving the same object on every getItem
    // call. The count and titles come straight from the two lists.
    private class LeaseSaleInformationPagerAdapter(
        fragmentManager: FragmentManager,
        var leaseSaleInformationFragmentList: List<CommonBaseFragment>,
        var titleList: List<String>
    ) : FragmentStatePagerAdapter(fragmentManager) {
        override fun getItem(position: Int): CommonBaseFragment {
            return leaseSaleInformationFragmentList[position]
        }

        override fun getCount(): Int {
            return leaseSaleInformationFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleList[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Pages are kept alive instead of being destroyed
        }
    }

    companion object {
        /**
         * Name of the intent extra that carries the starting page index read in initData.
         */
        const val KEY = "LeaseSaleInformationKind"
    }

}
