/*
 * Shows forward-search results in a plain RecyclerView. updateSearch clears the adapter and, for a
 * non-empty keyword, adds each module's results in turn; taps go to the callback given to
 * setOnResultSelected.
 */
package com.prilara.im.kit.conversation.forward

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prilara.im.kit.search.SearchModule

/** Search results of the forward screen: users and groups found by the keyword. */
class ConversationSearchFragment : Fragment() {
    /**
     * Built with the fragment, so the click callback and the results can be set before the view
     * exists.
     */
    private val adapter = ForwardSearchResultAdapter()

    fun setOnResultSelected(onSelected: (Any?) -> Unit) {
        adapter.onItemClick = onSelected
    }

    /** Shows what the modules find for the keyword. */
    fun updateSearch(keyword: String, modules: List<SearchModule<*, *>>) {
        adapter.keyword = keyword
        adapter.clearItems()
        if (keyword.isNotEmpty()) {
            // An empty keyword leaves the list empty without querying any module.
            modules.forEach { adapter.addItems(it.search(keyword)) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            setBackgroundColor(android.graphics.Color.WHITE)
            layoutManager = LinearLayoutManager(context)
            adapter = this@ConversationSearchFragment.adapter
        }
}
