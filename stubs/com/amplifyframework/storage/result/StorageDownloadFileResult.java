// Stand-in for AWS Amplify (not served here; its storage needs AWS): the result of a download,
// holding the local file that was written.
package com.amplifyframework.storage.result;

import java.io.File;

public final class StorageDownloadFileResult {
    private final File file;

    public StorageDownloadFileResult(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
