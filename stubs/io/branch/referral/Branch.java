// Stand-in for the Branch SDK (not served here; needs Branch's servers): a local Branch that reads
// link data from the opening uri's query parameters and keeps referring params and identity in memory.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    private static final String TAG = "BranchSDK";

    private static Branch instance;
    private static boolean loggingEnabled;

    private final Context appContext;
    private JSONObject firstParams = new JSONObject();
    private JSONObject latestParams = new JSONObject();
    private boolean hadSession;
    private String identity;
    private DeviceInfo deviceInfo;

    public interface BranchUniversalReferralInitListener {
        void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error);
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    private Branch(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized Branch getAutoInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context replaces the instance, so its session params and
        // identity are lost. Branch keeps one instance for the process.
        if (instance == null || instance.appContext != app) {
            instance = new Branch(app);
            log("new instance for " + app);
        }
        return instance;
    }

    public static synchronized Branch getInstance() {
        return instance;
    }

    public static void enableLogging() {
        loggingEnabled = true;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    public void setIdentity(String userIdentity, BranchReferralInitListener callback) {
        identity = userIdentity;
        log("identity set: " + userIdentity);
        if (callback != null) {
            callback.onInitFinished(getLatestReferringParams(), null);
        }
    }

    public void logout() {
        identity = null;
        log("logout");
    }

    public String getIdentity() {
        return identity;
    }

    public JSONObject getLatestReferringParams() {
        return copy(latestParams);
    }

    public JSONObject getFirstReferringParams() {
        return copy(firstParams);
    }

    public DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(appContext);
        }
        return deviceInfo;
    }

    private void startSession(Uri data, BranchUniversalReferralInitListener universalListener,
                              BranchReferralInitListener referralListener) {
        JSONObject linkData = new JSONObject();
        JSONObject params;
        try {
            // The query is split by hand: Uri.getQueryParameter cannot find names written with a raw "$".
            String query = data != null && data.isHierarchical() ? data.getEncodedQuery() : null;
            if (query != null) {
                for (String part : query.split("&")) {
                    int eq = part.indexOf('=');
                    String name = Uri.decode(eq >= 0 ? part.substring(0, eq) : part);
                    String value = eq >= 0 ? Uri.decode(part.substring(eq + 1).replace('+', ' ')) : "";
                    if (!name.isEmpty() && !linkData.has(name)) {
                        linkData.put(name, value);
                    }
                }
            }
            params = copy(linkData);
            params.put("+clicked_branch_link", linkData.length() > 0);
            // hadSession lives in memory, so every new process reports a first session here.
            // Branch keeps this across launches and sets it only for the opening after install.
            params.put("+is_first_session", !hadSession);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (!hadSession) {
            firstParams = params;
            hadSession = true;
        }
        latestParams = params;
        log("session started with " + data + ": " + params);

        // The listeners run at once on the caller's thread, before init or reInit returns. Branch
        // calls them later, after its servers answer.
        if (universalListener != null) {
            if (linkData.length() > 0) {
                universalListener.onInitFinished(new BranchUniversalObject(linkData), new LinkProperties(linkData), null);
            } else {
                universalListener.onInitFinished(null, null, null);
            }
        }
        if (referralListener != null) {
            referralListener.onInitFinished(copy(params), null);
        }
    }

    private static JSONObject copy(JSONObject source) {
        try {
            return new JSONObject(source.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void log(String message) {
        if (loggingEnabled) {
            Log.d(TAG, message);
        }
    }

    public static class InitSessionBuilder {
        private final Activity activity;
        private BranchUniversalReferralInitListener universalListener;
        private BranchReferralInitListener referralListener;
        private Uri data;
        private boolean dataSet;

        private InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withCallback(BranchUniversalReferralInitListener callback) {
            universalListener = callback;
            return this;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            referralListener = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri uri) {
            data = uri;
            dataSet = true;
            return this;
        }

        public void init() {
            // Unlike reInit, init uses only the uri from withData and never the activity's intent.
            // Branch's init reads the intent's data when no uri is given.
            getAutoInstance(activity).startSession(data, universalListener, referralListener);
        }

        public void reInit() {
            Uri uri = data;
            if (!dataSet) {
                Intent intent = activity.getIntent();
                uri = intent != null ? intent.getData() : null;
            }
            getAutoInstance(activity).startSession(uri, universalListener, referralListener);
        }
    }
}
