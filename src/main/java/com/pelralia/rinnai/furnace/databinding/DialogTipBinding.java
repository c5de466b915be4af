/*
 * Declares DialogTipBinding as a ViewBinding whose only constructor is private with no factory,
 * and whose getRoot always throws NullPointerException.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogTipBinding implements ViewBinding {
  private DialogTipBinding() {
  }

  @Override
  @NonNull
  public View getRoot() {
    throw new NullPointerException();
  }
}
