/*
 * Starts AppActivity through Robolectric after clearing the static state of SDKBridge, AppActivity
 * and NetworkChangeReceiver. It then reads the scripts sent to the script side back out of
 * Robolectric's captured log. Tests call start or startLoaded, drive SDKBridge, and compare evals
 * with the exact script strings they expect. Every reading depends on ShadowLog having been
 * cleared at the right point.
 */
package com.kk.cacheta;

import android.content.Intent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts AppActivity as Android would and reads what the script side received. The app's static
 * state lives on between tests in one Robolectric sandbox, so each start resets it first.
 */
final class AppHarness {
    private AppHarness() {
    }

    static ActivityController<AppActivity> start(Intent intent) {
        // The reset comes before building because setup runs onCreate, which may already send
        // scripts and set AppActivity.app.
        resetStatics();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent);
        // setup drives create, start, postCreate, resume and visible, as a real launch would.
        controller.setup();
        return controller;
    }

    static AppActivity start() {
        return start(new Intent(Intent.ACTION_MAIN)).get();
    }

    /** Starts the app and lets the script side report that it has loaded. */
    static AppActivity startLoaded() {
        AppActivity activity = start();
        // Both load signals are sent and then the log is cleared, so a test sees only the scripts
        // caused by its own calls, not those replayed on load.
        SDKBridge.onJSLoaded();
        SDKBridge.onJSSDKBridgeLoaded();
        ShadowLog.clear();
        return activity;
    }

    /** The scripts evalString received, in order. */
    static List<String> evals() {
        List<String> scripts = new ArrayList<>();
        // Each log entry under the bridge's tag counts as one script, kept in the order logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void resetStatics() {
        SDKBridge.isLoaded = false;
        SDKBridge.isJSSDKBridgeLoaded = false;
        AppActivity.savedInstanceString = "";
        AppActivity.savedIntentString = "";
        AppActivity.app = null;
        // branchJson and netType are private, so they are set by reflection; a renamed field fails
        // the test with an AssertionError.
        setStatic(SDKBridge.class, "branchJson", "");
        setStatic(SDKBridge.class, "netType", -1);
        try {
            // The observer list is final, so it is emptied in place rather than replaced.
            Field field = NetworkChangeReceiver.class.getDeclaredField("observers");
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowLog.clear();
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
