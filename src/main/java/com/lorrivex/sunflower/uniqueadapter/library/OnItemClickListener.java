package com.lorrivex.sunflower.uniqueadapter.library;

import android.view.View;

/**
 * Called when a row of {@link UniqueAdapter} is clicked.
 */
public interface OnItemClickListener<T extends ItemModel> {
    void onItemClick(View view, T item);
}
