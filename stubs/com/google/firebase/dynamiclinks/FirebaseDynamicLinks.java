// Stand-in for Firebase Dynamic Links (not served here; needs Google's servers):
// builds links locally and keeps a process-wide table of the short links it made.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();
    private static final String CODE_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Short link without query or fragment -> the long link it stands for. */
    private static final Map<String, Uri> SHORT_LINKS = new HashMap<>();
    /** Every long link DynamicLink.Builder has built, as text. */
    private static final Set<String> LONG_LINKS = new HashSet<>();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * Succeeds with the deep link when the intent's data is a short link from the table (its query,
     * such as the preview's "?d=1", is ignored) or a long link built here; otherwise succeeds with
     * null.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        TaskCompletionSource<PendingDynamicLinkData> source = new TaskCompletionSource<>();
        Uri data = intent == null ? null : intent.getData();
        // Only links built by this stub in this process resolve here, since the table lives in
        // memory. The real Firebase Dynamic Links resolves short links through its servers, so a
        // link made before a restart or on another device gives null in this stub.
        Uri deepLink = data == null ? null : deepLinkFor(data);
        source.setResult(deepLink == null ? null : new PendingDynamicLinkData(deepLink));
        return source.getTask();
    }

    static synchronized void rememberLongLink(Uri longLink) {
        LONG_LINKS.add(longLink.toString());
    }

    /** Makes a new code of the given length, stores it and returns prefix + "/" + code. */
    static synchronized Uri shorten(String prefix, Uri longLink, int codeLength) {
        while (true) {
            StringBuilder code = new StringBuilder(codeLength);
            for (int i = 0; i < codeLength; i++) {
                code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            }
            Uri shortLink = Uri.parse(prefix + "/" + code);
            String key = keyOf(shortLink);
            if (!SHORT_LINKS.containsKey(key)) {
                SHORT_LINKS.put(key, longLink);
                return shortLink;
            }
        }
    }

    private static synchronized Uri deepLinkFor(Uri data) {
        Uri longLink = SHORT_LINKS.get(keyOf(data));
        if (longLink == null && LONG_LINKS.contains(data.toString())) {
            longLink = data;
        }
        if (longLink == null || !longLink.isHierarchical()) {
            return null;
        }
        String deepLink = longLink.getQueryParameter("link");
        return deepLink == null || deepLink.isEmpty() ? null : Uri.parse(deepLink);
    }

    /** scheme://authority/path, without query or fragment. */
    private static String keyOf(Uri uri) {
        String path = uri.getEncodedPath();
        return uri.getScheme() + "://" + uri.getEncodedAuthority() + (path == null ? "" : path);
    }
}
