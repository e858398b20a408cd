package items;

import com.ixviria.qixunda.im.R;
import com.lorrivex.sunflower.uniqueadapter.library.ItemModel;
import com.luck.picture.lib.entity.LocalMedia;

/**
 * An image tile of the complaint screen; the "add_img_default" path marks the "+" tile.
 */
public class MediaItem implements ItemModel {
    public final LocalMedia media;

    public MediaItem(LocalMedia media) {
        this.media = media;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_feedback_image;
    }
}
