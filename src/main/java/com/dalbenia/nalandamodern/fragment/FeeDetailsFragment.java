/*
 * Loads one student's fee rows from a SOAP web service and shows them in a pull-to-refresh list.
 * onActivityCreated reads the student and academic identifiers from the default-named shared
 * preferences, builds the views in initViews and calls fetchFeeDetails. fetchFeeDetails starts a
 * FeeDetailsLoadTask only when a network is connected, and a pull-down gesture runs the same path
 * again. The task makes the SOAP call on a background thread. Back on the UI thread, it turns the
 * JSON array held in the result's GetStudentFeeDetails_AppResult property into StudentProfile
 * items for FeeSummaryAdapter. The current fragment and the parsed lists are also exposed through
 * static fields.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.FeeSummaryAdapter;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.StudentProfile;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.DialogUtils;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeDetailsFragment extends Fragment {
	private static final String logTag = FeeDetailsFragment.class.getName();
	/**
	 * Set in onActivityCreated to the most recently created fragment, so getInstance returns null
	 * until one has been attached.
	 */
	public static FeeDetailsFragment instance;
	Activity activity;
	Context context;
	DatabaseHelper apiClient = null;
	PullToRefreshListView feeDetailsListView;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Replaced by a new list on each successful parse; after rows are found, feeItems points at
	 * this same list.
	 */
	public static ArrayList<StudentProfile> parsedFeeItems = new ArrayList<StudentProfile>();
	public static ArrayList<StudentProfile> feeItems = new ArrayList<StudentProfile>();
	private FeeSummaryAdapter feeAdapter;
	private ListView listView;
	private int academicClassId;

	private ConnectivityManager connectivityManager;
	private LoadingDialog loadingDialog;
	private int academicYearId;
	private boolean refreshing = false;

	String userId;
	String organizationId;
	String branchId;

	String studentEnrollmentId;
	String enrollmentCode;
	/**
	 * Static and loaded in onActivityCreated before initViews runs, because initViews applies it
	 * to every label.
	 */
	public static Typeface sTypeFace;
	public static FeeDetailsFragment getInstance() {
		return instance;
	}

	TextView totalAmountView;
	TextView totalBalanceView;
	TextView totalPaidView;
	TextView alertMessageText;

	/**
	 * Needs getView() to be non-null, so it is called only from onActivityCreated, after
	 * onCreateView has inflated the layout. Starts with the empty-state text hidden and wires
	 * pull-down to rerun fetchFeeDetails.
	 */
	private void initViews() {
		totalAmountView = (TextView) getView().findViewById(R.id.totalAmount_tv);
		totalBalanceView = (TextView) getView().findViewById(R.id.totalBalance_tv);
		totalPaidView = (TextView) getView().findViewById(R.id.totalPaid_tv);
		feeDetailsListView = (PullToRefreshListView) getView().findViewById(R.id.list_feedetails);
		
		loadingDialog = new LoadingDialog(getActivity(), R.drawable.spinner_loading_imag);
		
		alertMessageText = (TextView) getView().findViewById(R.id.alert_message_text);
		alertMessageText.setText("No Data Available");
		alertMessageText.setVisibility(View.GONE);
		alertMessageText.setTypeface(sTypeFace);
		totalAmountView.setTypeface(sTypeFace);
		totalBalanceView.setTypeface(sTypeFace);
		totalPaidView.setTypeface(sTypeFace);
		
		feeDetailsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time in abbreviated form before
				// the new fetch starts.
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				refreshing = true;
				fetchFeeDetails();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		// Only pulling from the top is enabled, so the pull-up gesture is not offered and its
		// callback stays empty.
		feeDetailsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = feeDetailsListView.getRefreshableView();

		feeDetailsListView.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("deprecation")
	private void fetchFeeDetails() {
		feeDetailsListView.setVisibility(View.VISIBLE);
		alertMessageText.setVisibility(View.GONE);
		connectivityManager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
		if ((connectivityManager.getActiveNetworkInfo() == null) || !connectivityManager.getActiveNetworkInfo().isAvailable()
				|| !connectivityManager.getActiveNetworkInfo().isConnected()) {
			Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
		} else {
			// A new task object is needed for each call, since an AsyncTask instance can execute
			// only once.
			new FeeDetailsLoadTask().execute();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps this fragment object across configuration changes, so its fields survive a
		// rotation.
		setRetainInstance(true);
		return inflater.inflate(R.layout.fragment_fee_details, container, false);
	}

	@Override
	public void onPause() {
		// loadingDialog is created in onActivityCreated, so onPause relies on that having run.
		// Dismissing here stops the spinner from staying on screen after the fragment pauses.
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reads the saved user name, or an empty string when absent, and logs a PAGE_FEE_DETAILS
		// analytics event with it on every resume.
		String username = getContext().getSharedPreferences("", Context.MODE_PRIVATE).getString("usernamekey", "");

		Bundle params = new Bundle();
		params.putString("user_name", username);
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		mFirebaseAnalytics.logEvent("PAGE_FEE_DETAILS", params);
	}

	/**
	 * Only the amount label gets a prefix. For example, ("500", "200", "300") shows "TOTAL: 500",
	 * paid "200" and balance "300".
	 */
	public void updateTotals(String totalAmount, String totalPaid, String totalBalance) {
		totalAmountView.setText("TOTAL: " + totalAmount);
		totalBalanceView.setText(totalBalance);
		totalPaidView.setText(totalPaid);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		// The application context is used for preferences, assets, toasts and system services. The
		// activity itself is kept separately for dialogs and finish().
		context = activity.getApplicationContext();
		FeeDetailsFragment.instance = this;

		prefs = context.getSharedPreferences("", Context.MODE_PRIVATE); // 0 -
																		// MODE_PRIVATE
		prefsEditor = prefs.edit();
		// Each read falls back to the field's current value, which is null or 0 on first creation.
		// studentEnrollmentId must hold a decimal integer string, because the task parses it with
		// Integer.parseInt.
		userId = prefs.getString("UseridKey", userId);
		academicClassId = prefs.getInt("AcademicClassId", academicClassId);
		studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
		enrollmentCode = prefs.getString("EnrollmentCode", enrollmentCode);
		academicYearId = prefs.getInt("AcademicYearId", academicYearId);
		branchId = prefs.getString("BranchIdKey", branchId);
		organizationId = prefs.getString("orgnizationIdKey", organizationId);
		Log.v(logTag, "StudentEnrollmentID ::" + studentEnrollmentId);
		loadingDialog = new LoadingDialog(getActivity(), R.drawable.spinner_loading_imag);

		AssetManager assetManager = context.getAssets();
		sTypeFace = Typeface.createFromAsset(assetManager, "Calibri.ttf");

		initViews();
		apiClient = new DatabaseHelper(context);

		// Performs the first load as soon as the views exist, without waiting for a pull-down.
		fetchFeeDetails();

	}

	/**
	 * Its generic input and result are not used for data: the result is always null. The SOAP
	 * response travels from doInBackground to onPostExecute in the soapResult field.
	 */
	public class FeeDetailsLoadTask extends AsyncTask<String, Integer, String> {

		SoapObject soapResult;

		protected String requestFeeDetails(String... arg) {
			try {
				
				// A null or non-numeric studentEnrollmentId makes Integer.parseInt throw here. The
				// catch below absorbs it and soapResult stays null, which parseResponse reports
				// through the network error dialog.
				Log.e(logTag, "mAcademicYearID:: "+String.valueOf(academicYearId)+" mClassId:: "+String.valueOf(academicClassId)+" mStudentEnrollmentID:: "+Integer.parseInt(studentEnrollmentId));
				soapResult = SchoolWebService.getStudentFeeDetails(context, Integer.parseInt(studentEnrollmentId), academicYearId,
						academicClassId);
				Log.v(logTag, "soapObject ::" + soapResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread and dismisses the spinner first. A missing SOAP result, or a
		 * missing GetStudentFeeDetails_AppResult property, shows the network error dialog. A
		 * parseable array fills the list or shows the empty text. Malformed JSON, or any other
		 * exception, shows a toast and finishes the host activity.
		 */
		protected void parseResponse(String result) {

			if (loadingDialog.isShowing())
				loadingDialog.dismiss();

			try {

				if (soapResult != null) {

					// Closes the pull-to-refresh header only when a response arrived; for a null
					// result this call is not reached.
					feeDetailsListView.onRefreshComplete();

					if (soapResult.getProperty("GetStudentFeeDetails_AppResult") != null) {
						String soapResultString = soapResult.getProperty("GetStudentFeeDetails_AppResult").toString();

						try {
							JSONArray jsonArray = new JSONArray(soapResultString);
							parsedFeeItems.clear();
							feeItems.clear();
							// A fresh list is made so the adapter built below receives a new list,
							// not the one an earlier adapter was given.
							parsedFeeItems = null;
							parsedFeeItems = new ArrayList<StudentProfile>();

							if (jsonArray.length() > 0) {

								for (int i = 0; i < jsonArray.length(); i++) {

									JSONObject jsonObject = jsonArray.getJSONObject(i);

									// Every field defaults to an empty string when its key is
									// absent from the row, so a partial row still produces an
									// item.
									String DOA = "";
									String FeeType = "";
									String Balance = "";
									String AssignFeeTypeID = "";
									String Concession = "";
									String ConcessionSettingID = "";
									String ConcessionType = "";
									String FeePlanFeeTypeID = "";
									String FeePlanName = "";
									String FeeTypeAmmount = "";
									String FeeTypeID = "";
									String IsConcessionApplicable = "";
									String OccuranceID = "";
									String Paid = "";
									String PlanAmount = "";

									if (jsonObject.has("DOA")) {
										DOA = jsonObject.getString("DOA");
									}

									if (jsonObject.has("FeeType")) {
										FeeType = jsonObject.getString("FeeType");
									}
									if (jsonObject.has("Balance")) {
										Balance = jsonObject.getString("Balance");
									}
									if (jsonObject.has("AssignFeeTypeID")) {
										AssignFeeTypeID = jsonObject.getString("AssignFeeTypeID");
									}
									if (jsonObject.has("Concession")) {
										Concession = jsonObject.getString("Concession");
									}
									if (jsonObject.has("ConcessionSettingID")) {
										ConcessionSettingID = jsonObject.getString("ConcessionSettingID");
									}
									if (jsonObject.has("ConcessionType")) {
										ConcessionType = jsonObject.getString("ConcessionType");
									}
									if (jsonObject.has("FeePlanFeeTypeID")) {
										FeePlanFeeTypeID = jsonObject.getString("FeePlanFeeTypeID");
									}
									if (jsonObject.has("FeePlanName")) {
										FeePlanName = jsonObject.getString("FeePlanName");
									}
									if (jsonObject.has("FeeTypeAmmount")) {
										FeeTypeAmmount = jsonObject.getString("FeeTypeAmmount");
									}
									if (jsonObject.has("FeeTypeID")) {
										FeeTypeID = jsonObject.getString("FeeTypeID");
									}
									if (jsonObject.has("IsConcessionApplicable")) {
										IsConcessionApplicable = jsonObject.getString("IsConcessionApplicable");
									}
									if (jsonObject.has("OccuranceID")) {
										OccuranceID = jsonObject.getString("OccuranceID");
									}
									if (jsonObject.has("Paid")) {
										Paid = jsonObject.getString("Paid");
									}
									if (jsonObject.has("PlanAmount")) {
										PlanAmount = jsonObject.getString("PlanAmount");
									}

									// StudentProfile serves as a generic holder: fee fields go
									// into unrelated setters, such as Balance into setAddress and
									// Paid into setBloodGroup. Whatever displays these items has
									// to read them back through the same pairing, so this mapping
									// must change together with that reader.
									StudentProfile feeItem = new StudentProfile();
									feeItem.setName(DOA);
									feeItem.setEmail(FeeType);// feeType
									feeItem.setAddress(Balance);// Balance
									feeItem.setCity("");
									feeItem.setState(AssignFeeTypeID);
									feeItem.setAdmissionNo(Concession);// Concession
									feeItem.setClassName(ConcessionSettingID);
									feeItem.setMotherName(FeePlanFeeTypeID);
									feeItem.setZipCode(FeeTypeID);
									feeItem.setBloodGroup(Paid);
									feeItem.setRemarks(PlanAmount);
									feeItem.setPhone(FeePlanName);
									feeItem.setNationality(OccuranceID);
									feeItem.setReligion(IsConcessionApplicable);
									feeItem.setCountry(FeeTypeAmmount);
									feeItem.setFatherName(ConcessionType);

									parsedFeeItems.add(feeItem);

								}

								if (parsedFeeItems.size() > 0) {
									// With at least one row, feeItems shares the new list and a
									// new adapter replaces the list's previous contents.
									feeItems = parsedFeeItems;

									feeAdapter = new FeeSummaryAdapter(context, parsedFeeItems);
									feeDetailsListView.setAdapter(feeAdapter);
									feeDetailsListView.setVisibility(View.VISIBLE);
									alertMessageText.setVisibility(View.GONE);
								} else {
									feeDetailsListView.setVisibility(View.GONE);
									alertMessageText.setVisibility(View.VISIBLE);
								}
							} else if (jsonArray == null || jsonArray.length() == 0) {
								// Reached only for an empty array; for example, a service reply of
								// "[]" shows "No Data Available" in place of the list.
								feeDetailsListView.setVisibility(View.GONE);
								alertMessageText.setVisibility(View.VISIBLE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
							// Malformed JSON closes the whole host activity, not only this fee
							// screen.
							FeeDetailsFragment.this.activity.finish();
						}
						

					} else {

						// A response without the expected property is treated the same way as no
						// response at all.
						DialogUtils.showNetworkErrorDialog(activity);
						
					}
				} else {

					DialogUtils.showNetworkErrorDialog(activity);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
				FeeDetailsFragment.this.activity.finish();
			}
		}

		@Override
		protected String doInBackground(String... args) {
			// Runs off the UI thread, which is why no views are touched until onPostExecute.
			return requestFeeDetails(args);
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after the SOAP call returns or fails.
			parseResponse(result);
		}

		@Override
		protected void onPreExecute() {
			// Shows the spinner before the request starts; during a pull-down refresh it appears
			// together with the pull header.
			loadingDialog.show();
		}

	}

}
