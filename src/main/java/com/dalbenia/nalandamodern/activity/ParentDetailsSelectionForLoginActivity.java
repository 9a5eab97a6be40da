/*
 * Lets a parent choose whether the login OTP goes to the father's or the mother's contact details,
 * which arrive as intent extras together with the ids to pass on. bindParentDetails cleans the
 * values, builds each option's text with optional masking, preselects one option and hides any
 * option without a phone or email. Clicking Send OTP takes the checked parent's phone and email
 * and, when the network is up, SendOtpTask calls the web service. On a result, SendOtpTask opens
 * OTPActivity with that result, the chosen contact, the ids and the mask flags.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.AppUtils;

import org.ksoap2.serialization.SoapObject;

public class ParentDetailsSelectionForLoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static reference set in onCreate and used as the host for message dialogs.
     */
    public static Activity currentActivity;
    private TextView messageView;
    private RadioGroup parentGroup;
    private RadioButton fatherButton, motherButton;
    private Button sendOtpButton;

    /**
     * Empty defaults; onCreate overwrites them from the extras, and bindParentDetails turns null
     * or the text 'null' back into empty strings.
     */
    private String fatherName = "", fatherPhone = "", fatherEmail = "", motherName = "", motherPhone = "", motherEmail = "";
    private Context appContext;
    /**
     * Read from the extras and passed unchanged to the service call and to OTPActivity.
     */
    private int userId, studentEnrollmentId, orgId, changePasswordFlag;
    private boolean maskEmail, maskMobile;
    private LoadingDialog progressDialog;
    private Typeface typeface;

    /**
     * This method requests an OTP for the given mobile no and email id when the network is available
     */
    private void requestOtp(String mobileNo, String emailId) {
        // The request runs only when an active network is available and connected; otherwise a
        // dialog asks the user to check the connection.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new SendOtpTask(mobileNo, emailId).execute();
        } else {
            DialogUtils.showMessage(currentActivity, "Please check your internet connection");
        }
    }

    /**
     * This method initializes views in this screen
     */
    private void initViews() {
        messageView = (TextView) findViewById(R.id.txv_text);
        parentGroup = (RadioGroup) findViewById(R.id.rgp_parent_details);
        fatherButton = (RadioButton) findViewById(R.id.rbtn_father_details);
        motherButton = (RadioButton) findViewById(R.id.rbtn_mother_details);
        sendOtpButton = (Button) findViewById(R.id.btn_send_otp);
        sendOtpButton.setOnClickListener(this);
        bindParentDetails();
    }

    /**
     * This method binds parent details to the views
     */
    private void bindParentDetails() {
        String fatherDetails = "", motherDetails = "";
        // A value counts as missing when it is null, empty or the text 'null' in any letter case,
        // and it is then reset to empty so later checks see an empty string.
        if (fatherName == null || fatherName.length() <= 0 || fatherName.equalsIgnoreCase("null")) {
            fatherName = "";
        }
        if (fatherPhone == null || fatherPhone.length() <= 0 || fatherPhone.equalsIgnoreCase("null")) {
            fatherPhone = "";
        } else {
            // Only phone and email go into the details text, not the name, so a parent with a name
            // but no contact is hidden. For example a father whose phone is 'null' but who has an
            // email gets fatherDetails equal to that email followed by <br>, masked first when
            // maskEmail is set.
            fatherDetails = maskMobile ? AppUtils.maskMobileNumber(fatherPhone) : fatherPhone;
            fatherDetails += "<br>";
        }
        if (fatherEmail == null || fatherEmail.length() <= 0 || fatherEmail.equalsIgnoreCase("null")) {
            fatherEmail = "";
        } else {
            fatherDetails += (maskEmail ? AppUtils.maskEmailId(fatherEmail) : fatherEmail) + "<br>";
        }
        if (motherName == null || motherName.length() <= 0 || motherName.equalsIgnoreCase("null")) {
            motherName = "";
        }
        if (motherPhone == null || motherPhone.length() <= 0 || motherPhone.equalsIgnoreCase("null")) {
            motherPhone = "";
        } else {
            motherDetails = maskMobile ? AppUtils.maskMobileNumber(motherPhone) : motherPhone;
            motherDetails += "<br>";
        }
        if (motherEmail == null || motherEmail.length() <= 0 || motherEmail.equalsIgnoreCase("null")) {
            motherEmail = "";
        } else {
            motherDetails += (maskEmail ? AppUtils.maskEmailId(motherEmail) : motherEmail) + "<br>";
        }
        fatherButton.setText(Html.fromHtml("<b>Father: </b><br>" + fatherName + "<br>" + fatherDetails));
        motherButton.setText(Html.fromHtml("<b>Mother: </b><br>" + motherName + "<br>" + motherDetails));
        // The check is cleared first; the father is then preselected when he has details, and the
        // mother only when the father has none.
        parentGroup.clearCheck();
        if (fatherDetails.length() > 0) {
            fatherButton.setChecked(true);
            fatherButton.setVisibility(View.VISIBLE);
        } else {
            fatherButton.setVisibility(View.GONE);
        }
        if (motherDetails.length() > 0) {
            motherButton.setVisibility(View.VISIBLE);
            if (fatherDetails.length() == 0) {
                motherButton.setChecked(true);
            }
        } else {
            motherButton.setVisibility(View.GONE);
        }

        // With no contact for either parent, the selection and the button are hidden and a notice
        // is shown in the normal text colour; otherwise a bold prompt appears in the primary
        // colour.
        if (fatherDetails.length() == 0 && motherDetails.length() == 0) {
            messageView.setText("Dear Parent, \ndue to security reasons OTP will be sent to your mobile no and email. It is observed that your email id/mobile no not updated in school records, please contact school administration to update your details");
            parentGroup.setVisibility(View.GONE);
            sendOtpButton.setVisibility(View.GONE);
            messageView.setTextColor(ContextCompat.getColor(appContext, R.color.text_color));
            messageView.setTypeface(typeface);
        } else {
            messageView.setText("Select parent details to send OTP");
            parentGroup.setVisibility(View.VISIBLE);
            sendOtpButton.setVisibility(View.VISIBLE);
            messageView.setTextColor(ContextCompat.getColor(appContext, R.color.colorPrimary));
            messageView.setTypeface(typeface, Typeface.BOLD);
        }
    }

    @Override
    public void onClick(View view) {
        // Both values stay empty when no option is checked, which leads to the prompt below.
        String selectedPhone = "", selectedEmail = "";
        if (fatherButton.isChecked()) {
            selectedPhone = fatherPhone;
            selectedEmail = fatherEmail;
        } else if (motherButton.isChecked()) {
            selectedPhone = motherPhone;
            selectedEmail = motherEmail;
        }
        // Either a phone or an email is enough; the other one may be sent to the service empty.
        if ((selectedPhone != null && selectedPhone.length() > 0 && !selectedPhone.equalsIgnoreCase("null"))
                || ((selectedEmail != null && selectedEmail.length() > 0 && !selectedEmail.equalsIgnoreCase("null")))) {
            requestOtp(selectedPhone, selectedEmail);
        } else {
            DialogUtils.showMessage(currentActivity, "Please select any parent details to validate with OTP");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_details_selection_for_login);
        currentActivity = this;
        typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");
        Bundle receivedData = getIntent().getExtras();
        fatherName = receivedData.getString("FatherName", "");
        fatherPhone = receivedData.getString("FatherPhone", "");
        fatherEmail = receivedData.getString("FatherEmail", "");
        motherName = receivedData.getString("MotherName", "");
        motherPhone = receivedData.getString("MotherPhone", "");
        motherEmail = receivedData.getString("MotherEmail", "");
        // UserId arrives as a string and is parsed here, with '0' when it is absent; the other ids
        // arrive as ints.
        userId = Integer.parseInt(receivedData.getString("UserId", "0"));
        studentEnrollmentId = receivedData.getInt("StudentEnrollmentId", 0);
        orgId = receivedData.getInt("OrgId", 0);
        changePasswordFlag = receivedData.getInt("IsChangePassword", 0);
        maskEmail = receivedData.getBoolean("MaskEmail", false);
        maskMobile = receivedData.getBoolean("MaskMobile", false);
        // appContext and typeface are set before initViews because bindParentDetails reads them to
        // style the message.
        appContext = getApplicationContext();
        progressDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        initViews();
    }

    /**
     * AsyncTask to request the parent login OTP from the web service
     */
    public class SendOtpTask extends AsyncTask<String, Void, String> {

        /**
         * Holds the service reply; it stays null if the call throws.
         */
        SoapObject response;
        String mobileNo, emailId;

        /**
         * The phone and email are captured at click time, so the background call uses that
         * selection.
         */
        public SendOtpTask(String mobileNo, String emailId) {
            this.mobileNo = mobileNo;
            this.emailId = emailId;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        /**
         * This method sends the OTP request to the web service
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                response = SchoolWebService.sendParentLoginOtp(getApplicationContext(), userId, emailId, mobileNo, orgId, studentEnrollmentId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response != null) {
                try {
                    // The result text goes to OTPActivity as the OTP extra along with the contact
                    // and ids; if the property is missing, nothing happens. This screen is not
                    // finished in either case.
                    if (response.getProperty("Send_OTP_ParentLoginResult") != null) {
                        String otpStatus = response.getProperty("Send_OTP_ParentLoginResult").toString();
                        Intent redirect = new Intent(ParentDetailsSelectionForLoginActivity.this, OTPActivity.class);
                        redirect.putExtra("MobileNo", mobileNo);
                        redirect.putExtra("EmailId", emailId);
                        redirect.putExtra("OTP", otpStatus);
                        redirect.putExtra("UserId", userId);
                        redirect.putExtra("StudentEnrollmentId", studentEnrollmentId);
                        redirect.putExtra("IsChangePassword", changePasswordFlag);
                        redirect.putExtra("MaskEmail", maskEmail);
                        redirect.putExtra("MaskMobile", maskMobile);
                        startActivity(redirect);
                    }
                } catch (Exception e) {
                    // Exceptions while reading the reply are only logged, so the user sees no
                    // message.
                    e.printStackTrace();
                }
            } else {
                // Only a null reply, as left by a failed call, shows the network error dialog.
                DialogUtils.showNetworkErrorDialog(ParentDetailsSelectionForLoginActivity.this);
            }
        }
    }
}
