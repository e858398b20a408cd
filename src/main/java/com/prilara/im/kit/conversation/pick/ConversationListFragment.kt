/*
 * Shows the IM client's conversation list through RecentListAdapter, read once when the view is
 * created, and passes a tapped conversation to the callback from setOnConversationSelected.
 */
package com.prilara.im.kit.conversation.pick

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wildfirechat.model.Conversation
import cn.wildfirechat.remote.ChatManager

/** The signed-in user's conversations, newest first; a tap picks one. */
class ConversationListFragment : Fragment() {
    private var onConversationSelected: ((Conversation?) -> Unit)? = null

    fun setOnConversationSelected(onSelected: (Conversation?) -> Unit) {
        onConversationSelected = onSelected
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val adapter = RecentListAdapter(requireContext())
        // The field is read at tap time, so a callback set after onCreateView still receives taps.
        adapter.setOnItemClick { onConversationSelected?.invoke(it) }
        // Each conversation info is reduced to its conversation.
        adapter.setData(ChatManager.Instance().conversationList.map { it.conversation })
        return RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }
}
