/*
 * Binds the views of one scrolling layout to typed fields, so callers can reach them without doing
 * their own lookups. The static bind method looks for seven clock views, the LinearLayouts h1 to
 * h4, seven labels, the images s1 to s7 and the CardViews timer1 to timer7 under a given root, and
 * checks each one for null in a fixed order. When every lookup succeeds, bind passes them all to
 * the private constructor, which stores them in final fields. Otherwise it throws
 * NullPointerException naming the first id it could not find. The root itself must be a
 * ScrollView, because bind casts it for both getRoot and itemView.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelralia.rinnai.furnace.R;

/**
 * Holds 34 view references. Instances come only from bind, so every field is set and non-null once
 * an instance exists.
 */
public final class PageReservationSelectorBinding implements ViewBinding {
  /**
   * This is the same object as itemView, because bind passes the cast root for both parameters.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final View clock1;

  @NonNull
  public final View clock2;

  @NonNull
  public final View clock3;

  @NonNull
  public final View clock4;

  @NonNull
  public final View clock5;

  @NonNull
  public final View clock6;

  @NonNull
  public final View clock7;

  @NonNull
  public final LinearLayout h1;

  @NonNull
  public final LinearLayout h2;

  @NonNull
  public final LinearLayout h3;

  @NonNull
  public final LinearLayout h4;

  /**
   * Not looked up by id: it is the root passed to bind, cast to ScrollView.
   */
  @NonNull
  public final ScrollView itemView;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView label6;

  @NonNull
  public final TextView label7;

  @NonNull
  public final ImageView s1;

  @NonNull
  public final ImageView s2;

  @NonNull
  public final ImageView s3;

  @NonNull
  public final ImageView s4;

  @NonNull
  public final ImageView s5;

  @NonNull
  public final ImageView s6;

  @NonNull
  public final ImageView s7;

  @NonNull
  public final CardView timer1;

  @NonNull
  public final CardView timer2;

  @NonNull
  public final CardView timer3;

  @NonNull
  public final CardView timer4;

  @NonNull
  public final CardView timer5;

  @NonNull
  public final CardView timer6;

  @NonNull
  public final CardView timer7;

  /**
   * Private, so bind is its only caller and every argument has already passed a null check.
   */
  private PageReservationSelectorBinding(@NonNull ScrollView rootView, @NonNull View clock1,
      @NonNull View clock2, @NonNull View clock3, @NonNull View clock4, @NonNull View clock5,
      @NonNull View clock6, @NonNull View clock7, @NonNull LinearLayout h1, @NonNull LinearLayout h2,
      @NonNull LinearLayout h3, @NonNull LinearLayout h4, @NonNull ScrollView itemView,
      @NonNull TextView label1, @NonNull TextView label2, @NonNull TextView label3,
      @NonNull TextView label4, @NonNull TextView label5, @NonNull TextView label6,
      @NonNull TextView label7, @NonNull ImageView s1, @NonNull ImageView s2,
      @NonNull ImageView s3, @NonNull ImageView s4, @NonNull ImageView s5, @NonNull ImageView s6,
      @NonNull ImageView s7, @NonNull CardView timer1, @NonNull CardView timer2,
      @NonNull CardView timer3, @NonNull CardView timer4, @NonNull CardView timer5,
      @NonNull CardView timer6, @NonNull CardView timer7) {
    this.rootView = rootView;
    this.clock1 = clock1;
    this.clock2 = clock2;
    this.clock3 = clock3;
    this.clock4 = clock4;
    this.clock5 = clock5;
    this.clock6 = clock6;
    this.clock7 = clock7;
    this.h1 = h1;
    this.h2 = h2;
    this.h3 = h3;
    this.h4 = h4;
    this.itemView = itemView;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.label7 = label7;
    this.s1 = s1;
    this.s2 = s2;
    this.s3 = s3;
    this.s4 = s4;
    this.s5 = s5;
    this.s6 = s6;
    this.s7 = s7;
    this.timer1 = timer1;
    this.timer2 = timer2;
    this.timer3 = timer3;
    this.timer4 = timer4;
    this.timer5 = timer5;
    this.timer6 = timer6;
    this.timer7 = timer7;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView that was given to bind, not a view found by id.
    return rootView;
  }

  /**
   * ViewBindings.findChildViewById searches the root's descendants for each id. Lookups run in the
   * order clock1 to clock7, h1 to h4, label1 to label7, s1 to s7, timer1 to timer7, and the first
   * null stops the search. For example, if both label3 and s2 are absent, the message names
   * label3, because label3 is checked first.
   */
  @NonNull
  public static PageReservationSelectorBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The labelled block gives one exit path: every break skips the return and lands on the error
    // code below, with id still holding the lookup that failed.
    missingId: {
      id = R.id.clock1;
      View clock1 = ViewBindings.findChildViewById(rootView, id);
      if (clock1 == null) {
        break missingId;
      }

      id = R.id.clock2;
      View clock2 = ViewBindings.findChildViewById(rootView, id);
      if (clock2 == null) {
        break missingId;
      }

      id = R.id.clock3;
      View clock3 = ViewBindings.findChildViewById(rootView, id);
      if (clock3 == null) {
        break missingId;
      }

      id = R.id.clock4;
      View clock4 = ViewBindings.findChildViewById(rootView, id);
      if (clock4 == null) {
        break missingId;
      }

      id = R.id.clock5;
      View clock5 = ViewBindings.findChildViewById(rootView, id);
      if (clock5 == null) {
        break missingId;
      }

      id = R.id.clock6;
      View clock6 = ViewBindings.findChildViewById(rootView, id);
      if (clock6 == null) {
        break missingId;
      }

      id = R.id.clock7;
      View clock7 = ViewBindings.findChildViewById(rootView, id);
      if (clock7 == null) {
        break missingId;
      }

      id = R.id.h1;
      // findChildViewById is generic and the cast happens at this assignment. A view with this id
      // but of another type therefore throws ClassCastException here, not the missing-view error.
      LinearLayout h1 = ViewBindings.findChildViewById(rootView, id);
      if (h1 == null) {
        break missingId;
      }

      id = R.id.h2;
      LinearLayout h2 = ViewBindings.findChildViewById(rootView, id);
      if (h2 == null) {
        break missingId;
      }

      id = R.id.h3;
      LinearLayout h3 = ViewBindings.findChildViewById(rootView, id);
      if (h3 == null) {
        break missingId;
      }

      id = R.id.h4;
      LinearLayout h4 = ViewBindings.findChildViewById(rootView, id);
      if (h4 == null) {
        break missingId;
      }

      // No id is recorded and nothing is looked up. A root that is not a ScrollView throws
      // ClassCastException here, after the eleven lookups above have already succeeded.
      ScrollView itemView = (ScrollView) rootView;

      id = R.id.label1;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.label3;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.label4;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = R.id.label5;
      TextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      id = R.id.label6;
      TextView label6 = ViewBindings.findChildViewById(rootView, id);
      if (label6 == null) {
        break missingId;
      }

      id = R.id.label7;
      TextView label7 = ViewBindings.findChildViewById(rootView, id);
      if (label7 == null) {
        break missingId;
      }

      id = R.id.s1;
      ImageView s1 = ViewBindings.findChildViewById(rootView, id);
      if (s1 == null) {
        break missingId;
      }

      id = R.id.s2;
      ImageView s2 = ViewBindings.findChildViewById(rootView, id);
      if (s2 == null) {
        break missingId;
      }

      id = R.id.s3;
      ImageView s3 = ViewBindings.findChildViewById(rootView, id);
      if (s3 == null) {
        break missingId;
      }

      id = R.id.s4;
      ImageView s4 = ViewBindings.findChildViewById(rootView, id);
      if (s4 == null) {
        break missingId;
      }

      id = R.id.s5;
      ImageView s5 = ViewBindings.findChildViewById(rootView, id);
      if (s5 == null) {
        break missingId;
      }

      id = R.id.s6;
      ImageView s6 = ViewBindings.findChildViewById(rootView, id);
      if (s6 == null) {
        break missingId;
      }

      id = R.id.s7;
      ImageView s7 = ViewBindings.findChildViewById(rootView, id);
      if (s7 == null) {
        break missingId;
      }

      id = R.id.timer1;
      CardView timer1 = ViewBindings.findChildViewById(rootView, id);
      if (timer1 == null) {
        break missingId;
      }

      id = R.id.timer2;
      CardView timer2 = ViewBindings.findChildViewById(rootView, id);
      if (timer2 == null) {
        break missingId;
      }

      id = R.id.timer3;
      CardView timer3 = ViewBindings.findChildViewById(rootView, id);
      if (timer3 == null) {
        break missingId;
      }

      id = R.id.timer4;
      CardView timer4 = ViewBindings.findChildViewById(rootView, id);
      if (timer4 == null) {
        break missingId;
      }

      id = R.id.timer5;
      CardView timer5 = ViewBindings.findChildViewById(rootView, id);
      if (timer5 == null) {
        break missingId;
      }

      id = R.id.timer6;
      CardView timer6 = ViewBindings.findChildViewById(rootView, id);
      if (timer6 == null) {
        break missingId;
      }

      id = R.id.timer7;
      CardView timer7 = ViewBindings.findChildViewById(rootView, id);
      if (timer7 == null) {
        break missingId;
      }

      // The same cast root fills both rootView and itemView, so the two fields always refer to one
      // object.
      return new PageReservationSelectorBinding((ScrollView) rootView, clock1, clock2, clock3,
          clock4, clock5, clock6, clock7, h1, h2, h3, h4, itemView, label1, label2, label3, label4,
          label5, label6, label7, s1, s2, s3, s4, s5, s6, s7, timer1, timer2, timer3, timer4,
          timer5, timer6, timer7);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name in the form package:type/entry, so the error names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind are not forced to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
