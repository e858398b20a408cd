package com.prilara.im.kit.contact

import androidx.lifecycle.ViewModel
import cn.wildfirechat.remote.ChatManager

/** The signed-in user's contacts. */
class ContactViewModel : ViewModel() {
    fun isFriend(userId: String): Boolean = ChatManager.Instance().isMyFriend(userId)

    /** Whether the user is in one of the signed-in user's friend tags. */
    fun hasGroupTag(userId: String): Boolean = ChatManager.Instance().getUserTags(userId).isNotEmpty()
}
