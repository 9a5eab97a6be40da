/*
 * Shows a student's school fee installments as checkable groups, keeps a running total of the
 * checked ones, and sends the chosen lines to a payment-gateway screen. When the fragment's
 * activity is created it reads ids from shared preferences, binds views in initViews, then calls
 * loadFeeDues. loadFeeDues checks connectivity and starts FeeDueLoadTask, which fetches
 * installment JSON over SOAP, builds StudentGroup/StudentDetails lists, sorts them by date and
 * calls renderFeeDues. The installment lists and the fragment instance are static, so adapters and
 * this class share them. Checkbox clicks flip selection flags and call updateTotal, which pushes
 * the sum into setSchoolTotal. The pay buttons turn the selected groups into JSON extras for the
 * gateway activity.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.FeeDueAdapter;
import com.dalbenia.nalandamodern.adapter.FeeDueAdapter2;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.activity.SelectPaymentGateWayActivity;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.StudentDetails;
import com.dalbenia.nalandamodern.model.StudentGroup;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment with two tabs, school and transport, each with its own list, total label and pay
 * button; a radio group switches which tab is visible.
 */
public class FeeDueDetailsFragment extends Fragment {
    private static final String TAG = "com.dalbenia.nalandamodern.fragment.FeeDueDetailsFragment";

    /**
     * Set to true when a pull-down gesture starts a reload.
     */
    private boolean refreshing;
    private ConnectivityManager connectivityManager; // connection manager used to get the internet connection objects
    private LoadingDialog loadingDialog; // dialog object used to render the progress loader

    Context context; // application context used for instantiating other objects' contexts
    Activity activity; // activity context used for fetching the current activity
    SharedPreferences prefs; // shared preferences used to store the application data in key-value pairs
    SharedPreferences.Editor prefsEditor;
    LinearLayout schoolFeeLayout, transportFeeLayout;
    RadioGroup paymentTypeGroup;
    DatabaseHelper apiClient = null;

    int pageNumber = 1;
    /**
     * Shared by both pay-button handlers: the first scan over the groups sets it when any group is
     * checked, and the handler clears it again before it launches the gateway.
     */
    private boolean hasSelection;
    private double paidTotal = 0;
    /**
     * Text form of the current school total, for example "1550.6". setSchoolTotal writes it and it
     * is sent as the payingAmount extra; it starts at "0".
     */
    String schoolPayingAmount= "0";
    String transportPayingAmount="0";
    /**
     * These ids are read from shared preferences in onActivityCreated. The enrollment id, year and
     * class ids select which installments the web service returns.
     */
    String userId;
    String studentEnrollmentId;
    String enrollmentCode;
    String branchId;
    String organizationId;
    int academicClassId;
    int academicYearId;

    TextView schoolPayTotal, transportPayTotal;
    /**
     * Set in onActivityCreated and read back through getInstance by renderFeeDues and updateTotal.
     * It stays null until the fragment's activity has been created.
     */
    public static FeeDueDetailsFragment instance;
    PullToRefreshListView schoolFeeList, transportFeeList;
    TextView noDataMessage, noDataMessageTransport;
    LinearLayout feeDuesContainer;
    public static Typeface appTypeface;
    /**
     * Static, so every instance and any adapter reading it share one list. FeeDueLoadTask replaces
     * it on each successful load.
     */
    public static ArrayList<StudentGroup> schoolInstallments = new ArrayList<>();
    public static ArrayList<StudentGroup> transportInstallments = new ArrayList<>();
    ArrayList<StudentDetails> selectedItems, selectedSchoolItems ;
    ArrayList<StudentDetails> schoolFeeItems ;
    ArrayList<StudentDetails> selectedTransportItems;
    ArrayList<StudentDetails> transportFeeItems ;
    /**
     * Created empty in onActivityCreated; buildFeeItems makes one entry per record.
     */
    ArrayList<FeeTypeRecord> feeTypeRecords;
    Button schoolPayButton, transportPayButton;



    /**
     * Returns null if called before onActivityCreated has run.
     */
    public static FeeDueDetailsFragment getInstance() {
        return instance;
    }

    /**
     * Must run after onCreateView, because every lookup goes through getView(). It also needs
     * activity and appTypeface to be set already, since the loading dialog and every typeface call
     * use them.
     */
    private void initViews() {
        schoolFeeLayout = (LinearLayout) getView().findViewById(R.id.school_fee);
        transportFeeLayout = (LinearLayout) getView().findViewById(R.id.transport_fee);

        schoolPayTotal = (TextView) getView().findViewById(R.id.payingTotalAmount_tv);
        transportPayTotal = (TextView) getView().findViewById(R.id.payingTotalAmount_tv_transport);

        feeDuesContainer = (LinearLayout) getView().findViewById(R.id.ll_fee_dues);
        schoolFeeList = (PullToRefreshListView) getView().findViewById(R.id.list_feepaiddetails);
        transportFeeList = (PullToRefreshListView) getView().findViewById(R.id.transport_feepaiddetails);

        schoolPayButton = (Button) getView().findViewById(R.id.proceed_pay_tv);
        transportPayButton= (Button) getView().findViewById(R.id.proceed_pay_tv_transport);

        // Needs activity set beforehand; a dialog built from the application context alone could
        // not be shown as a window.
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        noDataMessage = (TextView) getView().findViewById(R.id.alert_message_text);
        noDataMessage.setText("No Data Available");
        noDataMessage.setVisibility(View.GONE);
        noDataMessage.setTypeface(appTypeface);
        schoolPayTotal.setTypeface(appTypeface);
        schoolPayButton.setTypeface(appTypeface);

        noDataMessageTransport = (TextView) getView().findViewById(R.id.alert_message_text1);
        noDataMessageTransport.setText("No Data Available");
        noDataMessageTransport.setVisibility(View.GONE);
        noDataMessageTransport.setTypeface(appTypeface);
        transportPayTotal.setTypeface(appTypeface);
        transportPayButton.setTypeface(appTypeface);

        // Pulling down on either list stamps the current time as the last-updated label, blanks
        // the total and reloads both tabs through loadFeeDues.
        schoolFeeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                String label = DateUtils.formatDateTime(FeeDueDetailsFragment.this.context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshing = true;
                schoolPayTotal.setText(" ");
                FeeDueDetailsFragment.this.loadFeeDues();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            }
        });
        // Only the pull-from-top gesture is enabled, so the empty pull-up callback is never
        // reached.
        schoolFeeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        schoolFeeList.setVisibility(View.VISIBLE);


        transportFeeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                String label = DateUtils.formatDateTime(FeeDueDetailsFragment.this.context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshing = true;
                transportPayTotal.setText("");
                FeeDueDetailsFragment.this.loadFeeDues();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            }
        });
        transportFeeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        transportFeeList.setVisibility(View.VISIBLE);

        // Builds the payment request from every checked school group and opens
        // SelectPaymentGateWayActivity; nothing happens when the installment list is empty.
        schoolPayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // These refreshes run only when a FeeDueAdapter instance exists. buildFeeItems
                // appends to schoolFeeItems each time it runs.
                if (FeeDueAdapter.getInstance() != null) {
                    selectedSchoolItems = getSelectedItems();
                    schoolFeeItems = buildFeeItems();
                }
                if(schoolInstallments.size()!=0) {
                    if (schoolInstallments == null || schoolInstallments.size() <= 0) {
                        DialogUtils.showMessage(activity,"Payment","Please select installment to pay");
                    } else {
                        // jsonObj collects one payment line per fee component, and array collects
                        // a matching display summary; both are sent as strings in the intent.
                        JSONArray jsonObj = new JSONArray();
                        JSONArray array = new JSONArray();
                        int i, j;
                        for (i = 0; i < schoolInstallments.size(); i++) {
                            if (schoolInstallments.get(i).isSelected()) {
                                hasSelection = true;
                                for (j = 0; j < schoolInstallments.get(i).getMembers().size(); j++) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject();
                                        // The StudentDetails getters carry fee fields as filled in
                                        // by FeeDueLoadTask. BloodGroup holds FeeAccountID,
                                        // Aadhaar the FineAmount value, AdmissionDate the PType,
                                        // BirthPlace AssignFeeTypeID, Mobile
                                        // FeeInstallmentStudentID, MiddleName the Balance and
                                        // StudentCode FeePlanFeeTypeID.
                                        jsonObject.put("FeeAccountID",(schoolInstallments.get(i).getMembers().get(j)).getBloodGroup());
                                        jsonObject.put("FineAmount",(schoolInstallments.get(i).getMembers().get(j)).getAadhaar());
                                        jsonObject.put("PaymentTypeID",(schoolInstallments.get(i).getMembers().get(j)).getAdmissionDate());
                                        jsonObject.put("AssignFeeTypeID",(schoolInstallments.get(i).getMembers().get(j)).getBirthPlace());
                                        jsonObject.put("FeeInstallmentID",(schoolInstallments.get(i).getMembers().get(j)).getMobile());
                                        jsonObject.put("PaidAmount",(schoolInstallments.get(i).getMembers().get(j)).getMiddleName());
                                        jsonObject.put("Quantity",0);
                                        jsonObject.put("IsGroupWise",0);
                                        jsonObject.put("StudentMiscFeeDetailsID",(schoolInstallments.get(i).getMembers().get(j)).getStudentCode());
                                        jsonObj.put(jsonObject);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Reached with hasSelection true only if the loop above found a checked
                        // group; otherwise the user is asked to pick an installment.
                        if (hasSelection) {
                            hasSelection = false;
                            for (i = 0; i < schoolInstallments.size(); i++) {
                                if (schoolInstallments.get(i).isSelected()) {
                                    for (j = 0; j < schoolInstallments.get(i).getMembers().size(); j++) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject();
                                            jsonObject.put("FeeType", (schoolInstallments.get(i).getMembers().get(j)).getFirstName());
                                            jsonObject.put("InstallmentName", (schoolInstallments.get(i).getMembers().get(j)).getNationality());
                                            // The shown balance includes the fine. A Balance of
                                            // "1500" and a FineAmount of "50" give "1550.0". A
                                            // value that is not numeric throws
                                            // NumberFormatException, which the catch swallows, so
                                            // that summary row is left out.
                                            jsonObject.put("Balance", String.valueOf(Double.parseDouble((schoolInstallments.get(i).getMembers().get(j)).getMiddleName()) + Double.parseDouble((schoolInstallments.get(i).getMembers().get(j)).getAadhaar())));
                                            jsonObject.put("FeeInstallmentID", (schoolInstallments.get(i).getMembers().get(j)).getMobile());
                                            array.put(jsonObject);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // The transport extra is 0 here and 1 in the transport handler;
                            // AcademicYearId is sent as a string.
                            Intent intent = new Intent(activity,SelectPaymentGateWayActivity.class);
                            intent.putExtra("AcademicYearId", String.valueOf(academicYearId));
                            intent.putExtra("jsonarray", jsonObj.toString());
                            intent.putExtra("array", array.toString());
                            intent.putExtra("payingAmount", schoolPayingAmount);
                            intent.putExtra("transport",0);
                            startActivity(intent);
                        } else {
                            DialogUtils.showMessage(activity,"Payment","Please select installment to pay");
                        }

                    }
                }
            }
        });

        // Same flow as the school button but over transportInstallments and transportPayingAmount,
        // with FeeDueAdapter2 supplying the item lists.
        transportPayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (FeeDueAdapter2.getInstance() != null) {
                    selectedTransportItems = FeeDueAdapter2.getInstance().getInstallments();
                    transportFeeItems = FeeDueAdapter2.getInstance().buildInstallmentList();
                }
                if(transportInstallments.size()!=0) {
                    if (transportInstallments == null || transportInstallments.size() <= 0) {
                        DialogUtils.showMessage(activity,"Payment","Please select installment to pay");
                    } else {
                        JSONArray jsonObj = new JSONArray();
                        JSONArray array = new JSONArray();
                        int i, j;
                        for (i = 0; i < transportInstallments.size(); i++) {
                            if (transportInstallments.get(i).isSelected()) {
                                hasSelection = true;
                                for (j = 0; j < transportInstallments.get(i).getMembers().size(); j++) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject();
                                        jsonObject.put("FeeAccountID",(transportInstallments.get(i).getMembers().get(j)).getBloodGroup());
                                        jsonObject.put("FineAmount",(transportInstallments.get(i).getMembers().get(j)).getAadhaar());
                                        jsonObject.put("PaymentTypeID",(transportInstallments.get(i).getMembers().get(j)).getAdmissionDate());
                                        jsonObject.put("AssignFeeTypeID",(transportInstallments.get(i).getMembers().get(j)).getBirthPlace());
                                        jsonObject.put("FeeInstallmentID",(transportInstallments.get(i).getMembers().get(j)).getMobile());
                                        jsonObject.put("PaidAmount",(transportInstallments.get(i).getMembers().get(j)).getMiddleName());
                                        jsonObject.put("Quantity",0);
                                        jsonObject.put("IsGroupWise",0);
                                        jsonObject.put("StudentMiscFeeDetailsID",(transportInstallments.get(i).getMembers().get(j)).getStudentCode());
                                        jsonObj.put(jsonObject);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        if (hasSelection) {
                            hasSelection = false;
                            for (i = 0; i < transportInstallments.size(); i++) {
                                if (transportInstallments.get(i).isSelected()) {
                                    for (j = 0; j < transportInstallments.get(i).getMembers().size(); j++) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject();
                                            jsonObject.put("FeeType", (transportInstallments.get(i).getMembers().get(j)).getFirstName());
                                            jsonObject.put("InstallmentName", (transportInstallments.get(i).getMembers().get(j)).getNationality());
                                            // Unlike the school handler, the transport summary
                                            // sends the raw balance without adding the fine.
                                            jsonObject.put("Balance", (transportInstallments.get(i).getMembers().get(j)).getMiddleName());
                                            jsonObject.put("FeeInstallmentID", (transportInstallments.get(i).getMembers().get(j)).getMobile());
                                            array.put(jsonObject);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            Intent intent = new Intent(activity,SelectPaymentGateWayActivity.class);
                            intent.putExtra("AcademicYearId", String.valueOf(academicYearId));
                            intent.putExtra("jsonarray", jsonObj.toString());
                            intent.putExtra("array", array.toString());
                            intent.putExtra("payingAmount", transportPayingAmount);
                            intent.putExtra("transport",1);
                            startActivity(intent);
                        } else {
                            DialogUtils.showMessage(activity,"Payment","Please select installment to pay");
                        }

                    }
                }
            }
        });
        paymentTypeGroup = (RadioGroup)getView().findViewById(R.id.paymenttype_group);
        // Shows exactly one of the two fee layouts: the school one for the school radio id, the
        // transport one for any other checked id.
        paymentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.school) {
                    schoolFeeLayout.setVisibility(View.VISIBLE);
                    transportFeeLayout.setVisibility(View.GONE);
                }else {
                    schoolFeeLayout.setVisibility(View.GONE);
                    transportFeeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Resets both tabs to show their lists and hide their empty-state messages, then starts a
     * fetch. With no active, available and connected network it only shows a toast and keeps the
     * data already on screen.
     */
    private void loadFeeDues() {

        schoolFeeList.setVisibility(View.VISIBLE);
        noDataMessage.setVisibility(View.GONE);
        transportFeeList.setVisibility(View.VISIBLE);
        noDataMessageTransport.setVisibility(View.GONE);
        this.connectivityManager = (ConnectivityManager) FeeDueDetailsFragment.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isAvailable()
                || !connectivityManager.getActiveNetworkInfo().isConnected()) {
            Toast.makeText(FeeDueDetailsFragment.this.context, "Check your Network Connection", Toast.LENGTH_SHORT).show();

            return;
        }
        // execute receives an actual String[], so the cast in doInBackground succeeds.
        new FeeDueLoadTask().execute(new String[0]);
    }

    // method used to render the fee dues in fee dues page
    private void renderFeeDues() {
        String date_ = null;
        final Calendar calendar = Calendar.getInstance();
        final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        date_ = dateFormat.format(calendar.getTime());
        try{
            dateFormat.parse(date_);
        }catch(ParseException pe){
            pe.printStackTrace();
        }

        // The whole list is rebuilt from schoolInstallments on every load, so views from an
        // earlier load are dropped first.
        feeDuesContainer.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        TableLayout dueView;

        if(schoolInstallments.size() > 0) {
            noDataMessage.setVisibility(View.GONE);
            for (int i = 0; i < schoolInstallments.size(); i++)  {

                // One table per installment group: a checkbox image, the group name and a nested
                // table with one row per fee component.
                dueView  = (TableLayout) inflater.inflate(R.layout.list_item_fee_dues, null);

                final ArrayList<StudentDetails> members = schoolInstallments.get(i).getMembers();

                final ImageView checkbox = (ImageView)dueView.findViewById(R.id.feeDueCheck_cb);
                TextView feeDueType = (TextView) dueView.findViewById(R.id.feeDueType_tv);
                TableLayout layout = (TableLayout) dueView.findViewById(R.id.installments);

                feeDueType.setTypeface(appTypeface);

                // The tag stores this group's index, so one shared listener shape can find its
                // group when clicked.
                checkbox.setTag(i);
                // selecting an installment also selects all earlier ones; deselecting clears all later ones
                checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting is cumulative toward the start: clicking an unchecked group at
                        // index 2 checks groups 2, 1 and 0. Clicking a checked group at index 1
                        // unchecks 1 and every later group. As a result, the checked groups always
                        // form a run from the first one.
                        int position = (int)(v).getTag();
                        if(schoolInstallments.get(position).isSelected() == true) {
                            for(int i =  position; i < schoolInstallments.size(); i++) {
                                schoolInstallments.get(i).setSelected(false);
                                // The image is refreshed only for groups whose checkbox has
                                // already been bound by setImageView.
                                if(schoolInstallments.get(i).getImageView()!=null)
                                    schoolInstallments.get(i).getImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.uncheck));
                            }
                        }else {
                            for(int i =  position; i >= 0; i--) {
                                schoolInstallments.get(i).setSelected(true);
                                if(schoolInstallments.get(i).getImageView()!=null) {
                                    schoolInstallments.get(i).getImageView().setImageDrawable(context.getResources().getDrawable(R.drawable.check));
                                }
                            }
                        }
                        // Recomputes the pay total after every toggle, so the label matches the
                        // selection.
                        updateTotal();
                    }
                });

                //set fee due type

                String feeGroup = schoolInstallments.get(i).getName();
                feeDueType.setText(feeGroup);
                //add data into install list in each fee group table layout
                layout.removeAllViews();
                // Stores the checkbox view on the group so later clicks on other groups can redraw
                // this one.
                schoolInstallments.get(i).setImageView(checkbox);

                for (int j = 0; j < members.size(); j++) {

                    // Gender, Religion and Category carry FeeTypeAmmount, Concession and Paid. A
                    // value that does not parse, such as an empty string, throws
                    // NumberFormatException up to the catch in showResult, which shows a toast and
                    // closes the activity.
                    String concession = members.get(j).getGender();
                    String discount = members.get(j).getReligion();
                    String fineAmount = members.get(j).getCategory();
                    float concessionFloat = 0;
                    float discountFloat = 0;
                    float fineAmountFloat = 0;
                    concessionFloat = Float.parseFloat(concession);
                    discountFloat = Float.parseFloat(discount);
                    fineAmountFloat = Float.parseFloat(fineAmount);
                    DecimalFormat decimalFormat = new DecimalFormat("###.#");

                    String component = members.get(j).getFirstName(); //feeType
                    String currDue = members.get(j).getMiddleName(); //balance
                    // The amount shown per row is balance plus fine. A Balance of "1500.5" and a
                    // FineAmount of "50.17" give 1550.67, and the ###.# format prints it as
                    // "1550.7".
                    float due = (Float.parseFloat(currDue) + Float.parseFloat(members.get(j).getAadhaar())); //fineAmount

                    TableRow row = new TableRow(context);
                    row.setPadding(40, 0, 40, 0);

                    TextView empty_lableView = createLabelCell("", 3);
                    TextView label_lableView = createLabelCell(component, 2);
                    TextView empty_valueView = createLabelCell("", 2);
                    TextView value_valueView = createValueCell(decimalFormat.format(due), 2);

                    label_lableView.setGravity(Gravity.LEFT);
                    value_valueView.setGravity(Gravity.RIGHT);

                    // Only the label and value cells go into the row, so they split its width
                    // equally by their weight of 2 each.
                    row.addView(label_lableView);
                    row.addView(value_valueView);

                    layout.addView(row);
                }

                //show the checkbox state of the installment
                Double paidTotal = Double.parseDouble(FeeDueDetailsFragment.getInstance().getSchoolPayingAmount());
                // Restores the checked or unchecked image from the group's flag, so selections
                // survive a rebuild as long as the flags are kept.
                if (schoolInstallments.get(i).isSelected()) {
                    checkbox.setImageDrawable(context.getResources().getDrawable(R.drawable.check));
                }else{
                    checkbox.setImageDrawable(context.getResources().getDrawable(R.drawable.uncheck));
                }

                //parse the date group
                String dateGroup = schoolInstallments.get(i).getLabel();

                try {
                    dateFormat.parse(dateGroup);
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                //set the total amount
                updateTotal();

                feeDuesContainer.addView(dueView);
            }
        } else {
            //if no data is available to render
            noDataMessage.setVisibility(View.VISIBLE);
        }
        return ;
    }

    /**
     * Sums balance plus fine for every component of every checked group and sends the result to
     * setSchoolTotal through the static instance. For example, two checked groups with components
     * 1500+50 and 800+0 give 2350.0.
     */
    private void updateTotal() {

        Double total = 0.0;
        for (int i = 0; i < schoolInstallments.size(); i++) {

            if (schoolInstallments.get(i).isSelected()) {
                for (int j = 0; j < schoolInstallments.get(i).getMembers().size(); j++) {
                    StudentDetails item = schoolInstallments.get(i).getMembers().get(j);
                    total = total + Double.valueOf(item.getMiddleName()) + Double.valueOf(item.getAadhaar());
                }
            }
        }
        FeeDueDetailsFragment.getInstance().setSchoolTotal(total);
    }

    /**
     * A width of 0 with a weight makes TableRow share the row's width in proportion to the weights
     * instead of sizing cells to their text.
     */
    TextView createLabelCell(String text, float layWeight) {
        TextView cell = new TextView(context);
        TableRow.LayoutParams param = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, layWeight);
        cell.setLayoutParams(param);
        cell.setText(text);
        cell.setTextSize(16);
        cell.setTypeface(appTypeface);
        cell.setTextColor(context.getResources().getColor(R.color.black));
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(10, 5, 10, 5);
        return cell;
    }
    /**
     * Stores the total as text for the pay intent and updates the label.
     */
    public void setSchoolTotal(Double total)
    {
        schoolPayingAmount= ""+total;
        // A total of zero clears the label, so the tab shows no pay amount when nothing is
        // checked.
        if(total == 0) {
            schoolPayTotal.setText("");
        }else {
            // The label shows a whole number: 1550.6 rounds to 1551 and displays "Pay (1551)". The
            // full decimal stays in schoolPayingAmount.
            long value = Math.round(total);
            schoolPayTotal.setText("Pay ("+(int)value+")");
        }

    }
    TextView createValueCell(String text, float layWeight) {
        TextView cell = new TextView(context);
        TableRow.LayoutParams param = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, layWeight);
        cell.setLayoutParams(param);
        cell.setText(text);
        cell.setTextSize(16);
        cell.setTypeface(appTypeface);
        cell.setTextColor(context.getResources().getColor(R.color.black));
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(10, 5, 10, 5);

        return cell;
    }
    public ArrayList<StudentDetails> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Same behavior as setSchoolTotal for the transport tab: zero clears the label, and anything
     * else is rounded for display.
     */
    public void setTransportTotal(Double total)
    {
        transportPayingAmount=""+total;
        if(total == 0)
        {
            transportPayTotal.setText("");
        }else{
            long value = Math.round(total);
            transportPayTotal.setText("Pay ("+(int)value+")");
        }

    }
    /**
     * Adds one StudentDetails per fee-type record, with the fee type in the middle-name field.
     * schoolFeeItems is not cleared first, so each call appends another full set and returns the
     * same list.
     */
    public ArrayList<StudentDetails> buildFeeItems() {
        for (int i = 0; i < feeTypeRecords.size(); i++) {
            StudentDetails studentDetails = new StudentDetails();
            studentDetails.setMiddleName(feeTypeRecords.get(i).feeType);
            schoolFeeItems.add(studentDetails);
        }
        return schoolFeeItems;
    }

    public String getSchoolPayingAmount()
    {
        return schoolPayingAmount;
    }
    public String getTransportPayingAmount()
    {
        return transportPayingAmount;
    }

    // executes once the host activity has been created
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Activity, context and instance are set before anything else because initViews, the
        // loading dialog and the static callers all depend on them.
        super.onActivityCreated(savedInstanceState);
        activity = FeeDueDetailsFragment.this.getActivity();
        context = activity.getApplicationContext();
        instance = this;
        prefs = context.getSharedPreferences("",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        selectedSchoolItems = new ArrayList<StudentDetails>();
        schoolFeeItems = new ArrayList<StudentDetails>();
        selectedTransportItems = new ArrayList<StudentDetails>();
        transportFeeItems = new ArrayList<StudentDetails>();
        feeTypeRecords = new ArrayList<FeeTypeRecord>();

        // Each read falls back to the field's current value, which is null or 0 on first use.
        userId = prefs.getString("UseridKey", userId);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        enrollmentCode = prefs.getString("EnrollmentCode", enrollmentCode);
        branchId = prefs.getString("BranchIdKey", branchId);
        organizationId = prefs.getString("orgnizationIdKey", organizationId);
        academicClassId = prefs.getInt("AcademicClassId", academicClassId);
        academicYearId = prefs.getInt("AcademicYearId", academicYearId);
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        // The typeface must be loaded before initViews, which applies it to the text views it
        // binds.
        appTypeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");

        // Binds views and listeners before loading, because loadFeeDues and renderFeeDues touch
        // these views.
        this.initViews(); // bind the views and their listeners

        this.apiClient = new DatabaseHelper(context);

        this.loadFeeDues(); // load the fee dues from web service
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fee_due_details, container, false);
    }

    // dismiss the loading dialog box on activity pause
    @Override
    public void onPause() {
        // Dismisses the progress dialog when the fragment leaves the foreground, so it does not
        // stay attached to a paused activity.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onPause();
    }


    /**
     * A holder for one fee-type name, used by buildFeeItems.
     */
    public class FeeTypeRecord{
        public String feeType;
    }

    // on resume log the page view and load the fee dues
    @Override
    public void onResume() {
        super.onResume();

        // Reads the stored user name, with an empty default, and logs it with a page-view
        // analytics event.
        String userName = FeeDueDetailsFragment.this.getContext().getSharedPreferences("", Context.MODE_PRIVATE).getString("usernamekey","");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(FeeDueDetailsFragment.this.getActivity());
        firebaseAnalytics.logEvent("PAGE_FEE_DUES", bundle);

        // Blanks both totals before reloading; renderFeeDues recomputes the school total after the
        // fetch.
        schoolPayTotal.setText("");
        transportPayTotal.setText("");
        this.loadFeeDues();
    }

    /**
     * A raw AsyncTask. The SOAP call runs in doInBackground off the main thread, and the response
     * is kept in responseFromServer for showResult, which runs on the main thread.
     */
    public class FeeDueLoadTask extends AsyncTask {
        SoapObject responseFromServer;
        /**
         * The result is stored in the field, not returned, and the method always returns null. If
         * the call throws, including when the enrollment id is null or not numeric, the field
         * keeps its previous value, which is null on first use.
         */
        protected String fetchFees(String... args) {
            try {
                responseFromServer   = SchoolWebService.getStudentInstallment(
                        FeeDueDetailsFragment.this.context,
                        Integer.parseInt(FeeDueDetailsFragment.this.studentEnrollmentId),
                        FeeDueDetailsFragment.this.academicYearId,
                        FeeDueDetailsFragment.this.academicClassId);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        // method executed after loading the fee dues from web
        protected void showResult(String data) {



            //close the loading dialog box
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Any exception from parsing, rendering or sorting is caught below, and the activity
            // is closed after a toast.
            try {
                // A null response or a missing result property shows the network error dialog and
                // leaves the current list as it is.
                if(responseFromServer == null)
                {
                    DialogUtils.showNetworkErrorDialog(FeeDueDetailsFragment.this.getActivity());
                    return;
                }

                // Ends the pull-to-refresh animation on both lists once a response has arrived.
                FeeDueDetailsFragment.this.schoolFeeList.onRefreshComplete();
                FeeDueDetailsFragment.this.transportFeeList.onRefreshComplete();

                if(responseFromServer.getProperty("GetStudentInstallment_AppRyanResult") == null)
                {
                    DialogUtils.showNetworkErrorDialog(FeeDueDetailsFragment.this.getActivity());
                    return;
                }

                // The SOAP result property holds a JSON string; its SchoolFeeInstallmentsData
                // array has one element per installment group.
                String response = responseFromServer.getProperty("GetStudentInstallment_AppRyanResult").toString();
                JSONObject obj = new JSONObject(response);
                JSONArray array = obj.getJSONArray("SchoolFeeInstallmentsData");

                // The old list object is emptied before the field points to a new one, so anything
                // holding the old reference also sees it empty.
                FeeDueDetailsFragment.schoolInstallments.clear();
                schoolInstallments = null;
                schoolInstallments = new ArrayList<StudentGroup>();

                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        StudentGroup group ;
                        String installmentName = "";
                        String dateGroup = "";
                        JSONObject objInner = array.getJSONObject(i);
                        // An absent key leaves the name or date as an empty string instead of
                        // throwing.
                        if(objInner.has("DueDate1")){
                            dateGroup = objInner.getString("DueDate1");
                        }
                        if (objInner.has("InstallmentName"))
                        {
                            installmentName = objInner.getString("InstallmentName");
                        }

                        group = new StudentGroup();
                        group.setLabel(dateGroup);
                        group.setName(installmentName);
                        JSONArray innerArray = objInner.getJSONArray("InstallmentsDetailsData");
                        // These values are declared outside the component loop, so a key missing
                        // from one component keeps the value read from the previous component of
                        // the same group.
                        int j = 0;
                        ArrayList<StudentDetails> detailsMembers = new ArrayList<>();
                        String studentGuid = "";
                        int ptype =0;
                        String assignFeeTypeId = "";
                        String concession = "";
                        String discount = "";
                        String paid = "";
                        String feeAccountId = "";
                        String fineAmount = "";
                        String classInstallmentId = "";
                        String balance = "";
                        String feeTypeAmount = "";
                        String dueDate = "";
                        String feeInstallmentStudentId = "";
                        int isTransportFee =0;
                        String effectStartDate = "";
                        String occuranceId="";
                        String fineStatus  ="";
                        String postponedDate  ="";
                        String feeAccountName  ="";
                        String feePlanFeeTypeId="";
                        // Each element of InstallmentsDetailsData becomes one StudentDetails
                        // member of the group.
                        while (j < innerArray.length()) {
                            JSONObject innerObject = innerArray.getJSONObject(j);
                            StudentDetails studentDetails;
                            if(innerObject.has("DueDate")) {
                                dueDate = innerObject.getString("DueDate");
                            }
                            if(innerObject.has("FeeType")) {
                                studentGuid = innerObject.getString("FeeType");
                            }
                            if(innerObject.has("InstallmentName")){
                                assignFeeTypeId = innerObject.getString("InstallmentName");
                            }

                            if( innerObject.has("FeeAccountID")){
                                feeAccountId = innerObject.getString("FeeAccountID");
                            }

                            if(innerObject.has("Balance")){
                                balance = innerObject.getString("Balance");
                            }

                            if( innerObject.has("FineAmount")){
                                // The FineAmount value goes into discount and then into Aadhaar,
                                // which is the field every total adds as the fine.
                                discount = innerObject.getString("FineAmount");
                            }

                            if(innerObject.has("AssignFeeTypeID")){
                                // The AssignFeeTypeID value goes into fineAmount and then into
                                // BirthPlace, which the pay button sends back as AssignFeeTypeID.
                                fineAmount = innerObject.getString("AssignFeeTypeID");
                            }
                            if(innerObject.has("InstallmentID")){
                                classInstallmentId = innerObject.getString("InstallmentID");
                            }

                            if( innerObject.has("FeeTypeAmmount")) {
                                feeTypeAmount = innerObject.getString("FeeTypeAmmount");
                            }
                            if( innerObject.has("Concession")) {
                                concession = innerObject.getString("Concession");
                            }
                            if( innerObject.has("Paid")) {
                                paid = innerObject.getString("Paid");
                            }
                            if( innerObject.has("FeePlanFeeTypeID")) {
                                feePlanFeeTypeId = innerObject.getString("FeePlanFeeTypeID");
                            }
                            if( innerObject.has("FeeInstallmentStudentID")) {
                                feeInstallmentStudentId = innerObject.getString("FeeInstallmentStudentID");
                            }
                            if( innerObject.has("OccuranceID")) {
                                occuranceId = innerObject.getString("OccuranceID");
                            }
                            if( innerObject.has("FineStatus")) {
                                fineStatus = innerObject.getString("FineStatus");
                            }
                            if( innerObject.has("PostponedDate")) {
                                postponedDate = innerObject.getString("PostponedDate");
                            }

                            if( innerObject.has("FeeAccountName")) {
                                feeAccountName = innerObject.getString("FeeAccountName");
                            }


                            if( innerObject.has("PType")) {
                                ptype = innerObject.getInt("PType");
                            }
                            // IsTransportFee is stored as 1 or 0 in the member's class id.
                            if(innerObject.has("IsTransportFee")) {
                                if (innerObject.getBoolean("IsTransportFee") == true) {
                                    isTransportFee = 1;
                                } else {
                                    isTransportFee = 0;
                                }
                            }
                            if(innerObject.has("EffectStartDate")) {
                                effectStartDate = innerObject.getString("EffectStartDate");
                            }

                            // Each response field is stored in a StudentDetails setter, and the
                            // rest of the fragment reads it back through the matching getter.
                            studentDetails = new StudentDetails();
                            studentDetails.setDateOfBirth(dueDate);
                            studentDetails.setFirstName(studentGuid);
                            studentDetails.setNationality(assignFeeTypeId);
                            studentDetails.setBloodGroup(feeAccountId);
                            studentDetails.setMiddleName(balance);
                            studentDetails.setAadhaar(discount);

                            studentDetails.setBirthPlace(fineAmount);

                            studentDetails.setGuardianPhone(classInstallmentId);

                            studentDetails.setAdmissionDate(String.valueOf(ptype));
                            studentDetails.setGender(feeTypeAmount);
                            studentDetails.setReligion(concession);
                            studentDetails.setCategory(paid);
                            studentDetails.setStudentCode(feePlanFeeTypeId);
                            studentDetails.setMobile(feeInstallmentStudentId);
                            studentDetails.setMotherTongue(occuranceId);
                            studentDetails.setCaste(fineStatus);
                            studentDetails.setVillage(postponedDate);
                            studentDetails.setPinCode(feeAccountName);
                            studentDetails.setSerialNumber(ptype);
                            studentDetails.setClassId(isTransportFee);
                            // A second setDateOfBirth call replaces the due date with
                            // EffectStartDate.
                            studentDetails.setDateOfBirth(effectStartDate);
                            detailsMembers.add(studentDetails);
                            j++;
                        }
                        // The group's label, first set from DueDate1, is replaced by the
                        // EffectStartDate of its last component. A group with no components gets
                        // an empty label.
                        group.setLabel(effectStartDate);
                        group.setMembers(detailsMembers);
                        schoolInstallments.add(group);
                    }
                }
                // Orders groups by ascending label date in the form MM/dd/yyyy hh:mm:ss with an
                // AM/PM marker, so the cumulative checkbox rule runs from the earliest
                // installment.
                Collections.sort(schoolInstallments, new Comparator() {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "MM/dd/yyyy hh:mm:ss a");
                    public int compareGroups(StudentGroup group1,
                                             StudentGroup group2) {

                        try {
                            Date dt1 = dateFormat.parse(group1.getLabel());
                            Date dt2 = dateFormat.parse(group2.getLabel());

                            return dt1.compareTo(dt2);

                        } catch (ParseException pe) {
                            // A label that does not match the pattern, including an empty one,
                            // aborts the sort, and the catch below closes the activity.
                            throw new IllegalArgumentException(pe);
                        }
                    }

                    @Override
                    public int compare(Object object1, Object object2) {
                        return compareGroups((StudentGroup)object1, (StudentGroup)object2);
                    }
                });

                // Rendering happens inside the try, so parse errors in amounts also reach the
                // catches below.
                FeeDueDetailsFragment.this.renderFeeDues();
            } catch (JSONException ex) {
                ex.printStackTrace();
                Toast.makeText(FeeDueDetailsFragment.this.context,
                        "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                FeeDueDetailsFragment.this.activity.finish();
            }
            catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(FeeDueDetailsFragment.this.context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                FeeDueDetailsFragment.this.activity.finish();
            }
        }

        // shows the loading dialog on execution of pre-execute
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the fetch; showResult or onPause dismisses the
            // dialog.
            FeeDueDetailsFragment.this.loadingDialog.show();
        }

        // on executing the fee dues loading task in the background
        @Override
        protected Object doInBackground(Object[] arr) {
            // The params array is the String[] passed by loadFeeDues, so the cast holds.
            return this.fetchFees((String[])arr);
        }

        // on executing the fetch of the fee dues
        @Override
        protected void onPostExecute(Object arr) {
            // The argument is always null from fetchFees; showResult reads the response from
            // responseFromServer instead.
            this.showResult((String)arr);
        }
    }
}
