/*
 * Shows search results in two tabs, business cloud courses and audio, backed by a ViewPager of two
 * fragments. The companion starter passes the keyword, and initData only puts it in the search
 * box. A search starts from a tap on the logo or the keyboard's search action. It posts a
 * VideoAndAudioSearchResultEvent on EventBus carrying the selected tab index and the trimmed
 * keyword.
 */
package com.elvetra.cfw.home_page.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.ActivityUtils
import com.elvetra.cfw.R
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment
import com.elvetra.cfw.base.view.CloudCurriculumAndAudioSearchResultView
import com.elvetra.cfw.event.VideoAndAudioSearchResultEvent
import com.elvetra.cfw.home_page.fragment.AudioSearchResultFragment
import com.elvetra.cfw.home_page.fragment.CloudCurriculumSearchResultFragment
import com.elvetra.cfw.utils.EventBusUtils
import kotlinx.android.synthetic.main.activity_cloud_curriculum_and_audio_search_result.*

class CloudCurriculumAndAudioSearchResultActivity : CommonBaseActivity(), View.OnClickListener,
    CloudCurriculumAndAudioSearchResultView, TextView.OnEditorActionListener {

    companion object {
        /**
         * The same key is used by the starter to write the keyword and by initData to read it.
         */
        private const val SEARCH_KEY = "VIDEO_AUDIO_SEARCH_KEY"
        fun startCloudCurriculumAndAudioSearchResultActivity(context: Context, searchKey: String) {
            val intent = Intent(context, CloudCurriculumAndAudioSearchResultActivity::class.java)
            intent.putExtra(SEARCH_KEY, searchKey)
            ActivityUtils.startActivity(intent)
        }
    }

    var keyword = ""

    // Both fragments are created once per activity instance and handed to the adapter as is.
    private val cloudCurriculumSearchResultFragment = CloudCurriculumSearchResultFragment()
    private val audioSearchResultFragment = AudioSearchResultFragment()
    private val titleList = listOf("商业云课", "音频管理")

    // The list order defines the page indexes: cloud courses at 0 and audio at 1. This matches
    // titleList and the tabs added in initTabLayout.
    private val commonBaseFragmentList = listOf<CommonBaseFragment>(cloudCurriculumSearchResultFragment, audioSearchResultFragment)


    override fun getLayoutId(): Int = R.layout.activity_cloud_curriculum_and_audio_search_result

    override fun initView(savedInstanceState: Bundle?) {
        setViewsOnClickListener(this, imageSearchResultBack, imageAudioVideoSearchLogo)

        editAudioVideoSearchContent.setOnEditorActionListener(this)

        initTabLayout()

        searchResultVP.adapter = SearchResultPagerAdapter(supportFragmentManager, commonBaseFragmentList, titleList)

    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra gives an empty keyword, and nothing is searched until the user acts.
        keyword = intent.getStringExtra(SEARCH_KEY) ?: ""
        editAudioVideoSearchContent.setText(keyword)
    }

    private fun initTabLayout() {
        searchResultMagicIndicator.addTab(
            searchResultMagicIndicator.newTab().setText("商业云课")
        )
        searchResultMagicIndicator.addTab(
            searchResultMagicIndicator.newTab().setText("音频管理")
        )
        searchResultMagicIndicator.setupWithViewPager(searchResultVP)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.imageSearchResultBack -> {
                ActivityUtils.finishActivity(this)
            }
            R.id.imageAudioVideoSearchLogo -> {
                beginToSearch()
            }
        }
    }

    override fun beginToSearch() {
        // Replaces the starting keyword with the trimmed box text. An empty box still posts an
        // event with an empty keyword.
        keyword = editAudioVideoSearchContent.text.toString().trim()
        EventBusUtils.post(
            VideoAndAudioSearchResultEvent(
                searchResultMagicIndicator.selectedTabPosition,
                keyword
            )
        )
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            beginToSearch()
            // Returning true consumes the search action. Any other action returns false and gets
            // the default handling.
            return true
        }
        return false
    }

    private class SearchResultPagerAdapter(
        fragmentManager: FragmentManager,
        var fragmentList: List<CommonBaseFragment>,
        var titleList: List<String>
    ) :
        FragmentStatePagerAdapter(fragmentManager) {

        /**
         * Returns the stored instances, not new fragments, so each page keeps its fragment object.
         */
        override fun getItem(position: Int): CommonBaseFragment = fragmentList[position]

        override fun getCount(): Int = fragmentList.size

        /**
         * titleList is indexed alongside fragmentList, so it needs at least as many entries.
         */
        override fun getPageTitle(position: Int): CharSequence? = titleList[position]

        // Pages are kept alive instead of being destroyed
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        }
    }
}
