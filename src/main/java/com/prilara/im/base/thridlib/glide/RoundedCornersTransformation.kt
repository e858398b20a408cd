/*
 * A Glide bitmap transformation that rounds each corner by its own pixel radius. equals, hashCode
 * and the disk cache key all come from the same four radii, so Glide shares cached results only
 * between identical settings.
 */
package com.prilara.im.base.thridlib.glide

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class RoundedCornersTransformation(
    private val topLeft: Float,
    private val topRight: Float,
    private val bottomLeft: Float,
    private val bottomRight: Float
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Glide's roundedCorners takes bottomRight before bottomLeft, so the two bottom values are
        // passed in the reverse of the constructor's order.
        return TransformationUtils.roundedCorners(pool, toTransform, topLeft, topRight, bottomRight, bottomLeft)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // 不同圆角设置的缓存键不同
        messageDigest.update("RoundedCornersTransformation$topLeft/$topRight/$bottomLeft/$bottomRight".toByteArray())
    }

    override fun equals(other: Any?) = other is RoundedCornersTransformation && other.topLeft == topLeft &&
        other.topRight == topRight && other.bottomLeft == bottomLeft && other.bottomRight == bottomRight

    /**
     * Uses the same string as the cache key, so objects that are equal always hash alike.
     */
    override fun hashCode() = "RoundedCornersTransformation$topLeft/$topRight/$bottomLeft/$bottomRight".hashCode()
}
