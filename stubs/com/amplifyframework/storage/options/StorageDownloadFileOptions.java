// Stand-in for AWS Amplify (not served here; its storage needs AWS): download options; only the
// default instance exists, and it changes nothing.
package com.amplifyframework.storage.options;

public final class StorageDownloadFileOptions {
    private static final StorageDownloadFileOptions DEFAULT = new StorageDownloadFileOptions();

    private StorageDownloadFileOptions() {
    }

    public static StorageDownloadFileOptions defaultInstance() {
        return DEFAULT;
    }
}
