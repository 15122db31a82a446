// Stand-in for the Branch SDK (not served here; needs Branch's servers): logEvent writes the event to
// the log (tag "BranchEvent") instead of sending it.
package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchEvent {
    private final String eventName;
    private String alias;
    private final JSONObject customData = new JSONObject();

    public BranchEvent(String eventName) {
        this.eventName = eventName;
    }

    public BranchEvent setCustomerEventAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public BranchEvent addCustomDataProperty(String key, String value) {
        try {
            customData.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return this;
    }

    public boolean logEvent(Context context) {
        Log.i("BranchEvent", "event " + eventName + " alias " + alias + " data " + customData);
        return true;
    }
}
