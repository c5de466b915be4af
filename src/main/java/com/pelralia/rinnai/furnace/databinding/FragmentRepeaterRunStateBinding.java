/*
 * Gives typed access to the fragment_repeater_run_state layout: a ScrollView root holding
 * twenty-six required child views of three kinds. Ten are TextViews, fifteen are LinearLayouts and
 * one, refreshBtn, is an ImageView. inflate creates the hierarchy without attaching it, optionally
 * adds it to the parent, then delegates to bind. bind walks the IDs one by one in the same order
 * as the fields, and either constructs the holder with every reference or throws naming the first
 * missing ID. After construction the fields do not change and refer into the ScrollView returned
 * by getRoot.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelralia.rinnai.furnace.R;

public final class FragmentRepeaterRunStateBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * findViewById is generic, so each lookup in bind is typed by the local variable it is
     * assigned to. A view of another class at this or any other ID fails with ClassCastException
     * rather than the missing-view exception.
     */
    @NonNull
    public final TextView airPumpCnt;

    /**
     * This is the first of the fifteen fields held as LinearLayout containers. A view at one of
     * those IDs that is not a LinearLayout makes bind throw instead of returning.
     */
    @NonNull
    public final LinearLayout airPumpPower;

    @NonNull
    public final LinearLayout airPumpRound;

    @NonNull
    public final TextView airPumpTime;

    @NonNull
    public final TextView averagerLife;

    @NonNull
    public final TextView averagerPosition;

    @NonNull
    public final TextView burningTime;

    @NonNull
    public final LinearLayout bypassSolenoidValve;

    @NonNull
    public final LinearLayout coSensor;

    @NonNull
    public final LinearLayout coldTemperature;

    @NonNull
    public final LinearLayout fanCnt;

    @NonNull
    public final LinearLayout fanCurrent;

    @NonNull
    public final LinearLayout heatExchangeTemperature;

    @NonNull
    public final TextView heatNum;

    @NonNull
    public final LinearLayout hotWaterFlow;

    @NonNull
    public final LinearLayout injectWaterFlow;

    @NonNull
    public final LinearLayout machineTemperature;

    @NonNull
    public final LinearLayout ouTemperature;

    @NonNull
    public final TextView powerTime;

    @NonNull
    public final TextView pumpCnt;

    @NonNull
    public final TextView pumpTime;

    /**
     * This is the only ImageView in the holder. Like the others it is required, so bind throws if
     * the refresh_btn ID is absent.
     */
    @NonNull
    public final ImageView refreshBtn;

    @NonNull
    public final LinearLayout remoteControl;

    @NonNull
    public final TextView sn;

    @NonNull
    public final LinearLayout valve;

    /**
     * This last field mirrors the last lookup in bind. Adding a view means adding a field, a
     * lookup step, a constructor parameter and an assignment, all in matching positions.
     */
    @NonNull
    public final LinearLayout waterTemperature;

    @NonNull
    public static FragmentRepeaterRunStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false to inflate makes it return the inflated ScrollView itself, which bind then
        // casts. The addView afterwards attaches it only when asked, and needs a non-null parent
        // in that case.
        View root = inflater.inflate(R.layout.fragment_repeater_run_state, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRepeaterRunStateBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the exception code below, with
        // id still holding the ID that failed. Reaching the end of the block means all twenty-six
        // views were found.
        missingId: {
            // Lookups run in this fixed order and stop at the first absence. For example, if
            // air_pump_cnt through fan_current all resolve but heat_exchange_temperature does not,
            // the error names heat_exchange_temperature and the remaining IDs are never checked.
            id = R.id.air_pump_cnt;
            TextView airPumpCnt = rootView.findViewById(id);
            if (airPumpCnt == null) {
                break missingId;
            }

            id = R.id.air_pump_power;
            LinearLayout airPumpPower = rootView.findViewById(id);
            if (airPumpPower == null) {
                break missingId;
            }

            id = R.id.air_pump_round;
            LinearLayout airPumpRound = rootView.findViewById(id);
            if (airPumpRound == null) {
                break missingId;
            }

            id = R.id.air_pump_time;
            TextView airPumpTime = rootView.findViewById(id);
            if (airPumpTime == null) {
                break missingId;
            }

            id = R.id.averager_life;
            TextView averagerLife = rootView.findViewById(id);
            if (averagerLife == null) {
                break missingId;
            }

            id = R.id.averager_position;
            TextView averagerPosition = rootView.findViewById(id);
            if (averagerPosition == null) {
                break missingId;
            }

            id = R.id.burning_time;
            TextView burningTime = rootView.findViewById(id);
            if (burningTime == null) {
                break missingId;
            }

            id = R.id.bypass_solenoid_valve;
            LinearLayout bypassSolenoidValve = rootView.findViewById(id);
            if (bypassSolenoidValve == null) {
                break missingId;
            }

            id = R.id.co_sensor;
            LinearLayout coSensor = rootView.findViewById(id);
            if (coSensor == null) {
                break missingId;
            }

            id = R.id.cold_temperature;
            LinearLayout coldTemperature = rootView.findViewById(id);
            if (coldTemperature == null) {
                break missingId;
            }

            id = R.id.fan_cnt;
            LinearLayout fanCnt = rootView.findViewById(id);
            if (fanCnt == null) {
                break missingId;
            }

            id = R.id.fan_current;
            LinearLayout fanCurrent = rootView.findViewById(id);
            if (fanCurrent == null) {
                break missingId;
            }

            id = R.id.heat_exchange_temperature;
            LinearLayout heatExchangeTemperature = rootView.findViewById(id);
            if (heatExchangeTemperature == null) {
                break missingId;
            }

            id = R.id.heat_num;
            TextView heatNum = rootView.findViewById(id);
            if (heatNum == null) {
                break missingId;
            }

            id = R.id.hot_water_flow;
            LinearLayout hotWaterFlow = rootView.findViewById(id);
            if (hotWaterFlow == null) {
                break missingId;
            }

            id = R.id.inject_water_flow;
            LinearLayout injectWaterFlow = rootView.findViewById(id);
            if (injectWaterFlow == null) {
                break missingId;
            }

            id = R.id.machine_temperature;
            LinearLayout machineTemperature = rootView.findViewById(id);
            if (machineTemperature == null) {
                break missingId;
            }

            id = R.id.ou_temperature;
            LinearLayout ouTemperature = rootView.findViewById(id);
            if (ouTemperature == null) {
                break missingId;
            }

            id = R.id.power_time;
            TextView powerTime = rootView.findViewById(id);
            if (powerTime == null) {
                break missingId;
            }

            id = R.id.pump_cnt;
            TextView pumpCnt = rootView.findViewById(id);
            if (pumpCnt == null) {
                break missingId;
            }

            id = R.id.pump_time;
            TextView pumpTime = rootView.findViewById(id);
            if (pumpTime == null) {
                break missingId;
            }

            id = R.id.refresh_btn;
            ImageView refreshBtn = rootView.findViewById(id);
            if (refreshBtn == null) {
                break missingId;
            }

            id = R.id.remote_control;
            LinearLayout remoteControl = rootView.findViewById(id);
            if (remoteControl == null) {
                break missingId;
            }

            id = R.id.sn;
            TextView sn = rootView.findViewById(id);
            if (sn == null) {
                break missingId;
            }

            id = R.id.valve;
            LinearLayout valve = rootView.findViewById(id);
            if (valve == null) {
                break missingId;
            }

            id = R.id.water_temperature;
            LinearLayout waterTemperature = rootView.findViewById(id);
            if (waterTemperature == null) {
                break missingId;
            }

            // The cast assumes the root is a ScrollView, the type getRoot returns. A root of
            // another type throws ClassCastException here, only after all twenty-six lookups have
            // succeeded.
            return new FragmentRepeaterRunStateBinding((ScrollView) rootView, airPumpCnt,
                    airPumpPower, airPumpRound, airPumpTime, averagerLife, averagerPosition,
                    burningTime, bypassSolenoidValve, coSensor, coldTemperature, fanCnt, fanCurrent,
                    heatExchangeTemperature, heatNum, hotWaterFlow, injectWaterFlow, machineTemperature,
                    ouTemperature, powerTime, pumpCnt, pumpTime, refreshBtn, remoteControl, sn, valve,
                    waterTemperature);
        }
        // findViewById returned null for id. Its resource name is looked up so the
        // NullPointerException message identifies the view, and no partly filled binding is
        // returned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The constructor is private, so instances come only from bind, which passes each argument
     * non-null. The parameter order must match the argument list in bind, because several adjacent
     * parameters share a type and a swap would still compile.
     */
    private FragmentRepeaterRunStateBinding(@NonNull ScrollView rootView,
            @NonNull TextView airPumpCnt, @NonNull LinearLayout airPumpPower,
            @NonNull LinearLayout airPumpRound, @NonNull TextView airPumpTime,
            @NonNull TextView averagerLife, @NonNull TextView averagerPosition,
            @NonNull TextView burningTime, @NonNull LinearLayout bypassSolenoidValve,
            @NonNull LinearLayout coSensor, @NonNull LinearLayout coldTemperature,
            @NonNull LinearLayout fanCnt, @NonNull LinearLayout fanCurrent,
            @NonNull LinearLayout heatExchangeTemperature, @NonNull TextView heatNum,
            @NonNull LinearLayout hotWaterFlow, @NonNull LinearLayout injectWaterFlow,
            @NonNull LinearLayout machineTemperature, @NonNull LinearLayout ouTemperature,
            @NonNull TextView powerTime, @NonNull TextView pumpCnt, @NonNull TextView pumpTime,
            @NonNull ImageView refreshBtn, @NonNull LinearLayout remoteControl,
            @NonNull TextView sn, @NonNull LinearLayout valve,
            @NonNull LinearLayout waterTemperature) {
        // Each field is assigned the exact view object passed in, without copying. Changes made
        // through the holder therefore act directly on the views in rootView's hierarchy.
        this.rootView = rootView;
        this.airPumpCnt = airPumpCnt;
        this.airPumpPower = airPumpPower;
        this.airPumpRound = airPumpRound;
        this.airPumpTime = airPumpTime;
        this.averagerLife = averagerLife;
        this.averagerPosition = averagerPosition;
        this.burningTime = burningTime;
        this.bypassSolenoidValve = bypassSolenoidValve;
        this.coSensor = coSensor;
        this.coldTemperature = coldTemperature;
        this.fanCnt = fanCnt;
        this.fanCurrent = fanCurrent;
        this.heatExchangeTemperature = heatExchangeTemperature;
        this.heatNum = heatNum;
        this.hotWaterFlow = hotWaterFlow;
        this.injectWaterFlow = injectWaterFlow;
        this.machineTemperature = machineTemperature;
        this.ouTemperature = ouTemperature;
        this.powerTime = powerTime;
        this.pumpCnt = pumpCnt;
        this.pumpTime = pumpTime;
        this.refreshBtn = refreshBtn;
        this.remoteControl = remoteControl;
        this.sn = sn;
        this.valve = valve;
        this.waterTemperature = waterTemperature;
    }

    /**
     * Returns the same ScrollView passed in by bind, the top of the hierarchy containing every
     * field above.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

}
