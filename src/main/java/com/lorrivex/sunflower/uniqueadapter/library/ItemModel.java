package com.lorrivex.sunflower.uniqueadapter.library;

import androidx.annotation.LayoutRes;

/**
 * A row model of {@link UniqueAdapter}. Its layout is a data-binding layout with the variable
 * {@code itemData}, and the layout id is the row's view type.
 */
public interface ItemModel {
    @LayoutRes
    int getItemLayout();
}
