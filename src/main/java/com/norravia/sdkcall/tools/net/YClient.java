/*
 * Base type for device-level link, unlink, login, relink and create-login calls, each taking
 * variable string arguments; initSDK records HttpClient's base URL and marks the client
 * initialized.
 */
package com.norravia.sdkcall.tools.net;

public abstract class YClient {

    public boolean isInit = false;
    public String baseUrl;

    public void initSDK(String baseUrl) {
        this.baseUrl = HttpClient.getInstance().getBaseUrl();
        isInit = true;
    }

    private static YClient instance;
    public abstract void service_device_unlink(String... args);

    public abstract void service_device_link(String... args);

    public abstract void service_device_login(String... args);

    public abstract void service_device_relink(String... args);

    public abstract void service_device_create_login(String... args);
}
