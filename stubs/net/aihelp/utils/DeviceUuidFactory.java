package net.aihelp.utils;

import android.content.Context;

import java.util.UUID;

/** Stand-in for AIHelp's device id: one id for this app's process (the context may be null). */
public final class DeviceUuidFactory {
    private static final String ID = UUID.randomUUID().toString();

    private DeviceUuidFactory() {
    }

    public static String id(Context context) {
        return ID;
    }
}
