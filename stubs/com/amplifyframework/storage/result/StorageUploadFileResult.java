// Stand-in for AWS Amplify (not served here; its storage needs AWS): the result of an upload,
// holding the key the file was stored under.
package com.amplifyframework.storage.result;

public final class StorageUploadFileResult {
    private final String path;

    public StorageUploadFileResult(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
