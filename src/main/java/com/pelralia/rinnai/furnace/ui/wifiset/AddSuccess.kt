package com.pelralia.rinnai.furnace.ui.wifiset

import com.pelralia.rinnai.furnace.bean.DeviceLocation

/**
 * Location is private but still takes part in equals, hashCode and toString.
 */
// Mended: location was private; v2 ConnectingFragmentV2 and WifiModel.deviceAddLoca read it.
data class AddSuccess(val deviceMac: String, val location: DeviceLocation)
