// Stand-in for AWS Amplify (not served here; its storage needs AWS): the one-method callback
// type that the storage calls take as lambdas.
package com.amplifyframework.core;

public interface Consumer<T> {
    void accept(T value);
}
