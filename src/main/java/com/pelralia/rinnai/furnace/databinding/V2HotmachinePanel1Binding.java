/*
 * Binds the views of the v2_hotmachine_panel_1 layout to typed final fields, with a
 * NestedScrollView as the root. Callers either inflate the layout through one of the two inflate
 * overloads or pass an already inflated root to bind. Both inflate overloads end in bind. bind
 * looks up each child by its resource ID, stops at the first one that is absent, and throws with
 * that ID's resource name. Only when every lookup succeeds does it call the private constructor,
 * which stores the references unchanged. Once built, an instance only hands those views back and
 * holds no other state.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelralia.rinnai.furnace.R;

/**
 * Instances come only from bind, because the constructor is private, so every instance holds a
 * full set of non-null views. All fields are final, so a binding keeps pointing at one view tree
 * for its whole life.
 */
public final class V2HotmachinePanel1Binding implements ViewBinding {
  /**
   * The layout root, cast to NestedScrollView in bind; getRoot hands back this same instance on
   * every call.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * An ImageView, a TextView and a ConstraintLayout found under the ids bath_icon, bath_icon_text
   * and bath_layout.
   */
  @NonNull
  public final ImageView bathIcon;

  @NonNull
  public final TextView bathIconText;

  @NonNull
  public final ConstraintLayout bathLayout;

  /**
   * Found under cold_on_off_icon, while its switcher and text use the colder_ stem. A search for
   * one name will not turn up the other two.
   */
  @NonNull
  public final ImageView coldOnOffIcon;

  /**
   * SwitchCompat is the toggle widget type used in every switcher group here: colder, cycle,
   * kitch, lower, massage, pressure and shower.
   */
  @NonNull
  public final SwitchCompat colderSwitcher;

  @NonNull
  public final TextView colderSwitcherText;

  /**
   * A ConstraintLayout found under container_layout; bind fails if it is absent, like every other
   * field.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ImageView cycleOnOffIcon;

  /**
   * Besides its icon, switcher and switcher text, the cycle group has this extra TextView, found
   * under cycle_setting_time.
   */
  @NonNull
  public final TextView cycleSettingTime;

  @NonNull
  public final SwitchCompat cycleSwitcher;

  @NonNull
  public final TextView cycleSwitcherText;

  @NonNull
  public final ImageView ecoArrow;

  @NonNull
  public final ImageView ecoIcon;

  @NonNull
  public final TextView ecoIconText;

  @NonNull
  public final ConstraintLayout ecoLayout;

  @NonNull
  public final TextView ecoText;

  /**
   * firstLayout, secondLayout and tenLayout are LinearLayouts, while thirdLayout, forthLayout and
   * sixthLayout are FrameLayouts. If a field's type does not match the widget in the layout, bind
   * fails with a ClassCastException when it assigns the looked-up view to its local.
   */
  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final FrameLayout forthLayout;

  /**
   * One of three views in the kitch group: on/off icon, switcher and switcher text. The lower,
   * massage, pressure and shower groups follow the same three-view pattern.
   */
  @NonNull
  public final ImageView kitchOnOffIcon;

  @NonNull
  public final SwitchCompat kitchSwitcher;

  @NonNull
  public final TextView kitchSwitcherText;

  /**
   * A ConstraintLayout found under low_container, next to the lower_ views but under a different
   * id stem.
   */
  @NonNull
  public final ConstraintLayout lowContainer;

  @NonNull
  public final ImageView lowerOnOffIcon;

  @NonNull
  public final SwitchCompat lowerSwitcher;

  @NonNull
  public final TextView lowerSwitcherText;

  /**
   * Besides its icon, switcher and text, the massage group has its own FrameLayout, found under
   * massage_layout.
   */
  @NonNull
  public final FrameLayout massageLayout;

  @NonNull
  public final ImageView massageOnOffIcon;

  @NonNull
  public final SwitchCompat massageSwitcher;

  @NonNull
  public final TextView massageSwitcherText;

  @NonNull
  public final ImageView modeArrow;

  @NonNull
  public final ImageView modeIcon;

  @NonNull
  public final TextView modeIconText;

  @NonNull
  public final ConstraintLayout modeLayout;

  @NonNull
  public final TextView modeText;

  @NonNull
  public final ImageView pressureOnOffIcon;

  @NonNull
  public final SwitchCompat pressureSwitcher;

  @NonNull
  public final TextView pressureSwitcherText;

  @NonNull
  public final ImageView reservationArrow;

  @NonNull
  public final ImageView reservationIcon;

  @NonNull
  public final TextView reservationIconText;

  @NonNull
  public final ConstraintLayout reservationLayout;

  @NonNull
  public final TextView reservationText;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final ImageView showerOnOffIcon;

  @NonNull
  public final SwitchCompat showerSwitcher;

  @NonNull
  public final TextView showerSwitcherText;

  @NonNull
  public final FrameLayout sixthLayout;

  @NonNull
  public final LinearLayout tenLayout;

  @NonNull
  public final FrameLayout thirdLayout;

  /**
   * Called only from bind, and only after every lookup has returned non-null, so no argument is
   * ever null here. Many parameters share a type (ImageView, TextView, SwitchCompat), so two
   * swapped arguments still compile but bind the wrong views.
   */
  private V2HotmachinePanel1Binding(@NonNull NestedScrollView rootView,
      @NonNull ImageView bathIcon, @NonNull TextView bathIconText,
      @NonNull ConstraintLayout bathLayout, @NonNull ImageView coldOnOffIcon,
      @NonNull SwitchCompat colderSwitcher, @NonNull TextView colderSwitcherText,
      @NonNull ConstraintLayout containerLayout, @NonNull ImageView cycleOnOffIcon,
      @NonNull TextView cycleSettingTime, @NonNull SwitchCompat cycleSwitcher,
      @NonNull TextView cycleSwitcherText, @NonNull ImageView ecoArrow, @NonNull ImageView ecoIcon,
      @NonNull TextView ecoIconText, @NonNull ConstraintLayout ecoLayout,
      @NonNull TextView ecoText, @NonNull LinearLayout firstLayout,
      @NonNull FrameLayout forthLayout, @NonNull ImageView kitchOnOffIcon,
      @NonNull SwitchCompat kitchSwitcher, @NonNull TextView kitchSwitcherText,
      @NonNull ConstraintLayout lowContainer, @NonNull ImageView lowerOnOffIcon,
      @NonNull SwitchCompat lowerSwitcher, @NonNull TextView lowerSwitcherText,
      @NonNull FrameLayout massageLayout, @NonNull ImageView massageOnOffIcon,
      @NonNull SwitchCompat massageSwitcher, @NonNull TextView massageSwitcherText,
      @NonNull ImageView modeArrow, @NonNull ImageView modeIcon, @NonNull TextView modeIconText,
      @NonNull ConstraintLayout modeLayout, @NonNull TextView modeText,
      @NonNull ImageView pressureOnOffIcon, @NonNull SwitchCompat pressureSwitcher,
      @NonNull TextView pressureSwitcherText, @NonNull ImageView reservationArrow,
      @NonNull ImageView reservationIcon, @NonNull TextView reservationIconText,
      @NonNull ConstraintLayout reservationLayout, @NonNull TextView reservationText,
      @NonNull LinearLayout secondLayout, @NonNull ImageView showerOnOffIcon,
      @NonNull SwitchCompat showerSwitcher, @NonNull TextView showerSwitcherText,
      @NonNull FrameLayout sixthLayout, @NonNull LinearLayout tenLayout,
      @NonNull FrameLayout thirdLayout) {
    // Each parameter is stored straight into the field of the same name, with no copying or
    // checks.
    this.rootView = rootView;
    this.bathIcon = bathIcon;
    this.bathIconText = bathIconText;
    this.bathLayout = bathLayout;
    this.coldOnOffIcon = coldOnOffIcon;
    this.colderSwitcher = colderSwitcher;
    this.colderSwitcherText = colderSwitcherText;
    this.containerLayout = containerLayout;
    this.cycleOnOffIcon = cycleOnOffIcon;
    this.cycleSettingTime = cycleSettingTime;
    this.cycleSwitcher = cycleSwitcher;
    this.cycleSwitcherText = cycleSwitcherText;
    this.ecoArrow = ecoArrow;
    this.ecoIcon = ecoIcon;
    this.ecoIconText = ecoIconText;
    this.ecoLayout = ecoLayout;
    this.ecoText = ecoText;
    this.firstLayout = firstLayout;
    this.forthLayout = forthLayout;
    this.kitchOnOffIcon = kitchOnOffIcon;
    this.kitchSwitcher = kitchSwitcher;
    this.kitchSwitcherText = kitchSwitcherText;
    this.lowContainer = lowContainer;
    this.lowerOnOffIcon = lowerOnOffIcon;
    this.lowerSwitcher = lowerSwitcher;
    this.lowerSwitcherText = lowerSwitcherText;
    this.massageLayout = massageLayout;
    this.massageOnOffIcon = massageOnOffIcon;
    this.massageSwitcher = massageSwitcher;
    this.massageSwitcherText = massageSwitcherText;
    this.modeArrow = modeArrow;
    this.modeIcon = modeIcon;
    this.modeIconText = modeIconText;
    this.modeLayout = modeLayout;
    this.modeText = modeText;
    this.pressureOnOffIcon = pressureOnOffIcon;
    this.pressureSwitcher = pressureSwitcher;
    this.pressureSwitcherText = pressureSwitcherText;
    this.reservationArrow = reservationArrow;
    this.reservationIcon = reservationIcon;
    this.reservationIconText = reservationIconText;
    this.reservationLayout = reservationLayout;
    this.reservationText = reservationText;
    this.secondLayout = secondLayout;
    this.showerOnOffIcon = showerOnOffIcon;
    this.showerSwitcher = showerSwitcher;
    this.showerSwitcherText = showerSwitcherText;
    this.sixthLayout = sixthLayout;
    this.tenLayout = tenLayout;
    this.thirdLayout = thirdLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // The return type narrows ViewBinding's View to NestedScrollView, so callers can use scroll
    // methods without a cast.
    return rootView;
  }

  @NonNull
  public static V2HotmachinePanel1Binding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout_ attributes have no parent to build
    // LayoutParams from. The caller must set suitable params when adding the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static V2HotmachinePanel1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout root itself rather than the
    // parent. Even so, a non-null parent still supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.v2_hotmachine_panel_1, parent, false);
    // Attaching is done by hand after inflating. A true attachToParent with a null parent makes
    // the next line throw NullPointerException, so true requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every lookup runs against the freshly inflated tree, so a missing id here means the layout
    // resource lacks that view.
    return bind(root);
  }

  /**
   * The caller must pass a root already inflated from this layout that is a NestedScrollView. Any
   * other root type fails with ClassCastException at the constructor call, and that check only
   * comes after all child lookups succeed.
   */
  @NonNull
  public static V2HotmachinePanel1Binding bind(@NonNull View rootView) {
    // Looks up every required child in turn; the first missing one is reported by its ID.
    int id;
    // A labeled block: each break missingId jumps past the return to the throw at the end, with id
    // still set to the lookup that failed.
    missingId: {
      // id is assigned before each lookup, not after. That way it always names the view being
      // searched when the break happens.
      id = R.id.bath_icon;
      // findChildViewById searches rootView's descendants for the id and returns null when there
      // is no match. That null is what the check below turns into a break.
      ImageView bathIcon = ViewBindings.findChildViewById(rootView, id);
      if (bathIcon == null) {
        break missingId;
      }

      id = R.id.bath_icon_text;
      TextView bathIconText = ViewBindings.findChildViewById(rootView, id);
      if (bathIconText == null) {
        break missingId;
      }

      id = R.id.bath_layout;
      ConstraintLayout bathLayout = ViewBindings.findChildViewById(rootView, id);
      if (bathLayout == null) {
        break missingId;
      }

      id = R.id.cold_on_off_icon;
      ImageView coldOnOffIcon = ViewBindings.findChildViewById(rootView, id);
      if (coldOnOffIcon == null) {
        break missingId;
      }

      id = R.id.colder_switcher;
      SwitchCompat colderSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (colderSwitcher == null) {
        break missingId;
      }

      id = R.id.colder_switcher_text;
      TextView colderSwitcherText = ViewBindings.findChildViewById(rootView, id);
      if (colderSwitcherText == null) {
        break missingId;
      }

      id = R.id.container_layout;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.cycle_on_off_icon;
      ImageView cycleOnOffIcon = ViewBindings.findChildViewById(rootView, id);
      if (cycleOnOffIcon == null) {
        break missingId;
      }

      id = R.id.cycle_setting_time;
      TextView cycleSettingTime = ViewBindings.findChildViewById(rootView, id);
      if (cycleSettingTime == null) {
        break missingId;
      }

      id = R.id.cycle_switcher;
      SwitchCompat cycleSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (cycleSwitcher == null) {
        break missingId;
      }

      id = R.id.cycle_switcher_text;
      TextView cycleSwitcherText = ViewBindings.findChildViewById(rootView, id);
      if (cycleSwitcherText == null) {
        break missingId;
      }

      id = R.id.eco_arrow;
      ImageView ecoArrow = ViewBindings.findChildViewById(rootView, id);
      if (ecoArrow == null) {
        break missingId;
      }

      id = R.id.eco_icon;
      ImageView ecoIcon = ViewBindings.findChildViewById(rootView, id);
      if (ecoIcon == null) {
        break missingId;
      }

      id = R.id.eco_icon_text;
      TextView ecoIconText = ViewBindings.findChildViewById(rootView, id);
      if (ecoIconText == null) {
        break missingId;
      }

      id = R.id.eco_layout;
      ConstraintLayout ecoLayout = ViewBindings.findChildViewById(rootView, id);
      if (ecoLayout == null) {
        break missingId;
      }

      id = R.id.eco_text;
      TextView ecoText = ViewBindings.findChildViewById(rootView, id);
      if (ecoText == null) {
        break missingId;
      }

      id = R.id.first_layout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      // The id entry is spelled forth_layout. A rename in the layout must keep both spellings in
      // step, or this lookup breaks and bind throws.
      id = R.id.forth_layout;
      FrameLayout forthLayout = ViewBindings.findChildViewById(rootView, id);
      if (forthLayout == null) {
        break missingId;
      }

      id = R.id.kitch_on_off_icon;
      ImageView kitchOnOffIcon = ViewBindings.findChildViewById(rootView, id);
      if (kitchOnOffIcon == null) {
        break missingId;
      }

      id = R.id.kitch_switcher;
      SwitchCompat kitchSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (kitchSwitcher == null) {
        break missingId;
      }

      id = R.id.kitch_switcher_text;
      TextView kitchSwitcherText = ViewBindings.findChildViewById(rootView, id);
      if (kitchSwitcherText == null) {
        break missingId;
      }

      id = R.id.low_container;
      ConstraintLayout lowContainer = ViewBindings.findChildViewById(rootView, id);
      if (lowContainer == null) {
        break missingId;
      }

      id = R.id.lower_on_off_icon;
      ImageView lowerOnOffIcon = ViewBindings.findChildViewById(rootView, id);
      if (lowerOnOffIcon == null) {
        break missingId;
      }

      id = R.id.lower_switcher;
      SwitchCompat lowerSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (lowerSwitcher == null) {
        break missingId;
      }

      id = R.id.lower_switcher_text;
      TextView lowerSwitcherText = ViewBindings.findChildViewById(rootView, id);
      if (lowerSwitcherText == null) {
        break missingId;
      }

      id = R.id.massage_layout;
      FrameLayout massageLayout = ViewBindings.findChildViewById(rootView, id);
      if (massageLayout == null) {
        break missingId;
      }

      id = R.id.massage_on_off_icon;
      ImageView massageOnOffIcon = ViewBindings.findChildViewById(rootView, id);
      if (massageOnOffIcon == null) {
        break missingId;
      }

      id = R.id.massage_switcher;
      SwitchCompat massageSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (massageSwitcher == null) {
        break missingId;
      }

      id = R.id.massage_switcher_text;
      TextView massageSwitcherText = ViewBindings.findChildViewById(rootView, id);
      if (massageSwitcherText == null) {
        break missingId;
      }

      id = R.id.mode_arrow;
      ImageView modeArrow = ViewBindings.findChildViewById(rootView, id);
      if (modeArrow == null) {
        break missingId;
      }

      id = R.id.mode_icon;
      ImageView modeIcon = ViewBindings.findChildViewById(rootView, id);
      if (modeIcon == null) {
        break missingId;
      }

      id = R.id.mode_icon_text;
      TextView modeIconText = ViewBindings.findChildViewById(rootView, id);
      if (modeIconText == null) {
        break missingId;
      }

      id = R.id.mode_layout;
      ConstraintLayout modeLayout = ViewBindings.findChildViewById(rootView, id);
      if (modeLayout == null) {
        break missingId;
      }

      id = R.id.mode_text;
      TextView modeText = ViewBindings.findChildViewById(rootView, id);
      if (modeText == null) {
        break missingId;
      }

      id = R.id.pressure_on_off_icon;
      ImageView pressureOnOffIcon = ViewBindings.findChildViewById(rootView, id);
      if (pressureOnOffIcon == null) {
        break missingId;
      }

      id = R.id.pressure_switcher;
      SwitchCompat pressureSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (pressureSwitcher == null) {
        break missingId;
      }

      id = R.id.pressure_switcher_text;
      TextView pressureSwitcherText = ViewBindings.findChildViewById(rootView, id);
      if (pressureSwitcherText == null) {
        break missingId;
      }

      id = R.id.reservation_arrow;
      ImageView reservationArrow = ViewBindings.findChildViewById(rootView, id);
      if (reservationArrow == null) {
        break missingId;
      }

      id = R.id.reservation_icon;
      ImageView reservationIcon = ViewBindings.findChildViewById(rootView, id);
      if (reservationIcon == null) {
        break missingId;
      }

      id = R.id.reservation_icon_text;
      TextView reservationIconText = ViewBindings.findChildViewById(rootView, id);
      if (reservationIconText == null) {
        break missingId;
      }

      id = R.id.reservation_layout;
      ConstraintLayout reservationLayout = ViewBindings.findChildViewById(rootView, id);
      if (reservationLayout == null) {
        break missingId;
      }

      id = R.id.reservation_text;
      TextView reservationText = ViewBindings.findChildViewById(rootView, id);
      if (reservationText == null) {
        break missingId;
      }

      id = R.id.second_layout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.shower_on_off_icon;
      ImageView showerOnOffIcon = ViewBindings.findChildViewById(rootView, id);
      if (showerOnOffIcon == null) {
        break missingId;
      }

      id = R.id.shower_switcher;
      SwitchCompat showerSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (showerSwitcher == null) {
        break missingId;
      }

      id = R.id.shower_switcher_text;
      TextView showerSwitcherText = ViewBindings.findChildViewById(rootView, id);
      if (showerSwitcherText == null) {
        break missingId;
      }

      id = R.id.sixth_layout;
      FrameLayout sixthLayout = ViewBindings.findChildViewById(rootView, id);
      if (sixthLayout == null) {
        break missingId;
      }

      id = R.id.ten_layout;
      LinearLayout tenLayout = ViewBindings.findChildViewById(rootView, id);
      if (tenLayout == null) {
        break missingId;
      }

      id = R.id.third_layout;
      FrameLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      // Reached only after every check passed, so all locals are non-null. The cast of rootView
      // happens here, after the lookups.
      return new V2HotmachinePanel1Binding((NestedScrollView) rootView, bathIcon, bathIconText,
          bathLayout, coldOnOffIcon, colderSwitcher, colderSwitcherText, containerLayout,
          cycleOnOffIcon, cycleSettingTime, cycleSwitcher, cycleSwitcherText, ecoArrow, ecoIcon,
          ecoIconText, ecoLayout, ecoText, firstLayout, forthLayout, kitchOnOffIcon, kitchSwitcher,
          kitchSwitcherText, lowContainer, lowerOnOffIcon, lowerSwitcher, lowerSwitcherText,
          massageLayout, massageOnOffIcon, massageSwitcher, massageSwitcherText, modeArrow,
          modeIcon, modeIconText, modeLayout, modeText, pressureOnOffIcon, pressureSwitcher,
          pressureSwitcherText, reservationArrow, reservationIcon, reservationIconText,
          reservationLayout, reservationText, secondLayout, showerOnOffIcon, showerSwitcher,
          showerSwitcherText, sixthLayout, tenLayout, thirdLayout);
    }
    // getResourceName turns the numeric id into a package:type/entry string. For example, if
    // eco_icon is absent, the lookups up to eco_arrow succeed and id is R.id.eco_icon, so the name
    // ends in id/eco_icon. An id unknown to these resources makes getResourceName throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The result is a NullPointerException whose message names the missing view, so a failing bind
    // reports which id to add to the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
