package com.pelralia.rinnai.v2.util

/**
 * classId defaults to itself as shadowClassId; useBleConfig defaults to false and brand to empty.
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
     * shadowClassId may only name an entry declared above it. Enum constants are built in order,
     * so a later entry is not yet set and the reference fails.
     */
    C66L_CRL1("0F060014", "RBS-**C66L(L)-CRL1系列", 0, shadowClassId = C66L.classId, brand = "百尊林内联名款"),
    Q85("0F060001", "RBS-**Q85系列", 0),
    Q55("0F060008", "RBS-**Q55系列", 0),
    /**
     * Entries sharing a shadowClassId reuse that model's classId while keeping their own classId
     * and aliasName.
     */
    Q86("0F06000F", "RBS-**Q86系列", 0, shadowClassId = Q85.classId),
    OT("0F090009", "OT-629系列", 0, true),
    G56("0F06000C", "RBS-**G56系列", 0),
    G56_ZR("0F06001B", "RBS-**G56-G系列", 0, shadowClassId = G56.classId, brand = "中燃林内联名款"),
    /**
     * Entries with the same productType belong to one device category, for example 0 for the RBS
     * models and 1 for the RUS models.
     */
    Thermostat("0F090004", "RTC-626系列", 4),
    Thermostat_whrf("0F090015", "RTC-626-WF-HR系列", 4, shadowClassId = Thermostat.classId, brand = "百尊林内联名款"),
    HeatPumperThermostat("0F090011", "室内温控器", 4, true),
    G58("0F060016", "RBS-**G58系列", 0, true),
    G53("0F060023", "RBS-**G53系列", 0, true, shadowClassId = G58.classId),
    G68("0F060017", "RBS-**G68系列", 0, true),
    NG58("0F060021", "RBS-**NG58系列", 0, true, shadowClassId = G58.classId),
    C35("0F060028","RBS-**C35系列",0, true),
    /**
     * This classId differs from HeatPumperThermostat's only by the trailing letter, so the two are
     * told apart only when the whole string is compared.
     */
    HeatPumperHp("0F090011A", "空气源热泵", 12, false),
    E86("02720E86", "RUS-R**E86系列", 1),
    E88("0272000E", "RUS-UR**E88系列", 1, shadowClassId = E86.classId),
    E76("02720E76", "RUS-**E76系列", 1),
    E66("02720E66", "RUS-R**E66系列", 1),
    E32("02720E32", "RUS-R**E32系列", 1),
    E73("02720E73", "RUS-M**E73系列", 1),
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
    WDispenser("0F070005", "RWTS-**商用系列", 10),
    WSoft("0F070006", "RWTS-**软水系列", 11, true),
    TFT("0F0B0007", "商用TFT屏", 3),
    TFT_SUB("0F0B0003", "商用热水器", 3),
    ZJ("0F050020", "RB-2RLH1L/(B)系列", 5, true)
}
