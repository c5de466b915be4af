/*
 * Turns the fragment_repeater_debug layout into a typed holder of its root LinearLayout and five
 * TextViews. inflate builds the hierarchy and passes it to bind. bind looks up each required child
 * by ID in a fixed order, and either returns a holder with all five or throws naming the first ID
 * it could not find. The fields are set once in the private constructor and never change.
 */
package com.pelralia.rinnai.furnace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelralia.rinnai.furnace.R;

public final class FragmentRepeaterDebugBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView add;

    @NonNull
    public final TextView log;

    @NonNull
    public final TextView minu;

    @NonNull
    public final TextView temp;

    @NonNull
    public final TextView wifi;

    @NonNull
    public static FragmentRepeaterDebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes the call return the layout's own root rather
        // than parent, which bind needs. When attachToParent is true, parent must be non-null
        // because addView is then called on it.
        View root = inflater.inflate(R.layout.fragment_repeater_debug, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRepeaterDebugBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the ID being looked up, so a break leaves it pointing at the missing
        // view. For example, if add and log are found but minu is not, the message names minu.
        missingId: {
            id = R.id.add;
            TextView add = rootView.findViewById(id);
            if (add == null) {
                break missingId;
            }

            id = R.id.log;
            TextView log = rootView.findViewById(id);
            if (log == null) {
                break missingId;
            }

            id = R.id.minu;
            TextView minu = rootView.findViewById(id);
            if (minu == null) {
                break missingId;
            }

            id = R.id.temp;
            TextView temp = rootView.findViewById(id);
            if (temp == null) {
                break missingId;
            }

            id = R.id.wifi;
            TextView wifi = rootView.findViewById(id);
            if (wifi == null) {
                break missingId;
            }

            return new FragmentRepeaterDebugBinding((LinearLayout) rootView, add, log, minu, temp,
                    wifi);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    private FragmentRepeaterDebugBinding(@NonNull LinearLayout rootView, @NonNull TextView add,
            @NonNull TextView log, @NonNull TextView minu, @NonNull TextView temp,
            @NonNull TextView wifi) {
        this.rootView = rootView;
        this.add = add;
        this.log = log;
        this.minu = minu;
        this.temp = temp;
        this.wifi = wifi;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

}
