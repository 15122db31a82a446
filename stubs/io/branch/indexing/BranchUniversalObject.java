// Stand-in for the Branch SDK (not served here; needs Branch's servers): carries the link data of a
// session opened from a link.
package io.branch.indexing;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchUniversalObject {
    private final String linkDataJson;

    public BranchUniversalObject(JSONObject linkData) {
        this.linkDataJson = linkData.toString();
    }

    public JSONObject convertToJson() {
        try {
            return new JSONObject(linkDataJson);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
