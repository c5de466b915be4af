package com.pelralia.rinnai.furnace.databinding;

import androidx.viewbinding.ViewBinding;

public final class TimerItemBinding implements ViewBinding {
}
