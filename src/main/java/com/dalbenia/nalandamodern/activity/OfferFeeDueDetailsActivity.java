/*
 * Shows a student's offer fee dues and starts their payment. On each resume a background task
 * loads the dues from a web service, turns each JSON entry into a StudentDetails object in the
 * shared dueList, and totals balance less concession plus GST into payingAmount for the pay label.
 * Tapping pay loads the branch's terms URL in a second task and shows a terms dialog. Only after
 * its checkbox is ticked and continue is pressed does proceedToPayment turn dueList into two JSON
 * arrays for SelectPaymentGateWayActivity. onCreate must read the stored identifiers and call
 * setupViews before either task runs, because both tasks use the views and dialogs it creates.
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
import com.dalbenia.nalandamodern.adapter.FeeDuesAdapter;
import com.dalbenia.nalandamodern.model.StudentDetails;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferFeeDueDetailsActivity extends AppCompatActivity {

    Activity activity;
    /**
     * Holds the application context set in onCreate and is used for toasts, colours and system
     * services. The terms dialog is built with the activity itself, because a dialog window needs
     * an activity context.
     */
    Context context;
    private static final String CLASS_NAME = OfferFeeDueDetailsActivity.class.getName();
    SharedPreferences preferences;
    // <editor-fold defaultstate="collapsed" desc=" Variables Declaration ">
    String userId;
    String enrollmentCode;
    String studentEnrollmentId;
    String organizationId;
    String branchId;
    /**
     * Starts at 0 and keeps 0 when the stored preference is missing. It is sent unchanged to the
     * fee-dues web call.
     */
    int academicClassId;
    int academicYearId;

    TextView alertMessageText;

    TextView payingTotalAmountText;
    TextView payText;
    ListView feePaidDetailsList;
    TableRow tableHeaders;
    Button proceedPayButton;

    Dialog termsDialog;
    CheckBox acceptTermsCheckBox;
    TextView termsTextView;
    TextView cancelButton;
    TextView continueButton;

    // </editor-fold>

    ArrayList<StudentDetails> dueList = new ArrayList<>();

    /**
     * Grand total including GST, stored as text by updatePayAmount after each dues load. It is
     * passed to the gateway as is and is not recomputed when the pay button is pressed.
     */
    String payingAmount ="0";
    /**
     * Filled by FetchTermsTask from the branch settings. It stays empty until the first terms
     * fetch succeeds, and tapping the terms text does nothing until then.
     */
    String termsUrl ="";
    JSONArray feeJsonArray = new JSONArray();
    JSONArray balanceJsonArray = new JSONArray();

    /**
     * Static, so it is shared by every instance of this activity. onCreate loads it before
     * setupViews applies it to the pay labels; reversing that order would leave the labels with a
     * null typeface on first launch.
     */
    public static Typeface calibriTypeface;
    private LoadingDialog progressDialog;



    /**
     * Builds the loading spinner, the terms dialog and the main views, and wires all click
     * handlers. It must run before fetchFeeDues, since FetchFeeDuesTask shows progressDialog and
     * fills feePaidDetailsList.
     */
    private void setupViews() {
        progressDialog = new LoadingDialog(activity,R.drawable.spinner_loading_imag);


        termsDialog = new Dialog(this);
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        termsDialog.setContentView(R.layout.dialog_fee_terms_conditions);
        // With cancel disabled, the dialog closes only through its own cancel or continue buttons,
        // so payment cannot start without passing the continue check.
        termsDialog.setCancelable(false);
        acceptTermsCheckBox = (CheckBox)termsDialog.findViewById(R.id.chk_accept_terms_conditions);
        termsTextView = (TextView)termsDialog.findViewById(R.id.txv_accept_terms_conditions);
        cancelButton= (TextView)termsDialog.findViewById(R.id.btn_cancel);
        continueButton= (TextView)termsDialog.findViewById(R.id.btn_continue);

        acceptTermsCheckBox.setChecked(false);
        // Continue starts out grey and is recoloured only by the checkbox listener. The colour is
        // just a cue, because the continue handler checks the box again itself.
        continueButton.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));

        acceptTermsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    continueButton.setBackgroundColor(ContextCompat.getColor(context, R.color.ColorPrimary));
                }else{
                    continueButton.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
                }
            }
        });

        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips empty text and the literal text "null", which getString returns when the
                // server sends a JSON null. Any other string is opened with ACTION_VIEW without
                // further checks.
                if(termsUrl!= null && termsUrl.length()>0 && !termsUrl.equalsIgnoreCase("null")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(termsUrl));
                    startActivity(intent);
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(termsDialog!= null && termsDialog.isShowing()){
                    termsDialog.dismiss();
                }

            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the checkbox instead of trusting the button colour. If it is unchecked,
                // a toast is shown and the dialog stays open.
                if(acceptTermsCheckBox.isChecked()) {
                    if(termsDialog!= null && termsDialog.isShowing()){
                        termsDialog.dismiss();
                    }

                    // The dialog is dismissed first so it is not left showing behind the gateway
                    // screen that proceedToPayment opens.
                    proceedToPayment();

                }else{
                    Toast.makeText(context,"Please accept terms and conditions",Toast.LENGTH_SHORT).show();
                }


            }
        });
        payText = findViewById(R.id.txv_pay);
        payingTotalAmountText = findViewById(R.id.payingTotalAmount_tv);
        feePaidDetailsList = findViewById(R.id.list_feepaiddetails);
        proceedPayButton =  findViewById(R.id.proceed_pay_tv);
        alertMessageText = findViewById(R.id.alert_message_text);
        alertMessageText.setText("No Data Available");
        payText.setTypeface(calibriTypeface);
        payingTotalAmountText.setTypeface(calibriTypeface);

        tableHeaders = findViewById(R.id.table_headers_offer);

        alertMessageText.setVisibility(View.GONE);
        feePaidDetailsList.setVisibility(View.GONE);

        proceedPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty list, which is also the state before the first load finishes, never
                // reaches the network and only shows a message.
                if(dueList!= null && dueList.size()>0){
                    // Terms must be accepted before payment continues
                    fetchTermsAndConditions();


                }else {
                    DialogUtils.showMessage(activity, "Payment", "No dues are there");
                }


            }
        });

    }

    /**
     * Builds the payment payload from dueList. jsonArray gets one payment entry per due, plus one
     * GST entry when that due's GST is positive. arrayDetails gets one summary entry per due for
     * display. Each entry reads the StudentDetails fields under the names assigned in
     * FetchFeeDuesTask, for example getBloodGroup for FeeAccountID.
     */
    private void proceedToPayment(){

        if(dueList!= null && dueList.size()>0){

            JSONArray jsonArray = new JSONArray();
            JSONArray arrayDetails = new JSONArray();
            for (int i=0;i<dueList.size();i++){

                try { JSONObject array = new JSONObject();
                    array.put("FeeAccountID",dueList.get(i).getBloodGroup());
                    array.put("FineAmount",dueList.get(i).getAadhaar());
                    array.put("PaymentTypeID",dueList.get(i).getAdmissionDate());
                    array.put("AssignFeeTypeID",dueList.get(i).getBirthPlace());
                    array.put("FeeInstallmentID",dueList.get(i).getMobile());
                    // The amount paid is balance minus concession. For example, "1500" less "200"
                    // gives "1300.0". If either string fails to parse, the exception skips this
                    // due entirely, because the object is only added at the put below.
                    array.put("PaidAmount",String.valueOf(Double.parseDouble(dueList.get(i).getMiddleName())-Double.parseDouble(dueList.get(i).getEmail())));
                    array.put("Quantity",0);
                    array.put("IsGroupWise",0);
                    array.put("StudentMiscFeeDetailsID",dueList.get(i).getStudentCode());

                    jsonArray.put(array);

                    // The GST percentage is applied to the amount after concession. For example,
                    // 18 percent of 1300 gives 234.0, which is added as a second entry.
                    double totalGST = (Double.parseDouble(dueList.get(i).getMiddleName())-Double.parseDouble(dueList.get(i).getEmail())) *(dueList.get(i).getTotalFee()/100);

                    if(totalGST >0) {
                        // Separate GST entry with payment type 10
                        array = new JSONObject();
                        array.put("FeeAccountID", dueList.get(i).getBloodGroup());
                        array.put("FineAmount", 0);
                        array.put("PaymentTypeID", 10);
                        // Unlike the fee entry, which uses AssignFeeTypeID, the GST entry carries
                        // FeeTypeID, stored in transportId, and takes its quantity from
                        // getSerialNumber.
                        array.put("AssignFeeTypeID", dueList.get(i).getTransportId());
                        array.put("FeeInstallmentID", dueList.get(i).getMobile());
                        array.put("PaidAmount", (totalGST));
                        array.put("Quantity", dueList.get(i).getSerialNumber());
                        array.put("IsGroupWise", 0);
                        array.put("StudentMiscFeeDetailsID", dueList.get(i).getStudentCode());

                        jsonArray.put(array);
                    }

                }catch (Exception e){e.printStackTrace();}

            }

            // This second pass repeats the balance and GST arithmetic independently. A due whose
            // numbers fail to parse is therefore dropped from this array as well.
            for (int i=0;i<dueList.size();i++){
                try {

                    JSONObject obj = new JSONObject();
                    obj.put("FeeType",dueList.get(i).getFirstName());
                    obj.put("InstallmentName",dueList.get(i).getNationality());
                    obj.put("Balance",String.valueOf(Double.parseDouble(dueList.get(i).getMiddleName())-Double.parseDouble(dueList.get(i).getEmail())));
                    obj.put("FeeInstallmentID",dueList.get(i).getMobile());
                    obj.put("Concession",dueList.get(i).getEmail());
                    obj.put("GST",((Double.parseDouble(dueList.get(i).getMiddleName())-Double.parseDouble(dueList.get(i).getEmail())) *(dueList.get(i).getTotalFee()/100)));
                    arrayDetails.put(obj);

                }catch (Exception e){e.printStackTrace();}

            }
            Intent i_pay=new Intent(activity,SelectPaymentGateWayActivity.class);

            i_pay.putExtra("AcademicYearId",String.valueOf(academicYearId));
            i_pay.putExtra("jsonarray",jsonArray.toString());
            i_pay.putExtra("array",arrayDetails.toString());

            // Uses the total from the most recent dues load, including GST, and not a sum over the
            // arrays built here.
            i_pay.putExtra("payingAmount",payingAmount);
            startActivity(i_pay);

        }else {
            DialogUtils.showMessage(activity, "Payment", "No dues are there");
        }

    }

    /**
     * Loads the branch settings on a worker thread and opens the terms dialog when they arrive.
     * The response field carries the SOAP result from doInBackground to onPostExecute, and the
     * String result is always null and unused.
     */
    public class FetchTermsTask extends AsyncTask<String, String, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {

            progressDialog.show();

        }
        @Override
        protected String doInBackground(String... params) {

            try {

                // A null or non-numeric branchId makes parseInt throw here. The exception is
                // caught, response stays null, and onPostExecute falls through to the network
                // error dialog.
                response = SchoolWebService.getBranchSettings(context,Integer.parseInt(branchId));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            try {
                if(response !=null){
                    if (response.getProperty("Get_BranchSettingsResult") != null ) {
                        String json = response.getProperty("Get_BranchSettingsResult").toString();
                        try {

                            JSONObject jsonObj = new JSONObject(json);

                            // getString throws JSONException when the key is absent. That path
                            // shows a toast and closes the whole activity, not just the dialog.
                            termsUrl = jsonObj.getString("TermsAndConditionsUrl");

                            // The checkbox is reset on every fetch, so the terms must be accepted
                            // again for each payment attempt even if they were ticked before a
                            // cancel.
                            acceptTermsCheckBox.setChecked(false);
                            continueButton.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));


                            if(termsDialog!= null && !termsDialog.isShowing()){
                                termsDialog.show();
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }
                    }else {
                        DialogUtils.showNetworkErrorDialog(activity);
                    }

                }else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            }catch (Exception e){
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
                e.printStackTrace();
            }

        }

    }

    private void fetchTermsAndConditions() {
        ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network is required to be present, available and connected; otherwise only a toast is
        // shown and no task or spinner starts.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            new FetchTermsTask().execute();
        }else{
            Toast.makeText(context,"Check your Network Connection",Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Loads the offer fee dues on a worker thread. The results then rebuild dueList, the totals
     * and the list adapter on the main thread.
     */
    public class FetchFeeDuesTask extends AsyncTask<String, String, String> {
        SoapObject response;

        @Override
        protected void onPreExecute() {

            progressDialog.show();

        }
        @Override
        protected String doInBackground(String... params) {

            try {

                    // A null or non-numeric studentEnrollmentId makes parseInt throw. The
                    // exception is swallowed here and reported as a network error in
                    // onPostExecute.
                    response = SchoolWebService.getStudentFeeTypeOfferDetails(context,Integer.parseInt(studentEnrollmentId),academicYearId,academicClassId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if(progressDialog!=null&& progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            try {
                if(response !=null){
                    if (response.getProperty("Get_StudentFeeTypeOfferDetailsResult") != null ) {
                        String json = response.getProperty("Get_StudentFeeTypeOfferDetailsResult").toString();
                        try {

                            JSONArray jsonArray = new JSONArray(json);

                            // Clearing first stops each onResume reload from appending the same
                            // dues again.
                            dueList.clear();

                            // Values not present in an entry keep the previous entry's value
                            String FeeAccountName ="";
                            // Read with getInt, so a non-numeric FeeAccountID raises
                            // JSONException. That path toasts and finishes the activity.
                            int FeeAccountID =0;
                            String AssignFeeTypeID ="";
                            String Balance ="";
                            String ConcessionAmount ="";
                            String DueDate ="";
                            String EffectEndDate ="";
                            String EffectStartDate ="";
                            String FeeInstallmentStudentID ="";
                            String FeePlanName ="";
                            String FeeType ="";
                            String FeeTypeAmmount ="";
                            String FeeTypeID ="";
                            String FineAmount ="";
                            String InstallmentName ="";
                            String IsAllowPartialPayment ="";
                            String IsServiceBased ="";
                            String Paid ="";
                            String StudentEnrollmentCode ="";
                            String StudentEnrollmentID ="";
                            String StudentName ="";
                            int PType =0;
                            String FeePlanFeeTypeID ="";
                            double GST_Percentage =0.0;

                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObj = jsonArray.getJSONObject(i);

                                if(jsonObj.has("FeeAccountName")){
                                    FeeAccountName = jsonObj.getString("FeeAccountName");
                                }
                                if(jsonObj.has("FeeAccountID")){
                                    FeeAccountID = jsonObj.getInt("FeeAccountID");
                                }
                                if(jsonObj.has("AssignFeeTypeID")){
                                    AssignFeeTypeID = jsonObj.getString("AssignFeeTypeID");
                                }
                                if(jsonObj.has("Balance")){
                                    Balance = jsonObj.getString("Balance");
                                }
                                // The concession comes from the OfferConcessionAmount key. It is
                                // stored under setEmail and subtracted from the balance everywhere
                                // later.
                                if(jsonObj.has("OfferConcessionAmount")){

                                    ConcessionAmount = jsonObj.getString("OfferConcessionAmount");
                                }
                                if(jsonObj.has("DueDate")){
                                    DueDate = jsonObj.getString("DueDate");
                                }
                                if(jsonObj.has("EffectEndDate")){
                                    EffectEndDate = jsonObj.getString("EffectEndDate");
                                }
                                if(jsonObj.has("EffectStartDate")){
                                    EffectStartDate = jsonObj.getString("EffectStartDate");
                                }
                                if(jsonObj.has("FeeInstallmentStudentID")){
                                    FeeInstallmentStudentID = jsonObj.getString("FeeInstallmentStudentID");
                                }
                                if(jsonObj.has("FeePlanName")){
                                    FeePlanName = jsonObj.getString("FeePlanName");
                                }
                                if(jsonObj.has("FeeType")){
                                    FeeType = jsonObj.getString("FeeType");
                                }
                                if(jsonObj.has("FeeTypeAmmount")){
                                    FeeTypeAmmount = jsonObj.getString("FeeTypeAmmount");
                                }
                                if(jsonObj.has("FeeTypeID")){
                                    FeeTypeID = jsonObj.getString("FeeTypeID");
                                }
                                if(jsonObj.has("FineAmount")){
                                    FineAmount = jsonObj.getString("FineAmount");
                                }
                                if(jsonObj.has("InstallmentName")){
                                    InstallmentName = jsonObj.getString("InstallmentName");
                                }
                                if(jsonObj.has("IsAllowPartialPayment")){
                                    IsAllowPartialPayment = jsonObj.getString("IsAllowPartialPayment");
                                }
                                if(jsonObj.has("IsServiceBased")){
                                    IsServiceBased = jsonObj.getString("IsServiceBased");
                                }
                                if(jsonObj.has("Paid")){
                                    Paid = jsonObj.getString("Paid");
                                }
                                if(jsonObj.has("StudentEnrollmentCode")){
                                    StudentEnrollmentCode = jsonObj.getString("StudentEnrollmentCode");
                                }
                                if(jsonObj.has("StudentEnrollmentID")){
                                    StudentEnrollmentID = jsonObj.getString("StudentEnrollmentID");
                                }
                                if(jsonObj.has("StudentName")){
                                    StudentName = jsonObj.getString("StudentName");
                                }
                                if(jsonObj.has("PType")){
                                    PType = jsonObj.getInt("PType");
                                }
                                if(jsonObj.has("FeePlanFeeTypeID")){
                                    FeePlanFeeTypeID = jsonObj.getString("FeePlanFeeTypeID");
                                }
                                if(jsonObj.has("GST_Percentage")){
                                    GST_Percentage = jsonObj.getDouble("GST_Percentage");
                                }

                                // Each field is stored under an unrelated StudentDetails name:
                                // bloodGroup is FeeAccountID, pinCode is FeeAccountName,
                                // birthPlace is AssignFeeTypeID, middleName is Balance, email is
                                // the concession, dateOfBirth is DueDate, mobile is
                                // FeeInstallmentStudentID, admissionDate is PType, firstName is
                                // FeeType, lastName is FeeTypeAmmount, transportId is FeeTypeID,
                                // aadhaar is FineAmount, nationality is InstallmentName, category
                                // is Paid, totalFee is GST_Percentage and studentCode is
                                // FeePlanFeeTypeID.
                                StudentDetails detailsFeeType = new StudentDetails();
                                detailsFeeType.setBloodGroup(String.valueOf(FeeAccountID));
                                detailsFeeType.setPinCode(FeeAccountName);
                                detailsFeeType.setBirthPlace(AssignFeeTypeID);

                                detailsFeeType.setMiddleName(Balance);
                                detailsFeeType.setEmail(ConcessionAmount);
                                detailsFeeType.setDateOfBirth(DueDate);
                                detailsFeeType.setMobile(FeeInstallmentStudentID);
                                detailsFeeType.setAdmissionDate(String.valueOf(PType));
                                detailsFeeType.setFirstName(FeeType);
                                detailsFeeType.setLastName(FeeTypeAmmount);
                                // If no entry so far has had FeeTypeID, the value is still empty
                                // text. parseInt then throws NumberFormatException, which skips
                                // the JSONException handler and reaches the outer catch, which
                                // finishes the activity.
                                detailsFeeType.setTransportId(Integer.parseInt(FeeTypeID));
                                detailsFeeType.setAadhaar(FineAmount);
                                detailsFeeType.setNationality(InstallmentName);
                                detailsFeeType.setCategory(Paid);
                                detailsFeeType.setTotalFee(GST_Percentage);
                                detailsFeeType.setStudentCode(FeePlanFeeTypeID);

                                dueList.add(detailsFeeType);


                            }
                            // For example, dues of 1500 with 200 concession at 18 percent, and 500
                            // with no concession at 0 percent, give payTotal 1800 and gstTotal
                            // 234. Only positive GST amounts are added.
                            double payTotal = 0;
                            double gstTotal = 0;

                            for (int i =0;i<dueList.size();i++){
                                double lineAmount = ((Double.parseDouble(dueList.get(i).getMiddleName())-Double.parseDouble(dueList.get(i).getEmail())));
                                payTotal+= lineAmount;
                                double lineGST = lineAmount *(dueList.get(i).getTotalFee()/100);
                                if(lineGST >0) {
                                    gstTotal += lineGST;
                                }
                            }
                            updatePayAmount(payTotal,gstTotal);

                            // A new adapter is set after every load, so the list always shows the
                            // freshly cleared and refilled dueList.
                            FeeDuesAdapter dueAdapter = new FeeDuesAdapter(context,dueList);
                            feePaidDetailsList.setAdapter(dueAdapter);
                            // An empty result shows the "No Data Available" text set in setupViews
                            // in place of the list.
                            if(dueList.size()>0){
                                feePaidDetailsList.setVisibility(View.VISIBLE);
                                alertMessageText.setVisibility(View.GONE);
                            }else {
                                feePaidDetailsList.setVisibility(View.GONE);
                                alertMessageText.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }
                    }else {
                        DialogUtils.showNetworkErrorDialog(activity);
                    }

                }else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            }catch (Exception e){
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
                e.printStackTrace();
            }

        }

    }

    private void fetchFeeDues() {
        ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            new FetchFeeDuesTask().execute();
        }else{
            Toast.makeText(context,"Check your Network Connection",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Stores the sum as text for the gateway and formats the labels with at most two decimals and
     * no grouping. For example, 1300.0 becomes "1300" and 1234.567 becomes "1234.57".
     */
    public void updatePayAmount(Double payingAmount,double gst) {
        this.payingAmount = String.valueOf(payingAmount+gst);
        DecimalFormat d = new DecimalFormat("###.##");
        // A zero base amount clears both labels, while the field above still holds the sum.
        if (payingAmount == 0) {
            payingTotalAmountText.setText("");
            payText.setText("");
        } else {
            payText.setText("Pay");
            payingTotalAmountText.setText(d.format(payingAmount));
            if(gst>0){
                // With 1300 and 234, the label reads "Pay" then "(1300+GST(234))" on a second
                // line, and the amount label shows 1534.
                String htmlText = "Pay <br>(" +d.format(payingAmount)+"+GST"+"("+ d.format(gst)+"))";
                payText.setText(Html.fromHtml(htmlText));
                payingTotalAmountText.setText(d.format(payingAmount+gst));
            }
        }
    }



    // <editor-fold defaultstate="collapsed" desc=" Overridden Methods ">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_fee_due_details);
        activity = this;
        // Using the application context here ties toasts, colours and the connectivity service to
        // the app, not to this screen.
        context = activity.getApplicationContext();

        getSupportActionBar().setTitle("Offer Fee Due Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);

        // Each default is the field's current value, which is still null or 0 at this point. A
        // missing key therefore leaves the field unset, and the web calls that parse these values
        // fail later.
        userId = preferences.getString("UseridKey", userId);
        studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);
        enrollmentCode = preferences.getString("EnrollmentCode", enrollmentCode);
        branchId = preferences.getString("BranchIdKey", branchId);
        organizationId = preferences.getString("orgnizationIdKey", organizationId);
        academicYearId = preferences.getInt("AcademicYearId", academicYearId);
        academicClassId = preferences.getInt("AcademicClassId", academicClassId);

        calibriTypeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");



        // Must follow the typeface load above and precede onResume, which uses the views this call
        // creates.
        setupViews();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the system back button and leaves this screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the dues every time the screen returns to the foreground, including after coming
     * back from the payment gateway, so paid items drop out.
     */
    @Override
    public void onResume() {
        super.onResume();
        payingTotalAmountText.setText(" ");
        fetchFeeDues();

    }
}
