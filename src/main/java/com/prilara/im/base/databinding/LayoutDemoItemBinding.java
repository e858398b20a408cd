/*
 * Binds one demo row whose whole layout is the title TextView, and tracks a dirty flag. Setting
 * itemData or invalidating marks the flag and asks for a rebind. executeBindings clears the flag
 * and writes the photo's title.
 */
package com.prilara.im.base.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prilara.im.base.BR;
import com.prilara.im.base.demo.DemoInfoItemViewModel;

/**
 * Binding for R.layout.layout_demo_item: the row shows its photo's title.
 */
public class LayoutDemoItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;
    @Nullable
    private DemoInfoItemViewModel itemData;
    private boolean dirty = true;

    public LayoutDemoItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The root view itself is the TextView, so the layout holds no other views.
        this.title = (TextView) root;
        setRootTag(root);
        invalidateAll();
    }

    public void setItemData(@Nullable DemoInfoItemViewModel itemData) {
        this.itemData = itemData;
        invalidateAll();
    }

    @Nullable
    public DemoInfoItemViewModel getItemData() {
        return itemData;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id, such as a view model id an adapter sets on every row, returns false and is
        // not stored.
        if (BR.itemData == variableId) {
            setItemData((DemoInfoItemViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports the dirty flag so executePendingBindings knows to run executeBindings.
        return dirty;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // A null itemData clears the text rather than leaving the last title on a recycled view.
        title.setText(itemData == null ? null : itemData.getInfo().getTitle());
    }
}
