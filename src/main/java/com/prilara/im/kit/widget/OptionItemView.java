/*
 * A settings row built only from XML. It inflates its layout into itself, copies android:text into
 * the title, and exposes setters for the description's text and colour and for the red dot's
 * visibility.
 */
package com.prilara.im.kit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.prilara.im.kit.R;

/**
 * A settings row: its title (android:text), a description on the right and a red dot.
 */
public class OptionItemView extends LinearLayout {
    private final TextView descView;
    private final View redDot;

    public OptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating with this view as the root attaches the layout's children to the row, which
        // the findViewById calls below depend on.
        inflate(context, R.layout.option_item_view, this);
        // Reads android:text from the XML attributes. Index 0 is its position in this one-item
        // attribute array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.option_title)).setText(a.getText(0));
        // A TypedArray must be recycled once it has been read.
        a.recycle();
        descView = findViewById(R.id.option_desc);
        redDot = findViewById(R.id.option_red_dot);
    }

    /**
     * Takes a string resource id rather than a literal string.
     */
    public void setDesc(@StringRes int resId) {
        descView.setText(resId);
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setDescColor(int color) {
        descView.setTextColor(color);
    }

    public void setRedDot(boolean show) {
        // GONE rather than INVISIBLE, so a hidden dot takes no space in the row.
        redDot.setVisibility(show ? VISIBLE : GONE);
    }
}
