/*
 * Concrete binding for a layout with a single root view and no child views to update. The four
 * setters only store their models, and executeBindings only clears the pending flag. Construction
 * maps the root, clears its tag, marks it as this binding's root and calls invalidateAll, which
 * sets the dirty flag and requests a rebind. setVariable routes variable ids from BR to the
 * matching setter. dirtyFlags is guarded by the object's lock and is the only state the methods
 * share.
 */
package com.lorrivex.sunflower.uniqueadapter.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrivex.sunflower.uniqueadapter.library.BR;
import com.lorrivex.sunflower.uniqueadapter.library.HeaderModel;
import com.lorrivex.sunflower.uniqueadapter.library.ItemModel;
import com.lorrivex.sunflower.uniqueadapter.library.LoadStateModel;
import com.lorrivex.sunflower.uniqueadapter.library.StateModel;

public class BaseItemDataBindingImpl extends BaseItemDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no included layouts and no views with ids, mapBindings fills only slot 0, the root
        // view.
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final View contentView;
    /**
     * Starts nonzero, so hasPendingBindings reports true even before invalidateAll runs.
     */
    private long dirtyFlags = -1;

    public BaseItemDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private BaseItemDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields are declared, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            );
        this.contentView = (View) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it.
        this.contentView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (BR.stateData == variableId) {
                setStateData((StateModel) variable);
            }
            else if (BR.headerData == variableId) {
                setHeaderData((HeaderModel) variable);
            }
            else if (BR.loadState == variableId) {
                setLoadState((LoadStateModel) variable);
            }
            else if (BR.itemData == variableId) {
                setItemData((ItemModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setHeaderData(@Nullable HeaderModel HeaderData) {
        // These setters neither mark the binding dirty nor notify observers; the value only
        // becomes visible through the getters.
        this.headerData = HeaderData;
    }
    @Override
    public void setStateData(@Nullable StateModel StateData) {
        this.stateData = StateData;
    }
    @Override
    public void setLoadState(@Nullable LoadStateModel LoadState) {
        this.loadState = LoadState;
    }
    @Override
    public void setItemData(@Nullable ItemModel ItemData) {
        this.itemData = ItemData;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate; resetting to 0 makes hasPendingBindings false
            // until the next invalidateAll.
            this.dirtyFlags = 0;
        }
    }
}
