/*
 * Binds the views of the v2_hotmachine_detail layout to typed fields, so callers can reach them
 * without repeated lookups. There are two ways to get an instance. One inflates the layout through
 * either inflate method. The other passes an already inflated root to bind. Both paths end in
 * bind, which finds every required child by id and passes them to the private constructor. The
 * root must be a CoordinatorLayout, and that same object is exposed through both getRoot and the
 * coordinatorLayout field. If any required child is absent, bind throws instead of returning a
 * partly filled binding.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelralia.rinnai.furnace.R;
import com.pelralia.rinnai.v2.widget.TemperatureSeekBarV2;

/**
 * Holds one final reference for each required view. The constructor is private, so every instance
 * comes from bind, which has already checked that none of the references is null.
 */
public final class V2HotmachineDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout behaviorHolder;

  @NonNull
  public final FrameLayout blurBkg;

  @NonNull
  public final ImageView bottomShadow;

  /**
   * Not looked up by id like the other fields. bind takes it from the root itself, so it is the
   * same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FrameLayout drag;

  @NonNull
  public final FrameLayout grayBkg;

  /**
   * Typed as a plain View, so the layout may declare any view class for this id without breaking
   * bind.
   */
  @NonNull
  public final View gudline;

  @NonNull
  public final ImageView iconBurning;

  @NonNull
  public final ImageView iconEco;

  @NonNull
  public final LinearLayout iconLayout;

  @NonNull
  public final ImageView iconLow;

  @NonNull
  public final ImageView iconMode;

  @NonNull
  public final ImageView iconReservation;

  /**
   * Plain View like gudline and stateIndicator. The layout may use any view class under this id.
   */
  @NonNull
  public final View interceptor;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final ConstraintLayout mainPanel;

  @NonNull
  public final ImageView power;

  @NonNull
  public final TextView powerLabel;

  @NonNull
  public final ImageView question;

  @NonNull
  public final FrameLayout sheet;

  @NonNull
  public final TextView showTemperature;

  @NonNull
  public final View stateIndicator;

  @NonNull
  public final TextView stateLabel;

  @NonNull
  public final LinearLayout stateLayout;

  @NonNull
  public final TextView temperatureFraction;

  @NonNull
  public final ImageView temperatureMinus;

  @NonNull
  public final ImageView temperaturePlus;

  @NonNull
  public final TextView temperatureUnit;

  /**
   * The only field of a custom widget type. If the layout puts a different class under this id,
   * the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TemperatureSeekBarV2 tseeker;

  @NonNull
  public final ImageView weatherIcon;

  @NonNull
  public final TextView weatherLabel;

  @NonNull
  public final TextView weatherLabel2;

  @NonNull
  public final LinearLayout weatherLayout;

  private V2HotmachineDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout behaviorHolder, @NonNull FrameLayout blurBkg,
      @NonNull ImageView bottomShadow, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull FrameLayout drag, @NonNull FrameLayout grayBkg, @NonNull View gudline,
      @NonNull ImageView iconBurning, @NonNull ImageView iconEco, @NonNull LinearLayout iconLayout,
      @NonNull ImageView iconLow, @NonNull ImageView iconMode, @NonNull ImageView iconReservation,
      @NonNull View interceptor, @NonNull LinearLayout loadingLayout,
      @NonNull ConstraintLayout mainPanel, @NonNull ImageView power, @NonNull TextView powerLabel,
      @NonNull ImageView question, @NonNull FrameLayout sheet, @NonNull TextView showTemperature,
      @NonNull View stateIndicator, @NonNull TextView stateLabel, @NonNull LinearLayout stateLayout,
      @NonNull TextView temperatureFraction, @NonNull ImageView temperatureMinus,
      @NonNull ImageView temperaturePlus, @NonNull TextView temperatureUnit,
      @NonNull TemperatureSeekBarV2 tseeker, @NonNull ImageView weatherIcon,
      @NonNull TextView weatherLabel, @NonNull TextView weatherLabel2,
      @NonNull LinearLayout weatherLayout) {
    // Stores each argument as given, with no null checks. bind only calls this after every lookup
    // has succeeded.
    this.rootView = rootView;
    this.behaviorHolder = behaviorHolder;
    this.blurBkg = blurBkg;
    this.bottomShadow = bottomShadow;
    this.coordinatorLayout = coordinatorLayout;
    this.drag = drag;
    this.grayBkg = grayBkg;
    this.gudline = gudline;
    this.iconBurning = iconBurning;
    this.iconEco = iconEco;
    this.iconLayout = iconLayout;
    this.iconLow = iconLow;
    this.iconMode = iconMode;
    this.iconReservation = iconReservation;
    this.interceptor = interceptor;
    this.loadingLayout = loadingLayout;
    this.mainPanel = mainPanel;
    this.power = power;
    this.powerLabel = powerLabel;
    this.question = question;
    this.sheet = sheet;
    this.showTemperature = showTemperature;
    this.stateIndicator = stateIndicator;
    this.stateLabel = stateLabel;
    this.stateLayout = stateLayout;
    this.temperatureFraction = temperatureFraction;
    this.temperatureMinus = temperatureMinus;
    this.temperaturePlus = temperaturePlus;
    this.temperatureUnit = temperatureUnit;
    this.tseeker = tseeker;
    this.weatherIcon = weatherIcon;
    this.weatherLabel = weatherLabel;
    this.weatherLabel2 = weatherLabel2;
    this.weatherLayout = weatherLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same CoordinatorLayout that bind received, not a copy or a separately looked up
    // view.
    return rootView;
  }

  @NonNull
  public static V2HotmachineDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. LayoutInflater then ignores the layout_* attributes on the layout's
    // root, because no parent exists to build LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static V2HotmachineDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching. That way inflate returns the layout's own root, not the
    // parent, while a non-null parent still supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.v2_hotmachine_detail, parent, false);
    // Attaching is done here by hand so that bind still receives the inflated root. If
    // attachToParent is true while parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so a layout missing a required id fails at inflate time
    // too, not only when bind is called directly.
    return bind(root);
  }

  /**
   * Precondition: rootView must be the root of this layout, a CoordinatorLayout that contains
   * every required id. Otherwise bind throws NullPointerException for a missing id, or
   * ClassCastException for a wrong root type.
   */
  @NonNull
  public static V2HotmachineDetailBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id for the error below.
    int id;
    // Only a run in which every lookup succeeds reaches the return inside this block. Any break
    // skips past it to the error. The lookups run in a fixed order, so only the first missing id
    // is reported. For example, if both drag and sheet are absent, the message names drag.
    missingId: {
      id = R.id.behavior_holder;
      // findChildViewById searches beneath rootView for the id and returns null when nothing
      // matches. Each null check that follows turns that null into a break.
      FrameLayout behaviorHolder = ViewBindings.findChildViewById(rootView, id);
      if (behaviorHolder == null) {
        break missingId;
      }

      id = R.id.blur_bkg;
      FrameLayout blurBkg = ViewBindings.findChildViewById(rootView, id);
      if (blurBkg == null) {
        break missingId;
      }

      id = R.id.bottom_shadow;
      ImageView bottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadow == null) {
        break missingId;
      }

      // A non-CoordinatorLayout root throws ClassCastException here. This happens only after the
      // first three lookups succeed. If one of those views is missing, the missing-view error is
      // thrown instead.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.drag;
      FrameLayout drag = ViewBindings.findChildViewById(rootView, id);
      if (drag == null) {
        break missingId;
      }

      id = R.id.gray_bkg;
      FrameLayout grayBkg = ViewBindings.findChildViewById(rootView, id);
      if (grayBkg == null) {
        break missingId;
      }

      // id is reassigned before each lookup so that, at any break, it still holds the id that just
      // failed.
      id = R.id.gudline;
      View gudline = ViewBindings.findChildViewById(rootView, id);
      if (gudline == null) {
        break missingId;
      }

      id = R.id.icon_burning;
      ImageView iconBurning = ViewBindings.findChildViewById(rootView, id);
      if (iconBurning == null) {
        break missingId;
      }

      id = R.id.icon_eco;
      ImageView iconEco = ViewBindings.findChildViewById(rootView, id);
      if (iconEco == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      LinearLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.icon_low;
      ImageView iconLow = ViewBindings.findChildViewById(rootView, id);
      if (iconLow == null) {
        break missingId;
      }

      id = R.id.icon_mode;
      ImageView iconMode = ViewBindings.findChildViewById(rootView, id);
      if (iconMode == null) {
        break missingId;
      }

      id = R.id.icon_reservation;
      ImageView iconReservation = ViewBindings.findChildViewById(rootView, id);
      if (iconReservation == null) {
        break missingId;
      }

      id = R.id.interceptor;
      View interceptor = ViewBindings.findChildViewById(rootView, id);
      if (interceptor == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.main_panel;
      ConstraintLayout mainPanel = ViewBindings.findChildViewById(rootView, id);
      if (mainPanel == null) {
        break missingId;
      }

      id = R.id.power;
      ImageView power = ViewBindings.findChildViewById(rootView, id);
      if (power == null) {
        break missingId;
      }

      id = R.id.power_label;
      TextView powerLabel = ViewBindings.findChildViewById(rootView, id);
      if (powerLabel == null) {
        break missingId;
      }

      id = R.id.question;
      ImageView question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      id = R.id.sheet;
      FrameLayout sheet = ViewBindings.findChildViewById(rootView, id);
      if (sheet == null) {
        break missingId;
      }

      id = R.id.show_temperature;
      TextView showTemperature = ViewBindings.findChildViewById(rootView, id);
      if (showTemperature == null) {
        break missingId;
      }

      id = R.id.state_indicator;
      View stateIndicator = ViewBindings.findChildViewById(rootView, id);
      if (stateIndicator == null) {
        break missingId;
      }

      id = R.id.state_label;
      TextView stateLabel = ViewBindings.findChildViewById(rootView, id);
      if (stateLabel == null) {
        break missingId;
      }

      id = R.id.state_layout;
      LinearLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.temperature_fraction;
      TextView temperatureFraction = ViewBindings.findChildViewById(rootView, id);
      if (temperatureFraction == null) {
        break missingId;
      }

      id = R.id.temperature_minus;
      ImageView temperatureMinus = ViewBindings.findChildViewById(rootView, id);
      if (temperatureMinus == null) {
        break missingId;
      }

      id = R.id.temperature_plus;
      ImageView temperaturePlus = ViewBindings.findChildViewById(rootView, id);
      if (temperaturePlus == null) {
        break missingId;
      }

      id = R.id.temperature_unit;
      TextView temperatureUnit = ViewBindings.findChildViewById(rootView, id);
      if (temperatureUnit == null) {
        break missingId;
      }

      id = R.id.tseeker;
      // The typed local variable forces a checkcast on the generic lookup result. A view of
      // another class under this id throws ClassCastException here, not a missing-view error.
      TemperatureSeekBarV2 tseeker = ViewBindings.findChildViewById(rootView, id);
      if (tseeker == null) {
        break missingId;
      }

      id = R.id.weather_icon;
      ImageView weatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (weatherIcon == null) {
        break missingId;
      }

      id = R.id.weather_label;
      TextView weatherLabel = ViewBindings.findChildViewById(rootView, id);
      if (weatherLabel == null) {
        break missingId;
      }

      id = R.id.weather_label2;
      TextView weatherLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (weatherLabel2 == null) {
        break missingId;
      }

      id = R.id.weather_layout;
      LinearLayout weatherLayout = ViewBindings.findChildViewById(rootView, id);
      if (weatherLayout == null) {
        break missingId;
      }

      // rootView is cast again for the first argument. Both the rootView and coordinatorLayout
      // parameters therefore receive the same object.
      return new V2HotmachineDetailBinding((CoordinatorLayout) rootView, behaviorHolder, blurBkg,
          bottomShadow, coordinatorLayout, drag, grayBkg, gudline, iconBurning, iconEco, iconLayout,
          iconLow, iconMode, iconReservation, interceptor, loadingLayout, mainPanel, power,
          powerLabel, question, sheet, showTemperature, stateIndicator, stateLabel, stateLayout,
          temperatureFraction, temperatureMinus, temperaturePlus, temperatureUnit, tseeker,
          weatherIcon, weatherLabel, weatherLabel2, weatherLayout);
    }
    // id still holds the value assigned just before the failed lookup. getResourceName turns it
    // into the readable package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never get a binding with null fields and the
    // @NonNull return contract holds.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
