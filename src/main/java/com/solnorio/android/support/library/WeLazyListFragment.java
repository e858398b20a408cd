/*
 * Lazy-loading paged list fragment: the first time it becomes visible it requests data, refreshes
 * restart from page 1, and scrolling to the end asks loadPage for the next page. A loading flag is
 * set when a request starts and cleared in onLoadFinished, which keeps load-more from overlapping
 * another request. Subclasses must therefore pass each page to onDataLoaded and call
 * onLoadFinished when the request ends.
 */
package com.solnorio.android.support.library;

import com.lorrivex.sunflower.uniqueadapter.library.AdapterItem;
import com.lorrivex.sunflower.view.BaseRvAdapter;
import com.lorrivex.sunflower.view.RefreshListView;
import com.lorrivex.sunflower.view.listener.RefreshLoadListener;

import java.util.Collection;

public abstract class WeLazyListFragment<T extends AdapterItem>
        extends WeLazyFragment
        implements RefreshLoadListener {

    public int page = 1;
    public int pageSize = 10;
    public BaseRvAdapter<T> adapter;
    public RefreshListView listView;


    public boolean loading = false;

    public abstract boolean isRefreshNeeded();

    public abstract void requestData();


    @Override
    public void loadData() {
        // A load request always restarts from the first page.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loading = true;
        if (isRefreshNeeded()) {
            listView.startRefresh();
        }
        listView.resetLoadMore();
        requestData();
    }

    @Override
    public void onLoadMore(int lastVisibleItem, int totalItemCount) {
        if (!loading) {
            loading = true;
            // Posted so the adapter change runs after the current scroll callback returns.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.hideLoadMoreAndInsert();
                }
            });
            // page itself is not advanced here; loadPage only receives the next number.
            loadPage(page + 1);
        }
    }

    @Override
    public void onUserInvisible() {

    }

    @Override
    public void onFirstUserVisible() {
        // Set like onRefresh, so no load-more overlaps the first request.
        loading = true;
        showLoading();
        requestData();
    }

    public abstract void loadPage(int page);

    public void onDataLoaded(Collection<?> items) {
        // A null or empty result ends paging at once, and the footer change is not posted.
        if (items == null || items.size() <= 0) {
            listView.setNoMore();
            adapter.showLoadMoreAndInsert();
            return;
        }
        // A short page means there is nothing more to load
        if (items.size() < pageSize) {
            // With pageSize 10, a page of 7 items ends paging, while a full page of 10 removes the
            // footer so loading can continue.
            listView.setNoMore();
            listView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.showLoadMoreAndInsert();
                }
            });
        } else {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.removeLoadMore();
                }
            });
        }
    }

    public void onLoadFinished() {
        dismissLoading();
        listView.stopRefresh();
        listView.stopLoadMore();
        loading = false;

    }

}
