// Stands in for Android's service binding of Paho's MqttService under Robolectric (where bindService connects
// nothing by default): builds a real org.eclipse.paho.android.service.MqttService with Robolectric and hands its
// binder to every bindService for that component, as Android would for the app's MqttAndroidClient.
package com.pelralia.rinnai.host

import android.app.AlarmManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import java.time.Clock
import java.time.Duration
import org.eclipse.paho.android.service.MqttService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf

/**
 * Call after the app starts (RuntimeEnvironment's Application exists) and before it connects MQTT (login).
 * Returns the service. Its callbacks reach the app through the main looper: idle it (see [idleMainUntil]).
 */
fun bindMqttService(app: Application = RuntimeEnvironment.getApplication()): MqttService {
    releaseMqttService()
    val intent = Intent().setClassName(app, MqttService::class.java.name)   // the intent MqttAndroidClient binds with
    val controller = Robolectric.buildService(MqttService::class.java, intent).create().startCommand(0, 1)
    bound = controller
    val service = controller.get()
    val binder = service.onBind(intent)
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, MqttService::class.java), binder)
    return service
}

private var bound: ServiceController<MqttService>? = null

/**
 * Destroys the service [bindMqttService] built (MqttService.onDestroy disconnects its MQTT connections), so an earlier
 * test's connection can't deliver into a later one. bindMqttService calls it first; call it in @After if you like.
 */
fun releaseMqttService() {
    bound?.let { runCatching { it.destroy() } }
    bound = null
}

/**
 * Fires the AlarmManager alarms that are due (Robolectric only records them): RTC ones against the wall clock,
 * ELAPSED ones against SystemClock. Paho's AlarmPingSender sets an RTC_WAKEUP alarm per keep-alive period.
 */
fun fireDueAlarms(app: Application = RuntimeEnvironment.getApplication()) {
    val am = shadowOf(app.getSystemService(AlarmManager::class.java))
    am.scheduledAlarms.filter {
        it.triggerAtTime <= if (it.type == AlarmManager.RTC || it.type == AlarmManager.RTC_WAKEUP) System.currentTimeMillis() else SystemClock.elapsedRealtime()
    }.forEach { if (it in am.scheduledAlarms) am.fireAlarm(it) }
}

// java.time reads the real clock; System.currentTimeMillis/nanoTime called from sandboxed code may be Robolectric's.
private fun realMs(): Long = Clock.systemUTC().millis()

/**
 * Runs the main looper until [done] holds or [timeoutMs] of real time pass (MQTT and REST replies arrive on other
 * threads and are handed to the main thread), moving Robolectric's clock on by the real time that passed, as on a
 * phone: delayed posts and alarms fire (Paho's AlarmPingSender keeps the MQTT connection alive that way; without it
 * the broker drops an idle connection after 1.5 x 60 s). Returns whether [done] held.
 */
fun idleMainUntil(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean {
    val until = realMs() + timeoutMs
    val looper = shadowOf(Looper.getMainLooper())
    var last = realMs()
    while (true) {
        val now = realMs()
        looper.idleFor(Duration.ofMillis(now - last))
        last = now
        fireDueAlarms()
        looper.idle()
        if (done()) return true
        if (now >= until) return false
        Thread.sleep(50)
    }
}
