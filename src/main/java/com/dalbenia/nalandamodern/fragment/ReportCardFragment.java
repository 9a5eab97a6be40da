/*
 * Lets a student pick an academic year and then a term, and opens ReportCardActivity for a term
 * whose report card is ready. onActivityCreated reads the user, enrollment and branch data from
 * shared preferences, initViews wires the year spinner and term list, and loadAcademicYears starts
 * AcademicYearsLoadTask. That task keeps only years from the enrollment year up to the current
 * calendar year and preselects the stored academic year. Each spinner selection sets
 * academicYearId and runs TermsLoadTask through loadTerms. TermsLoadTask replaces the terms list,
 * which both the list adapter and the click handler read, and shows a message when there are none.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.ReportCardActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.TermAdapter;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.AcademicTerm;
import com.dalbenia.nalandamodern.model.KeyValueItem;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for choosing the academic year and term of a report card.
 * 
 */

public class ReportCardFragment extends Fragment {
	private static final String CLASS_NAME = "com.dalbenia.nalandamodern.fragment.ReportCardFragment";
	String userId, enrollmentId, academicYearId;
	String organizationId, enrollmentCode, branchSectionId;
	String academicYear;
	Activity activity;
	private Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Filled by AcademicYearsLoadTask in reverse server order; spinner positions index into it to
	 * find the selected year's id.
	 */
	private ArrayList<KeyValueItem> academicYears = new ArrayList<KeyValueItem>();
	private Spinner yearSpinner;
	private ConnectivityManager cm;
	/**
	 * Spinner labels, kept at the same positions as academicYears.
	 */
	ArrayList<String> academicYearLabels = new ArrayList<String>();
	private LoadingDialog loadingDialog;
	TextView noDataText;
	/**
	 * Replaced, not just refilled, by TermsLoadTask. The click handler reads positions from it, so
	 * it must be the same list the current TermAdapter shows.
	 */
	ArrayList<AcademicTerm> terms = new ArrayList<AcademicTerm>();
	DatabaseHelper reportCardHelper = null;
	private ListView termList;
	int branchId;
	/**
	 * Together with startYear, these are the inclusive bounds for the years offered: startYear
	 * comes from the enrollment code and currentYear from the device clock.
	 */
	int startYear;
	int currentYear;

	/**
	 * Needs the inflated view and an already loaded enrollmentCode, so it runs from
	 * onActivityCreated after the preferences are read. A null code, one shorter than two
	 * characters, or one with non-digit leading characters throws here.
	 */
	private void initViews() {
		loadingDialog = new LoadingDialog(activity,
				R.drawable.spinner_loading_imag);

		yearSpinner = (Spinner) getView().findViewById(R.id.year_spinner);
		noDataText = (TextView) getView().findViewById(R.id.nodata_available);
		termList = (ListView) getView().findViewById(R.id.lst_terms);
		termList.setDividerHeight(0);
		noDataText.setVisibility(View.GONE);
		termList.setVisibility(View.GONE);

		// the first two digits of the enrollment code give the enrollment year
		startYear = (Integer.parseInt(enrollmentCode.substring(0, 2)) + 2000);
		currentYear = Calendar.getInstance().get(Calendar.YEAR);

		int myDateRange = currentYear;
		int myDateReferenceNo = startYear;
		ArrayList<String> myRangeDatesList = new ArrayList<String>();

		yearSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Stores the selected year's id for TermsLoadTask, then requests that year's
				// terms. Each selection, including the one reported after the adapter is set,
				// triggers a new request.
				academicYearId = academicYears.get(arg2).getValue();
				loadTerms();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		termList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only a term with status 1 opens the report card; any other status shows a dialog
				// that can only be dismissed.
				if (terms.get(arg2).getTermStatus() == 1) {
					Intent reportIntent = new Intent(context,
							ReportCardActivity.class);
					reportIntent.putExtra("academicyearId", academicYearId);
					reportIntent.putExtra("TermId", terms.get(arg2)
							.getAcademicTermId());
					reportIntent.putExtra("TermName", terms.get(arg2)
							.getTermName());
					// Passes a 1-based term number, so the first list entry is term 1.
					reportIntent.putExtra("TermNumber", arg2 + 1);
					
					startActivity(reportIntent);
				} else {
					android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
							new ContextThemeWrapper(
									activity, R.style.MyDialogTheme));
					alertDialogBuilder.setMessage(
							"Report card not yet available.").setPositiveButton(
							"OK",
							new DialogInterface.OnClickListener() {

								@Override
								@SuppressLint("NewApi")
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}

							}).setCancelable(
							false);

					alertDialogBuilder.create().show();
					return;
				}

			}

		});
	}

	/**
	 * Shows a non-cancelable dialog whose button also finishes the host activity, so every load
	 * failure that uses it leaves this screen.
	 */
	private void showErrorDialog(String message) {
		new AlertDialog.Builder(new ContextThemeWrapper(activity,
				R.style.MyDialogTheme))
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
							activity.finish();
						}
					}).show();
	}

	/**
	 * Without an active, available and connected network, only a toast is shown and the year
	 * spinner stays empty.
	 */
	private void loadAcademicYears() {
		cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if ((cm.getActiveNetworkInfo() != null)
				&& (cm.getActiveNetworkInfo().isAvailable())
				&& (cm.getActiveNetworkInfo().isConnected())) {
			new AcademicYearsLoadTask().execute();
		} else {
			Toast.makeText(context, "Check your Network Connection",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void loadTerms() {
		// "connectivity" is the value of Context.CONNECTIVITY_SERVICE, and the toast duration 0
		// below is Toast.LENGTH_SHORT, so this check behaves like the one in loadAcademicYears.
		this.cm = ((ConnectivityManager) this.context
				.getSystemService("connectivity"));
		if ((this.cm.getActiveNetworkInfo() != null)
				&& (this.cm.getActiveNetworkInfo().isAvailable())
				&& (this.cm.getActiveNetworkInfo().isConnected())) {
			new TermsLoadTask().execute(new String[0]);
		} else {
			Toast.makeText(this.context, "Check your Network Connection", 0)
					.show();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		activity = getActivity();
		context = activity.getApplicationContext();
		prefs = this.context.getSharedPreferences("", activity.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		reportCardHelper = new DatabaseHelper(context);
		userId = prefs.getString("UseridKey", userId);
		organizationId = prefs.getString("orgnizationIdKey", organizationId);
		enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);

		enrollmentCode = prefs.getString("EnrollmentCode", enrollmentCode);
		academicYear = prefs.getString("AcademicYearKey", academicYear);
		branchSectionId = prefs.getString("BranchSectionIDKey",
				branchSectionId);
		// Defaults to "0" so a missing branch id parses to 0 instead of throwing; the other ids
		// stay null when absent.
		branchId = Integer.parseInt(prefs.getString("BranchIdKey", "0"));
		// Order matters: initViews needs enrollmentCode for the year range, and the task started
		// by loadAcademicYears needs the views and loadingDialog created in initViews.
		initViews();
		loadAcademicYears();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		// The host menu must contain action_search, because findItem returns null otherwise and
		// this call would then throw.
		MenuItem searchmenu = menu.findItem(R.id.action_search);
		searchmenu.setVisible(false);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_report_layout,
				container, false);
		return rootView;
	}

	public class AcademicYearsLoadTask extends AsyncTask<String, Void, String> {
		SoapObject response;

		@Override
		protected void onPreExecute() {
			// Guarded so that a task starting while the dialog is already up does not show it a
			// second time.
			if(!loadingDialog.isShowing()) loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				response = SchoolWebService.getAcademicYears(context);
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
					if (response.getProperty("get_AcademicYearsResult") != null) {
						String resResult1 = response.getProperty("get_AcademicYearsResult")
								.toString();

							try {
								JSONArray jInternal;
								jInternal = new JSONArray(resResult1);
								academicYears.clear();

								// Walks the array from last to first, so the spinner lists the
								// server's years in reverse order.
								for (int i = jInternal.length() - 1; i >= 0; i--) {
									JSONObject jObj = jInternal.getJSONObject(i);
									String yearLabel = jObj
											.getString("AcademicYear");
									String yearId = jObj
											.getString("AcademicYearID");

									// Labels are read as start-end, and the part before the first
									// hyphen must lie between startYear and currentYear inclusive.
									// For a label "A-B", A is parsed; a non-numeric A throws into
									// the outer catch and shows the error dialog.
									String[] dateParts = yearLabel.split("-");
									String startFrom = dateParts[0];
									int myDate = Integer.parseInt(startFrom);

									if (myDate >= startYear && myDate <= currentYear) {
										final KeyValueItem item = new KeyValueItem();
										item.setLabel(yearLabel);
										item.setValue(yearId);
										academicYears.add(item); 
									}
								}

								academicYearLabels.clear();
								for (int i = 0; i < academicYears.size(); i++) 
									academicYearLabels.add(academicYears.get(i)
											.getLabel());

								ArrayAdapter<String> adapterSelectedYears = new ArrayAdapter<String>(
										context, R.layout.customlayout,
										academicYearLabels);
								yearSpinner.setAdapter(adapterSelectedYears);
								// Preselects the stored academic year by a case-insensitive label
								// match. With no match, the spinner stays on its first entry.
								for (int i = 0; i < academicYearLabels.size(); i++) {
									if (academicYear
											.equalsIgnoreCase(academicYearLabels
													.get(i))) {
										yearSpinner.setSelection(i);
										break;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showErrorDialog("A network error occurred while communicating with the server. Please try again!");
							}
					} else {
						showErrorDialog("A network error occurred while communicating with the server. Please try again!");
					}
				} catch (Exception ex) {
					showErrorDialog("A network error occurred while communicating with the server. Please try again!");
					ex.printStackTrace();
				}
			} else {
				showErrorDialog("A network error occurred while communicating with the server. Please try again!");
			}
		}
	}

	public class TermsLoadTask extends AsyncTask<String, Void, String> {
		SoapObject response;

		@Override
		protected void onPreExecute() {
			if(!loadingDialog.isShowing()) loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				response = SchoolWebService.getStudentCceReportCardTerms(
						context, Integer.parseInt(enrollmentId),
						Integer.parseInt(academicYearId), branchId);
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
					if (response.getProperty("Get_StudentCCEReportCardTermsResult") != null) {
						String resResult1 = response
								.getProperty("Get_StudentCCEReportCardTermsResult")
								.toString();

						// The reply is an object with Status and Message. With Status 1, Message
						// holds a JSON array of terms; otherwise it is text shown to the user.
						JSONObject jobjResMain = new JSONObject(resResult1);
						int status = jobjResMain.getInt("Status");
						String message = jobjResMain.getString("Message");

						// Cleared first, so a status other than 1 leaves an empty list and takes
						// the no-data branch below.
						terms.clear();
						
						if (status == 1) {
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<AcademicTerm>>(){}.getType();
							// Gson returns a new list, so the adapter built next and the click
							// handler both see this same instance.
							terms = gson.fromJson(message, type);
							TermAdapter adapter = new TermAdapter(context, terms);
							termList.setAdapter(adapter);
						}

						if (terms.size()==0) {
							noDataText.setVisibility(View.VISIBLE);
							termList.setVisibility(View.GONE);
							// Status 1 with an empty array shows a fixed text, while any other
							// status shows the server's message.
							noDataText.setText(status == 1 ? "No Terms Available" : message);
						} else {
							noDataText.setVisibility(View.GONE);
							termList.setVisibility(View.VISIBLE);
						}
					} else {
						showErrorDialog("A network error occurred while communicating with the server. Please try again!");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				showErrorDialog("A network error occurred while communicating with the server. Please try again!");
			}
		}
	}

	@Override
	public void onPause() {

		// Closes a dialog left open by a running task before the fragment pauses.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Logs the term-selection page view to Firebase Analytics with the stored user name on
		// every resume.
		SharedPreferences pref = context.getSharedPreferences("",
				Context.MODE_PRIVATE);
		String username = pref.getString("usernamekey", "");
		Bundle params = new Bundle();
		params.putString("user_name", username);
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics
				.getInstance(activity);
		mFirebaseAnalytics.logEvent("PAGE_REPORT_CARD_TERM_SELECTION", params);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
