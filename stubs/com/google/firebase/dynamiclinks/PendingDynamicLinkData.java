// Stand-in for Firebase Dynamic Links (not served here; needs Google's servers):
// the deep link found in an incoming dynamic link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Only the deep link is kept; Firebase's class also gives the click time and the minimum app
 * version.
 */
public final class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    /** The deep link: the "link" parameter of the long dynamic link. */
    public Uri getLink() {
        return link;
    }
}
