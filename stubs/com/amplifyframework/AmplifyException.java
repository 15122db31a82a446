// Stand-in for AWS Amplify (not served here; its storage needs AWS): the checked exception that
// Amplify.addPlugin/configure throw and that storage errors extend.
package com.amplifyframework;

public class AmplifyException extends Exception {
    /**
     * The recovery suggestion is dropped here; Amplify keeps it for getRecoverySuggestion().
     */
    public AmplifyException(String message, String recoverySuggestion) {
        super(message);
    }

    public AmplifyException(String message, Throwable cause, String recoverySuggestion) {
        super(message, cause);
    }
}
