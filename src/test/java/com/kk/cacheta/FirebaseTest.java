/*
 * Checks the Firebase features reached through SDKBridge and FMService: the push token, incoming
 * messages, dynamic links in long and short form, and the deep link recovered when a short link
 * opens the app. Link tests build links under PREFIX. lastLink parses the last script so a test
 * can open the short link it returned.
 */
package com.kk.cacheta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push token and messages, dynamic links and the deep link that opened the app. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    private static final String PREFIX = "https://cacheta.page.link";
    private static final String DEEP = "https://cacheta.example/room?id=7";

    /** The short link of the last script, a callback(prefix/code, prefix/code?d=1). */
    private static String lastLink(String callback) {
        List<String> evals = AppHarness.evals();
        // Matches callback('prefix/code','prefix/code?d=1'), where code is word characters only; a
        // match yields prefix/code.
        Matcher m = Pattern.compile("SDKBridge\\." + callback + "\\('(" + PREFIX + "/\\w+)','(.*)'\\);")
                .matcher(evals.get(evals.size() - 1));
        assertTrue(evals.toString(), m.matches());
        // The second argument must be the first with ?d=1 appended.
        assertEquals(m.group(1) + "?d=1", m.group(2));
        return m.group(1);
    }

    @Test
    public void fcmTokenIsTheSameOnEachCall() {
        AppHarness.startLoaded();
        SDKBridge.getFCMToken();
        SDKBridge.getFCMToken();
        List<String> evals = AppHarness.evals();
        // The token is two runs of word characters or dashes joined by a colon.
        assertTrue(evals.get(0), evals.get(0).matches("SDKBridge\\.onGetFCMToken\\('[\\w-]+:[\\w-]+'\\);"));
        // Both calls send the identical script, so the same token is reported each time.
        assertEquals(List.of(evals.get(0), evals.get(0)), evals);
    }

    @Test
    public void messagingServiceForwardsTokensAndDataButNotIntercomMessages() {
        AppHarness.startLoaded();
        FMService service = Robolectric.setupService(FMService.class);
        service.onNewToken("t1");
        service.onMessageReceived(new RemoteMessage(Map.of("k", "v")));
        // A message whose receiver field holds that value is not forwarded, even though it also
        // carries k.
        service.onMessageReceived(new RemoteMessage(Map.of("receiver", "intercom_sdk", "k", "v")));
        assertEquals(List.of("SDKBridge.onFCMTokenRefresh('t1');", "SDKBridge.onFCMRemoteMessage('{\"k\":\"v\"}');"),
                AppHarness.evals());
    }

    @Test
    public void longLinkCarriesDeepLinkAndEveryParameter() throws Exception {
        AppHarness.start();
        JSONObject data = new JSONObject().put("minAndroidVersion", 74);
        // Every value that must appear somewhere in the link's query: the minimum version, the
        // app's package, the iOS bundle id and one value per key below. Each value found is
        // removed.
        Set<String> missing = new HashSet<>(List.of("74", "com.kk.cacheta", "com.kk.ios"));
        for (String key : ("androidFallbackUrl socialTitle socialDescription socialImageUrl appStoreID minIOSVersion"
                + " customScheme iosFallbackUrl iPadBundleID iPadFallbackUrl campaign content medium source term"
                + " affToken campaignToken providerToken").split(" ")) {
            data.put(key, "v_" + key);
            // Each value gets a v_ prefix, so a key name appearing in the query cannot stand in
            // for a missing value.
            missing.add("v_" + key);
        }
        Uri link = Uri.parse(SDKBridge.createDynamicLink(DEEP, PREFIX, "com.kk.ios", data.toString()));
        // The long link is the prefix, then /?link= with the deep link as the first parameter.
        assertTrue(link.toString(), link.toString().startsWith(PREFIX + "/?link="));
        assertEquals(DEEP, link.getQueryParameter("link"));
        for (String name : link.getQueryParameterNames()) {
            missing.remove(link.getQueryParameter(name));
        }
        // An empty set means every value passed in appeared as some query parameter.
        assertEquals(Set.of(), missing);
    }

    @Test
    public void shortLinksHaveShortOrUnguessableCodesAndAFailedBuildSendsNothing() {
        AppHarness.startLoaded();
        SDKBridge.createDynamicLinkShort(DEEP, PREFIX, "com.kk.ios", true, "{}");
        String shortLink = lastLink("onDynamicShortLinkSuccess");
        SDKBridge.createDynamicLinkShort(DEEP, PREFIX, "com.kk.ios", false, "{}");
        String unguessable = lastLink("onDynamicShortLinkSuccess");
        // true asks for a short code and false for an unguessable one, which is longer.
        assertTrue(shortLink + " " + unguessable, shortLink.length() < unguessable.length());

        // An empty prefix makes the build fail, and no script is sent, so the count stays at 2.
        SDKBridge.createDynamicLinkShort(DEEP, "", "com.kk.ios", true, "{}");
        assertEquals(2, AppHarness.evals().size());
    }

    @Test
    public void longLinkIsMadeShort() {
        AppHarness.start();
        SDKBridge.makeLongLinkToShort(SDKBridge.createDynamicLink(DEEP, PREFIX, "com.kk.ios", "{}"));
        lastLink("onLongLinkToShortLink");
    }

    @Test
    public void deepLinkComesFromTheDynamicLinkThatOpenedTheApp() {
        AppHarness.start();
        SDKBridge.makeLongLinkToShort(SDKBridge.createDynamicLink(DEEP, PREFIX, "com.kk.ios", "{}"));
        String shortLink = lastLink("onLongLinkToShortLink");

        // Opening the app with the returned short link lets getDeepLink recover the original deep
        // link.
        AppHarness.start(new Intent(Intent.ACTION_VIEW, Uri.parse(shortLink)));
        SDKBridge.getDeepLink();
        assertTrue(AppHarness.evals().contains("SDKBridge.onGetDeepLink('" + DEEP + "');"));
        AppHarness.start();
        SDKBridge.getDeepLink();
        // A plain launch sends an empty deep link rather than no script.
        assertTrue(AppHarness.evals().contains("SDKBridge.onGetDeepLink('');"));
    }
}
