/*
 * Drives a form for publishing or editing a factory or warehouse sale listing. Click handlers ask
 * PlantSalePublishPresenterImp or direct Retrofit calls for lookup data, and the view callbacks
 * open menus or dialogs that write the chosen values into shared fields such as siteId, cityId,
 * areaId, the industry strings and the building type lists. Picked images are uploaded one at a
 * time, and each success appends a URL that later becomes Imgfile or Imglist. The submit branch
 * validates the rows, copies views and fields into publishParamMap and hands the map to the
 * presenter. A site must be set before the district lookup, because that lookup uses cityId.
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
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
import com.kongzue.dialog.v3.BottomMenu
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.PlantSalePublishPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.PlantSalePublishView
import com.elvetra.cfw.bean.AllSitesBean
import com.elvetra.cfw.bean.CityIdBean
import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.KindBean
import com.elvetra.cfw.bean.PublishBean
import com.elvetra.cfw.bean.SiteBean
import com.elvetra.cfw.bean.WorkshopWarehouseDetailBean
import com.elvetra.cfw.callback.RxJavaCallBack
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.home_page.adapter.PlantSaleBuildTypeDialog
import com.elvetra.cfw.home_page.adapter.PlantSaleIndustryDataDialog
import com.elvetra.cfw.home_page.utils.FullyGridLayoutManager
import com.elvetra.cfw.home_page.utils.GridImageAdapter
import com.elvetra.cfw.utils.GlideUtils
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.PictureSelectorUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.elvetra.cfw.utils.RxJavaUtils
import org.angmarch.views.NiceSpinner

/**
 * 厂房出售发布信息页面
 */
class PlantSalePublishActivity : CommonBaseActivity(), View.OnClickListener, PlantSalePublishView {

    /**
     * Incremented by removePic each time an image is removed.
     */
    private var maxSelectedNumber = 1

    /**
     * Created and attached in initView and detached in onDestroy, so every click path and callback
     * below expects initView to have run first.
     */
    private lateinit var plantSalePublishPresenterImp: PlantSalePublishPresenterImp
    /**
     * Built once by initDetailAddressDialog around detailAddressAlertDialogView and shown only
     * from getDistrictAndCountyDataSuccess, after the spinner has data.
     */
    private lateinit var detailAddressAlertDialog: AlertDialog
    /**
     * Inflated in initView without a parent. The spinner and the detail-address EditText are
     * looked up inside this view rather than the activity layout.
     */
    private lateinit var detailAddressAlertDialogView: View
    private lateinit var districtAndCountySpinner: NiceSpinner
    /**
     * Assigned only in getDistrictAndCountyDataSuccess, just before the dialog is shown, so the
     * dialog's positive button can index into it by the spinner's selectedIndex.
     */
    private lateinit var districtAndCountyList: ArrayList<String>
    private lateinit var editDetailAddress: EditText

    /**
     * Set from the point returned by BaiDuMapActivity. They stay empty strings until a point is
     * chosen, and the submit then sends empty Maplat and maplng.
     */
    private var longitude = ""
    private var latitude = ""
    private var industryId = "-1"
    private var industryName = ""
    /**
     * Sent as Areaid. It stays "-1" until the district list loads (first entry by default) or the
     * edit detail fills it from the listing.
     */
    private var areaId = "-1"
    private var acrId = "-1"
    /**
     * Filled by the site menu, siteInfoGetSuccess or the edit detail. The district lookup sends
     * this value, so it is still -1 if no site has been chosen.
     */
    private var cityId = -1
    /**
     * Sent as siteid. It is set in the same places as cityId, and an empty siteid in the edit
     * detail keeps -1.
     */
    private var siteId = -1
    /**
     * Holds the LocalMedia of each successfully uploaded image, index-parallel with
     * workshopDetailImageList. removePic drops the same index from both lists.
     */
    private var uploadImagesList = arrayListOf<LocalMedia>()
    /**
     * Holds the server URLs of uploaded images in upload order. It also sizes the picker as 9
     * minus its size, so with 3 uploaded images the picker allows 6 more.
     */
    private val workshopDetailImageList = arrayListOf<String>()
    /**
     * True when started for editing. Edit mode hides the description and image rows, prefills the
     * form and strips Content and image keys before submitting.
     */
    private var isMotify = false
    /**
     * Read from the intent and sent as Infoid in edit mode. It is 0 when the starter didn't put
     * it.
     */
    private var motifyInfoId = 0
    /**
     * Comma-terminated joins of the selected industry names and ids, for example "X,Y," and
     * "3,7,". The submit drops the final comma.
     */
    private var industryStr = ""
    private var industryIdStr = ""
    /**
     * A new instance is built on each successful load, so each dialog starts with all items
     * unselected.
     */
    private lateinit var buildTypeDialog: PlantSaleBuildTypeDialog
    private lateinit var industryDataDialog: PlantSaleIndustryDataDialog
    /**
     * Keys are the server's parameter names. Token and Infoid are put in initData, and the other
     * keys are rewritten on every submit attempt.
     */
    private val publishParamMap = HashMap<String, String>()

    // 建筑类型参数
    private var buildingTypeIds = arrayListOf<String>()
    /**
     * Parallel to buildingTypeIds by index. Both are replaced together by setSelectedBuildTypes or
     * by the edit detail.
     */
    private var buildingTypeNames = arrayListOf<String>()

    /**
     * The image grid in rcyshow. It is refreshed with both image lists after each successful
     * upload.
     */
    lateinit var mAdapter: GridImageAdapter

    /**
     * Index in currentList of the image being uploaded. The upload callbacks advance it, and it is
     * reset to 0 when the selection is exhausted.
     */
    private var uploadPosition = 0

    /**
     * Used by the grid's add cell. It opens the picker for the remaining slots out of 9, which is
     * the same count as the cover area uses.
     */
    private val onAddPicClickListener: GridImageAdapter.onAddPicClickListener =
        GridImageAdapter.onAddPicClickListener {
            PictureSelectorUtils.openAlbumAndCamera(
                this@PlantSalePublishActivity,
                9 - workshopDetailImageList.size
            )
        }

    /**
     * Dispatches by view id. Lookup rows start presenter requests whose answers arrive in the
     * PlantSalePublishView callbacks further down.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Checks run in screen order, and the first failure shows a toast and returns, so
            // nothing is put in the map or sent.
            R.id.btnMakeSurePublish -> {
                //确认发布
                if (findViewById<TextView>(R.id.textPublishSite).text.toString() == "请选择") {
                    showNativeShortToast("请选择发布站点")
                    return
                }
                if (findViewById<TextView>(R.id.textAddressDetail).text.toString() == "请选择") {
                    showNativeShortToast("请选择详细地址")
                    return
                }
                val title = findViewById<EditText>(R.id.editPublishInfoTitle).text.toString()
                if (title.trim() == "") {
                    showNativeShortToast("请填写信息标题")
                    return
                }
                val houseLicense = findViewById<TextView>(R.id.textHaveHouseLicense).text.toString()
                if (houseLicense == "请选择") {
                    showNativeShortToast("请选择有无房产证")
                    return
                }
                val landLicense = findViewById<TextView>(R.id.textLandLicense).text.toString()
                if (landLicense == "请选择") {
                    showNativeShortToast("请选择有无土地证")
                    return
                }
                val aloneCourtyard = findViewById<TextView>(R.id.textAloneCourtyard).text.toString()
                if (aloneCourtyard == "请选择") {
                    showNativeShortToast("请选择是否独院")
                    return
                }
                val haveElevator = findViewById<TextView>(R.id.textHaveElevator).text.toString()
                if (haveElevator == "请选择") {
                    showNativeShortToast("请选择有无电梯")
                    return
                }
                val contacts = findViewById<EditText>(R.id.editContacts).text.toString()
                if (contacts.trim() == "") {
                    showNativeShortToast("请填写联系人姓名")
                    return
                }
                val phoneNumber = findViewById<EditText>(R.id.editPhoneNumber).text.toString()
                // Uses RegexUtils.isMobileSimple on the trimmed text, so an empty field fails here
                // as well.
                if (!RegexUtils.isMobileSimple(phoneNumber.trim())) {
                    showNativeShortToast("请填写正确手机号码")
                    return
                }
                // This guard also keeps the substring calls below from running on an empty join.
                if (buildingTypeIds.size == 0) {
                    showNativeShortToast("请选择建筑类型")
                    return
                }
                // industryIdStr and industryStr are built by setSelectedIndustries with a trailing
                // comma, and dropLast(1) removes it. Example: "3,7," becomes "3,7". The placeholder
                // "请选择" means no industry, which sends both fields empty.
                if (findViewById<TextView>(R.id.textIndustry).text.toString() == "请选择") {
                    publishParamMap["Vocid"] = ""
                    publishParamMap["vocname"] = ""
                } else {
                    publishParamMap["Vocid"] = industryIdStr.dropLast(1)
                    publishParamMap["vocname"] = industryStr.dropLast(1)
                }
                publishParamMap["Areaid"] = areaId
                publishParamMap["siteid"] = siteId.toString()
                // The title field is read a second time, and the trimmed value is what gets sent.
                val infoTitle = findViewById<EditText>(R.id.editPublishInfoTitle).text.toString()
                publishParamMap["title"] = infoTitle.trim()
                // Intid is set to "2" on every submit from this screen.
                publishParamMap["Intid"] = "2"
                // 遍历建筑类型ids
                var buildingTypeIdsStr: String = ""
                buildingTypeIds.forEach { item ->
                    buildingTypeIdsStr = "${buildingTypeIdsStr}${item},"
                }
                var buildingTypeNamesStr: String = ""
                buildingTypeNames.forEach { item ->
                    buildingTypeNamesStr = "${buildingTypeNamesStr}${item},"
                }
                publishParamMap["Typeid"] =
                    buildingTypeIdsStr.substring(0, buildingTypeIdsStr.length - 1)
                publishParamMap["Typename"] =
                    buildingTypeNamesStr.substring(0, buildingTypeNamesStr.length - 1)
                // Address comes from the dialog's EditText, not from textAddressDetail, so the
                // district name shown beside it is not included.
                val address = editDetailAddress.text.toString()
                publishParamMap["Address"] = address.trim()
                val rentOutTotalArea =
                    findViewById<EditText>(R.id.editRentOutTotalArea).text.toString()
                publishParamMap["Totalarea"] = rentOutTotalArea.trim()
                val coveredArea = findViewById<EditText>(R.id.editAreaCovered).text.toString()
                publishParamMap["Coverarea"] = coveredArea.trim()
                // Minarea is sent empty here, and issublet below is also sent empty.
                publishParamMap["Minarea"] = ""
                // The validation above already returned on the placeholder, so at this point "是"
                // gives "1" and "否" gives "0". Housecer, landcer and Haslift follow the same
                // mapping with "有".
                if (findViewById<TextView>(R.id.textAloneCourtyard).text.toString() == "请选择") {
                    publishParamMap["Isalone"] = ""
                } else {
                    publishParamMap["Isalone"] =
                        if (findViewById<TextView>(R.id.textAloneCourtyard).text.toString() == "是") "1" else "0"
                }
                publishParamMap["issublet"] = ""
                val beginParticularYear =
                    findViewById<RadiusEditText>(R.id.editBeginParticularYear).text.toString()
                publishParamMap["Useyearmin"] = beginParticularYear.trim()
                val endParticularYear =
                    findViewById<RadiusEditText>(R.id.editEndParticularYear).text.toString()
                publishParamMap["Useyearmax"] = endParticularYear.trim()
                val price = findViewById<EditText>(R.id.editPrice).text.toString()
                publishParamMap["Price"] = price.trim()
                // The unit is sent as the label text, whatever that label currently shows.
                publishParamMap["Punit"] =
                    findViewById<TextView>(R.id.textPlantSalePublishUnit).text.toString()
                // Both are empty strings when no map point was picked.
                publishParamMap["Maplat"] = latitude
                publishParamMap["maplng"] = longitude
                val buildStruct = findViewById<EditText>(R.id.editBuildStruct).text.toString()
                publishParamMap["Sstruct"] = buildStruct.trim()
                val floor = findViewById<EditText>(R.id.editFloor).text.toString()
                publishParamMap["Floor"] = floor.trim()
                val floorHeight = findViewById<EditText>(R.id.editFloorHeight).text.toString()
                publishParamMap["Fheight"] = floorHeight.trim()
                if (findViewById<TextView>(R.id.textHaveHouseLicense).text.toString() == "请选择") {
                    publishParamMap["Housecer"] = ""
                } else {
                    publishParamMap["Housecer"] =
                        if (findViewById<TextView>(R.id.textHaveHouseLicense).text.toString() == "有") "1" else "0"
                }
                if (findViewById<TextView>(R.id.textLandLicense).text.toString() == "请选择") {
                    publishParamMap["landcer"] = ""
                } else {
                    publishParamMap["landcer"] =
                        if (findViewById<TextView>(R.id.textLandLicense).text.toString() == "有") "1" else "0"
                }
                if (findViewById<TextView>(R.id.textHaveElevator).text.toString() == "请选择") {
                    publishParamMap["Haslift"] = ""
                } else {
                    publishParamMap["Haslift"] =
                        if (findViewById<TextView>(R.id.textHaveElevator).text.toString() == "有") "1" else "0"
                }
                val linkman = findViewById<EditText>(R.id.editContacts).text.toString()
                publishParamMap["Linkman"] = linkman.trim()
                val fixedTelephone =
                    findViewById<EditText>(R.id.editFixedTelephone).text.toString()
                // Phone is the optional fixed line and is sent trimmed even when empty. Mobile was
                // validated above.
                publishParamMap["Phone"] = fixedTelephone.trim()
                val mobile = findViewById<EditText>(R.id.editPhoneNumber).text.toString()
                publishParamMap["Mobile"] = mobile.trim()
                val desc = findViewById<EditText>(R.id.editPublishInfoDesc).text.toString()
                // Content is the description wrapped in HTML, whatever the number of images.
                publishParamMap["Content"] = generateHtmlTemplate(desc.trim())
                // The first uploaded URL is the cover image, and every later URL goes into
                // Imglist.
                if (workshopDetailImageList.size >= 1) {
                    publishParamMap["Imgfile"] = workshopDetailImageList[0]
                } else {
                    publishParamMap["Imgfile"] = ""
                }
                // Skips index 0 and joins the rest with trailing commas. For [u0,u1,u2] this gives
                // "u1,u2," and then "u1,u2". With one image the string stays empty and Imglist is
                // sent empty.
                var imageListStr = ""
                for (i in 0 until workshopDetailImageList.size) {
                    if (i != 0) {
                        imageListStr = "$imageListStr${workshopDetailImageList[i]},"
                    }
                }
                if (imageListStr.length > 1) {
                    publishParamMap["Imglist"] =
                        imageListStr.substring(0, imageListStr.length - 1)
                } else {
                    publishParamMap["Imglist"] = ""
                }
                // publishParamMap persists between taps, so every key is overwritten on each
                // attempt. Token and Infoid are put once in initData and reused.
                // An edit keeps the listing's content and images, which its form hides.
                if (isMotify) publishParamMap.keys.removeAll(listOf("Content", "Imgfile", "Imglist"))
                // On success the presenter calls leaseSaleInformationPublishSuccess, which opens
                // the next screen and finishes this one.
                plantSalePublishPresenterImp.publishLeaseSaleInformation(this, publishParamMap)

            }
            // The answer comes back in getAllSitesDataSuccess, which opens the site menu.
            R.id.relativePublishSite -> {
                plantSalePublishPresenterImp.getAllSitesData(this)
            }
            // Request code 0 is matched in onActivityResult, which reads the chosen LatLng.
            R.id.relativeAddressLocation -> {
                startActivityForResult(
                    Intent(this, BaiDuMapActivity::class.java),
                    0
                )
            }
            // Slot 1 removes only when at least one image exists. Slots 2 to 9 fall back to the
            // last index when fewer images exist than the slot number. For example, with 2 images,
            // clearing slot 5 removes index 1.
            R.id.imageClearImageItem1 -> {
                if (uploadImagesList.size >= 1) {
                    removePic(
                        0,
                        findViewById(R.id.imageClearImageItem1),
                        findViewById(R.id.imageUploadImageItem1)
                    )
                }
            }
            // Each fixed upload slot opens the picker for a single image.
            R.id.imageUploadImageItem1 -> {
                PictureSelectorUtils.openAlbumAndCamera(this, 1)
            }
            R.id.imageClearImageItem2 -> {
                if (uploadImagesList.size >= 2) {
                    removePic(
                        1,
                        findViewById(R.id.imageClearImageItem2),
                        findViewById(R.id.imageUploadImageItem2)
                    )
                } else {
                    removePic(
                        uploadImagesList.size - 1,
                        findViewById(R.id.imageClearImageItem2),
                        findViewById(R.id.imageUploadImageItem2)
                    )
                }
            }
            R.id.imageUploadImageItem2 -> {
                PictureSelectorUtils.openAlbumAndCamera(this, 1)
            }
            R.id.imageClearImageItem3 -> {
                if (uploadImagesList.size >= 3) {
                    removePic(
                        2,
                        findViewById(R.id.imageClearImageItem3),
                        findViewById(R.id.imageUploadImageItem3)
                    )
                } else {
                    removePic(
                        uploadImagesList.size - 1,
                        findViewById(R.id.imageClearImageItem3),
                        findViewById(R.id.imageUploadImageItem3)
                    )
                }
            }
            R.id.imageUploadImageItem3 -> {
                PictureSelectorUtils.openAlbumAndCamera(this, 1)
            }
            R.id.imageClearImageItem4 -> {
                if (uploadImagesList.size >= 4) {
                    removePic(
                        3,
                        findViewById(R.id.imageClearImageItem4),
                        findViewById(R.id.imageUploadImageItem4)
                    )
                } else {
                    removePic(
                        uploadImagesList.size - 1,
                        findViewById(R.id.imageClearImageItem4),
                        findViewById(R.id.imageUploadImageItem4)
                    )
                }
            }
            R.id.imageUploadImageItem4 -> {
                PictureSelectorUtils.openAlbumAndCamera(this, 1)
            }
            R.id.imageClearImageItem5 -> {
                if (uploadImagesList.size >= 5) {
                    removePic(
                        4,
                        findViewById(R.id.imageClearImageItem5),
                        findViewById(R.id.imageUploadImageItem5)
                    )
                } else {
                    removePic(
                        uploadImagesList.size - 1,
                        findViewById(R.id.imageClearImageItem5),
                        findViewById(R.id.imageUploadImageItem5)
                    )
                }
            }
            R.id.imageUploadImageItem5 -> {
                PictureSelectorUtils.openAlbumAndCamera(this, 1)
            }
            R.id.imageClearImageItem6 -> {
                if (uploadImagesList.size >= 6) {
                    removePic(
                        5,
                        findViewById(R.id.imageClearImageItem6),
                        findViewById(R.id.imageUploadImageItem6)
                    )
                } else {
                    removePic(
                        uploadImagesList.size - 1,
                        findViewById(R.id.imageClearImageItem6),
                        findViewById(R.id.imageUploadImageItem6)
                    )
                }
            }
            R.id.imageUploadImageItem6 -> {
                PictureSelectorUtils.openAlbumAndCamera(this, 1)
            }
            R.id.imageClearImageItem7 -> {
                if (uploadImagesList.size >= 7) {
                    removePic(
                        6,
                        findViewById(R.id.imageClearImageItem7),
                        findViewById(R.id.imageUploadImageItem7)
                    )
                } else {
                    removePic(
                        uploadImagesList.size - 1,
                        findViewById(R.id.imageClearImageItem7),
                        findViewById(R.id.imageUploadImageItem7)
                    )
                }
            }
            R.id.imageUploadImageItem7 -> {
                PictureSelectorUtils.openAlbumAndCamera(this, 1)
            }
            R.id.imageClearImageItem8 -> {
                if (uploadImagesList.size >= 8) {
                    removePic(
                        7,
                        findViewById(R.id.imageClearImageItem8),
                        findViewById(R.id.imageUploadImageItem8)
                    )
                } else {
                    removePic(
                        uploadImagesList.size - 1,
                        findViewById(R.id.imageClearImageItem8),
                        findViewById(R.id.imageUploadImageItem8)
                    )
                }
            }
            R.id.imageUploadImageItem8 -> {
                PictureSelectorUtils.openAlbumAndCamera(this, 1)
            }
            R.id.imageClearImageItem9 -> {
                if (uploadImagesList.size >= 9) {
                    removePic(
                        8,
                        findViewById(R.id.imageClearImageItem9),
                        findViewById(R.id.imageUploadImageItem9)
                    )
                } else {
                    removePic(
                        uploadImagesList.size - 1,
                        findViewById(R.id.imageClearImageItem9),
                        findViewById(R.id.imageUploadImageItem9)
                    )
                }
            }
            R.id.imageUploadImageItem9 -> {
                PictureSelectorUtils.openAlbumAndCamera(this, 1)
            }
            // The label, tip and logo of the empty cover area all open the picker with the
            // remaining slot count.
            R.id.textChoosePhotoLabel, R.id.textChoosePhotoTip, R.id.imageChoosePhotoLogo -> {
                PictureSelectorUtils.openAlbumAndCamera(
                    this,
                    9 - workshopDetailImageList.size
                )
            }
            // The row is disabled while the code table loads so repeated taps don't open several
            // dialogs. chooseBuildingType re-enables it in onSuccess when data is non-null, in
            // onRequestError and in onErrorResponse.
            R.id.rlBuildingTypeSale -> {
                chooseBuildingType()
                findViewById<RelativeLayout>(R.id.rlBuildingTypeSale).isEnabled = false
            }
            // The row stays disabled until industryDataGetSuccess re-enables it, which blocks
            // repeated requests while one is pending.
            R.id.relativeIndustryContainer -> {
                plantSalePublishPresenterImp.getIndustryList(this)
                findViewById<RelativeLayout>(R.id.relativeIndustryContainer).isEnabled = false
            }
            // The list comes back in areaClassificationDataGetSuccess, which sets acrId from the
            // chosen entry.
            R.id.relativeAreaClassificationContainer -> {
                plantSalePublishPresenterImp.areaClassificationList(this)
            }
            // The result arrives in getBuildKindDataSuccess and only changes the textBuildType
            // label.
            R.id.relativeBuildType -> {
                plantSalePublishPresenterImp.getBuildType(this)
            }
            // Sends the current cityId, so the district list matches the site chosen or loaded
            // last.
            R.id.relativeAddressDetail -> {
                plantSalePublishPresenterImp.getDistrictAndCountyData(this, cityId)
            }
            R.id.relativeAloneCourtyard -> {
                // 独栋等选择弹框
                showAloneCourtyardBottomMenu()
            }
            R.id.relativeHaveElevator -> {
                showHaveElevatorBottomMenu()
            }
            R.id.relativeHouseLicense -> {
                showHaveHouseLicenseBottomMenu()
            }
            R.id.relativeLandLicense -> {
                showHaveLandLicenseBottomMenu()
            }
            R.id.imagePublishBack -> {
                ActivityUtils.finishActivity(this)
            }
        }
    }

    /**
     * Loads the code table and shows PlantSaleBuildTypeDialog with every item unselected. The
     * choice comes back through setSelectedBuildTypes.
     */
    private fun chooseBuildingType() {
        // The code-table request is built from the numeric argument as it stands. Results arrive
        // on the callback object below.
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().generalCodeTable(1200),
            this,
            object : RxJavaCallBack<GeneralCodeTableBean>() {
                override fun onSuccess(data: GeneralCodeTableBean?) {
                    if (data != null) {
                        val buildTypeList = data.data
                        val typeList = arrayListOf<String>()
                        val typeSelectList = arrayListOf<Boolean>()
                        // Builds two lists index-aligned with data.data: one name and one false
                        // flag per entry.
                        for (i in buildTypeList) {
                            typeList.add(i.codename)
                            typeSelectList.add(false)
                        }
                        findViewById<RelativeLayout>(R.id.rlBuildingTypeSale).isEnabled = true
                        buildTypeDialog =
                            PlantSaleBuildTypeDialog(
                                this@PlantSalePublishActivity,
                                data.data,
                                typeList,
                                typeSelectList,
                                "选择建筑类型"
                            )
                        buildTypeDialog.show()
                    }
                }

                // Both failure paths call super first and then re-enable the row so the user can
                // try again.
                override fun onRequestError(data: GeneralCodeTableBean?) {
                    super.onRequestError(data)
                    findViewById<RelativeLayout>(R.id.rlBuildingTypeSale).isEnabled = true
                }

                override fun onErrorResponse(e: Throwable?) {
                    super.onErrorResponse(e)
                    findViewById<RelativeLayout>(R.id.rlBuildingTypeSale).isEnabled = true
                }
            })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Edit mode reads the extras "isMotify" and "motifyInfoId", which the companion starters
        // write as EDIT_PUBLISH and INFOID.
        isMotify = intent.getBooleanExtra("isMotify", false)
        motifyInfoId = intent.getIntExtra("motifyInfoId", 0)
        // The presenter must be attached before setViewsOnClickListener, because any wired click
        // may call it.
        plantSalePublishPresenterImp = PlantSalePublishPresenterImp()
        plantSalePublishPresenterImp.attachView(this)
        detailAddressAlertDialogView =
            View.inflate(this, R.layout.layout_detail_address_alert_dialog, null)
        districtAndCountySpinner = detailAddressAlertDialogView.findViewById(R.id.districtAndCountySpinner)
        editDetailAddress = detailAddressAlertDialogView.findViewById(R.id.editDetailAddress)
        // Registers this activity for every clickable row and slot. onClick tells them apart by
        // id.
        setViewsOnClickListener(
            this,
            findViewById(R.id.imageClearImageItem1),
            findViewById(R.id.imageClearImageItem2),
            findViewById(R.id.imageClearImageItem3),
            findViewById(R.id.imageClearImageItem4),
            findViewById(R.id.imageClearImageItem5),
            findViewById(R.id.imageClearImageItem6),
            findViewById(R.id.imageClearImageItem7),
            findViewById(R.id.imageClearImageItem8),
            findViewById(R.id.imageClearImageItem9),
            findViewById(R.id.relativeAddressLocation),
            findViewById(R.id.btnMakeSurePublish),
            findViewById(R.id.textChoosePhotoLabel),
            findViewById(R.id.textChoosePhotoTip),
            findViewById(R.id.relativeAreaClassificationContainer),
            findViewById(R.id.relativeIndustryContainer),
            findViewById(R.id.imagePublishBack),
            findViewById(R.id.imageChoosePhotoLogo),
            findViewById(R.id.relativeAloneCourtyard),
            findViewById(R.id.relativeHaveElevator),
            findViewById(R.id.relativePublishSite),
            findViewById(R.id.relativeAddressDetail),
            findViewById(R.id.relativeHouseLicense),
            findViewById(R.id.relativeLandLicense),
            findViewById(R.id.relativeBuildType),
            findViewById(R.id.imageUploadImageItem1),
            findViewById(R.id.imageUploadImageItem2),
            findViewById(R.id.imageUploadImageItem3),
            findViewById(R.id.imageUploadImageItem4),
            findViewById(R.id.imageUploadImageItem5),
            findViewById(R.id.imageUploadImageItem6),
            findViewById(R.id.imageUploadImageItem7),
            findViewById(R.id.imageUploadImageItem8),
            findViewById(R.id.imageUploadImageItem9),
            findViewById(R.id.rlBuildingTypeSale)
        )
        // Must run after detailAddressAlertDialogView is inflated, because the dialog wraps that
        // view.
        initDetailAddressDialog()
        // In edit mode the description and image picker are hidden, and the submit sends neither.
        if (isMotify) {
            findViewById<TextView>(R.id.tvDesc).visibility = View.GONE
            findViewById<EditText>(R.id.editPublishInfoDesc).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relativePublishAddImageContainer).visibility =
                View.GONE
            getMotifyDetail()
        }
    }

    /**
     * Fetches the listing by motifyInfoId and prefills the views and shared fields, so a submit
     * without changes resends the loaded values.
     */
    private fun getMotifyDetail() {
        RxJavaUtils.useInAppCompatActivityOnDestory(
            RetrofitUtils.getApi().workshopWarehouseDetailData(motifyInfoId),
            this,
            object : RxJavaCallBack<WorkshopWarehouseDetailBean>() {
                override fun onSuccess(data: WorkshopWarehouseDetailBean?) {
                    if (data != null) {
                        findViewById<TextView>(R.id.textPublishSite).text = data.sitename
                        // An empty siteid leaves siteId at -1, and the other fields are still
                        // filled.
                        if (data.siteid != "") {
                            siteId = data.siteid.toInt()
                        }
                        areaId = data.areaid
                        // Setting cityId here lets the district lookup work in edit mode without
                        // picking a site first.
                        cityId = data.cityid.toInt()
                        // The dialog's EditText gets the address, which the next publish sends as
                        // Address; the district comes from areaId.
                        editDetailAddress.setText(data.address)
                        findViewById<TextView>(R.id.textAddressDetail).text = data.address
                        findViewById<EditText>(R.id.editPublishInfoTitle).setText(data.title)
                        // The industry strings get the trailing comma that the industry dialog
                        // leaves, which publishing drops.
                        industryIdStr = data.vocid.toString() + ","
                        industryStr = data.vocname + ","
                        findViewById<TextView>(R.id.textIndustry).text = data.vocname
                        findViewById<EditText>(R.id.editAreaCovered).setText(data.coverarea)
                        findViewById<TextView>(R.id.textBuildingTypeSale).text = data.typename
                        // Splits the comma-joined server values into the parallel lists. For
                        // example, typeid "3,5" with typename "A,B" gives ids [3,5] and names
                        // [A,B].
                        buildingTypeIds = ArrayList(data.typeid.split(","))
                        buildingTypeNames = ArrayList(data.typename.split(","))
                        // The licence rows get "有" only for "1", and any other value shows "无".
                        // After an edit load these rows never show the placeholder.
                        if (data.housecer == "1") {
                            findViewById<TextView>(R.id.textHaveHouseLicense).text = "有"
                        } else {
                            findViewById<TextView>(R.id.textHaveHouseLicense).text = "无"
                        }
                        if (data.landcer == "1") {
                            findViewById<TextView>(R.id.textLandLicense).text = "有"
                        } else {
                            findViewById<TextView>(R.id.textLandLicense).text = "无"
                        }
                        findViewById<EditText>(R.id.editRentOutTotalArea).setText(data.totalarea)
                        findViewById<EditText>(R.id.editRentalArea).setText(data.minarea)
                        if (data.useyearmin != null && data.useyearmin != "") {
                            findViewById<RadiusEditText>(R.id.editBeginParticularYear).setText(data.useyearmin)
                        }
                        if (data.useyearmax != null && data.useyearmax != "") {
                            findViewById<RadiusEditText>(R.id.editEndParticularYear).setText(data.useyearmax)
                        }
                        findViewById<EditText>(R.id.editPrice).setText(data.price)
                        findViewById<EditText>(R.id.editBuildStruct).setText(data.struct)
                        findViewById<EditText>(R.id.editFloor).setText(data.floor)
                        findViewById<EditText>(R.id.editFloorHeight).setText(data.fheight)
                        // Uses the server's text labels: "独院" maps to "是" and "电梯" maps to "有".
                        // Any other value maps to the negative choice.
                        if (data.alone.equals("独院")) {
                            findViewById<TextView>(R.id.textAloneCourtyard).text = "是"
                        } else {
                            findViewById<TextView>(R.id.textAloneCourtyard).text = "否"
                        }
                        if (data.lift.equals("电梯")) {
                            findViewById<TextView>(R.id.textHaveElevator).text = "有"
                        } else {
                            findViewById<TextView>(R.id.textHaveElevator).text = "无"
                        }
                        findViewById<EditText>(R.id.editContacts).setText(data.linkman)
                        findViewById<EditText>(R.id.editPhoneNumber).setText(data.mobile)
                        // The fixed phone is filled only when non-null, so the field otherwise
                        // keeps its current text.
                        if (data.phone != null) {
                            findViewById<EditText>(R.id.editFixedTelephone).setText(data.phone)
                        }

                    }
                }

                // Both failure overrides only defer to RxJavaCallBack, so the form stays empty on
                // failure.
                override fun onRequestError(data: WorkshopWarehouseDetailBean?) {
                    super.onRequestError(data)
                }

                override fun onErrorResponse(e: Throwable?) {
                    super.onErrorResponse(e)
                }
            }
        )
    }

    /**
     * Returns one styled paragraph holding desc followed by an empty one. desc is inserted as is
     * into the span.
     */
    private fun generateHtmlTemplate(desc: String): String {
        val tempHtml =
            "<p style=\"margin-top: 0px; margin-bottom: 0px; padding: 0px 0px 24px; text-align: center; color: rgb(27, 27, 27); font-family: &quot;Microsoft YaHei&quot;, &quot;Hiragino Sans GB&quot;, &quot;WenQuanYi Micro Hei&quot;, 微软雅黑, 宋体, sans-serif; font-size: 18px; white-space: normal; background-color: rgb(255, 255, 255);\"><span style=\"color: rgb(27, 27, 27); font-family: &quot;Microsoft YaHei&quot;, &quot;Hiragino Sans GB&quot;, &quot;WenQuanYi Micro Hei&quot;, 微软雅黑, 宋体, sans-serif; font-size: 18px; text-indent: 36px; white-space: normal; background-color: rgb(255, 255, 255);\">${desc}</span></p><p style=\"margin-top: 0px; margin-bottom: 0px; padding: 0px 0px 24px; text-align: center; color: rgb(27, 27, 27); font-family: &quot;Microsoft YaHei&quot;, &quot;Hiragino Sans GB&quot;, &quot;WenQuanYi Micro Hei&quot;, 微软雅黑, 宋体, sans-serif; font-size: 18px; white-space: normal; background-color: rgb(255, 255, 255);\"></p>"
        LogUtils.dTag("generateHtmlTemplate", tempHtml)
        return tempHtml
    }

    /**
     * Removes the image at position from both parallel lists, resets the slot to the placeholder
     * and re-enables it. The counter then shows the new size, for example 3 images become "2/9张".
     */
    private fun removePic(
        position: Int,
        clearImage: ImageView,
        imageUploadImageItem: ImageView
    ) {
        uploadImagesList.removeAt(position)
        workshopDetailImageList.removeAt(position)
        clearImage.visibility = View.INVISIBLE
        GlideUtils.loadImage(imageUploadImageItem, R.mipmap.upload_img_place_holder, imageUploadImageItem)
        imageUploadImageItem.isEnabled = true
        maxSelectedNumber++
        findViewById<TextView>(R.id.textUploadImagesNumber).text =
            "${uploadImagesList.size}/9张"
    }

    /**
     * The EDIT_PUBLISH and INFOID values equal the extra names that initView reads directly.
     */
    companion object {
        private const val EDIT_PUBLISH = "isMotify"
        private const val IS_WORKSHOP_OR_WAREHOUSE = "IS_WORKSHOP_OR_WAREHOUSE"
        private const val INFOID = "motifyInfoId"

        /**
         * @param editPublish false 发布  true 编辑
         * @param isWorkShopOrWarehouse 判断厂房还是仓库 true 厂房 false 仓库
         */
        fun startPlantSalePublishActivity(
            context: Context,
            editPublish: Boolean,
            isWorkShopOrWarehouse: Boolean
        ) {
            val intent = Intent(context, PlantSalePublishActivity::class.java)
            intent.putExtra(EDIT_PUBLISH, editPublish)
            intent.putExtra(IS_WORKSHOP_OR_WAREHOUSE, isWorkShopOrWarehouse)
            ActivityUtils.startActivity(intent)
        }

        /**
         * Used for editing. infoid becomes motifyInfoId and is later sent as Infoid.
         */
        fun startPlantSalePublishActivity(
            context: Context,
            editPublish: Boolean,
            isWorkShopOrWarehouse: Boolean,
            infoid: Int
        ) {
            val intent = Intent(context, PlantSalePublishActivity::class.java)
            intent.putExtra(EDIT_PUBLISH, editPublish)
            intent.putExtra(IS_WORKSHOP_OR_WAREHOUSE, isWorkShopOrWarehouse)
            intent.putExtra(INFOID, infoid)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * Reads isMotify and motifyInfoId, so it relies on initView having set them.
     */
    override fun initData(savedInstanceState: Bundle?) {

        // The token is put once, and every later submit reuses this value.
        publishParamMap["Token"] = MMKVUtils.getToken()
        // Infoid "0" makes a new listing; an edit saves over motifyInfoId.
        publishParamMap["Infoid"] = if (isMotify) motifyInfoId.toString() else "0"
        // A missing extra defaults to true, which selects the factory title.
        if (intent.getBooleanExtra(IS_WORKSHOP_OR_WAREHOUSE, true)) {
            findViewById<TextView>(R.id.textOfferForSalePublishTitle).text = "厂房出售"
        } else {
            findViewById<TextView>(R.id.textOfferForSalePublishTitle).text = "仓库出售"
        }
        // A new listing pre-selects the site for Constants.cityName. siteInfoGetSuccess then fills
        // cityId and siteId, which the district lookup needs. An edit keeps the listing's own.
        if (!isMotify) plantSalePublishPresenterImp.getSiteInfoByCity(this, Constants.cityName)

        // A four-column vertical grid for the uploaded images.
        val manager =
            FullyGridLayoutManager(
                this,
                4,
                RecyclerView.VERTICAL,
                false
            )
        findViewById<RecyclerView>(R.id.rcyshow).layoutManager = manager
        mAdapter = GridImageAdapter(
            this,
            onAddPicClickListener
        )
        // The limit of 9 matches the "9 minus uploaded" count passed to the picker.
        mAdapter.setSelectMax(9)
        findViewById<RecyclerView>(R.id.rcyshow).adapter = mAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_plant_sale_publish
    }

    /**
     * The most recent picker selection. It is replaced on each result, and the upload callbacks
     * index into it with uploadPosition.
     */
    private var currentList = arrayListOf<LocalMedia>()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so neither the images nor the location change.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    //相册选择结果
                    val selectList: ArrayList<LocalMedia> =
                        PictureSelector.obtainSelectorList(data)
                    // 清空之前的临时数据
                    currentList.clear()
                    currentList.addAll(selectList)
                    uploadPosition = 0
                    // Only the first image is uploaded here, using the compressed path when the
                    // picker compressed it. uploadImageSuccess and uploadImageError start the next
                    // upload.
                    if (currentList[uploadPosition].isCompressed) {
                        plantSalePublishPresenterImp.uploadWorkshopDetailImage(this, currentList[uploadPosition].compressPath)
                    } else {
                        plantSalePublishPresenterImp.uploadWorkshopDetailImage(this, currentList[uploadPosition].path)
                    }
                }
                // The point tapped on BaiDuMapActivity, sent as Maplat/maplng.
                0 -> {
                    // Reads the point returned by the map screen. The coordinates are kept as
                    // strings for the submit.
                    val latLng = data!!.getParcelableExtra<LatLng>(BaiDuMapActivity.LOCATION_INFO)!!
                    latitude = latLng.latitude.toString()
                    longitude = latLng.longitude.toString()
                    getDetailAddressByLatLng(latLng)
                }
            }
        }
    }

    /**
     * Creates a new GeoCoder for each lookup and ignores forward-geocode results. On NO_ERROR, the
     * location label shows province, city, district, town, street and street number joined without
     * separators. On other errors the label is left as it was.
     */
    private fun getDetailAddressByLatLng(point: LatLng) {
        val geoCoder = GeoCoder.newInstance()
        geoCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {

            }

            override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult) {
                if (reverseGeoCodeResult.error === SearchResult.ERRORNO.NO_ERROR) {
                    val addressDetail = reverseGeoCodeResult.addressDetail
                    findViewById<TextView>(R.id.textAddressLocation).setTextColor(
                        ColorUtils.getColor(
                            R.color.colorAccent
                        )
                    )
                    findViewById<TextView>(R.id.textAddressLocation).text =
                        "${addressDetail.province}${addressDetail.city}${addressDetail.district}${addressDetail.town}${addressDetail.street}${addressDetail.streetNumber}"
                }
            }
        })
        geoCoder.reverseGeoCode(
            ReverseGeoCodeOption().location(
                point
            )
        )

    }

    /**
     * Writes the picked text into the row and tints it. The submit later maps "是" to "1".
     */
    private fun showAloneCourtyardBottomMenu() {
        BottomMenu.show(
            this,
            arrayOf("是", "否")
        ) { text: String, index: Int ->
            findViewById<TextView>(R.id.textAloneCourtyard).setTextColor(
                ColorUtils.getColor(
                    R.color.colorAccent
                )
            )
            findViewById<TextView>(R.id.textAloneCourtyard).text =
                Editable.Factory.getInstance().newEditable(text)
        }
    }

    /**
     * The submit maps "有" to Haslift "1" and "无" to "0".
     */
    private fun showHaveElevatorBottomMenu() {
        BottomMenu.show(
            this,
            arrayOf("有", "无")
        ) { text: String, index: Int ->
            findViewById<TextView>(R.id.textHaveElevator).setTextColor(
                ColorUtils.getColor(
                    R.color.colorAccent
                )
            )
            findViewById<TextView>(R.id.textHaveElevator).text =
                Editable.Factory.getInstance().newEditable(text)
        }
    }

    /**
     * The menu lists names in allSitesDataBean order, so the picked index maps back to the same
     * entry for siteId and cityId. areaId is not reset here.
     */
    private fun showPublishSiteBottomMenu(allSitesDataBean: List<AllSitesBean.DataBean>) {
        LogUtils.d("allSitesDataBean", allSitesDataBean)
        val sitesArray = arrayListOf<String>()
        for (i in 0 until allSitesDataBean.size) {
            sitesArray.add(allSitesDataBean[i].sitename)
        }
        BottomMenu.show(
            this,
            sitesArray
        ) { text: String, index: Int ->
            siteId = allSitesDataBean[index].siteid
            cityId = allSitesDataBean[index].cityid
            findViewById<TextView>(R.id.textPublishSite).setTextColor(
                ColorUtils.getColor(
                    R.color.colorAccent
                )
            )
            findViewById<TextView>(R.id.textPublishSite).text =
                Editable.Factory.getInstance().newEditable(text)
        }
    }

    /**
     * The submit maps "有" to Housecer "1" and "无" to "0".
     */
    private fun showHaveHouseLicenseBottomMenu() {
        BottomMenu.show(
            this,
            arrayOf("有", "无")
        ) { text: String, index: Int ->
            findViewById<TextView>(R.id.textHaveHouseLicense).setTextColor(
                ColorUtils.getColor(
                    R.color.colorAccent
                )
            )
            findViewById<TextView>(R.id.textHaveHouseLicense).text =
                Editable.Factory.getInstance().newEditable(text)
        }
    }

    /**
     * The submit maps "有" to landcer "1" and "无" to "0".
     */
    private fun showHaveLandLicenseBottomMenu() {
        BottomMenu.show(
            this,
            arrayOf("有", "无")
        ) { text: String, index: Int ->
            findViewById<TextView>(R.id.textLandLicense).setTextColor(
                ColorUtils.getColor(
                    R.color.colorAccent
                )
            )
            findViewById<TextView>(R.id.textLandLicense).text =
                Editable.Factory.getInstance().newEditable(text)
        }
    }

    /**
     * Shows one entry per codename in list order. Picking an entry sets only the textBuildType
     * label.
     */
    private fun showBuildTypeBottomMenu(kindDataBeanList: List<KindBean.DataBean>) {
        val buildKindArray = arrayListOf<String>()
        for (i in kindDataBeanList) {
            buildKindArray.add(i.codename)
        }
        LogUtils.d("buildKindArray", buildKindArray)
        BottomMenu.show(
            this,
            buildKindArray
        ) { text: String, index: Int ->
            findViewById<TextView>(R.id.textBuildType).setTextColor(
                ColorUtils.getColor(
                    R.color.colorAccent
                )
            )
            findViewById<TextView>(R.id.textBuildType).text =
                Editable.Factory.getInstance().newEditable(text)
        }
    }

    /**
     * Called with the selected names and their ids. ids must have at least names.size entries
     * at the same positions. The previous selection is replaced, and the row shows names with a
     * trailing comma, for example "A,B,".
     */
    fun setSelectedBuildTypes(names: ArrayList<String>, ids: ArrayList<String>) {
        buildingTypeIds.clear()
        buildingTypeNames.clear()
        var namesText: String = ""
        for (i in 0 until names.size) {
            buildingTypeIds.add(ids[i])
            buildingTypeNames.add(names[i])
            namesText += "${names[i]},"
        }
        findViewById<TextView>(R.id.textBuildingTypeSale).setTextColor(
            ColorUtils.getColor(
                R.color.colorAccent
            )
        )
        // The label keeps the trailing comma, but the submit reads buildingTypeNames rather than
        // this text.
        findViewById<TextView>(R.id.textBuildingTypeSale).text = namesText
    }

    /**
     * A BaseAdapter over code-table entries that inflates a fresh row for every position. contains
     * is a substring test on the building-type label, so a codename found anywhere in that text is
     * coloured as selected (red) and others blue.
     */
    private inner class ChooseAdapter(private var infos: ArrayList<GeneralCodeTableBean.DataBean>) :
        BaseAdapter() {
        override fun getCount(): Int {
            return infos.size
        }

        override fun getItem(position: Int): Any {
            return infos[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = View.inflate(
                this@PlantSalePublishActivity,
                R.layout.item_bottom_menu_ios,
                null
            )
            val textView = view.findViewById<TextView>(R.id.text)
            textView.text = infos[position].codename
            if (findViewById<TextView>(R.id.textBuildingTypeSale).text.contains(infos[position].codename)) {
                textView.setTextColor(Color.parseColor("#ff0000"))
            } else {
                textView.setTextColor(Color.parseColor("#0000ff"))
            }
            return view
        }
    }

    /**
     * Detaching after super ends the presenter's link to this view.
     */
    override fun onDestroy() {
        super.onDestroy()
        plantSalePublishPresenterImp.detachView()
    }

    /**
     * A null response is ignored, so no menu appears.
     */
    override fun getAllSitesDataSuccess(allSitesBean: AllSitesBean?) {
        if (allSitesBean != null) {
            LogUtils.d("allSitesBean", allSitesBean)
            val allSitesDataBean: List<AllSitesBean.DataBean> = allSitesBean.data
            showPublishSiteBottomMenu(allSitesDataBean)
        }
    }

    override fun getBuildKindDataSuccess(kindBean: KindBean?) {
        if (kindBean != null) {
            val kindDataBeanList = kindBean.data
            showBuildTypeBottomMenu(kindDataBeanList)
        }
    }

    /**
     * Shows the server message, opens AdPayToTopActivity with the returned infoid, and finishes
     * this activity so Back does not return to the filled form.
     */
    override fun leaseSaleInformationPublishSuccess(publishBean: PublishBean?) {
        if (publishBean != null) {
            showNativeShortToast(publishBean.message)
            startActivity(
                Intent(
                    this,
                    AdPayToTopActivity::class.java
                ).apply {
                    putExtra("infoId", publishBean.infoid)
                })
            finish()
        }
    }

    /**
     * Answers the city lookup from initData. It pre-selects that city's site and sets the cityId
     * later used for districts.
     */
    override fun siteInfoGetSuccess(cityIdBean: CityIdBean?) {
        if (cityIdBean != null) {
            cityId = cityIdBean.cityid
            siteId = cityIdBean.siteid
            findViewById<TextView>(R.id.textPublishSite).setTextColor(
                ColorUtils.getColor(
                    R.color.colorAccent
                )
            )
            findViewById<TextView>(R.id.textPublishSite).text = cityIdBean.sitename
        }
    }

    /**
     * Rebuilds the district names in siteBean.data order, so a spinner position maps to the same
     * entry. areaId defaults to the first entry and follows later picks; for example, picking
     * position 1 of [A(11), B(12)] gives "12".
     */
    override fun getDistrictAndCountyDataSuccess(siteBean: SiteBean?) {
        if (siteBean != null) {
            districtAndCountyList = arrayListOf<String>()
            for (i in siteBean.data) {
                districtAndCountyList.add(i.areaname)
            }
            districtAndCountySpinner.attachDataSource(districtAndCountyList)
            areaId = siteBean.data[0].areaid.toString()
            districtAndCountySpinner.setOnSpinnerItemSelectedListener { parent, view, position, id ->
                areaId = siteBean.data[position].areaid.toString()
            }
            detailAddressAlertDialog.show()
        }
    }

    /**
     * The row is re-enabled before the null check, so a null response still allows another tap.
     */
    override fun industryDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        findViewById<RelativeLayout>(R.id.relativeIndustryContainer).isEnabled = true
        if (generalCodeTableBean != null) {
            val industryList = arrayListOf<String>()
            val industrySelectList = arrayListOf<Boolean>()
            for (i in generalCodeTableBean.data) {
                industryList.add(i.codename)
                industrySelectList.add(false)
            }
            industryDataDialog =
                PlantSaleIndustryDataDialog(
                    this,
                    generalCodeTableBean.data,
                    industryList,
                    industrySelectList,
                    "选择行业"
                )
            industryDataDialog.show()
        }
    }

    /**
     * Replaces the previous choice with comma-terminated joins. For example, names [X,Y] and ids
     * [3,7] give "X,Y," and "3,7,". ids needs at least names.size entries.
     */
    fun setSelectedIndustries(names: ArrayList<String>, ids: ArrayList<String>) {
        industryIdStr = ""
        industryStr = ""
        for (i in 0 until names.size) {
            industryStr += "${names[i]},"
            industryIdStr += "${ids[i]},"
        }
        findViewById<TextView>(R.id.textIndustry).setTextColor(
            ColorUtils.getColor(
                R.color.colorAccent
            )
        )
        findViewById<TextView>(R.id.textIndustry).text = industryStr
    }

    /**
     * The menu lists codenames in data order, so the picked index selects the matching codeid for
     * acrId.
     */
    override fun areaClassificationDataGetSuccess(generalCodeTableBean: GeneralCodeTableBean?) {
        if (generalCodeTableBean != null) {
            val areaClassificationList = arrayListOf<String>()
            for (i in generalCodeTableBean.data) {
                areaClassificationList.add(i.codename)
            }
            LogUtils.eTag("areaClassification", areaClassificationList)
            BottomMenu.show(
                this,
                areaClassificationList
            ) { text: String, index: Int ->
                acrId = generalCodeTableBean.data[index].codeid.toString()
                findViewById<TextView>(R.id.textAreaClassification).setTextColor(
                    ColorUtils.getColor(
                        R.color.colorAccent
                    )
                )
                findViewById<TextView>(R.id.textAreaClassification).text =
                    Editable.Factory.getInstance().newEditable(text)
            }
        }
    }

    /**
     * Appends the URL and its LocalMedia together, which keeps the two lists aligned for
     * removePic. The grid replaces the cover area once any image exists. The upload then moves on:
     * with 3 picked images, the third success makes uploadPosition 3, the test 4 <= 3 fails, and
     * the index resets to 0.
     */
    override fun uploadImageSuccess(imageUrl: String) {
        LogUtils.eTag("uploadImageSuccess", imageUrl)
        workshopDetailImageList.add(imageUrl)
        uploadImagesList.add(currentList[uploadPosition])
        mAdapter.setList(uploadImagesList, workshopDetailImageList)
        if (uploadImagesList.size > 0) {
            findViewById<RelativeLayout>(R.id.rlCover).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rcyshow).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rlCover).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcyshow).visibility = View.GONE
        }
        mAdapter.notifyDataSetChanged()
        uploadPosition++
        if ((uploadPosition + 1) <= currentList.size) {
            if (currentList[uploadPosition].isCompressed) {
                plantSalePublishPresenterImp.uploadWorkshopDetailImage(this, currentList[uploadPosition].compressPath)
            } else {
                plantSalePublishPresenterImp.uploadWorkshopDetailImage(this, currentList[uploadPosition].path)
            }
        }
        else{
            uploadPosition =0
        }
    }

    /**
     * Skips the failed image without adding to either list and continues with the next one, so one
     * failure doesn't stop the batch.
     */
    override fun uploadImageError() {
        uploadPosition++
        if ((uploadPosition + 1) <= currentList.size) {
            if (currentList[uploadPosition].isCompressed) {
                plantSalePublishPresenterImp.uploadWorkshopDetailImage(this, currentList[uploadPosition].compressPath)
            } else {
                plantSalePublishPresenterImp.uploadWorkshopDetailImage(this, currentList[uploadPosition].path)
            }
        }else{
            uploadPosition =0
        }
    }

    /**
     * The positive button writes the chosen district name, a space and the trimmed detail into
     * textAddressDetail, for example "District A" plus " " plus "5 North Road". Cancel leaves the
     * row unchanged.
     */
    private fun initDetailAddressDialog() {
        detailAddressAlertDialog = AlertDialog.Builder(this)
            .setCancelable(true)
            .setView(detailAddressAlertDialogView)
            .setPositiveButton("确定") { dialog, which ->
                findViewById<TextView>(R.id.textAddressDetail).setTextColor(
                    ColorUtils.getColor(
                        R.color.colorAccent
                    )
                )
                findViewById<TextView>(R.id.textAddressDetail).text =
                    districtAndCountyList[districtAndCountySpinner.selectedIndex] + " " + editDetailAddress.text.toString()
                        .trim()
            }
            .setNegativeButton("取消", null)
            .create()
    }
}
