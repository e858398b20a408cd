package com.lorrivex.sunflower.uniqueadapter.library;

/**
 * Model of the load-more state row, bound to base_item_data.
 */
public interface LoadStateModel {
}
