/*
 * Data binding adapters that load a url into an ImageView through ImageLoader. loadAvatar passes a
 * placeholder drawable, and loadImage passes 0.
 */
package com.prilara.im.base.demo

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.prilara.im.base.R
import com.prilara.im.base.utils.ImageLoader
import kotlin.jvm.JvmStatic

object ImageBindings {
    @JvmStatic
    @BindingAdapter("loadAvatar")
    fun setAvatarImage(imageView: ImageView, url: String?) {
        ImageLoader.load(imageView.context, url, imageView, R.drawable.placeholder)
    }

    @JvmStatic
    @BindingAdapter("loadImage")
    fun setImage(imageView: ImageView, url: String?) {
        // 0 is Android's null resource id, so no placeholder drawable is named here.
        ImageLoader.load(imageView.context, url, imageView, 0)
    }
}
