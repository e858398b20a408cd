package com.prilara.im.kit.search

/**
 * One kind of search result: what a keyword finds, and who hears of a picked result. R is the
 * result type, H the row holder that shows it.
 */
abstract class SearchModule<R : Any, H> {
    var listener: SearchResultListener? = null
        private set

    @JvmName("setListener")
    fun setListener(listener: SearchResultListener) {
        this.listener = listener
    }

    abstract fun search(keyword: String): List<R>
}
