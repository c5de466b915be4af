// Stands in for the old support library's android.support.v4.content.LocalBroadcastManager (com.android.support
// support-core-utils), which Paho's MqttAndroidClient/MqttService 1.1.1 call and nothing on the class path provides:
// the members Paho calls (getInstance, registerReceiver, unregisterReceiver, sendBroadcast), delivering on the main
// looper like the real one. Compiled with the app, since its MqttService needs it.
package android.support.v4.content

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

class LocalBroadcastManager private constructor(private val context: Context) {
    private val receivers = CopyOnWriteArrayList<Pair<BroadcastReceiver, IntentFilter>>()
    private val handler = Handler(Looper.getMainLooper())

    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        receivers += receiver to filter
    }

    fun unregisterReceiver(receiver: BroadcastReceiver) {
        receivers.removeAll { it.first === receiver }
    }

    fun sendBroadcast(intent: Intent): Boolean {
        val hits = receivers.filter { it.second.match(intent.action, intent.type, intent.scheme, intent.data, intent.categories, "LBM") >= 0 }
        if (hits.isEmpty()) return false
        handler.post {
            hits.forEach { hit -> if (receivers.any { it.first === hit.first }) hit.first.onReceive(context, intent) }
        }
        return true
    }

    companion object {
        private var instance: LocalBroadcastManager? = null

        /**
         * One per class loader, whatever the context (under Robolectric a service's application context can be another
         * test's Application). Paho's receivers check the client handle in each intent, so clients don't cross-talk.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): LocalBroadcastManager =
            instance ?: LocalBroadcastManager(context.applicationContext ?: context).also { instance = it }
    }
}
