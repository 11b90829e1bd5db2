/*
 * Collects memory samples into a caller-owned list of MemInfo slots and serializes them as a JSON
 * array. The native bridge set by setNativeInfo supplies the figures: updateRssVss and setStatus
 * refresh one shared sample, fillMemInfo copies that sample with the current time into a slot, and
 * toJson writes each slot together with device and system fields. Total memory, total swap and app
 * state are static, so every serialized entry carries the same values for them. setNativeInfo must
 * run before the update methods, and jsonBuffer must be assigned before toJson.
 */
package com.dravovik.crashsight.proguard;

import com.dravovik.crashsight.crashreport.NativeBridge;
import com.dravovik.crashsight.crashreport.common.info.DeviceInfo;
import com.dravovik.crashsight.crashreport.common.info.SystemInfo;

import java.util.List;

public final class MemStat {
    private static NativeBridge nativeInfo = null;
    public static StringBuffer jsonBuffer = null;
    /**
     * Latest readings, written by updateRssVss and setStatus and read by fillMemInfo.
     */
    private static final MemInfo sample = new MemInfo();

    public static String toJson(List<MemInfo> memInfoList) {
        jsonBuffer.delete(0, jsonBuffer.length());
        jsonBuffer.append("[");
        boolean isFirstData = true;

        try {
            for (MemInfo mData : memInfoList) {
                // A comma goes before every entry except the first, giving [{...},{...}].
                if (!isFirstData) {
                    jsonBuffer.append(",");
                }
                jsonBuffer.append("{");
                try {
                    DeviceInfo deviceInfo = DeviceInfo.getInstance();
                    if (deviceInfo != null) {
                        jsonBuffer.append("\"M25\":\"").append(deviceInfo.m25Value).append("\",");
                        jsonBuffer.append("\"M00\":\"").append(deviceInfo.m00Value).append("\",");
                        jsonBuffer.append("\"M01\":\"").append(deviceInfo.getM01Value()).append("\",");
                        jsonBuffer.append("\"M04\":\"").append(deviceInfo.getM04Value()).append("\",");
                        jsonBuffer.append("\"M05\":\"").append(deviceInfo.getM05Value()).append("\",");
                        jsonBuffer.append("\"M06\":\"").append(DeviceInfo.getM06Value()).append("\",");
                        jsonBuffer.append("\"M07\":\"").append(deviceInfo.getM07Value()).append("\",");
                        // M08 is written as a bare number, unlike the quoted string fields around
                        // it.
                        jsonBuffer.append("\"M08\":").append(deviceInfo.m08Value).append(",");
                        // M19 appears only when parts exist, and they are joined with no
                        // separator, so parts a and b give "ab".
                        if (deviceInfo.m19Parts != null && !deviceInfo.m19Parts.isEmpty()) {
                            StringBuilder tags = new StringBuilder();
                            for (String tag : deviceInfo.m19Parts) {
                                tags.append(tag);
                            }
                            jsonBuffer.append("\"M19\":\"").append(tags).append("\",");
                        }
                        jsonBuffer.append("\"M26\":\"").append(deviceInfo.getM26Value()).append("\",");
                        jsonBuffer.append("\"M27\":\"").append(deviceInfo.getM27Value()).append("\",");
                    }
                    jsonBuffer.append("\"M09\":").append(mData.timestamp).append(",");
                    jsonBuffer.append("\"M13\":").append(mData.statusCode).append(",");
                    jsonBuffer.append("\"M14\":").append(MemStat.MemInfo.totalMem).append(",");
                    jsonBuffer.append("\"M28\":").append(MemStat.MemInfo.totalSwap).append(",");
                    jsonBuffer.append("\"M16\":").append(mData.virtualSize).append(",");
                    jsonBuffer.append("\"M24\":").append(mData.residentSize).append(",");
                    jsonBuffer.append("\"M17\":").append(mData.availableMem).append(",");
                    jsonBuffer.append("\"M29\":").append(mData.availableSwap).append(",");

                    // M30 has no trailing comma; the system block below adds its own leading
                    // comma, so the object closes correctly whether or not SystemInfo exists.
                    jsonBuffer.append("\"M30\":").append(MemStat.MemInfo.appState);

                    SystemInfo systemInfo = SystemInfo.getInstance();
                    if (systemInfo != null) {
                        jsonBuffer.append(",");
                        jsonBuffer.append("\"M10\":\"").append(systemInfo.getM10Value()).append("\",");
                        jsonBuffer.append("\"M11\":\"").append(systemInfo.getM11Value()).append("\",");
                        jsonBuffer.append("\"M12\":\"").append(systemInfo.getM12Value()).append("\"");
                    }
                    jsonBuffer.append("}");
                    isFirstData = false;
                } catch (Exception e) {
                    Logger.error("MemStatMgr toJson error");
                    Logger.logThrowableError(e);
                    isFirstData = false;
                }
            }
        } catch (Exception e) {
            Logger.error("memInfoList toJson error");
            Logger.logThrowableError(e);
        }
        jsonBuffer.append("]");
        return jsonBuffer.toString();
    }

    final public static class MemInfo {
        /**
         * -1 means not yet read; updateTotalMem keeps querying until both totals are known.
         */
        static long totalMem = -1L;
        static long totalSwap = -1L;
        static int appState = -1;
        long timestamp = -1L;
        long virtualSize = -1L;
        long residentSize = -1L;
        long availableMem = -1L;
        long availableSwap = -1L;
        int statusCode = -1;
    }

    public static void updateTotalMem() {
        // Queries native code only while either total is still -1; a failure is logged and the
        // next call tries again.
        if (MemInfo.totalMem == -1L || MemInfo.totalSwap == -1L) {
            try {
                long[] memList = nativeInfo.getTotalMemAndSwapFromNative();
                // Shifting left by 10 multiplies by 1024, so a native value of 4 becomes 4096.
                MemInfo.totalMem = (memList[0] << 10);
                MemInfo.totalSwap = (memList[1] << 10);
            } catch (Throwable e) {
                CrashLog.logError("getTotalMemAndSwapFromNative error");
                CrashLog.printException(e);
            }
        }
    }

    public static void setAppState(int status) {
        MemInfo.appState = status;
    }

    public static void setNativeInfo(NativeBridge nativeInfo0) {
        nativeInfo = nativeInfo0;
    }

    public static void fillMemInfo(List<MemInfo> memInfoList, long recordTime) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        // The list is used as a ring: with 60 slots, record time 125 writes slot 5 and 185
        // overwrites it. The list must be non-empty, since a modulo by zero size throws.
        int index = (int) (recordTime % memInfoList.size());
        MemInfo mData = memInfoList.get(index);
        if (mData != null) {
            if (deviceInfo != null) {
                deviceInfo.getM01Value();
                deviceInfo.getM04Value();
                deviceInfo.getM05Value();
                deviceInfo.getM07Value();
                long m08 = deviceInfo.m08Value;
            }
            // The slot gets the time of this call, not recordTime, plus whatever the shared sample
            // last held.
            mData.timestamp = System.currentTimeMillis();
            mData.virtualSize = sample.virtualSize;
            mData.residentSize = sample.residentSize;
            mData.availableMem = sample.availableMem;
            mData.availableSwap = sample.availableSwap;
            mData.statusCode = sample.statusCode;
        }
    }

    /**
     * Synchronized so concurrent callers of this method do not interleave writes to the shared
     * sample. Index 0 of the RSS/VSS array is resident size and index 1 virtual size; available
     * memory and swap are scaled by 1024 like the totals.
     */
    public static synchronized void updateRssVss() {
        long[] rss = nativeInfo.getRssVssFromNative();
        sample.residentSize = rss[0];
        sample.virtualSize = rss[1];
        long[] mem = nativeInfo.getAvailableMemAndSwapFromNative();
        sample.availableMem = (mem[0] << 10);
        sample.availableSwap = (mem[1] << 10);
    }

    public static void setStatus(int status) {
        sample.statusCode = status;
    }
}
