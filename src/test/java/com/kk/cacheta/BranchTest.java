/*
 * Checks the Branch integration through SDKBridge. Link data from the launch uri should reach the
 * script side exactly once, and only after the bridge reports loaded. Identity, referring params,
 * custom events and the hardware id should read back as set. New intents should be forwarded to
 * the scripts and start a new Branch session only when forced.
 */
package com.kk.cacheta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

import io.branch.referral.Branch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Branch sessions from the opening uri, identity, events and new intents. */
@RunWith(RobolectricTestRunner.class)
public class BranchTest {
    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void sessionLinkDataReachesScriptOnceAfterBridgeLoads() {
        AppHarness.start();
        // With no link, the failure callback is sent at once, before the bridge has loaded.
        assertEquals(List.of("SDKBridge.onBranchUniversalJsonFail();"), AppHarness.evals());

        AppHarness.start(view("cacheta://open?score=5"));
        // With link data, nothing is sent until the bridge reports loaded.
        assertTrue(AppHarness.evals().isEmpty());
        SDKBridge.onJSSDKBridgeLoaded();
        // The second load call sends nothing more, so the link json reaches the script only once.
        SDKBridge.onJSSDKBridgeLoaded();
        assertEquals(List.of("SDKBridge.onBranchUniversalJson('{\"score\":\"5\"}');"), AppHarness.evals());
    }

    @Test
    public void identityAndReferringParams() throws Exception {
        AppHarness.start(view("cacheta://open?score=5"));
        SDKBridge.BrSetCustomerID("u1");
        assertEquals("u1", Branch.getInstance().getIdentity());
        SDKBridge.BrLogout();
        assertNull(Branch.getInstance().getIdentity());

        assertEquals("5", new JSONObject(SDKBridge.BrGetLatestReferringParams()).getString("score"));
        // The first referring params mark the session as opened by a link click.
        assertTrue(new JSONObject(SDKBridge.BrGetFirstReferringParams()).getBoolean("+clicked_branch_link"));
    }

    @Test
    public void customEventIsLoggedWithDataAndBadJsonLogsNone() {
        AppHarness.startLoaded();
        SDKBridge.BrTrackCustomEvent("e1", "win", "{\"lvl\":3}");
        // Malformed data json drops the whole event rather than logging it without data.
        SDKBridge.BrTrackCustomEvent("e2", "win", "{bad");

        assertEquals(1, ShadowLog.getLogsForTag("BranchEvent").size());
        // The number 3 comes back as the string "3", so event data values are logged as strings.
        assertTrue(AppHarness.logged("BranchEvent", "event e1 alias win data {\"lvl\":\"3\"}"));
    }

    @Test
    public void hardwareIdIsTheSameOnEachCall() {
        AppHarness.start();
        String id = SDKBridge.BrGetHardwareUniqueID();
        assertFalse(id.isEmpty());
        assertEquals(id, SDKBridge.BrGetHardwareUniqueID());
    }

    @Test
    public void newIntentSendsExtrasUriAndForcesNewSession() throws Exception {
        ActivityController<AppActivity> controller = AppHarness.start(new Intent(Intent.ACTION_MAIN));
        SDKBridge.onJSLoaded();
        ShadowLog.clear();

        controller.newIntent(new Intent().putExtra("k", "v"));
        controller.newIntent(view("cacheta://open?room=7"));
        // Extras without a uri send handleIntent with their json; a uri without extras sends
        // onIntentAction followed by handleIntent with an empty string.
        assertEquals(List.of("SDKBridge.handleIntent('{\"k\":\"v\"}');",
                "SDKBridge.onIntentAction('cacheta://open?room=7');",
                "SDKBridge.handleIntent('');"), AppHarness.evals());
        // A plain new intent starts no new Branch session, so the latest params still lack room.
        assertFalse(SDKBridge.BrGetLatestReferringParams().contains("room"));

        // With branch_force_new_session, the latest params take room 8 while the first params stay
        // those of the launch.
        controller.newIntent(view("cacheta://open?room=8").putExtra("branch_force_new_session", true));
        assertEquals("8", new JSONObject(SDKBridge.BrGetLatestReferringParams()).getString("room"));
        assertFalse(SDKBridge.BrGetFirstReferringParams().contains("room"));
    }
}
