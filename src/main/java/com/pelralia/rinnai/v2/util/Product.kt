/*
 * Defines the device models, each keyed by a classId string, and indexes them for lookup. Each
 * enum entry carries a product type number, a BLE-config flag, a shadowClassId that may point at
 * another model's classId, and a brand label. Private category lists choose which entries go into
 * each classId-keyed map, and PRODUCT_ALL merges those lists. Three further maps, also keyed by
 * classId, give a device image, a pairing-tip image and three lines of pairing guidance. Each map
 * is filled on its own, so a model can appear in some maps and not in others.
 */
package com.pelralia.rinnai.v2.util

import com.pelralia.rinnai.furnace.R

/**
 * useBleConfig, shadowClassId and brand have defaults, so most entries pass only classId,
 * aliasName and productType. shadowClassId falls back to the entry's own classId, so it is never
 * null. Every entry of type 0 or 4 is in _f and every type-1 entry is in _h, which ties the type
 * numbers to the category maps below.
 */
enum class Product(
    val classId: String,
    val aliasName: String,
    val productType: Int,
    val useBleConfig: Boolean = false,
    val shadowClassId: String = classId,
    val brand: String = ""
) {
    G55("0F060G55", "RBS-**G55系列", 0),
    GBoiler("0F060B0B", "REB-A**FF-CH系列", 0),
    C66L("0F060002", "RBS-**C66系列", 0),
    /**
     * This co-branded entry keeps its own classId for lookups, reuses C66L's classId as its shadow
     * and adds a brand label. Every shadowClassId in this enum names an entry declared above it.
     * Keep that order when adding entries, because an entry declared later is not yet constructed
     * while this one initializes.
     */
    C66L_CRL1("0F060014", "RBS-**C66L(L)-CRL1系列", 0, shadowClassId = C66L.classId, brand = "百尊林内联名款"),
    Q85("0F060001", "RBS-**Q85系列", 0),
    Q55("0F060008", "RBS-**Q55系列", 0),
    Q86("0F06000F", "RBS-**Q86系列", 0, shadowClassId = Q85.classId),
    /**
     * The fourth positional argument is useBleConfig, so true turns it on for OT while the later
     * parameters keep their defaults.
     */
    OT("0F090009", "OT-629系列", 0, true),
    G56("0F06000C", "RBS-**G56系列", 0),
    G56_ZR("0F06001B", "RBS-**G56-G系列", 0, shadowClassId = G56.classId, brand = "中燃林内联名款"),
    Thermostat("0F090004", "RTC-626系列", 4),
    Thermostat_whrf("0F090015", "RTC-626-WF-HR系列", 4, shadowClassId = Thermostat.classId, brand = "百尊林内联名款"),
    HeatPumperThermostat("0F090011", "室内温控器", 4, true),
    G58("0F060016", "RBS-**G58系列", 0, true),
    /**
     * Passes useBleConfig positionally and shadowClassId by name; G53 and NG58 both take G58's
     * classId as their shadow.
     */
    G53("0F060023", "RBS-**G53系列", 0, true, shadowClassId = G58.classId),
    G68("0F060017", "RBS-**G68系列", 0, true),
    NG58("0F060021", "RBS-**NG58系列", 0, true, shadowClassId = G58.classId),
    C35("0F060028","RBS-**C35系列",0, true),
    /**
     * This classId differs from HeatPumperThermostat's only by the trailing A, and no other entry
     * uses type 12. HeatPumperHp is in none of the category lists, so none of the maps below
     * contains it.
     */
    HeatPumperHp("0F090011A", "空气源热泵", 12, false),
    E86("02720E86", "RUS-R**E86系列", 1),
    E88("0272000E", "RUS-UR**E88系列", 1, shadowClassId = E86.classId),
    E76("02720E76", "RUS-**E76系列", 1),
    E66("02720E66", "RUS-R**E66系列", 1),
    E32("02720E32", "RUS-R**E32系列", 1),
    E73("02720E73", "RUS-M**E73系列", 1),
    /**
     * This classId ends in a lowercase a. Map keys compare exact strings, so a lookup with
     * 0272000A would not find S71W.
     */
    S71W("0272000a", "RUS-**QS71W系列", 1, shadowClassId = E66.classId),
    E51("0272000D", "RUS-R**E51系列", 1, true),
    E51_CRQ2("02720013", "RUS-R**E51G-CRQ2系列", 1, true, shadowClassId = E51.classId, brand = "百尊林内联名款"),
    U53("02720012", "RUS-R**U53G系列", 1, true, shadowClassId = E51.classId),
    E61("02720027", "RUS-R**E61系列", 1, true, shadowClassId = E51.classId),
    E42("0272001A", "RUS-R**E42G系列", 1, true, shadowClassId = E51.classId),
    E65("02720010", "RUS-**E65G系列", 1, true),
    E66G("0272001D", "RUS-**E66G-GZ系列", 1, true, shadowClassId = E65.classId),
    E75("0272001C", "RUS-**E75G-CY系列", 1, true),
    GS87r("02720024", "RUS-**GS87R系列", 1, true, shadowClassId = E75.classId),
    GC67r("02720025", "RUS-**GC67R系列", 1, true),
    GD77r("02720029", "RUS-**GD77R系列", 1, true, shadowClassId = GC67r.classId),
    E89("02720022", "RUS-**E89G-GH系列", 1, true),
    R66G("02720026", "RUS-**R66G-PB系列", 1, true),
    E16("02720019", "DSG60-E16PN系列", 1, true),
    E17("02720018", "DSG60-E17P系列", 1, true),
    E20("0272001E", "DSG60-E20PN系列", 1, true),
    E23("0272001F", "DSG60-E23P系列", 1, true),
    WRO("0F07RWTS", "RWTS-**厨下系列", 2),
    /**
     * The water entries use three different types (2, 10 and 11), yet all of them go into _w.
     */
    WDispenser("0F070005", "RWTS-**商用系列", 10),
    WSoft("0F070006", "RWTS-**软水系列", 11, true),
    TFT("0F0B0007", "商用TFT屏", 3),
    /**
     * Shares type 3 with TFT but is left out of _tft and out of every map here, so no classId
     * lookup returns it.
     */
    TFT_SUB("0F0B0003", "商用热水器", 3),
    ZJ("0F050020", "RB-2RLH1L/(B)系列", 5, true)
}

/**
 * Lists every entry of type 0 or 4; this order becomes the iteration order of PRODUCT_FURNACE.
 */
private val _f = listOf(
    Product.GBoiler,
    Product.G55,
    Product.G56,
    Product.Q55,
    Product.Q85,
    Product.Q86,
    Product.C66L,
    Product.OT,
    Product.Thermostat,
    Product.HeatPumperThermostat,
    Product.C66L_CRL1,
    Product.Thermostat_whrf,
    Product.G56_ZR,
    Product.G58,
    Product.G53,
    Product.G68,
    Product.NG58,
    Product.C35
)
/**
 * Holds all 24 type-1 entries; this order carries over to PRODUCT_HEATER.
 */
private val _h = listOf(
    Product.E32,
    Product.E65,
    Product.E51,
    Product.E66,
    Product.E73,
    Product.E76,
    Product.E86,
    Product.E88,
    Product.S71W,
    Product.U53,
    Product.E51_CRQ2,
    Product.E42,
    Product.E16,
    Product.E17,
    Product.E75,
    Product.E20,
    Product.E23,
    Product.E66G,
    Product.E89,
    Product.GS87r,
    Product.E61,
    Product.GC67r,
    Product.GD77r,
    Product.R66G
)
/**
 * Groups types 2, 10 and 11; this order feeds PRODUCT_WATER.
 */
private val _w = listOf(
    Product.WDispenser,
    Product.WSoft,
    Product.WRO
)

/**
 * Single-entry lists let TFT and ZJ join PRODUCT_ALL and get their own maps, like the other
 * groups.
 */
private val _tft = listOf(Product.TFT)
private val _zj = listOf(Product.ZJ)

/**
 * Flattens the five lists into one classId-to-entry map. toMap writes the pairs in order, so a
 * classId repeated across lists would keep the later entry; no classId repeats in these lists. The
 * result is a HashMap, so its iteration order is unspecified, and its mutable type lets callers
 * add or remove keys.
 */
val PRODUCT_ALL = listOf(_f, _h, _w, _tft, _zj).flatten().map {
    it.classId to it
}.toMap(HashMap<String, Product>())

@JvmField
val PRODUCT_FURNACE = _f.map {
    it.classId to it
}.toMap(LinkedHashMap<String, Product>())

/**
 * Same pattern as PRODUCT_FURNACE, built over _h and also exposed to Java as a static field.
 */
@JvmField
val PRODUCT_HEATER = _h.map {
    it.classId to it
}.toMap(LinkedHashMap<String, Product>())

val PRODUCT_WATER = _w.map {
    it.classId to it
}.toMap(LinkedHashMap<String, Product>())

/**
 * File-private map for the TFT group, visible only inside this file.
 */
private val PRODUCT_TFT = _tft.map {
    it.classId to it
}.toMap(HashMap<String, Product>())

/**
 * Holds a single key, so the unordered HashMap makes no difference here.
 */
val PRODUCT_ZJ = _zj.map {
    it.classId to it
}.toMap(HashMap<String, Product>())

/**
 * Maps classId to a device image; get returns null for any classId missing here, such as
 * HeatPumperHp or TFT_SUB. Several models share a drawable: E20 and E23 both use h_e20, and G58
 * and NG58 both use h_g58. mapOf keeps insertion order, and a repeated key would keep its last
 * value.
 */
val IMAGE_RES = mapOf(
    Product.Thermostat.classId to R.drawable.h_device_gas_cau,
    Product.Thermostat_whrf.classId to R.drawable.h_device_rf,
    Product.HeatPumperThermostat.classId to R.drawable.h_device_heat_pumper,
    Product.GBoiler.classId to R.drawable.h_g68old,
    Product.G55.classId to R.drawable.h_device_gas_boiler,
    Product.C66L.classId to R.drawable.h_device_c66l,
    Product.C66L_CRL1.classId to R.drawable.h_device_c66l_crl1,
    Product.Q85.classId to R.drawable.h_q85,
    Product.OT.classId to R.drawable.h_device_ot,
    Product.Q55.classId to R.drawable.h_device_rf_boiler,
    Product.G56.classId to R.drawable.h_device_g56,
    Product.G56_ZR.classId to R.drawable.h_g56_zr,
    Product.E86.classId to R.drawable.h_e86,
    Product.E76.classId to R.drawable.h_e76,
    Product.E73.classId to R.drawable.h_device_e73,
    Product.E66.classId to R.drawable.h_device_e66,
    Product.E32.classId to R.drawable.h_e32,
    Product.S71W.classId to R.drawable.h_s71w,
    Product.E51.classId to R.drawable.h_e51,
    Product.E51_CRQ2.classId to R.drawable.h_e51_crq2,
    Product.U53.classId to R.drawable.h_device_e51,
    Product.E42.classId to R.drawable.h_e42,
    Product.E61.classId to R.drawable.h_device_e61,
    Product.E65.classId to R.drawable.h_e65,
    Product.E75.classId to R.drawable.h_e75,
    Product.GS87r.classId to R.drawable.h_gas87r,
    Product.GC67r.classId to R.drawable.h_gc67r,
    Product.GD77r.classId to R.drawable.h_gal,
    Product.E89.classId to R.drawable.h_e89,
    Product.R66G.classId to R.drawable.h_device_r66g,
    Product.E16.classId to R.drawable.h_device_e16,
    Product.E17.classId to R.drawable.h_e17,
    Product.E20.classId to R.drawable.h_e20,
    Product.E23.classId to R.drawable.h_e20,
    Product.E66G.classId to R.drawable.h_e66,
    Product.WRO.classId to R.drawable.h_device_ro,
    Product.WDispenser.classId to R.drawable.h_device_xs,
    Product.WSoft.classId to R.drawable.h_device_soft,
    Product.TFT.classId to R.drawable.h_device_tft,
    Product.E88.classId to R.drawable.h_e88,
    Product.Q86.classId to R.drawable.h_device_q86,
    Product.G58.classId to R.drawable.h_g58,
    Product.G53.classId to R.drawable.h_g55,
    Product.G68.classId to R.drawable.h_device_g68,
    Product.NG58.classId to R.drawable.h_g58,
    Product.ZJ.classId to R.drawable.zjbd,
    Product.C35.classId to R.drawable.h_qs3,
)

/**
 * Maps classId to a pairing-tip image, filled separately from IMAGE_RES. TFT has a device image
 * there but no entry here, so a tip lookup for TFT returns null.
 */
val TIP_IMAGE = mapOf(
    Product.Thermostat.classId to R.drawable.h_gas,
    Product.Thermostat_whrf.classId to R.drawable.h_rf_heat,
    Product.HeatPumperThermostat.classId to R.drawable.h_device_rf1,
    Product.GBoiler.classId to R.drawable.h_device_gas,
    Product.G55.classId to R.drawable.h_device_gas_boiler1,
    Product.C66L.classId to R.drawable.h_c66l,
    Product.C66L_CRL1.classId to R.drawable.h_c66l,
    Product.Q85.classId to R.drawable.h_device_rf_boiler1,
    Product.Q86.classId to R.drawable.h_q86,
    Product.Q55.classId to R.drawable.h_device_rf_boiler2,
    Product.OT.classId to R.drawable.h_device_ot1,
    Product.G56.classId to R.drawable.h_g56,
    Product.G56_ZR.classId to R.drawable.h_device_g56_zr,
    Product.G58.classId to R.drawable.h_g56_1,
    Product.G53.classId to R.drawable.h_g53,
    Product.G68.classId to R.drawable.h_g68,
    Product.NG58.classId to R.drawable.h_g56_1,
    Product.C35.classId to R.drawable.h_c35,
    Product.E86.classId to R.drawable.h_device_e86,
    Product.E88.classId to R.drawable.h_device_e86,
    Product.E76.classId to R.drawable.h_e76_1,
    Product.E73.classId to R.drawable.h_e73,
    Product.E66.classId to R.drawable.h_device_e66_v2,
    Product.E32.classId to R.drawable.h_device_e32,
    Product.E51.classId to R.drawable.h_device_e51_v,
    Product.E51_CRQ2.classId to R.drawable.h_device_e51_cr_v,
    Product.U53.classId to R.drawable.h_device_u53,
    Product.E42.classId to R.drawable.h_e42_1,
    Product.E61.classId to R.drawable.h_e61,
    Product.E65.classId to R.drawable.h_e65_1,
    Product.E75.classId to R.drawable.h_e75_1,
    Product.GS87r.classId to R.drawable.h_gs87r,
    Product.GC67r.classId to R.drawable.h_gc67r_1,
    Product.GD77r.classId to R.drawable.h_gal77r,
    Product.E89.classId to R.drawable.h_e89_1,
    Product.R66G.classId to R.drawable.h_r66g_h,
    Product.E16.classId to R.drawable.h_e16,
    Product.E17.classId to R.drawable.h_e17_1,
    Product.E20.classId to R.drawable.h_e20_1,
    Product.E23.classId to R.drawable.h_e20_1,
    Product.S71W.classId to R.drawable.h_device_s71w,
    Product.E66G.classId to R.drawable.h_e66_1,
    Product.WRO.classId to R.drawable.h_flarewh,
    Product.WSoft.classId to R.drawable.h_soft,
    Product.WDispenser.classId to R.drawable.h_device_xs1,
    Product.ZJ.classId to R.drawable.h_device_space_sun
)

/**
 * Gives three lines of pairing guidance per classId. Most entries say to connect the phone to 2.4G
 * router Wi-Fi, power the device, then hold a model-specific key combination until the Wi-Fi light
 * blinks before tapping next. WDispenser instead asks for power, a steady network light and a scan
 * of the QR code on the side of the unit. TFT, TFT_SUB and HeatPumperHp have no entry.
 */
val tipText = mapOf(
    Product.HeatPumperThermostat.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "同时按下“风量键”与“模式键”2s，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.Thermostat.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "温控器关机状态下，同时按下“温度减”与“温度加”2s，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.Thermostat_whrf.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "温控器关机状态下，同时按下“温度减”与“温度加”2s，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.GBoiler.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后长按WiFi键2秒以上，再松开，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.G55.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后遥控器关机状态下，长按WiFi键5秒左右，直到WiFi图标开始闪烁，即可点击下一步"
    ),
    Product.C66L.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "在操作部关机正常非设置状态下，长按一键循环模式键 + 冬夏键 3秒以上，直到 WiFi指示灯开始闪烁，即可点击下一步。"
    ),
    Product.C66L_CRL1.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "在操作部关机正常非设置状态下，长按一键循环模式键 + 冬夏键 3秒以上，直到 WiFi指示灯开始闪烁，即可点击下一步。"
    ),
    Product.Q85.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后长按右半边的一键循环按键 2 秒钟以上，直至设备上WiFi指示灯闪烁，即可点击下一步。"
    ),
    Product.Q86.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后长按右半边的一键循环按键 2 秒钟以上，直至设备上WiFi指示灯闪烁，即可点击下一步。"
    ),
    Product.Q55.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后长按右半边的一键循环按键 2 秒钟以上，直至设备上WiFi指示灯闪烁，即可点击下一步。"
    ),
    Product.G58.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "同时按下采暖上调键与热水上调键3秒钟以上，直至设备上WiFi指示灯闪烁，即可点击下一步。"
    ),
    Product.G53.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "同时按下采暖上调键与热水上调键3秒钟以上，直至设备上WiFi指示灯闪烁，即可点击下一步。"
    ),
    Product.G68.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "同时按下采暖上调键与热水上调键3秒钟以上，直至设备上WiFi指示灯闪烁，即可点击下一步。"
    ),
    Product.NG58.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "同时按下采暖上调键与热水上调键3秒钟以上，直至设备上WiFi指示灯闪烁，即可点击下一步。"
    ),
    Product.C35.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "在操作部关机正常非设置状态下，长按WiFi键 3秒以上，直到 WiFi指示灯开始闪烁，即可点击下一步。"
    ),
    Product.OT.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "同时按下“温度减”与“温度加”2秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.G56.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "长按WiFi键 3 秒以上，直至设备上WiFi指示灯闪烁，即可点击下一步。"
    ),
    Product.G56_ZR.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "长按WiFi键 3 秒以上，直至设备上WiFi指示灯闪烁，即可点击下一步。"
    ),
    Product.E86.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后点击显示屏上的“系统设置”，打开Wi-Fi连接，选择“手机app连接”后，在弹出界面点击确定，即可点击下一步"
    ),
    Product.E88.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后点击显示屏上的“系统设置”，打开Wi-Fi连接，选择“手机app连接”后，在弹出界面点击确定，即可点击下一步"
    ),
    Product.E76.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后点击显示屏上的“系统设置”，打开“Wi-Fi”连接，接着选择“Wi-Fi监听”后，在弹出界面点击确定，即可点击下一步"
    ),
    Product.E73.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "同时按下“冷热冲键”与“增压键”2s，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.E66.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下\"优先键\"与\"开关键\"3秒，显示屏上显示\"WiFi\"并闪烁，即可点击下一步"
    ),
    Product.E32.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“开关键”与“一键循环键”2秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.E51.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“待机键”与“ECO键”2秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.E51_CRQ2.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“待机键”与“ECO键”2秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.U53.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“待机键”与“ECO键”2秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.E42.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“待机键”与“ECO键”2秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.E61.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“待机键”与“ECO键”2秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.E65.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“待机键”与“ECO键”2秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.E75.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“待机键”与“ECO键”2秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.GS87r.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“待机键”与“ECO键”2秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.GC67r.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“待机键”与“ECO键”2秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.GD77r.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“待机键”与“ECO键”2秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.E89.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“待机键”与“ECO键”2秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.R66G.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“待机键”与“ECO键”2秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.E16.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“节能键”与“抑菌键”3秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.E17.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“增容键”与“节能键”3秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.E20.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“增容键”与“节能键”3秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.E23.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“增容键”与“节能键”3秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.E66G.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“待机键”与“ECO键”2秒，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.S71W.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后长按WiFi键2秒以上，再松开，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.WRO.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后长按WiFi键3秒以上，再松开，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.WSoft.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "解锁状态下，然后长按向上键3秒以上，再松开，WiFi指示灯开始闪烁，即可点击下一步"
    ),
    Product.WDispenser.classId to arrayOf(
        "确认设备已接上电源",
        "确认联网灯长亮",
        "点击下一步，扫描机身侧面的二维码完成绑定"
    ),
    Product.ZJ.classId to arrayOf(
        "确认手机已连接上路由器WiFi（2.4G）",
        "确认设备已接上电源",
        "然后同时按下“左右眼切换键”与“定温键”3秒，WiFi指示灯开始闪烁，即可点击下一步"
    )
)
