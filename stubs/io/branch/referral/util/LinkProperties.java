// Stand-in for the Branch SDK (not served here; needs Branch's servers): the channel ("~channel") and
// control params ("$"-prefixed) of a session's link data.
package io.branch.referral.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class LinkProperties {
    private final String channel;
    private final HashMap<String, String> controlParams = new HashMap<>();

    public LinkProperties(JSONObject linkData) {
        channel = linkData.has("~channel") ? linkData.optString("~channel") : null;
        Iterator<String> keys = linkData.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.startsWith("$")) {
                controlParams.put(key, linkData.optString(key));
            }
        }
    }

    public String getChannel() {
        return channel;
    }

    public HashMap<String, String> getControlParams() {
        return new HashMap<>(controlParams);
    }
}
