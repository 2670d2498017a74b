/*
 * Runs a search screen in one of two modes, chosen by an intent extra: mode 1 sends queries to
 * SearchResultActivity, and any other mode sends them to
 * CloudCurriculumAndAudioSearchResultActivity. On start it asks SearchPresenterImp for popular
 * terms, which come back through getPopularSearchDataSuccess and fill the hot-search tag flow. The
 * current mode's history is stored as JSON through MMKVUtils and reloaded into an in-memory list
 * on each onResume, so terms saved before opening a result screen appear on return. The search
 * text and the keyboard search key both go through startSearchResult, which records the term and
 * opens the results. The presenter is attached in initData and detached in onDestroy.
 */
package com.elvetra.cfw.home_page.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import com.google.gson.reflect.TypeToken
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.SearchPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.SearchView
import com.elvetra.cfw.bean.PopularSearchBean
import com.elvetra.cfw.utils.MMKVUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : CommonBaseActivity(), View.OnClickListener,
    TextView.OnEditorActionListener, SearchView {
    // Assigned and attached in initData and detached in onDestroy; because it is lateinit, reading
    // it before initData has run throws.
    private lateinit var searchPresenterImp: SearchPresenterImp

    private var searchType: Int = 1//1代表工坊仓库，2代表云课程/音频

    // In-memory copy of the mode-1 history. Each entry is one trimmed query, duplicates are kept,
    // and startSearchResult stops adding once the list holds 20.
    val workshopWarehouseSearchHistoryList: ArrayList<String> = arrayListOf()

    // Same role for every other mode, saved and cleared through the cloud-class-audio MMKVUtils
    // methods.
    val cloudClassAudioSearchHistoryList: ArrayList<String> = arrayListOf()

    // Read from the "index" extra, defaulting to 0. It is forwarded only to SearchResultActivity
    // and never to the cloud result screen.
    private var index: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The back, search and clear-history views all route to onClick, which tells them apart by
        // view id.
        setViewsOnClickListener(this, imageSearchBack, textSearch, imageClearHistorySearch)
        // Lets the keyboard's search key run the same search as tapping the search text, through
        // onEditorAction.
        editSearchContent.setOnEditorActionListener(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        searchPresenterImp = SearchPresenterImp()
        searchPresenterImp.attachView(this)
        // A missing extra gives mode 1. Values other than 1 and 2 fetch no popular terms here, but
        // history loading and startSearchResult treat them as the cloud mode.
        searchType = intent.getIntExtra(SEARCH_TYPE, 1)
        index = intent.getIntExtra("index", 0)
        if (searchType == 1) {
            // The second argument selects which popular list the presenter requests; the result
            // arrives in getPopularSearchDataSuccess.
            searchPresenterImp.getPopularSearchList(this, "cf")
        } else if (searchType == 2) {
            searchPresenterImp.getPopularSearchList(this, "cy")
        }

        KeyboardUtils.showSoftInput()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than once in initData picks up terms that startSearchResult saved
        // just before a result screen covered this one.
        initHistorySearchData()
    }

    // Rebuilds the history tag flow for the current mode from MMKV and then sets its click
    // handler.
    private fun initHistorySearchData() {
        if (searchType == 1) {
            val workshopWarehouseHistorySearch = MMKVUtils.getWorkshopWarehouseHistorySearch()
            // When the stored string is empty, the list and the current adapter are left as they
            // are, so a first visit with no saved history sets no adapter.
            if (workshopWarehouseHistorySearch.isNotEmpty()) {
                // Clearing before addAll replaces the list with the saved copy instead of
                // appending it on every resume. For example, saved ["a","b"] leaves the list as
                // ["a","b"], not ["a","b","a","b"].
                workshopWarehouseSearchHistoryList.clear()
                workshopWarehouseSearchHistoryList.addAll(
                    GsonUtils.fromJson<ArrayList<String>>(
                        workshopWarehouseHistorySearch,
                        object : TypeToken<ArrayList<String>>() {}.type
                    )
                )
                // The adapter wraps this same list object, so getView reads the label from the
                // list by position; t holds the same value.
                historySearchTagFlow.adapter =
                    object : TagAdapter<String>(workshopWarehouseSearchHistoryList) {
                        override fun getView(
                            parent: FlowLayout?,
                            position: Int,
                            t: String?
                        ): View {
                            val tagView: View = LayoutInflater.from(this@SearchActivity)
                                .inflate(R.layout.layout_item_history_search_flow, parent, false)
                            val itemHistorySearch: SuperTextView =
                                tagView.findViewById(R.id.textHistorySearchItem)
                            itemHistorySearch.text = workshopWarehouseSearchHistoryList[position]
                            return tagView
                        }
                    }
            }
            LogUtils.eTag(
                "workshopWarehouseSearchHistoryList",
                workshopWarehouseSearchHistoryList
            )
        } else {
            // Runs for every mode other than 1, mirroring the mode-1 branch with the cloud list
            // and its own MMKV key.
            val cloudClassAudioHistorySearch = MMKVUtils.getCloudClassAudioHistorySearch()
            if (cloudClassAudioHistorySearch.isNotEmpty()) {
                cloudClassAudioSearchHistoryList.clear()
                cloudClassAudioSearchHistoryList.addAll(
                    GsonUtils.fromJson<ArrayList<String>>(
                        cloudClassAudioHistorySearch,
                        object : TypeToken<ArrayList<String>>() {}.type
                    )
                )
                historySearchTagFlow.adapter =
                    object : TagAdapter<String>(cloudClassAudioSearchHistoryList) {
                        override fun getView(
                            parent: FlowLayout?,
                            position: Int,
                            t: String?
                        ): View {
                            val tagView: View = LayoutInflater.from(this@SearchActivity)
                                .inflate(R.layout.layout_item_history_search_flow, parent, false)
                            val itemHistorySearch: SuperTextView =
                                tagView.findViewById(R.id.textHistorySearchItem)
                            itemHistorySearch.text = cloudClassAudioSearchHistoryList[position]
                            return tagView
                        }
                    }
            }
            LogUtils.eTag(
                "cloudClassAudioSearchHistoryList",
                cloudClassAudioSearchHistoryList
            )
        }
        // The handler indexes the list by the clicked position, so the list must stay in step with
        // the adapter currently shown. A clicked history term opens results without being added to
        // history again, and only modes 1 and 2 react.
        historySearchTagFlow.setOnTagClickListener { _, position, _ ->
            if (searchType == 1) {
                SearchResultActivity.startSearchResultActivity(
                    this@SearchActivity,
                    workshopWarehouseSearchHistoryList[position],
                    index
                )
            } else if (searchType == 2) {
                CloudCurriculumAndAudioSearchResultActivity.startCloudCurriculumAndAudioSearchResultActivity(
                    this@SearchActivity,
                    cloudClassAudioSearchHistoryList[position]
                )
            }
            // Returning true marks the tag click as handled.
            true
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //返回
            R.id.imageSearchBack -> {
                ActivityUtils.finishActivity(this)
            }
            //搜索
            R.id.textSearch -> {
                startSearchResult()
            }
            //删除搜索记录
            R.id.imageClearHistorySearch -> {
                // Nothing is cleared until the user confirms, so cancelling leaves the history
                // untouched.
                MessageDialog.show(this, "提示", "确定要清除历史搜索记录吗？", "确定", "取消")
                    .setOnOkButtonClickListener { baseDialog: BaseDialog, _: View? ->
                        if (searchType == 1) {
                            // Clears memory and storage, then sets an adapter over the now-empty
                            // list so the flow shows no tags right away instead of waiting for the
                            // next onResume.
                            workshopWarehouseSearchHistoryList.clear()
                            MMKVUtils.clearWorkshopWarehouseHistorySearch()
                            historySearchTagFlow.adapter =
                                object : TagAdapter<String>(workshopWarehouseSearchHistoryList) {
                                    override fun getView(
                                        parent: FlowLayout?,
                                        position: Int,
                                        t: String?
                                    ): View {
                                        val tagView: View = LayoutInflater.from(this@SearchActivity)
                                            .inflate(
                                                R.layout.layout_item_history_search_flow,
                                                parent,
                                                false
                                            )
                                        val itemHistorySearch: SuperTextView =
                                            tagView.findViewById(R.id.textHistorySearchItem)
                                        itemHistorySearch.text =
                                            workshopWarehouseSearchHistoryList[position]
                                        return tagView
                                    }
                                }
                        } else {
                            cloudClassAudioSearchHistoryList.clear()
                            MMKVUtils.clearCloudClassAudioHistorySearch()
                            historySearchTagFlow.adapter =
                                object : TagAdapter<String>(cloudClassAudioSearchHistoryList) {
                                    override fun getView(
                                        parent: FlowLayout?,
                                        position: Int,
                                        t: String?
                                    ): View {
                                        val tagView: View = LayoutInflater.from(this@SearchActivity)
                                            .inflate(
                                                R.layout.layout_item_history_search_flow,
                                                parent,
                                                false
                                            )
                                        val itemHistorySearch: SuperTextView =
                                            tagView.findViewById(R.id.textHistorySearchItem)
                                        itemHistorySearch.text =
                                            cloudClassAudioSearchHistoryList[position]
                                        return tagView
                                    }
                                }
                        }
                        // The dialog is closed explicitly after the history has been cleared and
                        // the flow rebuilt.
                        baseDialog.doDismiss()
                        true
                    }
            }
            else -> {

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call in initData.
        searchPresenterImp.detachView()
    }

    companion object {
        private const val SEARCH_TYPE = "search_type"

        /**
         * Leaves the "index" extra unset, so initData reads index as 0.
         */
        fun startSearchActivity(commonBaseActivity: CommonBaseActivity, type: Int) {
            ActivityUtils.startActivity(
                Intent(commonBaseActivity, SearchActivity::class.java).apply {
                    putExtra(SEARCH_TYPE, type)
                }
            )
        }

        fun startSearchActivity(
            commonBaseActivity: CommonBaseActivity,
            type: Int,
            index: Int
        ) {
            ActivityUtils.startActivity(
                Intent(commonBaseActivity, SearchActivity::class.java).apply {
                    putExtra(SEARCH_TYPE, type)
                    // This key must match the "index" literal that initData reads; unlike
                    // SEARCH_TYPE it has no constant.
                    putExtra("index", index)
                }
            )
        }
    }

    // Records the trimmed query in the current mode's history and opens the matching result
    // screen. A blank query is not recorded, but it is not blocked either: it still opens the
    // result screen with an empty string. The cap of 20 is checked before adding, so a full list
    // keeps its entries and the new term is searched but not saved. The same term searched twice
    // is stored twice. For example, "  lamp " is saved and sent as "lamp".
    private fun startSearchResult() {
        if (searchType == 1) {
            if (editSearchContent.text.toString().trim().isNotEmpty()
                && workshopWarehouseSearchHistoryList.size < 20
            ) {
                workshopWarehouseSearchHistoryList.add(editSearchContent.text.toString().trim())
                // Saves the whole list after each add, so the next onResume reloads it with this
                // term included.
                MMKVUtils.saveWorkshopWarehouseHistorySearch(workshopWarehouseSearchHistoryList)
            }
            SearchResultActivity.startSearchResultActivity(
                this,
                editSearchContent.text.toString().trim(),
                index
            )
        } else {
            if (editSearchContent.text.toString().trim().isNotEmpty()
                && cloudClassAudioSearchHistoryList.size < 20
            ) {
                cloudClassAudioSearchHistoryList.add(editSearchContent.text.toString().trim())
                // Mirrors the mode-1 save, writing the cloud list under its own key.
                MMKVUtils.saveCloudClassAudioHistorySearch(cloudClassAudioSearchHistoryList)
            }
            CloudCurriculumAndAudioSearchResultActivity.startCloudCurriculumAndAudioSearchResultActivity(
                this,
                editSearchContent.text.toString().trim()
            )
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search action is consumed. Returning false for any other action lets the
        // default editor handling run.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            startSearchResult()
            return true
        }
        return false
    }

    // A null bean leaves the hot-search flow unchanged; otherwise the flow shows each entry's key.
    override fun getPopularSearchDataSuccess(popularSearchBean: PopularSearchBean?) {
        if (popularSearchBean != null) {
            hotSearchTagFlow.adapter =
                object : TagAdapter<PopularSearchBean.DataBean>(
                    popularSearchBean.data
                ) {
                    override fun getView(
                        parent: FlowLayout?,
                        position: Int,
                        t: PopularSearchBean.DataBean?
                    ): View {
                        val tagView: View = LayoutInflater.from(this@SearchActivity)
                            .inflate(R.layout.layout_item_hot_search_flow, parent, false)
                        val itemHotSearch: SuperTextView = tagView.findViewById(R.id.textHotSearchItem)
                        // A null item yields null text, so that tag shows empty.
                        itemHotSearch.text = t?.key
                        return tagView
                    }
                }
            // Reads from the same captured bean's data list as the adapter, so positions line up.
            // Only modes 1 and 2 react, and mode 1 also passes index.
            hotSearchTagFlow.setOnTagClickListener { _, position, _ ->
                if (searchType == 1) {
                    SearchResultActivity.startSearchResultActivity(
                        this@SearchActivity,
                        popularSearchBean.data[position].key,
                        index

                    )
                } else if (searchType == 2) {
                    CloudCurriculumAndAudioSearchResultActivity.startCloudCurriculumAndAudioSearchResultActivity(
                        this@SearchActivity,
                        popularSearchBean.data[position].key
                    )
                }
                true
            }
        }
    }
}
