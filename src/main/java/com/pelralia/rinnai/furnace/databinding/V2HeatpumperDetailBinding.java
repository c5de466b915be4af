/*
 * Wraps the view tree of the v2_heatpumper_detail layout and holds a typed reference to its root
 * and to each required descendant view. Callers use inflate, which builds the tree and passes its
 * root to bind, or they call bind on a tree inflated elsewhere. bind looks up every required id in
 * a fixed order and throws at the first one it cannot find. Otherwise it passes all the references
 * to the private constructor, which only stores them in final fields.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelralia.rinnai.furnace.R;
import com.pelralia.rinnai.v2.widget.TemperatureSeekBarV2;

/**
 * Implements ViewBinding so generic code can reach the tree through getRoot; new instances come
 * only from bind, since the constructor is private.
 */
public final class V2HeatpumperDetailBinding implements ViewBinding {
  /**
   * Root of the bound tree; mainPanel is set from the same cast of the root, so both fields hold
   * one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field below is a descendant that bind found by id, and none can be null once
   * construction succeeds, because bind gives up before construction if any lookup fails.
   */
  @NonNull
  public final ViewSwitcher coldSwitcher;

  @NonNull
  public final ViewSwitcher ecoSwitcher;

  @NonNull
  public final ViewSwitcher floorSwitcher;

  @NonNull
  public final ViewSwitcher fureSwitcher;

  @NonNull
  public final LinearLayout fuzhuLayout;

  /**
   * Typed only as View, so any view class declared under this id passes the lookup without a cast
   * failure; stateIndicator works the same way.
   */
  @NonNull
  public final View gudline;

  @NonNull
  public final ViewSwitcher hotSwitcher;

  @NonNull
  public final LinearLayout hpCold;

  @NonNull
  public final ImageView hpColdIcon;

  @NonNull
  public final TextView hpColdText;

  @NonNull
  public final LinearLayout hpHaixin;

  @NonNull
  public final LinearLayout hpHot;

  @NonNull
  public final ImageView hpHotIcon;

  @NonNull
  public final TextView hpHotText;

  @NonNull
  public final LinearLayout loadingLayout;

  /**
   * Not looked up by id: bind fills it with the root itself, so it needs no entry in the id search
   * and can never be missing.
   */
  @NonNull
  public final ConstraintLayout mainPanel;

  @NonNull
  public final TextView outdoorTemperature;

  @NonNull
  public final TextView outletTemperature;

  @NonNull
  public final ImageView power;

  @NonNull
  public final TextView powerLabel;

  @NonNull
  public final ImageView question;

  @NonNull
  public final TextView returnTemperature;

  @NonNull
  public final LinearLayout returnWaterLayout;

  @NonNull
  public final LinearLayout sensorLayout;

  @NonNull
  public final TextView showTemperature;

  @NonNull
  public final TextView showTemperatureHint;

  @NonNull
  public final ViewSwitcher slienceSwitcher;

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
   * Project widget type: the found view is cast to it on assignment, so the layout must declare
   * this id with TemperatureSeekBarV2 or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final TemperatureSeekBarV2 tseeker;

  /**
   * Stores the references without checking them; the non-null guarantee on every field rests
   * entirely on bind having checked each one.
   */
  private V2HeatpumperDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewSwitcher coldSwitcher, @NonNull ViewSwitcher ecoSwitcher,
      @NonNull ViewSwitcher floorSwitcher, @NonNull ViewSwitcher fureSwitcher,
      @NonNull LinearLayout fuzhuLayout, @NonNull View gudline, @NonNull ViewSwitcher hotSwitcher,
      @NonNull LinearLayout hpCold, @NonNull ImageView hpColdIcon, @NonNull TextView hpColdText,
      @NonNull LinearLayout hpHaixin, @NonNull LinearLayout hpHot, @NonNull ImageView hpHotIcon,
      @NonNull TextView hpHotText, @NonNull LinearLayout loadingLayout,
      @NonNull ConstraintLayout mainPanel, @NonNull TextView outdoorTemperature,
      @NonNull TextView outletTemperature, @NonNull ImageView power, @NonNull TextView powerLabel,
      @NonNull ImageView question, @NonNull TextView returnTemperature,
      @NonNull LinearLayout returnWaterLayout, @NonNull LinearLayout sensorLayout,
      @NonNull TextView showTemperature, @NonNull TextView showTemperatureHint,
      @NonNull ViewSwitcher slienceSwitcher, @NonNull View stateIndicator,
      @NonNull TextView stateLabel, @NonNull LinearLayout stateLayout,
      @NonNull TextView temperatureFraction, @NonNull ImageView temperatureMinus,
      @NonNull ImageView temperaturePlus, @NonNull TextView temperatureUnit,
      @NonNull TemperatureSeekBarV2 tseeker) {
    this.rootView = rootView;
    this.coldSwitcher = coldSwitcher;
    this.ecoSwitcher = ecoSwitcher;
    this.floorSwitcher = floorSwitcher;
    this.fureSwitcher = fureSwitcher;
    this.fuzhuLayout = fuzhuLayout;
    this.gudline = gudline;
    this.hotSwitcher = hotSwitcher;
    this.hpCold = hpCold;
    this.hpColdIcon = hpColdIcon;
    this.hpColdText = hpColdText;
    this.hpHaixin = hpHaixin;
    this.hpHot = hpHot;
    this.hpHotIcon = hpHotIcon;
    this.hpHotText = hpHotText;
    this.loadingLayout = loadingLayout;
    this.mainPanel = mainPanel;
    this.outdoorTemperature = outdoorTemperature;
    this.outletTemperature = outletTemperature;
    this.power = power;
    this.powerLabel = powerLabel;
    this.question = question;
    this.returnTemperature = returnTemperature;
    this.returnWaterLayout = returnWaterLayout;
    this.sensorLayout = sensorLayout;
    this.showTemperature = showTemperature;
    this.showTemperatureHint = showTemperatureHint;
    this.slienceSwitcher = slienceSwitcher;
    this.stateIndicator = stateIndicator;
    this.stateLabel = stateLabel;
    this.stateLayout = stateLayout;
    this.temperatureFraction = temperatureFraction;
    this.temperatureMinus = temperatureMinus;
    this.temperaturePlus = temperaturePlus;
    this.temperatureUnit = temperatureUnit;
    this.tseeker = tseeker;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers get the root's real
   * type without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the root's layout
   * parameters have no parent to be resolved against.
   */
  @NonNull
  public static V2HeatpumperDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, because the attach step calls addView on it.
   */
  @NonNull
  public static V2HeatpumperDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so LayoutInflater returns the layout's own root
    // rather than the parent, while a non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.v2_heatpumper_detail, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflating keeps root pointing at the layout's own root, which bind
      // needs as the tree to search.
      parent.addView(root);
    }
    // bind does the lookups, so any missing id fails here, after the view may already have been
    // added to the parent.
    return bind(root);
  }

  /**
   * Takes a root that must be a ConstraintLayout, since it is cast for both rootView and
   * mainPanel; any other type throws ClassCastException.
   */
  @NonNull
  public static V2HeatpumperDetailBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a failed lookup it still names the id that
    // failed.
    int id;
    // Each failed lookup breaks out of this block and skips the constructor call, landing on the
    // throw below; the lookups run in field order, so only the first missing id is reported.
    missingId: {
      id = R.id.cold_switcher;
      // findChildViewById searches the root's descendants and returns null when no view has the
      // id; the generic result is cast to the declared type on assignment.
      ViewSwitcher coldSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (coldSwitcher == null) {
        break missingId;
      }

      id = R.id.eco_switcher;
      ViewSwitcher ecoSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (ecoSwitcher == null) {
        break missingId;
      }

      id = R.id.floor_switcher;
      ViewSwitcher floorSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (floorSwitcher == null) {
        break missingId;
      }

      id = R.id.fure_switcher;
      ViewSwitcher fureSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (fureSwitcher == null) {
        break missingId;
      }

      id = R.id.fuzhuLayout;
      LinearLayout fuzhuLayout = ViewBindings.findChildViewById(rootView, id);
      if (fuzhuLayout == null) {
        break missingId;
      }

      id = R.id.gudline;
      View gudline = ViewBindings.findChildViewById(rootView, id);
      if (gudline == null) {
        break missingId;
      }

      id = R.id.hot_switcher;
      ViewSwitcher hotSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (hotSwitcher == null) {
        break missingId;
      }

      id = R.id.hpCold;
      LinearLayout hpCold = ViewBindings.findChildViewById(rootView, id);
      if (hpCold == null) {
        break missingId;
      }

      id = R.id.hpColdIcon;
      ImageView hpColdIcon = ViewBindings.findChildViewById(rootView, id);
      if (hpColdIcon == null) {
        break missingId;
      }

      id = R.id.hpColdText;
      TextView hpColdText = ViewBindings.findChildViewById(rootView, id);
      if (hpColdText == null) {
        break missingId;
      }

      id = R.id.hpHaixin;
      LinearLayout hpHaixin = ViewBindings.findChildViewById(rootView, id);
      if (hpHaixin == null) {
        break missingId;
      }

      id = R.id.hpHot;
      LinearLayout hpHot = ViewBindings.findChildViewById(rootView, id);
      if (hpHot == null) {
        break missingId;
      }

      id = R.id.hpHotIcon;
      ImageView hpHotIcon = ViewBindings.findChildViewById(rootView, id);
      if (hpHotIcon == null) {
        break missingId;
      }

      id = R.id.hpHotText;
      TextView hpHotText = ViewBindings.findChildViewById(rootView, id);
      if (hpHotText == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      // Uses the root directly rather than searching for it, because the root is not among its own
      // children.
      ConstraintLayout mainPanel = (ConstraintLayout) rootView;

      id = R.id.outdoorTemperature;
      TextView outdoorTemperature = ViewBindings.findChildViewById(rootView, id);
      if (outdoorTemperature == null) {
        break missingId;
      }

      id = R.id.outletTemperature;
      TextView outletTemperature = ViewBindings.findChildViewById(rootView, id);
      if (outletTemperature == null) {
        break missingId;
      }

      id = R.id.power;
      ImageView power = ViewBindings.findChildViewById(rootView, id);
      if (power == null) {
        break missingId;
      }

      id = R.id.powerLabel;
      TextView powerLabel = ViewBindings.findChildViewById(rootView, id);
      if (powerLabel == null) {
        break missingId;
      }

      id = R.id.question;
      ImageView question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      id = R.id.returnTemperature;
      TextView returnTemperature = ViewBindings.findChildViewById(rootView, id);
      if (returnTemperature == null) {
        break missingId;
      }

      id = R.id.returnWaterLayout;
      LinearLayout returnWaterLayout = ViewBindings.findChildViewById(rootView, id);
      if (returnWaterLayout == null) {
        break missingId;
      }

      id = R.id.sensorLayout;
      LinearLayout sensorLayout = ViewBindings.findChildViewById(rootView, id);
      if (sensorLayout == null) {
        break missingId;
      }

      id = R.id.showTemperature;
      TextView showTemperature = ViewBindings.findChildViewById(rootView, id);
      if (showTemperature == null) {
        break missingId;
      }

      id = R.id.showTemperatureHint;
      TextView showTemperatureHint = ViewBindings.findChildViewById(rootView, id);
      if (showTemperatureHint == null) {
        break missingId;
      }

      id = R.id.slience_switcher;
      ViewSwitcher slienceSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (slienceSwitcher == null) {
        break missingId;
      }

      id = R.id.stateIndicator;
      View stateIndicator = ViewBindings.findChildViewById(rootView, id);
      if (stateIndicator == null) {
        break missingId;
      }

      id = R.id.stateLabel;
      TextView stateLabel = ViewBindings.findChildViewById(rootView, id);
      if (stateLabel == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      LinearLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.temperatureFraction;
      TextView temperatureFraction = ViewBindings.findChildViewById(rootView, id);
      if (temperatureFraction == null) {
        break missingId;
      }

      id = R.id.temperatureMinus;
      ImageView temperatureMinus = ViewBindings.findChildViewById(rootView, id);
      if (temperatureMinus == null) {
        break missingId;
      }

      id = R.id.temperaturePlus;
      ImageView temperaturePlus = ViewBindings.findChildViewById(rootView, id);
      if (temperaturePlus == null) {
        break missingId;
      }

      id = R.id.temperatureUnit;
      TextView temperatureUnit = ViewBindings.findChildViewById(rootView, id);
      if (temperatureUnit == null) {
        break missingId;
      }

      id = R.id.tseeker;
      TemperatureSeekBarV2 tseeker = ViewBindings.findChildViewById(rootView, id);
      if (tseeker == null) {
        break missingId;
      }

      // Reached only when all the lookups succeed; rootView is cast again here for the first
      // argument, the same view already held as mainPanel.
      return new V2HeatpumperDetailBinding((ConstraintLayout) rootView, coldSwitcher, ecoSwitcher,
          floorSwitcher, fureSwitcher, fuzhuLayout, gudline, hotSwitcher, hpCold, hpColdIcon,
          hpColdText, hpHaixin, hpHot, hpHotIcon, hpHotText, loadingLayout, mainPanel,
          outdoorTemperature, outletTemperature, power, powerLabel, question, returnTemperature,
          returnWaterLayout, sensorLayout, showTemperature, showTemperatureHint, slienceSwitcher,
          stateIndicator, stateLabel, stateLayout, temperatureFraction, temperatureMinus,
          temperaturePlus, temperatureUnit, tseeker);
    }
    // Reached only through a break; turns the failed id into its full resource name, such as the
    // entry named power when R.id.power was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails with NullPointerException rather than returning null, so callers never receive a
    // half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
