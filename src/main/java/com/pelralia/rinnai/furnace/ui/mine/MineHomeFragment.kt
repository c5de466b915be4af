/*
 * Shows the user's profile screen: avatar, nickname and phone come from KEY_REPOSITORY on each
 * resume, and row taps open the profile editor, general settings, the WebWindow.SERVER_URL page in
 * a browser, or the hotline call flow. The call flow checks CALL_PHONE first; if it is missing,
 * the permission is requested with code 16, and onRequestPermissionsResult reopens callPhone only
 * when no result was denied. Between onStart and onStop the fragment is registered on the default
 * EventBus, so a DeleteEvent posted then looks up the device name and shows a notice.
 */
package com.pelralia.rinnai.furnace.ui.mine

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.ripple.view.common.WebWindow
import com.pelralia.rinnai.v2.util.showV2AlertDialog
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.fragment_mine_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MineHomeFragment : Fragment(){

    private val model by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }

    private val dialog by lazy {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine_home,container,false)
    }

    @Subscribe
    fun deleteEvent(event: DeleteEvent) {

        // The subscriber uses EventBus's default posting mode, so this runs on the poster's
        // thread; a null database instance or an unknown MAC both give null, and the message below
        // then uses a fixed device label.
        val name = RinnaiDatabase.INSTANCE?.deviceDao()?.findNameByMac(event.mac)
        Log.e("name",name.toString())

        // A detached fragment has no activity, so no dialog appears; the UI-thread hop is needed
        // because the event may arrive on a background thread.
        activity?.runOnUiThread {
            showV2AlertDialog(
                    requireActivity(), null, getString(R.string.i_know),
                    content = "很抱歉，您的 ${if (name==null) "采暖炉" else name} 设备权限被取消了"
            )
        }

    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so events are received only while the fragment is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        service_layout.setOnClickListener{
            activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WebWindow.SERVER_URL)))
        }


        avatar.setOnClickListener {
            onDocEditor(it)
        }

        info_layout.setOnClickListener {
            onDocEditor(it)
        }

        info_layout.setOnClickListener {
            onDocEditor(it)
        }

        hotline_layout.setOnClickListener {
            onCall(it)
        }

        set_layout.setOnClickListener {
            onSetting(it)
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloaded on every resume so profile edits show on return; the person icon covers loading
        // and a failed or missing avatar.
        Glide.with(requireActivity())
                .load(KEY_REPOSITORY.AVATAR)
                .placeholder(R.mipmap.person)
                .error(R.mipmap.person)
                .into(avatar)
        name.text = KEY_REPOSITORY.NICKNAME
        user_phone.text = KEY_REPOSITORY.PHONE_NUMBER
    }

    // 打电话
    fun onCall(view: View) {
        // 权限动态申请
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            // 已授权,直接调用
            callPhone()
        } else {
            // A fragment-level request, so the result comes back to this fragment's
            // onRequestPermissionsResult under code 16.
            requestPermissions(
                    arrayOf(Manifest.permission.CALL_PHONE), 16)
        }
    }

    private fun callPhone(){
        showV2AlertDialog(
                requireActivity(), null,
                "呼叫", null,
                resources.getString(R.string.hotline_phone_no),
                listener = DialogInterface.OnClickListener { dialog, which ->

                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Checked again because the grant may change between onCall's check and
                        // the button press.
                        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            val intent = Intent()
                            intent.action = Intent.ACTION_CALL
                            intent.data = Uri.parse("tel:4000000000")
                            startActivity(intent)
                        } else {
                            // Requested through the activity with code 1, so the result goes to
                            // the activity's callback, not the code-16 branch below.
                            ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.CALL_PHONE), 1)
                        }
                    }

                    // Runs for every button, positive or not.
                    dialog.dismiss()
                }
        )
    }

    // 跳转到个人信息设置页面
    fun onDocEditor(view: View) {
        startActivity(MyDocEditorActivity.parseIntent(requireActivity()))
    }

    // 跳转到通用设置页面
    fun onSetting(view: View) {
        startActivity(SettingActivity.parseIntent(requireActivity()))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any denied entry returns early; an empty results array passes this loop, so callPhone
        // still runs for code 16.
        grantResults.forEach {
            if (it == PackageManager.PERMISSION_DENIED) {
                return
            }
        }
        when (requestCode) {
            16 -> {
                callPhone()
            }
        }
    }

    companion object

}
