/*
 * Declares the binding for the client list screen, which holds each named view of the layout as a
 * public final field, the nested binding of the included search layout, and a bindable
 * ClientViewModel. Subclasses supply setCvm and the binding logic. The static inflate methods
 * inflate the layout resource and return the binding instance created for it.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelralia.rinnai.commercial.waterdispenser.ClientViewModel;

public abstract class FragmentClientListBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout add;

  @NonNull
  public final FrameLayout device;

  @NonNull
  public final ConstraintLayout fab;

  @NonNull
  public final LinearLayout filterArea;

  @NonNull
  public final TextView filterAreaText;

  @NonNull
  public final TextView filterRent;

  @NonNull
  public final TextView filterSale;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SwipeRefreshLayout refreshView;

  @NonNull
  public final ViewSearchLayoutBinding searchLayout;

  /**
   * Set through setCvm; the subclass reads it when binding.
   */
  @Bindable
  protected ClientViewModel mCvm;

  /**
   * _localFieldCount is the number of observable slots the subclass may register with the base
   * class.
   */
  protected FragmentClientListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout add, FrameLayout device, ConstraintLayout fab, LinearLayout filterArea,
      TextView filterAreaText, TextView filterRent, TextView filterSale,
      RecyclerView recycleView, SwipeRefreshLayout refreshView,
      ViewSearchLayoutBinding searchLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.add = add;
    this.device = device;
    this.fab = fab;
    this.filterArea = filterArea;
    this.filterAreaText = filterAreaText;
    this.filterRent = filterRent;
    this.filterSale = filterSale;
    this.recycleView = recycleView;
    this.refreshView = refreshView;
    this.searchLayout = searchLayout;
  }

  public abstract void setCvm(@Nullable ClientViewModel cvm);

  @NonNull
  public static FragmentClientListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentClientListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource, attaches it to root only when attachToRoot is
    // true, and binds it with the given component.
    return ViewDataBinding.<FragmentClientListBinding>inflateInternal(inflater, 2131493026, root, attachToRoot, component);
  }
}
