/*
 * Searches the user's groups by matching the keyword, ignoring case, against each group's name and
 * its members' display names. Each hit is returned paired with the members that matched, and
 * groups with no match are left out.
 */
package com.prilara.im.kit.search.module

import androidx.recyclerview.widget.RecyclerView
import cn.wildfirechat.model.GroupSearchResult
import cn.wildfirechat.model.UserInfo
import cn.wildfirechat.remote.ChatManager
import com.prilara.im.kit.search.SearchModule

/** The signed-in user's groups whose name, or a member's shown name, contains the keyword. */
class GroupSearchModule : SearchModule<Pair<GroupSearchResult, List<UserInfo>>, RecyclerView.ViewHolder>() {
    override fun search(keyword: String): List<Pair<GroupSearchResult, List<UserInfo>>> {
        val chat = ChatManager.Instance()
        return chat.myGroups.mapNotNull { group ->
            val members = chat.getGroupMembers(group.target, false).mapNotNull { chat.getUserInfo(it.memberId, false) }
                .filter { it.displayName?.contains(keyword, ignoreCase = true) == true }
            val result = GroupSearchResult().apply {
                groupInfo = group
                // marchedType is a bit set. A name match and a member match are OR-ed together, so
                // one group can carry both flags.
                if (group.name?.contains(keyword, ignoreCase = true) == true) marchedType = GroupSearchResult.MATCH_NAME
                if (members.isNotEmpty()) marchedType = marchedType or GroupSearchResult.MATCH_MEMBER
            }
            // A group with no flag set is dropped. For example, a name-only match returns the
            // group with an empty member list.
            if (result.marchedType == 0) null else result to members
        }
    }
}
