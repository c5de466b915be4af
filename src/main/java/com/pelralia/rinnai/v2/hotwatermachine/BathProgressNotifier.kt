/*
 * Keeps one bath-mode notification in step with device updates. The decoded sign is stored in
 * cache["sign"] so the next call can compare against it; the caller must pass the same map each
 * time, and a missing entry counts as 0. Leaving the progress range cancels the notice once,
 * completion is posted once, and every other in-range update reposts the progress.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.RinnaiApplication
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity

internal class BathProgressNotifier(
    private val manager: NotificationManagerCompat,
    private val pkgName : String,
    private val builder : NotificationCompat.Builder,
    private val bitmap : Bitmap,
    private val progressPadding : Float,
    private val paint : Paint,
    private val caption2 : Float,
    private val strokeWidth : Float,
    private val appContext : Context,
    private val iconSize : Float,
    private val body1 : Float
) : (DeviceEntity /*device*/, MutableMap<String, Any> /*cache*/) -> Unit {

    override fun invoke(device : DeviceEntity, cache : MutableMap<String, Any>) {
        val sign = cache["sign"] as Int? ?: 0
        val paddedSignHex = device.hotWaterUseableSign.padStart(2, '0')
        // Each hex digit is read on its own, so "2A" gives 2 × 10 + 10 = 30, not 42, and "5" pads
        // to "05" = 5.
        val useableSign = paddedSignHex.substring(0, 1).toInt(16) * 10 + paddedSignHex.substring(1, 2).toInt(16)
        cache["sign"] = useableSign

        // Only signs 42–61, except 45, show progress. Outside that range the notice is cancelled
        // only if the previous sign was 42–61, except 45.
        if(useableSign < 42 || useableSign == 45 || useableSign >= 62) {
            if(42 <= sign && sign < 62 && sign != 45) {
                manager.cancel(RinnaiApplication.REMIND_BATHMODE)
            }
            return
        }

        val total = (device.bathWaterInjectionSetting.toIntOrNull(16) ?: 0) * 1
        val remaining = (device.remainingWater.toIntOrNull(16) ?: 0) * 1

        // The builder is shared across calls, so the completion notice sets the content text to
        // null to clear the progress text; a previous sign of 44, 61, 62 or 63 keeps it from being
        // posted again.
        if(useableSign == 44 || useableSign == 61) {
            // 注水完成
            if(sign != 44 && sign != 61 && sign != 62 && sign != 63) {
                // 显示注水完成界面
                val notification = builder
                    .setSmallIcon(R.mipmap.ic_process)
                    .setContentTitle("注水完成")
                    .setContentText(null)
                    .setColor(0x1FDBD0)
                    .setProgress(total, total, false)
                    .build()
                manager.notify(RinnaiApplication.REMIND_BATHMODE, notification)
            }
            return
        }

        // 正在注水
        val completed = if(useableSign != 45 && useableSign > 42) {
            // 设置当前注水进度
            val progress = Integer.max(0, total - remaining)
            if(total > 0) {
                bitmap.width
            }
            progress
        } else {
            0
        }

        // Only sign 42 shows 0 done; otherwise done is total minus remaining, floored at 0, e.g.
        // water "c8" and remaining "32" give "150/200 L".
        val notification = builder
            .setSmallIcon(R.mipmap.ic_process)
            .setContentTitle("正在注水...")
            .setColor(0x1FDBD0)
            .setContentText("$completed/$total L")
            .setProgress(total, completed, false)
            .build()
        manager.notify(RinnaiApplication.REMIND_BATHMODE, notification)
    }
}
