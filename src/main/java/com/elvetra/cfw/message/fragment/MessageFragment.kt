/*
 * Hosts two message pages in a ViewPager under a tab strip. Both child fragments are created once
 * along with this fragment and handed to MessagePagerAdapter. initMagicIndicator builds one tab
 * per entry of messageTitleList and binds the strip to the pager, so tab clicks and page swipes
 * stay in step. lazyLoadData sets up the status bar through ImmersionBar.
 */
package com.elvetra.cfw.message.fragment

import android.content.Context
import android.os.Build
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.gyf.immersionbar.ImmersionBar
import com.elvetra.cfw.R
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import kotlinx.android.synthetic.main.fragment_message.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class MessageFragment : CommonBaseFragment(){
    /**
     * Title index i must name the fragment at index i of messageFragmentList, since clicking a
     * title moves the pager to that same index.
     */
    val messageTitleList = listOf("系统消息", "消费信息")
    private val systemMessageFragment = SystemMessageFragment()
    private val consumptionMessageFragment = ConsumptionMessageFragment()
    private val messageFragmentList:List<CommonBaseFragment> = listOf(systemMessageFragment, consumptionMessageFragment)
    override fun getLayoutId(): Int {
        return R.layout.fragment_message
    }

    override fun initView() {
    }

    override fun initData() {
        // With only two pages, a limit of 2 keeps the other page retained while either one is
        // shown.
        messageViewPager.offscreenPageLimit = 2
        if (activity != null){
           // The pages are nested in this fragment, so they live in its childFragmentManager. The
           // pager is left without an adapter when no activity is attached.
           messageViewPager.adapter = MessagePagerAdapter(childFragmentManager,messageFragmentList)
            initMagicIndicator()
        }
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(activity)
        // Adjust mode spreads the titles across the indicator's full width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                // The tab count comes from the titles, not the fragment list, so both lists must
                // keep the same length.
                return messageTitleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = SimplePagerTitleView(context)
                commonPagerTitleView.normalColor = ColorUtils.getColor(R.color.colorAccent)
                commonPagerTitleView.selectedColor = ColorUtils.getColor(R.color.c_1381CC)
                commonPagerTitleView.text = messageTitleList[index]
                commonPagerTitleView.textSize = 16f
                commonPagerTitleView.paint.isFakeBoldText = true
                // A tab click scrolls the pager to that page with animation. The pager's change
                // then flows back to the indicator through ViewPagerHelper.
                commonPagerTitleView.setOnClickListener {
                    messageViewPager.setCurrentItem(index, true)
                }
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // The line is drawn only as wide as its title's content, not the whole tab.
                linePagerIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                // 2dp and 1dp are converted to pixels at the device density, giving 6px and 3px at
                // a density of 3.
                linePagerIndicator.lineHeight = SizeUtils.dp2px(2f).toFloat()
                linePagerIndicator.roundRadius = SizeUtils.dp2px(1f).toFloat()
                linePagerIndicator.setColors(ColorUtils.getColor(R.color.c_1381CC))
                return linePagerIndicator
            }
        }

        messageMagicIndicator.navigator = commonNavigator
        // Binding forwards the pager's scroll and selection callbacks to the indicator, so the
        // line and title colors follow swipes.
        ViewPagerHelper.bind(messageMagicIndicator, messageViewPager)
    }

    override fun lazyLoadData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
//根据状态栏显示的图标利用fitsSystemWindows(true, android.R.color.white).statusBarDarkFont(true)
            ImmersionBar.with(this)
                .transparentStatusBar()
                .fitsSystemWindows(true, android.R.color.white)
                .statusBarDarkFont(true)
                .init()
        } else {
            // Below Lollipop, the bar gets a black background with light icons instead of white
            // with dark icons.
            ImmersionBar.with(this)
                .transparentStatusBar()
                .fitsSystemWindows(true, android.R.color.black)
                .statusBarDarkFont(false)
                .init()
        }
    }

    private class MessagePagerAdapter(
        fragmentManager: FragmentManager,
        messageFragmentList: List<CommonBaseFragment>
    ) : FragmentStatePagerAdapter(fragmentManager) {
        var messageFragmentList = messageFragmentList

        /**
         * The stored instances are returned, so the pager reuses the same two fragment objects
         * rather than building new ones per position.
         */
        override fun getItem(position: Int): CommonBaseFragment {
            return messageFragmentList[position]
        }

        override fun getCount(): Int {
            return messageFragmentList.size
        }

        // Pages are kept alive and never destroyed
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

        }
    }

}
