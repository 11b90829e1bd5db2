/*
 * Loads the ys-core native library when the class loads and declares three native string methods.
 */
package com.taltator.norravia.core.cpp;

public class NativeLib {

    static {
        System.loadLibrary("ys-core");
    }

    public native String getPushKey();

    public native String getAliKey();

    public native String getJsonSign(String input, String key);

}
