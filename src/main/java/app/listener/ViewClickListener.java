package app.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import annotations.NullabilityMarker;

/**
 * 视图点击回调接口。
 *
 * @param <V> 视图类型
 */
public interface ViewClickListener<V extends View> {

    /**
     * 点击事件回调。
     *
     * @param holder 当前 ViewHolder
     * @param view   被点击的视图
     */
    void onClick(@NullabilityMarker ViewHolder holder, @NullabilityMarker V view);
}
