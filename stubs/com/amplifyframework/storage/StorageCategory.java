// Stand-in for AWS Amplify's storage category (not served here; S3 needs AWS): objects are kept
// in a local folder that stands for the bucket (set by Amplify.configure). Callbacks are called
// synchronously on the calling thread.
package com.amplifyframework.storage;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.options.StorageDownloadFileOptions;
import com.amplifyframework.storage.options.StorageUploadFileOptions;
import com.amplifyframework.storage.result.StorageDownloadFileResult;
import com.amplifyframework.storage.result.StorageGetUrlResult;
import com.amplifyframework.storage.result.StorageTransferProgress;
import com.amplifyframework.storage.result.StorageUploadFileResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StorageCategory {
    /** The folder standing for the bucket; null while Amplify is not configured. */
    private volatile File bucket;

    /** Used by Amplify.configure. */
    public void setBucket(File bucket) {
        this.bucket = bucket;
    }

    /** Copies local into the bucket under the path's key; onSuccess gets the key. */
    public void uploadFile(StoragePath path, File local, StorageUploadFileOptions options,
            Consumer<StorageTransferProgress> onProgress,
            Consumer<StorageUploadFileResult> onSuccess,
            Consumer<StorageException> onError) {
        try {
            // Here the options argument is ignored and nothing is returned, unlike Amplify, whose
            // uploadFile applies its options and returns an operation that can be paused or
            // cancelled.
            copy(local, resolve(path), onProgress);
        } catch (StorageException e) {
            onError.accept(e);
            return;
        }
        onSuccess.accept(new StorageUploadFileResult(path.key()));
    }

    /** Copies the object under the path's key into local; onSuccess gets local. */
    public void downloadFile(StoragePath path, File local, StorageDownloadFileOptions options,
            Consumer<StorageTransferProgress> onProgress,
            Consumer<StorageDownloadFileResult> onSuccess,
            Consumer<StorageException> onError) {
        try {
            copy(stored(path), local, onProgress);
        } catch (StorageException e) {
            onError.accept(e);
            return;
        }
        onSuccess.accept(new StorageDownloadFileResult(local));
    }

    /** onSuccess gets the file: URL of the object under the path's key. */
    public void getUrl(StoragePath path, Consumer<StorageGetUrlResult> onSuccess,
            Consumer<StorageException> onError) {
        try {
            // A missing object goes to onError here, while Amplify by default hands back a
            // presigned HTTPS URL without checking that the object exists.
            onSuccess.accept(new StorageGetUrlResult(stored(path).toURI().toURL()));
        } catch (StorageException e) {
            onError.accept(e);
        } catch (IOException e) {
            onError.accept(new StorageException("Cannot make a URL.", e, "Check the key."));
        }
    }

    private File resolve(StoragePath path) throws StorageException {
        if (bucket == null) {
            throw new StorageException("Storage is not configured.",
                    "Add AWSS3StoragePlugin and call Amplify.configure() first.");
        }
        return new File(bucket, path.key());
    }

    private File stored(StoragePath path) throws StorageException {
        File file = resolve(path);
        if (!file.isFile()) {
            throw new StorageException("No object stored under " + path.key() + ".", "Check the key.");
        }
        return file;
    }

    /** Copies from into to (creating to's folders), reporting progress after each chunk. */
    private static void copy(File from, File to, Consumer<StorageTransferProgress> onProgress)
            throws StorageException {
        to.getParentFile().mkdirs();
        long total = from.length();
        byte[] buffer = new byte[(int) Math.max(1, Math.min(8192, total / 2))];
        long done = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                onProgress.accept(new StorageTransferProgress(done, total));
            }
        } catch (IOException e) {
            throw new StorageException("Copying " + from + " to " + to + " failed.", e,
                    "Check that both files are accessible.");
        }
    }
}
