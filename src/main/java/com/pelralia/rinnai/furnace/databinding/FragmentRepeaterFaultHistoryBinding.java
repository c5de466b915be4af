/*
 * Binds the fragment_repeater_fault_history layout. inflate creates it and hands the root to bind,
 * which casts the root to LinearLayout and requires a RecyclerView with ID fault beneath it. On
 * success the holder exposes that RecyclerView and the root; otherwise bind throws with the ID's
 * resource name.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelralia.rinnai.furnace.R;

public final class FragmentRepeaterFaultHistoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView fault;

    @NonNull
    public static FragmentRepeaterFaultHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_repeater_fault_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRepeaterFaultHistoryBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root must be a LinearLayout; any other view type makes this cast throw
            // ClassCastException before any lookup runs.
            LinearLayout fragmentFaultHistory = (LinearLayout) rootView;

            id = R.id.fault;
            RecyclerView fault = rootView.findViewById(id);
            if (fault == null) {
                break missingId;
            }

            return new FragmentRepeaterFaultHistoryBinding((LinearLayout) rootView,
                    fragmentFaultHistory, fault);
        }
        // getResourceName turns the numeric ID left in id into its package:type/name form, so the
        // exception message says which view was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    private FragmentRepeaterFaultHistoryBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout fragmentFaultHistory, @NonNull RecyclerView fault) {
        this.rootView = rootView;
        this.fault = fault;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

}
