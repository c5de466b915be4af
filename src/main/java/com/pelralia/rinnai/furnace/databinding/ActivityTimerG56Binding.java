package com.pelralia.rinnai.furnace.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding, so callers can hold it as a generic binding.
 */
public final class ActivityTimerG56Binding implements ViewBinding {
  // Mended: ViewBinding requires getRoot(); this empty binding has no views (none of the code creates it).
  @Override
  @NonNull
  public View getRoot() {
    throw new UnsupportedOperationException();
  }
}
