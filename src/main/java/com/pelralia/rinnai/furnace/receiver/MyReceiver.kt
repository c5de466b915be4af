/*
 * Handles JPush notification broadcasts. When a notification is opened, onReceive asks getURL for
 * a link in the extra JSON and starts NetIntentActivity with it, or MessageCenterActivity when
 * there is none. When a notification arrives, printBundle parses the same extra JSON, counts the
 * message by type in KEY_REPOSITORY, posts a MessageReceivedEvent on the default EventBus and
 * stores a device message flag. The companion functions keep no state between calls; the counters
 * live in KEY_REPOSITORY.
 */
package com.pelralia.rinnai.furnace.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import cn.jpush.android.api.JPushInterface

import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.DeviceMessageEntity
import com.pelralia.rinnai.furnace.repository.message.MessageReceivedEvent
import com.pelralia.rinnai.furnace.repository.message.NetIntentActivity
import com.pelralia.rinnai.furnace.ui.message.MessageCenterActivity
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class MyReceiver : BroadcastReceiver() {

    companion object {
        private var TAG = "JIGUANG-Example"

        /**
         * Only the JPush extra string is acted on; a null bundle throws, which onReceive catches
         * and logs.
         */
        private fun printBundle(bundle: Bundle?) {
            if (bundle == null) {
                throw NullPointerException()
            }
            var type = 0
            var deviceId = ""
            for (key in bundle.keySet()) {
                when (key) {
                    JPushInterface.EXTRA_NOTIFICATION_ID -> {
                    }
                    JPushInterface.EXTRA_CONNECTION_CHANGE -> {
                    }
                    JPushInterface.EXTRA_EXTRA -> {
                        if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                            Log.i(
                                TAG,
                                "This message has no Extra data"
                            )
                            continue
                        }

                        try {
                            val json = JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA))
                            val keys = json.keys()
                            while (keys.hasNext()) {
                                val myKey = keys.next()
                                Log.i(myKey, json.optString(myKey))
                                when (myKey) {
                                    "type" -> {
                                        // A non-numeric type makes parseInt throw
                                        // NumberFormatException, which this JSONException catch
                                        // does not handle, so it ends parsing and reaches
                                        // onReceive's catch.
                                        type = Integer.parseInt(json.optString(myKey))
                                        countType(type)
                                    }
                                    "deviceId" -> {
                                        deviceId = json.optString(myKey)
                                    }
                                }
                                // This runs after every key, with whatever deviceId and type have
                                // been read so far; for {"deviceId":"a","type":"3"} in that order,
                                // ("a",0,0) is saved, then ("a",3,0).
                                saveDeviceMessageFlag(deviceId,type)
                            }
                        } catch (e: JSONException) {
                            Log.e(TAG, "Get message extra JSON error!")
                        }

                    }
                }
            }
        }

        /**
         * Saves only once a non-empty deviceId has been read; if RinnaiDatabase.INSTANCE is null,
         * the ?. calls skip the save.
         */
        private fun saveDeviceMessageFlag(deviceId:String, type:Int) {
            if(deviceId!="") {
                RinnaiDatabase.INSTANCE?.messageDao()?.saveDeviceMessageFlag(DeviceMessageEntity(deviceId,type, 0))
            }
        }

        /**
         * Types 1 to 5 each raise their own counter; any other type raises none, but the event is
         * still posted.
         */
        private fun countType(type: Int) {
            when(type) {
                1 -> KEY_REPOSITORY.MESSAGE_TYPE_1 += 1
                2 -> KEY_REPOSITORY.MESSAGE_TYPE_2 += 1
                3 -> KEY_REPOSITORY.MESSAGE_TYPE_3 += 1
                4 -> KEY_REPOSITORY.MESSAGE_TYPE_4 += 1
                5 -> KEY_REPOSITORY.MESSAGE_TYPE_5 += 1
            }
            EventBus.getDefault().post(MessageReceivedEvent())
        }

        /**
         * 获取跳转url
         */
        private fun getURL(bundle: Bundle?): String {
            if (bundle == null) {
                throw NullPointerException()
            }
            var url = ""
            var operationType = 0
            for (key in bundle.keySet()) {
                when (key) {
                    JPushInterface.EXTRA_NOTIFICATION_ID -> {
                    }
                    JPushInterface.EXTRA_CONNECTION_CHANGE -> {
                    }
                    JPushInterface.EXTRA_EXTRA -> {
                        if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                            Log.i(
                                    TAG,
                                    "This message has no Extra data"
                            )
                            continue
                        }

                        try {
                            val json = JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA))
                            val keys = json.keys()

                            while (keys.hasNext()) {
                                val myKey = keys.next()
                                Log.i(myKey, json.optString(myKey))
                                when (myKey) {
                                    "operationType" -> {
                                        // A non-numeric operationType counts as 0.
                                        operationType = json.optString(myKey).toIntOrNull() ?: 0
                                    }
                                    "url" -> {
                                        url = json.optString(myKey)
                                    }

                                }
                            }
                        } catch (e: JSONException) {
                            Log.e(TAG, "Get message extra JSON error!")
                        }

                    }
                }
            }
            // For {"operationType":"2","url":"u"} this returns "u"; a missing or other
            // operationType returns an empty string even when a url is present.
            if (operationType == 2) {
                return url
            }
            return ""
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED == intent.action) {
            val content = getURL(intent.extras)
            // An empty result means no link applies, so the message center opens.
            if (content == "") {
                val i = Intent(context, MessageCenterActivity::class.java)
                // NEW_TASK is required when starting an activity from a receiver's non-Activity
                // context.
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP;
                context.startActivity(i)
            } else {
                val urlIntent = Intent(context, NetIntentActivity::class.java)
                urlIntent.putExtra("url", content)
                urlIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(urlIntent)
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED == intent.action) {
            try {
                // Any exception from parsing is logged here, so a bad payload does not end the
                // broadcast with a crash.
                printBundle(intent.extras)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to handle received notification", e)
            }

        }
    }

}
