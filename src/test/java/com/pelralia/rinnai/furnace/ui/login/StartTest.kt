/*
 * Checks how the login screen starts. It covers the privacy consent dialog on first run, the
 * preference that stops it coming back, the login button's rule on phone and password length, and
 * the message shown when the screen is started with the ja4 extra. Tests that are not about
 * consent write the preference first, since launch would otherwise show the dialog.
 */
package com.pelralia.rinnai.furnace.ui.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.Preference
import com.pelralia.rinnai.host.launch
import com.pelralia.rinnai.host.shownDialogs
import com.pelralia.rinnai.host.visibleTexts
import com.pelralia.xingxing.uikit.util.md5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Runs all main-looper work now due, so the dialog dismissal and any posted work finish before
     * the checks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun firstRunAsksForPrivacyConsentThenShowsLogin() {
        val activity = launch()
        assertTrue(activity is LoginActivity)
        val dialog = shownDialogs().single()
        dialog.findViewById<View>(R.id.confirm_text).performClick()
        idle()
        assertFalse(dialog.isShowing)
        // Confirming stores false under show_service_policy; the default true means the dialog is
        // shown.
        assertFalse(Preference.prefs.getBoolean("show_service_policy", true))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.phone_editor).visibility)
    }

    @Test
    fun consentGivenBeforeIsNotAskedAgain() {
        // commit writes the value before launch reads it.
        Preference.prefs.edit().putBoolean("show_service_policy", false).commit()
        launch()
        assertTrue(shownDialogs().isEmpty())
    }

    @Test
    fun loginButtonNeedsElevenDigitsAndEightCharacters() {
        Preference.prefs.edit().putBoolean("show_service_policy", false).commit()
        val activity = launch()
        val login = activity.findViewById<View>(R.id.login_btn)
        activity.findViewById<EditText>(R.id.phone_editor).setText("1380000000")
        activity.findViewById<EditText>(R.id.password_editor).setText("abcd1234")
        // The button is hidden, not disabled: ten digits hide it even with an eight-character
        // password.
        assertEquals(View.INVISIBLE, login.visibility)
        activity.findViewById<EditText>(R.id.phone_editor).setText("13800000000")
        assertEquals(View.VISIBLE, login.visibility)
        activity.findViewById<EditText>(R.id.password_editor).setText("abcd123")
        // Seven characters hide it again, even with a valid phone.
        assertEquals(View.INVISIBLE, login.visibility)
    }

    @Test
    fun aLoginFromAnotherDeviceIsExplainedOnTheLoginScreen() {
        KEY_REPOSITORY.PHONE_NUMBER = "13800000000"
        KEY_REPOSITORY.PASSWORD = "a".md5()
        // A stored phone and password, plus the ja4 extra set to true.
        val activity = Robolectric.buildActivity(LoginActivity::class.java, Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java).putExtra("ja4", true)).setup().get()
        idle()
        assertTrue(shownDialogs().any { "该账号已在其它设备登录，请重新登录" in visibleTexts(it.window!!.decorView) })
        // The splash is gone, so the login screen and its dialog are in view.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.splash).visibility)
    }
}
