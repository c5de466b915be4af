/*
 * Holds a newly added device's MAC together with its location.
 */
package com.pelralia.rinnai.furnace.ui.wifiset

import com.pelralia.rinnai.furnace.bean.DeviceLocation

data class AddSuccess(val deviceMac: String, val location: DeviceLocation)
