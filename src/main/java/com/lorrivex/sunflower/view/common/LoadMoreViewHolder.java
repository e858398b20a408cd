package com.lorrivex.sunflower.view.common;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of the load-more footer row.
 */
public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    public LoadMoreViewHolder(LoadMoreAdapter loadMoreView) {
        super(loadMoreView);
    }
}
