/*
 * Derives display values from a DeviceEntity: the hot-water setpoint parsed from hex, a
 * half-degree fraction for certain product classes, whether an outdoor mode is present, and the
 * fault state and label. For G55, G56 and G56_ZR the fault-code field is used, and for other
 * classes the error-code field is used. hasError gets its code through getErrorCode, while
 * errorName makes the same choice inline.
 */
package com.pelralia.rinnai.furnace.db.entity;

import android.text.TextUtils;

import com.pelralia.rinnai.furnace.ui.login.FaultManager;
import com.pelralia.rinnai.ripple.view.control.machine.DeviceMode;
import com.pelralia.rinnai.ripple.view.control.machine.MachineModeKt;
import com.pelralia.rinnai.v2.util.Product;

public class DeviceEntityUtil {
    /**
     * The first two hex characters are whole degrees, so "3C05" reads "3C" and gives 60, and "2D"
     * gives 45. Empty input gives 0, and non-hex text makes parseInt throw NumberFormatException.
     */
    public static int getWaterTemperature(DeviceEntity model) {
        String hotTemp = model.getHotWaterTempSetting();
        if (TextUtils.isEmpty(hotTemp)) {
            return 0;
        } else {
            if (hotTemp.length() > 2) {
                return Integer.parseInt(hotTemp.substring(0, 2), 16);
            }
            return Integer.parseInt(hotTemp, 16);
        }
    }

    /**
     * Only for the listed classes, characters 2 to 3 of the setting mark a half step. "3C05" gives
     * 5 and "3C00" gives 0, and other classes always get 0.
     */
    public static int getWaterTemperatureFraction(DeviceEntity model) {
        if (Product.E65.getClassId().equals(model.getClassID()) ||
                Product.E66G.getClassId().equals(model.getClassID()) ||
                Product.E75.getClassId().equals(model.getClassID()) ||
                Product.E89.getClassId().equals(model.getClassID()) ||
                Product.GS87r.getClassId().equals(model.getClassID()) ||
                Product.GC67r.getClassId().equals(model.getClassID()) ||
                Product.R66G.getClassId().equals(model.getClassID()) ||
                Product.GD77r.getClassId().equals(model.getClassID())) {

            String hotTemp = model.getHotWaterTempSetting();
            if (hotTemp.length() > 3) {
                String fraction = hotTemp.substring(2, 4);
                if (!"00".equals(fraction)) {
                    return 5;
                }
            }
        }
        return 0;
    }

    public static boolean hasOutDoor(DeviceEntity entity) {
        for (DeviceMode mode : MachineModeKt.getDeviceMode(entity)) {
            if (mode == DeviceMode.OUTDOOR) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses which field holds the fault code, so hasError can test one value whatever the class.
     */
    public static String getErrorCode(DeviceEntity entity) {
        if (Product.G55.getClassId().equals(entity.getClassID()) ||
                Product.G56.getClassId().equals(entity.getClassID()) ||
                Product.G56_ZR.getClassId().equals(entity.getClassID())) {
            return entity.getFaultCode();
        } else {
            return entity.getErrorCode();
        }
    }

    public static boolean hasError(DeviceEntity entity) {
        boolean has;
        String code = getErrorCode(entity);

        // An empty code and the zero forms "0", "00" and "0000" all mean no error, and any other
        // string counts as an error.
        has = !TextUtils.isEmpty(code) && !"0".equals(code)
                && !"00".equals(code) && !"0000".equals(code);

        if (Product.TFT.getClassId().equals(entity.getClassID())) {
            // For TFT, operation mode "01" counts as an error even when the code is zero.
            has = "01".equals(entity.getOperationMode()) || has;
        } else if (Product.WSoft.getClassId().equals(entity.getClassID())) {
            // For WSoft, operation mode "2" forces an error, and otherwise a first-filter life of
            // "1" adds one.
            if ("2".equals(entity.getOperationMode())) {
                has = true;
            } else {
                has = "1".equals(entity.getFirstFilterRemainingLife()) || has;
            }
        }
        return has;
    }

    public static String errorName(DeviceEntity entity) {
        if (Product.WSoft.getClassId().equals(entity.getClassID())) {
            // This WSoft case returns its fixed label before any code lookup, which matches the
            // filter case in hasError.
            if ("1".equals(entity.getFirstFilterRemainingLife())) {
                return "缺盐";
            }
        }

        FaultCodeG codeG;
        if (Product.G55.getClassId().equals(entity.getClassID()) ||
                Product.G56.getClassId().equals(entity.getClassID()) ||
                Product.G56_ZR.getClassId().equals(entity.getClassID())) {

            codeG =
                    FaultManager.Companion.getInstance()
                            .findByCodeGSync(entity.getFaultCode(), entity.getClassID());
        } else {
            codeG =
                    FaultManager.Companion.getInstance()
                            .findByCodeGSync(entity.getErrorCode(), entity.getClassID());
        }

        // A missing lookup result or empty content both fall back to the same generic label, so
        // the result is never null.
        if (codeG == null) {
            return "故障";
        }
        String name = codeG.getContent();
        if (TextUtils.isEmpty(name)) {
            return "故障";
        }
        return name;
    }
}
