/*
 * Shows a student's QR code, an optional bar code and identification numbers on one screen.
 * onCreate fills the shared fields and then calls initViews, which hides the main container and
 * each detail row and then calls loadIdentifications. If a network is connected, that starts a
 * QrBarCodeLoader task. The task's background step builds the QR bitmap from stored preferences
 * and puts the web service reply into its response field. Its UI step then parses that reply as
 * JSON, shows the rows that have values and builds the bar code from ScreteNumber. qrBitmap and
 * response are written on the worker thread and read afterwards on the UI thread.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class StudentQRAndBarCodeActivity extends AppCompatActivity {

    private Context context;
    private Activity activity;
    private LoadingDialog loadingDialog;
    private SharedPreferences preferences;

    private LinearLayout llMain,llStudentUniqueId,llGovernmentId,llSmartCardNo,llRollNo,llAdmissionNo,llEnrollmentCode,llSecretNo;
    private TextView txvOtherDetails,txvStudentUniqueId,txvGovernmentId, txvSmartCardNo, txvRollNo,txvAdmissionNo,txvEnrollmentCode,txvSecretNo;
    private ImageView imgQrCode, imgBarCode;
    /**
     * Kept as fields so bitmaps built during the task are still reachable when showResult runs.
     */
    private Bitmap qrBitmap, barBitmap;

    private void initViews(){
        imgQrCode = (ImageView) findViewById(R.id.img_qr_code);
        imgBarCode = (ImageView) findViewById(R.id.img_bar_code);

        llMain = (LinearLayout) findViewById(R.id.ll_main);
        llStudentUniqueId = (LinearLayout) findViewById(R.id.ll_student_unique_id);
        llGovernmentId = (LinearLayout) findViewById(R.id.ll_government_id);
        llSmartCardNo = (LinearLayout) findViewById(R.id.ll_smart_card_no);
        llRollNo = (LinearLayout) findViewById(R.id.ll_roll_no);
        llAdmissionNo = (LinearLayout) findViewById(R.id.ll_admission_no);
        llEnrollmentCode = (LinearLayout) findViewById(R.id.ll_enrollment_code);
        llSecretNo = (LinearLayout) findViewById(R.id.ll_secret_no);

        txvOtherDetails = (TextView) findViewById(R.id.txv_other_details);
        txvStudentUniqueId = (TextView) findViewById(R.id.txv_student_unique_id);
        txvGovernmentId = (TextView) findViewById(R.id.txv_government_id);
        txvSmartCardNo = (TextView) findViewById(R.id.txv_smart_card_no);
        txvRollNo = (TextView) findViewById(R.id.txv_roll_no);
        txvAdmissionNo = (TextView) findViewById(R.id.txv_admission_no);
        txvEnrollmentCode = (TextView) findViewById(R.id.txv_enrollment_code);
        txvSecretNo = (TextView) findViewById(R.id.txv_secret_no);

        // Everything starts hidden; only showResult makes sections visible, and only after a
        // non-"0" reply arrives.
        llMain.setVisibility(View.GONE);
        txvOtherDetails.setVisibility(View.GONE);
        llStudentUniqueId.setVisibility(View.GONE);
        llGovernmentId.setVisibility(View.GONE);
        llSmartCardNo.setVisibility(View.GONE);
        llRollNo.setVisibility(View.GONE);
        llAdmissionNo.setVisibility(View.GONE);
        llEnrollmentCode.setVisibility(View.GONE);
        llSecretNo.setVisibility(View.GONE);

        SharedPreferences pref = getSharedPreferences("", context.MODE_PRIVATE);
        String empCode = pref.getString("Name", "");
        String userName = pref.getString("usernamekey","").toLowerCase();

        getSupportActionBar().setTitle("QR-Bar Code");

        // Starting the load here means onCreate must set context, preferences and loadingDialog
        // before calling initViews, because the task uses all three.
        loadIdentifications();
    }

    private void loadIdentifications() {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is checked for null before its flags are read. With no connected
        // network only a toast appears, the task never starts and the screen stays hidden.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {

            // An empty String[] is passed so that the raw doInBackground receives a String[] and
            // its cast succeeds; fetchData reads none of the parameters.
            new QrBarCodeLoader().execute(new String[0]);

        }else {
            Toast.makeText(context, "Check your Network Connection",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns a 500x500 QR bitmap of content, or null when encode rejects it with
     * IllegalArgumentException; WriterException goes to the caller.
     */
    Bitmap generateQrCode(String content) throws WriterException {
        BitMatrix bitMatrix = null;
        try {
            bitMatrix = new MultiFormatWriter().encode(content,
                    BarcodeFormat.QR_CODE,500,500,null);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            // This toast can be reached from fetchData, which runs off the UI thread.
            Toast.makeText(getApplicationContext(), iae.getMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }
        int w = bitMatrix.getWidth();
        int h = bitMatrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Pixels are stored row by row, so (x, y) lands at y*w + x; for example x=3, y=2,
            // w=500 gives index 1003.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                // Set modules and empty modules take their colours from the app's colour
                // resources, not from fixed values.
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.QRCodeBlackColor):getResources().getColor(R.color.QRCodeWhiteColor);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels,0, 500, 0, 0, w, h);
        return bitmap;

    }

    /**
     * Encodes content as a 500x200 CODE_39 bar code in plain black and white. It returns null with
     * a toast on IllegalArgumentException and lets WriterException propagate, which showResult's
     * catch turns into the network error dialog.
     */
    Bitmap generateBarCode(String content) throws WriterException {
        BitMatrix bitMatrix = null;
        try {
            bitMatrix = new MultiFormatWriter().encode(content,
                    BarcodeFormat.CODE_39,500,200,null);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            Toast.makeText(getApplicationContext(), iae.getMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }
        int w = bitMatrix.getWidth();
        int h = bitMatrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        Color.BLACK:Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels,0, w, 0, 0, w, h);
        return bitmap;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_qr_and_bar_code);

        activity = this;
        // The application context, not the activity, is used for toasts, the connectivity lookup
        // and the web service call.
        context = getApplicationContext();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Details");

        // fetchData and showResult read these AppUtils preferences. initViews and onResume open
        // preferences directly through getSharedPreferences.
        preferences = AppUtils.getPreferences(context);

        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                // The up arrow behaves like back; the super call below still runs and its result
                // is returned.
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = getSharedPreferences("", MODE_PRIVATE);
        String usernm = preferences.getString("usernamekey","");
        Bundle params = new Bundle();
        params.putString("user_name", usernm);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logged on every resume, including the first display after onCreate, with the stored user
        // name as a parameter.
        mFirebaseAnalytics.logEvent("PAGE_QR_BARCODE",params);
    }

    public class QrBarCodeLoader extends AsyncTask{

        /**
         * Stays null if fetchData throws before the call returns; showResult treats null as a
         * network failure.
         */
        SoapObject response;

        @Override
        protected void onPreExecute() {
            // Both branches of showResult dismiss this dialog whenever it is showing.
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchData((String[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // fetchData always returns null, so o is null; showResult works only from the response
            // and bitmap fields.
            showResult((String) o);
        }

        protected String fetchData(String... params) {
            try {
                String userName = preferences.getString("usernamekey","").toLowerCase();
                String studentId = preferences.getString("StudentGUID", "");
                // The user name is lowercased first, so "P_" also counts. For StudentGUID "abc",
                // user "p_x" yields "abc/P" and any other user yields "abc/S".
                String qrdata= studentId+"/S";
                if(userName.startsWith("p_")){
                    qrdata= studentId+"/P";
                }
                //generate and set QR Code
                try {
                    // A WriterException is only logged, which leaves qrBitmap unchanged; if it is
                    // null, showResult does not set the QR image.
                    qrBitmap = generateQrCode(qrdata);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                // Both IDs default to "0". Non-numeric text makes Integer.parseInt throw, which
                // the outer catch logs, so response stays null and the error dialog appears.
                String eId = preferences.getString("studentEnrollmentIdKey", "0");
                String acyaerId = preferences.getString("AcademicyearIdKey", "0");

                response = SchoolWebService.getStudentIdentifications(context,
                        Integer.parseInt(eId),
                        Integer.parseInt(acyaerId));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showResult(String result) {
            if (response != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    // If the result property is null, nothing changes and the screen stays hidden
                    // with the dialog dismissed.
                    if (response.getProperty("GetStudentIdentificationsResult") !=null) {
                        String jsonString = response.getProperty("GetStudentIdentificationsResult").toString();

                        // A reply of "0" leaves llMain and every row hidden without any message.
                        if (jsonString.equals("0")) {

                        } else {
                            llMain.setVisibility(View.VISIBLE);
                            if(qrBitmap!=null){
                                imgQrCode.setImageBitmap(qrBitmap);
                            }
                            // Text that is not a JSON array throws here and goes to the error
                            // dialog, although llMain has already been made visible.
                            JSONArray jsonArray = new JSONArray(jsonString);

                            if (jsonArray.length()>0) {

                                txvOtherDetails.setVisibility(View.VISIBLE);
                                // Only the first object is read; any later elements are ignored.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);

                                // All seven getString calls run before any row is set, so one
                                // missing key throws and leaves every row hidden, followed by the
                                // error dialog.
                                String grno = jsonObject.getString("GRNO");
                                String gid = jsonObject.getString("GovernmentID");
                                String scno = jsonObject.getString("SmartCardNo");
                                String rno = jsonObject.getString("RollNo");
                                String admno = jsonObject.getString("AdmissionNo");
                                String ecode = jsonObject.getString("EnrollmentCode");
                                String sno = jsonObject.getString("ScreteNumber");

                                //set Identification Data
                                if(grno!=null && grno.length()>0 && !grno.equalsIgnoreCase("null")){
                                    // Each row is shown only when its value is non-null, non-empty
                                    // and not the text "null" in any letter case; for example
                                    // "NULL" hides the row.
                                    llStudentUniqueId.setVisibility(View.VISIBLE);
                                    txvStudentUniqueId.setText(grno);
                                }else {
                                    llStudentUniqueId.setVisibility(View.GONE);
                                }

                                if(gid!=null && gid.length()>0 && !gid.equalsIgnoreCase("null")){
                                    llGovernmentId.setVisibility(View.VISIBLE);
                                    txvGovernmentId.setText(gid);
                                }else {
                                    llGovernmentId.setVisibility(View.GONE);
                                }

                                if(scno!=null && scno.length()>0 && !scno.equalsIgnoreCase("null")){
                                    llSmartCardNo.setVisibility(View.VISIBLE);
                                    txvSmartCardNo.setText(scno);
                                }else {
                                    llSmartCardNo.setVisibility(View.GONE);
                                }

                                if(rno!=null && rno.length()>0 && !rno.equalsIgnoreCase("null")){
                                    llRollNo.setVisibility(View.VISIBLE);
                                    txvRollNo.setText(rno);
                                }else {
                                    llRollNo.setVisibility(View.GONE);
                                }

                                if(admno!=null && admno.length()>0 && !admno.equalsIgnoreCase("null")){
                                    llAdmissionNo.setVisibility(View.VISIBLE);
                                    txvAdmissionNo.setText(admno);
                                }else {
                                    llAdmissionNo.setVisibility(View.GONE);
                                }

                                if(ecode!=null && ecode.length()>0 && !ecode.equalsIgnoreCase("null")){
                                    llEnrollmentCode.setVisibility(View.VISIBLE);
                                    txvEnrollmentCode.setText(ecode);
                                }else {
                                    llEnrollmentCode.setVisibility(View.GONE);
                                }

                                if(sno!=null && sno.length()>0 && !sno.equalsIgnoreCase("null")){
                                    //generate and set Bar Code
                                    String userName = preferences.getString("usernamekey","").toLowerCase();
                                    // Same suffix rule as the QR data: sno "123" with user "p_a"
                                    // gives "123/P", and any other user gives "123/S".
                                    String bardata= sno+"/S";
                                    if(userName.startsWith("p_")){
                                        bardata= sno+"/P";
                                    }

                                    // A WriterException here jumps to the catch below, showing the
                                    // network error dialog even though the reply was received.
                                    barBitmap = generateBarCode(bardata);
                                    if(barBitmap!=null){
                                        imgBarCode.setImageBitmap(barBitmap);
                                    }else {
                                        // Hiding the bar code image keeps an empty image area off
                                        // the screen when encoding fails or no number is given.
                                        imgBarCode.setVisibility(View.GONE);
                                    }
                                }else {
                                    imgBarCode.setVisibility(View.GONE);
                                }


                            }else {
                                // An empty array hides the detail rows, but llMain and the QR
                                // image stay visible.
                                txvOtherDetails.setVisibility(View.GONE);
                                llStudentUniqueId.setVisibility(View.GONE);
                                llGovernmentId.setVisibility(View.GONE);
                                llSmartCardNo.setVisibility(View.GONE);
                                llRollNo.setVisibility(View.GONE);
                                llAdmissionNo.setVisibility(View.GONE);
                                llEnrollmentCode.setVisibility(View.GONE);
                            }

                            // The secret-number row stays hidden on every path; ScreteNumber is
                            // used only as the bar code content.
                            llSecretNo.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {
                    // Parsing errors and bar code errors both lead to this same dialog.
                    DialogUtils.showNetworkErrorDialog(activity);
                    e.printStackTrace();
                }
            } else {
                // A null response comes from an exception in fetchData or from a null value
                // returned by the web service.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                DialogUtils.showNetworkErrorDialog(activity);
            }

        }
    }


}
