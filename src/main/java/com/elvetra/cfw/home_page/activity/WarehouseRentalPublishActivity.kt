/*
 * Builds a form for publishing a warehouse rental, where each row is filled by tapping it.
 * initView routes the clicks of eleven views to this activity's onClick, which dispatches on the
 * view id. Most rows open a BottomMenu, and the chosen label is written into that row's text
 * field. The photo row opens PictureSelectorUtils' album and camera picker, and onActivityResult
 * loads the picked image into the same view with GlideUtils. The address row starts
 * ChooseAddressActivity for a result.
 */
package com.elvetra.cfw.home_page.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.kongzue.dialog.v3.BottomMenu
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.elvetra.cfw.R
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.utils.GlideUtils
import com.elvetra.cfw.utils.PictureSelectorUtils
import kotlinx.android.synthetic.main.activity_warehouse_rental_publish.*

class WarehouseRentalPublishActivity : CommonBaseActivity(), View.OnClickListener {
    // A null view, or an id not listed here, falls through the when and does nothing. Each id here
    // must also be passed in initView, or its branch is never reached.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imagePublishBack -> ActivityUtils.finishActivity(this)
            // The picked photo arrives in onActivityResult under PictureConfig.CHOOSE_REQUEST.
            R.id.imageChoosePhotoLogo -> PictureSelectorUtils.openAlbumAndCamera(this, 1)
            R.id.relativePublishSite -> showPublishSiteBottomMenu()
            // Request code 0 is the code that ChooseAddressActivity's result comes back with.
            R.id.relativeAddressDetail -> ActivityUtils.startActivityForResult(
                this,
                ChooseAddressActivity::class.java,
                0
            )
            R.id.relativeLandLicense -> showHaveLandLicenseBottomMenu()
            R.id.relativeHouseLicense -> showHaveHouseLicenseBottomMenu()
            R.id.relativeWhetherSublease -> showWhetherSubleaseBottomMenu()
            R.id.relativeHaveElevator -> showHaveElevatorBottomMenu()
            R.id.relativeAloneCourtyard -> showAloneCourtyardBottomMenu()
            R.id.relativeBuildType -> showBuildTypeBottomMenu()
            R.id.relativeUsefulLife -> showUsefulLifeBottomMenu()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Registers this activity as the listener for exactly the eleven views that onClick
        // dispatches on.
        setViewsOnClickListener(
            this,
            imagePublishBack, imageChoosePhotoLogo, relativeWhetherSublease
            , relativeAloneCourtyard, relativeHaveElevator, relativePublishSite
            , relativeAddressDetail, relativeHouseLicense, relativeLandLicense
            , relativeUsefulLife, relativeBuildType
        )
    }

    // Each show*BottomMenu method follows this pattern. BottomMenu lists fixed options, and the
    // callback copies the tapped option's label, not its index, into the matching field. It
    // recolours the field with colorAccent so a picked value stands out. Picking again simply
    // overwrites the earlier value.
    private fun showWhetherSubleaseBottomMenu() {
        BottomMenu.show(
            this,
            arrayOf("可分租", "不可分租")) { text, _ ->
            textWhetherSublease.setTextColor(ColorUtils.getColor(R.color.colorAccent))
            // newEditable wraps the label as an Editable before it is assigned, so the field holds
            // the label text itself.
            textWhetherSublease.text = Editable.Factory.getInstance().newEditable(text)
        }
    }

    private fun showAloneCourtyardBottomMenu() {
        BottomMenu.show(
            this,
            arrayOf("是", "否")) { text, _ ->
            textAloneCourtyard.setTextColor(ColorUtils.getColor(R.color.colorAccent))
            textAloneCourtyard.text = Editable.Factory.getInstance().newEditable(text)
        }
    }

    private fun showHaveElevatorBottomMenu() {
        BottomMenu.show(
            this,
            arrayOf("有电梯", "无电梯")) { text, _ ->
            textHaveElevator.setTextColor(ColorUtils.getColor(R.color.colorAccent))
            textHaveElevator.text = Editable.Factory.getInstance().newEditable(text)
        }
    }

    // Nine options, shown in this order. The field ends up holding whichever label is tapped.
    private fun showPublishSiteBottomMenu() {
        BottomMenu.show(
            this,
            arrayOf("余杭区", "萧山区", "拱墅区"
            , "上城区", "下城区", "富阳区", "西湖区", "滨江区", "江干区")
        ) { text, _ ->
            textPublishSite.setTextColor(ColorUtils.getColor(R.color.colorAccent))
            textPublishSite.text = Editable.Factory.getInstance().newEditable(text)
        }
    }

    private fun showHaveHouseLicenseBottomMenu() {
        BottomMenu.show(
            this,
            arrayOf("有房产证", "无房产证")) { text, _ ->
            textHaveHouseLicense.setTextColor(ColorUtils.getColor(R.color.colorAccent))
            textHaveHouseLicense.text = Editable.Factory.getInstance().newEditable(text)
        }
    }

    private fun showHaveLandLicenseBottomMenu() {
        BottomMenu.show(
            this,
            arrayOf("有土产证", "无土产证")) { text, _ ->
            textLandLicense.setTextColor(ColorUtils.getColor(R.color.colorAccent))
            textLandLicense.text = Editable.Factory.getInstance().newEditable(text)
        }
    }

    private fun showUsefulLifeBottomMenu() {
        BottomMenu.show(
            this,
            arrayOf("一年", "两年", "三年")
        ) { text, _ ->
            textUsefulLife.setTextColor(ColorUtils.getColor(R.color.colorAccent))
            textUsefulLife.text = Editable.Factory.getInstance().newEditable(text)
        }
    }

    private fun showBuildTypeBottomMenu() {
        BottomMenu.show(
            this,
            arrayOf("厂房", "仓库", "办公楼"
            , "工业用地", "场地", "商务楼", "抵押类工业用地")
        ) { text, _ ->
            textBuildType.setTextColor(ColorUtils.getColor(R.color.colorAccent))
            textBuildType.text = Editable.Factory.getInstance().newEditable(text)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    // The picked photo (code CHOOSE_REQUEST) is shown in place of the upload placeholder, the
    // compressed file when the picker produced one.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Calling super first lets CommonBaseActivity see every result before this screen filters
        // for the photo picker.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // Only the first item of the returned selection is used.
            val photo = PictureSelector.obtainSelectorList(data)[0]
            GlideUtils.loadImage(imageChoosePhotoLogo, if (photo.isCompressed) photo.compressPath else photo.path, imageChoosePhotoLogo)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_warehouse_rental_publish
}
