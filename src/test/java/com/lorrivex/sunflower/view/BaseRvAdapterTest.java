/*
 * Tests BaseRvAdapter in a one-column RecyclerView, where items sit between header views and
 * footer views and an optional load-more view comes last. setUp attaches an anonymous subclass and
 * logs each insert notification as "start+count" in inserted. Tests can then check both the
 * notified positions and the rows. rows() forces a measure and layout and returns the children in
 * order, and itemOf reads back the item bound to a row.
 */
package com.lorrivex.sunflower.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ixviria.qixunda.im.R;
import com.lorrivex.sunflower.uniqueadapter.library.ItemModel;
import com.lorrivex.sunflower.uniqueadapter.library.OnItemClickListener;
import com.lorrivex.sunflower.uniqueadapter.library.OnItemLongClickListener;
import com.lorrivex.sunflower.uniqueadapter.library.databinding.BaseItemDataBinding;
import com.lorrivex.sunflower.view.common.LayoutManagers;
import com.lorrivex.sunflower.view.common.LoadMoreAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRvAdapterTest {

    /**
     * Its layout is base_item_data, so each item row gets a BaseItemDataBinding from which itemOf
     * can read the item.
     */
    static class Row implements ItemModel {
        @Override
        public int getItemLayout() {
            return R.layout.base_item_data;
        }
    }

    private Activity activity;
    private RecyclerView list;
    private BaseRvAdapter<Row> adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(LayoutManagers.grid(1).create(activity));
        adapter = new BaseRvAdapter<Row>() {
        };
        // Without an item animator, a removed row is gone at the next layout instead of lingering
        // while it animates out.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Only inserts are logged; other change notices are ignored.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
    }

    /**
     * No frame ever runs in these tests, so the list is measured and laid out by hand; 480 by 4000
     * pixels leaves room for every row they add.
     */
    private List<View> rows() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The positions of the inserted rows that the adapter announced, as "start+count". */
    private final List<String> inserted = new ArrayList<>();

    private Object itemOf(View row) {
        BaseItemDataBinding binding = DataBindingUtil.getBinding(row);
        // Header, footer and load-more views carry no binding, so they map to null.
        return binding == null ? null : binding.getItemData();
    }

    @Test
    public void rowsAreBoundToTheirItemsAndFollowChanges() {
        Row a = new Row(), b = new Row(), c = new Row();
        TextView footer = new TextView(activity);
        // Adding the footer to an empty list logs 0+1. Item a is then inserted at 0 ahead of the
        // footer (0+1), and b and c at 1 (1+2), which leaves the footer at row 3.
        adapter.addFooterView(footer);
        rows();
        adapter.addItem(a);
        rows();
        adapter.addItems(Arrays.asList(b, c));
        List<View> rows = rows();
        assertEquals(Arrays.asList("0+1", "0+1", "1+2"), inserted);
        assertEquals(4, rows.size());
        assertSame(a, itemOf(rows.get(0)));
        assertSame(b, itemOf(rows.get(1)));
        assertSame(c, itemOf(rows.get(2)));
        assertSame(footer, rows.get(3));
        assertEquals(Arrays.asList(a, b, c), adapter.getItems());
        assertSame(b, adapter.getItem(1));

        // removeItem reports whether the item was present, so a second removal of b returns false.
        assertTrue(adapter.removeItem(b));
        assertFalse(adapter.removeItem(b));
        rows = rows();
        assertSame(c, itemOf(rows.get(1)));
        // clear() drops the items but keeps the footer, so one row and a count of 1 remain.
        adapter.clear();
        assertEquals(1, rows().size());
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void headersFootersAndLoadMoreKeepTheirPlaces() {
        TextView header = new TextView(activity);
        TextView footer1 = new TextView(activity);
        TextView footer2 = new TextView(activity);
        LoadMoreAdapter loadMore = new LoadMoreAdapter(activity);
        Row a = new Row();
        // addItem(a, false) logs no insert, and setLoadMoreView logs none either. The logged
        // inserts are the header at 0, footer1 at 2 after the header and a, footer2 at 3, and
        // load-more at 4.
        adapter.addItem(a, false);
        adapter.addHeaderView(header);
        adapter.addFooterView(footer1);
        rows();
        adapter.addFooterView(footer2);
        adapter.setLoadMoreView(loadMore);
        rows();
        adapter.showLoadMoreAndInsert();
        List<View> rows = rows();
        assertEquals(Arrays.asList("0+1", "2+1", "3+1", "4+1"), inserted);
        assertEquals(Arrays.asList(header, rows.get(1), footer1, footer2, loadMore), rows);
        assertSame(a, itemOf(rows.get(1)));
        // getItem takes an adapter position, so position 0 (the header) yields null; without a
        // header, position 1 gave b above.
        assertNull(adapter.getItem(0));
        assertEquals(View.VISIBLE, loadMore.getVisibility());

        // removeLoadMore drops the load-more row, taking five rows down to four;
        // hideLoadMoreAndInsert puts it back last but GONE.
        adapter.removeLoadMore();
        assertEquals(4, rows().size());
        adapter.hideLoadMoreAndInsert();
        rows = rows();
        assertSame(loadMore, rows.get(4));
        assertEquals(View.GONE, loadMore.getVisibility());

        // Removing footer1 and the header leaves the item row, footer2 and load-more, in that
        // order.
        adapter.removeFooterView(footer1);
        adapter.removeHeaderView(header);
        assertEquals(Arrays.asList(rows.get(1), footer2, loadMore), rows());
    }

    @Test
    public void clicksReachTheListenersWithTheRowItem() {
        Row a = new Row(), b = new Row();
        List<Object> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((OnItemClickListener<Row>) (view, item) -> clicked.add(item));
        adapter.setOnItemLongClickListener((OnItemLongClickListener<Row>) (view, item) -> clicked.add(item));
        adapter.addHeaderView(new TextView(activity));
        // With a header at row 0, a and b are rows 1 and 2. Clicking row 2 yields b and
        // long-clicking row 1 yields a, so the listeners get the row's item with the header offset
        // taken out.
        adapter.appendItems(Arrays.asList(a, b));
        List<View> rows = rows();
        rows.get(2).performClick();
        assertTrue(rows.get(1).performLongClick());
        assertEquals(Arrays.asList(b, a), clicked);
    }
}
