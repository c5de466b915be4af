/*
 * Handles three broadcast actions: cancelling the bath-mode reminder, opening a push notification
 * and receiving one. On open, getURL looks in the EXTRA JSON for a url paired with operationType 2
 * and starts NetIntentActivity with it, or the message center when none is found. On receipt,
 * printBundle reads type and deviceId from the same JSON, bumping shared KEY_REPOSITORY counters
 * through countType and storing device flags through countproductType.
 */
package com.pelralia.rinnai.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.pelralia.rinnai.furnace.RinnaiApplication
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.DeviceMessageEntity
import com.pelralia.rinnai.furnace.repository.message.MessageReceivedEvent
import com.pelralia.rinnai.furnace.repository.message.NetIntentActivity
import com.pelralia.rinnai.furnace.ui.message.MessageCenterActivity
import com.pelralia.rinnai.furnace.util.DeviceManager
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class MyReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "JIGUANG-Example"
        private fun getURL(bundle: Bundle?): String {
            // The bundle must not be null, and the open branch of onReceive does not catch the
            // throw. Only the EXTRA key is examined.
            val it = bundle!!.keySet().iterator()
            while (it.hasNext()) {
                val key = it.next()
                if (key == "cn.jpush.android.EXTRA") {
                    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        Log.i(
                            TAG,
                            "This message has no Extra data"
                        )
                        continue
                    }
                    try {
                        val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                        val it = json.keys()
                        // Both fields are collected first and checked after all keys are read, so
                        // key order does not matter. Example: {"url":"x","operationType":"2"}
                        // returns "x". An operationType that is not an integer string counts as 0.
                        var operationType = 0
                        var u: String = ""
                        while (it.hasNext()) {


                            val myKey = it.next()
                            Log.i(myKey, json.optString(myKey))
                            if (myKey == "operationType") {
                                operationType = json.optString(myKey).toIntOrNull() ?: 0
                            } else if (myKey == "url") {
                                u = json.optString(myKey)
                            }
                        }
                        // An operationType other than 2 does not return; the loop goes on and the
                        // method ends with the empty string, which onReceive treats as "open the
                        // message center". With operationType 2 but no url key, the empty string
                        // is returned too.
                        if (operationType == 2) {
                            return u
                        }

                    } catch (e: JSONException) {
                        Log.e(
                            TAG,
                            "Get message extra JSON error!"
                        )
                    }
                }
            }
            return ""
        }


        /**
         * Reads the EXTRA JSON of a received notification; the notification id and connection
         * change keys match empty branches and so, like all other keys, have no effect.
         */
        private fun printBundle(bundle: Bundle?) {
            var productId: String = ""
            var type: Int = 0
            for (key in bundle!!.keySet()) {
                when (key) {
                    "cn.jpush.android.NOTIFICATION_ID" -> {

                    }
                    "cn.jpush.android.CONNECTION_CHANGE" -> {

                    }
                    "cn.jpush.android.EXTRA" -> {
                        if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                            Log.i(
                                TAG,
                                "This message has no Extra data"
                            )
                            continue
                        }
                        try {
                            val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                            val it = json.keys()
                            while (it.hasNext()) {
                                val myKey = it.next()
                                Log.i(myKey, json.optString(myKey))
                                if (myKey == "type") {
                                    // A type that is not an integer string throws
                                    // NumberFormatException, which this JSONException catch lets
                                    // through; onReceive swallows it, leaving later keys unread.
                                    type = json.optString(myKey).toInt()
                                    countType(type)
                                } else if (myKey == "deviceId") {
                                    productId = json.optString(myKey)
                                }

                                // Runs after every key, not once per message, with the values read
                                // so far. Example: {"deviceId":"a","type":"3"} read in that order
                                // saves (a, 0, 0) after deviceId, then calls countType(3) and
                                // saves (a, 3, 0) after type; nothing is saved before deviceId is
                                // seen.
                                countproductType(productId, type)
                            }
                        } catch (e: JSONException) {
                            Log.e(
                                TAG,
                                "Get message extra JSON error!"
                            )
                        }
                    }
                }
            }
        }

        /**
         * Stores (id, type, 0) only for a non-empty id; the safe calls skip the save when no
         * database instance exists.
         */
        private fun countproductType(id: String, type: Int) {
            if (id != "") {
                RinnaiDatabase.INSTANCE?.messageDao()?.saveDeviceMessageFlag(
                    DeviceMessageEntity(
                        id,
                        type,
                        0
                    )
                )
            }
        }

        /**
         * Types 1 to 5 each bump their own counter; any other type bumps none, yet the red point
         * is still set and the event still posted. Being sticky, the event also reaches
         * subscribers that register later.
         */
        private fun countType(type: Int) {
            if (type == 1) {
                KEY_REPOSITORY.MESSAGE_TYPE_1++
            } else if (type == 2) {
                KEY_REPOSITORY.MESSAGE_TYPE_2++
            } else if (type == 3) {
                KEY_REPOSITORY.MESSAGE_TYPE_3++
            } else if (type == 4) {
                KEY_REPOSITORY.MESSAGE_TYPE_4++
            } else if (type == 5) {
                KEY_REPOSITORY.MESSAGE_TYPE_5++
            }
            KEY_REPOSITORY.showRedPoint = true
            EventBus.getDefault().postSticky(MessageReceivedEvent())
        }

    }


    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "com.pelralia.rinnai.BATH_MODE_NOTIFICATION_CANCEL") {
            DeviceManager.closeBathNotifyOnce()
            val compat = NotificationManagerCompat.from(context)
            compat.cancel(RinnaiApplication.REMIND_BATHMODE)
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
            val url = getURL(intent.extras)
            if (url == "") {
                val nextStartActivity = Intent(context, MessageCenterActivity::class.java)
                // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP drops
                // activities above an existing instance of the target.
                nextStartActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(nextStartActivity)
            } else {
                val nextStartActivity = Intent(context, NetIntentActivity::class.java)
                nextStartActivity.putExtra("url", url)
                nextStartActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(nextStartActivity)
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
            try {
                val bundle = intent.extras
                // Catching every Exception keeps a malformed extra or null extras from crashing
                // the receiver.
                printBundle(bundle)
            } catch (_: Exception) {
            }
        }
    }

}
