/*
 * Paged list activity that shows the loading indicator and requests page 1 once creation
 * completes, then fetches later pages through loadPage when the list scrolls to its end. The
 * loading flag stops a second load-more from starting while one is in flight.
 */
package com.solnorio.android.support.library;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrivex.sunflower.uniqueadapter.library.AdapterItem;
import com.lorrivex.sunflower.view.BaseRvAdapter;
import com.lorrivex.sunflower.view.listener.RefreshLoadListener;

public abstract class WeListActivity<T extends AdapterItem>
        extends BaseWeActivity implements RefreshLoadListener {

    public static final int DEFAULT_PAGE_SIZE = 10;

    public int page = 1;
    public int pageSize = DEFAULT_PAGE_SIZE;
    public BaseRvAdapter<T> adapter;
    public RecyclerView recyclerView;
    public boolean loading = false;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and onStart have completed.
        showLoading();
        onRefresh();
    }

    @Override
    public void loadData() {
        onRefresh();
    }

    public abstract boolean isRefreshNeeded();

    public abstract void loadPage(int page);

    @Override
    public void onLoadMore(int lastVisibleItem, int totalItemCount) {
        if (!loading) {
            loading = true;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.hideLoadMoreAndInsert();
                }
            });
            loadPage(page + 1);
        }
    }

    @Override
    public void onRefresh() {
        // Unlike the fragment version, a refresh here only resets the counters and requests data,
        // without touching any list views.
        page = 1;
        loading = true;
        requestData();
    }

    public abstract void requestData();

}
