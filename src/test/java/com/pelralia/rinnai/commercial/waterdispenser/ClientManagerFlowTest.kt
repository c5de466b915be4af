/*
 * Drives the client manager screen of a project-manager login under Robolectric against the
 * StandIns back end. Each test seeds project groups for the commercial phone, opens the screen
 * through openClientManager, acts on its views as a person would, then waits on the main looper
 * with idleMainUntil before checking the texts on screen. freshStart runs before every test. The
 * helpers pick and turn stand in for a tap on a list dialog and a swipe on a picker wheel, so the
 * tests can reach the screen's dialogs without real touch input.
 */
package com.pelralia.rinnai.commercial.waterdispenser

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.mine.AddressEditorActivity
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.findRow
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.login
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.host.shows
import com.pelralia.rinnai.host.visibleTexts
import com.pelralia.xingxing.uikit.view.WheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * RobolectricTestRunner supplies the Android framework on the JVM; the qualifiers give a
 * 360dp-wide, 2400dp-tall screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class ClientManagerFlowTest {

    @Before
    fun standIns() = freshStart()

    /**
     * Logging in with the commercial phone starts ClientManagerActivity; nextStarted finds that
     * intent among the started ones, the !! fails the test if the login went elsewhere, and open
     * builds the activity from it.
     */
    private fun openClientManager(): ClientManagerActivity {
        login(StandIns.COMMERCIAL_PHONE)
        return open(ClientManagerActivity::class.java, nextStarted { it.component?.className == ClientManagerActivity::class.java.name }!!)
    }

    /**
     * Idles 500 ms with a predicate that never holds so the dialog's posted work runs, clicks
     * entry [item] (zero-based) on the latest dialog's list, then idles again so the click's
     * effects land; the cast fails if the latest dialog is not an AlertDialog.
     */
    private fun pick(item: Int) {
        idleMainUntil(500) { false }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(null, item, item.toLong()) }
        idleMainUntil(500) { false }
    }

    @Test
    fun aNewProjectIsCreatedInTheEditorAndListed() {
        // Type "1" is the one the rent chip covers (the chip test below shows that turning rent
        // off leaves only type "0").
        StandIns.addGroup(StandIns.COMMERCIAL_PHONE, "滨江花园", "1")
        val screen = openClientManager()
        assertTrue(shows(screen, "滨江花园"))
        screen.findViewById<View>(R.id.add)!!.performClick()
        // The editor opens inside the same activity, so the test waits up to 5 s for its confirm
        // button to exist.
        assertTrue(idleMainUntil(5_000) { screen.findViewById<View>(R.id.confirm_btn) != null })
        screen.findViewById<EditText>(R.id.project_name)!!.setText("天河写字楼")
        screen.findViewById<EditText>(R.id.client_name)!!.setText("天河物业")
        screen.findViewById<EditText>(R.id.client_person)!!.setText("王经理")
        screen.findViewById<EditText>(R.id.client_phone)!!.setText("02088886666")
        // Opens the client type list dialog; pick(1) takes its second entry.
        screen.findViewById<View>(R.id.client_type_layout)!!.performClick()
        pick(1)
        // The address comes back from the address editor the screen starts.
        screen.findViewById<View>(R.id.client_address_layout)!!.performClick()
        // Pops the request the screen recorded, checks that it targets the address editor, and
        // hands back RESULT_OK with the FULL_ADDRESS extra, which the screen then shows.
        val editor = shadowOf(screen).nextStartedActivityForResult
        assertTrue(editor.intent.component?.className == AddressEditorActivity::class.java.name)
        shadowOf(screen).receiveResult(editor.intent, Activity.RESULT_OK, Intent().putExtra(AddressEditorActivity.FULL_ADDRESS, "广东省广州市天河区体育西路1号"))
        assertTrue(shows(screen, "客户", "广东省广州市天河区体育西路1号"))
        // Confirming saves the project and returns to the list.
        screen.findViewById<View>(R.id.confirm_btn)!!.performClick()
        // Back on the list, which now holds the new project with its contact line.
        assertTrue(shows(screen, "滨江花园", "天河写字楼", "王经理：02088886666", "设备总数：0"))
    }

    @Test
    fun aProjectDeletedFromItsRowMenuLeavesTheList() {
        StandIns.addGroup(StandIns.COMMERCIAL_PHONE, "滨江花园", "1")
        StandIns.addGroup(StandIns.COMMERCIAL_PHONE, "珠江新城", "0")
        val screen = openClientManager()
        assertTrue(shows(screen, "滨江花园", "珠江新城"))
        // A long click opens the row's menu; pick(1) chooses the entry that deletes, and the wait
        // allows up to 15 s for the row to leave the list.
        findRow(screen.window.decorView, "珠江新城")!!.performLongClick()
        pick(1)
        assertTrue(idleMainUntil(15_000) { "珠江新城" !in visibleTexts(screen.window.decorView) })
        assertTrue(shows(screen, "滨江花园"))
    }

    @Test
    fun aPullTheCloudRefusesKeepsTheListStopsTheSpinnerAndSaysSo() {
        StandIns.addGroup(StandIns.COMMERCIAL_PHONE, "滨江花园", "1")
        val screen = openClientManager()
        assertTrue(shows(screen, "滨江花园"))
        StandIns.refuse("V2/groupList")
        // A pull, as the person's finger would do it: the spinner turns and the refresh listener runs.
        val pull = screen.findViewById<SwipeRefreshLayout>(R.id.refresh_view)!!
        // Invoking the listener directly does not start the spinner, so isRefreshing is set by
        // hand first; the private mListener is read by reflection because SwipeRefreshLayout has
        // no getter for it.
        pull.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The screen must clear the spinner itself after the failed call, and the list must keep
        // the row it already had.
        assertTrue(idleMainUntil(15_000) { !pull.isRefreshing })
        assertEquals("操作失败：服务器繁忙 (500)", ShadowToast.getTextOfLatestToast())
        assertTrue(shows(screen, "滨江花园"))
    }

    @Test
    fun theRentAndSaleChipsAskTheCloudForThatTypeOnly() {
        StandIns.addGroup(StandIns.COMMERCIAL_PHONE, "滨江花园", "1")
        StandIns.addGroup(StandIns.COMMERCIAL_PHONE, "珠江新城", "0")
        val screen = openClientManager()
        assertTrue(shows(screen, "滨江花园", "珠江新城"))
        // Both chips start on; tapping rent leaves sale only (groupType "0").
        screen.findViewById<View>(R.id.filter_rent)!!.performClick()
        assertTrue(idleMainUntil(15_000) { "滨江花园" !in visibleTexts(screen.window.decorView) })
        assertTrue(shows(screen, "珠江新城"))
        // The last chip can't be turned off; tapping rent again brings both back.
        screen.findViewById<View>(R.id.filter_sale)!!.performClick()
        // Sale is now the only chip on, so this tap must change nothing; a plain one-second idle
        // lets any reload run before the list is checked.
        idleMainUntil(1_000) { false }
        assertTrue(shows(screen, "珠江新城"))
        assertTrue("滨江花园" !in visibleTexts(screen.window.decorView))
        screen.findViewById<View>(R.id.filter_rent)!!.performClick()
        assertTrue(shows(screen, "滨江花园", "珠江新城"))
    }

    /** Scrolls the picker's [wheel] to the entry [name], as a person's swipe does. */
    private fun turn(picker: Dialog, wheel: Int, name: String) = picker.findViewById<WheelView>(wheel).let {
        // The old value is kept so the listener gets the same from/to pair a swipe would produce.
        val from = it.value
        it.value = it.displayedValues.indexOf(name)
        // The listener is called by hand through the shadow so the picker refills the lower wheels
        // as it does after a swipe.
        shadowOf(it).onValueChangeListener.onValueChange(it, from, it.value)
    }

    @Test
    fun theAreaFilterNarrowsTheListToACityAndThenADistrict() {
        StandIns.addGroup(StandIns.COMMERCIAL_PHONE, "滨江花园", "1", address = "广东省广州市天河区体育西路1号")
        StandIns.addGroup(StandIns.COMMERCIAL_PHONE, "珠江新城", "0", address = "广东省广州市越秀区中山五路2号")
        StandIns.addGroup(StandIns.COMMERCIAL_PHONE, "科技园", "1", address = "广东省深圳市南山区科苑路3号")
        val screen = openClientManager()
        assertTrue(shows(screen, "滨江花园", "珠江新城", "科技园"))
        // Waits until the area data is at version 1 before opening the picker, which builds its
        // wheels from that data.
        assertTrue(idleMainUntil(15_000) { KEY_REPOSITORY.AREA_VERSION == 1 })
        screen.findViewById<View>(R.id.filter_area)!!.performClick()
        val picker = shownDialogs().last()
        turn(picker, R.id.top_wheel, "广东省")
        // Each lower wheel starts with the 全部 entry, followed by the entries under the choice
        // above it.
        assertEquals(listOf("全部", "广州市", "深圳市"), picker.findViewById<WheelView>(R.id.mid_wheel).displayedValues.toList())
        turn(picker, R.id.mid_wheel, "广州市")
        assertEquals(listOf("全部", "越秀区", "天河区"), picker.findViewById<WheelView>(R.id.end_wheel).displayedValues.toList())
        picker.findViewById<View>(R.id.finish_btn).performClick()
        assertTrue(idleMainUntil(15_000) { "科技园" !in visibleTexts(screen.window.decorView) })
        assertTrue(shows(screen, "广州市", "滨江花园", "珠江新城"))
        // The test reuses the same picker dialog object, so this relies on the screen showing the
        // dialog it built before; the middle wheel still holds the city chosen earlier.
        screen.findViewById<View>(R.id.filter_area)!!.performClick()
        turn(picker, R.id.end_wheel, "天河区")
        picker.findViewById<View>(R.id.finish_btn).performClick()
        assertTrue(idleMainUntil(15_000) { "珠江新城" !in visibleTexts(screen.window.decorView) })
        assertTrue(shows(screen, "天河区", "滨江花园"))
    }
}
