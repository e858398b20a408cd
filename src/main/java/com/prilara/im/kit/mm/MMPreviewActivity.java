/*
 * Starts and shows a full-screen image preview. previewMedia packs the entries, the index and the
 * secret flag into the Intent, and previewImage wraps one URL as a single entry. onCreate loads
 * the media URL of the entry at the index into an ImageView with Glide.
 */
package com.prilara.im.kit.mm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of the media it is handed, the one at the index.
 */
public class MMPreviewActivity extends AppCompatActivity {

    public static void previewMedia(Context context, List<MediaEntry> entries, int current, boolean secret) {
        // The entries are copied into an ArrayList so they travel as one Serializable extra.
        context.startActivity(new Intent(context, MMPreviewActivity.class)
                .putExtra("entries", new ArrayList<>(entries))
                .putExtra("current", current)
                .putExtra("secret", secret));
    }

    public static void previewImage(Context context, String url) {
        MediaEntry entry = new MediaEntry();
        entry.setMediaUrl(url);
        entry.setThumbnailUrl(url);
        previewMedia(context, java.util.Collections.singletonList(entry), 0, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        List<MediaEntry> entries = (List<MediaEntry>) getIntent().getSerializableExtra("entries");
        int current = getIntent().getIntExtra("current", 0);
        // A missing list, or an index out of range such as 3 for two entries, leaves the view
        // blank.
        if (entries != null && current >= 0 && current < entries.size()) {
            Glide.with(this).load(entries.get(current).getMediaUrl()).into(image);
        }
    }
}
