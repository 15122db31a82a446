/*
 * Connects the Cocos2d-x JavaScript layer to Android services in both directions. JavaScript calls
 * the public static methods, which query the device or start billing, storage, Firebase Dynamic
 * Links, Intercom, Branch, permission, sharing or settings work; work that touches the activity is
 * mostly posted to the UI thread through AppActivity.app. Results return through static on*
 * methods that build a SDKBridge.* JavaScript call with String.format, quote string arguments
 * through escapeJs and run it with evalString on the GL thread. The static flags isLoaded and
 * isJSSDKBridgeLoaded control delivery. networkState only stores its value until onJSLoaded
 * replays it, and Branch link JSON waits in branchJson until onJSSDKBridgeLoaded resends it.
 */
package com.kk.cacheta;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.VibrationAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.amplifyframework.core.Amplify;
import com.amplifyframework.storage.StoragePath;
import com.amplifyframework.storage.options.StorageDownloadFileOptions;
import com.amplifyframework.storage.options.StorageUploadFileOptions;
import com.android.billingclient.api.Purchase;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.DynamicLink.AndroidParameters;
import com.google.firebase.dynamiclinks.DynamicLink.GoogleAnalyticsParameters;
import com.google.firebase.dynamiclinks.DynamicLink.IosParameters;
import com.google.firebase.dynamiclinks.DynamicLink.ItunesConnectAnalyticsParameters;
import com.google.firebase.dynamiclinks.DynamicLink.SocialMetaTagParameters;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.snail.antifake.jni.EmulatorDetectUtil;

import gdut.bsx.share2.Share2;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.BranchEvent;
import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.IntercomContent;
import io.intercom.android.sdk.IntercomError;
import io.intercom.android.sdk.IntercomSpace;
import io.intercom.android.sdk.IntercomStatusCallback;
import io.intercom.android.sdk.UnreadConversationCountListener;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static and shared by every caller, so whichever thread calls in reads and writes
 * the same fields; AppActivity.app must already be set before any method that touches it runs.
 */
public class SDKBridge {

    /**
     * Only the getDeepLink failure log uses this tag; the other log lines use MyApplication.TAG,
     * apart from the WhatsApp branch, which logs under "JS".
     */
    private static String TAG = "SDKBridge";
    /**
     * Set by onJSLoaded and never cleared in this class; networkState forwards to JavaScript only
     * while it is true.
     */
    public static boolean isLoaded = false;
    /**
     * Set by onJSSDKBridgeLoaded; onBranchUniversalJson posts immediately when it is true and
     * buffers into branchJson when it is false.
     */
    public static boolean isJSSDKBridgeLoaded = false;
    /**
     * Last network type passed to networkState, kept even before JavaScript is ready; -1 is what
     * onJSLoaded replays when no network report has arrived yet.
     */
    private static int netType = -1;

    /**
     * Runs once the JavaScript side reports it is ready and replays everything that arrived
     * earlier: saved launch data, saved intent action and the stored network type. It then asks
     * billing to query existing purchases.
     */
    public static void onJSLoaded() {
        // Must come before the networkState call below; while isLoaded is false, that call would
        // only store the type and return without reaching JavaScript.
        isLoaded = true;
        Log.d(MyApplication.TAG, "onJSLoaded");
        // handleIntent and onIntentAction capture their argument when called, so clearing
        // savedInstanceString right after does not change what the queued JavaScript receives.
        handleIntent(AppActivity.savedInstanceString);
        onIntentAction(AppActivity.savedIntentString);
        AppActivity.savedInstanceString = "";
        // Replays the most recent type stored by networkState, or -1 if none was ever reported.
        networkState(netType);

        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The billing connection uses the QueryPurchase action and is posted to the UI
                // thread like the other billing entry points here.
                BillingClientManager.connectionService(BillingClientManager.PayAction.QueryPurchase);
            }
        });
    }

    /**
     * Holds at most one pending Branch payload; a second payload arriving before the bridge loads
     * overwrites the first.
     */
    private static String branchJson = "";

    // ------------------新的JSbridge初始化完成后回调------------------
    public static void onJSSDKBridgeLoaded() {
        // Logs the Branch hardware ID obtained by reflection; an empty string means the reflective
        // lookup failed.
        Log.d(MyApplication.TAG, BrGetHardwareUniqueID());
        isJSSDKBridgeLoaded = true;
        // 补发 没处理的branch 深链接
        if (!branchJson.isEmpty()) {
            onBranchUniversalJson(branchJson);
            branchJson = "";
        }
    }

    // 转义后可安全放入单引号 JS 字符串
    private static String escapeJs(String value) {
        // A null result is printed as the text null by String.format, so JavaScript receives the
        // string 'null' and not a null value.
        if (value == null) {
            return null;
        }
        // Backslashes must be doubled first; if the quote were escaped first, its new backslash
        // would then be doubled as well. For a'b\c this order gives a\'b\\c, while the reverse
        // order gives a\\'b\\c, which ends the literal early.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    //==============权限相关==============

    public static void openAppPermissionSetting(int action){
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.app.mPermissionsManager.openAppPermissionSetting(action);
            }
        });
    }

    //==============拍照==============

    public static void onTakeCustomAvatar(String callName, int width, String userID){
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CropPhotoHelper.onTakePhoto(callName,width,userID);
            }
        });
    }

    /**
     * Same as onTakeCustomAvatar, but picks an existing image through
     * CropPhotoHelper.onChoosePhoto instead of taking a new one.
     */
    public static void onChooseCustomAvatar(String callName, int width, String userID){
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CropPhotoHelper.onChoosePhoto(callName,width,userID);
            }
        });
    }

    //==============DeviceIdentifier相关==============

    public static String getDeviceID() {
        boolean isSupport = DeviceID.supportedOAID(AppActivity.app);
        Log.d(MyApplication.TAG, "supportedOAID" + isSupport);
        String deviceId = "";
        if (isSupport) {
            // The OAID is returned as is, without the empty check that the fallbacks below get.
            return DeviceIdentifier.getOAID(AppActivity.app);
        } else {
            deviceId = DeviceIdentifier.getAndroidID(AppActivity.app);
            Log.d(MyApplication.TAG, "androidId" + deviceId);
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
            deviceId = DeviceIdentifier.getWidevineID();
            Log.d(MyApplication.TAG, "widevineID" + deviceId);
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
            deviceId = DeviceIdentifier.getPseudoID();
            Log.d(MyApplication.TAG, "pseudoID" + deviceId);
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
            deviceId = DeviceIdentifier.getIMEI(AppActivity.app);
            Log.d(MyApplication.TAG, "imei" + deviceId);
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        }
        return "";
    }

    /**
     * Delegates to DeviceIdentifier.getGUID with the activity as context.
     */
    private static String getGUID() {
        return DeviceIdentifier.getGUID(AppActivity.app);
    }

    /**
     * Returns a new random version-4 UUID on every call, so two calls never return the same value.
     */
    private static String getUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * Pass-through to the DeviceInfoManager singleton; this and the next three getters run on the
     * calling thread.
     */
    public static String getPhoneModel() {
        return DeviceInfoManager.getInstance().getPhoneModel();
    }

    public static String getPhoneNetCode() {
        return DeviceInfoManager.getInstance().getPhoneNetCode(AppActivity.app);
    }

    public static String getOS() {
        return DeviceInfoManager.getInstance().getOS();
    }

    public static String getCountryCode() {
        return DeviceInfoManager.getInstance().getCountryCode(AppActivity.app);
    }

    //================isSimulator====================

    public static boolean isSimulator() {
        return false;
    }

    //================HourInterval                ====================

    public static void hoursInterval(int hour) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // evalString must run on the Cocos2d-x GL thread, which is why every callback in
                // this class is wrapped in runOnGLThread. Locale.CHINA makes %d plain ASCII digits
                // with no grouping, so 12 becomes 12.
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.hoursInterval(%d);", hour));
            }
        });
    }

    /**
     * Runs on the calling thread and does not post to the UI thread.
     */
    public static void onSavePhotoToPhone(String path) {
        SavePhotoToPhone.savePhoto(path);
    }

    /**
     * isSuccess is sent to JavaScript as an unquoted number.
     */
    public static void onSaveAlbum(int isSuccess) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onSaveAlbum(%d);", isSuccess));
            }
        });
    }

    // ==============CheckSimulator======================

    public static boolean isSimulatorByInstallApp() {
        return CheckSimulator.isSimulator(AppActivity.app);
    }

    // ==============EmulatorDetectUtil

    public static boolean isSimulatorBySMC() {
        return EmulatorDetectUtil.isEmulator(AppActivity.app);
    }

    //==================setNativeLanguage===============

    public static void setNativeLanguage(String lng) {
        if(lng.equals("zh-Hans")){

        } else{

        }
    }

    //=============get nativeVersion================

    public static String getNativeVersion() {
        String version = "0";//版本号
        String buildcodeVersion = "0";//构建号
        try {
            PackageManager manager = AppActivity.app.getPackageManager();
            PackageInfo info = manager.getPackageInfo(AppActivity.app.getPackageName(), 0);
            version = info.versionName;
            buildcodeVersion = String.valueOf(info.versionCode);
            if (buildcodeVersion == null || buildcodeVersion.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e(MyApplication.TAG, "Exception", e);
        }
        return buildcodeVersion + "&" + version;
    }

    //==============clipboard================

    public static boolean setClipboard(String text) {
        try {
            ClipboardManager cmb = (ClipboardManager) AppActivity.app.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads only the first item of the primary clip. Items with no text, such as a URI clip, give
     * null text and so return "", as do a missing service or an empty clipboard.
     */
    public static String getClipboard() {
        ClipboardManager cmb = (ClipboardManager) AppActivity.app.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            if (cmb.hasPrimaryClip() && cmb.getPrimaryClip().getItemCount() > 0) {
                CharSequence clipboardString = cmb.getPrimaryClip().getItemAt(0).getText();
                if (!TextUtils.isEmpty(clipboardString)) {
                    return clipboardString.toString();
                }
            }
        }
        return "";
    }

    //==============BillingClient Google Play==================

    public static void startGooglePlayBilling(String skuType, String orderId) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.app.startGooglePlayBilling(skuType, orderId);
            }
        });
    }

    /**
     * The format string has no arguments, so String.format returns it unchanged.
     */
    public static void onSkuDetailsFail(){
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onSkuDetailsFail();"));
            }
        });
    }

    /**
     * Each argument goes through escapeJs and sits inside single quotes. Double quotes in a
     * purchase's JSON text pass through unchanged, which is valid inside a single-quoted
     * JavaScript literal.
     */
    public static void onGooglePlayPaySuccess(String msg, String signature,String skuType) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onGooglePlayPaySuccess('%s','%s','%s');", escapeJs(msg), escapeJs(signature), escapeJs(skuType)));
            }
        });
    }

    /**
     * Same quoting as onGooglePlayPaySuccess, but calls the consume-success handler in JavaScript.
     */
    public static void onGooglePlayConsumeSuccess(String msg, String signature,String skuType) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onGooglePlayConsumeSuccess('%s','%s','%s');", escapeJs(msg), escapeJs(signature), escapeJs(skuType)));
            }
        });
    }

    /**
     * The billing response code is sent as an unquoted integer.
     */
    public static void onGooglePlayResponseCode(int responseCode) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onGooglePlayResponseCode(%d);", responseCode));
            }
        });
    }

    /**
     * The list string is escaped and passed as one quoted argument; JavaScript must parse it
     * itself.
     */
    public static void onQueryGooglePayHistory(String list) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onQueryGooglePayHistory('%s');", escapeJs(list)));
            }
        });
    }

    /**
     * Same as onQueryGooglePayHistory, but calls onQueryGooglePayList in JavaScript.
     */
    public static void onQueryGooglePayList(String list) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onQueryGooglePayList('%s');", escapeJs(list)));
            }
        });
    }

    /**
     * Rebuilds a Purchase from its JSON text and signature on the UI thread and asks
     * BillingClientManager to consume it. If the JSON cannot be parsed, the constructor throws
     * JSONException; the exception is printed and nothing is added or consumed.
     */
    public static void consumePurchase(String originalJson, String signature){
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(MyApplication.TAG, "consumePurchase "+originalJson + " "+ signature);
                    Purchase purchase = new Purchase(originalJson,signature);
                    //缓存待消耗的订单
                    AppActivity.app.willConsumePurchaseList.add(purchase);
                    // The purchase is already in willConsumePurchaseList when consumeAsync starts,
                    // so it is listed before any consume result can arrive.
                    BillingClientManager.consumeAsync(purchase,AppActivity.app);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens a billing connection with the History action.
     */
    public static void queryGooglePayHistory(){
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingClientManager.connectionService(BillingClientManager.PayAction.History);
            }
        });
    }

    /**
     * skuJson is passed unchanged to AppActivity.queryGooglePayList on the UI thread.
     */
    public static void queryGooglePayList(String skuJson){
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.app.queryGooglePayList(skuJson);
            }
        });
    }

    //====================BatteryValue==========================

    private static int batteryValue = 0;
    /**
     * Kept in a field so the next startGetBatteryValue call can unregister the receiver it
     * replaces.
     */
    static BroadcastReceiver batteryReceiver = null;

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level at
     * once. After that, only changes are forwarded. The value is EXTRA_LEVEL as sent, not divided
     * by EXTRA_SCALE. A missing extra reads as 0. A new call replaces the receiver of the last one.
     */
    public static void startGetBatteryValue() {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check and the replacement both run on the UI thread, so two calls cannot
                // interleave here.
                if (batteryReceiver != null) {
                    AppActivity.app.unregisterReceiver(batteryReceiver);
                }
                batteryReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        int value = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                        // Only changes are forwarded. For example, readings of 80, 80 and 79 send
                        // 80 and then 79 to JavaScript.
                        if (value != batteryValue) {
                            batteryValue = value;
                            AppActivity.app.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onBatteryValueChange(%d);", batteryValue));
                                }
                            });
                        }
                    }
                };
                AppActivity.app.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
        });
    }

    /**
     * name and url are escaped and quoted, while width is sent as an unquoted integer.
     */
    public static void onClipPhoto(String name, int width, String url) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onClipPhoto('%s',%d,'%s');", escapeJs(name), width, escapeJs(url)));
            }
        });
    }

    //==========================LocationOnce======================

    public static void startLocationOnce() {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.app.startLocationOnce();
            }
        });
    }

    public static void locationSuccess(double longitude, double latitude){
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // %f prints six decimal places, so a longitude of 113.2644 becomes 113.264400.
                // Locale.CHINA keeps the decimal separator a dot, which JavaScript needs.
                // Longitude is printed first, then latitude.
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.locationSuccess(%f,%f);",longitude ,latitude));
            }
        });
    }

    public static void locationFail(int errorCode, String errorInfo){
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The error code is unquoted and the message is escaped and quoted.
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.locationFail(%d,'%s');",errorCode ,escapeJs(errorInfo)));
            }
        });
    }

    //========================Orientation设置屏幕是否需要跟着横竖屏切换========================

    public static void setScreenOrientation(int orientation) {
        // Runs on the calling thread; unlike most entry points here, it is not posted to the UI
        // thread.
        AppActivity.app.setScreenOrientation(orientation);
    }

    //==========================Amplify Storage===============================

    public static void uploadFile(String callName, String fileName, String filePath) {
        File file = new File(filePath);
        String endName = file.getName();
        Log.i(MyApplication.TAG, "uploadFile: " + fileName + endName);
        Log.i(MyApplication.TAG, "uploadFile2: " + file);
        Amplify.Storage.uploadFile(
                StoragePath.fromString("public/" + fileName + endName),
                file,
                StorageUploadFileOptions.defaultInstance(),
                progress -> {
                    // getFractionCompleted runs from 0 to 1, and the callback prints it with %f,
                    // so half done arrives as 0.500000.
                    SDKBridge.onUploadFileProgress(callName,fileName,filePath,progress.getFractionCompleted());
                    Log.i(MyApplication.TAG, "Fraction completed: " + progress.getFractionCompleted());
                },
                result -> {
                    String result_path = result.getPath();

                    // Drops everything up to and including the first slash, so
                    // public/avatar/img.png is reported as avatar/img.png. A path without a slash
                    // is reported unchanged.
                    int index = result_path.indexOf('/');
                    if (index != -1) {
                        result_path = result_path.substring(index + 1);
                    }
                    SDKBridge.onUploadFileSuccess(callName,fileName,filePath,result_path);
                    Log.i(MyApplication.TAG, "Successfully uploaded: " + result_path);
                },
                error -> {
                    SDKBridge.onUploadFileFail(callName,fileName,filePath);
                    Log.e(MyApplication.TAG, "Upload failed", error);
                }
        );
    }

    /**
     * Asks Amplify for a URL for "public/" + fileName. The error callback is empty, so a failure
     * sends nothing to JavaScript.
     */
    public static void getDownloadUrlFromStorage(String fileName) {
        Amplify.Storage.getUrl(
                StoragePath.fromString("public/" + fileName),
                result -> {
                    SDKBridge.onGetDownloadUrlFromStorage(result.getUrl().toString());
                    Log.i(MyApplication.TAG, "Successfully generated: " + result.getUrl());
                },
                error -> {}
        );
    }

    /**
     * The URL is escaped and passed as one quoted argument.
     */
    public static void onGetDownloadUrlFromStorage(String fileUrl){
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onGetDownloadUrlFromStorage('%s');", escapeJs(fileUrl)));
            }
        });
    }



    //==========================Amplify Storage===============================

    public static void downloadFile(String callName, String fileName, String filePath) {
        Amplify.Storage.downloadFile(
                StoragePath.fromString("public/" + filePath),
                new File(fileName, filePath),
                StorageDownloadFileOptions.defaultInstance(),
                progress -> {
                    SDKBridge.onDownloadFileProgress(callName, fileName, filePath, progress.getFractionCompleted());
                    Log.i(MyApplication.TAG, "Fraction completed: " + progress.getFractionCompleted());
                },
                result -> {
                    // Only the last path segment of the saved file is reported, so the example
                    // above reports a.png.
                    SDKBridge.onDownloadFileSuccess(callName, fileName, filePath, result.getFile().getName());
                    Log.i(MyApplication.TAG, "Successfully downloaded: " + result.getFile().getName());
                },
                error -> {
                    SDKBridge.onDownloadFileFail(callName, fileName, filePath);
                    Log.e(MyApplication.TAG, "Download Failure", error);
                }
        );
    }

    /**
     * The three strings are escaped and quoted, and progress is an unquoted %f number between 0
     * and 1.
     */
    public static void onUploadFileProgress(String callName, String fileName, String filePath,double progress) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onUploadFileProgress('%s','%s','%s',%f);", escapeJs(callName), escapeJs(fileName), escapeJs(filePath), progress));
            }
        });
    }

    /**
     * result_path is the key with its first segment already removed by uploadFile.
     */
    public static void onUploadFileSuccess(String callName, String fileName, String filePath,String result_path) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onUploadFileSuccess('%s','%s','%s','%s');", escapeJs(callName), escapeJs(fileName), escapeJs(filePath), escapeJs(result_path)));
            }
        });
    }

    /**
     * Carries only the original arguments; the Amplify error itself is only logged by uploadFile.
     */
    public static void onUploadFileFail(String callName, String fileName, String filePath) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onUploadFileFail('%s','%s','%s');", escapeJs(callName), escapeJs(fileName), escapeJs(filePath)));
            }
        });
    }

    /**
     * Same format as onUploadFileProgress, but calls the download handler in JavaScript.
     */
    public static void onDownloadFileProgress(String callName, String fileName, String filePath,double progress){
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onDownloadFileProgress('%s','%s','%s',%f);", escapeJs(callName), escapeJs(fileName), escapeJs(filePath), progress));
            }
        });
    }

    /**
     * result_path here is the bare file name of the downloaded file.
     */
    public static void onDownloadFileSuccess(String callName, String fileName, String filePath, String result_path){
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onDownloadFileSuccess('%s','%s','%s','%s');", escapeJs(callName), escapeJs(fileName), escapeJs(filePath), escapeJs(result_path)));
            }
        });
    }

    /**
     * Carries only the original arguments; the error is only logged by downloadFile.
     */
    public static void onDownloadFileFail(String callName, String fileName, String filePath){
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onDownloadFileFail('%s','%s','%s');", escapeJs(callName), escapeJs(fileName), escapeJs(filePath)));
            }
        });
    }

    //===================ShakeDevice=========================

    public static void shakeDevice(){
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(MyApplication.TAG, "shakeDevice");
                Vibrator vibrator = (Vibrator) AppActivity.app.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator.hasVibrator()) { // 判断手机硬件是否有振动器
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // A one-shot effect of 100 ms at amplitude 100, on the platform's 1–255
                        // amplitude scale.
                        VibrationEffect vibrationEffect = VibrationEffect.createOneShot(100, 100); // 震动0.1秒
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // On API 33 and above, the effect is played with alarm usage
                            // attributes.
                            vibrator.vibrate(vibrationEffect, VibrationAttributes.createForUsage(VibrationAttributes.USAGE_ALARM));
                        } else {
                            // The pattern {0, 100} means no delay and then 100 ms on; -1 means the
                            // pattern does not repeat.
                            vibrator.vibrate(new long[]{0, 100}, -1);
                        }
                    } else {
                        vibrator.vibrate(new long[]{0, 100}, -1);
                    }
                }
            }
        });
    }

    // ========================onRequestPermissionFailureWithAskNeverAgain=======================

    public static void onRequestPermissionFailureWithAskNeverAgain(int permissions) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onRequestPermissionFailureWithAskNeverAgain(%d);", permissions));
            }
        });
    }

    // ========================RequestLocationWithSetting=======================

    public static void openGpsSetting() {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Request code 3000 lets onActivityResult recognise the return from the location
                // settings screen.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                AppActivity.app.startActivityForResult(intent, AppActivity.ACTIVITY_OPEN_GPS_CODE);
            }
        });
    }


    /**
     * Requests the same two location permissions as requestInitPermissions; only the request code
     * differs, which lets the permission result be matched to the flow that asked.
     */
    public static void requestLocationPermission() {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] permissionStr = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                AppActivity.requestPermissions(AppActivity.PERMISSIONS_ASK_LOCATION_CODE, permissionStr);
            }
        });
    }

//===================AppNotification=========================

    public static boolean isAppNotification() {
        return AppActivity.app.isAppNotification();
    }


    /**
     * Opens the app's notification settings, choosing extras by API level: EXTRA_APP_PACKAGE and
     * EXTRA_CHANNEL_ID from API 26, "app_package" and "app_uid" up to API 25. It runs on the
     * calling thread, and any exception, such as no activity for the intent, falls back to
     * openAppPermissionSetting(0).
     */
    public static void openAppNotificationSetting() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            int version = Build.VERSION.SDK_INT;
            if (version >= Build.VERSION_CODES.O) {//8.0之后系统推出了 Notification Channel
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppActivity.app.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, AppActivity.app.getApplicationInfo().uid);
            } else if (version <= Build.VERSION_CODES.N_MR1) {
                intent.putExtra("app_package", AppActivity.app.getPackageName());
                intent.putExtra("app_uid", AppActivity.app.getApplicationInfo().uid);
            } else {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + AppActivity.app.getPackageName()));
            }
            AppActivity.app.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            //出现异常则跳转到应用设置界面
            openAppPermissionSetting(0);
        }
    }

//=====================FCM Token=====================

    public static void getFCMToken(){
        AppActivity.app.getFCMToken();
    }

    /**
     * The message data is escaped and passed as one quoted string.
     */
    public static void onFCMRemoteMessage(String data) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onFCMRemoteMessage('%s');", escapeJs(data)));
            }
        });
    }

    /**
     * Called by onJSLoaded with the saved launch data; the string is escaped and quoted.
     */
    public static void handleIntent(String data) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.handleIntent('%s');", escapeJs(data)));
            }
        });
    }

    /**
     * The token is escaped and passed as one quoted string.
     */
    public static void onGetFCMToken(String token) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onGetFCMToken('%s');", escapeJs(token)));

            }
        });
    }

    /**
     * Same as onGetFCMToken, but calls the refresh handler in JavaScript.
     */
    public static void onFCMTokenRefresh(String token) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onFCMTokenRefresh('%s');", escapeJs(token)));

            }
        });
    }

    /**
     * Uses PERMISSIONS_ASK_INIT_CODE so its result can be told apart from
     * requestLocationPermission, which asks for the same permissions.
     */
    public static void requestInitPermissions() {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] permissionStr = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                AppActivity.requestPermissions(AppActivity.PERMISSIONS_ASK_INIT_CODE, permissionStr);
            }
        });
    }

    /**
     * The permission code is passed to JavaScript as an unquoted integer.
     */
    public static void onPermissionsSuccess(int permissions) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onPermissionsSuccess(%d);", permissions));
            }
        });
    }

    /**
     * Starts the home screen, which moves the app to the background without finishing it.
     * FLAG_ACTIVITY_NEW_TASK starts the launcher in its own task.
     */
    public static void appEnterLauncher(){
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMain.addCategory(Intent.CATEGORY_HOME);
        AppActivity.app.startActivity(startMain);
    }

    /**
     * Stores the type before checking isLoaded, so the latest value survives until onJSLoaded
     * replays it. For example, type 1 arriving before load is only stored, and onJSLoaded later
     * sends networkState(1).
     */
    public static void networkState(int type) {
        SDKBridge.netType = type;
        if (!isLoaded) {
            return;
        }
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.networkState(%d);", type));
            }
        });
    }

    /**
     * Returns WifiInfo.getSSID as is, which wraps the name in double quotes when it decodes as
     * UTF-8.
     */
    public static String getWifiName() {
        WifiManager wifiManager = (WifiManager) AppActivity.app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID();
    }

    /**
     * Starts from this app's package name and applies minAndroidVersion and androidFallbackUrl
     * only when present. A JSON parse error leaves only the package set, and an error on a later
     * key keeps the settings applied before it. getInt also accepts a numeric string, so "12" and
     * 12 both give 12.
     */
    public static AndroidParameters.Builder createDyLinkAndroidParamsBuilder(String data) {
        AndroidParameters.Builder builder = new AndroidParameters.Builder(AppActivity.app.getPackageName());
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            if (jsonObject.has("minAndroidVersion")) {
                int minAndroidVersion = jsonObject.getInt("minAndroidVersion");
                builder.setMinimumVersion(minAndroidVersion);
            }
            if (jsonObject.has("androidFallbackUrl")) {
                String androidFallbackUrl = jsonObject.getString("androidFallbackUrl");
                builder.setFallbackUrl(Uri.parse(androidFallbackUrl));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Reads socialTitle, socialDescription and socialImageUrl when present; malformed JSON returns
     * an empty builder.
     */
    public static SocialMetaTagParameters.Builder createDyLinkSocialParamsBuilder(String data) {
        SocialMetaTagParameters.Builder builder = new SocialMetaTagParameters.Builder();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            if (jsonObject.has("socialTitle")) {
                String socialTitle = jsonObject.getString("socialTitle");
                builder.setTitle(socialTitle);
            }
            if (jsonObject.has("socialDescription")) {
                String socialDescription = jsonObject.getString("socialDescription");
                builder.setDescription(socialDescription);
            }
            if (jsonObject.has("socialImageUrl")) {
                String socialImageUrl = jsonObject.getString("socialImageUrl");
                builder.setImageUrl(Uri.parse(socialImageUrl));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * The iOS builder needs the bundle ID from the caller, and the optional keys come from the
     * same JSON that the other builders read. Each key present is applied in order until one fails
     * to parse.
     */
    public static IosParameters.Builder createDyLinkIosParamsBuilder(String bundleID, String data) {
        IosParameters.Builder builder = new IosParameters.Builder(bundleID);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            if (jsonObject.has("appStoreID")) {
                String appStoreID = jsonObject.getString("appStoreID");
                builder.setAppStoreId(appStoreID);
            }
            if (jsonObject.has("minIOSVersion")) {
                String minIOSVersion = jsonObject.getString("minIOSVersion");
                builder.setMinimumVersion(minIOSVersion);
            }
            if (jsonObject.has("customScheme")) {
                String customScheme = jsonObject.getString("customScheme");
                builder.setCustomScheme(customScheme);
            }
            if (jsonObject.has("iosFallbackUrl")) {
                String iosFallbackUrl = jsonObject.getString("iosFallbackUrl");
                builder.setFallbackUrl(Uri.parse(iosFallbackUrl));
            }
            if (jsonObject.has("iPadBundleID")) {
                String iPadBundleID = jsonObject.getString("iPadBundleID");
                builder.setIpadBundleId(iPadBundleID);
            }
            if (jsonObject.has("iPadFallbackUrl")) {
                String iPadFallbackUrl = jsonObject.getString("iPadFallbackUrl");
                builder.setIpadFallbackUrl(Uri.parse(iPadFallbackUrl));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Maps campaign, content, medium, source and term onto the analytics builder one to one;
     * absent keys stay unset.
     */
    public static GoogleAnalyticsParameters.Builder createDyLinkGoogleAnalyParamsBuilder(String data) {
        GoogleAnalyticsParameters.Builder builder = new GoogleAnalyticsParameters.Builder();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            if (jsonObject.has("campaign")) {
                String campaign = jsonObject.getString("campaign");
                builder.setCampaign(campaign);
            }
            if (jsonObject.has("content")) {
                String content = jsonObject.getString("content");
                builder.setContent(content);
            }
            if (jsonObject.has("medium")) {
                String medium = jsonObject.getString("medium");
                builder.setMedium(medium);
            }
            if (jsonObject.has("source")) {
                String source = jsonObject.getString("source");
                builder.setSource(source);
            }
            if (jsonObject.has("term")) {
                String term = jsonObject.getString("term");
                builder.setTerm(term);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Reads affToken, campaignToken and providerToken when present; malformed JSON returns an
     * empty builder.
     */
    public static ItunesConnectAnalyticsParameters.Builder createDyLinkItunesAnalyParamsBuilder(String data) {
        ItunesConnectAnalyticsParameters.Builder builder = new ItunesConnectAnalyticsParameters.Builder();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            if (jsonObject.has("affToken")) {
                String affToken = jsonObject.getString("affToken");
                builder.setAffiliateToken(affToken);
            }
            if (jsonObject.has("campaignToken")) {
                String campaignToken = jsonObject.getString("campaignToken");
                builder.setCampaignToken(campaignToken);
            }
            if (jsonObject.has("providerToken")) {
                String providerToken = jsonObject.getString("providerToken");
                builder.setProviderToken(providerToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Each of the five builders reads only its own keys from the same data JSON and ignores the
     * rest. For example, {"socialTitle":"Hi","campaign":"spring"} sets the social title and the
     * analytics campaign. The long link is built locally and returned synchronously, with no
     * network call.
     */
    public static String createDynamicLink(String longUrl, String prefix, String bundleId, String data) {
        AndroidParameters.Builder androidParamsBuilder = createDyLinkAndroidParamsBuilder(data);
        SocialMetaTagParameters.Builder socialParamsBuilder = createDyLinkSocialParamsBuilder(data);
        IosParameters.Builder iosParamsBuilder = createDyLinkIosParamsBuilder(bundleId, data);
        GoogleAnalyticsParameters.Builder googleAnParamsBuilder = createDyLinkGoogleAnalyParamsBuilder(data);
        ItunesConnectAnalyticsParameters.Builder itunesAnParamsBuilder = createDyLinkItunesAnalyParamsBuilder(data);
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(longUrl))
                .setDomainUriPrefix(prefix)
                .setAndroidParameters(androidParamsBuilder.build())
                .setSocialMetaTagParameters(socialParamsBuilder.build())
                .setIosParameters(iosParamsBuilder.build())
                .setGoogleAnalyticsParameters(googleAnParamsBuilder.build())
                .setItunesConnectAnalyticsParameters(itunesAnParamsBuilder.build())
                .buildDynamicLink();
        return dynamicLink.getUri().toString();
    }

    /**
     * Same parameters as createDynamicLink, but the short link is created asynchronously. isShort
     * picks the SHORT suffix when true and the UNGUESSABLE suffix when false.
     */
    public static void createDynamicLinkShort(String longUrl, String prefix, String bundleId, boolean isShort, String data) {
        AndroidParameters.Builder androidParamsBuilder = createDyLinkAndroidParamsBuilder(data);
        SocialMetaTagParameters.Builder socialParamsBuilder = createDyLinkSocialParamsBuilder(data);
        IosParameters.Builder iosParamsBuilder = createDyLinkIosParamsBuilder(bundleId, data);
        GoogleAnalyticsParameters.Builder googleAnParamsBuilder = createDyLinkGoogleAnalyParamsBuilder(data);
        ItunesConnectAnalyticsParameters.Builder itunesAnParamsBuilder = createDyLinkItunesAnalyParamsBuilder(data);
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(longUrl))
                .setDomainUriPrefix(prefix)
                .setAndroidParameters(androidParamsBuilder.build())
                .setSocialMetaTagParameters(socialParamsBuilder.build())
                .setIosParameters(iosParamsBuilder.build())
                .setGoogleAnalyticsParameters(googleAnParamsBuilder.build())
                .setItunesConnectAnalyticsParameters(itunesAnParamsBuilder.build())
                .buildShortDynamicLink(isShort ? ShortDynamicLink.Suffix.SHORT : ShortDynamicLink.Suffix.UNGUESSABLE)
                .addOnCompleteListener(AppActivity.app, new OnCompleteListener<ShortDynamicLink>() {
                    // The listener is tied to the activity, so Tasks removes it when the activity
                    // stops. Only a successful result reaches JavaScript; a failure sends nothing.
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            // The preview link is sent to JavaScript as the second argument
                            // alongside the short link.
                            Uri flowchartLink = task.getResult().getPreviewLink();
                            SDKBridge.onDynamicShortLinkSuccess(shortLink.toString(), flowchartLink.toString());
                        }
                    }
                });

    }

    /**
     * setLongLink takes a URL that already carries its parameters in the query string, and the
     * short link uses the default suffix. As with createDynamicLinkShort, only success is
     * reported.
     */
    public static void makeLongLinkToShort(String longUrl) {
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(longUrl))
                .buildShortDynamicLink()
                .addOnCompleteListener(AppActivity.app, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            Uri flowchartLink = task.getResult().getPreviewLink();
                            SDKBridge.onLongLinkToShortLink(shortLink.toString(), flowchartLink.toString());
                        }
                    }
                });
    }

    /**
     * Reads the dynamic link from the activity's current intent. On success JavaScript always gets
     * a call: the link text, or "" when no link was attached. A failure is only logged.
     */
    public static void getDeepLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(AppActivity.app.getIntent())
                .addOnSuccessListener(AppActivity.app, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            SDKBridge.onGetDeepLink(deepLink.toString());
                        } else {
                            SDKBridge.onGetDeepLink("");
                        }
                    }
                })
                .addOnFailureListener(AppActivity.app, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "getDynamicLink:onFailure", e);
                    }
                });
    }


    /**
     * Both URLs are escaped and sent as two quoted strings.
     */
    private static void onDynamicShortLinkSuccess(String shortUrl, String flowchartUrl) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onDynamicShortLinkSuccess('%s','%s');", escapeJs(shortUrl), escapeJs(flowchartUrl)));
            }
        });
    }


    /**
     * Same format as onDynamicShortLinkSuccess, but calls a different handler in JavaScript.
     */
    private static void onLongLinkToShortLink(String shortUrl, String flowchartUrl) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onLongLinkToShortLink('%s','%s');", escapeJs(shortUrl), escapeJs(flowchartUrl)));
            }
        });
    }

    /**
     * An empty string here means the intent carried no dynamic link.
     */
    private static void onGetDeepLink(String deepLink) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onGetDeepLink('%s');", escapeJs(deepLink)));
            }
        });
    }

    /**
     * Request code handed to Share2 so the result of the share sheet returns to the activity under
     * this value.
     */
    private static int ShareInvite = 30001;

    /**
     * Opens the system share sheet with plain text and an empty title on the UI thread.
     */
    public static void openShareText(String content) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Share2.Builder sb = new Share2.Builder(AppActivity.app)
                        .setContentType("text/plain")// 大部分情况下可直接设置为纯文本
                        .setTextContent(content)
                        .setTitle("")
                        .setOnActivityResult(ShareInvite)
                        .build();
                sb.shareBySystem();

            }
        });

    }

    public static void openWhatsAppToChat(String phone) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppActivity.app.appInstalledOrNot("com.whatsapp")) {
                    Log.d("JS", "已安装whatsapp");
                    Intent intent_whatsApp_talking = new Intent("android.intent.action.VIEW", Uri.parse("whatsapp://send?phone=" + phone));
                    AppActivity.app.startActivity(intent_whatsApp_talking);
                } else {
                    Intent intent_go_download_whatsApp = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.whatsapp"));
                    AppActivity.app.startActivity(intent_go_download_whatsApp);
                }
            }
        });

    }

    /**
     * Returns the targetSdkVersion declared by the app, not the device's API level.
     */
    public static int getTargetVersion(){
        return AppActivity.app.getApplicationInfo().targetSdkVersion;
    }

    /**
     * Called by onJSLoaded with the saved intent action; the string is escaped and quoted.
     */
    public static void onIntentAction(String data){
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onIntentAction('%s');", escapeJs(data)));
            }
        });
    }

    // ================= Intercom start ==================
    //ICUpdateUserWithCustomAttr
    public static void ICUpdateUserWithCustomAttr(String attr) {
        Map<String, String> customAttr = new HashMap<>();
        try {
            JSONObject datas = new JSONObject(attr);
            Iterator<String> iterator = datas.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = datas.getString(key);
                Log.d(MyApplication.TAG, key + "  " + value);
                customAttr.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UserAttributes userAttributes = new UserAttributes.Builder()
                .withCustomAttributes(customAttr)
                .build();

        Intercom.client().updateUser(userAttributes, new IntercomStatusCallback() {
            @Override
            public void onSuccess() {
                SDKBridge.onICUpdateUserWithCustomAttr(true, attr);
            }

            @Override
            public void onFailure(@NonNull IntercomError intercomError) {
                SDKBridge.onICUpdateUserWithCustomAttr(false, attr);
            }
        });
    }

    //ICUpdateUserWithAttr
    public static void ICUpdateUserWithAttr(String key, String value) {
        UserAttributes userAttributes = null;
        switch (key) {
            case "email":
                userAttributes = new UserAttributes.Builder()
                        .withEmail(value)
                        .build();
                break;
            case "user_id":
                userAttributes = new UserAttributes.Builder()
                        .withUserId(value)
                        .build();
                break;
            case "phone":
                userAttributes = new UserAttributes.Builder()
                        .withPhone(value)
                        .build();
                break;
            case "name":
                userAttributes = new UserAttributes.Builder()
                        .withName(value)
                        .build();
                break;
            case "signed_up_at":
                userAttributes = new UserAttributes.Builder()
                        .withSignedUpAt(Long.valueOf(value))
                        .build();
                break;
            case "unsubscribed_from_emails":
                userAttributes = new UserAttributes.Builder()
                        .withUnsubscribedFromEmails(Boolean.valueOf(value))
                        .build();
                break;
            case "language_override":
                userAttributes = new UserAttributes.Builder()
                        .withLanguageOverride(value)
                        .build();
                break;
        }
        if (userAttributes != null) {
            Intercom.client().updateUser(userAttributes, new IntercomStatusCallback() {
                @Override
                public void onSuccess() {
                    SDKBridge.onICUpdateUserWithAttr(true, key, value);
                }

                @Override
                public void onFailure(@NonNull IntercomError intercomError) {
                    SDKBridge.onICUpdateUserWithAttr(false, key, value);
                }
            });
        }
    }

    //present
    public static void ICPresent(int space) {
        //0:HOME 1:MESSAGE 2:HELP_CENTER 3:TICKETS
        switch (space) {
            case 0:
                Intercom.client().present(IntercomSpace.Home);
                break;
            case 1:
                Intercom.client().present(IntercomSpace.Messages);
                break;
            case 2:
                Intercom.client().present(IntercomSpace.HelpCenter);
                break;
            case 3:
                Intercom.client().present(IntercomSpace.Tickets);
                break;
            default:
                Intercom.client().present();
                break;
        }
    }

    //ICPresentContent
    public static void ICPresentContent(int type, String id) {
        //0:ARTICLE 1:CONVERSATION 2:TICKET 3:SURVEY 4:CAROUSEL
        switch (type) {
            case 0:
                Intercom.client().presentContent(new IntercomContent.Article(id));
                break;
            case 1:
                Intercom.client().presentContent(new IntercomContent.Conversation(id));
                break;
            case 2:
                Intercom.client().presentContent(new IntercomContent.Ticket(id));
                break;
            case 3:
                Intercom.client().presentContent(new IntercomContent.Survey(id));
                break;
            case 4:
                Intercom.client().presentContent(new IntercomContent.Carousel(id));
                break;
            default:
                break;
        }
    }

    //ICDisplayMessageComposer
    public static void ICDisplayMessageComposer(String title) {
        // The title is passed straight to the Intercom composer.
        Intercom.client().displayMessageComposer(title);
    }

    //getUnreadConversationCount
    public static int ICGetUnreadConversationCount() {
        return Intercom.client().getUnreadConversationCount();
    }

    /**
     * Kept so the next ICAddUnreadConversationCountListener call can remove it, which leaves a
     * single listener registered.
     */
    private static UnreadConversationCountListener unReadListener = null;

    //addUnreadConversationCountListener
    public static void ICAddUnreadConversationCountListener() {
        if (unReadListener != null) {
            Intercom.client().removeUnreadConversationCountListener(unReadListener);
        }
        // Each count update is forwarded to JavaScript through onICUnReadCountUpdate.
        unReadListener = new UnreadConversationCountListener() {
            @Override
            public void onCountUpdate(int unreadCount) {
                SDKBridge.onICUnReadCountUpdate(unreadCount);
            }
        };
        Intercom.client().addUnreadConversationCountListener(unReadListener);
    }

    //setLauncherVisibility
    public static void ICSetLauncherVisibility(boolean isVisibility) {
        if (isVisibility) {
            Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE);
        } else {
            Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);
        }
    }

    //setBottomPadding
    public static void ICSetBottomPadding(int pixels) {
        // The pixel value is passed to Intercom unchanged.
        Intercom.client().setBottomPadding(pixels);
    }

    //setInAppMessageVisibility
    public static void ICSetInAppMessageVisibility(boolean isVisibility) {
        if (isVisibility) {
            Intercom.client().setInAppMessageVisibility(Intercom.Visibility.VISIBLE);
        } else {
            Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE);
        }
    }

    //hideIntercom
    public static void ICHideIntercom() {
        Intercom.client().hideIntercom();
    }

    //ICLoginIdentifiedUser
    public static void ICLoginIdentifiedUser(String userID) {
        Registration registration = Registration.create().withUserId(userID);
        Intercom.client().loginIdentifiedUser(registration, new IntercomStatusCallback() {
            @Override
            public void onSuccess() {
                SDKBridge.onICLoginIdentifiedUser(true, userID);
            }

            @Override
            public void onFailure(@NonNull IntercomError intercomError) {
                SDKBridge.onICLoginIdentifiedUser(false, userID);
            }
        });
    }

    //ICLoginUnidentifiedUser
    public static void ICLoginUnidentifiedUser() {
        // The callback reports only success or failure; the IntercomError is dropped.
        Intercom.client().loginUnidentifiedUser(new IntercomStatusCallback() {
            @Override
            public void onSuccess() {
                SDKBridge.onICLoginUnidentifiedUser(true);
            }

            @Override
            public void onFailure(@NonNull IntercomError intercomError) {
                SDKBridge.onICLoginUnidentifiedUser(false);
            }
        });
    }

    public static void onICLoginUnidentifiedUser(boolean isSuccess) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // %b inside quotes sends the strings 'true' or 'false', not booleans. For example,
                // success becomes SDKBridge.onICLoginUnidentifiedUser('true'), so JavaScript must
                // compare against strings.
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onICLoginUnidentifiedUser('%b');", isSuccess));
            }
        });
    }

    public static void onICLoginIdentifiedUser(boolean isSuccess, String userID) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Same quoted-boolean form as above, followed by the escaped user ID.
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onICLoginIdentifiedUser('%b','%s');", isSuccess, escapeJs(userID)));
            }
        });
    }


    public static void onICUnReadCountUpdate(int count) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The count is quoted, so 3 arrives as the string '3'.
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onICUnReadCountUpdate('%d');", count));
            }
        });
    }


    public static void onICUpdateUserWithCustomAttr(boolean isSuccess, String data) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Quoted boolean plus the original escaped attribute JSON.
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onICUpdateUserWithCustomAttr('%b','%s');", isSuccess, escapeJs(data)));
            }
        });
    }

    public static void onICUpdateUserWithAttr(boolean isSuccess, String key, String value) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Quoted boolean plus the escaped key and value as given.
                Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onICUpdateUserWithAttr('%b','%s','%s');", isSuccess, escapeJs(key), escapeJs(value)));
            }
        });
    }

    //ICLoginOut
    public static void ICLoginOut() {
        // Delegates to the Intercom client's logout.
        Intercom.client().logout();
    }

    //ICIsUserLoggedIn
    public static boolean ICIsUserLoggedIn() {
        return Intercom.client().isUserLoggedIn();
    }

    //ICSetUserJwt
    public static void ICSetUserJwt(String userJwt) {
        // The JWT string is passed to the Intercom client unchanged.
        Intercom.client().setUserJwt(userJwt);
    }

    // ================= Intercom end ==================


    //============= Branch start ================

    public static void BrSetCustomerID(String user_id) {
        // The identity callback is empty, so neither success nor a BranchError is reported
        // anywhere.
        Branch branch = Branch.getInstance();
        branch.setIdentity(user_id, new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) { }
        });
    }

    //BrLogout
    public static void BrLogout() {
        Branch.getInstance().logout();
    }

    //BrGetLatestReferringParams
    public static String BrGetLatestReferringParams() {
        // The referring parameters are returned as JSON text via toString.
        return Branch.getInstance().getLatestReferringParams().toString();
    }

    //BrGetFirstReferringParams
    public static String BrGetFirstReferringParams() {
        return Branch.getInstance().getFirstReferringParams().toString();
    }

    /**
     * If the bridge is loaded, the JSON is posted to JavaScript and the buffer is emptied on the
     * GL thread; an empty string is skipped there. Otherwise the JSON is stored and replaced by
     * any later payload.
     */
    public static void onBranchUniversalJson(String json) {
        Log.d(MyApplication.TAG, "brdeep json "+ isJSSDKBridgeLoaded + "  " + json);
        if (SDKBridge.isJSSDKBridgeLoaded) {
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (!json.isEmpty()) {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format(Locale.CHINA, "SDKBridge.onBranchUniversalJson('%s');", escapeJs(json)));
                        SDKBridge.branchJson = "";
                    }
                }
            });
        } else {
            //SDK还未加载完成
            branchJson = json;
        }
    }

    public static void onBranchUniversalJsonFail() {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // A fixed script with no arguments, so no formatting or escaping is needed.
                Cocos2dxJavascriptJavaBridge.evalString("SDKBridge.onBranchUniversalJsonFail();");
            }
        });
    }

    //BrTrackCustomEvent
    public static void BrTrackCustomEvent(String eventID, String StanderdEvent, String datas) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BranchEvent dataEvent = new BranchEvent(eventID);
                dataEvent.setCustomerEventAlias(StanderdEvent);
                try {
                    JSONObject customData = new JSONObject(datas);
                    Iterator<String> iterator = customData.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = customData.getString(key);
                        dataEvent.addCustomDataProperty(key, value);
                    }
                    dataEvent.logEvent(AppActivity.app);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up Branch's hardware ID reflectively by class and method name. getId is fetched with
     * getDeclaredMethod and made accessible before it is invoked. Any failure along the way, such
     * as a missing class, a renamed method or a null result chain, is caught and returns "".
     */
    public static String BrGetHardwareUniqueID() {
        try {
            Method deviceInfoMethod = Class.forName("io.branch.referral.DeviceInfo").getMethod("getHardwareID");
            Method uniqueIdMethod = Class.forName("io.branch.referral.SystemObserver$UniqueId").getDeclaredMethod("getId");
            uniqueIdMethod.setAccessible(true);
            Object uniqueId = deviceInfoMethod.invoke(Branch.getInstance().getDeviceInfo());
            return (String) uniqueIdMethod.invoke(uniqueId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //============= Branch end ================

    //显示原生弹框
    public static void showNativeDialog(String jsonStr) {
        // The string is shown as the dialog message exactly as given, with no JSON parsing. The
        // single "Confirm" button has an empty listener, and the dialog's default handling closes
        // it on click.
        AppActivity.app.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(AppActivity.app).setTitle("Tips")
                        .setMessage(jsonStr)
                        .setNegativeButton(
                                "Confirm", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .show();
            }
        });
    }
}
