package com.pelralia.rinnai.furnace.ui.control

import android.view.View
import android.widget.EditText
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.findRow
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.loginToHome
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.pickRowMenu
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.host.shows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sharing a device from its home row menu: the share list, adding a phone, revoking it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class SharingFlowTest {

    @Before
    fun standIns() = freshStart()

    @Test
    fun aDeviceSharedFromItsRowMenuReachesTheOtherAccountUntilRevoked() {
        val home = loginToHome()!!
        assertTrue(shows(home, "客厅壁挂炉"))
        pickRowMenu(home, "客厅壁挂炉", "分享设备")
        val listIntent = nextStarted { it.component?.className == DeviceSharedListActivity::class.java.name }
        val list = Robolectric.buildActivity(DeviceSharedListActivity::class.java, listIntent).setup()
        assertTrue(idleMainUntil(15_000) { list.get().findViewById<View>(R.id.zero).visibility == View.VISIBLE })
        list.get().findViewById<View>(R.id.add).performClick()
        val add = open(ShareDeviceActivity::class.java, nextStarted { it.component?.className == ShareDeviceActivity::class.java.name })
        add.findViewById<EditText>(R.id.phone_number_editor).setText(StandIns.COMMERCIAL_PHONE)
        add.findViewById<View>(R.id.confirm_btn).performClick()
        assertTrue(idleMainUntil(15_000) { add.isFinishing })
        assertTrue(StandIns.devices(StandIns.COMMERCIAL_PHONE).any { it["mac"] == "F0FE6B000001" })
        // Back on the list, which reloads as it shows again.
        list.pause().resume()
        assertTrue(shows(list.get(), "用户0001"))
        findRow(list.get().window.decorView, "用户0001")!!.findViewById<View>(R.id.cancel_btn).performClick()
        // The condition never holds, so this only runs queued main-thread work for the 500 ms,
        // letting the confirm dialog appear before last() picks it.
        idleMainUntil(500) { false }
        shownDialogs().last().findViewById<View>(R.id.confirm_text)!!.performClick()
        assertTrue(idleMainUntil(15_000) { list.get().findViewById<View>(R.id.zero).visibility == View.VISIBLE })
        assertTrue(StandIns.devices(StandIns.COMMERCIAL_PHONE).none { it["mac"] == "F0FE6B000001" })
    }
}
