/*
 * Holds only an empty nested listener interface, with no state or behaviour.
 */
package com.pelralia.rinnai.furnace.ui.common

import android.annotation.SuppressLint

@SuppressLint("InflateParams")
class SharedDevice {

    interface OnSharedDeviceListener{


    }

}
