/*
 * Keeps the list of recent forward targets and sends forwarded messages. On creation it restores
 * the saved conversations from SpUtils JSON. It drops single chats whose target is no longer a
 * friend and groups missing from AppSettings' group ids, then posts the rest to conversations.
 * forwardMessages sends each message to the chosen conversation and reports through a LiveData it
 * returns. saveRecent then moves that conversation to the front of the stored list.
 */
package com.prilara.im.kit.conversation.forward

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.wildfirechat.message.ArticlesMessageContent
import cn.wildfirechat.message.Message
import cn.wildfirechat.model.Conversation
import cn.wildfirechat.remote.ChatManager
import cn.wildfirechat.remote.SendMessageCallback

import com.google.gson.reflect.TypeToken
import com.prilara.im.app.AppSettings
import com.solnorio.android.common.SpUtils
import com.prilara.im.kit.common.ResultWrapper

import json.JsonUtils

class ForwardViewModel : ViewModel() {

    companion object {
        const val RECENT_FORWARD_KEY = "RECENT_FORWARD"
    }

    val conversations = MutableLiveData<List<Conversation>>()

    init {
        val conversations: List<Conversation>?
        val savedRecentString = SpUtils.getString(RECENT_FORWARD_KEY, "")
        // An empty stored string means nothing has been saved yet, so parsing is skipped.
        if (savedRecentString.isEmpty()) {
            conversations = emptyList()
        } else {
            conversations = JsonUtils.fromJson(
                savedRecentString,
                object : TypeToken<List<Conversation>>()
                {
                }.type
            )
        }
        // The parsed list is nullable, and orEmpty treats null as no entries.
        val list = conversations.orEmpty().toMutableList()
        list.removeIf {
            if (it.type == Conversation.ConversationType.Single && !ChatManager.Instance()
                    .isMyFriend(it.target)
            ) {
                true
            } else if (it.type == Conversation.ConversationType.Group) {
                // The group id set is fetched again for each group entry that is checked.
                val group = AppSettings.getGroupIds()
                !AppSettings.containsGroup(group, it.target)
            } else false
        }
        // postValue hands the list to observers later on the main thread, not at once.
        this.conversations.postValue(list)
    }

    /**
     * Keeps the most recent first, with at most 5 entries. An existing entry is removed first, so
     * it moves to the front instead of appearing twice. The list is written to storage and set
     * on the conversations LiveData.
     */
    private fun saveRecent(conversation: Conversation) {
        val conversations = this.conversations.value.orEmpty().toMutableList()
        conversations.remove(conversation)
        // Trims only when exactly 5 remain after the removal. Five older entries plus a new one
        // drop the last, leaving 5.
        if (conversations.size == 5) {
            conversations.removeAt(conversations.size - 1)
        }
        conversations.add(0, conversation)
        SpUtils.putString(RECENT_FORWARD_KEY, JsonUtils.toJson(conversations))
        this.conversations.value = conversations
    }

    fun forwardMessages(conversation: Conversation?, vararg messages: Message?): MutableLiveData<ResultWrapper<Int>> {
        val result = MutableLiveData<ResultWrapper<Int>>()
        for (message in messages) {
            if (message == null) continue
            // The Message objects passed in are changed in place: their ids are cleared and they
            // are pointed at the target conversation before sending.
            message.messageId = 0
            message.messageUid = 0
            message.conversation = conversation

            val payload = message.content
            if (payload is ArticlesMessageContent) {
                // Article content is split into link messages, each sent without a callback, so
                // success (0) is reported at once whatever happens to delivery.
                for (news in payload.toLinkMessageContent()) {
                    ChatManager.Instance().sendMessage(conversation, news,null,0,null)
                }
                result.value = ResultWrapper(0)
            } else {
                // Every send writes into the same result, so with several messages observers see
                // whichever outcome is set last.
                ChatManager.Instance()
                    .sendMessage(message,object : SendMessageCallback {
                        override fun onSuccess(messageUid: Long, timestamp: Long) {
                            result.value = ResultWrapper(0)
                        }

                        override fun onPrepare(messageId: Long, savedTime: Long) {}

                        override fun onFail(errorCode: Int) {
                            result.value = ResultWrapper<Int>(errorCode)
                        }
                    })
            }
        }
        // A null target only skips the recent list; the sends above have already run.
        if (conversation == null) {
            return result
        }
        saveRecent(conversation)
        return result
    }

}
