// Stand-in for AWS Amplify (not served here; its storage needs AWS): progress of an upload or
// download in bytes.
package com.amplifyframework.storage.result;

public final class StorageTransferProgress {
    private final long currentBytes;
    private final long totalBytes;

    public StorageTransferProgress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    /** Between 0.0 and 1.0; an empty transfer counts as complete. */
    public double getFractionCompleted() {
        if (totalBytes <= 0) {
            return 1.0;
        }
        return Math.min(1.0, (double) currentBytes / totalBytes);
    }
}
