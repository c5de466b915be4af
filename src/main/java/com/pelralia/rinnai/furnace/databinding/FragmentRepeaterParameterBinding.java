/*
 * Maps the fragment_repeater_parameter layout onto a holder with a ScrollView root and twelve
 * TextViews: two gas fields, five tmp fields, two vent fields and three vol fields. inflate
 * produces the hierarchy detached, optionally adds it to the parent, then calls bind. bind checks
 * the twelve IDs in declaration order and stops at the first one findViewById cannot find,
 * throwing an exception that names it. Only when all are present does it build the holder, whose
 * references are final and fixed at construction.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelralia.rinnai.furnace.R;

public final class FragmentRepeaterParameterBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * Each public field refers to a view inside rootView's hierarchy that was found at bind time.
     * They are never reassigned, so inflating the layout again needs a new binding.
     */
    @NonNull
    public final TextView gasLiquid;

    @NonNull
    public final TextView gasNature;

    @NonNull
    public final TextView tmpA;

    @NonNull
    public final TextView tmpB;

    @NonNull
    public final TextView tmpC;

    @NonNull
    public final TextView tmpD;

    @NonNull
    public final TextView tmpE;

    @NonNull
    public final TextView ventForce;

    @NonNull
    public final TextView ventVent;

    @NonNull
    public final TextView vol13;

    @NonNull
    public final TextView vol16;

    @NonNull
    public final TextView vol20;

    @NonNull
    public static FragmentRepeaterParameterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so inflate returns the new ScrollView itself. With
        // attachToParent true the caller must supply a non-null parent, since addView is called on
        // it.
        View root = inflater.inflate(R.layout.fragment_repeater_parameter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRepeaterParameterBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This cast runs before any lookup, so a root that is not a ScrollView fails with
            // ClassCastException rather than with the missing-view exception.
            ScrollView fragmentParameter = (ScrollView) rootView;

            // Each step stores the ID in id before the lookup so that a break reports that exact
            // view. For example, if every view through tmp_e exists but vent_force does not, the
            // thrown message names vent_force and no later ID is checked.
            id = R.id.gas_liquid;
            TextView gasLiquid = rootView.findViewById(id);
            if (gasLiquid == null) {
                break missingId;
            }

            id = R.id.gas_nature;
            TextView gasNature = rootView.findViewById(id);
            if (gasNature == null) {
                break missingId;
            }

            id = R.id.tmp_a;
            TextView tmpA = rootView.findViewById(id);
            if (tmpA == null) {
                break missingId;
            }

            id = R.id.tmp_b;
            TextView tmpB = rootView.findViewById(id);
            if (tmpB == null) {
                break missingId;
            }

            id = R.id.tmp_c;
            TextView tmpC = rootView.findViewById(id);
            if (tmpC == null) {
                break missingId;
            }

            id = R.id.tmp_d;
            TextView tmpD = rootView.findViewById(id);
            if (tmpD == null) {
                break missingId;
            }

            id = R.id.tmp_e;
            TextView tmpE = rootView.findViewById(id);
            if (tmpE == null) {
                break missingId;
            }

            id = R.id.vent_force;
            TextView ventForce = rootView.findViewById(id);
            if (ventForce == null) {
                break missingId;
            }

            id = R.id.vent_vent;
            TextView ventVent = rootView.findViewById(id);
            if (ventVent == null) {
                break missingId;
            }

            id = R.id.vol_13;
            TextView vol13 = rootView.findViewById(id);
            if (vol13 == null) {
                break missingId;
            }

            id = R.id.vol_16;
            TextView vol16 = rootView.findViewById(id);
            if (vol16 == null) {
                break missingId;
            }

            id = R.id.vol_20;
            TextView vol20 = rootView.findViewById(id);
            if (vol20 == null) {
                break missingId;
            }

            return new FragmentRepeaterParameterBinding((ScrollView) rootView, fragmentParameter,
                    gasLiquid, gasNature, tmpA, tmpB, tmpC, tmpD, tmpE, ventForce, ventVent, vol13,
                    vol16, vol20);
        }
        // Reached only by a break from the block above. The numeric id is converted to its
        // resource name for the message, and this path never returns a binding.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    private FragmentRepeaterParameterBinding(@NonNull ScrollView rootView,
            @NonNull ScrollView fragmentParameter, @NonNull TextView gasLiquid,
            @NonNull TextView gasNature, @NonNull TextView tmpA, @NonNull TextView tmpB,
            @NonNull TextView tmpC, @NonNull TextView tmpD, @NonNull TextView tmpE,
            @NonNull TextView ventForce, @NonNull TextView ventVent, @NonNull TextView vol13,
            @NonNull TextView vol16, @NonNull TextView vol20) {
        this.rootView = rootView;
        this.gasLiquid = gasLiquid;
        this.gasNature = gasNature;
        this.tmpA = tmpA;
        this.tmpB = tmpB;
        this.tmpC = tmpC;
        this.tmpD = tmpD;
        this.tmpE = tmpE;
        this.ventForce = ventForce;
        this.ventVent = ventVent;
        this.vol13 = vol13;
        this.vol16 = vol16;
        this.vol20 = vol20;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

}
