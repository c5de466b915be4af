/*
 * Handles the bath-mode switch. Virtual devices, and any hot-water sign of 42 or more except 45,
 * send switchBath at once, some after a warning toast. Sign 45 and signs below 42 reach the second
 * stage. There, with adapter.style 0, the selected role's temperature and water are saved through
 * updateBathtubRoleSetting and switchBath is sent only from that call's callback; any other style
 * just ends the operation mode and resets style to 0.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.widget.Toast
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.executeWithDefault
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.showV4AlertDialog

internal class BathSwitchAction(
    private val fragment : BathModeFragment,
    private val adapter : AvatarAdapter
) : () -> Unit {

    override fun invoke() {
        val currentUseableSign = fragment.deviceModel.hotWaterUseableSign()
        if (fragment.deviceModel.isVirtual()) {
            fragment.deviceModel.switchBath() // 切换模式
            return
        }
        // 判断当前状态是否允许切换
        when (currentUseableSign) {
            42 -> {
                fragment.deviceModel.switchBath()
                return
            }
            in 101..104 -> {
                // The toast only warns; switchBath still runs, as it does in every branch that
                // returns.
                Toast.makeText(fragment.requireContext(), "请先关闭所有热水龙头!", Toast.LENGTH_SHORT).show()
                fragment.deviceModel.switchBath()
                return
            }
            44, 51 -> {
                fragment.deviceModel.switchBath()
                return
            }
            in 111..115 -> {
                Toast.makeText(fragment.requireContext(), "请先关闭所有热水龙头!", Toast.LENGTH_SHORT).show()
                fragment.deviceModel.switchBath()
                return
            }
            45 -> {
                /* 继续执行下面的切换 */
            }
            96 -> {
                Toast.makeText(fragment.requireContext(), "请先关闭所有热水龙头!", Toast.LENGTH_SHORT).show()
                fragment.deviceModel.switchBath()
                return
            }
            else -> {
                // Below 42 the when ends without returning, as it does for 45, so the role update
                // runs.
                if (currentUseableSign >= 42) {
                    Toast.makeText(fragment.requireContext(), "请先关闭所有热水龙头!", Toast.LENGTH_SHORT).show()
                    fragment.deviceModel.switchBath()
                    return
                }
            }
        }

        if (adapter.style == 0) {
            // 更新选中角色的设置后切换浴缸模式
            if(fragment.deviceModel.classId == Product.E75.classId
                || fragment.deviceModel.classId == Product.E89.classId
                || fragment.deviceModel.classId == Product.R66G.classId) {

                // Only these three classIds get this notice; the lambda passed to it is empty, so
                // it takes no action of its own.
                showV4AlertDialog(fragment.requireActivity(), null, "知道了", "浴缸模式下循环功能无法使用！", false)
                {

                }
            }

            val role = adapter.selectedRole
            val url = role.roleId
            val firstPart = role.temperatureIntPart().toString(16).padStart(2, '0')
            val secondPart = role.temperatureFractionPart().toString(16).padStart(2, '0')
            val tempHex = firstPart + secondPart
            val waterHex = ((role.bathWaterInjectionSetting / 1).toString(16))

            val call = deviceService.updateBathtubRoleSetting(url, tempHex, waterHex)

            // switchBath is sent only from this callback, after the toast; the cast needs the host
            // activity to be BathModeActivity.
            call.executeWithDefault(fragment.requireContext()) {
                (fragment.activity as BathModeActivity).showToast("操作中...")

                // 网络请求成功以后，发送操作指令
                fragment.deviceModel.switchBath()
            }
        } else {
            fragment.dismissOperation()
            adapter.style = 0
        }
    }
}
