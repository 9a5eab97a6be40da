/*
 * Shows bus tracking as a web page inside a WebView, loading the address passed in the "DeviceId"
 * intent extra. onCreate asks for location permission on API 23 and above, turns on JavaScript,
 * DOM storage, zoom and geolocation in the WebView, loads the page, then asks Google Play services
 * to check the location settings. The chrome client grants geolocation requests from the page, and
 * navigation stays in the same WebView. The lifecycle methods pause and resume WebView timers, log
 * an analytics page event on each resume and destroy the WebView on exit.
 */
package com.dalbenia.nalandamodern.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;

public class BusTrackingActivity extends AppCompatActivity {
    private static final String logTag = BusTrackingActivity.class.getName();

    /**
     * Request code passed to startResolutionForResult; the outcome of the location settings dialog
     * comes back to this activity with it.
     */
    private int locationRequestCode = 0x8F;
    private WebView webView;

    //grant geolocation requests from loaded pages without prompting
    private class GeolocationChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants the origin's request without a prompt. The third argument, false, means the
            // grant is not kept beyond the page currently shown.
            callback.invoke(origin, true, false);
        }
    }

    /**
     * Asks the user what to do on SSL errors and keeps link navigation inside this WebView.
     */
    private class SecureWebViewClient extends WebViewClient {
        //ssl error handling
        @Override
        public void onReceivedSslError(WebView wView, final SslErrorHandler handler, SslError error) {
            // The dialog callbacks hold the handler, and the load stays pending until the user
            // picks Continue, which calls proceed, or Cancel, which calls cancel.
            AlertDialog.Builder builder = new AlertDialog.Builder(BusTrackingActivity.this);
            builder.setMessage("SSL Violation Error!,Do you want to proceed?");
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    handler.cancel();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true tells the WebView not to handle the navigation itself. On Lollipop
            // and above the URL is loaded into the same view instead, so links never open another
            // app; on older versions nothing is loaded from here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.loadUrl(request.getUrl().toString());

            }
            return true;
        }
    }

    @Override
    public void onBackPressed() {


        // Back first steps through the page history, and the activity closes only once the WebView
        // has no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }

        super.onBackPressed();

    }


    /**
     * Checks through Google Play services whether the device location settings meet a
     * high-accuracy request, and if not, asks the system to show a dialog to change them.
     */
    private void requestLocationSettings(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();

        // connect does not block; the settings result arrives later through the callback set
        // below.
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates every 10 seconds, and no faster than every 5 seconds. These values only shape
        // the settings check made here; no location updates are requested.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest
                .Builder()
                .addLocationRequest(locationRequest);

        // Asks Play services to always show the dialog when the settings need changing.
        builder.setAlwaysShow(true);


        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();

                // Only RESOLUTION_REQUIRED leads to anything the user sees. The other two listed
                // codes are only logged, and codes not listed are ignored.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(logTag, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(logTag, "Location settings are not satisfied. Show the user a dialog to " +
                                "upgrade location settings ");

                        try {
                            // Shows the system dialog; its result is delivered to onActivityResult
                            // with locationRequestCode.
                            status.startResolutionForResult(BusTrackingActivity.this, locationRequestCode);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i(logTag, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(logTag, "Location settings are inadequate, and cannot be fixed here. Dialog " +
                                "not created.");
                        break;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 108 matches the code used in onCreate. For that code the method returns without calling
        // the superclass, and any other code is passed on.
        switch (requestCode) {
            case 108:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    }
                }
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bustrack);
        // Asks only for fine location, and only when neither fine nor coarse location is held.
        // Below API 23 permissions are granted at install time, so no request is made.
        if (ActivityCompat.checkSelfPermission(BusTrackingActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(BusTrackingActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= 23) {

                requestPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, 108);
            }
        }
        // This extra is used as the page address loaded below.
        String deviceId = getIntent().getStringExtra("DeviceId");
        Log.e("TRACK", deviceId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        webView = (WebView) findViewById(R.id.webview);
        // JavaScript is turned on further down, so the lint warning is suppressed on this
        // declaration.
        @SuppressLint("SetJavaScriptEnabled") WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        // The WebViewClient must be set for shouldOverrideUrlLoading and the SSL handler to take
        // effect.
        webView.setWebViewClient(new SecureWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        //allow pages to use geolocation
        webView.getSettings().setGeolocationEnabled(true);

        // Geolocation also needs a chrome client that answers the permission prompt, which
        // GeolocationChromeClient does.
        webView.setWebChromeClient(new GeolocationChromeClient());

        // Together these fit the page width to the screen on first load.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(deviceId);

        // Runs right after the page starts loading and does not wait for the page.
        requestLocationSettings(BusTrackingActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up acts as the system back on the activity itself and skips the WebView history
                // that the overridden onBackPressed walks through.
                super.onBackPressed();
                return true;

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, so it is paired
        // with resumeTimers in onResume.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeTimers();
        SharedPreferences prefs = getSharedPreferences(
                "", Context.MODE_PRIVATE);
        // Defaults to empty text when no user name is stored, and the event is still logged.
        String username = prefs.getString("usernamekey", "");

        Bundle params = new Bundle();
        params.putString("user_name", username);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_BUS_TRACKING", params);
    }

    @Override
    protected void onDestroy() {

        // Timers are paused and the view destroyed before super.onDestroy, so page scripts stop
        // with the activity.
        webView.pauseTimers();
        webView.destroy();
        super.onDestroy();
    }

}
