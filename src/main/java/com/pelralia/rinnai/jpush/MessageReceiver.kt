/*
 * Receives JPush operation callbacks: each handler lets the base class run, then logs the
 * JPushMessage under a tag for that operation. Only the alias callback goes further, reporting
 * unexpected error codes to Bugly.
 */
package com.pelralia.rinnai.jpush

import android.content.Context
import android.util.Log
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.tencent.bugly.crashreport.CrashReport

class MessageReceiver : JPushMessageReceiver() {

    override fun onCheckTagOperatorResult(context: Context?, message: JPushMessage?) {
        super.onCheckTagOperatorResult(context, message)
        Log.d("JIGUANG-onCheckTag", message.toString())
    }

    override fun onTagOperatorResult(context: Context?, message: JPushMessage?) {
        super.onTagOperatorResult(context, message)
        Log.d("JIGUANG-onTagOperator", message.toString())
    }

    override fun onMobileNumberOperatorResult(context: Context?, message: JPushMessage?) {
        super.onMobileNumberOperatorResult(context, message)
        Log.d("JIGUANG-MobileNumber", message.toString())
    }

    override fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
        super.onAliasOperatorResult(context, message)
        Log.d("JIGUANG-onAliasOperator", message.toString())
        // A null message or code 0 ends here silently, as do the four listed codes; any other
        // code, e.g. 6001, is posted to Bugly as a caught RuntimeException carrying that code.
        when (message?.errorCode) {
            null, 0 -> {

            }
            6002, 6017, 6012, 6027 -> {

            }
            else -> CrashReport.postCatchedException(RuntimeException("jpush error ${message?.errorCode}"))
        }
    }


}
