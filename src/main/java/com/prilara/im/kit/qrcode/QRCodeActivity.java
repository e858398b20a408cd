/*
 * Builds the screen's launch intent and, on creation, shows the title with a 480-pixel square QR
 * code drawn from the intent's content string. encode asks zxing for a bit matrix of exactly the
 * bitmap's size and copies it pixel by pixel. If encoding fails, the activity finishes instead of
 * showing an empty image.
 */
package com.prilara.im.kit.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prilara.im.kit.R;

import cn.wildfirechat.model.UserInfo;

/**
 * Shows a title and the QR code of a content, such as a user's id.
 */
public class QRCodeActivity extends AppCompatActivity {
    /**
     * Width and height of both the requested bit matrix and the bitmap, so every matrix cell maps
     * to exactly one pixel.
     */
    private static final int SIZE = 480;

    /**
     * The extra keys set here are the ones onCreate reads back, so renaming a key means changing
     * both places.
     */
    public static Intent buildIntent(Context context, String title, String portrait, String content,
                                     UserInfo userInfo, boolean isUser) {
        return new Intent(context, QRCodeActivity.class)
                .putExtra("title", title)
                .putExtra("portrait", portrait)
                .putExtra("content", content)
                .putExtra("userInfo", userInfo)
                .putExtra("isUser", isUser);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ((TextView) findViewById(R.id.qr_title)).setText(getIntent().getStringExtra("title"));
        // Empty content makes zxing throw IllegalArgumentException, and content too long for a QR
        // code gives WriterException. Either way the screen closes.
        try {
            ((ImageView) findViewById(R.id.qr_image)).setImageBitmap(encode(getIntent().getStringExtra("content")));
        } catch (WriterException | IllegalArgumentException e) {
            finish();
        }
    }

    private static Bitmap encode(String content) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
        // RGB_565 is enough because every pixel is pure black or white, and it takes half the
        // memory of ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.RGB_565);
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                // A set bit is a dark module. At this size that means 480 × 480 = 230,400 setPixel
                // calls.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
