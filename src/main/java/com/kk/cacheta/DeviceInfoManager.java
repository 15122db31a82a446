/*
 * Gathers device details as strings: brand and model, Android release, screen size, OAID, SIM
 * operator and country, and the active network type. A lazily created singleton holds no state of
 * its own. Each getter reads Build fields or a system service on every call, and several of them
 * log what they found.
 */
package com.kk.cacheta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;

import java.lang.reflect.Method;

public class DeviceInfoManager {
    private static final String TAG = "DeviceInfoManager";
    private static DeviceInfoManager instance;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static DeviceInfoManager getInstance() {
        if (instance == null) {
            instance = new DeviceInfoManager();
        }
        return instance;
    }

    /**
     * Read phone model information
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getPhoneModel() {
        // Brand and model are joined by one space; for example, brand "B" and model "M1" give "B
        // M1".
        String phoneModel = "";
        phoneModel += Build.BRAND;
        phoneModel += " " + Build.MODEL;
        return phoneModel;
    }

    /**
     * Read operating system information
     */
    public String getOS() {
        String phoneOS = "";
        // No space is added, so release "13" gives "Android13".
        phoneOS = "Android" + Build.VERSION.RELEASE;
        Log.w(MyApplication.TAG, "操作系统:" + phoneOS);
        return phoneOS;
    }

    /**
     * Read resolution information
     */
    public String getResolution(Context context) {
        String resolution = "";
        // context must be an Activity or the cast fails. Width and height are joined by "*", so
        // 1080 by 2400 gives "1080*2400".
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        resolution = width + "*" + height;
        Log.w(MyApplication.TAG, "分辨率：" + resolution);
        return resolution;
    }

    /**
     * Read the device OAID
     */
    public String getDeviceID() {
        // Uses AppActivity.app as the context rather than a parameter.
        return DeviceIdentifier.getOAID(AppActivity.app);
    }

    /**
     * Read operator information
     */
    public String getPhoneNetCode(Context context) {
        String netCode = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the MCC+MNC digits. When it is empty, such as with no SIM, the
        // empty value is logged and "0" is returned.
        netCode = telephonyManager.getSimOperator();
        if (netCode.length() > 0) {
            return netCode;
        }
        Log.w(MyApplication.TAG, "运营商：" + netCode);
        return "0";
    }

    /**
     * Read network connection mode
     */
    public String getNetMode(Context context) {
        // This default label is returned when no network is connected or the type is neither WIFI
        // nor MOBILE.
        String netMode = "未知";
        // Get the system service for managing network connections
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gets the status of the current network connection
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    netMode = "WIFI";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    int netType = networkInfo.getSubtype();
                    switch (netType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            netMode = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netMode = "3G";
                            break;
                        // Only LTE maps to "4G"; any subtype not listed falls to the default
                        // branch.
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netMode = "4G";
                            break;
                        default:
                            // Unlisted subtypes are matched by name. Three 3G family names map to
                            // "3G", and any other name is returned as it is.
                            String subTypeName = networkInfo.getSubtypeName();
                            if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                                    || subTypeName.equalsIgnoreCase("WCDMA")
                                    || subTypeName.equalsIgnoreCase("CDMA2000")) {
                                netMode = "3G";
                            } else {
                                netMode = subTypeName;
                            }
                            break;
                    }
                    break;
            }
        }
        Log.w(MyApplication.TAG, "联网方式:" + netMode);
        return netMode;
    }

    /**
     * Calls the named method, which takes an int slot, on the manager through reflection and
     * returns its result as a string, or null if it returned null. Any reflection failure, such as
     * a missing method, is thrown to the caller.
     */
    private String getDoubleImei(TelephonyManager telephonyManager, String predictedMethodName, int slotID) throws Exception {
        String imei = null;
        Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
        Method getSimID = telephonyClass.getMethod(predictedMethodName, int.class);
        Object ob_phone = getSimID.invoke(telephonyManager, slotID);
        if (ob_phone != null) {
            imei = ob_phone.toString();
        }
        return imei;
    }

    /**
     * Country information
     */
    public String getCountryCode(Context context) {
        // The SIM provider's ISO code is upper-cased, so "us" becomes "US".
        String CountryID = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // ISO country code of the SIM provider
        CountryID = telephonyManager.getSimCountryIso().toUpperCase();
        return CountryID;
    }
}
