/*
 * Declares a ViewBinding with only a private constructor, and its getRoot throws
 * NullPointerException rather than returning any view.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RemoteBathmodeProgressBinding implements ViewBinding {
  private RemoteBathmodeProgressBinding() {
  }

  @Override
  @NonNull
  public View getRoot() {
    throw new NullPointerException();
  }
}
