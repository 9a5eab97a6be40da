/*
 * Checks a six-character code typed into an OtpView against the expected code passed in the
 * launching intent, then sends the user on. The intent also supplies the mobile number and email
 * shown on screen, each masked through AppUtils when its flag is set, and the user, enrollment and
 * change-password values. On a match it marks the user logged in and then either forces a password
 * change or opens ProfileActivity. Both paths close ParentDetailsSelectionForLoginActivity's
 * current instance, if set, and this screen.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.mukesh.OtpView;

public class OTPActivity extends AppCompatActivity {
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        activity = OTPActivity.this;

        // getExtras must return a bundle; each missing value falls back to an empty string, 0 or
        // false.
        Bundle bundle = getIntent().getExtras();
        String mobileNo = bundle.getString("MobileNo", "");
        String emailId = bundle.getString("EmailId", "");
        final String otp = bundle.getString("OTP", "");
        final int userId = bundle.getInt("UserId", 0);
        final int studentEnrollmentId = bundle.getInt("StudentEnrollmentId", 0);
        final int isChangePassword = bundle.getInt("IsChangePassword", 0);
        boolean maskEmail = bundle.getBoolean("MaskEmail", false);
        boolean maskMobile = bundle.getBoolean("MaskMobile", false);
        TextView txvHeader = (TextView) findViewById(R.id.txv_header);
        TextView txvMobileNo = (TextView) findViewById(R.id.txv_mobile_no_text);
        OtpView otpView = (OtpView) findViewById(R.id.otp_view);
        txvMobileNo.setText("Please type the verification code sent to \n"+(maskMobile?AppUtils.maskMobileNumber(mobileNo):mobileNo)+"\n\n"+(maskEmail?AppUtils.maskEmailId(emailId):emailId));

        otpView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The check runs only when the text length is exactly 6, so shorter input never
                // triggers the invalid-code message.
                if (s != null && s.length() == 6) {
                    // Comparison ignores case: an expected code of "ab12cd" accepts typed
                    // "AB12CD".
                    if (otp.equalsIgnoreCase(s.toString())) {
                        SharedPreferences sp = getSharedPreferences("", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("isloggedin", true);
                        // commit writes synchronously, so the login flag is stored before the next
                        // screen starts.
                        editor.commit();

                        // A value of 1 means the password must be changed; the dialog cannot be
                        // cancelled, so OK is the only way on to ChangePasswordActivity.
                        if (isChangePassword==1){
                            AlertDialog.Builder builder = new AlertDialog.Builder(OTPActivity.this);
                            builder.setMessage("Your password has expired. Please set a new password.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
                                            startActivity(intent);
                                            if(ParentDetailsSelectionForLoginActivity.currentActivity!=null) {
                                                ParentDetailsSelectionForLoginActivity.currentActivity.finish();
                                            }
                                            OTPActivity.this.finish();
                                        }
                                    }).setCancelable(false);

                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            // Forwards the user and enrollment ids from this screen's intent to
                            // the profile screen.
                            Intent intent = new Intent(OTPActivity.this,ProfileActivity.class);
                            intent.putExtra("UserId",userId);
                            intent.putExtra("StudentEnrollmentId",studentEnrollmentId);
                            startActivity(intent);
                            if(ParentDetailsSelectionForLoginActivity.currentActivity!=null) {
                                ParentDetailsSelectionForLoginActivity.currentActivity.finish();
                            }
                            OTPActivity.this.finish();
                        }

                    } else {
                        DialogUtils.showMessage(activity, "Please enter valid OTP");
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


}
