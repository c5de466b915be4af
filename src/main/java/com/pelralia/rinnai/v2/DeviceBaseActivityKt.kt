/*
 * Intent extra keys DeviceBaseActivity reads, and argument keys it writes into device fragment
 * bundles.
 */
package com.pelralia.rinnai.v2

const val DEVICE_TYPE = "dt"
const val DEVICE_VIRTUAL = "dv"
const val MAC_FLAG = "mac"
const val ROLE_FLAG = "dur"
const val WPDN_FLAG = "wdpn"
const val DEVICE_SETTING = "ds" // 有设备设置菜单


const val CLASS_ID = "classId"
const val MODEL = "model"
