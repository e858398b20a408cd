/*
 * Helpers that load a URL or a Bitmap into an ImageView with Glide, each using one drawable as the
 * placeholder, error and fallback image. Most wrappers resolve a drawable resource, convert dp
 * radii to whole pixels with the view's display density, and pick a circle, blur or rounded-corner
 * transformation. They then funnel into loadImage or loadBitmapTransformed, which build the
 * RequestOptions and start the request. If a drawable resource resolves to null, the wrapper
 * returns without starting any request.
 */
package com.prilara.im.base.thridlib.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.prilara.im.base.R

fun loadRoundedCornersWithDefault(
    imageView: ImageView,
    url: String? = "",
    defaultDrawable: Drawable,
    topLeft: Float = 0f,
    topRight: Float = 0f,
    bottomLeft: Float = 0f,
    bottomRight: Float = 0f
) {
    val displayMetrics = imageView.context.resources.displayMetrics

    // Each radius is truncated to a whole pixel count. For example, 3dp at density 2.75 gives
    // 8.25, which is stored as 8.0.
    val topLeftPx = (topLeft * displayMetrics.density).toInt().toFloat()
    val topRightPx = (topRight * displayMetrics.density).toInt().toFloat()
    val bottomLeftPx = (bottomLeft * displayMetrics.density).toInt().toFloat()
    val bottomRightPx = (bottomRight * displayMetrics.density).toInt().toFloat()

    // The radii are already in pixels here, so the transformation receives them without further
    // scaling.
    val transformation = RoundedCornersTransformation(topLeftPx, topRightPx, bottomLeftPx, bottomRightPx)

    loadImage(
        imageView = imageView,
        url = url,
        options = null,
        defaultDrawable = defaultDrawable,
        transformation = transformation
    )
}

/**
 * Rounds all four corners by one dp radius. Unlike loadImageWithRadius, the caller supplies the
 * drawable and the radius is not checked.
 */
fun loadRoundedOnly(radius: Float, imageView: ImageView, url: String?, defaultDrawable: Drawable) {
    loadImage(
        imageView = imageView,
        url = url,
        options = null,
        defaultDrawable = defaultDrawable,
        transformation = RoundedCorners(dpToPx(radius, imageView))
    )
}

fun loadImageWithRadius(radius: Float, imageView: ImageView, url: String?) {
    // A zero or negative radius skips rounding entirely and shows the stock placeholder for every
    // state that has not loaded.
    if (radius <= 0) {
        loadWithErrorResource(imageView, url)
    } else {
        val drawable = ContextCompat.getDrawable(imageView.context, R.drawable.placeholder)
        // If the placeholder resource cannot be loaded, no request starts and the view keeps
        // whatever it showed before.
        if (drawable != null) {
            loadImage(
                imageView = imageView,
                url = url,
                options = null,
                defaultDrawable = drawable,
                transformation = RoundedCorners(dpToPx(radius, imageView))
            )
        }
    }
}

/**
 * The resource is resolved against the view's own context, so that context's theme applies to the
 * drawable.
 */
fun loadWithErrorResource(imageView: ImageView, url: String?, errorRes: Int = R.drawable.placeholder) {
    val drawable = ContextCompat.getDrawable(imageView.context, errorRes)
    if (drawable != null) {
        loadWithErrorDrawable(imageView, url, drawable)
    }
}

fun loadWithErrorDrawable(imageView: ImageView, url: String?, defaultDrawable: Drawable) {
    if (imageView.context == null) {
        return
    }
    // With no transform set, Glide picks its default crop from the view's scaleType.
    val requestOptions = RequestOptions()
        .placeholder(defaultDrawable)
        .error(defaultDrawable)
        .fallback(defaultDrawable)

    // A null url makes Glide show the fallback drawable instead of failing the request.
    Glide.with(imageView)
        .load(url)
        .apply(requestOptions)
        .into(imageView)
}

/**
 * The placeholder resource also serves as the error and fallback image. The radius and the
 * constant 4 go straight to BlurTransformation.
 */
fun loadBlurred(
    imageView: ImageView,
    url: String,
    placeholderRes: Int = R.drawable.placeholder,
    radius: Int = 10
) {
    val drawable = ContextCompat.getDrawable(imageView.context, placeholderRes)
    drawable?.let {
        loadImage(
            imageView = imageView,
            url = url,
            options = null,
            defaultDrawable = it,
            transformation = BlurTransformation(imageView.context, radius, 4)
        )
    }
}

/**
 * Crops the image to a circle and uses the shared placeholder for every state that has not loaded.
 */
fun loadCircle(imageView: ImageView, url: String?) {
    val drawable = ContextCompat.getDrawable(imageView.context, R.drawable.placeholder)
    drawable?.let {
        loadImage(
            imageView = imageView,
            url = url,
            options = null,
            defaultDrawable = it,
            transformation = CircleCrop()
        )
    }
}

/**
 * Uses the same circle crop as loadCircle, but with a drawable from the caller and a non-null url.
 */
fun loadCircleWithDefault(
    imageView: ImageView, url: String, defaultDrawable: Drawable,
) {
    loadImage(
        imageView = imageView,
        url = url,
        options = null,
        defaultDrawable = defaultDrawable,
        transformation = CircleCrop()
    )
}

/**
 * Sends an in-memory Bitmap through Glide, so it gets the same placeholder and transformation
 * handling as a URL load.
 */
fun loadBitmapTransformed(
    imageView: ImageView,
    bitmap: Bitmap,
    defaultDrawable: Drawable,
    transformation: BitmapTransformation
) {
    if (imageView.context == null) {
        return
    }

    val requestOptions = RequestOptions()
        .placeholder(defaultDrawable)
        .error(defaultDrawable)
        .fallback(defaultDrawable)
        .transform(transformation)

    Glide.with(imageView)
        .load(bitmap)
        .apply(requestOptions)
        .into(imageView)
}

/**
 * Shared URL loader behind loadRoundedOnly, loadCircle, loadBlurred and the other wrappers that
 * pass a single transformation.
 */
fun loadImage(
    imageView: ImageView,
    url: String?,
    defaultDrawable: Drawable,
    options: RequestOptions? = null,
    transformation: BitmapTransformation
) {
    if (imageView.context == null) {
        return
    }

    // The elvis operator binds more loosely than the call chain. A non-null options is therefore
    // used as given, and defaultDrawable and transformation are not added; only a null options
    // gets the placeholder chain and the transform.
    val requestOptions = options ?: RequestOptions()
        .placeholder(defaultDrawable)
        .error(defaultDrawable)
        .fallback(defaultDrawable)
        .transform(transformation)

    Glide.with(imageView)
        .load(url)
        .apply(requestOptions)
        .into(imageView)
}

/**
 * 加载居中裁剪并带圆角的图片
 */
fun loadCenterCropRounded(radius: Float, imageView: ImageView, url: String?, defaultDrawable: Drawable) {
    // loadImage accepts only one BitmapTransformation, so this function builds its own
    // MultiTransformation request. CenterCrop runs first, so the corners are cut from the cropped
    // bitmap. For example, 6dp at density 3 gives an 18 px radius.
    if (imageView.context == null) {
        return
    }

    // 默认的占位图、错误图和未找到图
    val requestOptions = RequestOptions()
        .placeholder(defaultDrawable) // 占位图
        .error(defaultDrawable) // 错误图
        .fallback(defaultDrawable) // 未找到图

    // 拼接默认处理：centerCrop() 和 roundedCorners()
    val radiusInPixel = (radius * imageView.context.resources.displayMetrics.density).toInt() // dp 转 px

    // 加上圆角效果
    val finalRequestOptions = requestOptions.transform(
        MultiTransformation(
            CenterCrop(), RoundedCorners(
                radiusInPixel
            )
        )
    )

    // 使用 Glide 加载图片
    Glide.with(imageView)
        .load(url)
        .apply(finalRequestOptions)
        .into(imageView)
}

@Suppress("SameParameterValue")
private fun dpToPx(dp: Float, imageView: ImageView): Int {
    // Truncates toward zero. For example, 4.5dp at density 3 gives 13.5 and returns 13, and
    // negative inputs give negative pixels.
    return (dp * imageView.context.resources.displayMetrics.density).toInt()
}

/**
 * Converts each corner with dpToPx, which truncates the same way loadRoundedCornersWithDefault
 * does, so bitmap and URL loads get equal pixel radii.
 */
fun loadBitmapRounded(
    imageView: ImageView,
    bitmap: Bitmap,
    placeholderRes: Int,
    topLeft: Float = 0f,
    topRight: Float = 0f,
    bottomLeft: Float = 0f,
    bottomRight: Float = 0f
) {
    val drawable = ContextCompat.getDrawable(imageView.context, placeholderRes)
    drawable?.let {
        loadBitmapTransformed(
            imageView = imageView,
            bitmap = bitmap,
            defaultDrawable = it,
            transformation = RoundedCornersTransformation(
                dpToPx(topLeft, imageView).toFloat(),
                dpToPx(topRight, imageView).toFloat(),
                dpToPx(bottomLeft, imageView).toFloat(),
                dpToPx(bottomRight, imageView).toFloat()
            )
        )
    }
}

fun loadRoundedWithOptions(
    imageView: ImageView,
    url: String? = "",
    placeholderRes: Int,
    options: RequestOptions?,
    topLeft: Float = 0f,
    topRight: Float = 0f,
    bottomLeft: Float = 0f,
    bottomRight: Float = 0f
) {
    // When options is non-null, the four corner radii and the placeholder resource have no effect,
    // because loadImage then uses options exactly as given.
    val drawable = ContextCompat.getDrawable(imageView.context, placeholderRes)
    drawable?.let {
        loadImage(
            imageView = imageView,
            url = url,
            options = options,
            defaultDrawable = it,
            transformation = RoundedCornersTransformation(
                dpToPx(topLeft, imageView).toFloat(),
                dpToPx(topRight, imageView).toFloat(),
                dpToPx(bottomLeft, imageView).toFloat(),
                dpToPx(bottomRight, imageView).toFloat()
            )
        )
    }
}
