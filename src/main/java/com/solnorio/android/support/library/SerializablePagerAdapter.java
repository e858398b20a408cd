/*
 * Fragment pager adapter whose pages follow a list of Serializable entries: getCount tracks the
 * list size, and each list edit calls notifyDataSetChanged. FragmentStatePagerAdapter saves and
 * restores page fragment state. A position-keyed fragment map is exposed through getFragments, and
 * its entries are dropped as pages are destroyed.
 */
package com.solnorio.android.support.library;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class SerializablePagerAdapter<T extends Serializable> extends FragmentStatePagerAdapter {
    protected ArrayList<T> items = new ArrayList<>();
    protected SparseArray<Fragment> fragments = new SparseArray<>();

    public SerializablePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The map entry is removed before the base class tears the fragment down, so a destroyed
        // page's fragment is not left under that position.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }



    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public T getEntry(int position) {
        return items.get(position);
    }

    /**
     * Returns the live map, not a copy.
     */
    public SparseArray<Fragment> getFragments() {
        return fragments;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void addItems(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void insertItem(int position, T item) {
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

}
