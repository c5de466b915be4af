/*
 * Tests each account screen alone, opened straight from an intent rather than through the login
 * chain. It checks what a bad phone, code or password does: the confirm button's enabled state, a
 * toast or a dialog message, with no next screen started. The code screen's 60 s countdown is
 * driven by advancing the main looper's clock.
 */
package com.pelralia.rinnai.furnace.ui.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.host.StandIns
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.idleMainUntil
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.host.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The local rules of the register / reset screens (phone, code, password) and their error paths. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun standIns() = freshStart()

    /**
     * Texts of the newest dialog; throws when none is shown.
     */
    private fun dialogText(): List<String> = visibleTexts(shownDialogs().last().window!!.decorView)

    @Test
    fun thePhoneMustBeElevenDigitsStartingWithOne() {
        val screen = open(AccountInputerActivity::class.java, Intent(app, AccountInputerActivity::class.java))
        val phone = screen.findViewById<EditText>(R.id.phone_number_editor)
        val confirm = screen.findViewById<View>(R.id.confirm_btn)
        phone.setText("1390000000")
        // Ten digits keep confirm disabled.
        assertFalse(confirm.isEnabled)
        phone.setText("23900000000")
        // Eleven digits enable confirm even when the first is 2; the leading 1 is checked only on
        // click.
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        // The refused phone starts no code screen.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aWrongCodeIsRefusedAndAfterSixtySecondsAVoiceCodeCanBeAsked() {
        val phone = "13900000008"
        val code = open(CodeInputerActivity::class.java, Intent(app, CodeInputerActivity::class.java).putExtra("phoneNumber", phone))
        val counter = code.findViewById<TextView>(R.id.verify_code_btn)
        // Opening the screen sends the first code and starts the countdown, and voice code stays
        // disabled during it.
        assertTrue(idleMainUntil { counter.text.endsWith("s后可重发") })
        assertFalse(code.findViewById<View>(R.id.voice_code).isEnabled)
        val confirm = code.findViewById<View>(R.id.confirm_btn)
        code.findViewById<EditText>(R.id.code_inputer).setText("000")
        // Three digits keep confirm disabled, while six wrong digits are sent and refused by the
        // cloud.
        assertFalse(confirm.isEnabled)
        code.findViewById<EditText>(R.id.code_inputer).setText("000000")
        confirm.performClick()
        assertTrue(idleMainUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" })
        assertNull(shadowOf(app).nextStartedActivity)
        // The countdown runs out: resend and voice become usable; a voice code is a new code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("重新发送", counter.text)
        val sms = StandIns.code(phone)
        code.findViewById<View>(R.id.voice_code).apply { assertTrue(isEnabled) }.performClick()
        assertTrue(idleMainUntil { counter.text.endsWith("s后可重发") && StandIns.code(phone) != sms })
    }

    @Test
    fun thePasswordMustBeEightToTwentyLettersAndDigits() {
        val setter = open(PassWordSetterActivity::class.java,
            Intent(app, PassWordSetterActivity::class.java).putExtra("phone_number", "13900000007"))
        val editor = setter.findViewById<EditText>(R.id.password_editor)
        val confirm = setter.findViewById<View>(R.id.confirm_btn)
        editor.setText("abc1234")
        // Seven characters keep confirm disabled; the longer cases below are enabled and are
        // refused on click.
        assertFalse(confirm.isEnabled)
        listOf(
            "abcd12345678901234567" to "密码最大长度为20位，请您重新输入",
            "abc_12345" to "密码不能包含特殊字符，请您重新输入",
            "abcdefghi" to "密码必须同时包含字母和数字，请您重新输入",
            "123456789" to "密码必须同时包含字母和数字，请您重新输入",
        ).forEach { (password, message) ->
            editor.setText(password)
            confirm.performClick()
            assertTrue(password, message in dialogText())
            // Dismissing every dialog makes the next case's last() read its own message.
            shownDialogs().forEach { it.dismiss() }
        }
        // None of the refused passwords created an account.
        assertTrue(StandIns.user("13900000007") == null)
    }

    @Test
    fun registeringAPhoneThatHasAnAccountShowsTheCloudsAnswer() {
        val setter = open(PassWordSetterActivity::class.java,
            Intent(app, PassWordSetterActivity::class.java).putExtra("phone_number", StandIns.PHONE))
        setter.findViewById<EditText>(R.id.password_editor).setText("abcd1234")
        setter.findViewById<View>(R.id.confirm_btn).performClick()
        assertTrue(idleMainUntil { shownDialogs().isNotEmpty() && "该手机号已注册" in dialogText() })
        // The refusal starts no screen within 1 s.
        assertNull(nextStarted(1_000) { true })
    }
}
