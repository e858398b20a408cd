/*
 * Binds the theme page: three clickable containers and three check marks, of which executeBindings
 * shows only the mark whose index equals the view model's night mode. setViewModel moves a
 * property callback from the old model's nightMode to the new one, so a later change of mode
 * redraws the marks.
 */
package com.ixviria.qixunda.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;

import com.ixviria.qixunda.im.BR;
import com.ixviria.qixunda.im.R;
import com.ixviria.qxda.my.viewmodel.SettingViewModel;

/**
 * Binding for R.layout.activity_select_theme: the three modes, the checked one from the view
 * model's nightMode.
 */
public class ActivitySelectThemeBinding extends ViewDataBinding {
    @NonNull
    public final View systemContainer;
    @NonNull
    public final View darkContainer;
    @NonNull
    public final View lightContainer;
    /**
     * The order is system, dark, light, and a mark's index in this array is the mode value that
     * shows it.
     */
    private final View[] checks;
    @Nullable
    private SettingViewModel viewModel;
    private final Observable.OnPropertyChangedCallback onModeChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            executeBindings();
        }
    };

    public ActivitySelectThemeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        systemContainer = root.findViewById(R.id.system_container);
        darkContainer = root.findViewById(R.id.dark_container);
        lightContainer = root.findViewById(R.id.light_container);
        checks = new View[]{root.findViewById(R.id.system_check), root.findViewById(R.id.dark_check),
                root.findViewById(R.id.light_check)};
        setRootTag(root);
    }

    public void setViewModel(@Nullable SettingViewModel viewModel) {
        // The callback comes off the old model first; otherwise a switch would leave the old model
        // still redrawing this page.
        if (this.viewModel != null) {
            this.viewModel.getNightMode().removeOnPropertyChangedCallback(onModeChanged);
        }
        this.viewModel = viewModel;
        if (viewModel != null) {
            viewModel.getNightMode().addOnPropertyChangedCallback(onModeChanged);
        }
        executeBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((SettingViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no view model the mode is -1, which matches no index, so all three marks are
        // hidden. For example, mode 1 shows only the dark mark, and any value outside 0 to 2 hides
        // all three.
        int mode = viewModel == null ? -1 : viewModel.getNightMode().get();
        for (int i = 0; i < checks.length; i++) {
            checks[i].setVisibility(mode == i ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
