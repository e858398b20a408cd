/*
 * Shows mixed forward-search results in a RecyclerView: contacts arrive as UserInfo items and
 * groups as a Pair of GroupSearchResult and its matched members, and getItemViewType picks the row
 * layout from that runtime type. Callers fill the list through clearItems and addItems, and set
 * keyword before binding so both holders can color the matching text. Each holder reads keyword
 * and items from the outer adapter at bind or click time. A tap hands the clicked UserInfo or
 * GroupSearchResult to onItemClick.
 */
package com.prilara.im.kit.conversation.forward

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.wildfirechat.model.GroupSearchResult
import cn.wildfirechat.model.UserInfo
import cn.wildfirechat.remote.ChatManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prilara.im.base.utils.HighlightUtils
import com.prilara.im.kit.R

import java.util.regex.Pattern

class ForwardSearchResultAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds UserInfo and Pair entries in display order; any other type yields a view type that
     * onCreateViewHolder rejects with an exception.
     */
    private val items = mutableListOf<Any>()

    /**
     * Receives the UserInfo for contact rows and only the GroupSearchResult for group rows, not
     * the whole Pair; it gets null when the tapped row no longer maps to an item.
     */
    var onItemClick: ((Any?) -> Unit)? = null

    /**
     * Read only while binding, so changing it does not restyle rows already on screen until they
     * are rebound.
     */
    var keyword: String = ""

    /**
     * Returns a copy of text with every case-insensitive occurrence of keyword colored; quoting
     * makes characters such as dot or bracket match literally. For text "Alice" and keyword "LI",
     * one span covers indices 1 to 3.
     */
    private fun highlightText(text: String, keyword: String, color: Int): Spannable {
        val spannable = SpannableStringBuilder(text)
        val pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(spannable)

        while (matcher.find()) {
            spannable.setSpan(
                ForegroundColorSpan(color),
                matcher.start(),
                matcher.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    companion object {
        const val TYPE_USER = 1
        const val TYPE_GROUP = 2
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // A Pair is taken to be a group result, and other types fall back to the default type 0,
        // which has no layout.
        return when (items[position]) {
            is UserInfo -> TYPE_USER
            is Pair<*, *> -> TYPE_GROUP
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder) {
            is UserViewHolder -> {
                holder.bindUser(items[position] as? UserInfo)
            }
            is GroupViewHolder -> {
                // The safe cast checks only that the value is a Pair; its element types are not
                // checked at runtime.
                holder.bindResult(items[position] as? Pair<GroupSearchResult, List<UserInfo>>)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_USER -> {
                val itemView = inflater.inflate(
                    R.layout.forward_search_user_item,
                    parent, false
                )
                UserViewHolder(itemView)
            }

            TYPE_GROUP -> {
                val itemView = inflater.inflate(
                    R.layout.forward_search_group_item, parent, false
                )
                GroupViewHolder(itemView)
            }

            else -> throw IllegalArgumentException("wrong item view type")
        }
    }

    /**
     * Together with addItems this replaces the whole result set, so every row is redrawn instead
     * of signalling finer-grained changes.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addItems(newItems: List<Any>) {
        // Appends rather than replaces, so a fresh result set needs clearItems first.
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: ImageView = itemView.findViewById(R.id.portraitImageView)
        private val nameView: TextView = itemView.findViewById(R.id.nameTextView)

        init {
            itemView.setOnClickListener {
                // bindingAdapterPosition is NO_POSITION (-1) while the row is being removed, and
                // getOrNull turns that into null instead of throwing.
                onItemClick?.invoke(items.getOrNull(bindingAdapterPosition))
            }
        }


        fun bindUser(user: UserInfo?) {
            // Returns without touching the views, so a recycled row keeps whatever it showed
            // before.
            if (user == null) {
                return
            }
            Glide.with(avatarView)
                .load(user.portrait)
                .apply(RequestOptions().circleCrop().placeholder(R.mipmap.avatar_def))
                .into(avatarView)

            // The text shown and highlighted is the name ChatManager resolves for the user, not a
            // raw UserInfo field.
            val name = ChatManager.Instance().getUserDisplayName(user)

            HighlightUtils.setHighlightText(
                nameView,
                name,
                keyword,
                itemView.context.getColor(R.color.primary)
            )
        }
    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: ImageView = itemView.findViewById(R.id.portraitImageView)
        private val nameView: TextView = itemView.findViewById(R.id.nameTextView)
        private val memberView: TextView = itemView.findViewById(R.id.memberTextView)

        init {
            itemView.setOnClickListener {
                onItemClick?.invoke(
                    (items.getOrNull(bindingAdapterPosition) as? Pair<*, *>)?.first as GroupSearchResult?
                )
            }
        }

        fun bindResult(result: Pair<GroupSearchResult, List<UserInfo>>?) {
            if (result == null) {
                return
            }

            val groupSearchResult = result.first
            val matchedUsers = result.second
            Glide.with(avatarView)
                .load(groupSearchResult.groupInfo.portrait)
                .apply(RequestOptions().circleCrop().placeholder(R.mipmap.ic_group))
                .into(avatarView)

            // With bit 1 of marchedType set, the group name is highlighted; with bit 2 set, the
            // member line is shown, so a value of 3 does both. The member count is appended
            // unhighlighted, giving text like "Team(12)".
            if (groupSearchResult.marchedType and 1 > 0) {
                nameView.text = SpannableStringBuilder()
                    .append(
                        highlightText(
                            groupSearchResult.groupInfo.name,
                            keyword,
                            itemView.context.getColor(R.color.primary)
                        )
                    )
                    .append("(${groupSearchResult.groupInfo.memberCount})")

            } else {
                nameView.text =
                    "${groupSearchResult.groupInfo.name}(${groupSearchResult.groupInfo.memberCount})"
            }
            if (groupSearchResult.marchedType and 2 > 0) {
                memberView.visibility = View.VISIBLE
                // Re-filters the members by display name, ignoring case, and joins the hits with a
                // full-width comma. For members Anna and Bob with keyword "an", only Anna is
                // listed.
                val remarkContains = matchedUsers.map { it.displayName }
                    .filter { it.contains(keyword, ignoreCase = true) }
                val remarkText = remarkContains.joinToString("，")
                memberView.text = SpannableStringBuilder()
                    .append("群成员含: ")
                    .append(
                        highlightText(
                            remarkText,
                            keyword,
                            itemView.context.getColor(R.color.primary)
                        )
                    )
            } else {
                // Hiding it here keeps a recycled row from showing a stale member line.
                memberView.visibility = View.GONE
            }
        }
    }
}
