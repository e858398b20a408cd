/*
 * Binds a list of conversations to rows that show each one's name, and sends the tapped
 * conversation to the callback set by setOnItemClick. setData replaces the whole list and redraws
 * every row.
 */
package com.prilara.im.kit.conversation.pick

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.wildfirechat.model.Conversation
import com.prilara.im.kit.R

/** The recent forward targets, by name; a tap picks one. */
class RecentListAdapter(private val context: Context) : RecyclerView.Adapter<RecentListAdapter.Holder>() {
    private var conversations: List<Conversation> = emptyList()
    private var onItemClick: ((Conversation?) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.requireViewById(R.id.nameTextView)
    }

    fun setOnItemClick(onItemClick: (Conversation?) -> Unit) {
        this.onItemClick = onItemClick
    }

    fun setData(conversations: List<Conversation>) {
        this.conversations = conversations
        notifyDataSetChanged()
    }

    override fun getItemCount() = conversations.size

    /**
     * Inflates with the adapter's context and does not attach the row to the parent, as
     * RecyclerView requires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_conversation_target, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val conversation = conversations[position]
        // The name is looked up at bind time, so a rebind shows the IM client's current name, or
        // the target id when none is known.
        holder.name.text = conversation.showName()
        holder.itemView.setOnClickListener { onItemClick?.invoke(conversation) }
    }
}
