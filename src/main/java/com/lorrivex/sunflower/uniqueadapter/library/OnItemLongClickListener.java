package com.lorrivex.sunflower.uniqueadapter.library;

import android.view.View;

/**
 * Called when a row of {@link UniqueAdapter} is long-clicked; returns whether it was consumed.
 */
public interface OnItemLongClickListener<T extends ItemModel> {
    boolean onItemLongClick(View view, T item);
}
