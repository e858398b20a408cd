package app.listener;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import annotations.NullabilityMarker;

/**
 * 滑动回调接口。
 */
public interface SwipeListener {

    /**
     * 滑动打开回调。
     *
     * @param holder 当前 ViewHolder
     */
    void onSwipeOpen(@NullabilityMarker ViewHolder holder);

    /**
     * 滑动关闭回调。
     *
     * @param holder 当前 ViewHolder
     */
    void onSwipeClose(@NullabilityMarker ViewHolder holder);
}
