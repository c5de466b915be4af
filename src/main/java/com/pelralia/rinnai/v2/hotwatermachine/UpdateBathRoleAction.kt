/*
 * Renames a bath role and changes its avatar from the edit dialog: the name comes from edit_name
 * and the avatar from the grid's AvatarEditorAdapter, and both go to updateBathtubRole for
 * user.roleId.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.widget.GridView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.executeWithDefault

internal class UpdateBathRoleAction(
    private val dialog : AlertDialog,
    private val grid : GridView?,
    private val fragment : BathModeFragment,
    private val user : BathMode,
    private val adapter : AvatarAdapter
) : () -> Unit {

    override fun invoke() {
        val name = dialog.findViewById<TextView>(R.id.edit_name)?.text.toString()
        val url = grid?.adapter.let { it as AvatarEditorAdapter }.selectedRole
        // An empty name returns with the dialog still open; a name over 4 characters gets a toast
        // instead.
        if(name.isEmpty()) {
            return
        }
        if(name.length > 4) {
            Toast.makeText(fragment.requireContext(), "昵称最多4个字符", Toast.LENGTH_SHORT).show()
            return
        }
        val call = deviceService.updateBathtubRole(user.roleId, name, url)
        call.executeWithDefault(fragment.requireContext()) {
            // The list entry changes only in this callback; the dialog is dismissed without
            // waiting for it.
            adapter.updateRole(user.roleId, name, url)
        }
        dialog.dismiss()
    }
}
