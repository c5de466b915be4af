/*
 * Inflates activity_client_manager and exposes its root LinearLayout, the only view this binding
 * keeps.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.pelralia.rinnai.furnace.R;

/**
 * View binding of activity_client_manager (ClientManagerActivity uses only inflate() and the root).
 */
public final class ActivityClientManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityClientManagerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClientManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached, so the caller adds the root itself; the cast
    // throws if the layout's root element is not a LinearLayout.
    View root = inflater.inflate(R.layout.activity_client_manager, null, false);
    return new ActivityClientManagerBinding((LinearLayout) root);
  }
}
