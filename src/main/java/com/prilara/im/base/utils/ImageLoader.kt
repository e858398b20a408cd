package com.prilara.im.base.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

object ImageLoader {
    /** Loads the url into the view; a placeholder id of 0 means none. */
    fun load(context: Context, url: String?, imageView: ImageView, placeholderRes: Int) {
        val options = if (placeholderRes != 0) {
            RequestOptions().placeholder(placeholderRes).error(placeholderRes)
        } else {
            RequestOptions()
        }
        Glide.with(context).load(url).apply(options).into(imageView)
    }
}
