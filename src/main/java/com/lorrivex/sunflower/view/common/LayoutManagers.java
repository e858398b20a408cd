/*
 * Provides factories that build a RecyclerView layout manager once they are given a context.
 * grid(n) waits until create is called to build a GridLayoutManager with n spans.
 */
package com.lorrivex.sunflower.view.common;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout-manager factories for a RecyclerView.
 */
public final class LayoutManagers {

    public interface LayoutManagerFactory {
        RecyclerView.LayoutManager create(Context context);
    }

    private LayoutManagers() {
    }

    public static LayoutManagerFactory grid(int spanCount) {
        return context -> new GridLayoutManager(context, spanCount);
    }
}
