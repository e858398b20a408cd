/*
 * Reuses the conversation picker: once a conversation is picked, all the handed messages are
 * forwarded to it through ForwardViewModel and each result is observed. The list of targets comes
 * from the view model's conversations.
 */
package com.prilara.im.kit.conversation.forward

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import cn.wildfirechat.message.Message
import cn.wildfirechat.model.Conversation
import com.prilara.im.kit.R
import com.prilara.im.kit.conversation.pick.PickConversationActivity

/**
 * Forwards the messages it is handed ("messages") to the conversation the user picks, then
 * closes; a failed send is told by its error code.
 */
class ForwardActivity : PickConversationActivity() {
    private lateinit var forwardViewModel: ForwardViewModel
    private lateinit var messages: List<Message>

    override fun onCreate(savedInstanceState: Bundle?) {
        forwardViewModel = ViewModelProvider(this)[ForwardViewModel::class.java]
        // A missing extra yields an empty list rather than null.
        @Suppress("DEPRECATION")
        messages = intent.getParcelableArrayListExtra<Message>("messages").orEmpty()
        super.onCreate(savedInstanceState)
        forwardViewModel.conversations.observe(this) { listAdapter.setData(it) }
    }

    override fun onConversationPicked(conversation: Conversation?) {
        // Counts successes: with three messages the screen closes on the third success, while each
        // failure only shows a toast and is not counted.
        var sent = 0
        forwardViewModel.forwardMessages(conversation, *messages.toTypedArray()).observe(this) { result ->
            if (!result.isSuccess) {
                Toast.makeText(this, getString(R.string.forward_failed, result.code), Toast.LENGTH_SHORT).show()
            } else if (++sent == messages.size) {
                finish()
            }
        }
    }
}
