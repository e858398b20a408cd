/*
 * Maps the app module's five binding layouts to their binding classes. The static table pairs each
 * root view tag with its layout id. getDataBinder checks the view's tag against the requested
 * layout before it builds the binding, and getLayoutId reads the same table. convertBrIdToString
 * names the two variable ids these layouts use. The app's merged mapper holds one of these next to
 * the other modules' mappers.
 */
package com.ixviria.qixunda.im;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixviria.qixunda.im.databinding.ActivitySelectChatLimitBinding;
import com.ixviria.qixunda.im.databinding.ActivitySelectLanguageBinding;
import com.ixviria.qixunda.im.databinding.ActivitySelectThemeBinding;
import com.ixviria.qixunda.im.databinding.ItemFeedbackImageBinding;
import com.ixviria.qixunda.im.databinding.ItemLanguageBinding;

import java.util.HashMap;
import java.util.Map;

/**
 * Data-binding mapper of the app module: each binding layout, by its root's tag, to its binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final Map<String, Integer> LAYOUT_BY_TAG = new HashMap<>();
    static {
        LAYOUT_BY_TAG.put("layout/activity_select_theme_0", R.layout.activity_select_theme);
        LAYOUT_BY_TAG.put("layout/activity_select_language_0", R.layout.activity_select_language);
        LAYOUT_BY_TAG.put("layout/activity_select_chat_limit_0", R.layout.activity_select_chat_limit);
        LAYOUT_BY_TAG.put("layout/item_language_0", R.layout.item_language);
        LAYOUT_BY_TAG.put("layout/item_feedback_image_0", R.layout.item_feedback_image);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout id missing from the table belongs to another module, so null lets the merged
        // mapper ask its other mappers.
        if (!LAYOUT_BY_TAG.containsValue(layoutId)) {
            return null;
        }
        // A view whose tag is null or not in the table gives 0, which no layout resource id
        // equals, so it fails here as well.
        if (getLayoutId((String) view.getTag()) != layoutId) {
            throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + view.getTag());
        }
        if (layoutId == R.layout.activity_select_theme) {
            return new ActivitySelectThemeBinding(component, view);
        } else if (layoutId == R.layout.activity_select_language) {
            return new ActivitySelectLanguageBinding(component, view);
        } else if (layoutId == R.layout.activity_select_chat_limit) {
            return new ActivitySelectChatLimitBinding(component, view);
        } else if (layoutId == R.layout.item_feedback_image) {
            return new ItemFeedbackImageBinding(component, view);
        }
        // Once the table check has passed and the four ids above don't match, only item_language
        // is left.
        return new ItemLanguageBinding(component, view);
    }

    @Override
    public int getLayoutId(String tag) {
        Integer layoutId = tag == null ? null : LAYOUT_BY_TAG.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == BR.viewModel ? "viewModel" : id == BR.itemData ? "itemData" : null;
    }
}
