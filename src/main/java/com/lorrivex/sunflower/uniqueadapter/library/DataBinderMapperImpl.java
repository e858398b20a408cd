/*
 * Maps the library's single binding layout, base_item_data, between its root tag and its layout
 * id, and creates its binding. getDataBinder returns null for any other layout id. It throws when
 * the view's root does not carry the expected tag.
 */
package com.lorrivex.sunflower.uniqueadapter.library;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrivex.sunflower.uniqueadapter.library.databinding.BaseItemDataBindingImpl;

/**
 * Data-binding mapper of this library: base_item_data to its binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final String TAG_BASE_ITEM_DATA = "layout/base_item_data_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId != R.layout.base_item_data) {
            return null;
        }
        // Every root inflated from base_item_data carries this tag, so a view without it is
        // refused here rather than bound.
        if (!TAG_BASE_ITEM_DATA.equals(view.getTag())) {
            throw new IllegalArgumentException("The tag for base_item_data is invalid. Received: " + view.getTag());
        }
        return new BaseItemDataBindingImpl(component, view);
    }

    @Override
    public int getLayoutId(String tag) {
        // An unknown or null tag gives 0, meaning no layout of this library.
        return TAG_BASE_ITEM_DATA.equals(tag) ? R.layout.base_item_data : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        switch (id) {
            case BR._all: return "_all";
            case BR.headerData: return "headerData";
            case BR.itemData: return "itemData";
            case BR.loadState: return "loadState";
            case BR.stateData: return "stateData";
            // Ids outside this library's BR give null.
            default: return null;
        }
    }
}
