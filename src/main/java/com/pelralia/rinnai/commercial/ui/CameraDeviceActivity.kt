/*
 * Lists the cameras linked to one device and lets the user add cameras, delete them or open a live
 * view. onCreate sets up the toolbar, the list and the empty placeholder, and it also fetches a
 * streaming token into KEY_REPOSITORY. onResume, and any activity result of RESULT_OK, reload
 * cameraInfoList from tftService, and the inner adapter draws that list. Adding a camera goes
 * through showScanQr, which asks for the camera permission first and opens the QR scanner once it
 * is granted. For shared devices the add button and long-press delete are not set up, so only
 * viewing remains.
 */
package com.pelralia.rinnai.commercial.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.rinnai.commercial.entity.CameraInfo
import com.pelralia.rinnai.commercial.view.SpaceItemDecoration
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.service.tftService
import com.pelralia.rinnai.furnace.ui.common.OperationDialog
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.netWorkMode
import com.pelralia.rinnai.v2.widget.WebActivity
import com.pelralia.xingxing.uikit.BaseActivity

import io.reactivex.functions.Consumer

class CameraDeviceActivity : BaseActivity() {

    companion object{
        /**
         * Starts the screen for the given device id, passed under the "deviceId" extra that the
         * deviceId property reads back.
         */
        fun show(activity: Activity, deviceId:String){
            val i = Intent(activity, CameraDeviceActivity::class.java)
            i.putExtra("deviceId", deviceId)
            activity.startActivity(i)
        }

    }

    /**
     * Falls back to an empty string when the activity was launched without the extra, so later
     * lookups and requests get "" rather than null.
     */
    private val deviceId: String by lazy {
        intent?.getStringExtra("deviceId") ?: ""
    }

    /**
     * Read once from the local database on first access; null when no stored device has this id.
     */
    private val device: DeviceEntity? by lazy {
        RinnaiDatabase.INSTANCE!!.deviceDao().findDevice(deviceId)
    }

    /**
     * A missing device counts as not shared, which leaves the add and delete actions enabled.
     */
    private val isShare:Boolean by lazy {
        device?.share ?: false
    }

    /**
     * Backing list shared by the adapter, refreshList and delete; it is changed in place and the
     * adapter is notified each time.
     */
    val cameraInfoList = arrayListOf<CameraInfo>()

    override fun getLayoutId(): Int = R.layout.activity_camera_device

    private val adapter:MyAdapter by lazy {
        MyAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RinnaiToolbar>(R.id.device_control_toolbar).setTitleColor(resources.getColor(R.color.whiteEdf4f5)).setTitle("摄像头").setLeftImgBtn(R.drawable.left_btn).setLeftImgBtnClickListener { onBackPressed() }.apply {
            // The add button is only put on the toolbar for devices that are not shared.
            if (!isShare){
                setRightImgBtn(R.drawable.icon_camera_add)
                setRightBtnClickListener {
                    showScanQr()
                }
            }
        }
        findViewById<RecyclerView>(R.id.list).run {
            adapter = this@CameraDeviceActivity.adapter
            addItemDecoration(SpaceItemDecoration(8f))
        }
        // The empty placeholder also works as an add button and starts the same
        // permission-then-scan flow.
        findViewById<LinearLayout>(R.id.emptyImg).setOnClickListener {
            showScanQr()
        }
        saveEzvizToken()
    }

    private fun showScanQr(){
        if (checkPermission(Manifest.permission.CAMERA)){//有权限
            realShowScanQr()
        }else{//需要请求权限
            // onRequestPermissionsResult matches request code 1 to continue into the scanner.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA),1)
        }
    }

    private fun realShowScanQr(){
        // When the scanner returns RESULT_OK, onActivityResult reloads the list.
        QrScanActivity.show(this, 1, deviceId, 1)
    }

    // 判断权限
    private fun checkPermission(permission: String): Boolean {
        val result = ContextCompat.checkSelfPermission(this, permission)
        return (result == PackageManager.PERMISSION_GRANTED)
    }

    private fun saveEzvizToken(){
        // On failure the stored token is left as it was; on success a null payload is stored as
        // "", which item taps treat as missing.
        tftService.getEzvizToken().netWorkMode(Consumer {
            if (it.success){
                KEY_REPOSITORY.ezvizToken = it.data ?: ""
            }
        })
    }

    override fun onResume() {
        super.onResume()
        refreshList()
    }

    private fun refreshList(){
        tftService.cameraList(deviceId).netWorkMode(Consumer {
            if (it.success){
                cameraInfoList.clear()
                cameraInfoList.addAll(it.data!!)
                adapter.notifyDataSetChanged()
                // An empty result shows the placeholder instead of the list; a failed request also
                // shows it, hiding items that cameraInfoList still holds.
                if (it.data!!.size == 0){
                    findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.emptyImg).visibility = View.VISIBLE
                }else{
                    findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.emptyImg).visibility = View.GONE
                }
            }else{
                findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                findViewById<LinearLayout>(R.id.emptyImg).visibility = View.VISIBLE
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked, so RESULT_OK from any launched activity causes a reload.
        when(resultCode){
            Activity.RESULT_OK ->{
                refreshList()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any denied entry returns without opening the scanner.
        for (result in grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return
            }
        }
        when (requestCode) {
            1 -> realShowScanQr()
        }
    }

    inner class MyVH(v: View):RecyclerView.ViewHolder(v){
        /**
         * position is captured when the row is bound and is reused by the long-press delete to
         * remove the item from cameraInfoList.
         */
        fun bind(position:Int, info:CameraInfo){
            itemView.findViewById<TextView>(R.id.nameTv)?.text = info.name
            // Returning true consumes the long press even on shared devices where nothing happens,
            // so no click follows.
            itemView.setOnLongClickListener {
                if (!isShare){
                    delCamera(position, info.sn ?:"")
                }
                true
            }
            itemView.setOnClickListener {
                // Without a stored token the live view cannot be built, so a toast is shown
                // instead.
                if (KEY_REPOSITORY.ezvizToken.isNullOrEmpty()){
                    makeToast("获取萤石信息失败")
                }else{
                    // The page address carries the token, the camera serial and the validation
                    // code (empty when null), and fixes channel 1 with autoplay, audio and HD
                    // turned on.
                    val url = "https://open.ys7.com/ezopen/h5/live?autoplay=1&audio=1&accessToken=${KEY_REPOSITORY.ezvizToken}&hd=1&deviceSerial=${info.sn ?:""}&validCode=${info.validateCode ?:""}&channelNo=1"
                    WebActivity.load(this@CameraDeviceActivity, info.name ?:"" ,url)
                }
            }
        }

        private fun delCamera(position: Int, sn:String){
            // The first callback (cancel) only closes the dialog; the second sends the delete
            // request and closes the dialog only on success, so a failed delete leaves it open.
            OperationDialog(this@CameraDeviceActivity,"确定删除？","取消","确定", Color.parseColor("#28B4AD"), Color.parseColor("#F0525E"), {
                dismiss()

            }, {
                tftService.cameraDel(deviceId, sn).netWorkMode(Consumer {
                    if (it.success){
                        cameraInfoList.removeAt(position)
                        adapter.notifyDataSetChanged()
                        dismiss()
                    }
                })
            }).show()
        }
    }

    inner class MyAdapter:RecyclerView.Adapter<MyVH>(){
        override fun getItemCount(): Int {
            return cameraInfoList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyVH {
            // attachToRoot is false because the RecyclerView attaches rows itself.
            return MyVH(LayoutInflater.from(this@CameraDeviceActivity).inflate(R.layout.item_camera, parent,false))
        }

        override fun onBindViewHolder(holder: MyVH, position: Int) {
            holder.bind(position, cameraInfoList[position])
        }
    }


}
