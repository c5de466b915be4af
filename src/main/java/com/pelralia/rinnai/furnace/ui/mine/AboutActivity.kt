/*
 * Shows an about screen with a fixed version label. Tapping the ICP filing text opens that site in
 * a viewing app, and two handlers start the service-term screens.
 */
package com.pelralia.rinnai.furnace.ui.mine

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.login.ServiceTermActivity
import com.pelralia.rinnai.furnace.ui.login.ServiceTermActivity2
import com.pelralia.rinnai.v2.widget.BaseActivityV2

class AboutActivity : BaseActivityV2() {

    override fun getLayoutId() = R.layout.activity_about

    override val myToolbarTitle: String
        get() = "关于"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The version is a string literal, not read from the package info.
        findViewById<TextView>(R.id.version_name).text = "3.10.1"
        findViewById<TextView>(R.id.icpText).setOnClickListener {
            val intent = Intent()
            // The action string equals Intent.ACTION_VIEW, so the system picks an app that can
            // show the URL.
            intent.action = "android.intent.action.VIEW"
            val content_url = Uri.parse("https://beian.miit.gov.cn/")
            intent.data = content_url
            startActivity(intent)
        }
    }

    /**
     * loadWeb opens ServiceTermActivity2, while loadWeb2 opens ServiceTermActivity.
     */
    fun loadWeb(view: View) {
        startActivity(Intent(this, ServiceTermActivity2::class.java))
    }

    fun loadWeb2(view: View) {
        startActivity(Intent(this, ServiceTermActivity::class.java))
    }

    companion object {

        fun parseIntent(context: Context) = Intent(context, AboutActivity::class.java)

    }

}
