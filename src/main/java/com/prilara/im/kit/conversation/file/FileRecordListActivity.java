package com.prilara.im.kit.conversation.file;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen of the kit; it shows what it is handed.
 */
public class FileRecordListActivity extends AppCompatActivity {
}
