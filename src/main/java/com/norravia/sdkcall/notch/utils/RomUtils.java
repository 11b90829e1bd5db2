package com.norravia.sdkcall.notch.utils;

import android.os.Build;

/**
 * 系统 ROM 信息 (厂商名与系统版本)
 */
public class RomUtils {

    public static class RomInfo {
        private final String name;
        private final String version;

        RomInfo(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }
    }

    public static RomInfo getRomInfo() {
        return new RomInfo(Build.MANUFACTURER, Build.VERSION.RELEASE);
    }
}
