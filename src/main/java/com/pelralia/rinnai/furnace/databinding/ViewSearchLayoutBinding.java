/*
 * Binds an already inflated search row whose root is a LinearLayout, resolving an ImageView and an
 * EditText by id and failing with an exception that names the first missing one. The field names
 * differ from the ids: deleteBtn is read from imv_delete and search from edt_search.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelralia.rinnai.furnace.R;

public final class ViewSearchLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deleteBtn;

  @NonNull
  public final EditText search;

  private ViewSearchLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView deleteBtn,
      @NonNull EditText search) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.search = search;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error below can name the missing one.
    int id;
    missingId: {
      id = R.id.imv_delete;
      ImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.edt_search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      return new ViewSearchLayoutBinding((LinearLayout) rootView, deleteBtn, search);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
