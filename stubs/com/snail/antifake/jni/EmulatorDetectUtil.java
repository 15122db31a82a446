// Stand-in for the antifake emulator check (com.snail.antifake is not served here; the real one
// probes the CPU through native code): it looks for emulator signs in android.os.Build only.
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public final class EmulatorDetectUtil {
    private EmulatorDetectUtil() {
    }

    /** True when android.os.Build shows emulator signs; the context is not needed. */
    public static boolean isEmulator(Context context) {
        String fingerprint = orEmpty(Build.FINGERPRINT);
        String model = orEmpty(Build.MODEL);
        String product = orEmpty(Build.PRODUCT);
        String hardware = orEmpty(Build.HARDWARE);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || fingerprint.contains("vbox")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || orEmpty(Build.MANUFACTURER).contains("Genymotion")
                || (orEmpty(Build.BRAND).startsWith("generic") && orEmpty(Build.DEVICE).startsWith("generic"))
                || product.equals("sdk")
                || product.equals("google_sdk")
                || product.equals("sdk_x86")
                || product.equals("sdk_gphone64_x86_64")
                || product.equals("vbox86p")
                || product.startsWith("sdk_gphone")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu")
                || hardware.equals("vbox86");
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
