/*
 * Shows a student's fee installments due for one fee account and turns the installments the user
 * selects into payment data for a gateway screen. On each resume StudentFeesTask fetches the dues
 * over SOAP, parses the JSON reply into the static installments list of StudentGroup objects
 * holding StudentDetails items, and binds that list to a FeeDueAdapter. The proceed button runs
 * preparePayment, which rebuilds paymentItems and summaryItems from the selected groups and then
 * starts BranchSettingsTask. That task loads the terms URL and shows the terms dialog. Accepting
 * the terms and pressing continue opens SelectPaymentGateWayActivity with both arrays, the
 * academic year and payingAmount, which updatePayingAmount keeps current.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.FeeDueAdapter;
import com.dalbenia.nalandamodern.model.StudentDetails;
import com.dalbenia.nalandamodern.model.StudentGroup;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the due list; its public static instance, typeface and installments members can be
 * reached from other classes while it runs.
 */
public class FeeDueDetailsActivity extends AppCompatActivity {
    private static final String TAG = "com.dalbenia.nalandamodern.activity.FeeDueDetailsActivity";
    Context context;
    Activity activity;
    /**
     * Set to the newest activity in onCreate and returned by getInstance; being static, it keeps
     * the last value until another onCreate replaces it.
     */
    public static FeeDueDetailsActivity instance;
    SharedPreferences prefs;
    /**
     * Loaded from assets in onCreate and applied to the pay label and total text in setupViews.
     */
    public static Typeface typeface;
    private LoadingDialog progressDialog;
    TextView payingTotalAmountText, alertMessageText, payText;
    ListView feePaidDetailsList;
    TableRow tableHeaders;
    /**
     * Static list shared by every instance; showFeeDetails clears and refills it on each load, and
     * preparePayment reads the selection flags from it.
     */
    public static ArrayList<StudentGroup> installments = new ArrayList<>();
    Button proceedPayButton;
    String studentEnrollmentId, userId, branchId, enrollmentCode, organizationId;
    int academicYearId, feeAccountId, academicClassId;
    Dialog termsDialog;
    CheckBox acceptTermsCheckBox;
    TextView termsTextView, cancelButton, continueButton;
    /**
     * Set during preparePayment; true after a pass only if at least one group reported isSelected.
     */
    private boolean hasSelectedInstallment;
    /**
     * Total to pay including GST, as text; written by updatePayingAmount and passed to the gateway
     * screen.
     */
    String payingAmount = "0";
    /**
     * Filled from branch settings just before the terms dialog is shown.
     */
    String termsUrl = "";
    /**
     * Both arrays are replaced with new empty ones at the start of each preparePayment call, so an
     * earlier attempt leaves nothing behind.
     */
    JSONArray paymentItems = new JSONArray();
    JSONArray summaryItems = new JSONArray();

    public static FeeDueDetailsActivity getInstance() {
        return instance;
    }

    /**
     * Builds the terms dialog once and binds the screen's views; it must run after setContentView
     * because it looks up views in the activity layout, and after typeface is loaded because it
     * applies it.
     */
    private void setupViews() {
        progressDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        termsDialog = new Dialog(FeeDueDetailsActivity.this);
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        termsDialog.setContentView(R.layout.dialog_fee_terms_conditions);
        // Not cancelable, so back or a touch outside won't close it; only the cancel and continue
        // handlers dismiss it.
        termsDialog.setCancelable(false);
        acceptTermsCheckBox = (CheckBox) termsDialog.findViewById(R.id.chk_accept_terms_conditions);
        termsTextView = (TextView) termsDialog.findViewById(R.id.txv_accept_terms_conditions);
        cancelButton = (TextView) termsDialog.findViewById(R.id.btn_cancel);
        continueButton = (TextView) termsDialog.findViewById(R.id.btn_continue);
        // Starts unchecked with continue grayed out; the listener keeps the color in step with the
        // box, while continue's handler checks the box itself.
        acceptTermsCheckBox.setChecked(false);
        continueButton.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
        acceptTermsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    continueButton.setBackgroundColor(ContextCompat.getColor(context, R.color.ColorPrimary));
                } else {
                    continueButton.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
                }
            }
        });
        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // org.json's getString turns a JSON null into the text "null", so that text is
                // treated like a missing URL and nothing opens.
                if (termsUrl != null && termsUrl.length() > 0 && !termsUrl.equalsIgnoreCase("null")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(termsUrl));
                    startActivity(intent);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (termsDialog != null && termsDialog.isShowing()) {
                    termsDialog.dismiss();
                }
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the box ticked the dialog stays open and only a toast is shown.
                if (acceptTermsCheckBox.isChecked()) {
                    if (termsDialog != null && termsDialog.isShowing()) {
                        termsDialog.dismiss();
                    }
                    // The academic year goes as a String though the field is an int, the arrays go
                    // as JSON text, and payingAmount is the last value set by updatePayingAmount.
                    Intent intent = new Intent(activity, SelectPaymentGateWayActivity.class);
                    intent.putExtra("AcademicYearId", String.valueOf(academicYearId));
                    intent.putExtra("jsonarray", paymentItems.toString());
                    intent.putExtra("array", summaryItems.toString());
                    intent.putExtra("payingAmount", payingAmount);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "Please accept terms and conditions", Toast.LENGTH_SHORT).show();
                }
            }
        });
        payText = (TextView) findViewById(R.id.txv_pay);
        payingTotalAmountText = (TextView) findViewById(R.id.payingTotalAmount_tv);
        feePaidDetailsList = (ListView) findViewById(R.id.list_feepaiddetails);
        proceedPayButton = (Button) findViewById(R.id.proceed_pay_tv);
        alertMessageText = (TextView) findViewById(R.id.alert_message_text);
        // The message is set now but stays hidden until a load ends with no installments.
        alertMessageText.setText("No Data Available");
        payText.setTypeface(typeface);
        payingTotalAmountText.setTypeface(typeface);
        tableHeaders = (TableRow) findViewById(R.id.table_headers);
        alertMessageText.setVisibility(View.GONE);
        // The list stays hidden until showFeeDetails has data to show.
        feePaidDetailsList.setVisibility(View.GONE);
        proceedPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preparePayment();
            }
        });
    }

    /**
     * Copies every member of each selected installment into paymentItems, the lines sent for
     * payment, and summaryItems, the summary rows; only when at least one group is selected does
     * it go on to fetch branch settings, which leads to the terms dialog.
     */
    private void preparePayment() {
        paymentItems = new JSONArray();
        summaryItems = new JSONArray();
        hasSelectedInstallment = false;
        if (installments != null && installments.size() > 0) {
            for (int i = 0; i < installments.size(); i++) {
                if (installments.get(i).isSelected()) {
                    hasSelectedInstallment = true;
                    for (int j = 0; j < installments.get(i).getMembers().size(); j++) {
                        try {
                            StudentDetails studentDetails = installments.get(i).getMembers().get(j);
                            JSONObject jsonObject = new JSONObject();
                            // Values come back through the getters matching the setters in
                            // showFeeDetails: getBloodGroup holds FeeAccountID, getAadhaar
                            // FineAmount, getSerialNumber PType, getBirthPlace AssignFeeTypeID,
                            // getMobile FeeInstallmentStudentID, getMiddleName Balance and
                            // getStudentCode FeePlanFeeTypeID.
                            jsonObject.put("FeeAccountID", studentDetails.getBloodGroup());
                            jsonObject.put("FineAmount", studentDetails.getAadhaar());
                            jsonObject.put("PaymentTypeID", studentDetails.getSerialNumber());
                            jsonObject.put("AssignFeeTypeID", studentDetails.getBirthPlace());
                            jsonObject.put("FeeInstallmentID", studentDetails.getMobile());
                            jsonObject.put("PaidAmount", studentDetails.getMiddleName());
                            jsonObject.put("Quantity", 0);
                            jsonObject.put("IsGroupWise", 0);
                            jsonObject.put("StudentMiscFeeDetailsID", studentDetails.getStudentCode());
                            paymentItems.put(jsonObject);
                            // GST is the balance times the GST_Percentage held in getTotalFee over
                            // 100; a balance of "1000" at 18.0 gives 1000 * 0.18 = 180.0. A
                            // balance that isn't a number throws here after the main item was put,
                            // so that item stays without a GST line.
                            double gst = (Double.valueOf(studentDetails.getMiddleName())) * (studentDetails.getTotalFee() / 100.0);
                            // GST is sent as a separate payment item with payment type 10
                            if (gst > 0) {
                                // Zero GST adds nothing; this line takes its fee type from
                                // getTransportId, which holds FeeTypeID, and carries no fine.
                                JSONObject gstItem = new JSONObject();
                                gstItem.put("FeeAccountID", studentDetails.getBloodGroup());
                                gstItem.put("FineAmount", 0);
                                gstItem.put("PaymentTypeID", 10);
                                gstItem.put("AssignFeeTypeID", studentDetails.getTransportId());
                                gstItem.put("FeeInstallmentID", studentDetails.getMobile());
                                gstItem.put("PaidAmount", gst);
                                gstItem.put("Quantity", studentDetails.getSerialNumber());
                                gstItem.put("IsGroupWise", 0);
                                gstItem.put("StudentMiscFeeDetailsID", studentDetails.getStudentCode());
                                paymentItems.put(gstItem);
                            }
                        } catch (Exception e) {
                            // A failure skips only the rest of that member; the loops go on with
                            // the next one.
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Runs only after the first pass found a selection; it scans the same groups again, so
            // the flag ends true once more.
            if (hasSelectedInstallment) {
                hasSelectedInstallment = false;
                for (int i = 0; i < installments.size(); i++) {
                    if (installments.get(i).isSelected()) {
                        hasSelectedInstallment = true;
                        for (int j = 0; j < installments.get(i).getMembers().size(); j++) {
                            try {
                                StudentDetails studentDetails = installments.get(i).getMembers().get(j);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("FeeType", studentDetails.getFirstName());
                                jsonObject.put("InstallmentName", studentDetails.getNationality());
                                // Balance shown is balance plus fine, so "1000" and "50" give
                                // 1050.0; if either fails to parse the throw comes before the put,
                                // leaving that member out of summaryItems.
                                double balanceAmount = Double.parseDouble(studentDetails.getMiddleName()) + Double.parseDouble(studentDetails.getAadhaar());
                                jsonObject.put("Balance", balanceAmount);
                                jsonObject.put("FeeInstallmentID", studentDetails.getMobile());
                                // Same GST formula as in the first pass, so the summary matches
                                // the GST payment line.
                                jsonObject.put("GST", (Double.valueOf(studentDetails.getMiddleName())) * (studentDetails.getTotalFee() / 100.0));
                                summaryItems.put(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // With no network this only toasts; the arrays are built but no dialog appears.
                fetchBranchSettings();
            } else {
                DialogUtils.showMessage(activity, "Payment", "Please select installment to pay");
            }
        } else {
            // Same message as an empty selection when the list is null or empty.
            DialogUtils.showMessage(activity, "Payment", "Please select installment to pay");
        }
    }

    /**
     * Starts the fee load only when an active network is present, available and connected;
     * otherwise it toasts and the list keeps what it showed before.
     */
    private void fetchFeeDetails() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            // Passing a String[] lets the raw-typed task's doInBackground cast its Object[] back
            // to String[] without failing.
            new StudentFeesTask().execute(new String[0]);
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same network check as fetchFeeDetails, guarding the branch settings request.
     */
    private void fetchBranchSettings() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            new BranchSettingsTask().execute(new String[0]);
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_due_details);
        activity = this;
        // The application context serves toasts, colors, preferences and assets; the dialogs are
        // built with the activity itself.
        context = activity.getApplicationContext();
        instance = this;
        getSupportActionBar().setTitle("Fee Due Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // Each default is the field's current value, null for the strings and 0 for the ints on a
        // new activity, so a missing key leaves it that way.
        userId = prefs.getString("UseridKey", userId);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        enrollmentCode = prefs.getString("EnrollmentCode", enrollmentCode);
        branchId = prefs.getString("BranchIdKey", branchId);
        organizationId = prefs.getString("orgnizationIdKey", organizationId);
        academicYearId = prefs.getInt("AcademicYearId", academicYearId);
        academicClassId = prefs.getInt("AcademicClassId", academicClassId);
        // getExtras must not be null, so the activity has to be started with extras; a missing
        // FeeAccountId gives 0.
        feeAccountId = getIntent().getExtras().getInt("FeeAccountId", 0);
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        // Called last because it needs both the inflated layout and the loaded typeface.
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the shown total and reloads the dues each time the activity resumes, including
        // the first start; the payingAmount field is not reset here.
        payingTotalAmountText.setText(" ");
        fetchFeeDetails();
    }

    /**
     * Raw AsyncTask: the SOAP reply reaches onPostExecute through the soapClient field, not the
     * returned String, which is always null.
     */
    public class StudentFeesTask extends AsyncTask {
        SoapObject soapClient;

        protected String requestFeeDetails(String... urls) {
            try {
                // A null or non-numeric enrollment id makes parseInt throw; it is caught and
                // soapClient stays null, which showFeeDetails reports with the network error
                // dialog.
                soapClient = SchoolWebService.getStudentFeeFeeAccountwise(context, Integer.parseInt(studentEnrollmentId), academicYearId, academicClassId, feeAccountId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showFeeDetails(String result) {
            // Dismissed first so the spinner closes on every path below.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                if (soapClient != null) {
                    if (soapClient.getProperty("Get_StudentFee_FeeAccountwiseResult") != null) {
                        String response = soapClient.getProperty("Get_StudentFee_FeeAccountwiseResult").toString();
                        try {
                            // Cleared before parsing, so a JSON error partway through leaves only
                            // the groups parsed so far; the activity then finishes anyway.
                            installments.clear();
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                String dueDate1 = "", installmentName = "";
                                int position = 0, serialNumber = 0, classId = 0;
                                String dueDate = "", feeType = "", installmentName1 = "", feeAccountId = "", balance = "", fineAmount = "", assignFeeTypeId = "", installmentId = "", feeTypeAmount = "", concession = "", paid = "", feePlanFeeTyeId = "", feeInstallMentStudentId = "", occuranceId = "", fineStatus = "", postponedDate = "", feeAccountName = "";
                                double gstpercentage = 0.0;
                                int feeTypeId = 0;
                                // Each top-level item becomes one StudentGroup, with DueDate1 as
                                // label, InstallmentName as name and freezebit as position.
                                JSONObject nObject = array.getJSONObject(i);
                                if (nObject.has("DueDate1")) {
                                    dueDate1 = nObject.getString("DueDate1");
                                }
                                if (nObject.has("InstallmentName")) {
                                    installmentName = nObject.getString("InstallmentName");
                                }
                                if (nObject.has("freezebit")) {
                                    position = nObject.getInt("freezebit");
                                }
                                StudentGroup studentGroup = new StudentGroup();
                                studentGroup.setLabel(dueDate1);
                                studentGroup.setName(installmentName);
                                studentGroup.setPosition(position);
                                // The data array is required; if it is missing getJSONArray throws
                                // JSONException, which toasts and finishes the activity.
                                JSONArray array1 = nObject.getJSONArray("data");
                                ArrayList<StudentDetails> details = new ArrayList<StudentDetails>();
                                for (int j = 0; j < array1.length(); j++) {
                                    JSONObject jsonObject = array1.getJSONObject(j);
                                    if (jsonObject.has("DueDate")) {
                                        dueDate = jsonObject.getString("DueDate");
                                    }
                                    if (jsonObject.has("FeeType")) {
                                        feeType = jsonObject.getString("FeeType");
                                    }
                                    if (jsonObject.has("InstallmentName")) {
                                        installmentName1 = jsonObject.getString("InstallmentName");
                                    }
                                    if (jsonObject.has("FeeAccountID")) {
                                        feeAccountId = jsonObject.getString("FeeAccountID");
                                    }
                                    if (jsonObject.has("Balance")) {
                                        balance = jsonObject.getString("Balance");
                                    }
                                    if (jsonObject.has("FineAmount")) {
                                        fineAmount = jsonObject.getString("FineAmount");
                                    }
                                    if (jsonObject.has("AssignFeeTypeID")) {
                                        assignFeeTypeId = jsonObject.getString("AssignFeeTypeID");
                                    }
                                    if (jsonObject.has("FeeTypeID")) {
                                        feeTypeId = jsonObject.getInt("FeeTypeID");
                                    }
                                    if (jsonObject.has("InstallmentID")) {
                                        installmentId = jsonObject.getString("InstallmentID");
                                    }
                                    if (jsonObject.has("FeeTypeAmmount")) {
                                        feeTypeAmount = jsonObject.getString("FeeTypeAmmount");
                                    }
                                    if (jsonObject.has("Concession")) {
                                        concession = jsonObject.getString("Concession");
                                    }
                                    if (jsonObject.has("Paid")) {
                                        paid = jsonObject.getString("Paid");
                                    }
                                    if (jsonObject.has("FeePlanFeeTypeID")) {
                                        feePlanFeeTyeId = jsonObject.getString("FeePlanFeeTypeID");
                                    }
                                    if (jsonObject.has("FeeInstallmentStudentID")) {
                                        feeInstallMentStudentId = jsonObject.getString("FeeInstallmentStudentID");
                                    }
                                    if (jsonObject.has("OccuranceID")) {
                                        occuranceId = jsonObject.getString("OccuranceID");
                                    }
                                    if (jsonObject.has("FineStatus")) {
                                        fineStatus = jsonObject.getString("FineStatus");
                                    }
                                    if (jsonObject.has("PostponedDate")) {
                                        postponedDate = jsonObject.getString("PostponedDate");
                                    }
                                    if (jsonObject.has("FeeAccountName")) {
                                        feeAccountName = jsonObject.getString("FeeAccountName");
                                    }
                                    if (jsonObject.has("PType")) {
                                        serialNumber = jsonObject.getInt("PType");
                                    }
                                    // classId records the transport flag: 1 when IsTransportFee is
                                    // true, 0 when false.
                                    if (jsonObject.has("IsTransportFee")) {
                                        if (jsonObject.getBoolean("IsTransportFee")) {
                                            classId = 1;
                                        } else {
                                            classId = 0;
                                        }
                                    }
                                    if (jsonObject.has("GST_Percentage")) {
                                        gstpercentage = jsonObject.getDouble("GST_Percentage");
                                    }
                                    // Fee fields go into StudentDetails through these setters and
                                    // preparePayment reads them back through the matching getters,
                                    // so the two mappings must change together.
                                    StudentDetails studentDetails = new StudentDetails();
                                    studentDetails.setDateOfBirth(dueDate);
                                    studentDetails.setFirstName(feeType);
                                    studentDetails.setNationality(installmentName1);
                                    studentDetails.setBloodGroup(feeAccountId);
                                    studentDetails.setMiddleName(balance);
                                    studentDetails.setAadhaar(fineAmount);
                                    studentDetails.setBirthPlace(assignFeeTypeId);
                                    studentDetails.setTransportId(feeTypeId);
                                    studentDetails.setGuardianPhone(installmentId);
                                    studentDetails.setAdmissionDate(String.valueOf(serialNumber));
                                    studentDetails.setGender(feeTypeAmount);
                                    studentDetails.setReligion(concession);
                                    studentDetails.setCategory(paid);
                                    studentDetails.setStudentCode(feePlanFeeTyeId);
                                    studentDetails.setMobile(feeInstallMentStudentId);
                                    studentDetails.setMotherTongue(occuranceId);
                                    studentDetails.setCaste(fineStatus);
                                    studentDetails.setVillage(postponedDate);
                                    studentDetails.setPinCode(feeAccountName);
                                    studentDetails.setSerialNumber(serialNumber);
                                    studentDetails.setClassId(classId);
                                    // The GST percentage is kept in totalFee and multiplied with
                                    // the balance in preparePayment.
                                    studentDetails.setTotalFee(gstpercentage);
                                    details.add(studentDetails);
                                }
                                studentGroup.setMembers(details);
                                installments.add(studentGroup);
                            }
                            // A new adapter is set on each load, over the same shared list.
                            FeeDueAdapter adapter = new FeeDueAdapter(context, installments);
                            feePaidDetailsList.setAdapter(adapter);
                            // An empty reply array shows the message and hides the list.
                            if (installments.size() == 0) {
                                alertMessageText.setVisibility(View.VISIBLE);
                                feePaidDetailsList.setVisibility(View.GONE);
                            } else {
                                alertMessageText.setVisibility(View.GONE);
                                feePaidDetailsList.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Bad JSON ends the screen after a toast rather than leaving a partial
                            // list.
                            Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }
                    } else {
                        // A reply without the result property shows the network error dialog and
                        // leaves the activity open.
                        DialogUtils.showNetworkErrorDialog(activity);
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } catch (Exception e) {
                // Any other failure while showing the data toasts and finishes the activity.
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the main thread; the cast holds because execute was given a String[].
            return requestFeeDetails((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showFeeDetails((String) result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request starts, so the spinner covers the whole
            // call.
            progressDialog.show();
        }
    }

    /**
     * Same pattern as StudentFeesTask, loading the branch settings for branchId and then opening
     * the terms dialog.
     */
    public class BranchSettingsTask extends AsyncTask {
        SoapObject soapClient;

        protected String requestBranchSettings(String... urls) {
            try {
                // As with the enrollment id, a bad branchId is caught here and ends in the network
                // error dialog.
                soapClient = SchoolWebService.getBranchSettings(context, Integer.parseInt(branchId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showBranchSettings(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                if (soapClient != null) {
                    if (soapClient.getProperty("Get_BranchSettingsResult") != null) {
                        String response = soapClient.getProperty("Get_BranchSettingsResult").toString();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing key throws JSONException, which toasts and finishes; the
                            // URL is stored before the dialog shows so its link uses the fresh
                            // value.
                            termsUrl = jsonObject.getString("TermsAndConditionsUrl");
                            // Reset on every attempt so the terms must be accepted again even if
                            // ticked before.
                            acceptTermsCheckBox.setChecked(false);
                            continueButton.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
                            // Skips show when the dialog is already on screen.
                            if (termsDialog != null && !termsDialog.isShowing()) {
                                termsDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }
                    } else {
                        DialogUtils.showNetworkErrorDialog(activity);
                    }
                } else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } catch (Exception e) {
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestBranchSettings((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showBranchSettings((String) result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
    }

    /**
     * Stores payingAmount plus gst as text for the gateway and updates the labels; payingAmount is
     * unboxed, so it must not be null. With 1000.0 and 180.0 the field becomes "1180.0", the label
     * reads Pay then (1000+GST(180)) on a new line, and the total shows 1180.
     */
    public void updatePayingAmount(Double payingAmount, double gst) {
        this.payingAmount = String.valueOf(payingAmount + gst);
        // Keeps at most two decimals without grouping: 1234.567 shows as 1234.57 and 50.0 as 50.
        DecimalFormat decimalFormat = new DecimalFormat("###.##");
        // A zero base clears both labels even when gst is above zero, while the field still holds
        // the gst total as text.
        if (payingAmount == 0) {
            payingTotalAmountText.setText("");
            payText.setText("");
        } else {
            payText.setText("Pay");
            payingTotalAmountText.setText(decimalFormat.format(payingAmount));
            // Without GST the labels keep plain Pay and the base amount set just above.
            if (gst > 0) {
                String payText = "Pay <br>(" + decimalFormat.format(payingAmount) + "+GST(" + decimalFormat.format(gst) + "))";
                // Html.fromHtml makes the br tag break the label into two lines.
                this.payText.setText(Html.fromHtml(payText));
                payingTotalAmountText.setText(decimalFormat.format(payingAmount + gst));
            }
        }
    }

    /**
     * Returns the text last set by updatePayingAmount, or "0" if it was never called.
     */
    public String getPayingAmount() {
        return payingAmount;
    }
}
