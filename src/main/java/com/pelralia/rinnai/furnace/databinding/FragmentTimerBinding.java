package com.pelralia.rinnai.furnace.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding and declares no views or fields of its own.
 */
public final class FragmentTimerBinding implements ViewBinding {
}
