/*
 * Runs the runtime permission flow for one activity. requestPermission either succeeds at once or
 * asks the system under a fresh request code. The activity must forward its
 * onRequestPermissionsResult here so the matching callback is found and told the outcome.
 * Permissions the system will no longer ask about are kept in shared preferences, where
 * isCanAskGranted reads them to tell when only the settings screen from openAppPermissionSetting
 * can grant them.
 */
package com.kk.cacheta;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Asks the system for runtime permissions on behalf of one activity and calls back once the
 * answer is known. Permissions the user refused for good are remembered, because the system
 * answers the same way for them as for permissions never asked.
 */
public class PermissionsManager {
    /**
     * Request codes handed to the system start here, one per request, so that answers to
     * overlapping requests reach their own callbacks.
     */
    private static final int REQUEST_CODE_BASE = 0x5000;
    /**
     * Preferences file and key for the set of permission names refused for good;
     * onRequestPermissionsResult writes it and isCanAskGranted reads it.
     */
    private static final String PREFS = "permissions";
    private static final String KEY_NEVER_ASK = "never_ask";

    public interface RequestPermission {
        void onRequestPermissionSuccess();

        void onRequestPermissionFailure(List<String> permissions);

        void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions);
    }

    private final Activity mActivity;
    /**
     * Callbacks awaiting an answer, keyed by request code; each entry is removed when its answer
     * arrives, so a later answer with the same code is ignored.
     */
    private final Map<Integer, RequestPermission> mPending = new HashMap<>();
    /**
     * Increments once per system request: the first request uses 0x5000, the next 0x5001, and so
     * on. Codes are never reused within one manager.
     */
    private int mNextRequestCode = REQUEST_CODE_BASE;

    public PermissionsManager(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Succeeds at once when every permission is granted; otherwise the system is asked for the
     * missing ones and the callback waits for onRequestPermissionsResult.
     */
    public void requestPermission(RequestPermission callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are sent to the system; asking for camera and audio
            // with camera already granted sends just audio.
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onRequestPermissionSuccess();
            return;
        }
        // The code is taken and the callback stored before the system call, so the answer, which
        // arrives later through the activity, can find it.
        int requestCode = mNextRequestCode++;
        mPending.put(requestCode, callback);
        ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), requestCode);
    }

    /**
     * A denied permission for which the system no longer shows a rationale has been refused for
     * good: it is remembered, and the never-ask callback gets those; otherwise the failure
     * callback gets every denied permission.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // remove rather than get, so each callback fires at most once; an unknown code, such as
        // one from another component's request, returns early.
        RequestPermission callback = mPending.remove(requestCode);
        if (callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        List<String> neverAsk = new ArrayList<>();
        // A copy is edited because the set returned by getStringSet must not be modified in place.
        Set<String> remembered = new HashSet<>(prefs().getStringSet(KEY_NEVER_ASK, new HashSet<>()));
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching result entry counts as denied. A grant clears any
            // earlier never-ask mark, so a permission allowed later in settings is treated as
            // askable again.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                remembered.remove(permissions[i]);
                continue;
            }
            denied.add(permissions[i]);
            // After a denial, no rationale means the system will not show the dialog again; such a
            // permission goes into both neverAsk and the stored set.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i])) {
                neverAsk.add(permissions[i]);
                remembered.add(permissions[i]);
            }
        }
        // The stored set is written back even when unchanged; apply saves it asynchronously.
        prefs().edit().putStringSet(KEY_NEVER_ASK, remembered).apply();

        if (permissions.length == 0) {
            // An interrupted request comes back empty: nothing was granted.
            callback.onRequestPermissionFailure(denied);
        } else if (denied.isEmpty()) {
            callback.onRequestPermissionSuccess();
        } else if (!neverAsk.isEmpty()) {
            callback.onRequestPermissionFailureWithAskNeverAgain(neverAsk);
        } else {
            callback.onRequestPermissionFailure(denied);
        }
    }

    /**
     * True once the permission has been refused for good and is still not granted: asking again
     * would show nothing, only the settings screen can grant it.
     */
    public boolean isCanAskGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED
                && prefs().getStringSet(KEY_NEVER_ASK, new HashSet<>()).contains(permission);
    }

    /**
     * Opens this app's details screen in Settings, where permissions can be granted by hand. The
     * action comes back as the request code of onActivityResult.
     */
    public void openAppPermissionSetting(int action) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
        // The outcome comes back through the activity's onActivityResult, not through any callback
        // here.
        mActivity.startActivityForResult(intent, action);
    }

    private SharedPreferences prefs() {
        // Fetched on each call rather than held; Android caches preferences per name, so repeated
        // calls return the same instance.
        return mActivity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }
}
