/*
 * Builds launch Intents for Activities and reads back one Parcelable extra. Call
 * IntentBuilder.activityType first, because extraParcelable only writes into an Intent that
 * already exists. parse then returns that Intent. ExtraAnalyze reads the same "extra" key that
 * IntentBuilder writes.
 */
package com.pelralia.rinnai.ripple.view.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable

/**
 * 控制Intent启动新的Activity
 */
class ActivityStartManager {
    companion object

    class IntentBuilder(private val context: Context) {
        private var intent: Intent? = null

        /**
         * 跳转目的地址Activity
         * [type]类型
         * @return [IntentBuilder]
         */
        fun <T : Activity> activityType(type: Class<T>): IntentBuilder {
            intent = Intent(context, type)
            return this
        }

        /**
         * Parcelable类型extra
         * @return [IntentBuilder]
         */
        fun <T : Parcelable> extraParcelable(extra: T): IntentBuilder {
            // Until activityType has run, intent is null, so the extra is dropped without any
            // error.
            intent?.apply {
                putExtra("extra", extra)
            }
            return this
        }

        /**
         * 解析IntentBuilder中参数为Intent对象
         */
        fun parse(): Intent {
            // If activityType was never called, this returns an empty Intent with no target
            // component.
            return intent ?: Intent()
        }

    }

    /**
     * analyze throws NullPointerException through !! when the Intent holds nothing under "extra".
     */
    class ExtraAnalyze(private val intent: Intent) {
        /**
         * 读取Parcelable类型extra
         * @return [T]
         */
        fun <T : Parcelable> analyze(): T = intent.getParcelableExtra("extra")!!

    }
}
