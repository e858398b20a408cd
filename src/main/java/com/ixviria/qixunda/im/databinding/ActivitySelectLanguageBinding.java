/*
 * Binds the language page, which needs nothing beyond the list-page base: the list and a view
 * model variable that no view shows.
 */
package com.ixviria.qixunda.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.activity_select_language.
 */
public class ActivitySelectLanguageBinding extends ListPageBinding {
    public ActivitySelectLanguageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
