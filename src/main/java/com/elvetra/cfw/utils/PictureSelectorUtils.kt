/*
 * Opens image pickers and the camera for a host activity, then compresses whatever the user picks.
 * Each of the three entry points first asks XXPermissions for runtime permissions, with
 * PermissionInterceptor in the loop. Only when every permission is granted does it launch a
 * main-thread coroutine. That coroutine waits one second and then starts a PictureSelector flow
 * whose result goes back to the activity under PictureConfig.CHOOSE_REQUEST. Every flow plugs in
 * the private Luban-based ImageFileCompressEngine, so results carry compressed file paths.
 */
package com.elvetra.cfw.utils

import android.content.Context
import android.net.Uri
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.utils.DateUtils
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.utils.Permission.PermissionInterceptor
import com.elvetra.cfw.utils.image.GlideEngine
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own; callers use only the companion functions and pass the activity that
 * both hosts the permission request and receives the picker result.
 */
class PictureSelectorUtils {
    companion object {
        fun openCamera(commonBaseActivity: CommonBaseActivity) {
            XXPermissions.with(commonBaseActivity)
                .permission(Permission.CAMERA)
                .interceptor(PermissionInterceptor(commonBaseActivity))
                .request(object : OnPermissionCallback {

                    // A partial grant (all is false) returns without opening anything, and
                    // onDenied is empty, so in both cases the user sees no picker and the activity
                    // never gets a result.
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (!all) {
                            return
                        } else {
                            CoroutineScope(Dispatchers.Main).launch {
                                withContext(Dispatchers.IO) {
                                    // The one-second pause is suspended on the IO dispatcher; the
                                    // coroutine then resumes on Main, where PictureSelector is
                                    // built and launched.
                                    delay(1000)
                                }
                                // All three flows use request code PictureConfig.CHOOSE_REQUEST, so
                                // the activity's result handler cannot tell camera, gallery and
                                // album results apart by code.
                                PictureSelector.create(commonBaseActivity)
                                    .openCamera(SelectMimeType.ofImage())
                                    .setCompressEngine(ImageFileCompressEngine())
                                    .forResultActivity(PictureConfig.CHOOSE_REQUEST)
                            }
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                    }

                })
        }


        /**
         * Single-image gallery pick with Glide thumbnails and compression; it requests storage and
         * camera access together, and both must be granted before the picker opens.
         */
        fun openGallery(commonBaseActivity: CommonBaseActivity) {
            XXPermissions.with(commonBaseActivity)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE, Permission.CAMERA)
                .interceptor(PermissionInterceptor(commonBaseActivity))
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (!all) {
                            return
                        } else {
                            CoroutineScope(Dispatchers.Main).launch {
                                withContext(Dispatchers.IO) {
                                    delay(1000)
                                }
                                PictureSelector.create(commonBaseActivity)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngine.createGlideEngine())
                                    .setSelectionMode(SelectModeConfig.SINGLE)
                                    .setCompressEngine(ImageFileCompressEngine())
                                    .setCameraImageFormat(".png")
                                    .forResult(PictureConfig.CHOOSE_REQUEST)
                            }
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                    }

                })
        }

        /**
         * Multi-select album that also offers the camera; maxSelectNum sets both the upper limit
         * and whether single or multiple selection mode is used.
         */
        fun openAlbumAndCamera(commonBaseActivity: CommonBaseActivity, maxSelectNum: Int) {
            XXPermissions.with(commonBaseActivity)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE, Permission.CAMERA)
                .interceptor(PermissionInterceptor(commonBaseActivity))
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (!all) {
                            return
                        } else {
                            CoroutineScope(Dispatchers.Main).launch {
                                withContext(Dispatchers.IO) {
                                    delay(1000)
                                }
                                PictureSelector.create(commonBaseActivity)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngine.createGlideEngine())
                                    .setMaxSelectNum(maxSelectNum)
                                    .setMinSelectNum(1)
                                    .setSelectionMode(if (maxSelectNum > 1) SelectModeConfig.MULTIPLE else SelectModeConfig.SINGLE)
                                    .isPreviewImage(true)
                                    .isPreviewVideo(false)
                                    .setCameraImageFormat(".png")
                                    .isSelectZoomAnim(true)
                                    .setCompressEngine(ImageFileCompressEngine())
                                    .isGif(false)
                                    .forResult(PictureConfig.CHOOSE_REQUEST)
                            }
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                    }

                })
        }
    }

    /**
     * Adapts Luban to PictureSelector's compression hook, reporting one key/value callback per
     * source: the source string paired with the compressed path, or with null on failure.
     */
    private class ImageFileCompressEngine : CompressFileEngine {
        override fun onStartCompress(
            context: Context,
            source: ArrayList<Uri>,
            call: OnKeyValueResultCallbackListener
        ) {
            // Luban compresses the whole source list asynchronously; results come back per file
            // through the listener below rather than as a return value.
            Luban.with(context)
                .load(source)
                .ignoreBy(100)
                .setRenameListener { filePath ->
                    // keep the original extension, fall back to .jpg
                    val index = filePath.lastIndexOf(".")
                    // For example, "/pics/photo.png" has its last dot before "png", so the suffix
                    // is ".png"; "/pics/photo" has no dot, so the suffix becomes ".jpg".
                    val suffix = if (index != -1) filePath.substring(index) else ".jpg"
                    // The compressed file gets a generated name starting with "CMP_" plus that
                    // suffix, so its name no longer matches the original.
                    return@setRenameListener DateUtils.getCreateFileName("CMP_") + suffix
                }
                .setCompressListener(object : OnNewCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(source: String?, compressFile: File) {
                        // Maps the original source to the absolute path of the compressed copy.
                        call?.onCallback(source, compressFile.absolutePath)
                    }

                    override fun onError(source: String?, e: Throwable?) {
                        // Reports the source with a null path, so the picker receives no
                        // compressed file for it and the error itself is not passed on.
                        call?.onCallback(source, null)
                    }
                })
                .launch()
        }
    }
}
