/*
 * Provides a private lambda that creates a Device API implementation from RetrofitKit.retrofit on
 * each call.
 */
package com.pelralia.rinnai.furnace.ui.control

import com.pelralia.rinnai.furnace.service.Device
import com.pelralia.xingxing.uikit.util.RetrofitKit

private val G56Device2Factory: () -> Device = {
    RetrofitKit.retrofit.create(Device::class.java)
}
