/*
 * Binds the fragment_client_editor layout to typed references to its root and fourteen child
 * views. inflate builds the view tree from the layout, adds it to the parent when asked, and hands
 * the root to bind. bind looks up each child by ID in a fixed order and stops at the first one it
 * cannot find, throwing NullPointerException with that ID's resource name. If every lookup
 * succeeds, it casts the root to ConstraintLayout and passes everything to the private
 * constructor. All fields are final, so a binding keeps the views found at bind time and is never
 * re-pointed.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelralia.rinnai.furnace.R;

public final class FragmentClientEditorBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout
   * rather than plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cAddress;

  @NonNull
  public final TextView cType;

  @NonNull
  public final LinearLayoutCompat clientAddressLayout;

  @NonNull
  public final EditText clientName;

  @NonNull
  public final LinearLayoutCompat clientNameLayout;

  @NonNull
  public final EditText clientPerson;

  @NonNull
  public final LinearLayoutCompat clientPersonLayout;

  @NonNull
  public final EditText clientPhone;

  @NonNull
  public final LinearLayoutCompat clientPhoneLayout;

  @NonNull
  public final LinearLayoutCompat clientTypeLayout;

  @NonNull
  public final FrameLayout confirmBtn;

  @NonNull
  public final TextView confirmBtnText;

  @NonNull
  public final EditText projectName;

  @NonNull
  public final LinearLayoutCompat projectNameLayout;

  /**
   * Private so instances come only from bind, which guarantees that every argument was found and
   * is non-null.
   */
  private FragmentClientEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cAddress, @NonNull TextView cType,
      @NonNull LinearLayoutCompat clientAddressLayout, @NonNull EditText clientName,
      @NonNull LinearLayoutCompat clientNameLayout, @NonNull EditText clientPerson,
      @NonNull LinearLayoutCompat clientPersonLayout, @NonNull EditText clientPhone,
      @NonNull LinearLayoutCompat clientPhoneLayout, @NonNull LinearLayoutCompat clientTypeLayout,
      @NonNull FrameLayout confirmBtn, @NonNull TextView confirmBtnText,
      @NonNull EditText projectName, @NonNull LinearLayoutCompat projectNameLayout) {
    this.rootView = rootView;
    this.cAddress = cAddress;
    this.cType = cType;
    this.clientAddressLayout = clientAddressLayout;
    this.clientName = clientName;
    this.clientNameLayout = clientNameLayout;
    this.clientPerson = clientPerson;
    this.clientPersonLayout = clientPersonLayout;
    this.clientPhone = clientPhone;
    this.clientPhoneLayout = clientPhoneLayout;
    this.clientTypeLayout = clientTypeLayout;
    this.confirmBtn = confirmBtn;
    this.confirmBtnText = confirmBtnText;
    this.projectName = projectName;
    this.projectNameLayout = projectNameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClientEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes inflate return the layout's own root rather than
    // the parent, while a non-null parent still supplies LayoutParams for it; the root is added by
    // hand below.
    View root = inflater.inflate(R.layout.fragment_client_editor, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClientEditorBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the ID of the
    // lookup that failed.
    int id;
    // Any break from this block skips the return and falls through to the error path, so the first
    // absent view ends the search; for example, if client_name is absent, lookups stop there and
    // the message names client_name.
    missingId: {
      id = R.id.c_address;
      // findChildViewById searches the views under rootView and yields null when no view has the
      // ID.
      TextView cAddress = ViewBindings.findChildViewById(rootView, id);
      if (cAddress == null) {
        break missingId;
      }

      id = R.id.c_type;
      TextView cType = ViewBindings.findChildViewById(rootView, id);
      if (cType == null) {
        break missingId;
      }

      id = R.id.client_address_layout;
      LinearLayoutCompat clientAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (clientAddressLayout == null) {
        break missingId;
      }

      id = R.id.client_name;
      EditText clientName = ViewBindings.findChildViewById(rootView, id);
      if (clientName == null) {
        break missingId;
      }

      id = R.id.client_name_layout;
      LinearLayoutCompat clientNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (clientNameLayout == null) {
        break missingId;
      }

      id = R.id.client_person;
      EditText clientPerson = ViewBindings.findChildViewById(rootView, id);
      if (clientPerson == null) {
        break missingId;
      }

      id = R.id.client_person_layout;
      LinearLayoutCompat clientPersonLayout = ViewBindings.findChildViewById(rootView, id);
      if (clientPersonLayout == null) {
        break missingId;
      }

      id = R.id.client_phone;
      EditText clientPhone = ViewBindings.findChildViewById(rootView, id);
      if (clientPhone == null) {
        break missingId;
      }

      id = R.id.client_phone_layout;
      LinearLayoutCompat clientPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (clientPhoneLayout == null) {
        break missingId;
      }

      id = R.id.client_type_layout;
      LinearLayoutCompat clientTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (clientTypeLayout == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      FrameLayout confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn_text;
      TextView confirmBtnText = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtnText == null) {
        break missingId;
      }

      id = R.id.project_name;
      EditText projectName = ViewBindings.findChildViewById(rootView, id);
      if (projectName == null) {
        break missingId;
      }

      id = R.id.project_name_layout;
      LinearLayoutCompat projectNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (projectNameLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentClientEditorBinding((ConstraintLayout) rootView, cAddress, cType,
          clientAddressLayout, clientName, clientNameLayout, clientPerson, clientPersonLayout,
          clientPhone, clientPhoneLayout, clientTypeLayout, confirmBtn, confirmBtnText, projectName,
          projectNameLayout);
    }
    // getResourceName turns the failing numeric ID back into its full resource name so the message
    // says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
