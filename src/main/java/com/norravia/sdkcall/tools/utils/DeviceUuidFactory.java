/*
 * Reports whether DeviceUtils.isEmulator detects an emulator, either as a boolean or as 1 and 0
 * for int-based callers.
 */
package com.norravia.sdkcall.tools.utils;

import com.taltator.norravia.core.utils.DeviceUtils;

public class DeviceUuidFactory {
    public static boolean isVir() {
        return readSysProperty();
    }

    public static int isVirtual() {
        return isVir() ? 1 : 0;
    }

    private static boolean readSysProperty() {
        return DeviceUtils.isEmulator();
    }
}
