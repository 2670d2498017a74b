/*
 * Feedback screen where the user writes a text, attaches up to five pictures and submits both.
 * Pictures come back from the picker in onActivityResult, and each compressed file goes to the
 * presenter for upload. Each upload callback appends a full URL to imageUrlList and redraws the
 * five slots through showFeedbackImages. The size of imageUrlList decides which slots show
 * pictures, which are disabled, which clear buttons are visible and, through maxSelectedNumber,
 * how many more pictures the picker may return. The presenter is attached in initData and detached
 * in onDestroy, and submitting joins the URLs into one bracketed string.
 */
package com.elvetra.cfw.mine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.elvetra.cfw.R
import com.elvetra.cfw.base.presenter.imp.FeedBackPresenterImp
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.base.view.FeedBackView
import com.elvetra.cfw.bean.UploadImageBean
import com.elvetra.cfw.utils.GlideUtils
import com.elvetra.cfw.utils.PictureSelectorUtils
import kotlinx.android.synthetic.main.activity_feed_back.*

class FeedBackActivity : CommonBaseActivity(), View.OnClickListener, FeedBackView {
    // Assigned in initData; because it is lateinit, any click or result handler reached before
    // that assignment throws.
    private lateinit var feedBackPresenterImp: FeedBackPresenterImp
    // URLs of uploaded pictures, kept in the order their uploads completed. Index i is shown in
    // slot i+1, and showFeedbackImages reads only this list's size and entries.
    private val imageUrlList = ArrayList<String>()
    private val localMediaSelectList = ArrayList<LocalMedia>()
    // How many pictures the picker may still return. With 2 pictures showFeedbackImages sets it to
    // 3. Clearing one makes it 4 here by increment, and the redraw for 1 picture sets 4 again.
    private var maxSelectedNumber = 5
    override fun getLayoutId(): Int {
        return R.layout.activity_feed_back
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        // An empty slot opens the picker, capped at maxSelectedNumber. showFeedbackImages disables
        // filled slots, so tapping them does not open it again.
        R.id.imageUploadItem1,
        R.id.imageUploadItem2,
        R.id.imageUploadItem3,
        R.id.imageUploadItem4,
        R.id.imageUploadItem5 -> PictureSelectorUtils.openAlbumAndCamera(this, maxSelectedNumber)
            R.id.imageFeedBackBack -> ActivityUtils.finishActivity(this)
            R.id.btnSubmitFeedbackContent -> {
                // Image urls are sent as "[url1,url2,...]"
                val imagesUrlString = StringBuilder()
                // Worked example: for [a,b,c] the first element appends "[a,", the middle one "b,"
                // and the last "c]", giving "[a,b,c]". A single URL gives "[a]", and an empty list
                // leaves the string empty.
                imageUrlList.forEach { imageUrl ->
                    if (imageUrlList.indexOf(imageUrl) == 0) {
                        if (imageUrlList.size == 1) {
                            imagesUrlString.append("[$imageUrl]")
                        } else {
                            imagesUrlString.append("[$imageUrl,")
                        }
                    } else if (imageUrlList.indexOf(imageUrl) == imageUrlList.size - 1) {
                        imagesUrlString.append("$imageUrl]")
                    } else {
                        imagesUrlString.append("$imageUrl,")
                    }
                }
                // Trimmed before sending, so text made only of spaces reaches the presenter as an
                // empty string. No length or picture-count check is made here.
                val feedbackContent = editFeedBackContent.text.toString().trim()
                feedBackPresenterImp.feedback(this,feedbackContent, imagesUrlString.toString())
            }
            // If there are at least as many pictures as this button's slot number, that slot's
            // picture is removed; otherwise the last picture is removed instead.
            R.id.imageClearImage1 -> {
                if (imageUrlList.size >= 1) {
                    clearFeedbackImage(0)
                } else {
                    clearFeedbackImage(imageUrlList.size - 1)
                }
            }
            // Same rule for slot 2: with 3 pictures index 1 is removed, and with 1 picture index 0
            // is removed.
            R.id.imageClearImage2 -> {
                if (imageUrlList.size >= 2) {
                    clearFeedbackImage(1)
                } else {
                    clearFeedbackImage(imageUrlList.size - 1)
                }
            }
            R.id.imageClearImage3 -> {
                if (imageUrlList.size >= 3) {
                    clearFeedbackImage(2)
                } else {
                    clearFeedbackImage(imageUrlList.size - 1)
                }
            }
            R.id.imageClearImage4 -> {
                if (imageUrlList.size >= 4) {
                    clearFeedbackImage(3)
                } else {
                    clearFeedbackImage(imageUrlList.size - 1)
                }
            }
            R.id.imageClearImage5 -> {
                if (imageUrlList.size >= 5) {
                    clearFeedbackImage(4)
                } else {
                    clearFeedbackImage(imageUrlList.size - 1)
                }
            }
        }
    }

    // The list shrinks by one and the later images move up a slot, so the last filled slot goes
    // back to its placeholder, enabled state and hidden clear button, and the rest are redrawn.
    private fun clearFeedbackImage(position: Int) {
        imageUrlList.remove(imageUrlList[position])
        // After removal, the list size equals the index of the slot that has just become empty.
        // For example, with 3 pictures and one removed, size 2 picks imageUploadItem3, which gets
        // the placeholder back.
        val feedbackImage = listOf(imageUploadItem1, imageUploadItem2, imageUploadItem3, imageUploadItem4, imageUploadItem5)[imageUrlList.size]
        GlideUtils.loadImage(
            feedbackImage,
            R.mipmap.upload_img_place_holder,
            feedbackImage
        )
        feedbackImage.isEnabled = true
        // The same index hides that slot's clear button. The remaining pictures shift up a slot
        // and are reloaded in their new order by showFeedbackImages.
        listOf(imageClearImage1, imageClearImage2, imageClearImage3, imageClearImage4, imageClearImage5)[imageUrlList.size].visibility = View.GONE
        // Frees one picker slot. showFeedbackImages resets this value for 1 to 5 pictures, but no
        // case matches zero pictures, so after the last picture is cleared this increment leaves
        // it at 5.
        maxSelectedNumber++
        showFeedbackImages()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Routes the back button, the submit button, the five slots and the five clear buttons to
        // onClick.
        setViewsOnClickListener(
            this,
            imageFeedBackBack,
            btnSubmitFeedbackContent,
            imageUploadItem1,
            imageUploadItem2,
            imageUploadItem3,
            imageUploadItem4,
            imageUploadItem5,
            imageClearImage1,
            imageClearImage2,
            imageClearImage3,
            imageClearImage4,
            imageClearImage5
        )
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Creates the presenter and attaches this activity as its FeedBackView; the detachView
        // call in onDestroy is the matching release.
        feedBackPresenterImp = FeedBackPresenterImp()
        feedBackPresenterImp.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy so the presenter stays attached until the activity's own
        // teardown has run.
        feedBackPresenterImp.detachView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled; a cancelled picker leaves the list and slots
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片、视频、音频选择
                    val selectList = PictureSelector.obtainSelectorList(data)
                        localMediaSelectList.addAll(selectList)
                        // Starts one upload per selected picture, using its compressed file path.
                        // Slots fill only as each upload reports back, in whatever order those
                        // callbacks arrive.
                        selectList.forEach { localMedia ->
                            val compressPath: String = localMedia.compressPath
                            feedBackPresenterImp.uploadImage(this,compressPath)
                        }
                }
            }
        }
    }

    // Redraws the slots from the list size n. Slots 1 to n show pictures, are disabled and show
    // clear buttons, slot n+1 is shown enabled as the next place to add, and maxSelectedNumber
    // becomes 5 minus n. For any size outside 1 to 5, including 0, only the counter text changes.
    private fun showFeedbackImages() {
        // Counter of current pictures out of five, e.g. 3/5 after three uploads.
        textUploadImagesNumber.text = "${imageUrlList.size}/5张"
        when(imageUrlList.size) {
            // Slot 2 is shown but left enabled and without a clear button, so it stays the place
            // to tap for adding more pictures.
            1 -> {
                relativeUploadImageContainer1.visibility = View.VISIBLE
                relativeUploadImageContainer2.visibility = View.VISIBLE
                imageUploadItem1.visibility = View.VISIBLE
                imageUploadItem2.visibility = View.VISIBLE
                imageUploadItem1.isEnabled = false
                imageClearImage1.visibility = View.VISIBLE
                GlideUtils.loadImage(
                    imageUploadItem1,
                    imageUrlList[0],
                    imageUploadItem1
                )
                maxSelectedNumber = 4
            }
            // Same pattern one step on: slots 1 and 2 hold pictures, slot 3 is the next place to
            // add, and the picker is capped at 3.
            2 -> {
                relativeUploadImageContainer1.visibility = View.VISIBLE
                relativeUploadImageContainer2.visibility = View.VISIBLE
                relativeUploadImageContainer3.visibility = View.VISIBLE
                imageUploadItem1.visibility = View.VISIBLE
                imageUploadItem2.visibility = View.VISIBLE
                imageUploadItem3.visibility = View.VISIBLE
                imageUploadItem1.isEnabled = false
                imageUploadItem2.isEnabled = false
                imageClearImage1.visibility = View.VISIBLE
                imageClearImage2.visibility = View.VISIBLE
                GlideUtils.loadImage(
                    imageUploadItem1,
                    imageUrlList[0],
                    imageUploadItem1
                )
                GlideUtils.loadImage(
                    imageUploadItem2,
                    imageUrlList[1],
                    imageUploadItem2
                )
                maxSelectedNumber = 3
            }
            3 -> {
                relativeUploadImageContainer1.visibility = View.VISIBLE
                relativeUploadImageContainer2.visibility = View.VISIBLE
                relativeUploadImageContainer3.visibility = View.VISIBLE
                relativeUploadImageContainer4.visibility = View.VISIBLE
                imageUploadItem1.visibility = View.VISIBLE
                imageUploadItem2.visibility = View.VISIBLE
                imageUploadItem3.visibility = View.VISIBLE
                imageUploadItem4.visibility = View.VISIBLE
                imageUploadItem1.isEnabled = false
                imageUploadItem2.isEnabled = false
                imageUploadItem3.isEnabled = false
                imageClearImage1.visibility = View.VISIBLE
                imageClearImage2.visibility = View.VISIBLE
                imageClearImage3.visibility = View.VISIBLE
                GlideUtils.loadImage(
                    imageUploadItem1,
                    imageUrlList[0],
                    imageUploadItem1
                )
                GlideUtils.loadImage(
                    imageUploadItem2,
                    imageUrlList[1],
                    imageUploadItem2
                )
                GlideUtils.loadImage(
                    imageUploadItem3,
                    imageUrlList[2],
                    imageUploadItem3
                )
                maxSelectedNumber = 2
            }
            // Four pictures: slot 5 is the only enabled slot left, and the picker may return one
            // more picture.
            4 -> {
                relativeUploadImageContainer1.visibility = View.VISIBLE
                relativeUploadImageContainer2.visibility = View.VISIBLE
                relativeUploadImageContainer3.visibility = View.VISIBLE
                relativeUploadImageContainer4.visibility = View.VISIBLE
                relativeUploadImageContainer5.visibility = View.VISIBLE
                imageUploadItem1.visibility = View.VISIBLE
                imageUploadItem2.visibility = View.VISIBLE
                imageUploadItem3.visibility = View.VISIBLE
                imageUploadItem4.visibility = View.VISIBLE
                imageUploadItem5.visibility = View.VISIBLE
                imageUploadItem1.isEnabled = false
                imageUploadItem2.isEnabled = false
                imageUploadItem3.isEnabled = false
                imageUploadItem4.isEnabled = false
                imageClearImage1.visibility = View.VISIBLE
                imageClearImage2.visibility = View.VISIBLE
                imageClearImage3.visibility = View.VISIBLE
                imageClearImage4.visibility = View.VISIBLE
                GlideUtils.loadImage(
                    imageUploadItem1,
                    imageUrlList[0],
                    imageUploadItem1
                )
                GlideUtils.loadImage(
                    imageUploadItem2,
                    imageUrlList[1],
                    imageUploadItem2
                )
                GlideUtils.loadImage(
                    imageUploadItem3,
                    imageUrlList[2],
                    imageUploadItem3
                )
                GlideUtils.loadImage(
                    imageUploadItem4,
                    imageUrlList[3],
                    imageUploadItem4
                )
                maxSelectedNumber = 1
            }
            // All five slots are disabled, so no slot can open the picker until a picture is
            // cleared.
            5 -> {
                relativeUploadImageContainer1.visibility = View.VISIBLE
                relativeUploadImageContainer2.visibility = View.VISIBLE
                relativeUploadImageContainer3.visibility = View.VISIBLE
                relativeUploadImageContainer4.visibility = View.VISIBLE
                relativeUploadImageContainer5.visibility = View.VISIBLE
                imageUploadItem1.visibility = View.VISIBLE
                imageUploadItem2.visibility = View.VISIBLE
                imageUploadItem3.visibility = View.VISIBLE
                imageUploadItem4.visibility = View.VISIBLE
                imageUploadItem5.visibility = View.VISIBLE
                imageUploadItem1.isEnabled = false
                imageUploadItem2.isEnabled = false
                imageUploadItem3.isEnabled = false
                imageUploadItem4.isEnabled = false
                imageUploadItem5.isEnabled = false
                imageClearImage1.visibility = View.VISIBLE
                imageClearImage2.visibility = View.VISIBLE
                imageClearImage3.visibility = View.VISIBLE
                imageClearImage4.visibility = View.VISIBLE
                imageClearImage5.visibility = View.VISIBLE
                GlideUtils.loadImage(
                    imageUploadItem1,
                    imageUrlList[0],
                    imageUploadItem1
                )
                GlideUtils.loadImage(
                    imageUploadItem2,
                    imageUrlList[1],
                    imageUploadItem2
                )
                GlideUtils.loadImage(
                    imageUploadItem3,
                    imageUrlList[2],
                    imageUploadItem3
                )
                GlideUtils.loadImage(
                    imageUploadItem4,
                    imageUrlList[3],
                    imageUploadItem4
                )
                GlideUtils.loadImage(
                    imageUploadItem4,
                    imageUrlList[4],
                    imageUploadItem5
                )
                maxSelectedNumber = 0

            }
        }
    }

    // Called after a successful submit; shows a short toast and closes the screen.
    override fun feedbackSuccess() {
        showNativeShortToast("意见反馈提交成功")
        ActivityUtils.finishActivity(this)
    }

    // A null result is ignored and the slots stay as they were. Otherwise the returned imgurl is
    // appended to a fixed base URL, added to the list, logged, and the slots are redrawn.
    override fun uploadImageSeccess(uploadImageBean: UploadImageBean?) {
        if (uploadImageBean != null) {
            imageUrlList.add("https://uploads.example/${uploadImageBean.imgurl}")
            LogUtils.eTag("imageUrlList",imageUrlList)
            showFeedbackImages()
        }
    }
}
