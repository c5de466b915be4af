/*
 * Acts as a no-argument callback bound to one device and its fragment. Offline devices get a toast
 * and stop there. Otherwise it starts whatever goToControlActivity builds.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.control.ControlMainActivity
import com.pelralia.rinnai.ripple.view.control.machine.isOffline

/**
 * Opens the control screen for the device, or shows a toast when the device is offline.
 */
internal class OpenDeviceAction(
    entity: DeviceEntity,
    fragment: ControlMainFragment
) : () -> Unit {
    private val entity: DeviceEntity = entity
    private val fragment: ControlMainFragment = fragment

    override fun invoke() {
        val device = entity
        if (device.isOffline()) {
            (fragment.requireActivity() as ControlMainActivity).makeToast(fragment.getString(2131886208))
            return
        }
        // requireActivity throws if the fragment is no longer attached.
        val intent = goToControlActivity(fragment.requireActivity(), device)
        // Product types with no matching branch start nothing, without any message.
        if (intent != null) {
            fragment.startActivity(intent)
        }
    }
}
