package com.prilara.im.kit.contact.newfriend;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen of the kit; it shows what it is handed.
 */
public class InviteFriendActivity extends AppCompatActivity {
}
