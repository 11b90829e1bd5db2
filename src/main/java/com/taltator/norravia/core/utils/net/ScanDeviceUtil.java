package com.taltator.norravia.core.utils.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 扫描本机所在局域网(/24 网段)内能连通的设备数。scan() 会阻塞到扫描结束, 请在子线程调用。
 */
public class ScanDeviceUtil {
    private static final int TIMEOUT_MS = 500;
    private static final int THREADS = 32;

    public interface ExecuteCallback {
        /** 找到一台设备, 参数是它的地址 */
        void onExecuting(String s);

        /** 扫描结束, 参数是找到的设备数 */
        void onCompleted(int count);
    }

    private ExecutorService executor;

    public void scan(ExecuteCallback callback) {
        String prefix = getLocalPrefix();
        AtomicInteger count = new AtomicInteger();
        if (prefix != null) {
            executor = Executors.newFixedThreadPool(THREADS);
            for (int i = 1; i < 255; i++) {
                final String ip = prefix + i;
                executor.execute(() -> {
                    try {
                        if (InetAddress.getByName(ip).isReachable(TIMEOUT_MS)) {
                            count.incrementAndGet();
                            callback.onExecuting(ip);
                        }
                    } catch (Exception ignored) {
                    }
                });
            }
            executor.shutdown();
            try {
                executor.awaitTermination(1, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        callback.onCompleted(count.get());
    }

    public void destory() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /** 本机局域网 IPv4 地址的前三段, 如 "192.168.1.", 没有时为 null */
    private static String getLocalPrefix() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && address.isSiteLocalAddress()) {
                        String ip = address.getHostAddress();
                        return ip.substring(0, ip.lastIndexOf('.') + 1);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
