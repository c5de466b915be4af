/*
 * Defines the water dispenser data: a parcelable project summary with display helpers, a device
 * record that Room stores only in part, and Room tables for temperature readings, error events,
 * consumables and consumable clear records, each linked to a device by sn.
 */
package com.pelralia.rinnai.furnace.bean

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.pelralia.rinnai.furnace.db.ArrayConverters
import kotlinx.android.parcel.Parcelize

@Parcelize
data class WaterDispenserProject(
    val id: String,
    val name: String,
    /**
     * 项目类型，0售出，1租赁
     * */
    val type: String,
    val customerName: String,
    val contacts: String,
    val phone: String,
    val address: String,
    val total: Int,
    val errorCount: Int,
    val serviceEndTimeCount: Int,
    val filterCount: Int
) : Parcelable {

    /**
     * True only when type is exactly "1"; "0" and any other value count as sale.
     */
    val isRentType: Boolean
        get() = type == "1"

    fun getInfo(): String {
        // Joins with a full-width colon, e.g. contacts "A" and phone "123" give "A：123".
        return contacts + "：" + phone
    }

    fun getTypeName(): String {
        return if (isRentType) {
            "租"
        } else {
            "售"
        }
    }

}


@Entity
data class WaterDispenser(
    @PrimaryKey
    val sn: String,
    @Ignore
    val projectId: String,
    @Ignore
    val projectName: String,
    @Ignore
    val projectType: String,
    @Ignore
    val customerName: String,
    @Ignore
    val customerPhone: String,
    @Ignore
    val maintenancePerson: String,
    @Ignore
    val company: String,
    @Ignore
    val installDatetime: String,
    /**
     * 第一、二、三、四级滤芯使用时间（分钟）
     * */
    @Ignore
    val filterTime: IntArray,
    @Ignore
    val serviceExpire: ServiceExpire,

    val nickname: String,
    /**
     * 当前单位
     * */
    val temperatureUnit: String,

    val note: String,
    val coverPath: String,
    @TypeConverters(ArrayConverters::class)
    val picturePath: Array<String>,
    /**
     * 主页显示设置，1显示种类名称，2显示详细参数
     * */
    val displayType: String,
    /**
     * 报警推送，0关，1开
     * */
    val alarmNotify: Boolean,
    /**
     * 页面标識，1開機頁面，2正常啟動
     * */
    val isFirst: Int,
    /**
     * 是否是售卖人员进入，0自己进，1售卖人员进
     * */
    val isSeller: Boolean

) {
    /**
     * No-argument constructor with defaults: a four-slot zeroed filterTime for the four filter
     * stages, an all-zero ServiceExpire, alarm push on, isFirst 1 and isSeller false; Room is told
     * not to use it.
     */
    @Ignore
    constructor() : this(
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        IntArray(4),
        ServiceExpire(0, 0, 0, 0),
        "",
        "",
        "",
        "", // coverPath
        emptyArray(),
        "",
        true,
        1,
        false
    )

    /**
     * Set once at construction, so copy() recomputes it; falls back to sn when nickname is empty,
     * e.g. nickname "" and sn "X1" give "X1".
     */
    @Ignore
    val nicknameIsNotNull: String = if (nickname.isNullOrEmpty()) sn else nickname

}


data class ServiceExpire(
    val serviceEndTimeExpire: Int,
    /**
     * 租賃到期
     * */
    val expire: Int,
    val filterExpire: Int,
    /**
     * 租賃報警
     * */
    val lease_alarm: Int
)

/**
 * Keyed by datetime alone, so only one reading per datetime string is kept across all devices.
 */
@Entity
data class WaterDispenserTemp(
    @PrimaryKey
    val datetime: String,
    val sn: String,
    val outWaterTemp: Int,
    val roomTemp: Int,
    val environmentTemp: Int

)

@Entity
data class WaterDispenserError(
    @PrimaryKey
    val errorId: String,

    val sn: String,
    val datetime: String,
    val error: String
)

/**
 * 每次只清除物料信息，可以重复添加时利用
 * */
@Entity
data class WaterDispenserConsumablesClearRecord(
    @PrimaryKey
    val datetime: String,

    val sn: String,
    val consumables: String
)


/**
 * 物料信息
 * */
@Entity
data class WaterDispenserConsumables(
    val consumables: String,
    val subhead: String,
    //Rj260031
    val code: String,
    val quantityPurchased: Int,
    val useDescription: String,
    val unit: String,
    val name: String,
    @PrimaryKey
    val consumablesId: String,
    //消耗的數量
    val consumptionQuantity: Int,
    val sn: String,
    val count: Int,
    val remarks: String,
    ////refillTime耗材更換時間
    val refillTime: String
)
