package com.pelralia.rinnai.furnace.ui.login

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.util.Preference
import com.pelralia.rinnai.host.launch
import com.pelralia.rinnai.host.shownDialogs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun firstRunAsksForPrivacyConsentThenShowsLogin() {
        val activity = launch()
        assertTrue(activity is LoginActivity)
        val dialog = shownDialogs().single()
        dialog.findViewById<View>(R.id.confirm_text).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertFalse(Preference.prefs.getBoolean("show_service_policy", true))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.phone_editor).visibility)
    }

    @Test
    fun consentGivenBeforeIsNotAskedAgain() {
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
        assertEquals(View.INVISIBLE, login.visibility)
        activity.findViewById<EditText>(R.id.phone_editor).setText("13800000000")
        assertEquals(View.VISIBLE, login.visibility)
        activity.findViewById<EditText>(R.id.password_editor).setText("abcd123")
        assertEquals(View.INVISIBLE, login.visibility)
    }
}
