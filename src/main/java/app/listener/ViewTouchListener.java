package app.listener;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import annotations.NullabilityMarker;

/**
 * 视图触摸回调接口。
 *
 * @param <V> 视图类型
 */
public interface ViewTouchListener<V extends View> {

    /**
     * 触摸事件回调。
     *
     * @param holder 当前 ViewHolder
     * @param view   被触摸的视图
     * @param event  触摸事件
     * @return 是否拦截事件
     */
    boolean onTouch(@NullabilityMarker ViewHolder holder, @NullabilityMarker V view, @NullabilityMarker MotionEvent event);
}
