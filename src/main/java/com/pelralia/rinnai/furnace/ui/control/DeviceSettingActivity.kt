package com.pelralia.rinnai.furnace.ui.control

import com.pelralia.rinnai.furnace.R
import com.pelralia.xingxing.uikit.BaseActivity

/**
 * This screen only supplies a layout and has no behaviour of its own.
 */
@Deprecated("已经用不上了")
class DeviceSettingActivity : BaseActivity() {
    /**
     *@function getLayoutId 该页面 layout id
     *@return int
     */
    override fun getLayoutId() = R.layout.activity_device_setting
}
