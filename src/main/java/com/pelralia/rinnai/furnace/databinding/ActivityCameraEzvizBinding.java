/*
 * Holds the FrameLayout at the root of a view hierarchy and returns that same instance through the
 * ViewBinding root accessor. It keeps no child view references.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityCameraEzvizBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivityCameraEzvizBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

}
