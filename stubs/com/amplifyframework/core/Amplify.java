// Stand-in for AWS Amplify (not served here; its storage needs AWS): plugin registration and
// configuration. Storage is backed by the local folder <filesDir>/amplify-bucket instead of S3.
package com.amplifyframework.core;

import android.content.Context;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.core.plugin.Plugin;
import com.amplifyframework.storage.StorageCategory;
import com.amplifyframework.storage.s3.AWSS3StoragePlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plugins are added, then configure(Context) points Storage at the app's bucket folder. Each
 * start of the app (each Robolectric test makes a new Application) configures again.
 */
public final class Amplify {
    public static final StorageCategory Storage = new StorageCategory();

    private static final String BUCKET_FOLDER = "amplify-bucket";
    private static final List<Class<?>> PLUGINS = new ArrayList<>();

    private Amplify() {
    }

    /**
     * Only the plugin's class is recorded, and a second plugin of the same class is ignored.
     */
    public static synchronized void addPlugin(Plugin plugin) throws AmplifyException {
        if (plugin == null) {
            throw new AmplifyException("Plugin is null.", "Pass a plugin instance.");
        }
        if (!PLUGINS.contains(plugin.getClass())) {
            PLUGINS.add(plugin.getClass());
        }
    }

    /**
     * Reads no configuration file and may run again; Amplify reads amplifyconfiguration.json and
     * rejects a second configure.
     */
    public static synchronized void configure(Context context) throws AmplifyException {
        if (!PLUGINS.contains(AWSS3StoragePlugin.class)) {
            throw new AmplifyException("No storage plugin was added.",
                    "Call Amplify.addPlugin(new AWSS3StoragePlugin()) before configure().");
        }
        File bucket = new File(context.getApplicationContext().getFilesDir(), BUCKET_FOLDER);
        if (!bucket.isDirectory() && !bucket.mkdirs()) {
            throw new AmplifyException("Cannot create the storage folder " + bucket + ".",
                    "Check that the app's files folder is writable.");
        }
        Storage.setBucket(bucket);
    }
}
