/*
 * Keeps a single LinearLayout root for the ViewBinding interface. It is set once by the private
 * constructor, and getRoot hands back the identical object.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityWiFiTypeHotWaterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityWiFiTypeHotWaterBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

}
