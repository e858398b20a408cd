/*
 * Maps the base module's three binding layouts between their root tags and layout ids, using one
 * table filled when the class loads. getDataBinder first declines, with null, any layout id not in
 * the table. It then checks that the view's tag maps back to the same id, and finally builds the
 * matching binding.
 */
package com.prilara.im.base;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prilara.im.base.databinding.ActivityDemoBinding;
import com.prilara.im.base.databinding.BaseActivityBinding;
import com.prilara.im.base.databinding.LayoutDemoItemBinding;

import java.util.HashMap;
import java.util.Map;

/**
 * Data-binding mapper of the base module: each binding layout, by its root's tag, to its binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final Map<String, Integer> LAYOUT_BY_TAG = new HashMap<>();
    static {
        LAYOUT_BY_TAG.put("layout/activity_demo_0", R.layout.activity_demo);
        LAYOUT_BY_TAG.put("layout/layout_demo_item_0", R.layout.layout_demo_item);
        LAYOUT_BY_TAG.put("layout/activity_base_0", R.layout.activity_base);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // containsValue scans the table's three entries; a miss returns null rather than throwing.
        if (!LAYOUT_BY_TAG.containsValue(layoutId)) {
            return null;
        }
        // A null or unknown tag gives 0, which matches no known id, so it throws.
        if (getLayoutId((String) view.getTag()) != layoutId) {
            throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + view.getTag());
        }
        if (layoutId == R.layout.activity_demo) {
            return new ActivityDemoBinding(component, view);
        } else if (layoutId == R.layout.layout_demo_item) {
            return new LayoutDemoItemBinding(component, view);
        }
        // Only activity_base can reach here, because the first check admitted table ids only.
        return new BaseActivityBinding(component, view);
    }

    @Override
    public int getLayoutId(String tag) {
        Integer layoutId = tag == null ? null : LAYOUT_BY_TAG.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only viewModel and itemData are named; every other id gives null.
        return id == BR.viewModel ? "viewModel" : id == BR.itemData ? "itemData" : null;
    }
}
