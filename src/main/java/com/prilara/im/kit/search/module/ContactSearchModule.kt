/*
 * Finds friends whose display name, user name or mobile number contains the keyword, ignoring
 * case.
 */
package com.prilara.im.kit.search.module

import androidx.recyclerview.widget.RecyclerView
import cn.wildfirechat.model.UserInfo
import cn.wildfirechat.remote.ChatManager
import com.prilara.im.kit.search.SearchModule

/** Friends whose shown name, name or mobile contains the keyword. */
class ContactSearchModule : SearchModule<UserInfo, RecyclerView.ViewHolder>() {
    override fun search(keyword: String): List<UserInfo> {
        val chat = ChatManager.Instance()
        // Friends whose user info comes back null are dropped by mapNotNull. A null field just
        // fails to match, so one matching field is enough to keep a user.
        return chat.getMyFriendList(false).mapNotNull { chat.getUserInfo(it, false) }.filter { user ->
            listOf(chat.getUserDisplayName(user), user.name, user.mobile).any { it?.contains(keyword, ignoreCase = true) == true }
        }
    }
}
