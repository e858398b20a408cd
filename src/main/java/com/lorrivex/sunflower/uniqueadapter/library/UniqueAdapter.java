package com.lorrivex.sunflower.uniqueadapter.library;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter driven by item models: a row's view type is its model's layout, the row is
 * inflated through data binding and its model is bound to the layout's {@code itemData}. Clicks
 * and long clicks on a row reach the listeners with the row's model.
 */
public abstract class UniqueAdapter<T extends ItemModel> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;

    public abstract T getItem(int position);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemLayout();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(binding.getRoot()) {
        };
        holder.itemView.setOnClickListener(v -> {
            T item = getItem(holder.getBindingAdapterPosition());
            if (onItemClickListener != null && item != null) {
                onItemClickListener.onItemClick(v, item);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            T item = getItem(holder.getBindingAdapterPosition());
            return onItemLongClickListener != null && item != null && onItemLongClickListener.onItemLongClick(v, item);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewDataBinding binding = DataBindingUtil.getBinding(holder.itemView);
        binding.setVariable(BR.itemData, getItem(position));
        binding.executePendingBindings();
    }
}
