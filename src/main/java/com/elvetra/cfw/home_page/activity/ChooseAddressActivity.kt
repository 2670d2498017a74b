/*
 * Runs a city picker screen: a header with the current location city and hot cities, a grouped
 * list of cities with a letter bar for jumping between groups, and a search box that swaps that
 * list for name matches. initView creates the presenter and the header views, and initData reads
 * the intent, builds the adapters and starts both loads. The presenter answers through
 * hotSitesGetSuccess and allSubSitesGetSuccess, which fill the lists shared with the adapters.
 * Picking a city posts an SdataBean through EventBusUtils, and onReceiveHotSitesBean finishes the
 * screen when one arrives.
 */
package com.elvetra.cfw.home_page.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.coorchice.library.SuperTextView
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.ChooseAddressPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.ChooseAddressView
import com.elvetra.cfw.bean.AllSubSiteListBean
import com.elvetra.cfw.bean.AllSubSiteListBean.DataBean
import com.elvetra.cfw.bean.HotSitesBean
import com.elvetra.cfw.bean.TextItemBean
import com.elvetra.cfw.home_page.adapter.ChooseAddressRVAdapter
import com.elvetra.cfw.home_page.adapter.FilterAddressResultAdapter
import com.elvetra.cfw.home_page.adapter.HotCitiesRVAdapter
import com.elvetra.cfw.home_page.adapter.QuickFilterRVAdapter
import com.elvetra.cfw.utils.EventBusUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChooseAddressActivity : CommonBaseActivity(), TextWatcher, View.OnClickListener,
    ChooseAddressView {
    /**
     * Binds only the city name of each row, so a null item shows null text.
     */
    private class SearchAdapter(layoutId: Int, dataList: List<DataBean.SdataBean>) : BaseQuickAdapter<DataBean.SdataBean, BaseViewHolder>(layoutId, dataList) {
        override fun convert(helper: BaseViewHolder, item: DataBean.SdataBean?) {
            helper.setText(R.id.textCityName,item?.cityname)
        }
    }

    companion object {
        const val CURRENT_LOCATION_CITY_NAME = "current_location_city_name"
    }

    /**
     * Groups from the last successful load, in server order; index i here lines up with index i of
     * otherFilterLetterList.
     */
    private var dataBeanList: List<DataBean> = ArrayList<DataBean>()
    private lateinit var hotCitiesRVAdapter: HotCitiesRVAdapter
    private lateinit var hotCityRV: RecyclerView
    /**
     * Distinct group letters in first-seen order, backing the quick-filter bar, so a tap position
     * indexes this list.
     */
    private lateinit var filterLetterList: ArrayList<String>
    /**
     * One letter per group with duplicates kept, so indexOf on it gives the first group carrying
     * that letter.
     */
    private lateinit var otherFilterLetterList: ArrayList<String>
    private lateinit var textCurrentCityName: TextView
    private lateinit var chooseAddressHeaderView: View
    private lateinit var quickFilterRVAdapter: QuickFilterRVAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var chooseAddressRVAdapter: ChooseAddressRVAdapter
    /**
     * Pending timer that hides the letter overlay; replaced on every letter tap.
     */
    private var disposable: Disposable? = null
    private lateinit var chooseAddressPresenterImp: ChooseAddressPresenterImp
    /**
     * Backing list of chooseAddressRVAdapter; groups are appended to it, not swapped in.
     */
    private val res = ArrayList<MultiItemEntity>()
    private var filterAddressResultAdapter: FilterAddressResultAdapter? = null
    private lateinit var searchAdapter: SearchAdapter

    var matchedCities :MutableList<DataBean.SdataBean> = ArrayList()
   /**
    * Searched by afterTextChanged; stays empty until the full list loads, so typing earlier
    * matches nothing.
    */
   var provinceList :List<DataBean> = emptyList()

    /**
     * Chooses the ChooseAddressView implementation over the base activity's.
     */
    override fun showNativeLongToast(msg: String?) {
        super<ChooseAddressView>.showNativeLongToast(msg)
    }

    override fun showNativeShortToast(msg: String?) {
        super<ChooseAddressView>.showNativeShortToast(msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_address
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageChooseAddressBack -> ActivityUtils.finishActivity(this)
        }
    }

    /**
     * Creates the header views that initData and hotSitesGetSuccess later use, so this must run
     * first.
     */
    override fun initView(savedInstanceState: Bundle?) {
        chooseAddressPresenterImp = ChooseAddressPresenterImp()
        chooseAddressPresenterImp.attachView(this)

        chooseAddressHeaderView = View.inflate(this,R.layout.layout_choose_address_rv_header,null)
        hotCityRV = chooseAddressHeaderView.findViewById(R.id.hotCityRV)
        textCurrentCityName = chooseAddressHeaderView.findViewById(R.id.textCurrentCityName)
        findViewById<EditText>(R.id.editSearchAddress).addTextChangedListener(this)
        setViewsOnClickListener(this,findViewById<ImageView>(R.id.imageChooseAddressBack))
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Null when the caller passed no city, in which case a placeholder text is shown.
        val currentLocationCityName = intent.getStringExtra(CURRENT_LOCATION_CITY_NAME)

        if (currentLocationCityName == null) textCurrentCityName.text = "暂无定位"
        else textCurrentCityName.text = currentLocationCityName

        // Posts a bean built with -1 instead of a listed city; onReceiveHotSitesBean reacts to it
        // like any other pick.
        textCurrentCityName.setOnClickListener {
            EventBusUtils.post(DataBean.SdataBean(-1))
        }
        // Both requests run in the presenter; results come back through hotSitesGetSuccess and
        // allSubSitesGetSuccess.
        chooseAddressPresenterImp.getHotSitesData(this)
        chooseAddressPresenterImp.getAllSitesListData(this)
        val test: List<TextItemBean> = mutableListOf<TextItemBean>(TextItemBean("杭州市"),

        TextItemBean("上海市"),

        TextItemBean("湖州市"),

        TextItemBean("宁波市"),

        TextItemBean("绍兴市"),

        TextItemBean("嘉兴市"),

        TextItemBean("苏州市"),

        TextItemBean("金华市"))

        // The adapter reads matchedCities directly, so a click position indexes the same list the
        // user sees.
        searchAdapter = SearchAdapter(R.layout.layout_city_two_level,matchedCities)
        findViewById<RecyclerView>(R.id.filterResultRV).adapter = searchAdapter
        searchAdapter.setOnItemClickListener { _, _, position -> EventBusUtils.post(matchedCities[position]) }


        linearLayoutManager = LinearLayoutManager(this)
        chooseAddressRVAdapter = ChooseAddressRVAdapter(res)

        // The header takes adapter position 0, which is why slideSelectionPosition adds one when
        // scrolling.
        chooseAddressRVAdapter.setHeaderView(chooseAddressHeaderView)
        findViewById<RecyclerView>(R.id.cityInfoRV).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.cityInfoRV).adapter = chooseAddressRVAdapter

        filterLetterList = ArrayList()
        otherFilterLetterList = ArrayList()
        quickFilterRVAdapter = QuickFilterRVAdapter(R.layout.layout_quick_filter_item,
            filterLetterList)

        quickFilterRVAdapter.setOnItemClickListener { _, _, position ->
            slideSelectionPosition(position)
        }
        findViewById<RecyclerView>(R.id.quickFilterRV).adapter = quickFilterRVAdapter
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Empty text brings back the grouped list and letter bar and hides the results. Any other text
     * hides them with INVISIBLE and shows the matches. For example, typing 州 keeps 杭州市 and 湖州市 but
     * not 上海市, provided they are in provinceList.
     */
    override fun afterTextChanged(s: Editable?) {
        s?.run {
            if (isEmpty()) {

                findViewById<RecyclerView>(R.id.cityInfoRV).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.quickFilterRV).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.filterResultRV).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.cityInfoRV).visibility = View.INVISIBLE
                findViewById<RecyclerView>(R.id.quickFilterRV).visibility = View.INVISIBLE
                findViewById<RecyclerView>(R.id.filterResultRV).visibility = View.VISIBLE

                // matchedCities is the list SearchAdapter was built on, so it is cleared and
                // refilled in place instead of being replaced. A city matches when its name
                // contains the typed text anywhere.
                matchedCities.clear()
                provinceList.forEach {
                    for (item in it.sdata) {
                        if (item.cityname.contains(this.toString())){
                            matchedCities.add(item)
                        }
                    }
                }

                searchAdapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveHotSitesBean(sdataBean: DataBean.SdataBean) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches so late presenter callbacks no longer reach this view.
        chooseAddressPresenterImp.detachView()
    }

    /**
     * For each group, appends its letter to otherFilterLetterList, adds the letter to
     * filterLetterList if it is new, attaches every city as a sub item, and adds the group to res.
     * For example, groups lettered A, A, B give [A, A, B] and [A, B].
     */
    override fun allSubSitesGetSuccess(allSubSiteListBean: AllSubSiteListBean?) {
        allSubSiteListBean?.run {
            dataBeanList = data
            provinceList = allSubSiteListBean.data

            val size = dataBeanList.size
            if (size > 0) {
                for (i in 0 until size) {
                    val dataBean = dataBeanList[i]
                    otherFilterLetterList.add(dataBean.flet)
                    if (!filterLetterList.contains(dataBean.flet)) filterLetterList.add(dataBean.flet)

                    val dataSize = dataBean.sdata.size
                    if (dataSize > 0) {
                        for (j in 0 until dataSize) {
                            dataBean.addSubItem(dataBean.sdata[j])
                        }

                    }
                    res.add(dataBean)
                }
            }



            chooseAddressRVAdapter.notifyDataSetChanged()
            // Expanding after the refresh makes every group show its cities, which is what the row
            // counting in slideSelectionPosition expects.
            chooseAddressRVAdapter.expandAll()
            quickFilterRVAdapter.notifyDataSetChanged()
        }
    }

    override fun hotSitesGetSuccess(hotSitesBean: HotSitesBean?) {
        hotSitesBean?.run {
            // A new adapter is built for each response. A tap posts the hot city and closes the
            // screen directly.
            hotCitiesRVAdapter = HotCitiesRVAdapter(R.layout.layout_hot_cities_item,data)
            hotCityRV.adapter = hotCitiesRVAdapter
            hotCitiesRVAdapter.setOnItemClickListener { _, _, position ->
                EventBusUtils.post(data[position])
                finish()
            }
        }
    }

    /**
     * Jumps the list to the first group with the tapped letter and shows the letter for half a
     * second. Cancelling the old timer stops it from hiding the overlay for the new letter.
     */
    override fun slideSelectionPosition(position: Int) {
        disposable?.run {
            if (!isDisposed) dispose()
        }

        findViewById<SuperTextView>(R.id.textLetter).visibility = View.VISIBLE
        findViewById<SuperTextView>(R.id.textLetter).text = filterLetterList[position]
        val indexOf = otherFilterLetterList.indexOf(filterLetterList[position])
        // Count the rows of all groups before the selected letter's group
        var destPosition = 0
        // indexOf is 0 for the first group or -1 for an unknown letter, and both leave
        // destPosition at 0. For example, with A holding 3 cities and B holding 2, both expanded,
        // tapping B gives 3+1 = 4, so the scroll goes to position 5.
        if (indexOf > 0) {
            for (i in 0 until indexOf) {
                destPosition += if (dataBeanList[i].isExpanded) dataBeanList[i].sdata.size + 1
                else 1
            }
        }
        LogUtils.d("destPosition", destPosition)
        // +1 skips the header view
        linearLayoutManager.scrollToPositionWithOffset(destPosition + 1, 0)
        // After 500 ms the overlay is hidden on the main thread, unless the next tap has disposed
        // this timer.
        disposable = Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe {
                findViewById<SuperTextView>(R.id.textLetter).visibility = View.GONE
            }
    }
}
