// Stand-in for the Branch SDK (not served here; needs Branch's servers): device info that gives this
// device's hardware id (ANDROID_ID, or a UUID kept in SharedPreferences when ANDROID_ID is empty).
package io.branch.referral;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class DeviceInfo {
    private static final String PREFS_NAME = "branch_stand_in";
    private static final String KEY_HARDWARE_ID = "hardware_id";

    private final Context context;

    DeviceInfo(Context context) {
        this.context = context;
    }

    public SystemObserver.UniqueId getHardwareID() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            id = prefs.getString(KEY_HARDWARE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_HARDWARE_ID, id).commit();
            }
        }
        return new SystemObserver.UniqueId(id);
    }
}
