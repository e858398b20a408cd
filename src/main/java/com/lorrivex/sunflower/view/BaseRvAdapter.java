/*
 * Wraps UniqueAdapter's data rows with header views before them, footer views after them and an
 * optional single load-more row at the end. Adapter positions therefore run headers, data,
 * footers, then load-more. View types encode the band: headers get 0 down to -9999 by header
 * index, footers -10000 down to -19999 by footer index, and the load-more row gets -20000; only
 * positive types count as data. Header and footer views are wrapped once in non-recyclable holders
 * that onCreateViewHolder hands back by type, while UniqueAdapter creates and binds data rows.
 * Each mutator changes the list or counts first, then sends a position-specific notification,
 * falling back to notifyDataSetChanged if that call throws.
 */
package com.lorrivex.sunflower.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrivex.sunflower.uniqueadapter.library.ItemModel;
import com.lorrivex.sunflower.uniqueadapter.library.UniqueAdapter;
import com.lorrivex.sunflower.view.common.LoadMoreAdapter;
import com.lorrivex.sunflower.view.common.LoadMoreViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRvAdapter<T extends ItemModel> extends UniqueAdapter {
    private static final String TAG = "BaseRvAdapter";

    /**
     * Returned by getItemId for rows that are not data rows; it is Integer.MIN_VALUE widened to
     * long.
     */
    public static final long NO_ITEM_ID = Integer.MIN_VALUE;
    /**
     * No band test below matches this value, so onCreateViewHolder returns null for it.
     */
    public static final int UNKNOWN_VIEW_TYPE = Integer.MIN_VALUE;
    public static final int DEFAULT_VIEW_TYPE = Integer.MIN_VALUE;

    /**
     * These caps keep header types above -10000 and footer types above -20000; the 10000th header,
     * at index 9999, gets type -9999.
     */
    private static final int MAX_HEADER_COUNT = 10000;
    private static final int MAX_FOOTER_COUNT = 10000;
    // Header view types count down from 0, footer view types from -10000.
    private static final int HEADER_TYPE_BASE = 0;
    private static final int FOOTER_TYPE_BASE = -10000;
    /**
     * Evaluates to -20000, one below the lowest footer type.
     */
    private static final int LOAD_MORE_TYPE = FOOTER_TYPE_BASE - MAX_FOOTER_COUNT;

    /**
     * Each add or remove sets these counts to headerHolders.size() and footerHolders.size().
     */
    private int headerCount;
    private int footerCount;
    /**
     * A header's index in this list is also its position and the negation of its view type; the
     * map finds the holder for a view so that view can be removed.
     */
    private List<RecyclerView.ViewHolder> headerHolders = new ArrayList<>();
    private Map<View, RecyclerView.ViewHolder> headerViewMap = new HashMap<>();
    private List<RecyclerView.ViewHolder> footerHolders = new ArrayList<>();
    private Map<View, RecyclerView.ViewHolder> footerViewMap = new HashMap<>();
    /**
     * Must be set through setLoadMoreView before any show, hide or remove call, since those throw
     * IllegalArgumentException while it is null; loadMoreVisible adds one row to getItemCount
     * while true.
     */
    private LoadMoreAdapter loadMoreView;
    private boolean loadMoreVisible;

    /**
     * Data rows in display order; list index i sits at adapter position headerCount + i.
     */
    protected List<T> items = new ArrayList<>();

    public void clear() {
        clearItems(true);
    }

    /**
     * Only data rows are cleared; headers, footers and the load-more row stay.
     */
    public void clearItems(boolean notify) {
        items.clear();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 5 items, 1 footer and a visible load-more row give 9 rows.
        return headerCount + footerCount + getDataCount() + (loadMoreVisible ? 1 : 0);
    }

    public int getFooterCount() {
        return footerCount;
    }

    public int getDataCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's index in items, so an item's id changes when rows before it are
        // added or removed.
        return isItemPosition(position) ? position - headerCount : NO_ITEM_ID;
    }

    public List<T> getItems() {
        // Returns the backing list itself, so changes made through it send no notifications.
        return items;
    }

    @Override
    public final int getItemViewType(int position) {
        // Example with 2 headers, 3 items, 1 footer and load-more shown: positions 0 and 1 give 0
        // and -1, positions 2 to 4 take UniqueAdapter's types, 5 gives -10000 and 6 gives -20000.
        if (headerCount > 0 && position < headerCount) {
            return HEADER_TYPE_BASE - position;
        }

        if (position >= headerCount && position < (headerCount + getDataCount())) {
            // The rest of this class treats only positive types as data rows.
            return super.getItemViewType(position);
        }

        if (footerCount > 0 && position >= (headerCount + getDataCount()) && position < (headerCount + getDataCount() + footerCount)) {
            return FOOTER_TYPE_BASE - (position - headerCount - getDataCount());
        }

        if (loadMoreVisible && position == (headerCount + getDataCount() + footerCount)) {
            return LOAD_MORE_TYPE;
        }

        // Reached for positions past the end, such as 7 in the example above.
        return UNKNOWN_VIEW_TYPE;
    }

    /**
     * Zero is the first header's type, so the test must be strictly positive.
     */
    public boolean isItemType(int viewType) {
        return viewType > 0;
    }

    public boolean isItemPosition(int position) {
        return isItemType(getItemViewType(position));
    }

    @Override
    public T getItem(int position) {
        // Example: with 2 headers, position 3 maps to items index 1; header, footer and load-more
        // positions yield null.
        int index = position - headerCount;
        return index >= 0 && index < getDataCount() ? items.get(index) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders already carry their views, so only data rows go to
        // UniqueAdapter for binding.
        if (isItemPosition(position)) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isItemType(viewType)) {
            return super.onCreateViewHolder(parent, viewType);
        }

        if (isHeaderType(viewType)) {
            // Returns the holder made in addHeaderView; for example, type -2 maps back to
            // headerHolders index 2.
            return headerHolders.get(HEADER_TYPE_BASE - viewType);
        }

        if (isFooterType(viewType)) {
            return footerHolders.get(FOOTER_TYPE_BASE - viewType);
        }

        if (isLoadMoreType(viewType)) {
            // A new holder is made each time, wrapping the single shared load-more view.
            return new LoadMoreViewHolder(loadMoreView);
        }

        return null;
    }

    public boolean isLoadMoreType(int viewType) {
        return viewType < 0 && viewType == LOAD_MORE_TYPE;
    }

    public boolean isLoadMorePosition(int position) {
        return isLoadMoreType(getItemViewType(position));
    }

    public boolean isHeaderType(int viewType) {
        // Covers 0 down to -9999.
        return viewType <= 0 && viewType > FOOTER_TYPE_BASE;
    }

    public boolean isFooterType(int viewType) {
        // Covers -10000 down to -19999.
        return viewType < 0 && viewType <= FOOTER_TYPE_BASE && viewType > LOAD_MORE_TYPE;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // In a staggered grid, headers, footers and the load-more row span all columns.
        if (!isItemPosition(holder.getLayoutPosition())) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    public boolean isFooterPosition(int position) {
        return isFooterType(getItemViewType(position));
    }

    public boolean isHeaderPosition(int position) {
        return isHeaderType(getItemViewType(position));
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public boolean removeItem(T item) {
        return removeItem(item, true);
    }

    public void addItem(T item) {
        addItem(item, true);
    }

    public void addItems(List<T> list) {
        // A null or empty list does nothing. Example: with 2 headers and 5 items, adding 3 makes
        // dataCount 8, so positions 7 to 9 are announced, ahead of any footers.
        if (list != null && !list.isEmpty()) {
            appendItems(list, false);
            // If the range notification throws, the whole list is refreshed instead; the notify
            // calls below follow the same pattern.
            try {
                notifyItemRangeInserted(headerCount + getDataCount() - list.size(), list.size());
            } catch (Exception e) {
                Log.w(TAG, "notifyItemRangeInserted failure");
                e.printStackTrace();
                notifyDataSetChanged();
            }
        }
    }

    public void addItem(T t, boolean notify) {
        if (t == null) {
            return;
        }
        items.add(t);
        if (notify) {
            try {
                // The new item is the last data row, just before any footers.
                notifyItemInserted(headerCount + getDataCount() - 1);
            } catch (Exception e) {
                Log.w(TAG, "notifyItemInserted failure");
                e.printStackTrace();
                notifyDataSetChanged();
            }
        }
    }

    public void addItemFirst(T t) {
        addItemFirst(t, true);
    }

    public void appendItems(List<T> list) {
        appendItems(list, true);
    }

    public void appendItems(List<T> list, boolean notify) {
        if (list != null && !list.isEmpty()) {
            items.addAll(list);
            if (notify) {
                try {
                    notifyItemRangeInserted(headerCount + getDataCount() - list.size(), list.size());
                } catch (Exception e) {
                    Log.w(TAG, "notifyItemRangeInserted failure");
                    e.printStackTrace();
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void addFooterView(View footer) {
        addFooterView(footer, true);
    }

    public void addFooterView(View view, boolean refresh) {
        // Adding a footer beyond the 10000th is refused, which keeps footer types above
        // LOAD_MORE_TYPE.
        if (getFooterCount() >= MAX_FOOTER_COUNT) {
            throw new IllegalArgumentException("footer view max count: " + MAX_FOOTER_COUNT);
        }

        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // onCreateViewHolder hands this same holder back for its type, so it is kept out of
        // recycling.
        holder.setIsRecyclable(false);
        footerViewMap.put(view, holder);
        footerHolders.add(holder);
        footerCount = footerHolders.size();
        if (refresh) {
            try {
                // The new footer is the last one, placed just before the load-more row.
                notifyItemInserted(headerCount + footerCount + getDataCount() - 1);
            } catch (Exception e) {
                Log.w(TAG, "notifyItemRangeInserted failure");
                e.printStackTrace();
                notifyDataSetChanged();
            }
        }
    }

    public void removeFooterView(View view) {
        removeFooterView(view, true);
    }

    public void removeFooterView(View view, boolean refresh) {
        RecyclerView.ViewHolder item = footerViewMap.get(view);
        // The index is read before removal so the right adapter position can be announced; footers
        // after it shift up and take new view types.
        int position = footerHolders.indexOf(item);
        // An unknown view gives a null holder, and nothing changes.
        boolean isSuccess = item != null && footerHolders.remove(item);
        if (isSuccess) {
            footerCount = footerHolders.size();
            footerViewMap.remove(view);
            if (refresh) {
                try {
                    if (position >= 0) {
                        notifyItemRemoved(headerCount + getDataCount() + position);
                    } else {
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.w(TAG, "notifyItemRangeInserted failure");
                    e.printStackTrace();
                    notifyDataSetChanged();
                }
            }
        }
    }

    public T removeItemAt(int index) {
        return removeItemAt(index, true);
    }

    public void addHeaderView(View header) {
        addHeaderView(header, true);
    }

    public T removeItemAt(int index, boolean notify) {
        // Out-of-range indexes, including -1 passed on by removeItem, return null without any
        // change.
        if (index >= 0 && index < items.size()) {
            T item = items.remove(index);
            if (notify) {
                try {
                    notifyItemRemoved(headerCount + index);
                } catch (Exception e) {
                    Log.w(TAG, "notifyItemRemoved failure");
                    e.printStackTrace();
                    notifyDataSetChanged();
                }
            }
            return item;
        }

        return null;
    }

    public void addHeaderView(View view, boolean update) {
        if (getHeaderCount() >= MAX_HEADER_COUNT) {
            throw new IllegalArgumentException("header view max count: " + MAX_HEADER_COUNT);
        }

        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        holder.setIsRecyclable(false);
        headerViewMap.put(view, holder);
        headerHolders.add(holder);
        headerCount = headerHolders.size();
        if (update) {
            try {
                notifyItemInserted(headerCount - 1);
            } catch (Exception e) {
                Log.w(TAG, "notifyItemRangeInserted failure");
                e.printStackTrace();
                notifyDataSetChanged();
            }
        }
    }

    public void removeHeaderView(View view) {
        removeHeaderView(view, true);
    }

    public boolean removeItem(T t, boolean notify) {
        // Only the first element equal to t is removed; the result says whether one was found.
        int index = items.indexOf(t);
        removeItemAt(index, notify);
        return index >= 0;
    }

    public void removeHeaderView(View view, boolean update) {
        RecyclerView.ViewHolder item = headerViewMap.get(view);
        int position = headerHolders.indexOf(item);
        // An unknown view gives null, which this list never holds, so remove returns false and
        // nothing changes.
        boolean isSuccess = headerHolders.remove(item);
        if (isSuccess) {
            headerCount = headerHolders.size();
            headerViewMap.remove(view);
            if (update) {
                try {
                    if (position >= 0) {
                        // The removed header's index is also its adapter position.
                        notifyItemRemoved(position);
                    } else {
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.w(TAG, "notifyItemRangeInserted failure");
                    e.printStackTrace();
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void removeLoadMore() {
        if (loadMoreView == null) {
            throw new IllegalArgumentException("mLoadMoreFooterView is null, must call setLoadMoreFooterView()");
        }
        if (loadMoreVisible) {
            loadMoreVisible = false;
            try {
                // Once the flag is cleared, headerCount + footerCount + dataCount is the position
                // the load-more row had.
                notifyItemRemoved(headerCount + footerCount + getDataCount());
            } catch (Exception e) {
                notifyDataSetChanged();
                Log.w(TAG, "notifyItemChanged failure");
                e.printStackTrace();
            }
        }
    }

    public void hideLoadMore() {
        if (loadMoreView == null) {
            throw new IllegalArgumentException("mLoadMoreFooterView is null, you can call setLoadMoreFooterView()");
        }
        // Only the flag and the view change here; no notification is sent.
        loadMoreVisible = false;
        loadMoreView.hide();
    }

    public void setLoadMoreView(LoadMoreAdapter loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void showLoadMore() {
        if (loadMoreView == null) {
            throw new IllegalArgumentException("mLoadMoreFooterView is null, you can call setLoadMoreFooterView()");
        }
        loadMoreVisible = true;
        loadMoreView.show();
    }

    public void hideLoadMoreAndInsert() {
        if (loadMoreView == null) {
            throw new IllegalArgumentException("mLoadMoreFooterView is null, you can call setLoadMoreFooterView()");
        }
        // The view is hidden but the row is kept; if the row was absent, it is inserted at
        // getItemCount() - 1, which is the last position once the flag is set.
        loadMoreView.hide();
        if (!loadMoreVisible) {
            loadMoreVisible = true;
            try {
                notifyItemInserted(getItemCount() - 1);
            } catch (Exception e) {
                Log.w(TAG, "notifyItemChanged failure");
                e.printStackTrace();
                notifyDataSetChanged();
            }
        }
    }

    public void showLoadMoreAndInsert() {
        if (loadMoreView == null) {
            throw new IllegalArgumentException("mLoadMoreFooterView is null, you can call setLoadMoreFooterView()");
        }
        // Works like hideLoadMoreAndInsert but shows the view; nothing is inserted when the row
        // was already visible.
        loadMoreView.show();
        if (!loadMoreVisible) {
            loadMoreVisible = true;
            try {
                notifyItemInserted(getItemCount() - 1);
            } catch (Exception e) {
                Log.w(TAG, "notifyItemChanged failure");
                e.printStackTrace();
                notifyDataSetChanged();
            }
        }
    }

    public boolean isLoadMoreVisible() {
        return loadMoreVisible;
    }

    public void refreshItemAt(int index, boolean notify) {
        // Only a change notification is sent; the item is not replaced, and index -1 from
        // refreshItem does nothing.
        if (index >= 0 && index < items.size()) {
            if (notify) {
                try {
                    notifyItemChanged(headerCount + index);
                } catch (Exception e) {
                    Log.w(TAG, "notifyItemChanged failure");
                    e.printStackTrace();
                    notifyDataSetChanged();
                }
            }
        }
    }

    public boolean refreshItem(T t) {
        return refreshItem(t, true);
    }

    public boolean refreshItem(T t, boolean notify) {
        int position = items.indexOf(t);
        refreshItemAt(position, notify);
        return position >= 0;
    }

    public LoadMoreAdapter getLoadMoreView() {
        return loadMoreView;
    }

    public void appendItem(T t) {
        appendItem(t, true);
    }

    public void appendItem(T t, boolean notify) {
        if (t == null) {
            return;
        }
        // The item goes to the end of the data rows, just like addItem.
        addItem(t, notify);
    }

    public void addItemFirst(T t, boolean notify) {
        if (t == null) {
            return;
        }
        // Index 0 sits right after the headers, so adapter position headerCount is announced.
        items.add(0, t);
        if (notify) {
            try {
                notifyItemInserted(headerCount);
            } catch (Exception e) {
                Log.w(TAG, "notifyItemInserted failure");
                e.printStackTrace();
                notifyDataSetChanged();
            }
        }
    }

    public void addItemsFirst(List<T> list) {
        // Only null is rejected; an empty list still sends a range insert with count 0.
        if (list == null) {
            return;
        }
        items.addAll(0, list);
        try {
            notifyItemRangeInserted(headerCount, list.size());
        } catch (Exception e) {
            Log.w(TAG, "notifyItemRangeInserted failure");
            e.printStackTrace();
            notifyDataSetChanged();
        }
    }
}
