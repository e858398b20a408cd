/*
 * Holds the demo screen's button and list, which mapBindings finds once, and a view model set
 * through setViewModel or through setVariable with BR.viewModel. Other variable ids get false. The
 * view model is only stored and read back.
 */
package com.prilara.im.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.prilara.im.base.BR;
import com.prilara.im.base.R;
import com.prilara.im.base.demo.DemoViewModel;

/**
 * Binding for R.layout.activity_demo: the button, the list and the view model variable.
 */
public class ActivityDemoBinding extends ViewDataBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings fills: button to 1, recyclerView
     * to 2.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.button, 1);
        sViewsWithIds.put(R.id.recyclerView, 2);
    }

    @NonNull
    public final Button button;
    @NonNull
    public final RecyclerView recyclerView;
    @Nullable
    private DemoViewModel viewModel;

    public ActivityDemoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the array size, covering the root's slot 0 and the two slots above it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityDemoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The casts need the layout's views to be a Button and a RecyclerView, or a
        // ClassCastException follows.
        this.button = (Button) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
        // Tags the root with this binding so DataBindingUtil.getBinding on the root view returns
        // it.
        setRootTag(root);
    }

    public void setViewModel(@Nullable DemoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Nullable
    public DemoViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((DemoViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
