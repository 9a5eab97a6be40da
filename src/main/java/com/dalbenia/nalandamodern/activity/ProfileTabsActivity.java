/*
 * Shows the signed-in student's profile header and a two-tab pager for personal and parent
 * details, and refreshes that data from a SOAP web service each time the screen resumes. onCreate
 * sets up views and fills the header from values cached in SharedPreferences, so something is
 * visible before any network call. onResume logs an analytics event and, when a network is
 * connected, starts ProfileFetchTask. The task's result is parsed as a JSON array whose records
 * are written both to SharedPreferences and to the local profile database. The pager adapter is
 * then attached and bindProfile runs again so the header shows the fresh values.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.PersonalParentPagerAdapter;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileTabsActivity extends AppCompatActivity {
	/**
	 * Values shown in the header; bindProfile fills them from preferences, and the fetch writes to
	 * same-named locals rather than to these fields.
	 */
	String profilePicPath = "", studentName = "", strparentname = "", strClass = "", branchName = "";
	private Typeface typeface;
	DatabaseHelper profileDb = null;
	TabLayout tabLayout;
	Context appContext;
	ImageView profileImage;
	TextView titleView, classNameView, branchNameView;
	/**
	 * userId becomes the service argument after Integer.parseInt in ProfileFetchTask, so it must
	 * hold a decimal integer for a fetch to get a response.
	 */
	String userId = "", enrollmentId = "";
	SharedPreferences prefs;
	private String[] tabTitles = { "Personal Details","Parent Details" };
	private static final String TAG = "com.dalbenia.nalandamodern.activity.ProfileTabsActivity";
	SharedPreferences.Editor prefsEditor;
	ViewPager viewPager;
	private AppCompatActivity activity;
	private ConnectivityManager connectivityManager;

	private LoadingDialog loadingDialog;
	/**
	 * Must run after setContentView and after appContext and typeface are set, because it looks up
	 * views by id and applies the loaded typeface; onCreate keeps that order.
	 */
	private void initViews() {
		profileImage = (ImageView) findViewById(R.id.icon);
		profileDb = new DatabaseHelper(appContext);
		prefs = appContext.getSharedPreferences("", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Uses the field's current value as the default, so a missing key leaves userId and
		// enrollmentId as the empty strings they start with.
		userId = prefs.getString("UseridKey", userId);
		enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
		titleView = (TextView) findViewById(R.id.title);
		classNameView = (TextView) findViewById(R.id.profile_classname_text);
		branchNameView = (TextView) findViewById(R.id.branchname);
		titleView.setTypeface(Typeface.SERIF);
		classNameView.setTypeface(typeface);
		branchNameView.setTypeface(typeface);

		tabLayout = (TabLayout) findViewById(R.id.tabs);
		// Tabs are added in this order, so position 0 is personal and position 1 is parent; the
		// pager adapter receives getTabCount(), which is 2 here.
		tabLayout.addTab(tabLayout.newTab().setText("Personal Details"));
		tabLayout.addTab(tabLayout.newTab().setText("Parent Details"));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


		viewPager = (ViewPager) findViewById(R.id.pager);
		// Two listeners keep pager and tabs in step: swiping moves the selected tab through this
		// one, and tapping a tab moves the pager through the listener below.
		viewPager.addOnPageChangeListener(
				new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

		tabLayout.setOnTabSelectedListener(
				new TabLayout.OnTabSelectedListener() {
					@Override
					public void onTabSelected(TabLayout.Tab tab) {
						viewPager.setCurrentItem(tab.getPosition());

					}

					@Override
					public void onTabUnselected(TabLayout.Tab tab) {

					}

					@Override
					public void onTabReselected(TabLayout.Tab tab) {

					}
				});
	}

	/**
	 * Fills the header from SharedPreferences only, so it shows whatever the last successful fetch
	 * or an earlier screen stored; it is called from onCreate and again after a fetch.
	 */
	private void bindProfile() {

			profilePicPath = prefs.getString("ProfilePicPath", "");
			// Tildes are removed from the stored path, the same way the fetch strips them before
			// saving it.
			profilePicPath = profilePicPath.replace("~", "");

			// Only paths that contain "NoPicture" get the payonline_url string prefixed, and only
			// once; for example "~/x/NoPicture.png" becomes "/x/NoPicture.png" and then that base
			// string plus "/x/NoPicture.png".
			if (profilePicPath.contains("NoPicture")
					&& !profilePicPath.contains(getResources().getString(
					R.string.payonline_url))) {
				profilePicPath = getResources().getString(R.string.payonline_url)
						+ profilePicPath;
			}

			// Both an empty path and the literal text "null" fall back to the bundled nopicture
			// drawable; either image is cropped to 100 by 100 with rounded corners.
			if (profilePicPath.equalsIgnoreCase("null")
					|| profilePicPath.length() <= 0) {
				Picasso.get().load(R.drawable.nopicture)
						.transform(new RoundedTransformation(
								100, 2)).resize(100, 100).centerCrop().into(profileImage);

			} else {
				Picasso.get().load(profilePicPath).transform(new RoundedTransformation(
						100, 2)).resize(100, 100).centerCrop().into(profileImage);

			}
			studentName = prefs.getString("Name", "");
			titleView.setText(studentName);
			branchName = prefs.getString("branchnameKey", "");
			branchNameView.setText(branchName);
			// Joins class and section with " - ", for example "5" and "A" give "5 - A"; the fetch
			// below does not write either of these two keys.
			classNameView.setText(prefs.getString("Class", "") + " - "
					+ prefs.getString("SectionNameKey", ""));






	}

	//call to fetch profile details
	private void fetchProfileIfOnline(){
		// The fetch starts only when the active network exists, is available and is connected;
		// otherwise the tabs are shown from local data and a toast is raised.
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
			new ProfileFetchTask().execute();
		}
		else{
			// The adapter is attached only if none is set yet, so repeated offline resumes keep
			// the existing pages rather than rebuilding them.
			if (viewPager.getAdapter() == null) {
				viewPager.setAdapter(new PersonalParentPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
				viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
			}
			Toast.makeText(appContext, "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs the SOAP call off the main thread and does all parsing, storage and view updates in
	 * onPostExecute on the main thread; it uses the activity's prefs, profileDb, viewPager and
	 * tabLayout.
	 */
	public class ProfileFetchTask extends AsyncTask<String, Void, String> {
		SoapObject profileResponse;
		@Override
		protected void onPreExecute() {
			// The dialog is created in onCreate, before onResume can start this task, and it is
			// shown only if it isn't already visible.
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Any exception, including a failed parseInt of userId, is caught here and leaves
				// profileResponse null, and onPostExecute then shows the network error dialog.
				profileResponse = SchoolWebService.getStudentProfile(getApplicationContext(), Integer.parseInt(userId));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The String result is never used; the response travels to onPostExecute through the
			// profileResponse field instead.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (profileResponse != null) {
				// A response carrying an "Error" property goes to the else branch at the end,
				// which shows a toast and closes the screen.
				if (!profileResponse.hasProperty("Error")) {
					try {

						// If the result property is absent, nothing further happens here, so the
						// pager keeps whatever adapter it already had.
						if (profileResponse
								.getProperty("Get_StudentProfileResult") != null) {

							// replace the stored profile with the fetched one
							profileDb.deleteProfile(userId);
							Object json = profileResponse
									.getProperty("Get_StudentProfileResult");
							String result1 = json.toString();
							try {
								// The result text must be a JSON array; anything else throws
								// JSONException, which is handled by the inner catch that closes
								// the screen.
								JSONArray jsonArray = new JSONArray(result1);

								String uName = "",uPswd = "";
								// Stored login name and password are read once and passed
								// unchanged into every inserted database row.
								uName  = prefs.getString("usernamekey", "");
								uPswd = prefs.getString("passwordkey", "");


								// Each record is written to preferences and inserted into the
								// database; when the array holds several records, the preference
								// values of the last one remain.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);

									// All locals restart empty for every record, so a key missing
									// from the JSON is inserted into the database as "" while its
									// preference keeps the older stored value.
									String fullName = "", locationName = "",
											organisationName = "", branchName = "", branchAddress = "", section = "", className = "", academicYear = "", enrollmentCode = "", dateOfBirth = "", gender = "", transportInfo = "", fatherName = "", motherName = "", fatherPhone = "", fatherEmail = "", motherPhone = "", motherEmail = "", studentReferencesCode = "", classGroupName = "", address = "", photoUpload = "";
									String studentEnrollmentId = "", Userid = "", classId = "", branchSectionId = "", locationId = "";
									String organisationId = "", branchId = "", acedimicYearId = "";
									String userTypeId = "";
									String busDriverContactNo = "", busDriverName = "", classTeacherName = "", studentRef = "", bloodgroup = "", AadhaarNumber = "";
									String studentGUID = "",branchGUID = "";

									if (jsonObject.has("FullName")) {
										fullName = jsonObject
												.getString("FullName");
										prefsEditor.putString("fullnameKey",
												jsonObject.getString("FullName"));
									}
									if (jsonObject.has("LocationName")) {
										locationName = jsonObject
												.getString("LocationName");

									}
									if (jsonObject.has("OrganisationName")) {
										organisationName = jsonObject
												.getString("OrganisationName");
										prefsEditor.putString(
												"OrganisationNameKey",
												organisationName);
									}
									// This local hides the branchName field, so the header's
									// branch text is refreshed through the "branchnameKey"
									// preference when bindProfile runs.
									if (jsonObject.has("BranchName")) {
										branchName = jsonObject
												.getString("BranchName");
										prefsEditor.putString(
												"branchnameKey",
												branchName);
									}
									if (jsonObject.has("BranchAddress")) {
										branchAddress = jsonObject
												.getString("BranchAddress");
									}

									if (jsonObject.has("Section")) {
										section = jsonObject
												.getString("Section");
									}
									if (jsonObject.has("ClassName")) {
										className = jsonObject
												.getString("ClassName");
									}

									if (jsonObject.has("AcademicYear")) {
										academicYear = jsonObject
												.getString("AcademicYear");
										prefsEditor.putString("AcademicYearKey",
												academicYear);
									}

									if (jsonObject.has("StudentEnrollmentCode")) {
										enrollmentCode = jsonObject
												.getString("StudentEnrollmentCode");
										prefsEditor.putString("EnrollmentCode",
												enrollmentCode);
									}
									if (jsonObject.has("DateOfBirth")) {
										dateOfBirth = jsonObject
												.getString("DateOfBirth");
										prefsEditor.putString("Date_of_birth",
												dateOfBirth);
									}

									if (jsonObject.has("Gender")) {
										gender = jsonObject
												.getString("Gender");
									}

									if (jsonObject.has("TransportInfo")) {
										transportInfo = jsonObject
												.getString("TransportInfo");
										prefsEditor.putString("TransportInfo",
												transportInfo);
									}

									if (jsonObject.has("FatherName")) {
										fatherName = jsonObject
												.getString("FatherName");
										prefsEditor.putString("Father_name",
												fatherName);
									}

									if (jsonObject.has("MotherName")) {
										motherName = jsonObject
												.getString("MotherName");
										prefsEditor.putString("Mother_name",
												motherName);
									}

									if (jsonObject.has("FatherPhone")) {
										fatherPhone = jsonObject
												.getString("FatherPhone");
										prefsEditor.putString("Father_phone",
												fatherPhone);
									}

									if (jsonObject.has("FatherEmailID")) {
										fatherEmail = jsonObject
												.getString("FatherEmailID");
										prefsEditor.putString("Father_email_id",
												fatherEmail);
									}

									if (jsonObject.has("MotherPhone")) {
										motherPhone = jsonObject
												.getString("MotherPhone");
										prefsEditor.putString("Mother_phone",
												motherPhone);
									}

									if (jsonObject.has("MotherEmailID")) {
										motherEmail = jsonObject
												.getString("MotherEmailID");
										prefsEditor.putString("Mother_email_id",
												motherEmail);
									}

									// StudentReferencesCode is read again further down into
									// studentRef; both copies go to insertProfile as separate
									// arguments.
									if (jsonObject
											.has("StudentReferencesCode")) {
										studentReferencesCode = jsonObject
												.getString("StudentReferencesCode");
										prefsEditor
												.putString("Admission_number",
														studentReferencesCode);
									}

									if (jsonObject.has("ClassGroupName")) {
										classGroupName = jsonObject
												.getString("ClassGroupName");
										prefsEditor.putString("Class_group",
												classGroupName);
									}

									if (jsonObject.has("Address")) {
										address = jsonObject
												.getString("Address");
										prefsEditor.putString("ParentAddress",
												address);
									}
									if (jsonObject.has("BusDriverContactNo")) {
										busDriverContactNo = jsonObject
												.getString("BusDriverContactNo");
										prefsEditor.putString("BusDriverContactNo",
												busDriverContactNo);
									}

									if (jsonObject.has("PhotoUpload")) {
										photoUpload = jsonObject
												.getString("PhotoUpload");

									}
									if (jsonObject.has("BranchID")) {
										branchId = jsonObject
												.getString("BranchID");
										prefsEditor.putString("BranchIdKey",
												branchId);
									}
									if (jsonObject.has("BusDriverName")) {
										busDriverName = jsonObject
												.getString("BusDriverName");
										prefsEditor.putString("BusDriverName",
												busDriverName);
									}

									// Backslashes become slashes and spaces become %20 before
									// saving, for example "~\\a b.jpg" is stored as "/a%20b.jpg"
									// once the tilde is removed.
									photoUpload = photoUpload.replace("\\", "/");
									photoUpload = photoUpload.replace(" ", "%20");
									prefsEditor.putString("ProfilePicPath",
											photoUpload.replace("~", ""));

									if (jsonObject
											.has("StudentEnrollmentId")) {
										prefsEditor.putString("studentEnrollmentIdKey",
												jsonObject.getString("StudentEnrollmentId"));
										studentEnrollmentId = jsonObject
												.getString("StudentEnrollmentId");

									}


									// The refreshed UseridKey is what initViews reads on the next
									// creation, and therefore what the next fetch sends.
									if (jsonObject.has("UserID")) {
										prefsEditor.putString("UseridKey",
												jsonObject.getString("UserID"));
										Userid = jsonObject.getString("UserID");
									}


									if (jsonObject.has("ClassID")) {
										prefsEditor.putString("ClassidKey",
												jsonObject.getString("ClassID"));
										classId = jsonObject.getString("ClassID");
									}

									if (jsonObject.has("BranchSectionID")) {
										prefsEditor.putString(
												"BranchSectionIDKey",
												jsonObject.getString("BranchSectionID"));
										branchSectionId = jsonObject
												.getString("BranchSectionID");

									}

									if (jsonObject.has("AcademicYearID")) {
										prefsEditor.putString(
												"AcademicyearIdKey",
												jsonObject.getString("AcademicYearID"));
										acedimicYearId= jsonObject.getString("AcademicYearID");

									}

									if (jsonObject.has("LocationID")) {
										locationId = jsonObject
												.getString("LocationID");
										prefsEditor.putString("LocationIDKey",
												locationId);
									}

									if (jsonObject.has("OrganisationID")) {
										organisationId = jsonObject
												.getString("OrganisationID");
										prefsEditor.putString("orgnizationIdKey",
												organisationId);
									}

									if (jsonObject.has("StudentReferencesCode")) {
										studentRef = jsonObject
												.getString("StudentReferencesCode");
									}

									if (jsonObject.has("ClassTeacherName")) {
										classTeacherName = jsonObject
												.getString("ClassTeacherName");
									}

									if (jsonObject.has("BloodGroup")) {
										bloodgroup = jsonObject
												.getString("BloodGroup");
										prefsEditor.putString("Blood_Group",
												bloodgroup);
									}
									if (jsonObject.has("AadhaarNumber")) {
										AadhaarNumber = jsonObject
												.getString("AadhaarNumber");
										prefsEditor.putString("Aadhar_Number",
												AadhaarNumber);
									}
									if (jsonObject.has("FacebookURL")) {
										jsonObject.getString("FacebookURL");
									}
									if (jsonObject.has("UserTypeID")) {
										userTypeId = jsonObject.getString("UserTypeID");
									}

									if (jsonObject.has("StudentGUID")) {
											studentGUID = jsonObject
													.getString("StudentGUID");
										}
										if (jsonObject.has("BranchGUID")) {
											branchGUID = jsonObject
													.getString("BranchGUID");
										}
									// Unlike the other keys, the two GUID keys are written on
									// every record, even as "" when the JSON lacks them.
									prefsEditor.putString("StudentGUID",
											studentGUID);
									prefsEditor.putString("BranchGUID",
											branchGUID);

									// commit() writes synchronously, so the preferences are
									// already saved before the database insert and before
									// bindProfile reads them after the loop.
									prefsEditor.commit();

									// The argument order must match insertProfile's parameter list
									// exactly, since every argument is a String and a swapped pair
									// would still compile.
									profileDb.insertProfile(fullName,
											locationName, organisationName,
											branchName, branchAddress,
											section, className, academicYear,
											enrollmentCode, dateOfBirth,
											gender, transportInfo,
											fatherName, motherName,
											fatherPhone, fatherEmail,
											motherPhone, motherEmail,
											studentReferencesCode,
											classGroupName, address,
											photoUpload, Userid,
											studentEnrollmentId, acedimicYearId, classId,
											branchSectionId, uName,uPswd,
											organisationId, locationId,
											branchId, busDriverContactNo,
											busDriverName, classTeacherName,
											studentRef, AadhaarNumber, bloodgroup, userTypeId,
											studentGUID, branchGUID);

								}
								// A new adapter is set after every successful fetch, so its
								// fragments are rebuilt from the newly stored data and the pager
								// stays on the currently selected tab.
								PersonalParentPagerAdapter adapter = new PersonalParentPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
								viewPager.setAdapter(adapter);
								viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());

								// Rereads preferences so the header picks up the photo path, name
								// and branch just committed.
								bindProfile();




							} catch (JSONException jsoneExcep) {

								jsoneExcep.printStackTrace();
								// The JSON failure path shows a message and closes the activity
								// instead of leaving half-loaded tabs.
								Toast.makeText(
										ProfileTabsActivity.this,
										"Something went wrong, Try again!!",
										Toast.LENGTH_LONG).show();

								finish();
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
						// Any other exception while handling the response also ends the activity
						// after a short toast.
						Toast.makeText(getApplicationContext(),
								"Something went wrong, Try again", Toast.LENGTH_SHORT).show();
						finish();

					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Something went wrong, Try again", Toast.LENGTH_SHORT).show();
					finish();

				}
			}
			else {
				// A null response, whether from a network failure or the caught exception, keeps
				// the activity open and shows the shared network error dialog.
				DialogUtils.showNetworkErrorDialog(ProfileTabsActivity.this);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile_details);

		appContext = getApplicationContext();
		activity = this;
		int sdk_version = Build.VERSION.SDK_INT;
		typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Profile");
		// The loading dialog must exist before onResume starts the fetch, because the task only
		// shows and dismisses it and never creates it.
		loadingDialog = new LoadingDialog(ProfileTabsActivity.this, R.drawable.spinner_loading_imag);
		// initViews sets up prefs and the views that bindProfile uses, so it must come first.
		initViews();

		bindProfile();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.settings_menu, menu);
		return true;
	}
	/**
	 * Home acts like back, settings opens SettingsActivity and then falls through to the
	 * superclass return, and the QR item opens its screen and consumes the event.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		int id = item.getItemId();
		switch (id) {

			case android.R.id.home:
				super.onBackPressed();
				return true;
			case R.id.settings:

				intent = new Intent(this, SettingsActivity.class);
				startActivity(intent);
				break;
			case R.id.qr_code:
				startActivity(new Intent(getApplicationContext(),
						StudentQRAndBarCodeActivity.class));

				return true;
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume() {
		super.onResume();

		// prefs is assigned in initViews during onCreate, which always runs before the first
		// onResume.
		String username = prefs.getString("usernamekey", "");
		Bundle fbBundle = new Bundle();
		fbBundle.putString("user_name", username);
		FirebaseAnalytics.getInstance(this).logEvent("PAGE_PROFILE", fbBundle);

		// Runs on every resume, so coming back to this screen fetches again and replaces the
		// stored profile whenever a network is connected.
		fetchProfileIfOnline();

	}
}
