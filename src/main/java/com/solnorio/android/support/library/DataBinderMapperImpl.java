/*
 * Data-binding mapper for this module that resolves no layouts itself: both layout tables are
 * empty, so getDataBinder returns null and getLayoutId returns 0. Binding-variable ids map to
 * names, and other layouts are handled by the two mappers returned from collectDependencies.
 */
package com.solnorio.android.support.library;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final SparseIntArray TAG_REQUIRED_LAYOUTS = new SparseIntArray(0);

  /**
   * Holder classes delay building each table until its first lookup, following Java's class
   * initialization rules.
   */
  private static class IdByNameHolder {
    static final HashMap<String, Integer> ID_BY_NAME = new HashMap<>(0);
  }

  private static class NameByIdHolder {
    static final SparseArray<String> NAME_BY_ID = new SparseArray<>(6);

    static {
      // _all
      NAME_BY_ID.put(0, "_all");
      // onCheckedChangePresenter
      NAME_BY_ID.put(1, "onCheckedChangePresenter");
      // onLongClickPresenter
      NAME_BY_ID.put(2, "onLongClickPresenter");
      // onClickPresenter
      NAME_BY_ID.put(3, "onClickPresenter");
      // viewModel
      NAME_BY_ID.put(4, "viewModel");
    }
  }

  @Override
  public ViewDataBinding getDataBinder(@NonNull DataBindingComponent component, @NonNull View view, int localId) {
    // SparseIntArray returns 0 for absent keys, so with an empty table the tag check never throws.
    if (TAG_REQUIRED_LAYOUTS.get(localId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }


  @Override
  public ViewDataBinding getDataBinder(@NonNull DataBindingComponent component, @NonNull View[] views, int localId) {
    // A null or empty array returns null before views[0] is read.
    if (views == null || views.length == 0) {
      return null;
    }
    if (TAG_REQUIRED_LAYOUTS.get(localId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }

    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = IdByNameHolder.ID_BY_NAME.get(tag);
    // Unknown tags fall back to 0 rather than null.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 4 resolve to names; any other id gives null.
    return NameByIdHolder.NAME_BY_ID.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Fresh mapper instances are built on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.lorrivex.sunflower.uniqueadapter.library.DataBinderMapperImpl());
    return result;
  }
}
