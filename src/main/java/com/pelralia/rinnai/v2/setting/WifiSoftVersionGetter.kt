/*
 * Reads the wifi module software version from a VersionEvent; the result may be null.
 */
package com.pelralia.rinnai.v2.setting

import com.pelralia.rinnai.furnace.bean.VersionEvent

internal object WifiSoftVersionGetter : (VersionEvent) -> String? {

    override fun invoke(v: VersionEvent): String? {
        return v.wifisoftversion
    }

}
