// Stand-in for AWS Amplify (not served here; its storage needs AWS): the result of getUrl,
// holding the URL of the stored object (a file: URL in this stand-in).
package com.amplifyframework.storage.result;

import java.net.URL;

public final class StorageGetUrlResult {
    private final URL url;

    public StorageGetUrlResult(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }
}
