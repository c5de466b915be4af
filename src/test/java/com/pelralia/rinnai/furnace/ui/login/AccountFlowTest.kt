package com.pelralia.rinnai.furnace.ui.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.control.ControlMainActivity
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.launch
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.host.visibleTexts
import com.pelralia.xingxing.uikit.util.md5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Register and forgot-password: login screen → phone → code → password → home. */
@RunWith(RobolectricTestRunner::class)
class AccountFlowTest {

    @Before
    fun standIns() = freshStart()

    /**
     * Opens the activity whose start was just requested; the !! fails the test when no intent for
     * that class was started.
     */
    private fun <T : Activity> next(type: Class<T>): T =
        open(type, nextStarted { it.component?.className == type.name }!!)

    /** Phone screen → code screen (code sent) → code typed → password screen. */
    private fun throughCode(phoneScreen: AccountInputerActivity, phone: String): PassWordSetterActivity {
        phoneScreen.findViewById<EditText>(R.id.phone_number_editor).setText(phone)
        phoneScreen.findViewById<View>(R.id.confirm_btn).performClick()
        val code = next(CodeInputerActivity::class.java)
        assertTrue(idleMainUntil { StandIns.code(phone) != null && code.findViewById<TextView>(R.id.verify_code_btn).text.endsWith("s后可重发") })
        code.findViewById<EditText>(R.id.code_inputer).setText(StandIns.code(phone))
        code.findViewById<View>(R.id.confirm_btn).performClick()
        return next(PassWordSetterActivity::class.java)
    }

    @Test
    fun registeringANewPhoneLogsItInOnTheHomeScreen() {
        val login = launch()
        viewWithText(login, "注册账号").performClick()
        // The register link first shows a dialog, and its enter button leads on to the phone
        // screen.
        shownDialogs().last().findViewById<View>(R.id.enter_bn).performClick()
        val setter = throughCode(next(AccountInputerActivity::class.java), "13900000009")
        setter.findViewById<EditText>(R.id.password_editor).setText("abcd1234")
        setter.findViewById<View>(R.id.confirm_btn).performClick()
        assertNotNull(nextStarted { it.component?.className == ControlMainActivity::class.java.name })
        assertEquals("13900000009", KEY_REPOSITORY.PHONE_NUMBER)
        // Registering ends logged in, with the new phone and a non-empty token stored.
        assertTrue(KEY_REPOSITORY.TOKEN.isNotEmpty())
    }

    @Test
    fun forgettingThePasswordResetsItAndLogsIn() {
        val login = launch()
        viewWithText(login, "忘记密码").performClick()
        val phoneScreen = next(AccountInputerActivity::class.java)
        assertTrue("重置密码" in visibleTexts(phoneScreen.window.decorView))
        val setter = throughCode(phoneScreen, StandIns.PHONE)
        setter.findViewById<EditText>(R.id.password_editor).setText("newpass99")
        setter.findViewById<View>(R.id.confirm_btn).performClick()
        assertNotNull(nextStarted { it.component?.className == ControlMainActivity::class.java.name })
        // Only the md5() of the new password is stored.
        assertEquals("newpass99".md5(), KEY_REPOSITORY.PASSWORD)
    }

    companion object {
        /**
         * Searches the window's views depth first for a TextView whose text equals text exactly;
         * the first match in child order wins, and !! throws when none matches.
         */
        fun viewWithText(activity: Activity, text: String): View {
            fun find(v: View): View? = when {
                v is TextView && v.text.toString() == text -> v
                v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
                else -> null
            }
            return find(activity.window.decorView)!!
        }
    }
}
