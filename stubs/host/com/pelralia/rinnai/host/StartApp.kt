// The Robolectric host that stands in for a phone: it starts the stand-ins of the cloud (StandIns), then the app as
// Android would (RinnaiApplication.onCreate, then the manifest's launcher activity), and prints what the screen shows.
// Run by the README's start command.
package com.pelralia.rinnai.host

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import kotlin.system.exitProcess

/** Starts the manifest's launcher activity, as the launcher would. */
fun launch(): Activity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activity = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(activity, intent).setup().get().also { shadowOf(android.os.Looper.getMainLooper()).idle() }
}

/** The dialogs showing now, newest last. */
fun shownDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

/** The texts a person sees on a view tree: each shown TextView's text, an empty field's hint in brackets. */
fun visibleTexts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
    if (view.visibility != View.VISIBLE) return out
    if (view is EditText) {
        out += if (view.text.isNullOrEmpty()) "[${view.hint ?: ""}]" else view.text.toString()
    } else if (view is TextView && !view.text.isNullOrEmpty()) {
        out += view.text.toString()
    }
    if (view is ViewGroup) for (i in 0 until view.childCount) visibleTexts(view.getChildAt(i), out)
    return out
}

/** What the screen shows: the activity, then each dialog over it. */
fun screen(activity: Activity): String = buildString {
    appendLine("== ${activity.javaClass.simpleName}")
    visibleTexts(activity.window.decorView).forEach { appendLine("  $it") }
    shownDialogs().forEach { d ->
        appendLine("== dialog")
        visibleTexts(d.window!!.decorView).forEach { appendLine("  $it") }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StartScreen {
    @Test
    fun start() {
        // The cloud and the devices the app talks to: REST, MQTT broker and device stand-ins on 127.0.0.1.
        StandIns.start()
        bindMqttService()
        val activity = launch()
        print(screen(activity))
        // A first run asks for the privacy consent; accepting it leaves the screen underneath.
        shownDialogs().lastOrNull()?.let { dialog ->
            dialog.findViewById<View>(com.pelralia.rinnai.furnace.R.id.confirm_text)?.performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            println("-- accepted the privacy policy")
            print(screen(activity))
        }
    }
}

object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(StartScreen::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
