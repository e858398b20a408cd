package com.lorrivex.sunflower.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The load-more footer view of {@link com.lorrivex.sunflower.view.BaseRvAdapter}: shown when more
 * can be loaded or the list has ended, hidden while a page loads.
 */
public class LoadMoreAdapter extends FrameLayout {

    public LoadMoreAdapter(Context context) {
        this(context, null);
    }

    public LoadMoreAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
