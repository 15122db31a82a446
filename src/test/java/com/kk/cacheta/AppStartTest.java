/*
 * Checks that a launch creates MyApplication, records the activity as AppActivity.app, connects
 * billing and, with no link in the intent, reports a failed Branch lookup. A second test buffers
 * intent extras, an intent uri and a network state before the script side loads. It then checks
 * that onJSLoaded sends them in that order and clears savedInstanceString.
 */
package com.kk.cacheta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts from its manifest, and onJSLoaded replays what came before. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsApplicationActivityBillingAndBranchSession() {
        AppActivity activity = AppHarness.start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(activity, AppActivity.app);
        assertNotNull(activity.mPermissionsManager);
        assertTrue(BillingClientManager.isConnect());
        // A plain launch carries no link data, so the only script sent is the failure callback.
        assertEquals(List.of("SDKBridge.onBranchUniversalJsonFail();"), AppHarness.evals());
    }

    @Test
    public void onJSLoadedReplaysBufferedIntentUriAndNetworkState() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cacheta://open?room=7"));
        intent.putExtra("k", "v");
        AppHarness.start(intent);
        // Sent before onJSLoaded, so it is expected to reach the script only through the replay
        // below.
        SDKBridge.networkState(2);

        SDKBridge.onJSLoaded();

        List<String> evals = AppHarness.evals();
        int extras = evals.indexOf("SDKBridge.handleIntent('{\"k\":\"v\"}');");
        int uri = evals.indexOf("SDKBridge.onIntentAction('cacheta://open?room=7');");
        int network = evals.indexOf("SDKBridge.networkState(2);");
        // indexOf gives -1 for a missing script, so the check also fails when any of the three is
        // absent.
        assertTrue(evals.toString(), extras >= 0 && extras < uri && uri < network);
        assertEquals("", AppActivity.savedInstanceString);
    }
}
