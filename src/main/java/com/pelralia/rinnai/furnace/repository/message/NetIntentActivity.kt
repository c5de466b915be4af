package com.pelralia.rinnai.furnace.repository.message

import android.app.Activity
import android.os.Bundle
import com.pelralia.rinnai.ripple.view.common.WebWindow
import com.pelralia.rinnai.ripple.view.util.ActivityStartManager

/**
 * Opened by a tapped push (jpush/MyReceiver, furnace/receiver/MyReceiver) that carries a link
 * ("url" extra): it hands the link to WebWindow, as a system message's link does
 * (MessageViewHolder), and closes itself.
 */
class NetIntentActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        if (!url.isNullOrEmpty()) {
            startActivity(
                ActivityStartManager.IntentBuilder(this)
                    .activityType(WebWindow::class.java)
                    .extraParcelable(WebWindow.Data(url))
                    .parse()
            )
        }
        finish()
    }
}
