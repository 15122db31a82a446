// Stand-in for AWS Amplify (not served here; its storage needs AWS): marker type for what
// Amplify.addPlugin accepts.
package com.amplifyframework.core.plugin;

/**
 * Empty here; Amplify's Plugin is generic and declares getPluginKey and configure.
 */
public interface Plugin {
}
