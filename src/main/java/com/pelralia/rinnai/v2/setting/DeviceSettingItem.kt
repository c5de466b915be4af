/*
 * Describes one settings row: a string-resource title, an integer type and an optional row binder.
 */
package com.pelralia.rinnai.v2.setting

import android.view.View
import androidx.annotation.StringRes
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity

data class DeviceSettingItem(
        @StringRes val title: Int,
        val type: Int,
        val action: ((DeviceEntity, View, DeviceSettingActivityV2) -> Unit)?
)
