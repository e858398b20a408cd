/*
 * Holds the base page frame: a ConstraintLayout container and five ViewStubs, each wrapped in a
 * ViewStubProxy so its layout is inflated only when a page needs it. The stubs are for content,
 * empty, search-empty, error and top layouts. mapBindings finds the views once through the id
 * table. The view model comes in through setViewModel or setVariable with BR.viewModel, and any
 * BaseVMViewModel subclass fits.
 */
package com.prilara.im.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.prilara.im.base.BR;
import com.prilara.im.base.R;
import com.prilara.im.base.viewmodel.BaseVMViewModel;

/**
 * Binding for R.layout.activity_base: the page frame with its content, state and top stubs.
 */
public class BaseActivityBinding extends ViewDataBinding {
    /**
     * Gives each stub its slot in the bindings array. Slot 0 is not in this table and is read as
     * the container.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.content_stub, 1);
        sViewsWithIds.put(R.id.empty_stub, 2);
        sViewsWithIds.put(R.id.search_empty_stub, 3);
        sViewsWithIds.put(R.id.error_stub, 4);
        sViewsWithIds.put(R.id.top_stub, 5);
    }

    @NonNull
    public final ConstraintLayout clBaseContainer;
    @NonNull
    public final ViewStubProxy contentStub;
    @NonNull
    public final ViewStubProxy emptyStub;
    @NonNull
    public final ViewStubProxy searchEmptyStub;
    @NonNull
    public final ViewStubProxy errorStub;
    @NonNull
    public final ViewStubProxy topStub;
    @Nullable
    private BaseVMViewModel viewModel;

    public BaseActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array size: the container's slot 0 plus stub slots 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private BaseActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The layout's root must be a ConstraintLayout for this cast to hold.
        this.clBaseContainer = (ConstraintLayout) bindings[0];
        // The proxy keeps the stub until it inflates. A ViewStub inflates only once, and after
        // that the proxy gives the inflated view.
        this.contentStub = new ViewStubProxy((ViewStub) bindings[1]);
        this.emptyStub = new ViewStubProxy((ViewStub) bindings[2]);
        this.searchEmptyStub = new ViewStubProxy((ViewStub) bindings[3]);
        this.errorStub = new ViewStubProxy((ViewStub) bindings[4]);
        this.topStub = new ViewStubProxy((ViewStub) bindings[5]);
        setRootTag(root);
    }

    public void setViewModel(@Nullable BaseVMViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Nullable
    public BaseVMViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            // A variable that is not a BaseVMViewModel throws ClassCastException here rather than
            // returning false.
            setViewModel((BaseVMViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
