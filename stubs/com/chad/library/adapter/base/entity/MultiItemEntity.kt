/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3 (com.chad.library, not served): a row with its own
 * view type.
 */
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
