package com.prilara.im.kit.conversation;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The settings of the conversation it is handed ("conversationInfo", "user_id", "group_id").
 */
public class ConversationInfoActivity extends AppCompatActivity {
}
