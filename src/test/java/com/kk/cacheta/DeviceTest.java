/*
 * Checks SDKBridge's device queries and small device actions against Robolectric shadows. Each
 * test sets the shadow state first and then reads it back through SDKBridge. The expected strings
 * therefore show the exact formats the script side receives, from ids, model and SIM codes to the
 * intents started for sharing and chat.
 */
package com.kk.cacheta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

/** Device facts and small actions. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = AppHarness.start();
        ShadowLog.clear();
    }

    private void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // Registers the package with the shadow package manager so that package lookups, such as
        // CheckSimulator's, find it.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void deviceFactsWithAndWithoutSim() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ShadowBuild.setBrand("google");
        ShadowBuild.setModel("Pixel 8");
        ShadowBuild.setVersionRelease("15");
        // The values are joined with | so one assertion shows every fact; without a SIM, the
        // network code reads 0.
        assertEquals("a1b2c3|google Pixel 8|Android15|0", SDKBridge.getDeviceID() + "|" + SDKBridge.getPhoneModel()
                + "|" + SDKBridge.getOS() + "|" + SDKBridge.getPhoneNetCode());
        TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
        shadowOf(phone).setSimOperator("310260");
        shadowOf(phone).setSimCountryIso("us");
        // The country code comes back in upper case: us becomes US.
        assertEquals("310260US", SDKBridge.getPhoneNetCode() + SDKBridge.getCountryCode());
    }

    @Test
    public void simulatorByInstalledAppOrBuildSigns() {
        // A plain Robolectric device passes all three checks as not an emulator.
        assertFalse(SDKBridge.isSimulator() || SDKBridge.isSimulatorByInstallApp() || SDKBridge.isSimulatorBySMC());
        install("com.bignox.app");
        // Installing one listed package is enough for the installed-app check.
        assertTrue(SDKBridge.isSimulatorByInstallApp());
        ShadowBuild.setHardware("ranchu");
        // The hardware name alone turns on the build-based check.
        assertTrue(SDKBridge.isSimulatorBySMC());
    }

    @Test
    public void versionsWifiAndClipboard() {
        // The native version is two values joined by &, here 74 and 1.5.5.100100.
        assertEquals("74&1.5.5.100100", SDKBridge.getNativeVersion());
        assertEquals(34, SDKBridge.getTargetVersion());
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // The ssid comes back wrapped in double quotes, as WifiInfo reports it.
        assertEquals("\"home\"", SDKBridge.getWifiName());
        // The clipboard starts empty, and setClipboard returns true after writing.
        assertTrue(SDKBridge.getClipboard().isEmpty() && SDKBridge.setClipboard("code 42"));
        assertEquals("code 42", SDKBridge.getClipboard());
    }

    private void battery(int level) {
        // A sticky broadcast stays available to receivers registered later; idling the main looper
        // delivers it before the next step.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryLevelReachesScriptOnlyWhenChanged() {
        // batteryValue is reset so that the first reading of 80 counts as a change.
        AppHarness.setStatic(SDKBridge.class, "batteryValue", 0);
        battery(80);
        SDKBridge.startGetBatteryValue();
        battery(80);
        // The repeated 80 sends nothing because only a changed level reaches the script; 79 then
        // does.
        battery(79);
        assertEquals(List.of("SDKBridge.onBatteryValueChange(80);", "SDKBridge.onBatteryValueChange(79);"), AppHarness.evals());
    }

    @Test
    public void shakeShareAndWhatsApp() {
        SDKBridge.shakeDevice();
        // Shaking vibrates for 100 ms.
        assertEquals(100, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        SDKBridge.openShareText("join me");
        var share = shadowOf(activity).getNextStartedActivityForResult();
        Intent send = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing starts a chooser under request code 30001 that wraps a text/plain send intent
        // carrying the text.
        assertEquals("30001 " + Intent.ACTION_SEND + " text/plain join me", share.requestCode + " " + send.getAction()
                + " " + send.getType() + " " + send.getStringExtra(Intent.EXTRA_TEXT));
        SDKBridge.openWhatsAppToChat("5511999");
        // Without the chat app installed, its store page opens instead.
        assertEquals("market://details?id=com.whatsapp", shadowOf(activity).getNextStartedActivity().getDataString());
        install("com.whatsapp");
        SDKBridge.openWhatsAppToChat("5511999");
        // Once the app is installed, the chat opens directly with the number as the phone
        // parameter.
        assertEquals("whatsapp://send?phone=5511999", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void hoursDialogLauncherAndOrientation() {
        SDKBridge.hoursInterval(6);
        assertEquals(List.of("SDKBridge.hoursInterval(6);"), AppHarness.evals());
        SDKBridge.showNativeDialog("Server busy");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tips Server busy Confirm", shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage()
                + " " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        SDKBridge.appEnterLauncher();
        Intent home = shadowOf(activity).getNextStartedActivity();
        // Entering the launcher starts a home intent as a new task.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME) && (home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        SDKBridge.setScreenOrientation(0);
        // Orientation 0 selects sensor landscape and 1 selects sensor portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        SDKBridge.setScreenOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }
}
