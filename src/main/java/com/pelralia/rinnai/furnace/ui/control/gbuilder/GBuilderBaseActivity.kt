/*
 * Base for G-series control pages. It listens on the default EventBus only between onResume and
 * onPause, and shows the Loading dialog whenever an OnSend is posted. On a DeleteEvent whose mac
 * matches the subclass's device, it opens deviceDeniedDialog.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.ripple.view.control.OnSend
import com.pelralia.rinnai.v2.util.deviceDeniedDialog
import com.pelralia.xingxing.uikit.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class GBuilderBaseActivity : BaseActivity() {

    abstract val device: DeviceEntity?

    protected val pd by lazy { Loading() }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onSend(onSend: OnSend) {
        pd.show(supportFragmentManager)
    }

    @Subscribe
    fun deleteEvent(e: DeleteEvent) {
        val mac = e.mac
        if (mac == device?.mac) {
            // In EventBus's default mode a subscriber runs on the posting thread, so the dialog is
            // moved to the UI thread.
            runOnUiThread {
                deviceDeniedDialog(device, this@GBuilderBaseActivity)
            }
        }
    }

}
