/*
 * Creates a bath role from the add dialog: temperature and water come from AvatarAdapter's
 * selected role, the name from edit_name and the avatar from the grid's AvatarEditorAdapter, and
 * all of them are sent to addBathtubRole. The reply, not the local values, becomes the new
 * BathMode that is appended to the list, and the list then scrolls to it.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.widget.GridView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.executeWithDefault

internal class AddBathRoleAction(
    private val adapter : AvatarAdapter,
    private val dialog : AlertDialog,
    private val fragment : BathModeFragment,
    private val grid : GridView?
) : () -> Unit {

    override fun invoke() {
        val bath = adapter.selectedRole
        // Each part becomes two hex digits, e.g. 40 and 5 give "28" + "05" = "2805"; the water hex
        // is not padded.
        val firstPart = bath.temperatureIntPart().toString(16).padStart(2, '0')
        val secondPart = bath.temperatureFractionPart().toString(16).padStart(2, '0')
        val tempHex = firstPart + secondPart
        val waterHex = ((bath.bathWaterInjectionSetting / 1).toString(16))
        val name = dialog.findViewById<TextView>(R.id.edit_name)?.text.toString()
        // An empty name returns with the dialog still open and no message.
        if(name.isEmpty()) {
            return
        }
        if(name.length > 4) {
            Toast.makeText(fragment.requireContext(), "昵称最多4个字符", Toast.LENGTH_SHORT).show()
            return
        }
        val url = grid?.adapter.let { it as AvatarEditorAdapter }.selectedRole
        val call = deviceService.addBathtubRole(fragment.deviceModel.getDeviceId(), waterHex, tempHex, name, url)
        call.executeWithDefault(fragment.requireContext()) { result ->
            val it = result ?: return@executeWithDefault
            val roleSn = it["roleSn"] as String
            val roleName = it["roleName"] as String
            val temp = it["hotWaterTempSetting"] as String
            // Read back as first byte × 10 + second byte, so "2805" gives 40 × 10 + 5 = 405; a
            // string shorter than four characters makes substring throw.
            val temperature = temp.substring(0, 2).toInt(16) * 10 + temp.substring(2, 4).toInt(16)
            val water = (it["bathWaterInjectionSetting"] as String).toIntOrNull(16) ?: 0
            val injection = water * 1
            val roleId = it["roleId"] as String
            adapter.addRole(BathMode(roleSn, roleName, temperature, injection, roleId))
            // itemCount - 1 is the new row only while addRole appends at the end.
            adapter.notifyItemInserted(adapter.itemCount - 1)
            fragment.view!!.findViewById<RecyclerView>(R.id.recycle_view).scrollToPosition(adapter.itemCount - 1)
        }
        dialog.dismiss()
    }
}
