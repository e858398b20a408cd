package com.ixviria.qixunda.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixviria.qixunda.im.BR;
import com.ixviria.qixunda.im.R;

/**
 * Base of the bindings of the list pages: the list, and the page's view model variable, which
 * their layouts show nothing of.
 */
public abstract class ListPageBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @Nullable
    private Object viewModel;

    protected ListPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        recyclerView = root.findViewById(R.id.recyclerView);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            viewModel = variable;
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
