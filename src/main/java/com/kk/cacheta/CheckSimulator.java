/*
 * Reports an emulator when any package from a fixed list is installed. It asks the package manager
 * for each name in turn and stops at the first one found, so one hit is enough.
 */
package com.kk.cacheta;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells an emulator by the apps that emulators install and phones don't have.
 */
public class CheckSimulator {
    /**
     * Package names are looked up in array order. isSimulator walks the whole array, so adding a
     * name here is the only change needed to detect one more.
     */
    private static final String[] EMULATOR_PACKAGES = {
            "com.bluestacks.appmart",
            "com.bluestacks.home",
            "com.bignox.app",
            "com.vphone.launcher",
            "com.mumu.launcher",
            "com.netease.nemu_vinstaller",
            "com.microvirt.launcher",
            "com.microvirt.guide",
            "com.android.flysilkworm",
            "com.ldmnq.launcher3",
            "com.tiantian.ime",
            "com.kaopu001.tiantianserver",
            "com.genymotion.superuser",
            "com.google.android.launcher.layouts.genymotion",
    };

    public static boolean isSimulator(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String packageName : EMULATOR_PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // the next line means this package is present.
                pm.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed: look at the next one
            }
        }
        return false;
    }
}
