/*
 * Shows the student's paid fee transactions for the current academic year. onActivityCreated reads
 * the student, branch, class and year ids from shared preferences and builds the views. If a
 * network is connected, it then starts FetchFeeTransactionsTask, and onResume repeats that check.
 * The task calls the SOAP service off the main thread. Back on the main thread it parses the JSON
 * string in the result property into FeeTransactionDetails objects with their FeeCheque lines,
 * hands them to TransactionAdapter and sorts them newest first. The adapter receives this fragment
 * as its TransactionClickListener, and openReceipt opens the printable receipt page in
 * FeeTransactionReceiptActivity.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.TransactionClickListener;
import com.dalbenia.nalandamodern.activity.FeeTransactionReceiptActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.TransactionAdapter;
import com.dalbenia.nalandamodern.model.FeeCheque;
import com.dalbenia.nalandamodern.model.FeeTransactionDetails;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeTransactionDetailsFragment extends Fragment implements TransactionClickListener {

	/**
	 * Tag used by every log line in this fragment and its task.
	 */
	public String TAG = FeeTransactionDetailsFragment.class.getName();

	String userId;
	String studentEnrollmentId;
	String branchId;
	String organizationId;
	int classId;
	int academicYearId;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	Context context;
	Activity activity;
	ListView listView;
	PullToRefreshListView pullToRefreshList;
	TransactionAdapter adapter;
	TextView alertMessageText;

	/**
	 * Set to this fragment in onActivityCreated and passed to TransactionAdapter, so row actions
	 * come back to openReceipt.
	 */
	TransactionClickListener callback;

	/**
	 * Static, so the list outlives a single fragment instance. onPostExecute swaps in a fresh list
	 * on every successful parse.
	 */
	public static ArrayList<FeeTransactionDetails> transactions = new ArrayList<FeeTransactionDetails>();
	public static ArrayList<FeeTransactionDetails> transactionCache = new ArrayList<FeeTransactionDetails>();
	private ConnectivityManager mConnectivityManager;

	/**
	 * Loaded in onActivityCreated before initViews applies it to the empty-list message, so that
	 * order must be kept.
	 */
	public static Typeface CALIBRI_REGULAR;

	private LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feetransactiondetails, container, false);
		return view;
	}

	/**
	 * Hides the empty-list message first. It starts a fetch only when the active network is
	 * present, available and connected; otherwise it shows a toast and leaves the current list as
	 * it is.
	 */
	private void fetchTransactionsIfOnline() {
		alertMessageText.setVisibility(View.GONE);
		// Initialize the ConnectivityManager
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (mConnectivityManager.getActiveNetworkInfo() != null && mConnectivityManager.getActiveNetworkInfo().isAvailable() && mConnectivityManager.getActiveNetworkInfo().isConnected()) {
			new FetchFeeTransactionsTask().execute();

		} else {
			Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Looks up children through getView(), so it can only run after onCreateView has returned the
	 * layout. It also creates loadingDialog, which onPause and the task's pre and post steps rely
	 * on.
	 */
	private void initViews() {
		pullToRefreshList = (PullToRefreshListView) getView().findViewById(R.id.tl_feepaiddetails);
		loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
		alertMessageText = (TextView) getView().findViewById(R.id.alert_message_text);
		alertMessageText.setText("No Data Available");
		alertMessageText.setVisibility(View.GONE);
		alertMessageText.setTypeface(CALIBRI_REGULAR);

		// Set a listener to be invoked when the list should be refreshed.
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Current time with date, time and abbreviated fields, shown as the last-updated
				// text of the pull header.
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		// Disable pull gestures
		pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);

		// Kept for reference; items are attached through pullToRefreshList.setAdapter in the task.
		listView = pullToRefreshList.getRefreshableView();
		pullToRefreshList.setVisibility(View.VISIBLE);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The activity is kept for dialogs and finish(), while its application context is used for
		// preferences, assets, toasts and the service call.
		activity = getActivity();
		context = activity.getApplicationContext();
		callback = this;

		preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();

		// Each lookup uses the field's current value as its default, so on first run a missing key
		// leaves the string ids null and classId and academicYearId at 0.
		userId = preferences.getString("UseridKey", userId);
		studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);
		branchId = preferences.getString("BranchIdKey", branchId);
		organizationId = preferences.getString("orgnizationIdKey", organizationId);

		classId = preferences.getInt("AcademicClassId", classId);
		academicYearId = preferences.getInt("AcademicYearId", academicYearId);
		Log.v(TAG, "StudentEnrollmentID ::" + studentEnrollmentId);

		// Must come before initViews, which applies this typeface to the message view.
		CALIBRI_REGULAR = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");

		// Views and the loading dialog must exist before the fetch, because onPreExecute shows the
		// dialog.
		initViews();
		fetchTransactionsIfOnline();
	}

	@Override
	public void onPause() {
		// loadingDialog is created in initViews during onActivityCreated, which always runs before
		// onPause, so it is not null here.
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs whenever the fragment returns to the foreground, for example after the receipt
		// screen closes, so the list is fetched again each time.
		fetchTransactionsIfOnline();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The String result type is unused: doInBackground returns null, and the SOAP reply passes
	 * from the background thread to onPostExecute through the response field.
	 */
	public class FetchFeeTransactionsTask extends AsyncTask<String, Void, String> {

		SoapObject response;

		@Override
		protected void onPreExecute() {
			// Show loader
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				Log.e(TAG, "mUserId:: " + userId + " mClassId:: " + classId + " mStudentEnrollmentID:: " + studentEnrollmentId);
				// parseInt throws if the enrollment or branch id is null or not numeric. The catch
				// then leaves response null, which onPostExecute reports with the network error
				// dialog.
				response = SchoolWebService.getStudentFeeTransactions(context, Integer.parseInt(studentEnrollmentId), academicYearId, classId, Integer.parseInt(branchId));
				Log.v(TAG, "soapObject ::" + response);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// Hide loader
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// If SOAP Response is null then show error dialog.
				if (response == null) {
					DialogUtils.showNetworkErrorDialog(activity);
					return;
				}
				// Reached only with a non-null reply; the null case returns early above.
				pullToRefreshList.onRefreshComplete();

				// If the response has no result property then show error
				if (response.getProperty("GetStudentFeeTransactions_AppResult") != null) {

					// The result property holds JSON text with a StudentFeeTransactionsData array.
					// A missing key or malformed text throws JSONException, which the handler at
					// the bottom turns into a toast and finishing the activity.
					String soapResult = response.getProperty("GetStudentFeeTransactions_AppResult").toString();

					JSONObject jsonObject = new JSONObject(soapResult);

					JSONArray transactionArray = jsonObject.getJSONArray("StudentFeeTransactionsData");
					// The previous static list is emptied and replaced by a new one, so only rows
					// from this reply reach the adapter created below.
					transactions.clear();
					transactions = null;
					transactions = new ArrayList<FeeTransactionDetails>();

					// An empty array skips the adapter and shows the No Data Available message
					// instead of the list.
					if (transactionArray.length() > 0) {
						for (int t = 0; t < transactionArray.length(); t++) {
							JSONObject object = transactionArray.getJSONObject(t);
							// Every key is read with getString or getInt, which throw when a key
							// is absent, so one incomplete row makes the whole load fail into the
							// catch.
							String mcbTransactionId = object.getString("MCBTransactionID");
							String paymentMode = object.getString("PaymentMode");
							String paidDate = object.getString("PaidDate");
							String receiptNo = object.getString("ReceiptNo");
							String paidAmount = object.getString("PaidAmmount");
							int pType = object.getInt("PType");
							int paymentModeId = object.getInt("PaymentModeID");
							String bankName = object.getString("BankName");
							String ddNo = object.getString("ChequeNo");
							String chequeDate = object.getString("Date");
							String swBankName = object.getString("SWBankName");
							String mid = object.getString("MID");
							String tid = object.getString("TID");
							String swDate = object.getString("SWDate");
							String netDate = object.getString("NetDate");
							String netRemarks = object.getString("NetRemarks");
							String transactionId = object.getString("TransactionID");

							FeeTransactionDetails transactionDetails = new FeeTransactionDetails();
							transactionDetails.setMcbTransactionId(mcbTransactionId);
							transactionDetails.setPaymentMode(paymentMode);
							transactionDetails.setPaidDate(paidDate);
							transactionDetails.setReceiptNo(receiptNo);
							transactionDetails.setPaidAmount(paidAmount);
							transactionDetails.setPType(pType);
							transactionDetails.setPaymentModeId(paymentModeId);
							transactionDetails.setBankName(bankName);
							transactionDetails.setDdNo(ddNo);
							transactionDetails.setChequeDate(chequeDate);
							transactionDetails.setSwBankName(swBankName);
							transactionDetails.setMid(mid);
							// The TID value is stored through setACode.
							transactionDetails.setACode(tid);
							transactionDetails.setSwDate(swDate);
							transactionDetails.setNetDate(netDate);
							transactionDetails.setNetRemarks(netRemarks);
							transactionDetails.setTransactionId(transactionId);

							// Each transaction's TransactionDetailsData entries become FeeCheque
							// items holding fee period, fee type and installment amount; an empty
							// array gives an empty list.
							JSONArray chequeArray = object.getJSONArray("TransactionDetailsData");
							ArrayList<FeeCheque> transactionCheques = new ArrayList<FeeCheque>();

							for (int c = 0; c < chequeArray.length(); c++) {
								JSONObject chequeObject = chequeArray.getJSONObject(c);
								String feePeriod = chequeObject.getString("FeePeriod");
								String feeType = chequeObject.getString("FeeType");
								String installmentAmount = chequeObject.getString("InstallmentAmount");

								FeeCheque feeCheque = new FeeCheque();
								feeCheque.setFeePeriod(feePeriod);
								feeCheque.setFeeType(feeType);
								feeCheque.setInstallmentAmount(installmentAmount);

								transactionCheques.add(feeCheque);
							}

							transactionDetails.setChequeModelClasses(transactionCheques);
							transactions.add(transactionDetails);

							Log.e(TAG, "----" + transactions.toString());
						}

						// The adapter receives the parsed list and this fragment as its click
						// callback.
						adapter = new TransactionAdapter(context, transactions, callback);
						pullToRefreshList.setAdapter(adapter);
						pullToRefreshList.setVisibility(View.VISIBLE);
						alertMessageText.setVisibility(View.GONE);

						// Newest payments first
						Collections.sort(transactions, new Comparator<FeeTransactionDetails>() {
							// Parses PaidDate in a day, abbreviated month, four-digit year
							// pattern. Locale.US keeps the month abbreviations read in English
							// whatever the device locale is.
							private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);

							@Override
							public int compare(FeeTransactionDetails lhs, FeeTransactionDetails rhs) {
								try {
									// Comparing rhs to lhs reverses the natural order, so later
									// paid dates come first. Equal dates return 0 and keep their
									// order, since Collections.sort is stable.
									return dateFormat.parse(rhs.getPaidDate()).compareTo(dateFormat.parse(lhs.getPaidDate()));
								} catch (ParseException ex) {
									// A PaidDate that does not fit the pattern stops the sort. The
									// wrapped exception reaches the general catch below, which
									// shows a toast and finishes the activity.
									throw new IllegalArgumentException(ex);
								}
							}
						});

					} else {
						pullToRefreshList.setVisibility(View.GONE);
						alertMessageText.setVisibility(View.VISIBLE);
					}
				} else {
					DialogUtils.showNetworkErrorDialog(activity);
				}

			} catch (JSONException e) {
				// JSON errors and any other failure both end the same way: a toast, then the
				// hosting activity closes instead of keeping a half-built list.
				e.printStackTrace();
				Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
				activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		}
	}

	@Override
	public void openReceipt(FeeTransactionDetails transactionDetails) {

		// Builds the receipt page address from the payonline_url resource plus the branch, MCB
		// transaction, enrollment, academic year and payment mode ids. The receipttype, iscancel,
		// MainReceiptType and ismapp parameters are fixed values.
		String PaymentReceiptDownloadUrl = getString(R.string.payonline_url) + "/Receipt/PrintReceipt?bid=" + branchId + "&mcbtransactionid=" + transactionDetails.getMcbTransactionId() + "&sid=" + studentEnrollmentId + "&receipttype=1&aid=" + academicYearId + "&iscancel=false&PaymentModeID=" + transactionDetails.getPaymentModeId() + "&MainReceiptType=1" + "&ismapp=1";

		// The receipt activity gets the built address and the MCB transaction id as extras.
		Intent intent = new Intent(context, FeeTransactionReceiptActivity.class);
		intent.putExtra("PaymentReceiptDownloadUrl", PaymentReceiptDownloadUrl);
		intent.putExtra("TransactionId", transactionDetails.getMcbTransactionId());
		startActivity(intent);
	}

}
