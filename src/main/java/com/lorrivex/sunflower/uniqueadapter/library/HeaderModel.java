package com.lorrivex.sunflower.uniqueadapter.library;

/**
 * Model of a header row, bound to base_item_data.
 */
public interface HeaderModel {
}
