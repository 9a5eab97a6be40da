/*
 * Collects a star rating and a written review and submits them to a SOAP web service. The rating
 * bar's listener keeps a text label and color in step with the stars. On submit the code checks
 * the input, checks the network, and runs ReviewSubmitTask. The task reads the organization,
 * branch, name and contact details from shared preferences, sends them with the review, and keeps
 * the response in a field that onPostExecute shows in a dialog which closes the screen.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import org.ksoap2.serialization.SoapObject;

public class ReviewAndRatingActivity extends AppCompatActivity implements View.OnClickListener {

    private LoadingDialog progressDialog;
    private Activity activity;
    private Context appContext;

    private EditText reviewEditText;
    private RatingBar ratingBar;
    private TextView ratingStatusTextView;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_rating);
        getSupportActionBar().setTitle("Rating And Review");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        activity = this;
        appContext = getApplicationContext();

        initViews();
    }

    /**
     * Starts the upload only when AppUtils reports a network; otherwise it shows a message and
     * nothing is sent.
     */
    private void submitReview(String review, int rating) {
        if (AppUtils.isNetworkAvailable(appContext)) {
            new ReviewSubmitTask(review, rating).execute(new String[0]);
        } else {
            DialogUtils.showMessage(activity, "Please check your internet connection");
        }
    }

    private void initViews() {
        progressDialog = new LoadingDialog(activity,R.drawable.spinner_loading_imag);

        reviewEditText = (EditText) findViewById(R.id.edt_review);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        ratingStatusTextView = (TextView) findViewById(R.id.txv_rating_status);
        submitButton = (Button) findViewById(R.id.btn_submit);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is truncated, so 4.5 stars shows "Very Good". A value of 0
                // matches no branch and leaves the label as it was.
                int ratings = (int) rating;
                if (ratings == 5) {
                    ratingStatusTextView.setText("Excellent");
                    ratingStatusTextView.setTextColor(appContext.getResources().getColor(R.color.color1));
                } else if (ratings == 4) {
                    ratingStatusTextView.setText("Very Good");
                    ratingStatusTextView.setTextColor(appContext.getResources().getColor(R.color.mcb_blue));
                } else if (ratings == 3) {
                    ratingStatusTextView.setText("Good");
                    ratingStatusTextView.setTextColor(appContext.getResources().getColor(R.color.otp_color));
                } else if (ratings == 2) {
                    ratingStatusTextView.setText("Average");
                    ratingStatusTextView.setTextColor(appContext.getResources().getColor(R.color.color6));
                } else if (ratings == 1) {
                    ratingStatusTextView.setText("Bad");
                    ratingStatusTextView.setTextColor(appContext.getResources().getColor(R.color.mcb_red));
                }
            }
        });

        // Set after the listener is attached, so the label and color are filled in for the
        // starting five stars.
        ratingBar.setRating(5.0F);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The review text is not trimmed, so any character, even a space, counts as entered. The
        // rating is truncated the same way as the label.
        String review = reviewEditText.getText().toString();
        int rating = (int) ratingBar.getRating();
        if (review.length() > 0) {
            if (rating > 0) {
                submitReview(review, rating);
            } else {
                DialogUtils.showMessage(activity, "Please select rating");
            }
        } else {
            DialogUtils.showMessage(activity, "Please enter review");
        }
    }

    /**
     * Holds the review and rating given at construction. The service response is stored in
     * soapResult, not returned from doInBackground.
     */
    public class ReviewSubmitTask extends AsyncTask {
        SoapObject soapResult;
        String reviewText;
        int rating;

        ReviewSubmitTask(String text, int rat) {
            super();
            reviewText = text;
            rating = rat;
        }

        protected String sendReview(String... args1) {
            try {

                SharedPreferences sharedPreferences = AppUtils.getPreferences(appContext);
                String organizationId = sharedPreferences.getString("orgnizationIdKey", "0");
                String branchId = sharedPreferences.getString("BranchIdKey", "0");
                String name = sharedPreferences.getString("Name", "");

                String fPhone = sharedPreferences.getString("Father_phone", "");
                String mPhone = sharedPreferences.getString("Mother_phone", "");

                String fEmail = sharedPreferences.getString("Father_email_id", "");
                String mEmail = sharedPreferences.getString("Mother_email_id", "");

                // Father's phone and email are preferred. Each falls back to the mother's value on
                // its own when the father's is null, empty or the text "null".
                String finalPhone = fPhone;
                String finalEmail = fEmail;
                if (fPhone == null || fPhone.length() == 0 || fPhone.equalsIgnoreCase("null")) {
                    finalPhone = mPhone;
                }

                if (fEmail == null || fEmail.length() == 0 || fEmail.equalsIgnoreCase("null")) {
                    finalEmail = mEmail;
                }

                // Organization and branch default to "0" and must parse as ints; a parse failure
                // is caught below and leaves soapResult null.
                soapResult = SchoolWebService.saveStudentReview(appContext,
                        Integer.parseInt(organizationId),
                        Integer.parseInt(branchId),
                        name,
                        finalPhone,
                        finalEmail,
                        reviewText,
                        rating);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Always returns null, so the result passed to showReviewResult carries no data.
            return null;
        }

        protected void showReviewResult(String result) {

            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (null != soapResult) {

                try {
                    if (soapResult.getProperty("Save_StudentReviewsRatingsResult") != null) {

                        final String serviceStatus = soapResult.getProperty("Save_StudentReviewsRatingsResult").toString();

                        // A status of exactly "0" shows nothing and leaves the screen open with
                        // the form as filled.
                        if (serviceStatus.equals("0")) {
                            return;
                        }

                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(activity);
                        // Any other status text is shown in a dialog that cannot be cancelled; its
                        // button closes the dialog and finishes the screen.
                        builder.setMessage(serviceStatus).setCancelable(false)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        ReviewAndRatingActivity.this.finish();
                                    }
                                }).setIcon(android.R.drawable.ic_dialog_alert).show();
                    }

                } catch (Exception e) {
                    // Reading or showing the response failed, so the server-error dialog is shown
                    // instead.
                    e.printStackTrace();
                    DialogUtils.showServerError(activity);
                }
            } else {
                DialogUtils.showServerError(activity);
            }
        }


        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because submitReview passes a String[] to execute.
            return sendReview((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showReviewResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading dialog only if it is not already visible, so a second start does
            // not stack another one.
            if (null != progressDialog && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == android.R.id.home) {  //*****Activity close
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
