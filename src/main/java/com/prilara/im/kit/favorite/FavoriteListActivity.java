package com.prilara.im.kit.favorite;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen of the kit; it shows what it is handed.
 */
public class FavoriteListActivity extends AppCompatActivity {
}
