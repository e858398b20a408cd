package com.prilara.im.kit.conversation;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The chat screen of the conversation it is handed under "conversation".
 */
public class ConversationActivity extends AppCompatActivity {
}
