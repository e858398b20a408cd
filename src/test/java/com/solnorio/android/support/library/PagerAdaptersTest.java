/*
 * Tests ListPagerAdapter and SerializablePagerAdapter on a ViewPager in a Robolectric activity.
 * Each test gives a subclass that builds its own pages, sets four items, lays the pager out, then
 * jumps to the last page so pages far from it are destroyed. The first test watches page views
 * being added and removed; the second watches the adapter's fragments map drop the fragment of a
 * destroyed page.
 */
package com.solnorio.android.support.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerAdaptersTest {

    /**
     * The looper runs before and after an exact 480 by 800 layout, since ViewPager creates and
     * removes pages during measure and layout and posted work around it must finish.
     */
    private static void layout(ViewPager pager) {
        ShadowLooper.idleMainLooper();
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
    }

    private static ViewPager pagerIn(FragmentActivity activity) {
        ViewPager pager = new ViewPager(activity);
        // ViewPager needs an id when it hosts fragments, so one is generated.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        return pager;
    }

    @Test
    public void listPagerAdapterCreatesAndDestroysPagesFromItsList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = pagerIn(activity);
        List<String> destroyed = new ArrayList<>();
        ListPagerAdapter<String> adapter = new ListPagerAdapter<String>(activity) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(context);
                page.setText(getItem(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                destroyed.add(getItem(position));
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        adapter.setItems(new ArrayList<>(Arrays.asList("a", "b", "c", "d")));
        pager.setAdapter(adapter);
        layout(pager);
        // With the default offscreen limit of one, page 0 and its neighbour 1 are created, giving
        // two children.
        assertEquals(2, pager.getChildCount());
        assertEquals("a", ((TextView) pager.getChildAt(0)).getText().toString());

        pager.setCurrentItem(3, false);
        layout(pager);
        // Moving to page 3 keeps pages 2 and 3 and destroys b then a, in that order.
        assertEquals(Arrays.asList("b", "a"), destroyed);
        assertEquals(2, pager.getChildCount());
        assertEquals(4, adapter.getCount());
    }

    public static class PageFragment extends Fragment {
    }

    @Test
    public void serializablePagerAdapterDropsTheFragmentOfADestroyedPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = pagerIn(activity);
        SerializablePagerAdapter<String> adapter = new SerializablePagerAdapter<String>(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new PageFragment();
                // Each fragment is stored by position in the fragments map, which the assertions
                // read back through getFragments.
                fragments.put(position, fragment);
                return fragment;
            }
        };
        adapter.setItems(Arrays.asList("a", "b", "c", "d"));
        pager.setAdapter(adapter);
        layout(pager);
        assertTrue(adapter.getFragments().get(0).isAdded());
        assertEquals("c", adapter.getEntry(2));

        pager.setCurrentItem(3, false);
        layout(pager);
        // After the jump page 0 is destroyed and its entry is expected gone from the map, while
        // page 3's fragment is added.
        assertNull(adapter.getFragments().get(0));
        assertTrue(adapter.getFragments().get(3).isAdded());
    }
}
