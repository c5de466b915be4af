/*
 * Declares a ViewBinding without fields or factory methods; getRoot always throws
 * UnsupportedOperationException, so no instance can expose a view.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class V2HeatpumperPanelBinding implements ViewBinding {
  @NonNull
  @Override
  public View getRoot() {
    throw new UnsupportedOperationException("This instance is for compile-time alias only.");
  }
}
