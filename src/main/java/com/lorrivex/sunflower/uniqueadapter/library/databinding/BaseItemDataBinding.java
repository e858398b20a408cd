/*
 * Declares the binding for the base_item_data layout. It holds four bindable model slots: state,
 * header, load state and item. A subclass fills them through the abstract setters, and the getters
 * here read the protected fields back. Every static inflate and bind method inflates or binds
 * R.layout.base_item_data through ViewDataBinding and casts the result to this type. The overloads
 * without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.lorrivex.sunflower.uniqueadapter.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrivex.sunflower.uniqueadapter.library.HeaderModel;
import com.lorrivex.sunflower.uniqueadapter.library.ItemModel;
import com.lorrivex.sunflower.uniqueadapter.library.LoadStateModel;
import com.lorrivex.sunflower.uniqueadapter.library.R;
import com.lorrivex.sunflower.uniqueadapter.library.StateModel;

public abstract class BaseItemDataBinding extends ViewDataBinding {
  /**
   * Only subclass setters write these fields; each getter below returns the field as it stands,
   * which is null until set.
   */
  @Bindable
  protected StateModel stateData;

  @Bindable
  protected HeaderModel headerData;

  @Bindable
  protected LoadStateModel loadState;

  @Bindable
  protected ItemModel itemData;

  protected BaseItemDataBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setHeaderData(@Nullable HeaderModel headerData);

  public abstract void setStateData(@Nullable StateModel stateData);

  public abstract void setLoadState(@Nullable LoadStateModel loadState);

  public abstract void setItemData(@Nullable ItemModel itemData);

  @Nullable
  public HeaderModel getHeaderData() {
    return headerData;
  }

  @Nullable
  public StateModel getStateData() {
    return stateData;
  }

  @Nullable
  public LoadStateModel getLoadState() {
    return loadState;
  }

  @Nullable
  public ItemModel getItemData() {
    return itemData;
  }

  @NonNull
  public static BaseItemDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Same as the four-argument form, using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseItemDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated root view is added to root as its child.
    return (BaseItemDataBinding) ViewDataBinding.inflateInternal(inflater, R.layout.base_item_data, root,
        attachToRoot, component);
  }

  @NonNull
  public static BaseItemDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseItemDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller must place the returned root view
    // itself.
    return (BaseItemDataBinding) ViewDataBinding.inflateInternal(inflater, R.layout.base_item_data, null,
        false, component);
  }

  public static BaseItemDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseItemDataBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view of base_item_data instead of inflating a new one.
    return (BaseItemDataBinding)ViewDataBinding.bind(component, view, R.layout.base_item_data);
  }
}
