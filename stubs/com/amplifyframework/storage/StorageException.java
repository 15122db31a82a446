// Stand-in for AWS Amplify (not served here; its storage needs AWS): the error handed to the
// storage calls' onError callbacks.
package com.amplifyframework.storage;

import com.amplifyframework.AmplifyException;

public class StorageException extends AmplifyException {
    public StorageException(String message, String recoverySuggestion) {
        super(message, recoverySuggestion);
    }

    public StorageException(String message, Throwable cause, String recoverySuggestion) {
        super(message, cause, recoverySuggestion);
    }
}
