package com.pelralia.rinnai.furnace.ui.control.gbuilder

import androidx.paging.PagedList

import com.pelralia.rinnai.furnace.db.entity.DeviceEntity

/**
 * Binds the child-device list to the holder, as long as it still shows the same child device.
 */
internal class SubListBindCallback(holder: ControlMainFragment.Adapter.BaseHolder, childMac: String) : (PagedList<DeviceEntity>) -> Unit {
    private val holder: ControlMainFragment.Adapter.BaseHolder = holder
    private val childMac: String = childMac

    override fun invoke(it: PagedList<DeviceEntity>) {
        // This runs later on the view's queue, and the holder may be rebound in the meantime, so
        // the list binds only if it still shows childMac.
        holder.subList.post {
            if (holder.bindDevice?.childMac == childMac) {
                holder.bindSubList(it)
            }
        }
    }
}
