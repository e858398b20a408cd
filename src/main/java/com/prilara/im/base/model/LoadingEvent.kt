package com.prilara.im.base.model

import androidx.annotation.StringRes

enum class LoadingType {
    LOADING_TYPE_DEFAULT,
    LOADING_TYPE_SUCCESS,
    LOADING_TYPE_ERROR,
    LOADING_TYPE_WARRING,
    LOADING_TYPE_TIPS,
    LOADING_TYPE_DISMISS
}

/**
 * A status-dialog request from a view model: its type, message and icon (a drawable, or an
 * integer resource holding the icon's colour).
 */
data class LoadingEvent(
    val type: LoadingType,
    @StringRes val messageRes: Int = 0,
    val colorRes: Int = 0
)
