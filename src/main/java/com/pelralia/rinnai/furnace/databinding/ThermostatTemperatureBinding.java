/*
 * Declares a ViewBinding with only a private constructor, and its getRoot throws
 * NullPointerException instead of returning a view.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ThermostatTemperatureBinding implements ViewBinding {
  private ThermostatTemperatureBinding() {
  }

  @Override
  @NonNull
  public View getRoot() {
    throw new NullPointerException();
  }
}
