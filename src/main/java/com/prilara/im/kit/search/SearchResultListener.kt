/*
 * Callback for a picked search result, given the fragment, optional views and the item.
 */
package com.prilara.im.kit.search

import android.view.View
import androidx.fragment.app.Fragment

interface SearchResultListener {
    fun onSearchResultClicked(fragment: Fragment, sharedView: View?, view: View?, item: Any?)
}
