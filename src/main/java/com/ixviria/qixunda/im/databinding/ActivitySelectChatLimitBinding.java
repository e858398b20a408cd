/*
 * Binds the chat limit page. The list-page base finds the list and keeps the view model, and this
 * class adds the views of the included title bar.
 */
package com.ixviria.qixunda.im.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.ixviria.qixunda.im.R;

/**
 * Binding for R.layout.activity_select_chat_limit, with its included title bar.
 */
public class ActivitySelectChatLimitBinding extends ListPageBinding {
    @NonNull
    public final TitleBar titleBar;

    public ActivitySelectChatLimitBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // The include's root must carry R.id.title_bar; without it TitleBar gets a null root and
        // throws on its first lookup.
        titleBar = new TitleBar(root.findViewById(R.id.title_bar));
    }

    /** The views of R.layout.layout_title_bar. */
    public static class TitleBar {
        @NonNull
        public final Toolbar toolbar;
        @NonNull
        public final TextView tvTitle;
        @NonNull
        public final TextView tvRight;

        TitleBar(View root) {
            // The include's root is itself the toolbar, so this cast fails if the title bar layout
            // has another root type.
            toolbar = (Toolbar) root;
            tvTitle = root.findViewById(R.id.tv_title);
            tvRight = root.findViewById(R.id.tv_right);
        }
    }
}
