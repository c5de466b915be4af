/*
 * Supplies the lazily resolved DeviceDao by reading the DAO from the shared RinnaiDatabase
 * instance.
 */
package com.pelralia.rinnai.furnace.service

import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.dao.DeviceDao

internal object DeviceDaoInitializer : () -> DeviceDao {
    override fun invoke(): DeviceDao {
        return RinnaiDatabase.INSTANCE!!.deviceDao()
    }
}
