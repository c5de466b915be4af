/*
 * Returns true when cmp ranks code above v.wifisoftversion, the wifi counterpart of
 * McuVersionNewer.
 */
package com.pelralia.rinnai.v2.setting

import com.pelralia.rinnai.furnace.bean.VersionEvent

internal object WifiVersionNewer : (String, VersionEvent) -> Boolean {

    override fun invoke(code: String, v: VersionEvent): Boolean {
        return cmp.compare(code, v.wifisoftversion) > 0
    }

}
