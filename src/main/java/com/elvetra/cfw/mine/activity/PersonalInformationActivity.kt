/*
 * Shows the user's profile for editing and saves changes through PersonalInformationPresenterImp.
 * initView attaches the presenter, initData requests the profile, and personalInfoGetSuccess fills
 * the fields and keeps baseline copies of each loaded value. A picture picked from the gallery or
 * camera comes back in onActivityResult and is stored as userNewHeadImg. Leaving by the back icon
 * or back key runs tipUserSaveInfo, which compares the baselines with the current trimmed text.
 * Saving either uploads the new picture first, with uploadHeadImgSuccess then sending the text
 * fields, or goes straight to uploadHeadImgFailed, which sends them without a picture.
 */
package com.elvetra.cfw.mine.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.kongzue.dialog.v3.BottomMenu
import com.kongzue.dialog.v3.MessageDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.PersonalInformationPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.PersonalInformationView
import com.elvetra.cfw.bean.PersonalInfoBean
import com.elvetra.cfw.register.UpdatePasswordActivity
import com.elvetra.cfw.utils.GlideUtils
import com.elvetra.cfw.utils.PictureSelectorUtils
import kotlinx.android.synthetic.main.activity_personal_information.*

class PersonalInformationActivity : CommonBaseActivity(), View.OnClickListener, PersonalInformationView {

    // Created and attached in initView and detached in onDestroy, so any presenter call before
    // initView has run would hit an uninitialised lateinit.
    private lateinit var personalInformationPresenterImp: PersonalInformationPresenterImp

    // Server-relative image path. It is prefixed with the image host before display and serves as
    // the baseline for detecting a new picture.
    private var userHeadImg = ""

    // This and the following text baselines are set only in personalInfoGetSuccess and compared in
    // tipUserSaveInfo.
    private var nickName = ""

    private var realName = ""

    // When the server returns no sex, this holds the same placeholder shown in editUserSex, so an
    // untouched placeholder does not count as a change.
    private var sex = ""

    private var userEmail = ""

    private var userCompanyName = ""

    private var username = ""

    // Equal to userHeadImg after loading and replaced by a local compressed path after picking.
    // Any difference both triggers the save prompt and decides whether an upload happens.
    private var userNewHeadImg = ""

    override fun getLayoutId() = R.layout.activity_personal_information

    override fun initView(savedInstanceState: Bundle?) {
        personalInformationPresenterImp = PersonalInformationPresenterImp()
        personalInformationPresenterImp.attachView(this)
        // The four password-row views all open the same screen, so the whole row is tappable.
        setViewsOnClickListener(this, imagePersonInfoBack, superTextHeadImg, relativeUserSex, imageUpdatePasswordLogo, textUpdatePasswordLabel, editUpdatePassword, imageUpdatePasswordRight)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The result comes back through personalInfoGetSuccess.
        personalInformationPresenterImp.getPersonalInfoData(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imagePersonInfoBack -> tipUserSaveInfo()
            R.id.superTextHeadImg -> showChooseHeadImgBottomSheet()
            R.id.relativeUserSex -> showChooseSexBottomSheet()
            R.id.imageUpdatePasswordRight, R.id.imageUpdatePasswordLogo, R.id.textUpdatePasswordLabel, R.id.editUpdatePassword -> {
                ActivityUtils.startActivity(UpdatePasswordActivity::class.java)
            }
        }
    }

    // Back is consumed here so the screen can only close through the unsaved-changes check.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            tipUserSaveInfo()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        personalInformationPresenterImp.detachView()
    }

    /**
     * 用户保存用户信息提示
     */
    private fun tipUserSaveInfo() {
        // Only trimmed text is compared, so a loaded nickname "Ann" edited to " Ann " does not
        // trigger the prompt.
        if (
                userHeadImg != userNewHeadImg
                ||
                nickName != editNickName.text.toString().trim()
                ||
                realName != editRealName.text.toString().trim()
                ||
                sex != editUserSex.text.toString().trim()
                ||
                userEmail != editEmail.text.toString().trim()
                ||
                userCompanyName != editCompanyName.text.toString().trim()
        ) {
            MessageDialog.show(this, "提示", "用户信息已经修改，是否保存用户信息？", "立即保存", "暂不保存")
                    .setOnOkButtonClickListener { dialog, v ->
                        // Only a picture picked here is uploaded; without one the fields are saved at once.
                        if (userNewHeadImg != userHeadImg) personalInformationPresenterImp.uploadUserHeadImg(this, userNewHeadImg)
                        else uploadHeadImgFailed()
                        true
                    }
                    .setOnCancelButtonClickListener { dialog, v ->
                        ActivityUtils.finishActivity(this)
                        true
                    }
        } else {
            ActivityUtils.finishActivity(this)
        }
    }

    /**
     * 显示选择图片的底部弹框
     */
    private fun showChooseHeadImgBottomSheet() {
        // Index 0 opens the gallery and any other index opens the camera. Both return through
        // onActivityResult.
        BottomMenu.show(this, arrayOf("相册", "拍照")) { text, index ->
            when (index) {
                0 -> {
                    PictureSelectorUtils.openGallery(this)
                }
                else -> {
                    PictureSelectorUtils.openCamera(this)
                }
            }
        }
    }

    /**
     * 显示选择用户性别的底部弹框
     */
    private fun showChooseSexBottomSheet() {
        BottomMenu.show(this, arrayOf("男", "女")) { text, index ->
            editUserSex.setTextColor(ColorUtils.getColor(R.color.colorAccent))
            editUserSex.text = Editable.Factory.getInstance().newEditable(text)
        }
    }

    override fun uploadHeadImgSuccess(headImgUrl: String?) {
        // With a null path nothing is sent. Otherwise the uploaded image is shown from its server
        // path and the text fields follow, but userHeadImg is not reassigned here.
        if (headImgUrl != null) {
            GlideUtils.loadImage(superTextHeadImg, "https://images.example/${headImgUrl}", superTextHeadImg)
            val nickname = editNickName.text.toString().trim()
            val realname = editRealName.text.toString().trim()
            val sex = editUserSex.text.toString().trim()
            val email = editEmail.text.toString().trim()
            val companyname = editCompanyName.text.toString().trim()
            personalInformationPresenterImp.updateUserInfo(this, nickname, realname, sex, email, companyname)
        }
    }

    // Gathers the same trimmed fields as the success path. It also serves as the no-new-picture
    // save, so a failed upload still sends the text fields without an image.
    override fun uploadHeadImgFailed() {
        val nickname = editNickName.text.toString().trim()
        val realname = editRealName.text.toString().trim()
        val sex = editUserSex.text.toString().trim()
        val email = editEmail.text.toString().trim()
        val companyname = editCompanyName.text.toString().trim()
        personalInformationPresenterImp.updateUserInfo(this, nickname, realname, sex, email, companyname)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Results under the picker's request code are read as a picture-selector list.
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainSelectorList(data)
                    LogUtils.d("selectList",selectList)
                    // Only the first selected item is used. An empty list keeps the earlier choice
                    // and its preview.
                    if (selectList.size >= 1) {
                        val localMedia = selectList[0]
                        LogUtils.d("localMedia",localMedia)
                        // The compressed file path is used for both preview and upload, and once
                        // it differs from userHeadImg the back action will prompt.
                        userNewHeadImg = localMedia.compressPath
                        GlideUtils.loadImage(superTextHeadImg, localMedia.compressPath, superTextHeadImg)
                    }
                }
            }
        }
    }

    override fun personalInfoGetSuccess(personalInfoBean: PersonalInfoBean?) {
        if (personalInfoBean != null) {
            userHeadImg = personalInfoBean.face
            // Making both paths equal means the picture counts as unchanged until a new one is
            // picked.
            userNewHeadImg = userHeadImg
            GlideUtils.loadHeadImg(superTextHeadImg, "https://images.example/${userHeadImg}", superTextHeadImg)
            editNickName.setText(personalInfoBean.nickname)
            nickName = personalInfoBean.nickname
            textUserName.text = personalInfoBean.username
            username = personalInfoBean.username
            if (personalInfoBean.name == "") {
                editRealName.setTextColor(ColorUtils.getColor(R.color.colorAccent))
            } else {
                editRealName.setTextColor(ColorUtils.getColor(R.color.colorAccent))
            }
            editRealName.setText(personalInfoBean.name)
            realName = personalInfoBean.name
            // An empty server value is shown as grey placeholder text, and the placeholder is also
            // stored as the baseline.
            if (personalInfoBean.sex == "") {
                editUserSex.setTextColor(ColorUtils.getColor(R.color.secondary_text_color))
                editUserSex.text = "请添加性别信息"
                sex = "请添加性别信息"
            } else {
                editUserSex.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                editUserSex.text = personalInfoBean.sex
                sex = personalInfoBean.sex
            }
            // The phone number and username are display-only and take part in neither the change
            // check nor the save.
            textPhoneNumber.text = personalInfoBean.mobile
            editEmail.setText(personalInfoBean.email)
            userEmail = personalInfoBean.email
            editCompanyName.setText(personalInfoBean.company)
            userCompanyName = personalInfoBean.company
        }
    }

}
