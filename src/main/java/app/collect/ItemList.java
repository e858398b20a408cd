package app.collect;

import java.util.ArrayList;
import java.util.List;

import annotations.ApiMarker;
import annotations.NullabilityMarker;

/**
 * 项目列表类，用于管理对象集合
 *
 * @param <T> 泛型类型
 */
public final class ItemList<T> {

    /**
     * Kept free of duplicates by equals() through add, so each value appears once.
     */
    @ApiMarker
    private ArrayList<T> items = new ArrayList<>();

    /**
     * 获取所有项目
     *
     * @return 项目列表
     */
    @NullabilityMarker
    public final List<T> getItems() {
        // Returns the backing list itself, so writes through it skip the duplicate check in add.
        return items;
    }

    /**
     * 添加项目到列表
     *
     * @param item 要添加的项目
     * @return 当前ItemList实例，支持链式调用
     */
    @ApiMarker
    public final ItemList<T> add(T item) {
        // A value already present, null included, is ignored without notice. contains makes each
        // add O(n).
        if (!items.contains(item)) {
            items.add(item);
        }
        return this;
    }

    /**
     * 清空列表
     *
     * @return 当前ItemList实例，支持链式调用
     */
    @ApiMarker
    public final ItemList<T> clear() {
        items.clear();
        return this;
    }

    /**
     * 从列表中移除项目
     *
     * @param item 要移除的项目
     * @return 当前ItemList实例，支持链式调用
     */
    @ApiMarker
    public final ItemList<T> remove(T item) {
        if (items.contains(item)) {
            // remove(Object) drops only the first match, which is the only one while add keeps
            // entries unique.
            items.remove(item);
        }
        return this;
    }

    /**
     * 对每个项目执行操作
     *
     * @param consumer 操作接口
     * @return 当前ItemList实例，支持链式调用
     */
    @ApiMarker
    public final ItemList<T> forEachItem(@NullabilityMarker ItemConsumer<T> consumer) {
        // A null consumer does nothing. Changing the list inside accept makes the ArrayList
        // iterator throw ConcurrentModificationException.
        if (consumer != null) {
            for (T item : items) {
                consumer.accept(item);
            }
        }
        return this;
    }

    /**
     * 获取列表大小
     *
     * @return 列表中项目数量
     */
    public final int size() {
        return items.size();
    }

    /**
     * 项目消费者接口
     *
     * @param <T> 泛型类型
     */
    public interface ItemConsumer<T> {
        /**
         * 处理每个项目的方法
         *
         * @param item 要处理的项目
         */
        void accept(T item);
    }
}
