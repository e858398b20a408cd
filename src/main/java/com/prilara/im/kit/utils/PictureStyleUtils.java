/*
 * Hands the picture selector a new default style object on each call.
 */
package com.prilara.im.kit.utils;

import android.content.Context;

import com.luck.picture.lib.style.PictureSelectorStyle;

/**
 * The look of the picture selector.
 */
public final class PictureStyleUtils {
    private PictureStyleUtils() {
    }

    public static PictureSelectorStyle createStyle(Context context) {
        return new PictureSelectorStyle();
    }
}
