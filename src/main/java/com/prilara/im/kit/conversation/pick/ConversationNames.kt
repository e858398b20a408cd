package com.prilara.im.kit.conversation.pick

import cn.wildfirechat.model.Conversation
import cn.wildfirechat.remote.ChatManager

/** The name a conversation shows: its user's shown name, or its group's name. */
internal fun Conversation.showName(): String {
    val chat = ChatManager.Instance()
    return if (type == Conversation.ConversationType.Group) {
        chat.getGroupInfo(target, false)?.showName ?: target
    } else {
        chat.getUserInfo(target, false)?.let { chat.getUserDisplayName(it) } ?: target
    }
}
