package com.prilara.im.base

object BaseConstants {
    /** The data-binding variable the page's view model is bound to. */
    const val VIEW_MODEL_VARIABLE_ID = BR.viewModel
}
