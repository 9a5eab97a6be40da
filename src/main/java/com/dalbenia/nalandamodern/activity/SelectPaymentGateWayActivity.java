/*
 * Shows a student's fee summary and lets the user pick an online payment gateway, then asks a SOAP
 * web service to start the payment and opens the returned pay-online URL in OnlinePaymentActivity.
 * onCreate reads the student's identifiers from preferences and the amount and fee JSON from the
 * intent extras, builds the screen in initViews, then starts GatewaysLoadTask. That task turns the
 * gateway list into radio buttons, and checking one stores its id and shows the proceed button.
 * onClick then runs the school store task when a transaction id was passed, or the new all-fee
 * task otherwise. If either reports a status other than 1, payDialog shows the server message and
 * offers to cancel or to retry through AllFeePaymentTask. Every task reads the same activity
 * fields (ids, payingAmount, feeJson, selectedPaymentId) from its background thread.
 */
package com.dalbenia.nalandamodern.activity;

import android.support.v7.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.IdNamePair;
import com.dalbenia.nalandamodern.model.StringTriple;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************************************
 * Class description: *payment gateway details
 ***************************************************************************/
public class SelectPaymentGateWayActivity extends AppCompatActivity implements
View.OnClickListener {

/*************************OBJECTS****************************************/
private static final String TAG = SelectPaymentGateWayActivity.class.getName();

/**
 * Preferences that onCreate reads the user, branch, organization and student details from.
 */
SharedPreferences prefs;
SharedPreferences.Editor prefsEditor;
private Typeface typeface;
private LoadingDialog loadingDialog;
private ConnectivityManager connectivityManager;
/**
 * Base address ending in "postData=", built in onCreate. Each payment task appends the server's
 * reply to it before launching OnlinePaymentActivity.
 */
private String payOnlineUrl = "";

/*************************WIDGETS*******************************************/
TextView branchView;
TextView studentNameView;
TextView enrollmentCodeView;
TextView amountView;
TextView transactionIdView;
TextView dialogText;
TextView classNameView;
TextView alertMessageView;

LinearLayout transactionIdLayout;
LinearLayout inclusiveTaxesLayout;

Button proceedPayButton;
Button cancelButton;
Button proceedAnywayButton;

/**
 * Built once in initViews and reused. Shown when the school store or new all-fee request returns a
 * status other than 1.
 */
Dialog payDialog;
RadioGroup paymentTypeGroup;
TableLayout feeDetailsTable;

private SpannableString noteText;
/**********************Variables**************************************************************/
String userId;
String databaseUrl;
String enrollmentCode;
String studentEnrollmentId;
String classId;
String academicYearId;
String organizationId;
String branchId;
String payingAmount;
String feeJson;
String installmentsJson;
String feeType;
String installmentName;
String balance;
String transactionId;
String branchName;
String enrollmentCodeText;
String className;
String studentName;
String sectionName;
/**
 * String form of the checked radio button id, updated together with selectedPaymentId by the
 * RadioGroup listener.
 */
String selectedGatewayId;

/**
 * Taken from "FeeAccountID" of the first object in feeJson. It stays 0 if that parse fails, and it
 * is sent with the gateway lookup.
 */
int feeAccountId;

int transport;
/**
 * Id of the checked gateway radio button, which equals its PaymentGatewayID because each button is
 * given that id. It stays 0 until a button is checked, and onClick refuses to pay while it is 0.
 */
int selectedPaymentId = 0;
/**********************collections**************************************************************/
ArrayList<IdNamePair> paymentGateways = new ArrayList<IdNamePair>();
/**
 * Keeps at most one fractional digit with no grouping separator. For example, 1250.0 prints as
 * "1250" and 1250.5 prints as "1250.5".
 */
DecimalFormat amountFormat = new DecimalFormat("###.#");
/**
 * Rebuilt by initViews from installmentsJson: first holds InstallmentName, second FeeType, third
 * Balance.
 */
ArrayList<StringTriple> installmentFees = new ArrayList<>();
DatabaseHelper databaseHelper = null;
/**
 * Static reference to the most recently created instance, assigned in onCreate.
 */
public static Activity mainActivity;


/////////////////////////payment gate way fetch///////////////for online payments/////////////
public class GatewaysLoadTask extends AsyncTask<String, String, String> {
    SoapObject response;
    @Override
    protected void onPreExecute(){
        loadingDialog.show();
    }
    @Override
    protected String doInBackground(String... params) {
        try{
            // A failing parseInt or service call is caught here, leaving response null, which
            // onPostExecute reports as a server error.
            response = SchoolWebService.getPaymentGateways(getApplicationContext(), Integer.parseInt(organizationId), Integer.parseInt(branchId), feeAccountId);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String output) {
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if(response != null){
            try{
                // The result property carries JSON array text whose objects hold PaymentGatewayID
                // and PaymentGatewayName.
                if(response.getProperty("GetPaymentGateWaysResult") != null){
                    String jsonString = response.getProperty("GetPaymentGateWaysResult").toString();
                    try{
                        JSONArray gatewaysArray = new JSONArray(jsonString);
                        // Emptied before refilling so each successful load holds only the gateways
                        // from this response.
                        paymentGateways.clear();
                        if(gatewaysArray.length() >0){
                            for(int i=0; i < gatewaysArray.length(); i++){
                                JSONObject dataObject = gatewaysArray.getJSONObject(i);

                                int gatewayId = dataObject.getInt("PaymentGatewayID");
                                String gatewayName = dataObject.getString("PaymentGatewayName");

                                IdNamePair gateway = new IdNamePair();
                                gateway.setName(gatewayName);
                                gateway.setId(gatewayId);
                                paymentGateways.add(gateway);
                            }
                            for(int i=0; i < paymentGateways.size(); i++){
                                IdNamePair gateway = paymentGateways.get(i);
                                String gatewayName = gateway.getName();
                                int gatewayId = gateway.getId();
                                // Wrapping the context applies the MyRadioButton style to a button
                                // created in code.
                                RadioButton gatewayButton = new RadioButton(new ContextThemeWrapper(SelectPaymentGateWayActivity.this, com.dalbenia.nalandamodern.R.style.MyRadioButton));
                                gatewayButton.setText(gatewayName);
                                // Using the gateway id as the view id makes
                                // getCheckedRadioButtonId return the PaymentGatewayID directly.
                                gatewayButton.setId(gatewayId);
                                gatewayButton.setTextColor(getResources().getColor(com.dalbenia.nalandamodern.R.color.ColorPrimary));
                                gatewayButton.setTypeface(typeface);
                                gatewayButton.setTextSize(16);
                                paymentTypeGroup.addView(gatewayButton);
                            }
                            // The listener is attached before the check below, so that
                            // programmatic check also fires it, setting selectedPaymentId and
                            // making the proceed button visible.
                            paymentTypeGroup.setOnCheckedChangeListener(
                                    new RadioGroup.OnCheckedChangeListener(){
                                        @Override
                                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                                            selectedPaymentId = paymentTypeGroup.getCheckedRadioButtonId();
                                            selectedGatewayId = String.valueOf(paymentTypeGroup.getCheckedRadioButtonId());
                                            proceedPayButton.setVisibility(View.VISIBLE);
                                        }
                                    });
                            // Preselects the first gateway. For example, for gateways 5 and 9,
                            // button 5 is checked and selectedPaymentId becomes 5.
                            if(paymentGateways.size() > 0){
                                paymentTypeGroup.check(paymentGateways.get(0).getId());
                            }
                        }else{
                            // An empty array shows the "not available" message and hides the
                            // proceed button. selectedPaymentId is then left as it was.
                            alertMessageView.setVisibility(View.VISIBLE);
                            proceedPayButton.setVisibility(View.GONE);
                        }
                    }catch (JSONException ex){
                        ex.printStackTrace();
                        // Bad JSON or a missing key gives a short retry toast instead of the
                        // server error dialog.
                        Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // A response without the result property is reported as a server error.
                    DialogUtils.showServerError(SelectPaymentGateWayActivity.this);
                }
            }catch (Exception e){

                e.printStackTrace();
            }
        }else{
            // A null response, such as after an exception in doInBackground, shows the server
            // error dialog.
            DialogUtils.showServerError(SelectPaymentGateWayActivity.this);
        }
    }
}

//////////////////////////pay online after check school store/////////////////////////////////////////
public class SchoolStorePaymentTask extends AsyncTask<String, String, String> {

    SoapObject response;
    @Override
    protected void onPreExecute() {
        loadingDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            response = SchoolWebService.payOnlineSchoolStore(getApplicationContext(), Integer.parseInt(organizationId), Integer.parseInt(userId),
                    enrollmentCode, selectedPaymentId, Integer.parseInt(studentEnrollmentId), Integer.parseInt(branchId), Integer.parseInt(academicYearId),
                    String.valueOf(payingAmount), feeJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {

        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (response != null) {
            try {

                if(response.getProperty("PayOnline_SchoolStoreResult")!=null){

                    String jsonString = response.getProperty("PayOnline_SchoolStoreResult").toString();

                    // The result is a JSON object with an integer "status" and a string "message".
                    JSONObject dataObject = new JSONObject(jsonString);

                    int status = dataObject.getInt("status");
                    String message = dataObject.getString("message");

                    // On status 1 the message becomes the postData value. For example, message
                    // "abc" yields payOnlineUrl + "abc".
                    if(status == 1){
                        Intent intent = new Intent(getApplicationContext(), OnlinePaymentActivity.class);
                        intent.putExtra("PayOnlineUrl", payOnlineUrl + message);
                        startActivity(intent);
                    }else{
                        // Any other status shows the server's message in payDialog. The isShowing
                        // guard stops a second failure from showing it again.
                        dialogText.setText(message);
                        if (payDialog != null && !payDialog.isShowing()) {
                            payDialog.show();
                        }
                    }
                }

            } catch (Exception e) {

                // Bad JSON or missing keys are only logged. The spinner is already gone, so the
                // screen stays as it was, and a null response likewise shows nothing here.
                e.printStackTrace();
            }
        }
    }
}

//////////////////////////pay new all fee online/////////////////////////////////////////
public class NewAllFeePaymentTask extends AsyncTask<String, String, String> {

    SoapObject response;
    @Override
    protected void onPreExecute(){
        loadingDialog.show();
    }
    @Override
    protected String doInBackground(String... params) {
        try{
            response = SchoolWebService.payOnlineNewAllFee(getApplicationContext(), Integer.parseInt(organizationId), Integer.parseInt(userId),
                    enrollmentCode, selectedPaymentId, Integer.parseInt(studentEnrollmentId), Integer.parseInt(branchId), Integer.parseInt(academicYearId),
                    String.valueOf(payingAmount), feeJson);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // Dismissed before handling the response so the spinner never outlives the request.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if(response != null){
            try{
                if(response.getProperty("PayOnline_New_AllFeeResult")!=null){

                    String jsonString = response.getProperty("PayOnline_New_AllFeeResult").toString();
                    JSONObject dataObject = new JSONObject(jsonString);
                    int status = dataObject.getInt("status");
                    String message = dataObject.getString("message");
                    // As in the school store task, status 1 appends the message to payOnlineUrl,
                    // and any other status shows it in payDialog.
                    if(status == 1){
                        Intent intent = new Intent(getApplicationContext(), OnlinePaymentActivity.class);
                        intent.putExtra("PayOnlineUrl", payOnlineUrl+message);
                        startActivity(intent);
                    }else{
                        dialogText.setText(message);
                        if(payDialog != null && !payDialog.isShowing()){
                            payDialog.show();
                        }
                    }
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }
}

//////////////////////////pay all fee online////////////////////////////////////////////////////////
public class AllFeePaymentTask extends AsyncTask<String, String, String> {

    SoapObject response;
    @Override
    protected void onPreExecute(){
        loadingDialog.show();
    }
    @Override
    protected String doInBackground(String... params) {
        try{
            response = SchoolWebService.payOnlineAllFee(getApplicationContext(), Integer.parseInt(organizationId), Integer.parseInt(userId),
                    enrollmentCode, selectedPaymentId, Integer.parseInt(studentEnrollmentId), Integer.parseInt(branchId), Integer.parseInt(academicYearId),
                    String.valueOf(payingAmount) , feeJson);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if(response != null){
            try{
                if(response.getProperty("PayOnline_AllFeeResult")!=null){

                    String jsonString = response.getProperty("PayOnline_AllFeeResult").toString();
                    Intent intent = new Intent(getApplicationContext(), OnlinePaymentActivity.class);
                    // The whole result string is appended as the postData value and opened
                    // directly.
                    intent.putExtra("PayOnlineUrl", payOnlineUrl+jsonString);
                    startActivity(intent);

                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
/**********************************/
private void payAllFeesCheck(){
    connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    // getActiveNetworkInfo returns null when there is no active network, so the null test must
    // come before isAvailable and isConnected.
    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager
            .getActiveNetworkInfo().isAvailable()
            && connectivityManager.getActiveNetworkInfo().isConnected()) {

        new GatewaysLoadTask().execute();

    } else {
        Toast.makeText(getApplicationContext(), "Check your Network Connection",
                Toast.LENGTH_SHORT).show();
    }
}
/**********************************/
private void payAllFees(){
    connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager
            .getActiveNetworkInfo().isAvailable()
            && connectivityManager.getActiveNetworkInfo().isConnected()) {

        new AllFeePaymentTask().execute();

    } else {
        Toast.makeText(getApplicationContext(), "Check your Network Connection",
                Toast.LENGTH_SHORT).show();
    }
}
/*********************************/
private void payNewAllFees(){
    connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager
            .getActiveNetworkInfo().isAvailable()
            && connectivityManager.getActiveNetworkInfo().isConnected()) {

        new NewAllFeePaymentTask().execute();

    } else {
        Toast.makeText(getApplicationContext(), "Check your Network Connection",
                Toast.LENGTH_SHORT).show();
    }
}
/**********************************/

private void payToSchoolStore(){
    connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager
            .getActiveNetworkInfo().isAvailable()
            && connectivityManager.getActiveNetworkInfo().isConnected()) {

        new SchoolStorePaymentTask().execute();

    } else {
        Toast.makeText(getApplicationContext(), "Check your Network Connection",
                Toast.LENGTH_SHORT).show();
    }
}
/*********************************/
private void initViews(){

    payDialog = new Dialog(this);
    payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    payDialog.setContentView(com.dalbenia.nalandamodern.R.layout.dialog_payonline);
    // Not cancelable, so the dialog closes only through its cancel or proceed-anyway button.
    payDialog.setCancelable(false);
    dialogText = (TextView) payDialog.findViewById(com.dalbenia.nalandamodern.R.id.txv_text);
    cancelButton = (Button) payDialog.findViewById(com.dalbenia.nalandamodern.R.id.btn_cancel);
    proceedAnywayButton = (Button) payDialog.findViewById(com.dalbenia.nalandamodern.R.id.btn_proceed_anyway);

    dialogText.setTypeface(typeface);
    cancelButton.setTypeface(typeface, Typeface.BOLD);
    proceedAnywayButton.setTypeface(typeface, Typeface.BOLD);
    cancelButton.setOnClickListener(this);
    proceedAnywayButton.setOnClickListener(this);

    alertMessageView     = (TextView) findViewById(com.dalbenia.nalandamodern.R.id.alert_message_text);
    alertMessageView.setText("Currently Online payment facility is not available.Please pay at school.");
    // Hidden until GatewaysLoadTask receives an empty gateway list.
    alertMessageView.setVisibility(View.GONE);
    alertMessageView.setTypeface(typeface);


    feeDetailsTable = (TableLayout)findViewById(com.dalbenia.nalandamodern.R.id.tl_feedetails);

    proceedPayButton = (Button) findViewById(com.dalbenia.nalandamodern.R.id.proceed_pay_tv);
    loadingDialog = new LoadingDialog(this, com.dalbenia.nalandamodern.R.drawable.spinner_loading_imag);
    //views to show payment details.
    branchView = (TextView) findViewById(com.dalbenia.nalandamodern.R.id.branch);
    studentNameView = (TextView) findViewById(com.dalbenia.nalandamodern.R.id.studentname);
    classNameView = (TextView)findViewById(com.dalbenia.nalandamodern.R.id.classname);
    enrollmentCodeView = (TextView) findViewById(com.dalbenia.nalandamodern.R.id.enrollmentcode);
    amountView = (TextView) findViewById(com.dalbenia.nalandamodern.R.id.amount);
    transactionIdView=(TextView)findViewById(com.dalbenia.nalandamodern.R.id.txv_transaction_id);
    paymentTypeGroup = (RadioGroup) findViewById(com.dalbenia.nalandamodern.R.id.paymenttype);
    transactionIdLayout=(LinearLayout) findViewById(com.dalbenia.nalandamodern.R.id.ll_transaction_id);
    inclusiveTaxesLayout=(LinearLayout)findViewById(com.dalbenia.nalandamodern.R.id.ll_inclusive_taxes);


    /////////////////////////////////////////////////////////////////////////////////////
    try {
        // Cleared first so rebuilding never leaves rows from an earlier call.
        feeDetailsTable.removeAllViews();
        // Parsed from the intent extra "array". A JSONException here is caught below and leaves
        // the table without rows.
        JSONArray installmentsArray = new JSONArray(installmentsJson);

        installmentFees.clear();
        for (int i = 0; i < installmentsArray.length(); i++) {
            JSONObject obj1 = installmentsArray.getJSONObject(i);

            String installmentName = obj1.getString("InstallmentName");
            String feeType = obj1.getString("FeeType");
            String balance = obj1.getString("Balance");

            StringTriple bf = new StringTriple();
            bf.setFirst(installmentName);
            bf.setSecond(feeType);
            bf.setThird(balance);

            installmentFees.add(bf);
        }


        // Each installment becomes one single-cell row. For example, Term1, Tuition, "1500.00"
        // gives "Term1-Tuition :1500".
        for (int j = 0; j < installmentFees.size(); j++) {

            // These assign the class fields, so after the loop feeType, installmentName and
            // balance hold the last installment's values.
            feeType = installmentFees.get(j).getSecond();
            installmentName = installmentFees.get(j).getFirst();
            balance = installmentFees.get(j).getThird();

            // Balance must be numeric text for the table to be built.
            float balanceVal = Float.parseFloat(balance);

            TableRow tr1 = new TableRow(this);

            TextView tv1 = createFeeCell(installmentName + "-" + feeType + " :" + amountFormat.format(balanceVal), 1f);

            tr1.addView(tv1);

            feeDetailsTable.addView(tr1);
        }

    } catch (JSONException e) {

        e.printStackTrace();
    }


    noteText = new SpannableString("Note");

    noteText.setSpan(new UnderlineSpan(), 0, noteText.length(), 0);

    // payingAmount must be numeric text. For example, "2500.50" is shown as ": Rs.2500.5".
    float total = Float.parseFloat(payingAmount);

    branchView.setText(branchName);
    studentNameView.setText(": " + studentName);
    enrollmentCodeView.setText(": " + enrollmentCodeText);
    classNameView.setText(": "+className);

    // A non-empty transaction id shows the id and inclusive-taxes rows. onClick uses the same test
    // to choose the school store request.
    if(transactionId != null && transactionId.length() >0){
        transactionIdView.setText(": " + transactionId);
        transactionIdLayout.setVisibility(View.VISIBLE);
        inclusiveTaxesLayout.setVisibility(View.VISIBLE);
    }else{
        transactionIdLayout.setVisibility(View.GONE);
        inclusiveTaxesLayout.setVisibility(View.GONE);
    }
    amountView.setText(": Rs." + amountFormat.format(total));

    branchView.setTypeface(typeface);
    studentNameView.setTypeface(typeface);
    enrollmentCodeView.setTypeface(typeface);
    classNameView.setTypeface(typeface);
    transactionIdView.setTypeface(typeface);
    amountView.setTypeface(typeface);
    proceedPayButton.setTypeface(typeface);
    proceedPayButton.setOnClickListener(this);

}

/**
 * Builds a fee cell with zero width and a weight, so cells share the row's width by weight. A
 * single cell of weight 1 fills the row.
 */
TextView createFeeCell(String name, float weight) {
    TextView tv = new TextView(SelectPaymentGateWayActivity.this);
    tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight));
    tv.setText(name);
    tv.setTextSize(15);
    tv.setTextColor(getResources().getColor(com.dalbenia.nalandamodern.R.color.black));
    tv.setTypeface(typeface);
    tv.setGravity(Gravity.LEFT);
    tv.setPadding(10, 10, 10, 10);

    return tv;
}

@Override
public void onClick(View v) {
    if (v == proceedPayButton) {
        // 0 means the listener has not yet recorded a gateway. The user is told to choose one and
        // nothing is sent.
        if(selectedPaymentId == 0){
            new AlertDialog.Builder(this) .setMessage("Please select card Type/Bank")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            dialog.cancel();
                        }

                    })

                    .show();
            return;
        }
        // A transaction id sends the school store request. Otherwise the new all-fee request is
        // sent.
        if(transactionId != null && transactionId.length() > 0){
            payToSchoolStore();
        }else{
            payNewAllFees();
        }

    } else if (v == cancelButton) {
        // Cancel closes the dialog and then the whole activity.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        finish();
    } else if (v == proceedAnywayButton) {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        // Proceed anyway retries with the all-fee request, using the same selected gateway and
        // amount.
        payAllFees();
    }
}
/**************************** onCreate()***********************************/
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.dalbenia.nalandamodern.R.layout.activity_gateways);
    // Records this instance in the static field before anything else can fail.
    mainActivity = this;
    typeface = AppUtils.getTypeface((Context) this);
    getSupportActionBar().setTitle("Online Payment");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    prefs = AppUtils.getPreferences(this);
    prefsEditor = prefs.edit();

    // Each default is the field's current value, still null here, so a missing key leaves the
    // field null.
    databaseUrl = prefs.getString("DatabaseURL", databaseUrl);
    userId = prefs.getString("UseridKey", userId);
    classId = prefs.getString("ClassidKey",classId);
    studentEnrollmentId = prefs.getString("studentEnrollmentIdKey",
            studentEnrollmentId);
    enrollmentCode=prefs.getString("EnrollmentCode",enrollmentCode);
    branchId = prefs.getString("BranchIdKey", branchId);
    organizationId = prefs.getString("orgnizationIdKey", organizationId);
    branchName = prefs.getString("branchnameKey",branchName);
    enrollmentCodeText = prefs.getString("EnrollmentCode",enrollmentCodeText);
    studentName = prefs.getString("Name",studentName);
    className=prefs.getString("Class",className);
    sectionName = prefs.getString("SectionNameKey",sectionName);

    // Appends the payment page path and query key to the base address from resources, so each task
    // only needs to add the postData value.
    payOnlineUrl  = getResources().getString(com.dalbenia.nalandamodern.R.string.payonline_url)+"/OnlinePayment_App.aspx?postData=";

    // The intent is expected to carry extras, since every field below is read from them.
    Bundle b = getIntent().getExtras();
    academicYearId = b.getString("AcademicYearId", "0");
    // Defaults to "", so the length checks in initViews and onClick see an empty id rather than
    // null.
    transactionId = b.getString("transactionId","");

    payingAmount = b.getString("payingAmount",payingAmount);
    transport = b.getInt("transport",transport);
    feeJson = b.getString("jsonarray", feeJson);
    installmentsJson = b.getString("array", installmentsJson);

    try{
        // feeJson must be a JSON array whose first object holds FeeAccountID. An empty or
        // malformed array is caught and leaves feeAccountId at 0.
        JSONArray installmentsArray = new JSONArray(feeJson);
        JSONObject dataObj = installmentsArray.getJSONObject(0);

        feeAccountId = dataObj.getInt("FeeAccountID");

    }catch(JSONException ex){
        ex.printStackTrace();
    }

    // Called only after all extras are read, because initViews parses installmentsJson and
    // payingAmount.
    initViews();

    // Loads the gateways last, once the views and feeAccountId it uses are ready.
    payAllFeesCheck();

}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // The action bar's up arrow behaves like the back button.
    switch (item.getItemId()) {
        case android.R.id.home:
            super.onBackPressed();
            return true;
    }
    return super.onOptionsItemSelected(item);
}

}
