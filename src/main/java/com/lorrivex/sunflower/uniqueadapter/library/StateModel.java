package com.lorrivex.sunflower.uniqueadapter.library;

/**
 * Model of a page-state row (empty, error), bound to base_item_data.
 */
public interface StateModel {
}
