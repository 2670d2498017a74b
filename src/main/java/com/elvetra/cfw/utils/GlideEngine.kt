/*
 * Adapts Glide to the ImageEngine Engine interface, so image loads requested through that library
 * are done by Glide and handed back through its callback.
 */
package com.elvetra.cfw.utils

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.coorchice.library.ImageEngine
import com.coorchice.library.image_engine.Engine
import com.elvetra.cfw.R

class GlideEngine(private val context: Context) : Engine {
    override fun load(url: String?, callback: ImageEngine.Callback?) {
        // The cover drawable is shown while loading and on error, but only a successfully loaded
        // drawable reaches the callback.
        Glide.with(context).load(url).placeholder(R.drawable.cover).error(R.drawable.cover)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    callback?.onCompleted(resource)
                }
            })
    }
}
