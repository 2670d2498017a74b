/*
 * Collects a factory or warehouse rental listing in a form, validates it and submits it to
 * PublishPresenterImp as a string map, either as a new listing or as an edit of an existing one.
 * initView attaches the presenter and routes every clickable view to onClick, and initData stores
 * the token and, for a new listing, asks for the site of the current city. Most picker taps call a
 * presenter method, and the answer comes back through a PublishView callback further down that
 * fills siteId, cityId, areaId or priceUnit. Images upload one at a time, each callback starting
 * the next, and the returned URLs become Imgfile and Imglist. Edit mode loads the listing detail
 * into the form, hides the description and image sections, and submits without image or content
 * keys.
 */
package com.elvetra.cfw.home_page.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusEditText
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.BottomMenu
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.PublishPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.PublishView
import com.elvetra.cfw.bean.AllSitesBean
import com.elvetra.cfw.bean.CityIdBean
import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.KindBean
import com.elvetra.cfw.bean.PublishBean
import com.elvetra.cfw.bean.SiteBean
import com.elvetra.cfw.bean.WorkshopWarehouseDetailBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.home_page.adapter.BuildTypeDialog
import com.elvetra.cfw.home_page.adapter.IndustryDataDialog
import com.elvetra.cfw.home_page.utils.FullyGridLayoutManager
import com.elvetra.cfw.home_page.utils.GridImageAdapter
import com.elvetra.cfw.utils.GlideUtils
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.PictureSelectorUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import kotlinx.android.synthetic.main.activity_publish.*
import org.angmarch.views.NiceSpinner

/**
 * Implements PublishView, so presenter results arrive in the override callbacks below rather than
 * as return values of the presenter calls made in onClick.
 */
class PublishActivity : CommonBaseActivity(), View.OnClickListener, PublishView {

    companion object {

        /**
         * Intent extra keys. EDIT_PUBLISH and INFOID are the "isMotify" and "motifyInfoId" extras
         * that initView reads for edit mode.
         */
        private const val EDIT_PUBLISH = "isMotify"
        private const val INFOID = "motifyInfoId"
        /**
         * initData reads this extra with a default of true, so an intent without it shows the
         * factory title "厂房出租".
         */
        private const val IS_WORKSHOP_OR_WAREHOUSE = "IS_WORKSHOP_OR_WAREHOUSE"

        /**
         * @param context
         * @param isEditPublishInfo 是否为编辑发布信息
         * @param isWorkshopOrWareHouse true 为厂房出租， false 为仓库出租
         */
        fun startPublishActivity(
            context: Context,
            isEditPublishInfo: Boolean,
            isWorkshopOrWareHouse: Boolean
        ) {
            // This overload puts no motifyInfoId extra, so initView reads the info id as 0.
            val intent = Intent(context, PublishActivity::class.java)
            intent.putExtra(EDIT_PUBLISH, isEditPublishInfo)
            intent.putExtra(IS_WORKSHOP_OR_WAREHOUSE, isWorkshopOrWareHouse)

            // The context parameter only builds the Intent here; ActivityUtils.startActivity
            // receives the Intent alone.
            ActivityUtils.startActivity(intent)
        }

        /**
         * @param context
         * @param isEditPublishInfo 是否为编辑发布信息
         * @param isWorkshopOrWareHouse true 为厂房出租， false 为仓库出租
         */
        fun startPublishActivity(
            context: Context,
            isEditPublishInfo: Boolean,
            isWorkshopOrWareHouse: Boolean,
            infoid: Int
        ) {
            // This overload adds the info id that getMotifyDetail loads and that the edit submit
            // sends as Infoid.
            val intent = Intent(context, PublishActivity::class.java)
            intent.putExtra(EDIT_PUBLISH, isEditPublishInfo)
            intent.putExtra(IS_WORKSHOP_OR_WAREHOUSE, isWorkshopOrWareHouse)
            intent.putExtra(INFOID, infoid)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * The dialog and the three views below are lateinit. initView inflates and finds them before
     * initDetailAddressDialog, and getDistrictAndCountyDataSuccess needs all of them set.
     */
    private lateinit var detailAddressAlertDialog: AlertDialog
    private lateinit var detailAddressAlertDialogView: View
    private lateinit var districtAndCountySpinner: NiceSpinner
    private lateinit var editDetailAddress: RadiusEditText

    private var contentDesc = ""
    private var htmlTemplate = ""
    private var industryId = "-1"
    private var industryName = ""
    /**
     * Set from the codeid of the chosen area classification in areaClassificationDataGetSuccess.
     */
    private var acrId = "-1"
    /**
     * Stays "-1" until the district dialog or the edit detail sets it. Sent as Areaid.
     */
    private var areaId = "-1"
    /**
     * Stays -1 until siteInfoGetSuccess, a site choice or the edit detail sets it.
     * getDistrictAndCountyData uses it to list the districts.
     */
    private var cityId = -1
    /**
     * Stays -1 until a site is resolved or chosen. Sent as siteid and used for every price-unit
     * request.
     */
    private var siteId = -1
    private lateinit var publishPresenterImp: PublishPresenterImp
    /**
     * Both coordinates stay empty strings until a point returns from BaiDuMapActivity, so a
     * listing without a location sends empty Maplat and maplng.
     */
    private var longitude = ""
    private var latitude = ""
    /**
     * Holds the last value from getPriceUnitSuccess and is sent as Punit. It stays empty if no
     * price unit ever arrived.
     */
    private var priceUnit = ""
    private var districtAndCountyList = arrayListOf<String>()
    /**
     * Uploaded image URLs in upload order, index-aligned with uploadImagesList. The first becomes
     * Imgfile and the rest become Imglist on submit.
     */
    private val workshopDetailImageList = arrayListOf<String>()
    /**
     * Asks for as many images as remain of nine. For example, with 3 uploaded the picker allows 6.
     */
    private val onAddPicClickListener = GridImageAdapter.onAddPicClickListener {
        PictureSelectorUtils.openAlbumAndCamera(this, 9 - workshopDetailImageList.size)
    }
    lateinit var mAdapter: GridImageAdapter
    private var maxSelectedNumber = 1
    /**
     * The LocalMedia for each successful upload, at the same index as its URL. removePic removes
     * one index from both lists so they stay aligned.
     */
    private var uploadImagesList: ArrayList<LocalMedia> = arrayListOf()
    /**
     * Reused across submit taps. Each submit overwrites its keys, while Token is written once in
     * initData.
     */
    private val publishParamMap = HashMap<String, String>()
    private var infoId = 0
    /**
     * Both dialogs are created anew on every successful code-table load, with no item
     * pre-selected.
     */
    private lateinit var buildTypeDialog: BuildTypeDialog
    private lateinit var industryDataDialog: IndustryDataDialog
    /**
     * Comma-terminated lists written by setSelectedIndustries or the edit detail, e.g. "A,B,". The
     * submit drops the last character.
     */
    private var industryStr = ""
    private var industryIdStr = ""
    /**
     * Written by setSelectedBuildTypes. The submit builds its Typeid and Typename strings from
     * buildingTypeIds and buildingTypeNames into local variables of the same names.
     */
    private var buildTypeStr = ""
    private var buildTypeIdStr = ""
    /**
     * Ids and names are filled in parallel, either from the edit detail's comma lists or from
     * setSelectedBuildTypes. The same index must refer to the same building type in both.
     */
    private var buildingTypeIds = arrayListOf<String>()
    private var buildingTypeNames = arrayListOf<String>()


    /**
     * Chooses between the edit and new-listing paths in initView, initData, the submit branch and
     * leaseSaleInformationPublishSuccess.
     */
    private var isMotify = false
    private var motifyInfoId = 0

    /**
     * The presenter must be created and attached first, because getMotifyDetail, called at the end
     * of this method, uses it in its success callback.
     */
    override fun initView(savedInstanceState: Bundle?) {
        publishPresenterImp = PublishPresenterImp()
        publishPresenterImp.attachView(this)
        isMotify = intent.getBooleanExtra("isMotify", false)
        motifyInfoId = intent.getIntExtra("motifyInfoId", 0)
        // Inflated once. The detail-address dialog built from it reuses the same spinner and text
        // field every time it is shown.
        detailAddressAlertDialogView =
            View.inflate(this, R.layout.layout_detail_address_alert_dialog, null)
        districtAndCountySpinner =
            detailAddressAlertDialogView.findViewById(R.id.districtAndCountySpinner)
        editDetailAddress = detailAddressAlertDialogView.findViewById(R.id.editDetailAddress)
        // Every view listed goes to onClick, which tells them apart by id.
        setViewsOnClickListener(
            this,
            imageClearImageItem1,
            imageClearImageItem2,
            imageClearImageItem3,
            imageClearImageItem4,
            imageClearImageItem5,
            imageClearImageItem6,
            imageClearImageItem7,
            imageClearImageItem8,
            imageClearImageItem9,
            imagePublishBack,
            imageChoosePhotoLogo,
            textChoosePhotoLabel,
            textChoosePhotoTip,
            relativeWhetherSublease,
            relativeAloneCourtyard,
            relativeHaveElevator,
            imageUploadImageItem1,
            imageUploadImageItem2,
            imageUploadImageItem3,
            imageUploadImageItem4,
            relativeAddressLocation,
            relativeAddressLocation,
            relativeAreaClassificationContainer,
            relativeIndustryContainer,
            imageUploadImageItem5,
            imageUploadImageItem6,
            imageUploadImageItem7,
            imageUploadImageItem8,
            imageUploadImageItem9,
            relativePublishSite,
            relativeAddressDetail,
            relativeBuildType,
            textMakeSurePublish,
            rlBuildingType
        )
        // Must come after the dialog view and its children are found, since the builder takes that
        // view.
        initDetailAddressDialog()

        // The edit submit sends neither content nor images, so their inputs are hidden and only
        // the existing detail is loaded.
        if (isMotify) {
            tvDesc.visibility = View.GONE
            editPublishInfoDesc.visibility = View.GONE
            relativePublishAddImageContainer.visibility = View.GONE
            getMotifyDetail()
        }

    }

    /**
     * Loads the listing with motifyInfoId and fills the form from it. The two error overrides only
     * call super, so the form stays at its defaults on failure.
     */
    private fun getMotifyDetail() {
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().workshopWarehouseDetailData(motifyInfoId), this, object : RxJavaCallBack<WorkshopWarehouseDetailBean>() {
            override fun onRequestError(t: WorkshopWarehouseDetailBean?) {
                super.onRequestError(t)
            }

            override fun onErrorResponse(throwable: Throwable?) {
                super.onErrorResponse(throwable)

            }

            // Copies server fields into both the views and the state fields, so a submit without
            // changes sends back the loaded values.
            override fun onSuccess(t: WorkshopWarehouseDetailBean?) {
                if (t != null) {

                    textPublishSite.text = t.sitename
                    // An empty siteid leaves siteId at -1, and -1 is still passed to the
                    // price-unit request below.
                    if (t.siteid != ""){
                        siteId = t.siteid.toInt()
                    }
                    // The listing keeps its own site, so its price unit is fetched for it.
                    publishPresenterImp.getPriceUnitBySiteId(this@PublishActivity, siteId)

                    areaId = t.areaid
                    cityId = t.cityid.toInt()
                    // This field is what is later sent as "Address"; the district comes from areaId.
                    editDetailAddress.setText(t.address)
                    textAddressDetail.text = t.address
                    editPublishInfoTitle.setText(t.title)
                    // with the trailing comma that the industry dialog leaves and the submit drops
                    industryIdStr = t.vocid.toString() + ","
                    industryStr = t.vocname + ","
                    textIndustry.text = t.vocname
                    editAreaCovered.setText(t.coverarea)
                    editRentOutTotalArea.setText(t.totalarea)
                    editRentalArea.setText(t.minarea)
                    textBuildingType.text = t.typename
                    // Splits the comma list into the parallel id list, e.g. typeid "3,7" gives
                    // ["3","7"], paired by index with the names split on the next line.
                    buildingTypeIds = arrayListOf(*t.typeid.split(",").toTypedArray())
                    buildingTypeNames = arrayListOf(*t.typename.split(",").toTypedArray())

                    // The server words are shown as 是 or 否, and the submit maps 是 back to "1". The
                    // two checks below work the same way.
                    if (t.sublet == "可以"){
                        textWhetherSublease.text = "是"
                    }else{
                        textWhetherSublease.text = "否"
                    }
                    editPrice.setText(t.price)
                    editBuildStruct.setText(t.struct)
                    editFloor.setText(t.floor)
                    editFloorHeight.setText(t.fheight)
                    if (t.alone == "独院"){
                        textAloneCourtyard.text = "是"
                    }else{
                        textAloneCourtyard.text = "否"
                    }
                    if (t.lift == "电梯"){
                        textHaveElevator.text = "是"
                    }else{
                        textHaveElevator.text = "否"
                    }
                    editContacts.setText(t.linkman)
                    editPhoneNumber.setText(t.mobile)
                    // Only a non-null phone is set, so a missing one leaves the fixed-telephone
                    // field empty.
                    if (t.phone != null){
                        editFixedTelephone.setText(t.phone)
                    }
                }
            }

        })
    }

    /**
     * Runs after initView, since it relies on the presenter and on isMotify being set there.
     */
    override fun initData(savedInstanceState: Bundle?) {
        publishParamMap["Token"] = MMKVUtils.getToken()
        if (!intent.getBooleanExtra(EDIT_PUBLISH, false)) {
            // The submit writes Infoid again for both paths, so this value only matters until
            // then.
            infoId = 0
            publishParamMap["Infoid"] = infoId.toString()
        }
        if (intent.getBooleanExtra(IS_WORKSHOP_OR_WAREHOUSE, true)) {
            textRentOutPublishTitle.text = "厂房出租"
        } else {
            textRentOutPublishTitle.text = "仓库出租"
        }
        // A new listing resolves the site and city for Constants.cityName. The answer arrives in
        // siteInfoGetSuccess, which then requests the price unit. An edit keeps the listing's own.
        if (!isMotify) publishPresenterImp.getSiteInfoByCity(this, Constants.cityName)
        // A 4-column grid. setSelectMax(9) matches the nine-image limit used by the pickers.
        val manager = FullyGridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
        rcyshow.layoutManager = manager
        mAdapter = GridImageAdapter(this, onAddPicClickListener)
        mAdapter.setSelectMax(9)
        rcyshow.adapter = mAdapter
    }


    /**
     * Removes the same index from both image lists, resets the tapped slot to the placeholder and
     * re-enables it, so tapping it again opens the picker for one image. The count text follows
     * the list, e.g. 3 images become "2/9张".
     */
    private fun removePic(position:Int,clearImage:ImageView,imageUploadImageItem:ImageView){
        uploadImagesList.removeAt(position)
        workshopDetailImageList.removeAt(position)
        clearImage.visibility = View.INVISIBLE
        GlideUtils.loadImage(imageUploadImageItem, R.mipmap.upload_img_place_holder, imageUploadImageItem)
        imageUploadImageItem.isEnabled = true
        textUploadImagesNumber.text = "${uploadImagesList.size}/9张"
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            // Disabled to block repeat taps while the code table loads. chooseBuildingType
            // re-enables it in onSuccess, onRequestError and onErrorResponse.
            R.id.rlBuildingType -> {

                chooseBuildingType()
                rlBuildingType.isEnabled = false
            }
            // Clear button N removes index N-1 when at least N images exist, otherwise the last
            // image. For example, with 2 images clear button 5 removes index 1.
            R.id.imageClearImageItem1 -> {
                if (uploadImagesList.size >= 1) {
                    removePic(0,imageClearImageItem1,imageUploadImageItem1)
                }
            }

            R.id.imageClearImageItem2 -> {
                removePic(if (uploadImagesList.size >= 2)  1 else  uploadImagesList.size - 1,imageClearImageItem2,imageUploadImageItem2)
            }
            R.id.imageClearImageItem3 -> {
                removePic( if (uploadImagesList.size >= 3)  2 else  uploadImagesList.size - 1,imageClearImageItem3,imageUploadImageItem3)
            }
            R.id.imageClearImageItem4 -> {
                removePic( if (uploadImagesList.size >= 4) 3 else uploadImagesList.size - 1,imageClearImageItem4,imageUploadImageItem4)
            }
            R.id.imageClearImageItem5 -> {
                removePic( if (uploadImagesList.size >= 5)  4 else uploadImagesList.size - 1,imageClearImageItem5,imageUploadImageItem5)
            }
            R.id.imageClearImageItem6 -> {
                removePic( if (uploadImagesList.size >= 6)  5 else uploadImagesList.size - 1,imageClearImageItem6,imageUploadImageItem6)
            }
            R.id.imageClearImageItem7 -> {
                removePic( if (uploadImagesList.size >= 7)  6 else uploadImagesList.size - 1,imageClearImageItem7,imageUploadImageItem7)
            }
            R.id.imageClearImageItem8 -> {
                removePic( if (uploadImagesList.size >= 8) 7 else uploadImagesList.size - 1,imageClearImageItem8,imageUploadImageItem8)
            }
            R.id.imageClearImageItem9 -> {
                removePic( if (uploadImagesList.size >= 9)  8 else uploadImagesList.size - 1,imageClearImageItem9,imageUploadImageItem9)
            }
            R.id.imagePublishBack -> ActivityUtils.finishActivity(this)
            // The cover logo, label and tip all open the picker for the images remaining of nine.
            R.id.imageChoosePhotoLogo, R.id.textChoosePhotoLabel, R.id.textChoosePhotoTip -> PictureSelectorUtils.openAlbumAndCamera(
                this,
                9 - workshopDetailImageList.size
            )
            R.id.relativeWhetherSublease -> showWhetherSubleaseBottomMenu()
            R.id.relativeAloneCourtyard -> showAloneCourtyardBottomMenu()
            R.id.relativeHaveElevator -> showHaveElevatorBottomMenu()
            // A single upload slot opens the picker for one image only.
            R.id.imageUploadImageItem1, R.id.imageUploadImageItem2, R.id.imageUploadImageItem3, R.id.imageUploadImageItem4, R.id.imageUploadImageItem5, R.id.imageUploadImageItem6, R.id.imageUploadImageItem7, R.id.imageUploadImageItem8, R.id.imageUploadImageItem9 -> PictureSelectorUtils.openAlbumAndCamera(
                this,
                1
            )
            R.id.relativeAreaClassificationContainer -> {
                // The result comes back in areaClassificationDataGetSuccess.
                publishPresenterImp.areaClassificationList(this)
            }
            R.id.relativeIndustryContainer -> {
                // Kept disabled until industryDataGetSuccess re-enables it, so repeat taps do not
                // stack requests.
                publishPresenterImp.getIndustryList(this)
                relativeIndustryContainer.isEnabled = false
            }
            R.id.relativePublishSite -> {
                // The sites arrive in getAllSitesDataSuccess, which shows them as a bottom menu.
                publishPresenterImp.getAllSitesData(this)
            }
            R.id.relativeAddressDetail -> {
                // With cityId still -1, the request goes out with -1. The district list arrives in
                // getDistrictAndCountyDataSuccess.
                publishPresenterImp.getDistrictAndCountyData(this, cityId)
            }
            R.id.relativeAddressLocation -> {
                val intent = Intent(this, BaiDuMapActivity::class.java)
                // Request code 0 is matched in onActivityResult to read the chosen point.
                startActivityForResult(intent, 0)
            }
            R.id.relativeBuildType -> {
                // Answered through getBuildKindDataSuccess.
                publishPresenterImp.getBuildType(this)
            }

            R.id.textMakeSurePublish -> {
                // Checks run in this order, and the first failure shows a toast and returns
                // without sending. "请选择" is the placeholder text of a choice that has not been
                // made.
                if (textPublishSite.text.toString() == "请选择"){
                    showNativeShortToast("请选择发布站点")
                    return
                }
                if (textAddressDetail.text.toString() == "请选择"){
                    showNativeShortToast("请选择详细地址")
                    return
                }
                if (editPublishInfoTitle.text.toString().trim() == ""){
                    showNativeShortToast("请填写信息标题")
                    return
                }

                if (editRentOutTotalArea.text.toString().trim() == ""){
                    showNativeShortToast("请填写出租总面积")
                    return
                }

                if (editContacts.text.toString().trim() == ""){
                    showNativeShortToast("请填写联系人姓名")
                    return
                }

                if (textWhetherSublease.text.toString().trim() == "请选择"){
                    showNativeShortToast("请填写是否分租")
                    return
                }

                if (editPrice.text.toString().trim() == ""){
                    showNativeShortToast("请填写价格")
                    return
                }

                if (textAloneCourtyard.text.toString().trim() == "请选择"){
                    showNativeShortToast("请填写是否独院")
                    return
                }

                if (textHaveElevator.text.toString().trim() == "请选择"){
                    showNativeShortToast("请填写是否有无电梯")
                    return
                }

                // Uses RegexUtils.isMobileSimple on the trimmed mobile number. The fixed telephone
                // is not checked.
                if (!RegexUtils.isMobileSimple(editPhoneNumber.text.toString().trim())) {
                    showNativeShortToast("请填写正确手机号码")
                    return
                }

                // This check ensures the id string built below is non-empty, so removing its last
                // character cannot go below length 0. For example, ["3","7"] becomes "3,7," and
                // then "3,7".
                if (buildingTypeIds.size == 0){
                    showNativeShortToast("请选择建筑类型")
                    return
                }
                // setSelectedIndustries leaves a trailing comma, which dropLast removes, e.g.
                // "12,15," becomes "12,15". An empty string stays empty.
                publishParamMap["Vocid"] = industryIdStr.dropLast(1)
                publishParamMap["vocname"] = industryStr.dropLast(1)
                // Passing the address check means textAddressDetail was filled by the district
                // dialog or the edit detail, and both set areaId.
                publishParamMap["Areaid"] = areaId
                publishParamMap["siteid"] = siteId.toString()
                publishParamMap["title"] = editPublishInfoTitle.text.toString().trim()
                publishParamMap["Intid"] = "1"
                var buildTypeIdStr = ""
                for (id in buildingTypeIds){
                    buildTypeIdStr += "$id,"
                }
                var buildTypeStr = ""
                for (str in buildingTypeNames){
                    buildTypeStr += "$str,"
                }

                // Drops the trailing comma that the loops above add after every element.
                publishParamMap["Typeid"] = buildTypeIdStr.substring(0, buildTypeIdStr.length - 1)
                publishParamMap["Typename"] = buildTypeStr.substring(0, buildTypeStr.length - 1)
                publishParamMap["Address"] = editDetailAddress.text.toString().trim()
                publishParamMap["Totalarea"] = editRentOutTotalArea.text.toString().trim()
                publishParamMap["Coverarea"] = editAreaCovered.text.toString().trim()
                publishParamMap["Minarea"] = editRentalArea.text.toString().trim()
                if (textAloneCourtyard.text.toString() == "请选择"){
                    publishParamMap["Isalone"] = ""
                }else{
                    // Maps 是 to "1" and any other choice to "0".
                    publishParamMap["Isalone"] = if (textAloneCourtyard.text.toString() == "是") "1" else "0"
                }
                if (textWhetherSublease.text.toString() == "请选择"){
                    publishParamMap["issublet"] = ""
                }else{
                    // 菜单选项为“可分租”，编辑回显为“是”
                    val sublease = textWhetherSublease.text.toString()
                    publishParamMap["issublet"] = if (sublease == "是" || sublease == "可分租") "1" else "0"
                }

                publishParamMap["Useyearmin"] = ""
                publishParamMap["Useyearmax"] = ""
                publishParamMap["Price"] = editPrice.text.toString().trim()
                // Whatever getPriceUnitSuccess stored last, which is the unit of the site resolved
                // or chosen most recently.
                publishParamMap["Punit"] = priceUnit
                // Empty strings unless a location was picked on the map.
                publishParamMap["Maplat"] = latitude
                publishParamMap["maplng"] = longitude
                publishParamMap["Sstruct"] = editBuildStruct.text.toString().trim()
                publishParamMap["Floor"] = editFloor.text.toString().trim()
                publishParamMap["Fheight"] = editFloorHeight.text.toString().trim()
                publishParamMap["Housecer"] = ""
                publishParamMap["landcer"] = ""
                if (textHaveElevator.text.toString() == "请选择"){
                    publishParamMap["Haslift"] = ""
                }else{
                    // 菜单选项为“有”，编辑回显为“是”
                    val elevator = textHaveElevator.text.toString()
                    publishParamMap["Haslift"] = if (elevator == "有" || elevator == "是") "1" else "0"
                }
                publishParamMap["Linkman"] = editContacts.text.toString().trim()
                publishParamMap["Phone"] = editFixedTelephone.text.toString().trim()
                publishParamMap["Mobile"] = editPhoneNumber.text.toString().trim()

                // An edit sends the loaded listing's id and no Imgfile, Imglist or Content keys,
                // since those are only written in the new-listing branch.
                if (isMotify) {
                    publishParamMap["Infoid"] = motifyInfoId.toString()
                    publishPresenterImp.publishLeaseSaleInformation(this, publishParamMap)
                } else {
                    publishParamMap["Infoid"] = "0"
                    // The first URL becomes Imgfile and the rest are joined for Imglist. For
                    // example, [a,b,c] gives Imgfile a and Imglist "b,c", and a single image gives
                    // an empty Imglist.
                    if (workshopDetailImageList.size >= 1){
                        publishParamMap["Imgfile"] = workshopDetailImageList[0]
                    }else{
                        publishParamMap["Imgfile"] =  ""
                    }
                    var imgList = ""
                    for (i in 1 until workshopDetailImageList.size){
                        imgList+= "${workshopDetailImageList[i]},"
                    }
                    if (imgList.length > 1){
                        publishParamMap["Imglist"] = imgList.substring(0, imgList.length - 1)
                    }else{
                        publishParamMap["Imglist"] =  ""
                    }
                    publishParamMap["Content"] = editPublishInfoDesc.text.toString().trim()
                    publishPresenterImp.publishLeaseSaleInformation(this, publishParamMap)
                }

            }
        }
    }

    /**
     * Loads code table 1200 and opens BuildTypeDialog with its entries. Names and flags follow the
     * order of t.data, and every flag starts false, so earlier choices are not pre-checked.
     */
    private fun chooseBuildingType() {
        RxJavaUtils.useInAppCompatActivityOnDestory(RetrofitUtils.getApi().generalCodeTable(1200), this, object : RxJavaCallBack<GeneralCodeTableBean>() {
            override fun onRequestError(t: GeneralCodeTableBean?) {
                super.onRequestError(t)
                rlBuildingType.isEnabled = true
            }

            override fun onErrorResponse(throwable: Throwable?) {
                super.onErrorResponse(throwable)
                rlBuildingType.isEnabled = true
            }

            override fun onSuccess(t: GeneralCodeTableBean?) {
                if (t != null) {
                    val data = t.data
                    val names = arrayListOf<String>()
                    val selectedFlags = arrayListOf<Boolean>()
                    for (info in data) {
                        names.add(info.codename)
                        selectedFlags.add(false)
                    }
                    // Re-enabled before the dialog opens, matching the disable done in onClick.
                    rlBuildingType.isEnabled = true
                    buildTypeDialog = BuildTypeDialog(this@PublishActivity, t.data, names, selectedFlags, "选择建筑类型")
                    buildTypeDialog.show()

                }
            }

        })
    }

    /**
     * Returns an empty string when fewer than two images exist. Otherwise it wraps contentDesc and
     * every image except the first in two centred paragraphs.
     */
    private fun generateHtmlTemplate(contentDesc: String): String {
        var htmlTemplate = ""

        if (workshopDetailImageList.size >= 2) {
            var str = ""
            for (path in workshopDetailImageList) {
                // indexOf finds the first occurrence, so any copy of the first URL is skipped as
                // well.
                if (workshopDetailImageList.indexOf(path) != 0) {
                    str += "<img src=\"${path}\" style=\"vertical-align: middle; max-width: 100%;\">"
                }
            }
            htmlTemplate =
                "<p style=\"margin-top: 0px; margin-bottom: 0px; padding: 0px 0px 24px; text-align: center; color: rgb(27, 27, 27); font-family: &quot;Microsoft YaHei&quot;, &quot;Hiragino Sans GB&quot;, &quot;WenQuanYi Micro Hei&quot;, 微软雅黑, 宋体, sans-serif; font-size: 18px; white-space: normal; background-color: rgb(255, 255, 255);\"><span style=\"color: rgb(27, 27, 27); font-family: &quot;Microsoft YaHei&quot;, &quot;Hiragino Sans GB&quot;, &quot;WenQuanYi Micro Hei&quot;, 微软雅黑, 宋体, sans-serif; font-size: 18px; text-indent: 36px; white-space: normal; background-color: rgb(255, 255, 255);\">$contentDesc</span></p><p style=\"margin-top: 0px; margin-bottom: 0px; padding: 0px 0px 24px; text-align: center; color: rgb(27, 27, 27); font-family: &quot;Microsoft YaHei&quot;, &quot;Hiragino Sans GB&quot;, &quot;WenQuanYi Micro Hei&quot;, 微软雅黑, 宋体, sans-serif; font-size: 18px; white-space: normal; background-color: rgb(255, 255, 255);\">$str</p>"
            LogUtils.dTag("generateHtmlTemplate", htmlTemplate)
        }
        return htmlTemplate
    }

    // 九宫格图片列表
    private var currentList = arrayListOf<LocalMedia>()
    /**
     * Index in currentList of the image now uploading. The upload callbacks advance it and reset
     * it to 0 when the batch ends.
     */
    private var uploadPosition = 0

    /**
     * Only RESULT_OK is handled, so a cancelled picker or map leaves the state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // Starts a batch by replacing currentList and uploading item 0, using the
                    // compressed path when one exists. uploadImageSuccess and uploadImageError
                    // then go through the rest one by one.
                    val selectList = PictureSelector.obtainSelectorList(data)
                    uploadPosition = 0
                    currentList.clear()
                    currentList.addAll(selectList)
                    if (currentList[0].isCompressed)
                        publishPresenterImp.uploadWorkshopDetailImage(
                            this,
                            currentList[0].compressPath
                        )
                    else
                        publishPresenterImp.uploadWorkshopDetailImage(
                            this,
                            currentList[0].path
                        )

                }
                // The point tapped on BaiDuMapActivity, sent as Maplat/maplng.
                0 -> {
                    // Both !! throw a NullPointerException if the map returns RESULT_OK without
                    // the LOCATION_INFO extra.
                    val latLng = data!!.getParcelableExtra<LatLng>(BaiDuMapActivity.LOCATION_INFO)!!
                    latitude = latLng.latitude.toString()
                    longitude = latLng.longitude.toString()
                    getDetailAddressByLatLng(latLng)
                }
            }
        }
    }

    /**
     * Reverse-geocodes the point asynchronously with Baidu's GeoCoder. On NO_ERROR it shows
     * province through street number joined without separators, and on any other result the
     * location text stays unchanged. The forward-geocode callback is empty because only
     * reverseGeoCode is requested.
     */
    private fun getDetailAddressByLatLng(latLng: LatLng) {
        val geoCoder = GeoCoder.newInstance()
        geoCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {

            }

            override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult) {
                if (reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    val detailAddress: ReverseGeoCodeResult.AddressComponent = reverseGeoCodeResult.addressDetail
                    textAddressLocation.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                    textAddressLocation.text =
                        "${detailAddress.province}${detailAddress.city}${detailAddress.district}${detailAddress.town}${detailAddress.street}${detailAddress.streetNumber}"
                    return
                }
            }
        })
        val option = ReverseGeoCodeOption().location(latLng)
        geoCoder.reverseGeoCode(option)
    }

    /**
     * Lists code-table names and colours an entry red when textBuildingType contains its codename,
     * blue otherwise. contains is a substring match, so a name found inside another selected name
     * also shows red.
     */
    private inner class ChooseAdapter(
        private var infos: ArrayList<GeneralCodeTableBean.DataBean>
    ) : BaseAdapter() {
        override fun getCount() = infos.size

        override fun getItem(position: Int) = infos[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Inflates a new row on every call and ignores convertView.
            val itemView = View.inflate(this@PublishActivity, R.layout.item_bottom_menu_ios, null)
            val text = itemView.findViewById<TextView>(R.id.text)
            text.text = infos[position].codename

            if (this@PublishActivity.findViewById<TextView>(R.id.textBuildingType).text.contains("${infos[position].codename}")) {
                text.setTextColor(Color.parseColor("#ff0000"))
            } else {
                text.setTextColor(Color.parseColor("#0000ff"))
            }

            return itemView
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call in initView.
        publishPresenterImp.detachView()
    }

    override fun getLayoutId() = R.layout.activity_publish

    private fun showWhetherSubleaseBottomMenu() {
        // The chosen text is shown as is. The submit maps "可分租" to "1" and "不可分租" to "0".
        BottomMenu.show(this, arrayOf("可分租", "不可分租")) { text, index ->
            textWhetherSublease.setTextColor(ColorUtils.getColor(R.color.colorAccent))
            textWhetherSublease.text = Editable.Factory.getInstance().newEditable(text)
        }
    }

    private fun showAloneCourtyardBottomMenu() {
        // Shown as 是 or 否, which the submit maps to Isalone "1" or "0".
        BottomMenu.show(this, arrayOf("是", "否")) { text, index ->
            textAloneCourtyard.setTextColor(ColorUtils.getColor(R.color.colorAccent))
            textAloneCourtyard.text = Editable.Factory.getInstance().newEditable(text)
        }
    }

    private fun showHaveElevatorBottomMenu() {
        // Shown as 有 or 无, which the submit maps to Haslift "1" or "0".
        BottomMenu.show(this, arrayOf("有", "无")) { text, index ->
            textHaveElevator.setTextColor(ColorUtils.getColor(R.color.colorAccent))
            textHaveElevator.text = Editable.Factory.getInstance().newEditable(text)
        }
    }

    /**
     * Menu index equals the index in allSitesDataBean. A choice sets siteId and cityId and
     * refreshes the price unit, but leaves the areaId chosen earlier in place.
     */
    private fun showPublishSiteBottomMenu(allSitesDataBean: List<AllSitesBean.DataBean>) {
        LogUtils.d("allSitesDataBean", allSitesDataBean)
        val list = arrayListOf<String>()
        for (info in allSitesDataBean) {
            list.add(info.sitename)
        }
        BottomMenu.show(this, list) { text, index ->
            siteId = allSitesDataBean[index].siteid
            cityId = allSitesDataBean[index].cityid
            publishPresenterImp.getPriceUnitBySiteId(this, siteId)
            textPublishSite.setTextColor(ColorUtils.getColor(R.color.colorAccent))
            textPublishSite.text = Editable.Factory.getInstance().newEditable(text)
        }
    }

    private fun showBuildTypeBottomMenu(kindDataBeanList: List<KindBean.DataBean>) {
        val names = arrayListOf<String>()
        val selectedFlags = arrayListOf<Boolean>()
        for (info in kindDataBeanList) {
            names.add(info.codename)
            selectedFlags.add(false)
        }
    }

    /**
     * Called with parallel name and id lists; ids must be at least as long as names. Both
     * building-type lists are replaced, and the shown text keeps its trailing comma, e.g. "A,B,".
     */
    fun setSelectedBuildTypes(names: ArrayList<String>, ids: ArrayList<String>) {
        buildTypeStr = ""
        buildTypeIdStr = ""
        buildingTypeIds.clear()
        buildingTypeNames.clear()
        for (i in names.indices) {
            buildingTypeIds.add(ids[i])
            buildingTypeNames.add(names[i])
            buildTypeStr += "${names[i]},"
            buildTypeIdStr += "${ids[i]},"

        }

        textBuildingType.setTextColor(ColorUtils.getColor(R.color.colorAccent))
        textBuildingType.text = buildTypeStr
    }

    override fun getAllSitesDataSuccess(allSitesBean: AllSitesBean?) {
        // A null response is ignored, so no menu appears.
        allSitesBean?.let {
            LogUtils.d("allSitesBean", allSitesBean)
            val allSitesDataBean = it.data
            showPublishSiteBottomMenu(allSitesDataBean)
        }
    }

    override fun getBuildKindDataSuccess(kindBean: KindBean?) {
        kindBean?.let {
            val kindDataBeanList = it.data
            showBuildTypeBottomMenu(kindDataBeanList)
        }
    }

    /**
     * A null response does nothing and the form stays open. An edit only toasts and closes, while
     * a new listing also opens AdPayToTopActivity with the returned infoid before closing.
     */
    override fun leaseSaleInformationPublishSuccess(publishBean: PublishBean?) {
        publishBean?.let {
            if (isMotify) {
                ToastUtils.showShort("修改成功")
                finish()
            } else {
                ToastUtils.showShort("发布成功")
                showNativeShortToast(it.message)
                val intent = Intent(this, AdPayToTopActivity::class.java)
                intent.putExtra("infoId", it.infoid)
                startActivity(intent)
                finish()
            }

        }
    }

    override fun industryDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        // Re-enabled before the null check, so even a null response unlocks the industry row.
        relativeIndustryContainer.isEnabled = true
        generalCodeTableBean?.let {
            val dataList = it.data
            val names = arrayListOf<String>()
            val selectedFlags = arrayListOf<Boolean>()
            for (info in dataList) {
                names.add(info.codename)
                selectedFlags.add(false)
            }
            industryDataDialog = IndustryDataDialog(this,it.data,  names, selectedFlags, "选择行业")
            industryDataDialog.show()

        }
    }

    /**
     * Replaces both industry strings, keeping a trailing comma, e.g. names [A,B] and ids [12,15]
     * give "A,B," and "12,15,". ids must be at least as long as names.
     */
    fun setSelectedIndustries(names: ArrayList<String>, ids: ArrayList<String>) {
        industryIdStr = ""
        industryStr = ""
        for (i in names.indices) {
            industryStr += "${names[i]},"
            industryIdStr += "${ids[i]},"

        }

        textIndustry.setTextColor(ColorUtils.getColor(R.color.colorAccent))
        textIndustry.text = industryStr
    }

    override fun areaClassificationDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        generalCodeTableBean?.let {
            val list = arrayListOf<String>()

            for (info in it.data) {
                list.add(info.codename)
            }
            LogUtils.eTag("areaClassification", list)


            // The menu index maps straight to it.data, since the list was built in that order.
            BottomMenu.show(this, list) { text, index ->
                acrId = it.data[index].codeid.toString()
                textAreaClassification.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                textAreaClassification.text = Editable.Factory.getInstance().newEditable(text)

            }
        }
    }

    override fun getDistrictAndCountyDataSuccess(siteBean: SiteBean?) {
        siteBean?.let {

            // Rebuilt on each response so the positive button of the detail dialog reads names
            // matching the spinner indices.
            districtAndCountyList = arrayListOf()
            for (info in it.data) {
                districtAndCountyList.add(info.areaname)

            }
            districtAndCountySpinner.attachDataSource(districtAndCountyList)
            // Defaults to the first district, so confirming without moving the spinner sends that
            // district's areaid.
            areaId = it.data[0].areaid.toString()
            // A new listener replaces the old one on each response and reads from this response's
            // data.
            districtAndCountySpinner.setOnSpinnerItemSelectedListener { parent, view, position, id ->
                areaId = it.data[position].areaid.toString()
            }
            detailAddressAlertDialog.show()
        }
    }

    /**
     * For a new listing, overwrites cityId and siteId with the site for the current city, then
     * fetches that site's price unit.
     */
    override fun siteInfoGetSuccess(cityIdBean: CityIdBean?) {
        // A null response leaves cityId, siteId and the site text unchanged.
        cityIdBean?.let {
            cityId = it.cityid
            siteId = it.siteid
            publishPresenterImp.getPriceUnitBySiteId(this, siteId)
            textPublishSite.setTextColor(ColorUtils.getColor(R.color.colorAccent))
            textPublishSite.text = it.sitename
        }
    }

    override fun getPriceUnitSuccess(priceUnit: String?) {
        // A null unit leaves both the shown and the stored unit as they were.
        priceUnit?.let {
            textPriceUnit.text = priceUnit
            this.priceUnit = priceUnit
        }
    }

    /**
     * Appends the URL and its LocalMedia at the same index, then swaps the cover for the grid once
     * any image exists. For example, with 3 picked, success on item 0 moves to 1 and uploads it,
     * and after item 2 the position becomes 3, 4 <= 3 fails, and it resets to 0.
     */
    override fun uploadImageSuccess(imageUrl: String) {

        LogUtils.eTag("uploadImageSuccess", imageUrl)
        workshopDetailImageList.add(imageUrl)
        uploadImagesList.add(currentList[uploadPosition])
        mAdapter.setList(uploadImagesList, workshopDetailImageList)
        if (uploadImagesList.size > 0) {
            rlCover.visibility = View.GONE
            rcyshow.visibility = View.VISIBLE
        } else {
            rlCover.visibility = View.VISIBLE
            rcyshow.visibility = View.GONE
        }

        mAdapter.notifyDataSetChanged()
        uploadPosition++
        if ((uploadPosition + 1) <= currentList.size) {
            if (currentList[uploadPosition].isCompressed)
                publishPresenterImp.uploadWorkshopDetailImage(
                    this,
                    currentList[uploadPosition].compressPath
                )
            else
                publishPresenterImp.uploadWorkshopDetailImage(
                    this,
                    currentList[uploadPosition].path
                )
        } else {
            uploadPosition = 0
        }

    }

    /**
     * Skips the failed image, adding nothing to either list, and goes on with the next one by the
     * same rule as uploadImageSuccess.
     */
    override fun uploadImageError() {
        uploadPosition++
        if ((uploadPosition + 1) <= currentList.size) {
            if (currentList[uploadPosition].isCompressed)
                publishPresenterImp.uploadWorkshopDetailImage(
                    this,
                    currentList[uploadPosition].compressPath
                )
            else
                publishPresenterImp.uploadWorkshopDetailImage(
                    this,
                    currentList[uploadPosition].path
                )
        } else {
            uploadPosition = 0
        }
    }

    /**
     * Built once and reused. The positive button shows "district detail", e.g. index 1 of [X,Y]
     * with "Road 5" gives "Y Road 5", while only the detail text is sent as Address.
     */
    private fun initDetailAddressDialog() {
        detailAddressAlertDialog = AlertDialog.Builder(this)
            .setCancelable(true)
            .setView(detailAddressAlertDialogView)
            .setPositiveButton("确定") { dialog, which ->
                textAddressDetail.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                textAddressDetail.text =
                    "${districtAndCountyList[districtAndCountySpinner.selectedIndex]} ${editDetailAddress.text.toString().trim()}"
            }
            .setNegativeButton("取消", null)
            .create()
    }
}
