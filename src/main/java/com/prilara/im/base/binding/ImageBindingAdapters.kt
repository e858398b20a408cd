/*
 * Data binding adapters for ImageView that spin a play icon from a PlayInfo, show or hide a
 * drawable by its resource id, and pass image URLs to Glide. URLs go either straight to Glide or
 * through the shared Glide helpers that crop circles, round corners or blur. Every adapter runs on
 * each binding pass, so each call sets the view's state from its arguments alone.
 */
package com.prilara.im.base.binding

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.imageview.ShapeableImageView
import com.prilara.im.base.R
import com.prilara.im.base.model.PlayInfo
import com.prilara.im.base.thridlib.glide.loadBlurred
import com.prilara.im.base.thridlib.glide.loadCircle
import com.prilara.im.base.thridlib.glide.loadCircleWithDefault
import com.prilara.im.base.thridlib.glide.loadImageWithRadius
import com.prilara.im.base.thridlib.glide.loadRoundedOnly
import com.prilara.im.base.thridlib.glide.loadWithErrorDrawable
import com.prilara.im.base.thridlib.glide.loadWithErrorResource

@BindingAdapter("bindPlayRotation")
fun ImageView.applyPlayRotation(playInfo: PlayInfo?) {
    // A null PlayInfo stops any spin left over from an earlier bind.
    if (playInfo == null) {
        clearAnimation()
        return
    }

    // The icon spins only while isPlaying is true and state equals 3; any other pair stops the
    // animation. A new rotation is loaded and started on each pass that meets this test.
    if (playInfo.isPlaying && playInfo.state == 3) {
        val rotate = AnimationUtils.loadAnimation(context, R.anim.play_rotation)
        rotate.interpolator = LinearInterpolator()
        startAnimation(rotate)
    } else {
        clearAnimation()
    }
}

@BindingAdapter("bindSrc")
fun ImageView.setSrcResource(srcId: Int) {
    // An id of 0 or below hides the view and leaves its old drawable in place.
    if (srcId > 0) {
        visibility = View.VISIBLE
        setImageResource(srcId)
    } else {
        visibility = View.GONE
    }
}

@BindingAdapter("bindSrc")
fun ImageView.setSrcResourceOrHide(srcId: Int?) {
    // Works like the adapter above, except that a null id also hides the view.
    if (srcId != null && srcId > 0) {
        visibility = View.VISIBLE
        setImageResource(srcId)
    } else {
        visibility = View.GONE
    }
}

@BindingAdapter("bindSrcInvisible")
fun ImageView.setSrcResourceOrInvisible(srcId: Int?) {
    if (srcId != null && srcId > 0) {
        visibility = View.VISIBLE
        setImageResource(srcId)
    } else {
        visibility = View.INVISIBLE
    }
}

@BindingAdapter("corner", "bindUrl", "isCircle", "defaultIcon", requireAll = false)
fun ImageView.loadImage(corner: Float = 0f, picture: String?, circle: Boolean = false, placeholder: Drawable? = null) {
    val pictureUrl = picture ?: ""
    // Circle wins over corner, so circle true with corner 8 still loads a circle. Each shape has
    // one helper that takes the placeholder and one that doesn't, and a null picture reaches them
    // as an empty string.
    when {
        circle -> {
            if (placeholder != null) {
                loadCircleWithDefault(this, pictureUrl, placeholder)
            } else {
                loadCircle(this, pictureUrl)
            }
        }

        corner > 0 -> {
            if (placeholder != null) {
                loadRoundedOnly(corner, this, pictureUrl, placeholder)
            } else {
                loadImageWithRadius(corner, this, pictureUrl)
            }
        }

        else -> {
            if (placeholder != null) {
                loadWithErrorDrawable(this, pictureUrl, placeholder)
            } else {
                loadWithErrorResource(this, pictureUrl)
            }
        }
    }
}

@BindingAdapter("shapeBindUrl", "shapeDefaultIcon")
fun ShapeableImageView.loadShapeImage(picture: String?, placeholder: Drawable? = null) {
    val pictureUrl = picture ?: ""
    val requestOptions = RequestOptions()
        .centerCrop()
        .placeholder(placeholder)
    Glide.with(context).load(pictureUrl).apply(requestOptions).into(this)
}

@BindingAdapter("bindVisible")
fun ImageView.setVisibleIfNotEmpty(url: String? = "") {
    val urlStr = url ?: ""
    // Only the length counts here, so a blank "  " still leaves the view visible.
    if (TextUtils.isEmpty(urlStr)) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
    }
}

@BindingAdapter("blurUrl")
fun ImageView.loadBlurImage(url: String?) {
    loadBlurred(this, url ?: "")
}
