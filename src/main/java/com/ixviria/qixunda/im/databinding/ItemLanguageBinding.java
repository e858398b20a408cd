/*
 * Binds one row of the language list. The row shows the item's name, and the check mark appears
 * only while the item's checked field is true. setItemData moves a property callback from the old
 * item's checked field to the new one, so checking or unchecking the item redraws the row without
 * a rebind.
 */
package com.ixviria.qixunda.im.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;

import com.ixviria.qixunda.im.BR;
import com.ixviria.qixunda.im.R;

import itemmodel.LanguageItemModel;

/**
 * Binding for R.layout.item_language: the choice's name, and the check while it is checked.
 */
public class ItemLanguageBinding extends ViewDataBinding {
    @NonNull
    public final TextView name;
    @NonNull
    public final View check;
    @Nullable
    private LanguageItemModel itemData;
    private final Observable.OnPropertyChangedCallback onCheckedChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            executeBindings();
        }
    };

    public ItemLanguageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        name = root.findViewById(R.id.item_name);
        check = root.findViewById(R.id.item_check);
        setRootTag(root);
    }

    public void setItemData(@Nullable LanguageItemModel itemData) {
        // Rows are recycled, so the callback must leave the old item; otherwise changes to an item
        // no longer shown here would keep redrawing this row.
        if (this.itemData != null) {
            this.itemData.getChecked().removeOnPropertyChangedCallback(onCheckedChanged);
        }
        this.itemData = itemData;
        if (itemData != null) {
            itemData.getChecked().addOnPropertyChangedCallback(onCheckedChanged);
        }
        executeBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.itemData == variableId) {
            setItemData((LanguageItemModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        name.setText(itemData == null ? null : itemData.getInfo().getName());
        // INVISIBLE rather than GONE keeps the mark's space, so the row's layout stays the same
        // whether or not the item is checked.
        check.setVisibility(itemData != null && itemData.getChecked().get() ? View.VISIBLE : View.INVISIBLE);
    }
}
