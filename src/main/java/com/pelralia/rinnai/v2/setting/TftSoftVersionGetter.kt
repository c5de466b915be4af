/*
 * Returns a VersionEvent's tftsoftversion field, which may be null.
 */
package com.pelralia.rinnai.v2.setting

import com.pelralia.rinnai.furnace.bean.VersionEvent

internal object TftSoftVersionGetter :
        Function1<VersionEvent, String?> {
    override fun invoke(v: VersionEvent) = v.tftsoftversion
}
