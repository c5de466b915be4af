package com.pelralia.rinnai.furnace.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding, so callers can hold it as a generic binding.
 */
public final class ActivitySettingBinding implements ViewBinding {
    
}
