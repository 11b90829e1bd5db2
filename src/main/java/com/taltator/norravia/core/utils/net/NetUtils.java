package com.taltator.norravia.core.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.utils.LogUtil;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 网络检测用: 当前网络类型和路由器(网关)地址
 */
public class NetUtils {

    /**
     * @return Wi-Fi 时为 R.string.wifi, 没有网络为 "-", 取不到时含 "!", 移动网络为 2G/3G/4G/5G
     */
    public static String getNetworkClass(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "-";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return context.getString(R.string.wifi);
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return info.getTypeName();
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "3G";
            }
        } catch (Exception e) {
            LogUtil.e("getNetworkClass:" + e);
            return "Unknown!";
        }
    }

    /**
     * @return 默认路由的网关地址(读 /proc/net/route), 取不到为 ""
     */
    public static String getGateWay() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/route"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] cols = line.trim().split("\\s+");
                // Iface Destination Gateway ...: 目的地址 0 的那一行是默认路由, 地址为小端十六进制
                if (cols.length > 2 && cols[1].equals("00000000") && !cols[2].equals("00000000")) {
                    long gateway = Long.parseLong(cols[2], 16);
                    return (gateway & 0xff) + "." + (gateway >> 8 & 0xff) + "." + (gateway >> 16 & 0xff) + "." + (gateway >> 24 & 0xff);
                }
            }
        } catch (Exception e) {
            LogUtil.e("getGateWay:" + e);
        }
        return "";
    }
}
