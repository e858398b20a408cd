/*
 * Lists the signed-in user's groups through RecentListAdapter by wrapping each one as a group
 * conversation. A tapped conversation is mapped back to its group by target before the callback is
 * called.
 */
package com.prilara.im.kit.conversation.forward

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wildfirechat.model.Conversation
import cn.wildfirechat.model.GroupInfo
import cn.wildfirechat.remote.ChatManager
import com.prilara.im.kit.conversation.pick.RecentListAdapter

/** The signed-in user's groups; a tap picks one. */
class GroupPickerFragment : Fragment() {
    private var onGroupPicked: ((GroupInfo?) -> Unit)? = null

    fun setOnGroupPicked(onPicked: (GroupInfo?) -> Unit) {
        onGroupPicked = onPicked
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Read once, when the view is created.
        val groups = ChatManager.Instance().myGroups
        val adapter = RecentListAdapter(requireContext())
        adapter.setData(groups.map { Conversation(Conversation.ConversationType.Group, it.target, 0) })
        // The callback field is read at tap time, so setting it after the view exists still works;
        // if no group matches the target, null is passed.
        adapter.setOnItemClick { picked -> onGroupPicked?.invoke(groups.firstOrNull { it.target == picked?.target }) }
        return RecyclerView(requireContext()).apply {
            setBackgroundColor(android.graphics.Color.WHITE)
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }
}
