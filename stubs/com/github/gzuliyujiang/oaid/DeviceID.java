// Stand-in for the OAID library's DeviceID (com.github.gzuliyujiang.oaid is not served here):
// no OAID provider service exists on this device, so OAID is never supported.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {
    private DeviceID() {
    }

    public static boolean supportedOAID(Context context) {
        return false;
    }
}
