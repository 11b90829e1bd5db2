package com.kddi.market.alml.util;

/** Stand-in for ALML's Base64 helper (the decoding the project uses; flags as in android.util.Base64). */
public final class Base64 {
    private Base64() {
    }

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
