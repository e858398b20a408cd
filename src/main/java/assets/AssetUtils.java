/*
 * Reads a whole asset file into a string. The bytes are decoded as UTF-8 only after all of them
 * are read, so a multi-byte character split across two 4096-byte chunks still decodes correctly.
 */
package assets;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's assets.
 */
public final class AssetUtils {
    private AssetUtils() {
    }

    /** The asset's text, or "" when it can't be read. */
    public static String readText(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable asset gives an empty string, so callers can't tell it from
            // an empty file.
            return "";
        }
    }
}
