/*
 * Writes a downscaled JPEG thumbnail beside an image file. It returns the file, or null when the
 * path is null, the image can't be decoded or the write fails.
 */
package com.prilara.im.kit.third.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageFileUtils {
    private static final int THUMB_SIZE = 200;

    private ImageFileUtils() {
    }

    /** A JPEG of the image at most 200 pixels on a side, beside it; null when it can't be read. */
    public static File createThumbFile(String path) {
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        // The longer side is scaled down to 200, and smaller images keep scale 1. For example,
        // 1000×500 gives scale 0.2 and a 200×100 thumbnail.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(source.getWidth(), source.getHeight()));
        // Math.max(1, …) keeps a very thin image from rounding a side to zero, which
        // createScaledBitmap rejects.
        Bitmap thumb = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        // The thumbnail is named thumb_<name>.jpg in the same folder, so a later call for the same
        // image overwrites it.
        File file = new File(new File(path).getParentFile(), "thumb_" + new File(path).getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 85 on JPEG's 0–100 scale.
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
