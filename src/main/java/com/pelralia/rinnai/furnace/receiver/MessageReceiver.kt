/*
 * Receives JPush callbacks with the results of tag checks and of tag, mobile number and alias
 * operations. Each override first runs the base JPushMessageReceiver handling, then only logs the
 * whole result message under its own log tag, without changing any app state.
 */
package com.pelralia.rinnai.furnace.receiver

import android.content.Context
import android.util.Log

import cn.jpush.android.api.JPushMessage
import cn.jpush.android.service.JPushMessageReceiver

/**
 * JPush 标签、别名、手机号操作结果接收
 */
class MessageReceiver : JPushMessageReceiver() {

    override fun onCheckTagOperatorResult( context: Context?, jPushMessage:  JPushMessage?) {
        super.onCheckTagOperatorResult(context, jPushMessage)
        // String interpolation turns a null message into the text "null" rather than throwing.
        Log.i("JIGUANG-onCheckTag","$jPushMessage")
    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onTagOperatorResult(context, jPushMessage)
        Log.i("JIGUANG-onTagOperator","$jPushMessage")
    }

    override fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onMobileNumberOperatorResult(context, jPushMessage)
        Log.i("JIGUANG-MobileNumber","$jPushMessage")
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onAliasOperatorResult(context, jPushMessage)
        Log.i("JIGUANG-onAliasOperator","$jPushMessage")
    }

}
