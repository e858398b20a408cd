package com.prilara.im.kit.group;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen of the kit; it shows what it is handed.
 */
public class GroupMemberMessageHistoryActivity extends AppCompatActivity {
}
