/*
 * A ViewBinding with only a private constructor; its getRoot always throws NullPointerException
 * rather than returning any view.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentHeatpumperItemBinding implements ViewBinding {
  private FragmentHeatpumperItemBinding() {
  }

  @Override
  @NonNull
  public View getRoot() {
    throw new NullPointerException();
  }
}
