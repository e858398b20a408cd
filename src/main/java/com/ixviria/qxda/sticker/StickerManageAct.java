package com.ixviria.qxda.sticker;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen this app opens; it shows what it is handed.
 */
public class StickerManageAct extends AppCompatActivity {
}
