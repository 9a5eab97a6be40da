/*
 * Lets a user request a pickup gate pass for the student whose details are stored in shared
 * preferences. onCreate loads the student's ids and profile into fields, then bindViews wires the
 * form: a relationship spinner that prefills the father's or mother's name and phone, radio groups
 * that reveal up to three extra visitor rows, and a camera link whose thumbnail is kept as Base64.
 * The save menu item copies every text field into the string fields, checks name, mobile and
 * reason, and on a live connection runs PickupRequestTask. That task calls SchoolWebService off
 * the main thread and shows the reply in a dialog whose OK closes the screen, or a network error
 * dialog when there is no reply.
 */
package com.dalbenia.nalandamodern.activity;

import android.support.v7.app.AlertDialog;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class StudentPickupGatePassActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Holds the most recently created instance; the network error dialogs in PickupRequestTask are
	 * shown on it.
	 */
	public static Activity currentActivity;

	/**
	 * Spinner positions index straight into this array in onItemSelected, and
	 * setupRelationshipSpinner builds the adapter from the same array, so the two always agree on
	 * order.
	 */
	private String[] relationshipOptions = new String[] { "Father", "Mother", "Other" };
	private TextView studentNameView, enrollmentCodeView, classSectionView,
			relationshipTextView, capturePhotoView, validWithView, visitorNameView, visitorMobileView;

	private EditText visitorNameEdit, visitorMobileEdit, reasonEdit, visitorName1Edit, visitorMobile1Edit,
			visitorName2Edit, visitorMobile2Edit, visitorName3Edit, visitorMobile3Edit;

	private TextInputLayout visitorNameLayout, visitorMobileLayout;

	/**
	 * hasParentInfo is 1 when the chosen parent has both a stored name and phone, else 0;
	 * visitorCount follows the visitor radio groups (0 to 3).
	 */
	private int organizationId, userId, branchId, studentEnrollmentId, academicYearId, hasParentInfo, visitorCount;

	private LinearLayout visitorDetailsLayout, visitorsLayout, visitorInfo1Layout, visitorInfo2Layout, visitorInfo3Layout;

	private RadioGroup hasMoreVisitorsGroup, visitorCountGroup;


	private ImageView studentPicView, visitorPicView;

	private Spinner relationshipSpinner;
	/**
	 * These strings are the values sent by PickupRequestTask; the visitor ones are refreshed from
	 * the edit boxes only when save is pressed.
	 */
	private String sectionName = "", enrollmentCode = "", relationship = "",
			fatherPhone = "", pocNameKey = "", visitorName = "", pocMobileKey = "",
			visitorMobile = "", reason="", studentName="", profilePicPath="",
			visitor1Name="", visitor1Mobile="", visitor2Name="", visitor2Mobile="",
			visitor3Name="", visitor3Mobile="";

	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private Typeface typeface;
	private LoadingDialog progressDialog;
	private Drawable defaultPicDrawable;
	EditText dateEdit;
	private String photoBase64 = "";
	private String logTag = "StudentPickupGatePassActivity";
	private ConnectivityManager connectivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_details_for_visit);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		getSupportActionBar().setTitle("Request New PickUp");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		context = this.getApplicationContext();
		currentActivity = this;
		progressDialog = new LoadingDialog(currentActivity, R.drawable.spinner_loading_imag);
		typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");

		// Each id is stored as a string, so it is parsed here; a stored value that is not a number
		// makes parseInt throw and stops onCreate. The defaults built from the still-unset int
		// fields are "0".
		prefs = context.getSharedPreferences(
				"", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		organizationId = Integer.parseInt(prefs.getString("orgnizationIdKey", organizationId+""));
		branchId = Integer.parseInt(prefs.getString("BranchIdKey", branchId+""));
		academicYearId = Integer.parseInt(prefs.getString("AcademicyearIdKey", academicYearId+""));
		userId = Integer.parseInt(prefs.getString("UseridKey", userId+""));
		enrollmentCode = prefs.getString("EnrollmentCode", "");
		// studentEnrollmentId, like the other ids, identifies the student in the request built by
		// PickupRequestTask.
		studentEnrollmentId = Integer.parseInt(prefs.getString("studentEnrollmentIdKey", "0"));
		studentName = prefs.getString("Name", "");
		profilePicPath = prefs.getString("ProfilePicPath", "");
		sectionName = prefs.getString("SectionNameKey","");
		// fatherPhone is read once here and later compared against the stored parent numbers in
		// setupRelationshipSpinner.
		fatherPhone = prefs.getString("Father_phone","");

		// Must run after the preferences are read, because bindViews writes the student name,
		// code, section and picture straight into the views.
		bindViews();
	}

	/**
	 * Binding the views and perform the necessary tasks to show the data
	 */
	private void bindViews() {
		relationshipSpinner = (Spinner) findViewById(R.id.spn_relationship);
		studentPicView = (ImageView) findViewById(R.id.img_student_pic);
		visitorPicView = (ImageView) findViewById(R.id.img_pic);
		studentNameView = (TextView) findViewById(R.id.txv_student_name);
		enrollmentCodeView = (TextView) findViewById(R.id.txv_student_enrollment_code);
		classSectionView = (TextView) findViewById(R.id.txv_student_class_section);
		relationshipTextView = (TextView) findViewById(R.id.txv_relationship_text);
		capturePhotoView = (TextView) findViewById(R.id.txv_capture_photo);
		validWithView = (TextView) findViewById(R.id.txv_valid_with);

		visitorNameLayout = (TextInputLayout) findViewById(R.id.til_visitor_name);
		visitorMobileLayout = (TextInputLayout) findViewById(R.id.til_visitor_mobile);

		visitorNameEdit = (EditText) findViewById(R.id.edt_visitor_name);
		visitorMobileEdit = (EditText) findViewById(R.id.edt_visitor_mobile);
		reasonEdit = (EditText) findViewById(R.id.edt_reason);
		// The date field is display only: it is disabled and filled with today's date as a
		// two-digit day, a three-letter English month and a four-digit year, and it is not part of
		// the request.
		dateEdit = (EditText)findViewById(R.id.edt_date);
		dateEdit.setEnabled(false);
		dateEdit.setClickable(false);

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
		String formattedDate = dateFormat.format(calendar.getTime());
		dateEdit.setText(formattedDate);

		visitorDetailsLayout = (LinearLayout) findViewById(R.id.ll_visitor_details);
		visitorNameView = (TextView) findViewById(R.id.txv_visitor_name);
		visitorMobileView = (TextView) findViewById(R.id.txv_visitor_mobile);

		// Parent details stay hidden until the spinner selects Father or Mother with stored data.
		visitorDetailsLayout.setVisibility(View.GONE);

		visitorName1Edit = (EditText) findViewById(R.id.edt_visitor_name1);
		visitorMobile1Edit = (EditText) findViewById(R.id.edt_visitor_mobile1);
		visitorName2Edit = (EditText) findViewById(R.id.edt_visitor_name2);
		visitorMobile2Edit = (EditText) findViewById(R.id.edt_visitor_mobile2);
		visitorName3Edit = (EditText) findViewById(R.id.edt_visitor_name3);
		visitorMobile3Edit = (EditText) findViewById(R.id.edt_visitor_mobile3);

		visitorsLayout = (LinearLayout) findViewById(R.id.ll_visitors);
		visitorInfo1Layout = (LinearLayout) findViewById(R.id.ll_visitor_info1);
		visitorInfo2Layout = (LinearLayout) findViewById(R.id.ll_visitor_info2);
		visitorInfo3Layout = (LinearLayout) findViewById(R.id.ll_visitor_info3);

		hasMoreVisitorsGroup = (RadioGroup) findViewById(R.id.rgp_has_more_visitors);
		visitorCountGroup = (RadioGroup) findViewById(R.id.rgp_no_of_visitors);

		// Every change clears all six extra-visitor boxes, because save reads all of them whatever
		// their visibility; without the clear, text typed before choosing "No" would still be
		// sent.
		hasMoreVisitorsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				if(checkedId == R.id.rbtn_yes) {
					visitorsLayout.setVisibility(View.VISIBLE);
					((RadioButton)findViewById(R.id.rbtn_one)).setChecked(true);
					visitorCount = 1;
					visitorName1Edit.setText("");
					visitorMobile1Edit.setText("");
					visitorName2Edit.setText("");
					visitorMobile2Edit.setText("");
					visitorName3Edit.setText("");
					visitorMobile3Edit.setText("");

				} else {
					visitorsLayout.setVisibility(View.GONE);
					visitorCount = 0;
					visitorName1Edit.setText("");
					visitorMobile1Edit.setText("");
					visitorName2Edit.setText("");
					visitorMobile2Edit.setText("");
					visitorName3Edit.setText("");
					visitorMobile3Edit.setText("");
				}
			}
		});

		// Narrowing the count clears the rows being hidden, so for example switching from three to
		// two empties visitor 3 and only two visitors' text is sent.
		visitorCountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				if(checkedId == R.id.rbtn_one) {
					 visitorInfo1Layout.setVisibility(View.VISIBLE);
					 visitorInfo2Layout.setVisibility(View.GONE);
					 visitorInfo3Layout.setVisibility(View.GONE);
					 visitorName2Edit.setText("");
					 visitorMobile2Edit.setText("");
					 visitorName3Edit.setText("");
					 visitorMobile3Edit.setText("");
					visitorCount = 1;
				}
				else if(checkedId == R.id.rbtn_two) {
					visitorInfo1Layout.setVisibility(View.VISIBLE);
					visitorInfo2Layout.setVisibility(View.VISIBLE);
					visitorInfo3Layout.setVisibility(View.GONE);
					visitorName3Edit.setText("");
					visitorMobile3Edit.setText("");
					visitorCount = 2;
				}
				else if(checkedId == R.id.rbtn_three) {
					visitorInfo1Layout.setVisibility(View.VISIBLE);
					visitorInfo2Layout.setVisibility(View.VISIBLE);
					visitorInfo3Layout.setVisibility(View.VISIBLE);
					visitorCount = 3;
				}
			}
		});

		// Initial state: extra visitors hidden, "No" checked and "One" preselected so the first
		// row is ready if the user later picks "Yes".
		visitorInfo1Layout.setVisibility(View.VISIBLE);
		visitorInfo2Layout.setVisibility(View.GONE);
		visitorInfo3Layout.setVisibility(View.GONE);
		visitorsLayout.setVisibility(View.GONE);
		((RadioButton)findViewById(R.id.rbtn_no)).setChecked(true);
		((RadioButton)findViewById(R.id.rbtn_one)).setChecked(true);

		studentNameView.setTypeface(typeface);
		enrollmentCodeView.setTypeface(typeface);
		classSectionView.setTypeface(typeface);
		relationshipTextView.setTypeface(typeface);
		capturePhotoView.setTypeface(typeface);

		visitorName1Edit.setTypeface(typeface);
		visitorMobile1Edit.setTypeface(typeface);
		visitorName2Edit.setTypeface(typeface);
		visitorMobile2Edit.setTypeface(typeface);
		visitorName3Edit.setTypeface(typeface);
		visitorMobile3Edit.setTypeface(typeface);

		validWithView.setTypeface(typeface, Typeface.BOLD);
		visitorNameEdit.setTypeface(typeface);
		visitorMobileEdit.setTypeface(typeface);

		capturePhotoView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		capturePhotoView.setOnClickListener(this);

		studentNameView.setText(studentName);
		enrollmentCodeView.setText(enrollmentCode);
		classSectionView.setText(sectionName);
		defaultPicDrawable = getResources().getDrawable(R.drawable.student);
		// Glide loads a remote profile picture with a circular crop; an empty path, the text
		// "null" or a path containing "NoPicture" falls back to the bundled student image.
		try {
			if (profilePicPath != null && profilePicPath.length() > 0
					&& !profilePicPath.equalsIgnoreCase("null")) {

				if (!profilePicPath.contains("NoPicture")) {
					Glide.with(context).load(profilePicPath)
							.apply(new RequestOptions().circleCrop())
							.into(studentPicView)
							.onLoadFailed(defaultPicDrawable);
				} else {
					studentPicView.setImageResource(R.drawable.student);
				}

			} else {
				studentPicView.setImageResource(R.drawable.student);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		relationshipSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapterView,
											   View view, int position, long id) {
						// show photo and text according to pickUP person
						relationship = relationshipOptions[position];
						photoBase64="";//clear old photo base64
						visitorDetailsLayout.setVisibility(View.GONE);
						// Father and Mother pull name and phone from preferences; Other clears
						// both so the user must type them.
						if(relationship.equalsIgnoreCase("Father")) {
							visitorName = prefs.getString("Father_name", "");
							visitorMobile = prefs.getString("Father_phone", "");
							visitorDetailsLayout.setVisibility(View.VISIBLE);
						} else if(relationship.equalsIgnoreCase("Mother")) {
							visitorName = prefs.getString("Mother_name", "");
							visitorMobile = prefs.getString("Mother_phone", "");
							visitorDetailsLayout.setVisibility(View.VISIBLE);
						} else {
							visitorName = "";
							visitorMobile = "";
							visitorDetailsLayout.setVisibility(View.GONE);
						}

						visitorNameView.setText(visitorName);
						visitorMobileView.setText(visitorMobile);
						// The edit boxes are filled even when hidden, because save validates and
						// sends the edit box text; e.g. Father with a stored name and phone hides
						// the boxes, sets hasParentInfo to 1, and those stored values pass
						// validation.
						visitorNameEdit.setText(visitorName);
						visitorMobileEdit.setText(visitorMobile);
						if(visitorName != null && visitorName.length() > 0 && visitorMobile != null && visitorMobile.length() > 0) {
							visitorNameLayout.setVisibility(View.GONE);
							visitorMobileLayout.setVisibility(View.GONE);
							hasParentInfo = 1;
						} else {
							visitorNameLayout.setVisibility(View.VISIBLE);
							visitorMobileLayout.setVisibility(View.VISIBLE);
							hasParentInfo = 0;
						}

						try {
							// photoBase64 was emptied just above, so the visitor picture falls to
							// the no-picture placeholder on each selection.
							if (photoBase64 != null
									&& photoBase64.length() > 0) {
								Glide.with(context)
										.load(photoBase64)
										.apply(new RequestOptions().circleCrop())
										.into(visitorPicView);

							} else {
								visitorPicView.setImageResource(R.drawable.nopicture);
								// make default image
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// Runs after the listener is set; attaching the adapter makes the spinner report its
		// initial selection, position 0 (Father), to that listener.
		setupRelationshipSpinner();
	}

	/** Requesting the Gate Pass from the service */
	private void submitRequest() {
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The task starts only when an active network reports both available and connected;
		// otherwise only a toast is shown.
		if (connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected()) {

			new PickupRequestTask().execute();
		} else {
			Toast.makeText(context,
					"Check your Network Connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows which parent mobile number the pass is valid with and fills the relationship spinner
	 */
	private void setupRelationshipSpinner() {
		pocNameKey = "pocName";
		pocMobileKey = "pocMobileNo";
		// The label stays empty unless fatherPhone is non-empty, not the text "null", and equals
		// (ignoring case) the stored father or mother number, father checked first.
		String relationship = "";
		String fatherMobileNumber = prefs.getString("Father_phone", "");
		String motherMobileNumber = prefs.getString("Mother_phone", "");
		if(fatherPhone != null && fatherPhone.length() > 0 && !fatherPhone.equalsIgnoreCase("null")) {
			if(fatherMobileNumber != null && fatherPhone.equalsIgnoreCase(fatherMobileNumber)) {
				relationship= "Valid with father mobile number";
			}
			else if(motherMobileNumber != null && fatherPhone.equalsIgnoreCase(motherMobileNumber)) {
				relationship= "Valid with mother mobile number";
			}
		}
		validWithView.setText(relationship);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, relationshipOptions);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		relationshipSpinner.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the camera intent started in onClick; any other result is
		// ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				try {
					// The camera returns a small thumbnail in the "data" extra; if data or its
					// extras are missing, the exception is caught and the photo stays unchanged.
					Bitmap thumbnail = (Bitmap) data.getExtras().getParcelable(
							"data");

					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument has no effect; Base64.DEFAULT also
					// inserts line breaks into the encoded text.
					thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bytes);

					photoBase64 = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
					visitorPicView.setImageResource(android.R.color.transparent);
					visitorPicView.setBackgroundResource(android.R.color.transparent);
					if (photoBase64.length() > 0
							&& !photoBase64.equalsIgnoreCase("null")) {
						// The Base64 string is decoded back into a bitmap for display, and the
						// capture link is hidden once a photo exists.
						byte[] deCodedBytes = Base64.decode(photoBase64, Base64.DEFAULT);
						Bitmap bmp = BitmapFactory.decodeByteArray(deCodedBytes, 0, deCodedBytes.length);
						visitorPicView.setImageBitmap(bmp);
						capturePhotoView.setVisibility(View.GONE);
					} else {
						visitorPicView
								.setImageResource(R.drawable.nopicture);
						capturePhotoView.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Only capturePhotoView registers this listener, so any click here opens the camera.
		try {
			Intent cameraIntent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(cameraIntent, 1);
		} catch (ActivityNotFoundException e) {

			// Thrown by startActivityForResult when no app can handle the image capture intent.
			Toast.makeText(context,
					"Whoops - your device doesn't support capturing images!",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		this.getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.save_activity:
			// All six extra-visitor boxes are read regardless of how many rows are visible; the
			// radio listeners keep the hidden ones empty.
			visitor1Name = visitorName1Edit.getText().toString().trim();
			visitor1Mobile = visitorMobile1Edit.getText().toString().trim();
			visitor2Name = visitorName2Edit.getText().toString().trim();
			visitor2Mobile = visitorMobile2Edit.getText().toString().trim();
			visitor3Name = visitorName3Edit.getText().toString().trim();
			visitor3Mobile = visitorMobile3Edit.getText().toString().trim();

			visitorName = visitorNameEdit.getText().toString().trim();
			visitorMobile = visitorMobileEdit.getText().toString().trim();
			reason = reasonEdit.getText().toString().trim();

			// Only the main visitor name, mobile and reason are required; the extra visitors are
			// optional.
			if (visitorName.length() > 0 && visitorMobile.length() > 0
					&& reason.length() > 0) {
				submitRequest();

			} else {
				// Only the first missing field is reported, in the order name, mobile, reason.
				if (visitorName.trim().length() == 0) {
					Toast.makeText(context,
							"Please enter visitor name",
							Toast.LENGTH_SHORT).show();

				} else if (visitorMobile.trim().length() == 0) {
					Toast.makeText(context,
							"Please enter visitor mobile number",
							Toast.LENGTH_SHORT).show();

				} else if (reason.trim().length() == 0) {
					Toast.makeText(context,
							"Please enter the reason",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Returning true marks the home and save items as handled.
		return true;
	}

	/**
	 * An inner class, so it reads the activity's string and id fields directly and can finish the
	 * activity.
	 */
	public class PickupRequestTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			try {
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Written in doInBackground and read in onPostExecute; it stays null when the service call
		 * throws.
		 */
		SoapObject soapResponse;

		@Override
		protected String doInBackground(String... params) {
			/**
			 * Request for the gate pass by calling the service
			 */
			try {
				// Runs on the background thread using the field values captured on save, so those
				// fields should not change while the task is running.
				soapResponse = SchoolWebService.requestStudentPickUpVisits(context,
						organizationId, branchId, academicYearId, studentEnrollmentId,
						visitorName, relationship, visitorMobile, reason, userId,
						visitor1Name, visitor1Mobile, visitor2Name, visitor2Mobile, visitor3Name, visitor3Mobile);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The returned value is not used; onPostExecute works from soapResponse instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// dismiss progressbar
			/**
			 * Display the message returned from the service
			 */
			if (progressDialog != null && progressDialog.isShowing()) {
				// Dismissed before any dialog is shown, whether the call succeeded or not.
				progressDialog.dismiss();
			}
			if(soapResponse != null) {
				try {
					// The service text under this property is shown as is; a response without it
					// gets the network error dialog.
					if (soapResponse.getProperty("Request_StudentPickUp_VisitsResult") != null) {
						String result1 = soapResponse
								.getProperty("Request_StudentPickUp_VisitsResult")
								.toString();

						Log.e(logTag, "Request_StudentPickUp_VisitsResult ======"
								+ result1);

						// creating alert Dialog with one Button
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								StudentPickupGatePassActivity.this);

						// setting OK Button
						alertDialogBuilder.setMessage(result1).setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									@SuppressLint("NewApi")
									public void onClick(
											DialogInterface arg0, int arg1) {
										finish();
									}
								}).setCancelable(false);
						alertDialogBuilder.create().show();
					} else {
						DialogUtils.showNetworkErrorDialog(StudentPickupGatePassActivity.currentActivity);
					}


				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			else {
				DialogUtils.showNetworkErrorDialog(StudentPickupGatePassActivity.currentActivity);
			}
		}
	}

	@Override
	protected void onStop() {

		/**
		 * dismiss the progressbar
		 */
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onStop();
	}

}
