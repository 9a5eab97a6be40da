/*
 * Shows the status of the student's online fee payments for the current academic year.
 * onActivityCreated reads the enrollment and year ids from shared preferences and builds the
 * views. If a network is connected, it then starts FetchTransactionStatusTask, and onResume
 * repeats that check. The task calls the SOAP service off the main thread. onPostExecute has Gson
 * turn the JSON result into OnlineTransaction objects for FeeTransactionAdapter, or shows a No
 * Data Available message when none come back.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.FeeTransactionAdapter;
import com.dalbenia.nalandamodern.model.OnlineTransaction;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class FeeTransactionStatusFragment extends Fragment {

	public String TAG = FeeTransactionStatusFragment.class.getName();

	/**
	 * Filled in onActivityCreated using each field's current value as the default, so missing keys
	 * leave strings null and ints 0.
	 */
	String userId;
	String studentEnrollmentId;
	String branchId;
	int classId;
	int academicYearId;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	Context context;
	Activity activity;
	ListView listView;
	PullToRefreshListView pullToRefreshList;
	TextView alertMessageText;

	/**
	 * Loaded in onActivityCreated before initViews applies it to the message view.
	 */
	public static Typeface CALIBRI_REGULAR;

	private ConnectivityManager mConnectivityManager;
	private LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the fee transaction layout, which supplies the list and message view ids that
		// initViews looks up.
		View view = inflater.inflate(R.layout.fragment_feetransactiondetails, container, false);
		return view;
	}

	/**
	 * Clears the empty-list message and starts the status task only when the active network is
	 * present, available and connected; otherwise it only shows a toast.
	 */
	private void fetchTransactionsIfOnline() {
		alertMessageText.setVisibility(View.GONE);
		// Initialize the ConnectivityManager
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (mConnectivityManager.getActiveNetworkInfo() != null && mConnectivityManager.getActiveNetworkInfo().isAvailable() && mConnectivityManager.getActiveNetworkInfo().isConnected()) {
			new FetchTransactionStatusTask().execute();
		} else {
			Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Needs the view from onCreateView through getView(), and creates the loadingDialog that
	 * onPause and the task use.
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

		// Kept for reference; rows are attached through pullToRefreshList.setAdapter.
		listView = pullToRefreshList.getRefreshableView();
		pullToRefreshList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = getActivity();
		// The application context serves preferences, assets, toasts and the service call, while
		// the activity is kept for finish().
		context = activity.getApplicationContext();

		preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();

		userId = preferences.getString("UseridKey", userId);
		studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);
		branchId = preferences.getString("BranchIdKey", branchId);
		Log.v(TAG, "StudentEnrollmentID ::" + studentEnrollmentId);
		classId = preferences.getInt("AcademicClassId", classId);
		academicYearId = preferences.getInt("AcademicYearId", academicYearId);

		CALIBRI_REGULAR = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");

		// initViews must run before the fetch, because onPreExecute shows the dialog it creates.
		initViews();
		fetchTransactionsIfOnline();
	}

	@Override
	public void onPause() {
		// onActivityCreated has already created the dialog by the time any onPause runs.
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Fetches again each time the fragment comes back to the foreground.
		fetchTransactionsIfOnline();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * doInBackground always returns null; the SOAP reply reaches onPostExecute through the
	 * response field.
	 */
	public class FetchTransactionStatusTask extends AsyncTask<String, Void, String> {

		SoapObject response;

		@Override
		protected void onPreExecute() {
			// Show loader
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// A null or non-numeric enrollment id makes parseInt throw. The catch leaves
				// response null, which later shows the network error dialog.
				response = SchoolWebService.getViewTransactionsStatusForPayOnline(context, Integer.parseInt(studentEnrollmentId), academicYearId);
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
					DialogUtils.showNetworkErrorDialog(getActivity());
					return;
				}
				// Reached only with a non-null reply.
				pullToRefreshList.onRefreshComplete();

				// If the response has no result property then show error
				if (response.getProperty("GetViewTransactionsStatusForPayOnline_AppResult") != null) {
					// The result property is expected to be a JSON array whose items map onto
					// OnlineTransaction fields.
					String soapResult = response.getProperty("GetViewTransactionsStatusForPayOnline_AppResult").toString();
					ArrayList<OnlineTransaction> transactions = new ArrayList<OnlineTransaction>();
					Gson gson = new Gson();
					// TypeToken keeps the ArrayList element type that erasure would otherwise
					// drop, so Gson builds OnlineTransaction objects.
					Type typeToken = new TypeToken<ArrayList<OnlineTransaction>>() {}.getType();
					// Gson yields null for an empty result string, and that case ends in the catch
					// below, which finishes the activity.
					transactions = gson.fromJson(soapResult, typeToken);
					// The adapter is set even for an empty list; the visibility switch below
					// decides whether the list or the message is seen.
					FeeTransactionAdapter adapter = new FeeTransactionAdapter(context, transactions);
					pullToRefreshList.setAdapter(adapter);

					if (transactions.size() > 0) {
						pullToRefreshList.setVisibility(View.VISIBLE);
						alertMessageText.setVisibility(View.GONE);
					} else {
						pullToRefreshList.setVisibility(View.GONE);
						alertMessageText.setVisibility(View.VISIBLE);
					}
				} else {
					DialogUtils.showNetworkErrorDialog(getActivity());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
				// Any parse or view failure shows a toast and closes the hosting activity.
				activity.finish();
			}
		}
	}
}
