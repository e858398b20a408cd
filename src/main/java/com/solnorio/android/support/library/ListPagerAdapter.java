/*
 * Abstract ViewPager adapter backed by an in-memory list. Subclasses create and destroy the page
 * views, while the list methods edit items and then call notifyDataSetChanged, so the pager
 * recounts pages through getCount. An inflater from the given context is ready for subclasses that
 * build pages.
 */
package com.solnorio.android.support.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListPagerAdapter<T> extends PagerAdapter {

    protected Context context;
    protected ArrayList<T> items;

    protected LayoutInflater inflater;

    public ListPagerAdapter(Context context) {
        super();
        this.items = new ArrayList<>();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    @Override
    public abstract Object instantiateItem(ViewGroup container, int position);

    @Override
    public int getCount() {
        // Guards against null because items is protected and a subclass may replace it.
        return items != null ? items.size() : 0;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void insertItem(int position, T item) {
        // position must lie between 0 and the current size, or ArrayList throws
        // IndexOutOfBoundsException.
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; edits made through it do not notify the pager.
     */
    public ArrayList<T> getItems() {
        return items;
    }

}
