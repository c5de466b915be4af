/*
 * Same virtual machine, reporting E65's classId, so its default name comes from PRODUCT_ALL under
 * that id.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.app.Application
import com.pelralia.rinnai.v2.util.Product

/**
 * 虚拟热水器 型号的关联model
 * 使用E65的classId
 */
class VirtualHotWaterMachineModelE65(app: Application) : VirtualHotWaterMachineModel(app) {

    override val classId: String get() = Product.E65.classId

}
