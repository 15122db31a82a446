// Stand-in for Firebase Dynamic Links (not served here; needs Google's servers):
// a short link made by DynamicLink.Builder.buildShortDynamicLink.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Firebase's ShortDynamicLink also lists warnings sent back by its servers; this stub has none to
 * give.
 */
public final class ShortDynamicLink {
    /** How long the random code after the domain prefix is. */
    public @interface Suffix {
        /** 17 letters and digits; the default. */
        int UNGUESSABLE = 1;
        /** 4 letters and digits. */
        int SHORT = 2;
    }

    private final Uri shortLink;
    private final Uri previewLink;

    ShortDynamicLink(Uri shortLink, Uri previewLink) {
        this.shortLink = shortLink;
        this.previewLink = previewLink;
    }

    /** Domain prefix + "/" + code. */
    public Uri getShortLink() {
        return shortLink;
    }

    /** The short link + "?d=1". */
    public Uri getPreviewLink() {
        return previewLink;
    }
}
