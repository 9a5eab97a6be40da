/*
 * Shows a student's per-question answers for one objective exam, one subject at a time.
 * onActivityCreated reads the student and section ids from shared preferences and the exam details
 * from the hosting ObjectiveDetailActivity. initViews then binds the layout, and fetchMarks starts
 * MarksLoadTask if a network is connected. The task calls SchoolWebService.getStudentMarks off the
 * UI thread, parses the JSON reply into the static questionResults and subjects lists, and fills
 * the subject spinner. Each spinner selection stores the subject id and calls showMarksTable,
 * which rebuilds the table from questionResults filtered by that id.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.ObjectiveDetailActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.QuestionResultRecord;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionResultFragment extends Fragment {
	private static final String CLASS_NAME = "com.dalbenia.nalandamodern.fragment.QuestionResultFragment";
	/**
	 * Created in initViews. MarksLoadTask shows it before the request and dismisses it when the
	 * reply arrives, so initViews must run before fetchMarks.
	 */
	private LoadingDialog loadingDialog;
	Spinner subjectSpinner;

	int objectiveId;
	String enrollmentId; // current student id
	String branchSectionId;
	String examName;
	TextView examNameText;
	TextView examDateText;
	int examId;
	TextView alertMessageText;
	Context context;
	Activity activity;
	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	TableLayout marksTable;
	/**
	 * Static, so the parsed rows are shared by every instance of this fragment and outlive it.
	 * MarksLoadTask clears it before each parse, and showMarksTable reads it on every subject
	 * change.
	 */
	public static ArrayList<QuestionResultRecord> questionResults = new ArrayList<QuestionResultRecord>();
	/**
	 * Also static, and refilled only when the reply's Subjects array is non-empty; an empty array
	 * leaves the previous entries in place.
	 */
	public static ArrayList<QuestionResultRecord> subjects = new ArrayList<QuestionResultRecord>();
	String examDate;
	private ConnectivityManager cm;
	/**
	 * The subject id chosen in the spinner; showMarksTable shows only records whose SubjectID
	 * parses to this value.
	 */
	int selectedSubjectId;
	/**
	 * Parallel lists: the spinner shows subjectNames, and a selected position indexes subjectIds,
	 * so both must be appended together in the same order.
	 */
	ArrayList<String> subjectNames = null;
	ArrayList<Integer> subjectIds = null;
	Typeface typeface;

	/**
	 * Needs the inflated root view, so it can only run after onCreateView, which onActivityCreated
	 * satisfies. examName and examDate must already be read from the activity, because they are
	 * copied into the header text here.
	 */
	private void initViews() {
		loadingDialog = new LoadingDialog(activity,
				R.drawable.spinner_loading_imag);

		marksTable = (TableLayout) getView().findViewById(R.id.marks_table);
		subjectSpinner = (Spinner) getView().findViewById(R.id.static_spinner);
		examNameText = (TextView) getView().findViewById(R.id.exam_name);
		examDateText = (TextView) getView().findViewById(R.id.exam_date);

		alertMessageText = (TextView) getView().findViewById(
				R.id.alert_message_text_assessment);

		examNameText.setText(examName);
		examDateText.setText("Date Of Exam : " + examDate);

		alertMessageText.setText("No Data Available");

		alertMessageText.setTypeface(typeface);
		examNameText.setTypeface(typeface);

		alertMessageText.setVisibility(View.GONE);
		// New empty lists on each call; MarksLoadTask appends to them when the Subjects array
		// arrives.
		subjectNames = new ArrayList<String>();
		subjectIds = new ArrayList<Integer>();
	}

	/**
	 * fetching student marks
	 */
	private void fetchMarks() {
		// Starts the request only when there is an active network that is both available and
		// connected; otherwise a toast is shown and no table is built.
		cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if ((cm.getActiveNetworkInfo() != null)
				&& (cm.getActiveNetworkInfo().isAvailable())
				&& (cm.getActiveNetworkInfo().isConnected())) {
			new MarksLoadTask().execute();
		} else {
			Toast.makeText(context, "Check your Network Connection",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Discards any previous table and builds a new one: a header row, then one row per question of
	 * the selected subject, in the order the server returned them. With no matching questions,
	 * only the header is shown.
	 */
	private void showMarksTable() {
		marksTable.removeAllViews();
		TableLayout resultTable = new TableLayout(activity);

		TableRow header = new TableRow(activity);
		TextView qno = createHeaderCell("Q.NO");
		TextView qKey = createHeaderCell("Q.KEY");
		TextView ans = createHeaderCell("ANS");
		TextView status = createHeaderCell("C/W/U");
		header.addView(qno);
		header.addView(qKey);
		header.addView(ans);
		header.addView(status);
		header.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));

		resultTable.addView(header);

		for (int i = 0; i < questionResults.size(); i++) {
			// SubjectID is kept as a string and parsed on every comparison, so a non-numeric value
			// throws NumberFormatException here.
			if (selectedSubjectId == Integer.parseInt(questionResults.get(i)
					.getSubjectId())) {
				TableRow row = new TableRow(activity);
				TextView qno_val = createDataCell(questionResults.get(i)
						.getQNo());
				TextView q_key_val = createDataCell(questionResults.get(i)
						.getAnswer());
				TextView ans_val = createDataCell(questionResults.get(i)
						.getChooseOption());
				TextView status_val = createDataCell(questionResults.get(i)
						.getResult1());
				// "W" = wrong, "U" = unattempted, "D" = deleted, anything else = correct
				RelativeLayout status_layout = createResultCell();
				// The tests run in the order W, U, D, so a result string containing both W and U
				// shows the wrong-answer icon.
				status_layout.addView(createIconCell(questionResults.get(i)
						.getResult1().contains("W") ? R.drawable.wrong_mark
						: questionResults.get(i).getResult1().contains("U") ? R.drawable.unattempt
								: questionResults.get(i).getResult1()
										.contains("D") ? R.drawable.deletion
										: R.drawable.check_mark));

				row.addView(qno_val);
				row.addView(q_key_val);
				row.addView(ans_val);
				row.addView(status_layout);
				resultTable.addView(row);

			}

		}

		marksTable.addView(resultTable);
	}

	ImageView createIconCell(int icon) {
		ImageView imageCell = new ImageView(activity);
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		imageCell.setLayoutParams(params);
		imageCell.setMaxHeight(10);
		imageCell.setMaxWidth(10);
		imageCell.setPadding(5, 10, 5, 10);
		imageCell.setBackgroundResource(icon);
		return imageCell;
	}

	/**
	 * Width 0 with weight 1 gives each of the four columns an equal share of the row. Header and
	 * data cells use the same params, so the columns line up.
	 */
	RelativeLayout createResultCell() {
		RelativeLayout resultCell = new RelativeLayout(activity);
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.MATCH_PARENT, 1);
		resultCell.setLayoutParams(params);
		resultCell.setPadding(5, 10, 5, 10);
		resultCell.setGravity(Gravity.CENTER);
		resultCell.setBackgroundResource(R.drawable.border);
		return resultCell;
	}

	/**
	 * White text on the header row, whose primary-colour background is set in showMarksTable.
	 */
	TextView createHeaderCell(String header) {
		TextView headerCell = new TextView(activity);
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.MATCH_PARENT, 1);
		headerCell.setLayoutParams(params);
		headerCell.setText(header);
		headerCell.setTextSize(16);
		headerCell.setTextColor(Color.WHITE);
		headerCell.setTypeface(typeface);
		headerCell.setGravity(Gravity.CENTER);
		headerCell.setBackgroundResource(R.drawable.border);
		headerCell.setPadding(5, 7, 5, 7);
		return headerCell;
	}

	TextView createDataCell(String value) {
		TextView dataCell = new TextView(activity);
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.MATCH_PARENT, 1);
		dataCell.setLayoutParams(params);
		dataCell.setText(value);
		dataCell.setTextSize(14);
		dataCell.setTextColor(Color.BLACK);
		dataCell.setTypeface(typeface);
		dataCell.setGravity(Gravity.CENTER);
		dataCell.setPadding(5, 10, 5, 10);
		dataCell.setBackgroundResource(R.drawable.border);
		return dataCell;
	}

	/**
	 * Runs after onCreateView, so getView is available to initViews. The host must be an
	 * ObjectiveDetailActivity, because its typeId, examName, examinationId and examDate fields are
	 * read directly; any other host throws ClassCastException.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		// The application context is used for toasts, assets, preferences and the spinner adapter,
		// while the activity itself is kept for building views and dialogs.
		context = activity.getApplicationContext();
		setHasOptionsMenu(true);
		final int sdk = android.os.Build.VERSION.SDK_INT;
		typeface = Typeface.createFromAsset(context.getAssets(),
				"Calibri.ttf");
		prefs = context.getSharedPreferences("",
				activity.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Ids are stored as strings and parsed to int in MarksLoadTask, so a missing key leaves
		// null and the request fails inside doInBackground.
		enrollmentId = prefs.getString("studentEnrollmentIdKey",
				enrollmentId);
		branchSectionId = prefs.getString("BranchSectionIDKey",
				branchSectionId);
		examId = ((ObjectiveDetailActivity) activity).typeId;
		examName = ((ObjectiveDetailActivity) activity).examName;
		objectiveId = ((ObjectiveDetailActivity) activity).examinationId;
		objectiveId = ((ObjectiveDetailActivity) activity).examinationId;
		examDate = ((ObjectiveDetailActivity) activity).examDate;

		// initViews must come first, because the task started by fetchMarks uses loadingDialog,
		// subjectSpinner and the id lists that initViews creates.
		initViews();
		fetchMarks();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_question_result,
				container, false);
		return rootView;

	}

	/**
	 * recieving student marks
	 */
	public class MarksLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
		}

		/**
		 * Written on the background thread and read in onPostExecute. It stays null if the call
		 * throws, which leads to the network error dialog.
		 */
		SoapObject response;

		@Override
		protected String doInBackground(String... args) {
			try {
				// branchSectionId and enrollmentId are parsed here, so a missing or non-numeric
				// value throws, is caught, and leaves response null.
				response = SchoolWebService.getStudentMarks(context,
						objectiveId, Integer.parseInt(branchSectionId),
						Integer.parseInt(enrollmentId), examId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first so the dialog closes on every outcome, including the error paths
			// that finish the activity.
			if (QuestionResultFragment.this.loadingDialog != null
					&& QuestionResultFragment.this.loadingDialog
							.isShowing()) {
				QuestionResultFragment.this.loadingDialog.dismiss();
			}
			if (response != null) {
				try {
					// The property holds a JSON object with a SubjectResult array of per-question
					// rows and a Subjects array of spinner entries. A missing property shows the
					// network error dialog.
					if (response.getProperty("get_StudentMarksResult") != null) {
						String resResult = response.getProperty(
								"get_StudentMarksResult").toString();

						JSONObject jObj = new JSONObject(resResult);

						try {
							JSONArray jSubjectResultArray = jObj
									.getJSONArray("SubjectResult");
							// Cleared before filling so rows from an earlier load do not mix with
							// this one; an empty array leaves the list empty.
							questionResults.clear();
							if (jSubjectResultArray.length() > 0) {
								for (int i = 0; i < jSubjectResultArray.length(); i++) {
									JSONObject resultObject = jSubjectResultArray
											.getJSONObject(i);
									String qNo = resultObject.getString("QNo");
									String answer = resultObject
											.getString("Answer");
									String chooseOption = resultObject
											.getString("ChooseOption");
									String result1 = resultObject
											.getString("Result1");
									String subjectName = resultObject
											.getString("SubjectName");
									String subjectId = resultObject.getString("SubjectID");
									QuestionResultRecord qRR = new QuestionResultRecord();
									qRR.setQNo(qNo);
									qRR.setAnswer(answer);
									qRR.setChooseOption(chooseOption);
									qRR.setResult1(result1);
									qRR.setSubjectName(subjectName);
									qRR.setSubjectId(subjectId);
									questionResults.add(qRR);

								}

							}

							JSONArray jSubjectArray = jObj
									.getJSONArray("Subjects");
							if (jSubjectArray.length() > 0) {
								subjects.clear();
								for (int i = 0; i < jSubjectArray.length(); i++) {
									JSONObject resultObject = jSubjectArray
											.getJSONObject(i);
									String subjectName = resultObject
											.getString("SubjectName");
									String subjectId = resultObject.getString("SubjectID");

									subjectNames.add(subjectName);
									// SubjectID must be numeric here. A parse failure is not a
									// JSONException, so it reaches the outer catch, which also
									// shows the toast and finishes the activity.
									subjectIds.add(Integer.parseInt(subjectId));
									QuestionResultRecord qRR = new QuestionResultRecord();
									// Subject entries reuse the sectionName field for the name and
									// the optionKey field for the id.
									qRR.setSectionName(subjectName);
									qRR.setOptionKey(subjectId);

									subjects.add(qRR);

								}

								// The table is drawn only from the listener below. The spinner
								// calls it for its current selection once it has items, and again
								// on each user choice.
								ArrayAdapter<String> subAdapter = new ArrayAdapter<String>(
										context, R.layout.customlayout,
										subjectNames);
								subjectSpinner.setAdapter(subAdapter);
								subjectSpinner
										.setOnItemSelectedListener(new OnItemSelectedListener() {

											@Override
											public void onItemSelected(
													AdapterView<?> arg0,
													View arg1, int arg2,
													long arg3) {
												// Position arg2 maps into subjectIds because the
												// adapter is backed by subjectNames, which was built
												// in the same loop.
												selectedSubjectId = subjectIds
														.get(arg2);
												showMarksTable();
											}

											@Override
											public void onNothingSelected(
													AdapterView<?> arg0) {

											}
										});
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "Something went wrong, Try again",
									Toast.LENGTH_SHORT).show();
							// A malformed reply closes the host activity after the toast, rather
							// than leaving an empty table.
							activity.finish();
						}

					} else {
						DialogUtils.showNetworkErrorDialog(activity);
						return;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(context, "Something went wrong, Try again",
							Toast.LENGTH_SHORT).show();
					activity.finish();
				}
			} else {
				DialogUtils.showNetworkErrorDialog(activity);
				return;
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Logs a page view to Firebase Analytics with the stored user name, or an empty string if
		// there is none, each time the fragment resumes.
		SharedPreferences pref = context.getSharedPreferences("",
				Context.MODE_PRIVATE);
		String username = pref.getString("usernamekey", "");
		Bundle params = new Bundle();
		params.putString("user_name", username);
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics
				.getInstance(activity);
		mFirebaseAnalytics.logEvent("PAGE_QUESTIONS_RESULT", params);
	}

	@Override
	public void onStart() {
		super.onStart();

	}
}
