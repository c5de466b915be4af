/*
 * Abstract data-binding base for the fragment_client_item layout. It holds final references to
 * eight views and a bindable WaterDispenserProject variable, mCview, while setCview is left
 * abstract for a concrete subclass to implement. The three-argument inflate supplies
 * DataBindingUtil's default binding component and forwards to the four-argument form, which calls
 * inflateInternal with this layout.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelralia.rinnai.furnace.R;
import com.pelralia.rinnai.furnace.bean.WaterDispenserProject;

public abstract class FragmentClientItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView caddress;

  @NonNull
  public final TextView cinfo;

  @NonNull
  public final TextView cname;

  @NonNull
  public final TextView ctype;

  @NonNull
  public final TextView pname;

  @NonNull
  public final LinearLayout statifno;

  @NonNull
  public final ConstraintLayout test;

  @Bindable
  protected WaterDispenserProject mCview;

  protected FragmentClientItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrow, TextView caddress, TextView cinfo, TextView cname, TextView ctype,
      TextView pname, LinearLayout statifno, ConstraintLayout test) {
    // The superclass keeps the binding component, the root view and the count of local observable
    // fields used for change tracking.
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.caddress = caddress;
    this.cinfo = cinfo;
    this.cname = cname;
    this.ctype = ctype;
    this.pname = pname;
    this.statifno = statifno;
    this.test = test;
  }

  public abstract void setCview(@Nullable WaterDispenserProject cview);

  @NonNull
  public static FragmentClientItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentClientItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the component unchanged, so a null component reaches inflateInternal as null.
    return ViewDataBinding.<FragmentClientItemBinding>inflateInternal(inflater, R.layout.fragment_client_item, root, attachToRoot, component);
  }
}
