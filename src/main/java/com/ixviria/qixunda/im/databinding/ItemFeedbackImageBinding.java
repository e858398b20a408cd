/*
 * Binds one tile of the feedback image grid. A tile with no item, or whose media path is the
 * add_img_default marker, shows the add tile. Any other tile shows its image, which Glide loads
 * from the media's available path.
 */
package com.ixviria.qixunda.im.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;
import com.ixviria.qixunda.im.BR;
import com.ixviria.qixunda.im.R;

import items.MediaItem;

/**
 * Binding for R.layout.item_feedback_image: the picked image, or the "+" tile.
 */
public class ItemFeedbackImageBinding extends ViewDataBinding {
    @NonNull
    public final ImageView image;
    @NonNull
    public final View addTile;
    @Nullable
    private MediaItem itemData;

    public ItemFeedbackImageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        image = root.findViewById(R.id.iv_image);
        addTile = root.findViewById(R.id.tv_add);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.itemData == variableId) {
            itemData = (MediaItem) variable;
            executeBindings();
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Each case shows one view and hides the other, so a recycled tile never shows both.
        boolean add = itemData == null || "add_img_default".equals(itemData.media.getPath());
        addTile.setVisibility(add ? View.VISIBLE : View.GONE);
        image.setVisibility(add ? View.GONE : View.VISIBLE);
        if (!add) {
            // Only real images are loaded; the marker path is never handed to Glide.
            Glide.with(image).load(itemData.media.getAvailablePath()).into(image);
        }
    }
}
