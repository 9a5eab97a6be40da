/*
 * Reads registration fields plus a server host and port from the query string of the launching
 * Intent's data URI, checks them in a fixed order, and posts them as a one-element JSON array to
 * the server's LicMgt/RegisterUser path. onCreate parses and validates the fields, stores
 * host:port in preferences and in LicenceChecker.serverAddress, then calls registerUser, whose
 * AsyncTask runs postJson off the main thread. Most outcomes go back to the caller through
 * setResult with code 101 and a ResultCode extra: the HTTP status as text after a request, "error"
 * after failed validation, or a network message when offline.
 */
package com.dm.eurekacontainerservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.LicenceChecker;
import unnamed.PrefsHelper;

public class RegisterUserActivity extends Activity {

    private String logTag = RegisterUserActivity.class.getSimpleName();
    /**
     * Collects the lines of the server's reply as postJson reads them.
     */
    private String responseBody;
    private Uri dataUri = null;

    /**
     * These fields are filled from the data URI's query parameters in onCreate and stay null for
     * any parameter the URI lacks.
     */
    private String userId = null;
    private String firstName = null;
    private String lastName = null;
    private String password = null;
    private String dealerId = null;
    private String languageId = null;
    private String phoneNumber = null;
    private String licenseId = null;
    private String serverIp = null;
    private String serverPort = null;

    private void showToast(String error)
    {
        Toast.makeText(this,error, Toast.LENGTH_SHORT).show();
    }


    /**
     * Stops at the first failing check, in the order written, and stores its message; the finally
     * block shows that message as a toast, so a true result shows nothing because msg is still
     * empty. Example: all fields set but password empty gives "Password is blank" and false.
     */
    private boolean validateInput() {
        String msg = "";
        try {

            if (serverIp == null || serverIp.equals("")) {

                msg = "Server ip is blank";
                return false;
            } else if (serverPort == null || serverPort.equals("")) {

                msg = "Server Port is blank";
                return false;
            } else if (userId == null || userId.equals("")) {

                msg = "UserId is blank";
                return false;
            } else if (!isValidEmail(userId)) {

                msg = "UserId invalid";
                return false;
            } else if (firstName == null || firstName.equals("")) {

                msg = "Firstname is blank";
                return false;
            } else if (lastName == null || lastName.equals("")) {

                msg = "Lastname is blank";
                return false;
            } else if (password == null || password.equals("")) {

                msg = "Password is blank";
                return false;
            }
            else if (password.length()<5) {

                msg = "Password is minimum 6 character.";
                return false;
            }
            else if (dealerId == null || dealerId.equals("")) {

                msg = "DealerId is blank";
                return false;
            } else if (languageId == null || languageId.equals("")) {
                msg = "LanguageId is blank";
                return false;
            } else if (phoneNumber == null || phoneNumber.equals("")) {
                msg = "Phonenumber is blank";
                return false;
            } else if (licenseId == null || licenseId.equals("")) {
                msg = "LicenseId is blank";
                return false;
            } else if (licenseId.length() < 19) {
                msg = "Enter valid License id";
                return false;
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // only a failed check leaves a message to show
            if (!msg.equals(""))
                showToast(msg);
        }
        // Reached only when a check throws, and that case counts as invalid input.
        return false;

    }

    /**
     * A null or empty target returns false before the pattern is tried.
     */
    public final static boolean isValidEmail(CharSequence target)
    {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * If there is no network, this shows a toast and neither sets a result nor finishes, so the
     * activity stays open.
     */
    private void registerUser() {
            try{
                if(LicenceChecker.isNetworkConnected(RegisterUserActivity.this))
                {
                       new AsyncTask<Void, Void, String>() {

                        // Created in onPreExecute on the UI thread and dismissed in handleResult,
                        // which also runs on the UI thread.
                        ProgressDialog progressDialog = null;

                        @Override
                        protected String doInBackground(Void... params) {

                            return sendRegistration(params);
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();

                            if (progressDialog == null)
                                progressDialog = new ProgressDialog(RegisterUserActivity.this);

                            progressDialog.setMessage("Please wait...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }


                        @Override
                        protected void onPostExecute(String s) {
                            handleResult(s);
                        }

                        // The JSON keys come from string resources, the same ones onCreate uses to
                        // read the query parameters. The result is the HTTP status text from
                        // postJson, "" if postJson failed, or null if building the JSON threw.
                        protected String sendRegistration(Void[] params) {
                            try {
                                JSONArray jRegisterDetails = new JSONArray();
                                JSONObject jRequest = new JSONObject();
                                jRequest.put(getResources().getString(R.string.service_user_id), userId);
                                jRequest.put(getResources().getString(R.string.service_firstname), firstName);
                                jRequest.put(getResources().getString(R.string.service_lastname), lastName);
                                jRequest.put(getResources().getString(R.string.service_Password), password);
                                jRequest.put(getResources().getString(R.string.service_dealerId), dealerId);
                                jRequest.put(getResources().getString(R.string.service_lang_id), languageId);
                                jRequest.put(getResources().getString(R.string.service_phonenumber), phoneNumber);
                                jRequest.put(getResources().getString(R.string.service_LicenseId), licenseId);
                                jRegisterDetails.put(jRequest);

                                String postResult = postJson(LicenceChecker.serverAddress + "LicMgt/RegisterUser", jRegisterDetails.toString());

                                return postResult;
                            } catch (Exception e) {
                                e.printStackTrace();
                               
                            }
                            return null;

                        }


                        // Whatever the result, including null or "", it is passed back under
                        // ResultCode and the activity finishes. The catch only dismisses the
                        // dialog, so the activity stays open if setResult or finish throws.
                        protected void handleResult(String result) {
                            super.onPostExecute(result);

                            try {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();

                                Log.e(logTag, " result code: " + result);


                                Intent intent = new Intent();
                                intent.putExtra("ResultCode", result);
                                setResult(101, intent);
                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }

                        }

                    }.execute();
                }
                else
                {
                    showToast(getResources().getString(R.string.internet_error));

                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
    }

    /**
     * Sends jData as the POST body, reads the reply from the input stream for 2xx codes or from
     * the error stream otherwise, and returns the status code as text. Example: a 404 reply is
     * read from the error stream and "404" is returned. Any exception is logged and "" is
     * returned.
     */
    public String postJson(String urlString, String jData) {
        try {
            URL url;
            HttpURLConnection connection = null;

            url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestMethod("POST");

            // Headers and method must be set before connect; the body must be written before the
            // response code is asked for, because getResponseCode waits for the server's reply.
            connection.connect();
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(jData);
            writer.flush();
            writer.close();
            os.close();

            BufferedReader br;

            // Only codes 200 to 299 are read from getInputStream, which throws for error statuses;
            // all others use getErrorStream.
            if (200 <= connection.getResponseCode() && connection.getResponseCode() <= 299) {
                br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            } else {
                br = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
            }

            String line = "";
            while ((line = br.readLine()) != null) {
                responseBody += line;
            }

            // Concatenating with "" turns the int code into text, for example 200 into "200".
            return "" + connection.getResponseCode();

        } catch (MalformedURLException e) {
            Log.e(logTag, "MalformedURLException: " + e.getMessage());
        } catch (IOException e) {
            Log.e(logTag, "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(logTag, "Exception: " + e.getMessage());
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        if (LicenceChecker.isEnabled)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        if (LicenceChecker.isNetworkConnected(RegisterUserActivity.this)) {
            dataUri = getIntent().getData();

            // With no data URI, onCreate returns before finish and setResult, so the activity
            // stays open with no result.
            if (dataUri == null) {
                return;
            }

            userId = dataUri.getQueryParameter(getString(R.string.service_user_id));
            firstName = dataUri.getQueryParameter(getString(R.string.service_firstname));
            lastName = dataUri.getQueryParameter(getString(R.string.service_lastname));
            password = dataUri.getQueryParameter(getString(R.string.service_Password));
            dealerId = dataUri.getQueryParameter(getString(R.string.service_dealerId));
            languageId = dataUri.getQueryParameter(getString(R.string.service_lang_id));
            phoneNumber = dataUri.getQueryParameter(getString(R.string.service_phonenumber));
            licenseId = dataUri.getQueryParameter(getString(R.string.service_LicenseId));
            // The server host and port come from the same query string, under the Server and Port
            // resource keys.
            serverIp = dataUri.getQueryParameter(getString(R.string.Server));
            serverPort = dataUri.getQueryParameter(getString(R.string.Port));


            // On success it returns before the finish below, so the activity stays open until
            // handleResult finishes it once the request completes.
            if(validateInput()) {
                String localpath = serverIp+":"+serverPort;
                PrefsHelper.saveString(this, "CONTENT_URL", localpath);
                LicenceChecker.serverAddress = localpath + "/";
                registerUser();
                return;
            }
            else
            {
                // validateInput has already shown the reason as a toast; the caller only gets
                // "error".
                Intent intent = new Intent();
                intent.putExtra("ResultCode", "error");
                setResult(101, intent);
            }


        } else {
            // Offline at launch: the caller gets the message under ResultCode and the user sees
            // the internet_error toast.
            Intent intent = new Intent();
            intent.putExtra("ResultCode", "Internet is not available");
            setResult(101, intent);
            showToast(getString(R.string.internet_error));
        }
        // Reached after failed validation or when offline, and ends the activity with the result
        // set above.
        finish();
    }
}
