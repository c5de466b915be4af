/*
 * Shows the user's profile screen: avatar and nickname from the stored repository, plus entry
 * points to a web page, document editing, settings, a hotline call and logout. On creation it asks
 * MineViewModel for a version check and observes its msg and area LiveData. These drive a toast
 * and one shared progress dialog. A DeleteEvent received through EventBus tells the user that a
 * device's permission was withdrawn. Calling needs CALL_PHONE; a request made with code 16 is
 * resumed in onRequestPermissionsResult once granted.
 */
package com.pelralia.rinnai.furnace.ui.mine

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.furnace.BaseActivity
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.ui.common.Operation
import com.pelralia.rinnai.furnace.ui.common.OperationDialog
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.common.RoundImageView
import com.pelralia.rinnai.furnace.ui.common.getDialog
import com.pelralia.rinnai.furnace.ui.login.LoginActivity
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.Preference
import com.pelralia.rinnai.ripple.view.common.WebWindow
import com.pelralia.rinnai.ripple.view.util.ActivityStartManager
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.bumptech.glide.Glide
import org.greenrobot.eventbus.Subscribe

class MineHomeActivity : BaseActivity() {

    companion object {
        /**
         * The intent carries no extras.
         */
        fun parseIntent(context: Context): Intent {
            return Intent(context, MineHomeActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_home
    }

    /**
     * Scoped to this activity through ViewModelProviders, so it survives configuration changes.
     */
    private val model: MineViewModel by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }

    /**
     * Built on first access; both the msg and area observers show or dismiss this one instance.
     */
    private val dialog: ProgressDialog by lazy {
        ProgressDialog(this).apply {
            setMessage("加载中，请稍等...")
        }
    }

    @Subscribe
    fun deleteEvent(deleteEvent:DeleteEvent){
        val name= RinnaiDatabase.INSTANCE?.deviceDao()?.findNameByMac(deleteEvent.mac)
        Log.e("name",name.toString())
        runOnUiThread {
            val builder= OperationDialog.Builder(this)
            // Falls back to a generic label when the database is not open or no name matches the
            // MAC.
            builder.setMessage("很抱歉，您的 ${name ?: "采暖炉"} 设备权限被取消了")
            builder.setSubmitButton(getString(R.string.i_know),Color.parseColor("#28B4AD")){
                dismiss()
            }
            builder.build(true).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // The check starts before the observers attach; LiveData still delivers the latest value
        // once observe is called.
        model.checkVersion()
        model.msg.observe(this) {
            makeToast(it)
            dialog.dismiss()
        }
        model.area.observe(this) {
            // Only true shows the dialog; false or null hides it.
            if (it == true) {
                dialog.show()
            } else {
                dialog.dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val repository = KEY_REPOSITORY
        // Reloaded on every resume so stored avatar or nickname changes show on return. A failed
        // load falls back to the placeholder drawable.
        Glide.with(this).load(repository.AVATAR)
            .error(R.drawable.ic_unknown_person)
            .into(findViewById<RoundImageView>(R.id.avatar))

        findViewById<TextView>(R.id.name).text = repository.NICKNAME
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.service_layout).setOnClickListener {
            val builder = ActivityStartManager.IntentBuilder(this@MineHomeActivity)
            builder.activityType(WebWindow::class.java)
            builder.extraParcelable(WebWindow.Data(WebWindow.SERVER_URL))
            startActivity(builder.parse())
        }
        val toolbar = findViewById<RinnaiToolbar>(R.id.mine_home_toolbar)
        toolbar.setLeftImgBtn(R.drawable.nav_btn_back)
        toolbar.setLeftImgBtnClickListener { finish() }

        findViewById<TextView>(R.id.logout).setOnClickListener {
            val builder = OperationDialog.Builder(this)
            builder.setMessage("确定要退出登录吗？")
            builder.setSubmitButton("退出", Color.parseColor("#F0525E")) {
                dismiss()
                val repository = KEY_REPOSITORY
                // The phone number is read before Preference.clear() and written back afterwards,
                // so it survives the wipe while every other session value is reset.
                val phone = repository.PHONE_NUMBER
                Preference.clear()
                RinnaiDatabase.clear()
                repository.IS_ONLOGIN = false
                repository.PHONE_NUMBER = phone
                repository.IDENTITY = ""
                MQTTHelper.getInstance()?.disconnct()
                val intent = LoginActivity.parseIntent(this@MineHomeActivity)
                // CLEAR_TASK together with NEW_TASK empties the task, so Back cannot return to
                // logged-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this@MineHomeActivity.startActivity(intent)
            }
            builder.setCancelButton(color = Color.parseColor("#28B4AD"))
            builder.build().show()
        }
    }


    fun onCall(view:View){
        // Without the permission it requests code 16, and the result handler then calls callPhone.
        val permission = checkPermission(android.Manifest.permission.CALL_PHONE)
        if (permission) {
            callPhone()
        } else {
            //申请使用该权限
            ActivityCompat.requestPermissions(this, arrayOf(
                    android.Manifest.permission.CALL_PHONE
            ), 16)
        }
    }

    /**
     * 拨打电话
     */
    fun callPhone(){
        Operation.CALL.getDialog(this, resources.getString(R.string.hotline_number)) {
            // The permission is checked again inside the confirm action. If it is missing, it is
            // requested with code 1, which onRequestPermissionsResult does not handle.
            if (ContextCompat.checkSelfPermission(this@MineHomeActivity,
                            android.Manifest.permission.CALL_PHONE) ==
                    PackageManager.PERMISSION_GRANTED) {
                val intent = Intent()
                intent.action = Intent.ACTION_CALL
                intent.data = Uri.parse("tel:4000000000")
                this@MineHomeActivity.startActivity(intent)
                dismiss()
            } else {
                //申请使用该权限
                ActivityCompat.requestPermissions(this@MineHomeActivity, arrayOf(
                        android.Manifest.permission.CALL_PHONE
                ), 1)
            }
        }.show()
    }

    fun onDocEditor(view: View) {
        startActivity(MyDocEditorActivity.parseIntent(this))
    }

    fun onSetting(view: View) {
        startActivity(SettingActivity.parseIntent(this))
    }

    private fun checkPermission(permission:String) = ContextCompat.checkSelfPermission(this,permission)== PackageManager.PERMISSION_GRANTED

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Continues only when no entry was denied. An empty results array also passes this check.
        val result=grantResults.filter { it==PackageManager.PERMISSION_DENIED }
        if (result.isEmpty()){
            when(requestCode){
                // Only the request made from onCall is resumed here.
                16-> callPhone()
            }
        }
    }
}
