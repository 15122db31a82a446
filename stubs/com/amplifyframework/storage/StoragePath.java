// Stand-in for AWS Amplify (not served here; its storage needs AWS): the key of an object in the
// storage bucket.
package com.amplifyframework.storage;

public final class StoragePath {
    private final String key;

    private StoragePath(String key) {
        this.key = key;
    }

    public static StoragePath fromString(String path) {
        return new StoragePath(path);
    }

    String key() {
        return key;
    }
}
