/*
 * Keeps a Version only if its type matches and versionCmp accepts its code against the activity's
 * versionEvent. Otherwise it returns null, including while versionEvent is null.
 */
package com.pelralia.rinnai.v2.setting

import com.pelralia.rinnai.furnace.bean.Version
import com.pelralia.rinnai.furnace.bean.VersionEvent

internal class UpgradeItemVersionFilter(
        private val activity: DeviceSettingActivityV2,
        private val type: String,
        private val versionCmp: (String, VersionEvent) -> Boolean
) : Function1<Version, Version?> {
    override fun invoke(version: Version): Version? {
        // Copying it to a local lets the null check smart-cast it.
        val versionEvent = activity.versionEvent
        return if (version.type == type
                && versionEvent != null
                && versionCmp(version.code, versionEvent)
        ) version else null
    }
}
