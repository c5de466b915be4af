/*
 * Binds the views of one inflated thermostat-screen layout into typed public fields so callers can
 * reach each widget without their own lookups. Both inflate overloads end in bind, which takes the
 * layout's root view and looks up each required child id in a fixed order. The typed references
 * are handed to the private constructor only after every lookup has succeeded. If any id cannot be
 * found, bind throws an exception naming the first missing id, and no binding is built. The root
 * must be a CoordinatorLayout, and it is stored twice: as the value getRoot returns and as the
 * coordinatorLayout field.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelralia.rinnai.furnace.R;

public final class V2HeatpumperThermostatFragmentBinding implements ViewBinding {
  /**
   * Root view that was passed to bind, cast to CoordinatorLayout. getRoot returns it, and it is
   * the same object held in coordinatorLayout, not a separate child.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public view field is final and non-null once constructed, because bind reaches the
   * constructor only after every lookup returned a view. Code holding a binding can therefore use
   * these fields without null checks.
   */
  @NonNull
  public final FrameLayout behaviorHolder;

  @NonNull
  public final ImageView boilerIcon;

  @NonNull
  public final TextView boilerText;

  @NonNull
  public final ImageView bottomShadow;

  /**
   * Not found by id: bind passes the cast root view itself, so this reference and the value of
   * getRoot are identical.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FrameLayout drag;

  @NonNull
  public final TextView fanAuto;

  @NonNull
  public final TextView fanHigh;

  @NonNull
  public final ImageView fanIcon;

  @NonNull
  public final TextView fanLabel;

  @NonNull
  public final TextView fanLow;

  @NonNull
  public final TextView fanMedium;

  /**
   * Found under the fan_seek id. Because the field is typed SeekBar, a view of another type under
   * that id fails the cast inside bind rather than being reported as missing.
   */
  @NonNull
  public final SeekBar fanSeek;

  @NonNull
  public final FrameLayout grayBkg;

  @NonNull
  public final LinearLayout hpBoiler;

  @NonNull
  public final ImageView hpHpUnitIcon;

  @NonNull
  public final TextView hpHpUnitText;

  @NonNull
  public final LinearLayout hpUnit;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final ConstraintLayout mainPanel;

  @NonNull
  public final ImageView modeIconFan;

  @NonNull
  public final ImageView modeIconFloorheating;

  @NonNull
  public final ImageView modeIconHeating;

  @NonNull
  public final ImageView modeIconRapaidheating;

  @NonNull
  public final ImageView modeIconReservation;

  @NonNull
  public final ImageView modeIconSnow;

  @NonNull
  public final ImageView modeIconSun;

  @NonNull
  public final LinearLayout modeLayout;

  @NonNull
  public final TextView modeTextFan;

  @NonNull
  public final TextView modeTextFloorheating;

  @NonNull
  public final TextView modeTextHeating;

  @NonNull
  public final TextView modeTextRapaidheating;

  @NonNull
  public final TextView modeTextReservation;

  @NonNull
  public final TextView modeTextSnow;

  @NonNull
  public final TextView modeTextSun;

  @NonNull
  public final ImageView power;

  @NonNull
  public final TextView powerLabel;

  @NonNull
  public final ImageView question;

  /**
   * Its layout id is the camel-case recycleView, unlike the snake-case ids used for the other
   * fields. A renamed layout id must still match the R.id.recycleView reference in bind.
   */
  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final LinearLayout roomTemperatureLayout;

  @NonNull
  public final LinearLayout sheet;

  @NonNull
  public final TextView showRoomTemperature;

  @NonNull
  public final TextView showTemperature;

  /**
   * Typed as a plain View, so any widget placed under the state_indicator id satisfies bind.
   * Callers get only the View API from this field.
   */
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

  @NonNull
  public final ImageView weatherIcon;

  @NonNull
  public final TextView weatherLabel;

  @NonNull
  public final TextView weatherLabel2;

  @NonNull
  public final LinearLayout weatherLayout;

  /**
   * Private, and called only from bind once every required view has been found. It stores each
   * reference as given and does no lookups or checks of its own. Its parameter order must match
   * the argument order in the new expression in bind.
   */
  private V2HeatpumperThermostatFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout behaviorHolder, @NonNull ImageView boilerIcon,
      @NonNull TextView boilerText, @NonNull ImageView bottomShadow,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull FrameLayout drag,
      @NonNull TextView fanAuto, @NonNull TextView fanHigh, @NonNull ImageView fanIcon,
      @NonNull TextView fanLabel, @NonNull TextView fanLow, @NonNull TextView fanMedium,
      @NonNull SeekBar fanSeek, @NonNull FrameLayout grayBkg, @NonNull LinearLayout hpBoiler,
      @NonNull ImageView hpHpUnitIcon, @NonNull TextView hpHpUnitText,
      @NonNull LinearLayout hpUnit, @NonNull LinearLayout loadingLayout,
      @NonNull ConstraintLayout mainPanel, @NonNull ImageView modeIconFan,
      @NonNull ImageView modeIconFloorheating, @NonNull ImageView modeIconHeating,
      @NonNull ImageView modeIconRapaidheating, @NonNull ImageView modeIconReservation,
      @NonNull ImageView modeIconSnow, @NonNull ImageView modeIconSun,
      @NonNull LinearLayout modeLayout, @NonNull TextView modeTextFan,
      @NonNull TextView modeTextFloorheating, @NonNull TextView modeTextHeating,
      @NonNull TextView modeTextRapaidheating, @NonNull TextView modeTextReservation,
      @NonNull TextView modeTextSnow, @NonNull TextView modeTextSun, @NonNull ImageView power,
      @NonNull TextView powerLabel, @NonNull ImageView question,
      @NonNull RecyclerView recycleView, @NonNull LinearLayout roomTemperatureLayout,
      @NonNull LinearLayout sheet, @NonNull TextView showRoomTemperature,
      @NonNull TextView showTemperature, @NonNull View stateIndicator,
      @NonNull TextView stateLabel, @NonNull LinearLayout stateLayout,
      @NonNull TextView temperatureFraction, @NonNull ImageView temperatureMinus,
      @NonNull ImageView temperaturePlus, @NonNull TextView temperatureUnit,
      @NonNull ImageView weatherIcon, @NonNull TextView weatherLabel,
      @NonNull TextView weatherLabel2, @NonNull LinearLayout weatherLayout) {
    // The root is kept in a private field and exposed only through getRoot, which fulfils the
    // ViewBinding contract.
    this.rootView = rootView;
    this.behaviorHolder = behaviorHolder;
    this.boilerIcon = boilerIcon;
    this.boilerText = boilerText;
    this.bottomShadow = bottomShadow;
    this.coordinatorLayout = coordinatorLayout;
    this.drag = drag;
    this.fanAuto = fanAuto;
    this.fanHigh = fanHigh;
    this.fanIcon = fanIcon;
    this.fanLabel = fanLabel;
    this.fanLow = fanLow;
    this.fanMedium = fanMedium;
    this.fanSeek = fanSeek;
    this.grayBkg = grayBkg;
    this.hpBoiler = hpBoiler;
    this.hpHpUnitIcon = hpHpUnitIcon;
    this.hpHpUnitText = hpHpUnitText;
    this.hpUnit = hpUnit;
    this.loadingLayout = loadingLayout;
    this.mainPanel = mainPanel;
    this.modeIconFan = modeIconFan;
    this.modeIconFloorheating = modeIconFloorheating;
    this.modeIconHeating = modeIconHeating;
    this.modeIconRapaidheating = modeIconRapaidheating;
    this.modeIconReservation = modeIconReservation;
    this.modeIconSnow = modeIconSnow;
    this.modeIconSun = modeIconSun;
    this.modeLayout = modeLayout;
    this.modeTextFan = modeTextFan;
    this.modeTextFloorheating = modeTextFloorheating;
    this.modeTextHeating = modeTextHeating;
    this.modeTextRapaidheating = modeTextRapaidheating;
    this.modeTextReservation = modeTextReservation;
    this.modeTextSnow = modeTextSnow;
    this.modeTextSun = modeTextSun;
    this.power = power;
    this.powerLabel = powerLabel;
    this.question = question;
    this.recycleView = recycleView;
    this.roomTemperatureLayout = roomTemperatureLayout;
    this.sheet = sheet;
    this.showRoomTemperature = showRoomTemperature;
    this.showTemperature = showTemperature;
    this.stateIndicator = stateIndicator;
    this.stateLabel = stateLabel;
    this.stateLayout = stateLayout;
    this.temperatureFraction = temperatureFraction;
    this.temperatureMinus = temperatureMinus;
    this.temperaturePlus = temperaturePlus;
    this.temperatureUnit = temperatureUnit;
    this.weatherIcon = weatherIcon;
    this.weatherLabel = weatherLabel;
    this.weatherLabel2 = weatherLabel2;
    this.weatherLayout = weatherLayout;
  }

  /**
   * Returns the root handed to bind, which is the same instance held in coordinatorLayout. A
   * fragment would usually return this from its view-creation callback.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. Under LayoutInflater's rules, the
   * layout-parameter attributes on the XML root are then not turned into LayoutParams. The caller
   * must place getRoot() into a container itself.
   */
  @NonNull
  public static V2HeatpumperThermostatFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because it is dereferenced
   * to add the root. With attachToParent false, parent may be null, and it is used only while
   * inflating.
   */
  @NonNull
  public static V2HeatpumperThermostatFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets LayoutInflater build LayoutParams for the
    // root from the parent's type while still returning the layout's own root. bind needs that
    // root, not the parent.
    View root = inflater.inflate(R.layout.v2_heatpumper_thermostat_fragment, parent, false);
    // Adding the view here, instead of letting inflate attach it, keeps root pointing at the
    // layout's root. That is the view bind expects to be a CoordinatorLayout.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child id or wrong root type surfaces from bind here as an exception, after the
    // root may already have been added to parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds every required id, whether inflated here or elsewhere.
   * The order of lookups decides which missing id is reported first. Example: if fan_low were
   * absent, the lookups from behavior_holder through fan_label succeed, id is set to R.id.fan_low,
   * the lookup returns null, and the exception names that entry.
   */
  @NonNull
  public static V2HeatpumperThermostatFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Labeled block: finishing it normally means the return inside has run. Each break skips the
    // return and falls through to the error path below with id still set to the failed lookup.
    missingId: {
      // id is assigned before each lookup, so when a break happens it holds exactly the id whose
      // view was not found.
      id = R.id.behavior_holder;
      // findChildViewById searches the root's descendants and returns null when nothing matches.
      // The result is assigned to a typed local, so a match of the wrong class fails with
      // ClassCastException, not with the missing-id message.
      FrameLayout behaviorHolder = ViewBindings.findChildViewById(rootView, id);
      if (behaviorHolder == null) {
        break missingId;
      }

      id = R.id.boiler_icon;
      ImageView boilerIcon = ViewBindings.findChildViewById(rootView, id);
      if (boilerIcon == null) {
        break missingId;
      }

      id = R.id.boiler_text;
      TextView boilerText = ViewBindings.findChildViewById(rootView, id);
      if (boilerText == null) {
        break missingId;
      }

      id = R.id.bottom_shadow;
      ImageView bottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadow == null) {
        break missingId;
      }

      // No lookup here: the root itself becomes this field. A root that is not a CoordinatorLayout
      // throws ClassCastException at this point. This happens only after the four earlier lookups
      // succeed, so a missing earlier view is reported first.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.drag;
      FrameLayout drag = ViewBindings.findChildViewById(rootView, id);
      if (drag == null) {
        break missingId;
      }

      id = R.id.fan_auto;
      TextView fanAuto = ViewBindings.findChildViewById(rootView, id);
      if (fanAuto == null) {
        break missingId;
      }

      id = R.id.fan_high;
      TextView fanHigh = ViewBindings.findChildViewById(rootView, id);
      if (fanHigh == null) {
        break missingId;
      }

      id = R.id.fan_icon;
      ImageView fanIcon = ViewBindings.findChildViewById(rootView, id);
      if (fanIcon == null) {
        break missingId;
      }

      id = R.id.fan_label;
      TextView fanLabel = ViewBindings.findChildViewById(rootView, id);
      if (fanLabel == null) {
        break missingId;
      }

      id = R.id.fan_low;
      TextView fanLow = ViewBindings.findChildViewById(rootView, id);
      if (fanLow == null) {
        break missingId;
      }

      id = R.id.fan_medium;
      TextView fanMedium = ViewBindings.findChildViewById(rootView, id);
      if (fanMedium == null) {
        break missingId;
      }

      id = R.id.fan_seek;
      SeekBar fanSeek = ViewBindings.findChildViewById(rootView, id);
      if (fanSeek == null) {
        break missingId;
      }

      id = R.id.gray_bkg;
      FrameLayout grayBkg = ViewBindings.findChildViewById(rootView, id);
      if (grayBkg == null) {
        break missingId;
      }

      id = R.id.hp_boiler;
      LinearLayout hpBoiler = ViewBindings.findChildViewById(rootView, id);
      if (hpBoiler == null) {
        break missingId;
      }

      id = R.id.hp_hp_unit_icon;
      ImageView hpHpUnitIcon = ViewBindings.findChildViewById(rootView, id);
      if (hpHpUnitIcon == null) {
        break missingId;
      }

      id = R.id.hp_hp_unit_text;
      TextView hpHpUnitText = ViewBindings.findChildViewById(rootView, id);
      if (hpHpUnitText == null) {
        break missingId;
      }

      id = R.id.hp_unit;
      LinearLayout hpUnit = ViewBindings.findChildViewById(rootView, id);
      if (hpUnit == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      // The lookup returns a view typed by the local variable. The layout must place a
      // ConstraintLayout, or a subclass of it, under main_panel.
      id = R.id.main_panel;
      ConstraintLayout mainPanel = ViewBindings.findChildViewById(rootView, id);
      if (mainPanel == null) {
        break missingId;
      }

      id = R.id.mode_icon_fan;
      ImageView modeIconFan = ViewBindings.findChildViewById(rootView, id);
      if (modeIconFan == null) {
        break missingId;
      }

      id = R.id.mode_icon_floorheating;
      ImageView modeIconFloorheating = ViewBindings.findChildViewById(rootView, id);
      if (modeIconFloorheating == null) {
        break missingId;
      }

      id = R.id.mode_icon_heating;
      ImageView modeIconHeating = ViewBindings.findChildViewById(rootView, id);
      if (modeIconHeating == null) {
        break missingId;
      }

      id = R.id.mode_icon_rapaidheating;
      ImageView modeIconRapaidheating = ViewBindings.findChildViewById(rootView, id);
      if (modeIconRapaidheating == null) {
        break missingId;
      }

      id = R.id.mode_icon_reservation;
      ImageView modeIconReservation = ViewBindings.findChildViewById(rootView, id);
      if (modeIconReservation == null) {
        break missingId;
      }

      id = R.id.mode_icon_snow;
      ImageView modeIconSnow = ViewBindings.findChildViewById(rootView, id);
      if (modeIconSnow == null) {
        break missingId;
      }

      id = R.id.mode_icon_sun;
      ImageView modeIconSun = ViewBindings.findChildViewById(rootView, id);
      if (modeIconSun == null) {
        break missingId;
      }

      id = R.id.mode_layout;
      LinearLayout modeLayout = ViewBindings.findChildViewById(rootView, id);
      if (modeLayout == null) {
        break missingId;
      }

      id = R.id.mode_text_fan;
      TextView modeTextFan = ViewBindings.findChildViewById(rootView, id);
      if (modeTextFan == null) {
        break missingId;
      }

      id = R.id.mode_text_floorheating;
      TextView modeTextFloorheating = ViewBindings.findChildViewById(rootView, id);
      if (modeTextFloorheating == null) {
        break missingId;
      }

      id = R.id.mode_text_heating;
      TextView modeTextHeating = ViewBindings.findChildViewById(rootView, id);
      if (modeTextHeating == null) {
        break missingId;
      }

      id = R.id.mode_text_rapaidheating;
      TextView modeTextRapaidheating = ViewBindings.findChildViewById(rootView, id);
      if (modeTextRapaidheating == null) {
        break missingId;
      }

      id = R.id.mode_text_reservation;
      TextView modeTextReservation = ViewBindings.findChildViewById(rootView, id);
      if (modeTextReservation == null) {
        break missingId;
      }

      id = R.id.mode_text_snow;
      TextView modeTextSnow = ViewBindings.findChildViewById(rootView, id);
      if (modeTextSnow == null) {
        break missingId;
      }

      id = R.id.mode_text_sun;
      TextView modeTextSun = ViewBindings.findChildViewById(rootView, id);
      if (modeTextSun == null) {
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

      id = R.id.recycleView;
      // This id is spelled in camel case, so it does not follow the snake-case pattern of the
      // neighbouring lookups.
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.room_temperature_layout;
      LinearLayout roomTemperatureLayout = ViewBindings.findChildViewById(rootView, id);
      if (roomTemperatureLayout == null) {
        break missingId;
      }

      id = R.id.sheet;
      LinearLayout sheet = ViewBindings.findChildViewById(rootView, id);
      if (sheet == null) {
        break missingId;
      }

      id = R.id.show_room_temperature;
      TextView showRoomTemperature = ViewBindings.findChildViewById(rootView, id);
      if (showRoomTemperature == null) {
        break missingId;
      }

      id = R.id.show_temperature;
      TextView showTemperature = ViewBindings.findChildViewById(rootView, id);
      if (showTemperature == null) {
        break missingId;
      }

      id = R.id.state_indicator;
      // Because the local is a plain View, this lookup can fail only by being absent, never by
      // type.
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

      // Last required lookup. Passing this check means all required ids were found, and only the
      // constructor call remains.
      id = R.id.weather_layout;
      LinearLayout weatherLayout = ViewBindings.findChildViewById(rootView, id);
      if (weatherLayout == null) {
        break missingId;
      }

      // The root is cast again for the private root field and is also passed as the
      // coordinatorLayout argument. Both slots end up referring to the same view.
      return new V2HeatpumperThermostatFragmentBinding((CoordinatorLayout) rootView,
          behaviorHolder, boilerIcon, boilerText, bottomShadow, coordinatorLayout, drag, fanAuto,
          fanHigh, fanIcon, fanLabel, fanLow, fanMedium, fanSeek, grayBkg, hpBoiler, hpHpUnitIcon,
          hpHpUnitText, hpUnit, loadingLayout, mainPanel, modeIconFan, modeIconFloorheating,
          modeIconHeating, modeIconRapaidheating, modeIconReservation, modeIconSnow, modeIconSun,
          modeLayout, modeTextFan, modeTextFloorheating, modeTextHeating, modeTextRapaidheating,
          modeTextReservation, modeTextSnow, modeTextSun, power, powerLabel, question, recycleView,
          roomTemperatureLayout, sheet, showRoomTemperature, showTemperature, stateIndicator,
          stateLabel, stateLayout, temperatureFraction, temperatureMinus, temperaturePlus,
          temperatureUnit, weatherIcon, weatherLabel, weatherLabel2, weatherLayout);
    }
    // Reached only through a break, with id naming the first view that could not be found.
    // getResourceName turns the numeric id into its "package:id/entry" form, so the message names
    // something like the fan_low entry rather than an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is used for a missing required view, so callers see the same
    // exception type for any absent id. The concatenated message carries the resolved resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
