/*
 * Tests how SDKBridge drives the Intercom client. Each test starts the app through AppHarness,
 * calls the bridge's IC methods, and then checks two things: the client's recorded state, and the
 * script calls that AppHarness.evals() collected in order. Login state gates attribute updates, so
 * most tests use startLoaded() and log in first. The launcher test uses plain start(), so it sees
 * the launcher state the app sets before any script has loaded.
 */
package com.kk.cacheta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static io.intercom.android.sdk.Intercom.Visibility.GONE;
import static io.intercom.android.sdk.Intercom.Visibility.VISIBLE;

import java.util.List;
import java.util.Map;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.IntercomSpace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Intercom messenger driven through SDKBridge. */
@RunWith(RobolectricTestRunner.class)
public class IntercomTest {

    @Test
    public void loginIdentifiedOrNotJwtAndLogout() {
        AppHarness.startLoaded();
        // An empty user id is refused: the test expects the user to stay logged out and a 'false'
        // result with the empty id.
        SDKBridge.ICLoginIdentifiedUser("");
        assertFalse(SDKBridge.ICIsUserLoggedIn());
        SDKBridge.ICLoginIdentifiedUser("u1");
        SDKBridge.ICSetUserJwt("jwt");
        assertTrue(SDKBridge.ICIsUserLoggedIn());
        // The JWT set after login is expected to reach the client unchanged.
        assertEquals("jwt", Intercom.client().getUserJwt());
        SDKBridge.ICLoginOut();
        assertFalse(SDKBridge.ICIsUserLoggedIn());
        SDKBridge.ICLoginUnidentifiedUser();
        // Logging out sends no script call; only the two identified logins and the unidentified
        // login are expected, in call order.
        assertEquals(List.of("SDKBridge.onICLoginIdentifiedUser('false','');",
                "SDKBridge.onICLoginIdentifiedUser('true','u1');",
                "SDKBridge.onICLoginUnidentifiedUser('true');"), AppHarness.evals());
    }

    @Test
    public void updateUserWithSevenKeysOrCustomOnceLoggedIn() {
        AppHarness.startLoaded();
        // Before login an update of a known key reports 'false'. The unknown key "nickname" is
        // expected to send no script call at all.
        SDKBridge.ICUpdateUserWithAttr("email", "e");
        SDKBridge.ICUpdateUserWithAttr("nickname", "x");
        assertEquals(List.of("SDKBridge.onICUpdateUserWithAttr('false','email','e');"), AppHarness.evals());

        SDKBridge.ICLoginIdentifiedUser("u1");
        // These seven keys are the ones each expected to report 'true' once a user is logged in.
        String[][] pairs = {{"email", "e"}, {"user_id", "u1"}, {"phone", "p"}, {"name", "n"},
                {"signed_up_at", "17"}, {"unsubscribed_from_emails", "true"}, {"language_override", "l"}};
        for (String[] pair : pairs) {
            SDKBridge.ICUpdateUserWithAttr(pair[0], pair[1]);
            assertTrue(AppHarness.evals().contains("SDKBridge.onICUpdateUserWithAttr('true','" + pair[0] + "','" + pair[1] + "');"));
        }
        SDKBridge.ICUpdateUserWithCustomAttr("{\"level\":7}");
        assertTrue(AppHarness.evals().contains("SDKBridge.onICUpdateUserWithCustomAttr('true','{\"level\":7}');"));
        // Typed keys are stored converted: "17" becomes 17L and "true" becomes a Boolean. The
        // custom JSON number 7 is expected as the string "7".
        assertEquals(Map.of("email", "e", "user_id", "u1", "phone", "p", "name", "n", "signed_up_at", 17L,
                "unsubscribed_from_emails", true, "language_override", "l", "level", "7"), Intercom.client().getUserAttributes());
    }

    @Test
    public void messengerOpensSpaceContentOrComposerAndHides() {
        AppHarness.startLoaded();
        Intercom client = Intercom.client();
        // Each space index is expected to open the IntercomSpace at that ordinal; for example 2
        // opens IntercomSpace.values()[2].
        for (int space = 0; space < 4; space++) {
            SDKBridge.ICPresent(space);
            assertEquals(IntercomSpace.values()[space], client.getOpenSpace());
        }
        String[] types = {"Article", "Conversation", "Ticket", "Survey", "Carousel"};
        for (int type = 0; type < 5; type++) {
            // Content type indexes 0 to 4 map to the class names in types, and the id is kept; for
            // example (1, "1") opens Conversation with id 1.
            SDKBridge.ICPresentContent(type, "" + type);
            assertEquals(types[type] + type, client.getOpenContent().getClass().getSimpleName() + client.getOpenContent().getId());
        }
        SDKBridge.ICDisplayMessageComposer("Hi");
        assertEquals("Hi", client.getComposerText());
        SDKBridge.ICHideIntercom();
        // Hiding the messenger is expected to clear the composer text as well.
        assertNull(client.getComposerText());
    }

    @Test
    public void unreadCountReachesScriptAndMessagesReadsIt() {
        AppHarness.startLoaded();
        SDKBridge.ICAddUnreadConversationCountListener();
        // The listener is added twice, yet each count change is expected to reach the script only
        // once.
        SDKBridge.ICAddUnreadConversationCountListener();
        Intercom.client().deliverAgentReplyForTests();
        Intercom.client().deliverAgentReplyForTests();
        assertEquals(2, SDKBridge.ICGetUnreadConversationCount());
        // Presenting space 1 is expected to read the conversations, so the count drops to 0 and
        // one more update of 0 is sent.
        SDKBridge.ICPresent(1);
        assertEquals(0, SDKBridge.ICGetUnreadConversationCount());
        String update = "SDKBridge.onICUnReadCountUpdate('";
        assertEquals(List.of(update + "1');", update + "2');", update + "0');"), AppHarness.evals());
    }

    @Test
    public void launcherHiddenThenVisibilityAndPaddingFollowScript() {
        AppHarness.start();
        Intercom client = Intercom.client();
        // Under start() the launcher is expected to be GONE before the script changes it.
        assertEquals(GONE, client.getLauncherVisibility());
        SDKBridge.ICSetLauncherVisibility(true);
        SDKBridge.ICSetInAppMessageVisibility(false);
        SDKBridge.ICSetBottomPadding(120);
        assertEquals(List.of(VISIBLE, GONE), List.of(client.getLauncherVisibility(), client.getInAppMessageVisibility()));
        assertEquals(120, client.getBottomPadding());
        SDKBridge.ICSetLauncherVisibility(false);
        SDKBridge.ICSetInAppMessageVisibility(true);
        assertEquals(List.of(GONE, VISIBLE), List.of(client.getLauncherVisibility(), client.getInAppMessageVisibility()));
    }
}
