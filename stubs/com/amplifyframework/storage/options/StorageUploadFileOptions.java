// Stand-in for AWS Amplify (not served here; its storage needs AWS): upload options; only the
// default instance exists, and it changes nothing.
package com.amplifyframework.storage.options;

public final class StorageUploadFileOptions {
    private static final StorageUploadFileOptions DEFAULT = new StorageUploadFileOptions();

    private StorageUploadFileOptions() {
    }

    public static StorageUploadFileOptions defaultInstance() {
        return DEFAULT;
    }
}
