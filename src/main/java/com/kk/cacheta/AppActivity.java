/*
 * Main game activity that bridges Google Play Billing, location, Firebase messaging, Branch deep
 * links, permissions and network state to the game side through SDKBridge. onCreate publishes the
 * instance in the static app field, which the static helpers and permission callbacks then rely
 * on. A purchase runs from startGooglePlayBilling, which stores skuName and orderInfo, through the
 * BillingClientManager connection. The product-details callback picks the matching product and
 * launches the flow. onPaySuccess reports each purchase and queues it in willConsumePurchaseList,
 * and onConsumeResponse reports and dequeues it by token. Location runs from startLocationOnce
 * through requestLocationOnce, and every outcome ends in SDKBridge.locationSuccess or
 * locationFail.
 */
package com.kk.cacheta;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity implements BillingClientManager.OnPurchaseCallBack, ProductDetailsResponseListener, ConsumeResponseListener, PurchaseHistoryResponseListener, PurchasesResponseListener, NetworkChangeReceiver.NetStateChangeObserver {
    /**
     * Earth radius in metres used by getDistance, so distances come out in metres.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    /**
     * Set only by an onCreate that runs as task root; requestPermissions, isOpenGPS and the
     * location callbacks dereference it.
     */
    public static AppActivity app;
    /**
     * Request codes shared with SDKBridge: handlePermissionSuccess forwards them and picks the
     * follow-up action from them.
     */
    public static final int PERMISSIONS_ASK_INIT_CODE = 1000;
    public static final int PERMISSION_ASK_SAVE_IMAGE_CODE = 1001;
    public static final int PERMISSIONS_ASK_CAMERA_CODE = 1002;
    public static final int PERMISSIONS_ASK_ALBUM_CODE = 1003;
    public static final int PERMISSIONS_ASK_LOCATION_CODE = 1004;
    /**
     * Passed as the request code when the location settings screen is opened; onActivityResult
     * retries the location fix when it returns.
     */
    public static final int ACTIVITY_OPEN_GPS_CODE = 3000;

    public PermissionsManager mPermissionsManager;
    /**
     * Product ids from the last queryGooglePayList call, replaced wholesale on each call.
     */
    public ArrayList<String> googlePayList;
    /**
     * Product id and game order text stored by startGooglePlayBilling; skuName selects the product
     * in onProductDetailsResponse, and orderInfo is reported as the account id when a purchase has
     * no account identifiers.
     */
    public String skuName = "";
    public String orderInfo = "";

    /**
     * Purchases reported as paid but not yet confirmed consumed; onConsumeResponse removes each
     * one by matching its purchase token.
     */
    public ArrayList<Purchase> willConsumePurchaseList;

    /**
     * Hold intent extras as JSON and a view URI until SDKBridge.isLoaded is true, so data arriving
     * before the game is ready is not lost.
     */
    public static String savedInstanceString = "";
    public static String savedIntentString = "";
    private static final String TAG = "AppActivity";
    public FirebaseAnalytics mFirebaseAnalytics = null;
    public LocationManager mLocationManager = null;
    private FusedLocationProviderClient mFusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The cutout mode and layout flags are applied to the window before super.onCreate runs.
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // layoutInDisplayCutoutMode exists only from API 28, so the call is guarded and kept in
        // the API-28-only helper class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowLayoutParamsHelper.setLayoutInDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }

        getWindow().setAttributes(lp);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // A second launch into an existing task finishes base setup but skips the rest, so app and
        // the billing and receiver registrations stay with the root instance.
        if (!isTaskRoot()) return;
        AppActivity.app = this;
        this.mPermissionsManager = new PermissionsManager(this);
        willConsumePurchaseList = new ArrayList<>();
        // The activity is both the purchase callback and the billing listener for all the billing
        // responses handled below.
        BillingClientManager.init(this, this);

        // Scene type 1 marks a cold start: extras are always saved into savedInstanceString
        // instead of being delivered.
        handleIntent(savedInstanceState, 1, getIntent());

        NetworkChangeReceiver.registerReceiver(this);
        NetworkChangeReceiver.registerObserver(this);
        mLocationManager = (LocationManager) getSystemService(AppActivity.LOCATION_SERVICE);
    }
    /**
     * Returns a ConnectionResult code; only ConnectionResult.SUCCESS means Play services can be
     * used for location.
     */
    public int checkGooglePlayServices()
    {
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(this);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PermissionsManager can fire the success or failure callbacks registered in
        // requestPermissions.
        this.mPermissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(MyApplication.TAG, String.format("onActivityResult %d", requestCode));
        // Photo results are forwarded only on RESULT_OK; a cancelled crop deletes the pending
        // picked photo instead.
        if (resultCode == RESULT_OK) {
            if (requestCode == CropPhotoHelper.PHOTO_PZ || requestCode == CropPhotoHelper.PHOTO_TK || requestCode == CropPhotoHelper.PHOTO_CLIP ) {
                CropPhotoHelper.onRequestActivityResult(requestCode, data);
            }
        }
        else if (resultCode == RESULT_CANCELED) {
            if (requestCode == CropPhotoHelper.PHOTO_CLIP) {
                CropPhotoHelper.deletePhotoPick();
            }
        }
        // Runs whatever the result code is: requestLocationOnce checks permission itself and
        // reports a failure code if location is still unavailable.
        if (requestCode == ACTIVITY_OPEN_GPS_CODE) {
            requestLocationOnce();
        }
        else if (requestCode == PERMISSIONS_ASK_LOCATION_CODE) {
            requestLocationOnce();
        }
    }
    /**
     * Static entry point for the game side; it requires app to be set, so it works only after a
     * task-root onCreate.
     */
    public static void requestPermissions(int code, String... permissions) {
        AppActivity.app.mPermissionsManager.requestPermission(new PermissionsManager.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                // A granted request passes RESULT_OK, so it always passes the check in
                // handlePermissionSuccess.
                app.handlePermissionSuccess(RESULT_OK, code);
            }

            @Override
            public void onRequestPermissionFailure(List<String> permissions) {
                // Shows the denied permission names in a toast; the game side is not notified on a
                // plain denial.
                ToastUtils.show(AppActivity.app, "Failure:" + permissions.toString());
            }

            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                // Permanent denials are reported with the original request code so the game can
                // send the user to settings.
                SDKBridge.onRequestPermissionFailureWithAskNeverAgain(code);
            }
        }, permissions);
    }
    /**
     * SDKBridge hears about every granted code first, then the matching action runs; codes with no
     * branch, such as PERMISSIONS_ASK_INIT_CODE, only notify SDKBridge.
     */
    public void handlePermissionSuccess(int resultCode, int requestCode) {
        if (resultCode == RESULT_OK) {
            SDKBridge.onPermissionsSuccess(requestCode);
            if (requestCode == PERMISSION_ASK_SAVE_IMAGE_CODE) {
                SavePhotoToPhone.SaveToPhoto();
            }
            else if (requestCode == PERMISSIONS_ASK_CAMERA_CODE) {
                CropPhotoHelper.takePhoto();
            }
            else if (requestCode == PERMISSIONS_ASK_ALBUM_CODE) {
                CropPhotoHelper.choosePhoto();
            } else if (requestCode == PERMISSIONS_ASK_LOCATION_CODE) {
                requestLocationOnce();
            }
        }
    }

    // 开始谷歌支付
    public void startGooglePlayBilling(String sn, String cpOrderInfo) {
        // Both values must be stored before the connection starts, because the product-details and
        // purchase callbacks read these fields.
        this.skuName = sn;
        this.orderInfo = cpOrderInfo;
        BillingClientManager.connectionService(BillingClientManager.PayAction.StartPay);
    }
    // 外部查询谷歌订单
    public void queryGooglePayList(String productsJson) {
        // Expects a JSON array of id strings, e.g. ["a","b"] gives [a, b]; on malformed JSON the
        // list keeps the ids parsed before the error and the GetList query is not started.
        googlePayList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(productsJson);
            for (int i=0;i<jsonArray.length();i++) {
                String productId = jsonArray.getString(i);
                googlePayList.add(productId);
            }
            BillingClientManager.connectionService(BillingClientManager.PayAction.GetList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaySuccess(List<Purchase> purchases) {
        // Each purchase is queued before consumeAsync so onConsumeResponse can find it by token
        // when the consume result comes back.
        for (int i=0;i<purchases.size();i++) {
            Purchase p = purchases.get(i);
            willConsumePurchaseList.add(p);
            if (p.getAccountIdentifiers()!=null) {
                SDKBridge.onGooglePlayPaySuccess(p.getOriginalJson(), p.getSignature(), p.getAccountIdentifiers().getObfuscatedAccountId());
            }
            else {
                SDKBridge.onGooglePlayPaySuccess(p.getOriginalJson(), p.getSignature(), orderInfo);
            }

            // 消耗
            BillingClientManager.consumeAsync(p, this);
        }
    }

    @Override
    public void onUserCancel() {
        Log.d(MyApplication.TAG, "Google onUserCancel");
    }

    @Override
    public void responseCode(int resultCode, @Nullable List<Purchase> mPurchases) {
        Log.d(MyApplication.TAG, "Google responseCode"+String.valueOf(resultCode));
        // An already-owned item usually means an earlier purchase was never consumed, so in-app
        // purchases are queried again.
        if (resultCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            // item_already_owned - 1.当前用户已拥有商品,无法再次购买
            BillingClientManager.queryPurchasesAsync(BillingClient.SkuType.INAPP);
        }
        // Every response code, including ITEM_ALREADY_OWNED, is also passed to the game side.
        SDKBridge.onGooglePlayResponseCode(resultCode);
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
        // Owned purchases returned here go through onPaySuccess, so they are reported and consumed
        // the same way as new ones; a non-OK result is dropped.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            onPaySuccess(purchases);
        }
    }

    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            ProductDetails skuDetails = null;
            // The loop does not stop at a match, so with duplicate ids the last matching entry is
            // the one bought.
            for (int i = 0; i < productDetailsList.size(); i++) {
                if (productDetailsList.get(i).getProductId().equals(skuName)) {
                    skuDetails = productDetailsList.get(i);
                }
            }
            // No product matching skuName ends in onSkuDetailsFail; a non-OK billing result calls
            // nothing.
            if(skuDetails != null) {
                if(BillingClientManager.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)) {
                    if(BillingClientManager.isFeatureSupported("fff")) {
                        BillingClientManager.launchBillingFlow(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(skuDetails)
                                        .build()
                        );
                    }
                }
            } else {
                SDKBridge.onSkuDetailsFail();
            }
        }
    }

    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String outToken) {
        // Only an OK consume result is reported; on failure the purchase stays in
        // willConsumePurchaseList.
        Log.d(MyApplication.TAG, String.valueOf(billingResult.getResponseCode()));
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Removal shifts later indexes, so the loop breaks at the first purchase whose token
            // matches.
            for (int i=0;i<willConsumePurchaseList.size();i++) {
                Purchase p = willConsumePurchaseList.get(i);
                if (p.getPurchaseToken().equals(outToken)) {
                    if (p.getAccountIdentifiers()!=null) {
                        SDKBridge.onGooglePlayConsumeSuccess(p.getOriginalJson(), p.getSignature(), p.getAccountIdentifiers().getObfuscatedAccountId());
                    }
                    else {
                        SDKBridge.onGooglePlayConsumeSuccess(p.getOriginalJson(), p.getSignature(), orderInfo);
                    }

                    willConsumePurchaseList.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> purchasesHistoryList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Each record's original JSON is parsed and collected, and the whole array goes to the
            // game as one string; records that fail to parse are skipped.
            JSONArray dataList = new JSONArray();
            for (int i = 0;i < purchasesHistoryList.size(); i++) {
                PurchaseHistoryRecord purchaseHistoryRecord = purchasesHistoryList.get(i);
                if (purchaseHistoryRecord!=null) {
                    try {
                        JSONObject obj = new JSONObject(purchaseHistoryRecord.getOriginalJson());
                        dataList.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                else {
                    Log.d(MyApplication.TAG, "record is null");
                }
            }

            SDKBridge.onQueryGooglePayHistory(dataList.toString());
        }
    }
    /**
     * Error codes sent to locationFail: a Play services status code when services are unavailable,
     * -2 when neither GPS nor network location is enabled, and otherwise whatever
     * requestLocationOnce reports.
     */
    public void startLocationOnce() {
        int status = checkGooglePlayServices();
        Log.d(MyApplication.TAG, String.format("startLocationOnce %d", status));
        if (status == ConnectionResult.SUCCESS) {
            if (!isOpenGPS()) {
                SDKBridge.locationFail(-2, "noGPS");
            }
            else {
                requestLocationOnce();
            }
        }
        else {
            // Resolvable statuses carry the library's error text; any other status is reported as
            // unknown.
            if (GoogleApiAvailabilityLight.getInstance().isUserResolvableError(status)) {
                String errString = GoogleApiAvailabilityLight.getInstance().getErrorString(status);
                SDKBridge.locationFail(status,errString);
                Log.e(MyApplication.TAG, errString);
            }
            else {
                SDKBridge.locationFail(status, "unknown");
            }
        }
    }
    /**
     * Location proceeds if either fine or coarse permission is granted; only when both are denied
     * does it fail, with -3 or -4.
     */
    public void requestLocationOnce() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            Log.d(MyApplication.TAG, String.format("%b,%b", mPermissionsManager.isCanAskGranted(Manifest.permission.ACCESS_FINE_LOCATION), mPermissionsManager.isCanAskGranted(Manifest.permission.ACCESS_COARSE_LOCATION)));
            // If isCanAskGranted returns true for either permission, the failure is reported as -4
            // plus the never-ask callback for the location code; otherwise as -3.
            if (mPermissionsManager.isCanAskGranted(Manifest.permission.ACCESS_FINE_LOCATION) || mPermissionsManager.isCanAskGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                SDKBridge.locationFail(-4, "no permission never ask");
                SDKBridge.onRequestPermissionFailureWithAskNeverAgain(PERMISSIONS_ASK_LOCATION_CODE);
            }
            else {
                SDKBridge.locationFail(-3, "no permission");
            }
        }
        else {
            // Obtain the FusedLocationProviderClient on an as-needed basis.
            if (mFusedLocationClient == null) {
                this.mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            }

            // 当前活动位置
            this.mFusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, new CancellationToken() {
                @Override
                public boolean isCancellationRequested() {
                    Log.d(MyApplication.TAG, "isCancellationRequested");
                    return false;
                }

                @NonNull
                @Override
                public CancellationToken onCanceledRequested(@NonNull OnTokenCanceledListener onTokenCanceledListener) {
                    Log.d(MyApplication.TAG, "onCanceledRequested");
                    if (ActivityCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(app, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        return null;
                    }
                    String provider = LocationManager.GPS_PROVIDER;
                    Location gpslocation = mLocationManager.getLastKnownLocation(provider);
                    if (gpslocation!=null) {
                        Log.d(MyApplication.TAG, String.valueOf(gpslocation.getAltitude()));
                        Log.d(MyApplication.TAG, String.valueOf(gpslocation.getLatitude()));
                    }
                    else {
                        Log.d(MyApplication.TAG, "location is null");
                    }
                    return null;
                }
            })
            .addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // A null fix is possible when no recent location exists, so a one-shot update
                    // request is made instead.
                    if (location != null) {
                        SDKBridge.locationSuccess(location.getLongitude(), location.getLatitude());
                        Log.d(MyApplication.TAG, location.toString());
                    }
                    else {
                        // Request location updates and when an update is
                        // received, pass it to SDKBridge
                        if (ActivityCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(app, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        {
                            SDKBridge.locationFail(-3, "no permission");
                            return;
                        }
                        LocationRequest locationRequest = createLocationRequest();
                        mFusedLocationClient.requestLocationUpdates(locationRequest,
                            new LocationCallback() {
                                @Override
                                public void onLocationResult(LocationResult locationResult) {
                                    super.onLocationResult(locationResult);
                                    // Because the request asks for one update, this normally fires
                                    // once and the update stops after it.
                                    SDKBridge.locationSuccess(locationResult.getLastLocation().getLongitude(), locationResult.getLastLocation().getLatitude());
                                }

                                @Override
                                public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
                                    super.onLocationAvailability(locationAvailability);
                                    Log.d(MyApplication.TAG, String.format("onLocationAvailability%b", locationAvailability.isLocationAvailable()));
                                }
                            },
                            null);
                    }
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    SDKBridge.locationFail(-1, e.toString());
                }
            });
        }
    }

    /**
     * 500 ms interval and fastest interval at high accuracy, limited to one update, so it delivers
     * a single fix as soon as one is available.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(500);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(500);
        locationRequest.setNumUpdates(1);
        return locationRequest;
    }

    // 设置屏幕方向
    public void setScreenOrientation(int orientation) {
        // 0 selects sensor landscape; any other value selects sensor portrait.
        if (orientation == 0) {
            // 屏幕方向
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the registrations in onCreate; the battery receiver registered through SDKBridge
        // is also released here and nulled so it is not unregistered twice.
        NetworkChangeReceiver.unregisterObserver(this);
        NetworkChangeReceiver.unregisterReceiver(this);
        if (SDKBridge.batteryReceiver != null) {
            unregisterReceiver(SDKBridge.batteryReceiver);
            SDKBridge.batteryReceiver = null;
        }
        super.onDestroy();
    }
    /**
     * Converts degrees to radians, e.g. 180 gives π.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
    //计算两经纬度之间的距离
    public static double getDistance(double lon1,double lat1,double lon2, double lat2){
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lon1) - rad(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimal places: the value is scaled by 10000, rounded to a long and
        // scaled back.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }
    /**
     * Counts location as on when either the GPS or the network provider is enabled; static and
     * reads app, so app must already be set.
     */
    public static boolean isOpenGPS() {
        LocationManager locationManager = (LocationManager) app.getSystemService(AppActivity.LOCATION_SERVICE);

        boolean isGPSProviderOpen = locationManager
                .isProviderEnabled( LocationManager.GPS_PROVIDER );
        boolean isNetWorkProviderOpen = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGPSProviderOpen || isNetWorkProviderOpen;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Branch init
        Branch.sessionBuilder(this).withCallback(new Branch.BranchUniversalReferralInitListener(){
            @Override
            public void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error) {
                if (error != null) {
                    Log.e("BranchSDK_Tester", "branch init failed. Caused by -" + error.getMessage());
                } else {
                    Log.i("BranchSDK_Tester", "branch init complete!");
                    if (branchUniversalObject != null) {
                        SDKBridge.onBranchUniversalJson(branchUniversalObject.convertToJson().toString());
                    }
                    else {
                        SDKBridge.onBranchUniversalJsonFail();
                    }
                    if (linkProperties != null) {
                        Log.i("BranchSDK_Tester", "Channel " + linkProperties.getChannel());
                        Log.i("BranchSDK_Tester", "control params " + linkProperties.getControlParams());
                    }
                }
            }
        }).withData(this.getIntent().getData()).init();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(MyApplication.TAG, "--------onNewIntent------------");
        // setIntent must come first: handleIntent reads extras from getIntent, so without it the
        // old launch intent's extras would be sent.
        this.setIntent(intent);
        handleIntent(null, 2, intent);
        // The Branch session is re-initialised only when the new intent carries
        // branch_force_new_session set to true.
        if (intent != null && intent.hasExtra("branch_force_new_session") && intent.getBooleanExtra("branch_force_new_session",false)) {
            Branch.sessionBuilder(this).withCallback(new Branch.BranchReferralInitListener(){
                @Override
                public void onInitFinished(JSONObject referringParams, BranchError error) {
                    if (error != null) {
                        Log.e("BranchSDK_Tester onNewIntent", error.getMessage());
                    } else if (referringParams != null) {
                        Log.i("BranchSDK_Tester onNewIntent", referringParams.toString());
                    }
                }
            }).reInit();
        }
    }

    public boolean isAppNotification() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        return notificationManagerCompat.areNotificationsEnabled();
    }
    /**
     * Token retrieval is asynchronous; on failure it is only logged and SDKBridge is not called.
     */
    public void getFCMToken() {
        // Get token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(MyApplication.TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d(MyApplication.TAG, "getToken "+token);
                        SDKBridge.onGetFCMToken(token);
                    }
                });
    }
    // Extras of the current intent are always read, whatever the scene type
    @SuppressLint("LongLogTag")
    public void handleIntent(Bundle savedInstanceState, int senceType, Intent newIntent) {
        Log.d(MyApplication.TAG, "handleIntent==" + String.valueOf(senceType) + " " + newIntent.getAction());
        Bundle bundle = null;
        if (senceType == 1) {
            bundle = this.getIntent().getExtras();
        }
        else if (senceType == 2) {
            bundle = this.getIntent().getExtras();
        }

        String intentAction = newIntent.getAction();
        // A view URI is buffered in savedIntentString until SDKBridge.isLoaded, then delivered
        // directly.
        if (Intent.ACTION_VIEW.equals(intentAction)) {
            Uri uri = newIntent.getData();
            if (uri != null && !SDKBridge.isLoaded) {
                savedIntentString = uri.toString();
            }
            else if (uri != null) {
                SDKBridge.onIntentAction(uri.toString());
            }
        }
        Log.d(MyApplication.TAG, String.valueOf(bundle != null));
        if (bundle != null) {
            JSONObject jsonData = new JSONObject();
            // Each extra is wrapped into JSON, e.g. an extra id=5 gives {"id":5}; a key whose put
            // throws is skipped and the rest still go in.
            for (String key : bundle.keySet()) {
                try {
                    jsonData.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.d(MyApplication.TAG, jsonData.toString());

            // A new intent is delivered at once if the game is loaded, otherwise buffered; a cold
            // start always buffers.
            if (senceType == 2) {
                if (!SDKBridge.isLoaded) {
                    savedInstanceString = jsonData.toString();
                }
                else {
                    SDKBridge.handleIntent(jsonData.toString());
                }
            }
            else if (senceType == 1) {
                savedInstanceString = jsonData.toString();
            }

        } else {
            // With no extras, the buffer is cleared before load and an empty string is delivered
            // after load, so stale data from an earlier intent is not reused.
            if (!SDKBridge.isLoaded) {
                savedInstanceString = "";
            }
            else {
                SDKBridge.handleIntent("");
            }
            Log.i(MyApplication.TAG, "Bundle Content is null");
        }
    }
    /**
     * Takes a package name; NameNotFoundException from the package manager means the package is
     * not installed.
     */
    public boolean appInstalledOrNot(String uri ){
        Log.d("JS","appInstalledOrNot");
        PackageManager pm = getPackageManager();
        boolean installed =false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed =true;
        } catch(PackageManager.NameNotFoundException e) {
            Log.d("JS","no install");
            installed =false;
        }
        return installed ;
    }
    // 网络监听
    @Override
    public void onDisconnect() {
        // Network states sent to the game: 0 disconnected, 1 mobile, 2 wifi.
        SDKBridge.networkState(0);
        Log.d(MyApplication.TAG, "网络中断");
    }

    @Override
    public void onMobileConnect() {
        SDKBridge.networkState(1);
        Log.d(MyApplication.TAG, "移动网络连接");
    }

    @Override
    public void onWifiConnect() {
        SDKBridge.networkState(2);
        Log.d(MyApplication.TAG, "wifi 连接");
    }
}
