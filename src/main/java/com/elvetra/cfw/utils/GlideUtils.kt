/*
 * Static helpers that start Glide loads into a destination ImageView, tying each request's
 * lifecycle to the view passed as the first argument.
 */
package com.elvetra.cfw.utils

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.elvetra.cfw.R

class GlideUtils {
    companion object {
        fun loadImage(view: View, url: String, imageView: ImageView) {
            // Passing a view to Glide.with binds the request to that view's host, so the load is
            // cleared when that host is destroyed.
            Glide.with(view).load(url).into(imageView)
        }

        /**
         * 加载图片
         */
        fun loadImage(imageView: ImageView, uri: String, destImageView: ImageView) {
            Glide.with(imageView)
                .load(uri)
                .into(destImageView)
        }

        fun loadImage(imageView: ImageView, imageResId: Int, destImageView: ImageView) {
            Glide.with(imageView)
                .load(imageResId)
                .into(destImageView)
        }

        fun loadHeadImg(imageView: ImageView, imgUrl: String, destImageView: ImageView) {
            // Shows place_image_holder while loading and when the load fails, and crops the loaded
            // image to a circle.
            Glide.with(imageView)
                .load(imgUrl)
                .apply(
                    RequestOptions()
                        .error(R.mipmap.place_image_holder)
                        .apply(RequestOptions().transform(CircleCrop()))
                        .placeholder(R.mipmap.place_image_holder)

                )
                .into(destImageView)
        }
    }
}
