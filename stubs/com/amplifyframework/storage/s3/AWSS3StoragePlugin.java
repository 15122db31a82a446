// Stand-in for AWS Amplify's S3 storage plugin (not served here; S3 needs AWS): adding it lets
// Amplify.configure set up Amplify.Storage on a local folder that stands for the bucket.
package com.amplifyframework.storage.s3;

import com.amplifyframework.core.plugin.Plugin;

/**
 * Empty in this stub, unlike Amplify's plugin, which carries out the storage calls against S3.
 */
public class AWSS3StoragePlugin implements Plugin {
}
