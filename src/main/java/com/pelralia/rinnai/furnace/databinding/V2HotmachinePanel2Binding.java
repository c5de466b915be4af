/*
 * Wraps the inflated v2_hotmachine_panel2 layout, holding direct references to twelve child views
 * under a ScrollView root. Callers either inflate the layout through one of the two inflate
 * overloads, both of which end in bind, or pass an already inflated view straight to bind. bind
 * looks up each required child by id once, and any missing one stops construction with an
 * exception naming its resource. A built instance therefore has every field set.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelralia.rinnai.furnace.R;

public final class V2HotmachinePanel2Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView fragmentBack;

  @NonNull
  public final LinearLayout line1;

  @NonNull
  public final LinearLayout line2;

  @NonNull
  public final LinearLayout line3;

  @NonNull
  public final LinearLayout lineLayout;

  @NonNull
  public final FrameLayout panelTool;

  @NonNull
  public final FrameLayout reservationTimeLayout;

  @NonNull
  public final TextView reservationTimeText;

  @NonNull
  public final LinearLayout switcher;

  @NonNull
  public final TextView switcherLabel;

  @NonNull
  public final SwitchCompat switcherSw;

  @NonNull
  public final TextView title;

  /**
   * Private so that only bind, after every lookup has succeeded, can create an instance.
   */
  private V2HotmachinePanel2Binding(@NonNull ScrollView rootView, @NonNull ImageView fragmentBack,
      @NonNull LinearLayout line1, @NonNull LinearLayout line2, @NonNull LinearLayout line3,
      @NonNull LinearLayout lineLayout, @NonNull FrameLayout panelTool,
      @NonNull FrameLayout reservationTimeLayout, @NonNull TextView reservationTimeText,
      @NonNull LinearLayout switcher, @NonNull TextView switcherLabel,
      @NonNull SwitchCompat switcherSw, @NonNull TextView title) {
    this.rootView = rootView;
    this.fragmentBack = fragmentBack;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.lineLayout = lineLayout;
    this.panelTool = panelTool;
    this.reservationTimeLayout = reservationTimeLayout;
    this.reservationTimeText = reservationTimeText;
    this.switcher = switcher;
    this.switcherLabel = switcherLabel;
    this.switcherSw = switcherSw;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static V2HotmachinePanel2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static V2HotmachinePanel2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.v2_hotmachine_panel2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static V2HotmachinePanel2Binding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error below can name the missing one.
    int id;
    missingId: {
      id = R.id.fragment_back;
      ImageView fragmentBack = ViewBindings.findChildViewById(rootView, id);
      if (fragmentBack == null) {
        break missingId;
      }

      id = R.id.line1;
      LinearLayout line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      LinearLayout line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      LinearLayout line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.line_layout;
      LinearLayout lineLayout = ViewBindings.findChildViewById(rootView, id);
      if (lineLayout == null) {
        break missingId;
      }

      id = R.id.panel_tool;
      FrameLayout panelTool = ViewBindings.findChildViewById(rootView, id);
      if (panelTool == null) {
        break missingId;
      }

      id = R.id.reservation_time_layout;
      FrameLayout reservationTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (reservationTimeLayout == null) {
        break missingId;
      }

      id = R.id.reservation_time_text;
      TextView reservationTimeText = ViewBindings.findChildViewById(rootView, id);
      if (reservationTimeText == null) {
        break missingId;
      }

      id = R.id.switcher;
      LinearLayout switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      id = R.id.switcher_label;
      TextView switcherLabel = ViewBindings.findChildViewById(rootView, id);
      if (switcherLabel == null) {
        break missingId;
      }

      id = R.id.switcher_sw;
      SwitchCompat switcherSw = ViewBindings.findChildViewById(rootView, id);
      if (switcherSw == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null views.
      return new V2HotmachinePanel2Binding((ScrollView) rootView, fragmentBack, line1, line2, line3,
          lineLayout, panelTool, reservationTimeLayout, reservationTimeText, switcher,
          switcherLabel, switcherSw, title);
    }
    // Turns the numeric id into its full resource name in package:type/entry form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
