/*
 * Yields true when cmp orders the given code after the event's tftsoftversion.
 */
package com.pelralia.rinnai.v2.setting

import com.pelralia.rinnai.furnace.bean.VersionEvent

internal object TftVersionNewer :
        Function2<String, VersionEvent, Boolean> {
    override fun invoke(code: String, v: VersionEvent) =
            cmp.compare(code, v.tftsoftversion) > 0
}
