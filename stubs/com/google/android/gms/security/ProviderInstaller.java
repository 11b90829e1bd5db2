package com.google.android.gms.security;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Play services' ProviderInstaller (no Play services here): the platform's own
 * security provider stays in use; the call only logs.
 */
public class ProviderInstaller {
    public static void installIfNeeded(Context context) {
        Log.i("ProviderInstaller", "stand-in: platform security provider kept");
    }
}
