/*
 * Startup screen that reads the saved login state from shared preferences, gets the
 * READ_PHONE_STATE permission on API 23 and up, and then either opens LoginActivity or logs in
 * again with the stored credentials. onCreate calls navigateNext directly or through
 * requestRequiredPermissions, and the permission callback calls navigateNext once access is
 * granted. When a stored username and password exist and the device is online, LoginTask sends
 * them in the background. The JSON in its SOAP reply leads to one of four outcomes: a message
 * dialog, an upgrade prompt, a forced password change, or ProfileActivity. navigateNext fills the
 * fields that LoginTask sends, so it must run before the task starts.
 */
package com.dalbenia.nalandamodern.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONObject;

public class SplashActivity extends Activity implements View.OnClickListener{
/**
 * Filled by navigateNext from preferences and getDeviceId and then sent by LoginTask. The empty
 * defaults make a missing stored credential fail the length checks in navigateNext.
 */
String deviceId="",username="",password="";
DatabaseHelper session=null;
SharedPreferences prefs;
SharedPreferences.Editor editor;
/**
 * Read from the launching intent's extras in onCreate and passed to ProfileActivity as the Type
 * extra. It stays null when the extra is absent or when the launch flags match the values tested
 * in onCreate.
 */
String notificationType=null;
String deviceModel="", deviceManufacturer="";
String deviceInfo="",registerId,userId="",enrollmentId="";
String packageName="";
String appVersion="";
String storeUrl="";
String placeholder = "";
    /**
     * onRequestPermissionsResult handles only results that carry this code and passes any other
     * code to the superclass.
     */
    private final int permissionRequestCode = 124;
private ConnectivityManager connectivityManager;
/**
 * Static, so its value persists across instances in the same process. navigateNext reads the
 * stored isloggedin flag with the current value as the default.
 */
public static boolean loggedIn = false;
private LoadingDialog loadingDialog;
/**
 * Custom alert built in onCreate and shown by LoginTask when the server status is 0. Its okButton
 * leads to LoginActivity through onClick.
 */
private Dialog dialog;
private TextView alertText,okButton;
    private String tag = SplashActivity.class.getName();


/**
 * Returns a device id prefixed by its source, trying them in order: 01 for the telephony id, 02
 * for the secure Android id, 03 for the build serial. For example, with no telephony id and an
 * Android id of abc it returns 02abc. The serial is read only above API 8, and the result is null
 * when all three are null. On API 23 and up the telephony id needs READ_PHONE_STATE, and
 * navigateNext, the only caller here, runs after the permission step.
 */
@SuppressLint("NewApi")
public static String getDeviceId(Context context)
{
	TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	String deviceid = mTelephony.getDeviceId();
	String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	String serialId = null;
	if (android.os.Build.VERSION.SDK_INT > 8) 
		serialId = Build.SERIAL;
	if (deviceid != null)
		return "01" + deviceid;
	if (androidId != null)
		return "02" + androidId;
	if (serialId != null)
		return "03" + serialId;
	return deviceid;
}

    /**
     * Loads device details, stored session values and the app version, then picks a route. If
     * isloggedin is set and the stored username and password are both non-empty, it calls
     * checkNetworkAndLogin and returns, leaving this activity open for LoginTask. Every other case
     * opens LoginActivity with From=FromSplash and finishes.
     */
    private void navigateNext()
    {
        deviceId = getDeviceId(this);
        session = new DatabaseHelper(SplashActivity.this);
        prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // When no RegisterId is stored, this falls back to the field's current value, which is
        // null on the first run. The value is sent unchanged to the login call.
        registerId=prefs.getString("RegisterId",registerId);
        deviceModel = android.os.Build.MODEL;
        deviceManufacturer =  android.os.Build.MANUFACTURER;
        deviceInfo="Android,"+ deviceManufacturer+","+deviceModel;
        System.out.println("mAboutdeviceTotal  "+deviceInfo);
        prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Both keys default to "0" when not yet saved, and LoginTask overwrites both after a
        // successful login.
        userId = prefs.getString("UseridKey", "0");
        enrollmentId = prefs.getString("studentEnrollmentIdKey", "0");
        loadingDialog = new LoadingDialog(SplashActivity.this, R.drawable.spinner_loading_imag);
        loggedIn = prefs.getBoolean("isloggedin", loggedIn);
        username = prefs.getString("usernamekey", username);
        password = prefs.getString("passwordkey", password);
        deviceInfo="Android,"+ deviceManufacturer+","+deviceModel;

        try
        {
            // The login request sends the package name and version. The upgrade prompt opens this
            // store URL when the server returns status -1. If the package lookup fails, all three
            // stay empty.
            packageName = getApplicationContext().getPackageName();
            PackageInfo pInfo = getPackageManager().getPackageInfo(packageName, 0);
            appVersion = pInfo.versionName;
            storeUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }


        Intent i;
        if(loggedIn)
        {
            if((username.length()>0)&&(password.length()>0))
            {
                if((username!=null)&&(password!=null))
                {
                    checkNetworkAndLogin();
                    return;
                }
                else
                {
                    i = new Intent(SplashActivity.this, LoginActivity.class);
                }
            }
            else
            {
                i = new Intent(SplashActivity.this, LoginActivity.class);
            }

        }
        else
        {
            i = new Intent(SplashActivity.this, LoginActivity.class);
        }
        i.putExtra("From", "FromSplash");
        startActivity(i);
        finish();
    }

    /**
     * Non-cancelable message whose button closes the dialog and finishes the activity. It is used
     * for the network-failure outcomes of LoginTask, so the app closes instead of moving on.
     */
    private void showAlert(String message)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(SplashActivity.this, R.style.MyDialogTheme));
        alert.setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                        finish();

                    }
                }).show();
    }

    /**
     * Cancelable message whose OK button runs the given listener. It is used to ask again for the
     * phone-state permission.
     */
    private void showAlertWithAction(String message, DialogInterface.OnClickListener action)
    {
        new AlertDialog.Builder(new ContextThemeWrapper(SplashActivity.this, R.style.MyDialogTheme))
                .setMessage(message)
                .setPositiveButton("OK", action).create().show();
    }

    /**
     * Adds the permission to permissionsRequired when it is not granted and returns whether the
     * system would show a rationale for it. It returns true when the permission is already
     * granted. requestRequiredPermissions decides whether to request only from the list's size.
     */
    @TargetApi(23)
    private boolean checkPermission(List<String> permissionsRequired, String permission)
    {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
        {
            permissionsRequired.add(permission);
            return shouldShowRequestPermissionRationale(permission);
        }
        return true;
    }

    /**
     * Starts LoginTask only when an active network exists and reports itself available and
     * connected. Otherwise it shows a toast and finishes without opening another screen.
     */
    private void checkNetworkAndLogin()
    {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if ((connectivityManager.getActiveNetworkInfo() != null)
                && (connectivityManager.getActiveNetworkInfo().isAvailable())
                && (connectivityManager.getActiveNetworkInfo().isConnected()))
        {
            // Empty argument array, since requestLogin reads the credentials from fields, not from
            // its arguments.
            new LoginTask().execute(new String[0]);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Requests READ_PHONE_STATE when it is missing and otherwise goes straight to navigateNext.
     * The user's answer arrives in onRequestPermissionsResult.
     */
    @TargetApi(23)
    private void requestRequiredPermissions()
    {
        List<String> rationalePermissions = new ArrayList<>();
        List<String> permissionsRequired = new ArrayList<>();
        if (!checkPermission(permissionsRequired, Manifest.permission.READ_PHONE_STATE))
        {
            rationalePermissions.add("Read Phone State");
        }
        if (permissionsRequired.size() > 0)
        {
            requestPermissions(permissionsRequired.toArray(new String[permissionsRequired.size()]),
                    permissionRequestCode);
        }
        else
        {
            navigateNext();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Handles only the custom dialog's OK view, and only while that dialog is showing.
        if (v == okButton)
        {
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
                Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                i.putExtra("From", "FromSplash");
                startActivity(i);
                finish();
            }
        }
    }

    /**
     * Records the screen in Firebase Analytics, reads the optional NotificationType extra, and
     * then starts the permission or navigation step. Below API 23 navigateNext runs at once.
     * Otherwise requestRequiredPermissions runs and may defer navigateNext to the permission
     * callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Splash Screen", null /* class override */);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        Bundle b = getIntent().getExtras();
        if(b != null)
        {
            notificationType = b.getString("NotificationType");
        }
        // Relaunched from history: drop the notification type
        if((getIntent().getFlags() == 269484032) || (getIntent().getFlags() == 873496576))
        {
            notificationType = null;
        }
        prefs = getSharedPreferences("", Context.MODE_PRIVATE);
        editor = prefs.edit();
        loadingDialog = new LoadingDialog(SplashActivity.this, R.drawable.spinner_loading_imag);
        if (Build.VERSION.SDK_INT < 23)
        {
            navigateNext();
        }
        else
        {
            requestRequiredPermissions();
        }
        // The status-0 dialog is built after navigation has started. LoginTask shows it only from
        // onPostExecute, which runs on the main thread after onCreate has returned.
        dialog = new Dialog(this, R.style.Theme_Dialog);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 5.0f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.setCanceledOnTouchOutside(true);
        alertText = (TextView) dialog.findViewById(R.id.alert_text);
        okButton = (TextView) dialog.findViewById(R.id.ok_alert_dialog);
        okButton.setOnClickListener(this);
    }

    /**
     * Presets the map to denied for READ_PHONE_STATE and then overwrites it with each returned
     * result, so an empty result array counts as denied. Granted leads to navigateNext. Denied
     * with a rationale available shows a prompt whose OK asks again. Denied without a rationale
     * shows only a toast pointing to settings, and the splash screen stays open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == permissionRequestCode)
        {
            Map<String, Integer> resultSet = new HashMap<>();
            resultSet.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_DENIED);
            for (int i = 0; i < permissions.length; i++)
            {
                resultSet.put(permissions[i], grantResults[i]);
            }
            if (resultSet.get(Manifest.permission.READ_PHONE_STATE) == 0)
            {
                navigateNext();
            }
            else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE))
            {
                showAlertWithAction("Phone State Permission required for this app. Please grant permissions",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Only the positive button is set, so only BUTTON_POSITIVE reaches
                                // this listener, and it restarts the request cycle.
                                switch (which)
                                {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        requestRequiredPermissions();
                                        break;
                                }

                            }
                        });
            }
            else
            {
                Toast.makeText(this, "Go to settings-->Apps-->" + getResources().getString(R.string.app_name) + " and enable permissions", Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs the login call on a background thread and handles the reply on the main thread.
     * onPreExecute shows the loading dialog, and doInBackground stores the SOAP reply in response.
     * onPostExecute then calls onLoginResult, which reads response rather than its argument.
     */
    public class LoginTask extends AsyncTask
    {
        SoapObject response;

        /**
         * Any exception from the call is printed and leaves response null, which onLoginResult
         * reports as a network error. The method always returns null.
         */
        protected String requestLogin(String... args)
        {
            try
            {
                response = SchoolWebService.checkParentLogin(getApplicationContext(), username, password,
                        deviceId, registerId, deviceInfo, appVersion, packageName);

            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        protected void onLoginResult(String result)
        {
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            if (response != null)
            {
                try
                {
                    // The property holds a JSON string with Status and Message. Status 0 shows
                    // Message in the custom dialog and -1 prompts for an upgrade. Any other value
                    // parses Message itself as a JSON string of account details.
                    if (response.getProperty("CHK_Parentlogin_LatestResult") != null)
                    {
                        result = response.getProperty("CHK_Parentlogin_LatestResult").toString();
                        JSONObject replyObj = new JSONObject(result);
                        int status = replyObj.getInt("Status");
                        String message = replyObj.getString("Message");
                        if (status == 0)
                        {
                            alertText.setText(message);
                            dialog.show();
                        }
                        else if (status == -1)
                        {
                            // Non-cancelable, so the only way out is OK, which opens the store
                            // page and finishes the activity.
                            AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(SplashActivity.this, R.style.MyDialogTheme));
                            alert.setMessage("There is newer version of this application available, click OK to upgrade now?")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                    {
                                        @SuppressLint("NewApi")
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                                            startActivity(sendIntent);
                                            finish();
                                        }
                                    }).setCancelable(false);
                            alert.create().show();
                        }
                        else
                        {
                            try
                            {
                                // Optional fields keep their defaults when absent. For example, a
                                // reply without OrganisationID stores MainOrganisationId as 0, and
                                // one without ischangepwd goes to ProfileActivity.
                                JSONObject jsonObject = new JSONObject(message);
                                int enrollID = 0, organisatinId = 0, userTypeId=0;
                                String branchLogo = "";
                                if (jsonObject.has("StudentEnrollmentID"))
                                {
                                    enrollID = jsonObject.getInt("StudentEnrollmentID");
                                }
                                if (jsonObject.has("OrganisationID"))
                                {
                                    organisatinId = jsonObject.getInt("OrganisationID");
                                }
                                if (jsonObject.has("BranchLogo_App"))
                                {
                                    branchLogo = jsonObject.getString("BranchLogo_App");
                                }
                                int isChangePwd = 0;
                                if (jsonObject.has("ischangepwd"))

                                    isChangePwd = jsonObject.getInt("ischangepwd");

                                if(jsonObject.has("IsOTPSecurityEnabled"))
                                    jsonObject.getBoolean("IsOTPSecurityEnabled");

                                boolean maskEmail = false;
                                if (jsonObject.has("MaskEmail"))
                                    maskEmail = jsonObject.getBoolean("MaskEmail");

                                boolean maskMobile = false;
                                if (jsonObject.has("MaskMobile"))
                                    maskMobile = jsonObject.getBoolean("MaskMobile");

                                if(jsonObject.has("UserTypeID"))
                                    userTypeId = jsonObject.getInt("UserTypeID");

                                editor.putString("BranchLogo", branchLogo);
                                editor.putBoolean("MaskMobile", maskMobile);
                                editor.putBoolean("MaskEmail", maskEmail);
                                editor.putString("UseridKey", jsonObject.getString("UserID"));
                                editor.putString("studentEnrollmentIdKey", jsonObject.getString("StudentEnrollmentID"));
                                editor.putInt("MainOrganisationId", organisatinId);
                                editor.putInt("MainUserTypeId", userTypeId);
                                String organisationName;
                                // Without OrganisationName, the app name resource is stored in its
                                // place.
                                if (jsonObject.has("OrganisationName"))
                                {
                                    organisationName = jsonObject.getString("OrganisationName");
                                    editor.putString("OrganisationNameKey", organisationName);
                                }
                                else
                                {
                                    organisationName = getString(R.string.app_name);
                                    editor.putString("OrganisationNameKey", organisationName);
                                }
                                editor.putInt("MainStudentEnrollmentId", enrollID);
                                // commit writes synchronously, so the values are stored before
                                // either of the navigations below starts.
                                editor.commit();

                                // An ischangepwd value of 1 forces ChangePasswordActivity through
                                // a non-cancelable dialog, and any other value opens
                                // ProfileActivity.
                                if (isChangePwd == 1)
                                {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                                    builder.setMessage("Your password has expired. Please set a new password.")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                    Intent i = new Intent(getApplicationContext(), ChangePasswordActivity.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            })
                                            .setCancelable(false);
                                    builder.create().show();
                                }
                                else
                                    {
                                    Intent i = new Intent(SplashActivity.this, ProfileActivity.class);
                                    // UserID is read again here as an int, though it was stored
                                    // above as a string.
                                    i.putExtra("UserId", jsonObject.getInt("UserID"));
                                    i.putExtra("Type", notificationType);
                                    i.putExtra("StudentEnrollmentId", enrollID);
                                    startActivity(i);
                                    finish();
                                }
                            }
                            catch (Exception e)
                            {e.printStackTrace();}
                        }
                    }
                    else
                    {
                        // Reached when the reply lacks the result property. Malformed JSON or a
                        // missing Status or Message goes to the outer catch, which shows a toast
                        // and finishes.
                        showAlert("A network error occurred while communicating with the server. Please check your internet connection!");
                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(SplashActivity.this, "Something went wrong, Please try again!!", Toast.LENGTH_LONG).show();
                    finish();
                    e.printStackTrace();
                }
            }
            else
            {
                showAlert("A network error occurred while communicating with the server. Please check your internet connection!");
            }
        }

        /**
         * The raw AsyncTask type passes an Object array. The cast succeeds because execute
         * receives a String array, which Java passes through as the varargs array itself.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return requestLogin((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The result is always null here, because requestLogin returns null.
            onLoginResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();

        }


    }

    /**
     * Logs a page event on each resume with the stored user name, or an empty value when none is
     * saved. The local variable shadows the username field.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String username = getSharedPreferences("", Context.MODE_PRIVATE).getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);
        FirebaseAnalytics mFireBaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFireBaseAnalytics.logEvent("PAGE_SPLASH_SCREEN", bundle);
    }
}
