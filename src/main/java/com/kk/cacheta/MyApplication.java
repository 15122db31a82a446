/*
 * Sets up process-wide SDKs once when the app starts: an optional crash handler gated by
 * BuildConfig.isCatchAndroidCrash, OAID registration, Amplify with Cognito auth and S3 storage,
 * Intercom with its launcher hidden, and Branch. An AmplifyException is logged, and startup
 * continues.
 */
package com.kk.cacheta;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.storage.s3.AWSS3StoragePlugin;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.rohitss.uceh.UCEHandler;

import io.branch.referral.Branch;
import io.intercom.android.sdk.Intercom;

public class MyApplication extends Application {
    /**
     * Log tag used by the other classes in this package.
     */
    public static String TAG = "cocosApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        if(BuildConfig.isCatchAndroidCrash) {
            new UCEHandler.Builder(this).build();
        }
        DeviceIdentifier.register(this);

        // Amplify with the Auth and S3 storage plugins.
        try {
            Amplify.addPlugin(new AWSCognitoAuthPlugin());
            Amplify.addPlugin(new AWSS3StoragePlugin());
            Amplify.configure(getApplicationContext());

            Log.i(TAG, "Initialized Amplify");
        } catch (AmplifyException error) {
            Log.e(TAG, "Could not initialize Amplify", error);
        }

        // Intercom
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Intercom.initialize(this,
                "YOUR_INTERCOM_API_KEY",
                "YOUR_INTERCOM_APP_ID");
        // Hides Intercom's default launcher button.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);

        /*Branch*/
        if (isDebug) {
            // Logging is on only for debuggable builds, read from the application flags rather
            // than from BuildConfig.
            Branch.enableLogging();
        }
        Branch.getAutoInstance(this);
    }
}
