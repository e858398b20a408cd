package com.prilara.im.base.model

enum class UiStateType {
    BASE_SHOW_DATA_EMPTY,
    BASE_SHOW_SEARCH_DATA_EMPTY,
    BASE_SHOW_SERVICE_ERROR,
    BASE_SHOW_NET_ERROR,
    BASE_SHOW_LOADING,
    BASE_SHOW_CONTENT
}

/** The state a page shows, with the message of an empty state. */
data class UiState(val type: UiStateType, val message: String? = null)
