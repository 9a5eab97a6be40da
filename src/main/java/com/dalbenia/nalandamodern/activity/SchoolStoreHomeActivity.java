/*
 * Runs the school store home screen for one student enrollment and hands the chosen kit on to a
 * follow-up screen. Each time the screen resumes it loads data in a chain of AsyncTasks: kits,
 * then item categories, then the cart count when categories exist, each started from the previous
 * task's onPostExecute. Picking a kit calls back onModelAt, which fetches display settings and
 * saves them to preferences. Level 4 kits then open the next screen at once; other kits fetch
 * language subjects first. When more than one language type comes back, a dialog of spinners
 * collects choices that are sent to the server before the next screen opens.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.AcademicYearKitsAdapter;
import com.dalbenia.nalandamodern.adapter.KitCatGridAdapter;
import com.dalbenia.nalandamodern.interfaces.PositionedModelCallback;
import com.dalbenia.nalandamodern.model.AcademicYearResponse;
import com.dalbenia.nalandamodern.model.ListEntry;
import com.dalbenia.nalandamodern.model.SchoolStoreCart;
import com.dalbenia.nalandamodern.model.SchoolStoreItemGroup;
import com.dalbenia.nalandamodern.model.SpinnerField;
import com.dalbenia.nalandamodern.utils.MyGridView;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passes itself as the PositionedModelCallback to the kits adapter, so a kit tap comes back to
 * onModelAt; the cart views and the menu items also route their clicks here.
 */
public class SchoolStoreHomeActivity extends AppCompatActivity implements MenuItem.OnMenuItemClickListener, View.OnClickListener, PositionedModelCallback {
	private Activity activity;
	private Context context;
	private LoadingDialog loadingDialog;
	private ConnectivityManager connectivityManager;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * The id fields default to "0" so that Integer.parseInt in the tasks and in onClick still gets
	 * a number when a preference key is absent.
	 */
	private String userId = "0";
	private String organizationId = "0";
	private String branchId = "0";
	private String studentEnrollmentId = "0";
	private String studentGuid = "";
	private String academicYearIdText = "0";
	
	private String classIdText = "0";
	/**
	 * Gates the cart click in onClick; it stays 0 until CartCountTask parses a cart response.
	 */
	private int cartItemCount = 0;

	private Typeface typeface;
	private TextView kitsHeading;
	private TextView categoriesHeading;
	private TextView cartCountText;
	private TextView noDataText;
	private ExpandedListViewCustom kitsList;
	private MyGridView categoriesGrid;
	private ImageView cartImage;
	private RelativeLayout cartLayout;
	private RelativeLayout categoriesHeadingLayout;

	/**
	 * The sale and display flags start as true and are overwritten only when the settings response
	 * carries a non-empty settings array; otherwise the current values are saved unchanged.
	 */
	private boolean isUniformCatWiseSale = true;

	private boolean isBooksCatWiseSale = true;
	private boolean showMrp = true;
	private boolean showItemPrice = true;
	private boolean showGst = true;

	/**
	 * KitsTask replaces this list with the one Gson returns, and CategoriesTask reads its size to
	 * decide whether to show the no-data text.
	 */
	private ArrayList<AcademicYearResponse> kits = new ArrayList<AcademicYearResponse>();
	/**
	 * SchoolStoreCart objects are reused as category holders: quantity carries the subcategory id,
	 * item name the subcategory name and discount the item count.
	 */
	private ArrayList<SchoolStoreCart> categories = new ArrayList<SchoolStoreCart>();

	private Dialog languageDialog;
	private LinearLayout languagesLayout;
	/**
	 * Holds one entry per language-type row in the dialog; the update button reads each entry's
	 * spinner to build the selection string.
	 */
	private ArrayList<SpinnerField> languageSelections = new ArrayList<SpinnerField>();
	private TextView updateButton;
	
	/**
	 * The three fields below are set by onModelAt before SettingsTask starts, and SettingsTask,
	 * LanguageSubjectsTask, UpdateLanguagesTask and openNextScreen all read them.
	 */
	private SchoolStoreItemGroup itemGroup;
	private int selectedAcademicYear;
	private int selectedAcademicClass;
	/**
	 * Set to this activity in onCreate and handed to AcademicYearKitsAdapter in KitsTask.
	 */
	private PositionedModelCallback listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home);
		activity = SchoolStoreHomeActivity.this;
		context = activity.getApplicationContext();
		listener = this;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("School Store");
		// The typeface has to be loaded before bindViews, which applies it to the headings.
		typeface = AppUtils.getTypeface(context);
		// This one loading dialog is shared by every task: each shows it in onPreExecute and
		// dismisses it in onPostExecute, so in the kits, categories and cart chain it is dismissed
		// and shown again at each step.
		loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
		prefs = AppUtils.getPreferences(context);
		prefsEditor = prefs.edit();
		userId = prefs.getString("UseridKey", userId);
		organizationId = prefs.getString("orgnizationIdKey", organizationId);
		branchId = prefs.getString("BranchIdKey", branchId);
		studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
		studentGuid = prefs.getString("StudentGUID", "");
		academicYearIdText = prefs.getString("AcademicyearIdKey", academicYearIdText);
		classIdText = prefs.getString("ClassidKey", classIdText);
		bindViews();
	}

	@Override
	public void onModelAt(int academicYearId, int classId, SchoolStoreItemGroup itemGroup) {
		this.itemGroup = itemGroup;
		this.selectedAcademicYear = academicYearId;
		this.selectedAcademicClass = classId;
		loadSettings();
	}
	@Override
	public void onBackPressed() {
		if(NavigationActivity.currentActivity != null) {
			NavigationActivity.currentActivity.finish();
		}
		super.onBackPressed();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar Up arrow is handled exactly like the back button.
		if (item.getItemId()==android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Receives the "languageId,subjectId" string built by the dialog's update button and sends it
	 * with UpdateLanguagesTask.
	 */
	private void updateLanguages(String language) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Same check as the other loaders: a task starts only when an active network is both
		// available and connected; otherwise a toast is shown and that step of the flow stops
		// there.
		if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
			UpdateLanguagesTask task = new UpdateLanguagesTask(language);
			task.execute();
		} else {
			Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * All content sections start hidden and the cart count starts at "0"; the tasks reveal each
	 * section only once its data arrives.
	 */
	private void bindViews() {

		kitsHeading = (TextView) findViewById(R.id.txv_kits_heading);
		categoriesHeading = (TextView) findViewById(R.id.txv_categories_heading);
		cartCountText = (TextView) findViewById(R.id.txv_cartcount);
		noDataText = (TextView) findViewById(R.id.txv_no_data);
		kitsList = (ExpandedListViewCustom) findViewById(R.id.lst_academic_year_wise_kits);
		categoriesGrid = (MyGridView) findViewById(R.id.lst_categories);
		categoriesHeadingLayout = (RelativeLayout) findViewById(R.id.rl_categories_heading);

		kitsList.setDividerHeight(0);

		cartLayout = (RelativeLayout) findViewById(R.id.rl_cartcount);
		cartImage = (ImageView) findViewById(R.id.img_cart);

		// Both the cart layout and its image go to onClick, which does not look at which view was
		// tapped.
		cartLayout.setOnClickListener(this);
		cartImage.setOnClickListener(this);

		cartCountText.setText("0");
		kitsHeading.setVisibility(View.GONE);
		kitsList.setVisibility(View.GONE);
		categoriesHeadingLayout.setVisibility(View.GONE);
		categoriesGrid.setVisibility(View.GONE);
		noDataText.setVisibility(View.GONE);

		kitsHeading.setTypeface(typeface, Typeface.BOLD);
		categoriesHeading.setTypeface(typeface, Typeface.BOLD);
		noDataText.setTypeface(typeface, Typeface.BOLD);

		// The language dialog is built once here; LanguageSubjectsTask rebuilds its rows each time
		// it runs.
		setupLanguageDialog();
	}

	private void setupLanguageDialog() {
		languageDialog = new Dialog(activity);
		languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		languageDialog.setContentView(R.layout.dialog_language_subject_selection);
		languageDialog.setCancelable(true);

		languagesLayout = (LinearLayout) languageDialog.findViewById(R.id.tl_languages);
		updateButton = (TextView) languageDialog.findViewById(R.id.txv_update);

		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds "languageId,subjectId" pairs joined by "/"
				String selections = "";
				for(SpinnerField field : languageSelections) {
					// The cast relies on LanguageSubjectsTask filling every spinner with ListEntry
					// items; the position is the SubjectID, or 0 for the "Select Subject" entry.
					ListEntry option = (ListEntry) field.getSpinner().getSelectedItem();
					// For example, language type 3 with subject 12 chosen and type 5 left at the
					// default gives "3,12/5,0".
					String item = field.getId() + "," +option.getPosition();
					if(selections.length() == 0) {
						selections = item;
					} else {
						selections = selections + "/" + item;
					}
				}
				
				// The dialog is dismissed before the update task starts, so the loading dialog is
				// not drawn behind it.
				if(languageDialog != null && languageDialog.isShowing()) {
					languageDialog.dismiss();
				}
				updateLanguages(selections);
			}
		});
	}

	/**
	 * Starts the kit-selection flow; it is called only from onModelAt.
	 */
	private void loadSettings() {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
			SettingsTask task = new SettingsTask();
			task.execute();
		} else {
			Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * First step of the load chain, called from onResume.
	 */
	private void loadKits() {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
			KitsTask task = new KitsTask();
			task.execute();
		} else {
			Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called only from KitsTask, after the kits list has been replaced.
	 */
	private void loadCategories() {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
			CategoriesTask task = new CategoriesTask();
			task.execute();
		} else {
			Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called only from CategoriesTask, and only when at least one category exists.
	 */
	private void loadCartCount() {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
			CartCountTask task = new CartCountTask();
			task.execute();
		} else {
			Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Logs a page-view analytics event with the stored user name, then starts the load chain.
		SharedPreferences settings = getSharedPreferences("", Context.MODE_PRIVATE);
		String fullname = settings.getString("usernamekey", "");
		Bundle params = new Bundle();
		params.putString("user_name", fullname);
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		firebaseAnalytics.logEvent("PAGE_SCHOOL_STORE_KITS", params);
		loadKits();
	}

	/**
	 * Chooses the target screen from the group's assigned level and the saved flags. Level 4
	 * follows the uniform flag and every other level follows the books flag; true opens
	 * SchoolStoreKitCatsActivity and false opens SchoolStoreKitCatWiseItemsActivity. For example,
	 * level 4 with IsUniformCatWiseSale false opens the items activity.
	 */
	private void openNextScreen() {
		Intent intent = null;
		if(itemGroup.getAssignedLevel() == 4) {
			if (isUniformCatWiseSale) {
				intent = new Intent(context, SchoolStoreKitCatsActivity.class);
			} else {
				intent = new Intent(context, SchoolStoreKitCatWiseItemsActivity.class);
			}
		} else {
			if (isBooksCatWiseSale) {
				intent = new Intent(context, SchoolStoreKitCatsActivity.class);
			} else {
				intent = new Intent(context, SchoolStoreKitCatWiseItemsActivity.class);
			}
		}
		// The activity is started from the application context rather than the activity, and
		// Android needs FLAG_ACTIVITY_NEW_TASK for that.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("AssignedLevel", itemGroup.getAssignedLevel());
		intent.putExtra("SchoolStoreItemGroupId", itemGroup.getItemGroupId());
		intent.putExtra("SchoolStoreItemGroupName", itemGroup.getItemGroupName());
		context.startActivity(intent);
	}

	private void loadLanguageSubjects() {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
			LanguageSubjectsTask task = new LanguageSubjectsTask();
			task.execute();
		} else {
			Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if(cartItemCount > 0) {
			Intent intent = new Intent(context, SchoolStoreBillSummaryActivity.class);
			intent.putExtra("IsKit", false);
			intent.putExtra("AcademicYearId", Integer.parseInt(academicYearIdText));
			intent.putExtra("ClassId", Integer.parseInt(classIdText));
			intent.putExtra("SaleTypeId", 0);
			intent.putExtra("AssignedLevel", 0);
			startActivity(intent);
		}
	}

	/**
	 * Fetches the store display settings for the enrollment and selected academic year, saves
	 * them, and then moves on to the next step of the kit flow.
	 */
	public class SettingsTask extends AsyncTask<String, String, String> {
		/**
		 * Stays null when the service call throws; onPostExecute then shows the network error
		 * dialog.
		 */
		SoapObject response;

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				response = SchoolWebService.getSchoolStoreSettings(context, Integer.parseInt(studentEnrollmentId), selectedAcademicYear);
			} catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if(loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if(response == null) {
					DialogUtils.showNetworkErrorDialog(activity);
				} else {
					// When the result property is absent, nothing is saved and the flow stops
					// silently after the loading dialog closes.
					if(response.getProperty("GET_SchoolStoreSettingsResult") != null) {
						String responseText = response.getProperty("GET_SchoolStoreSettingsResult").toString();
						JSONObject responseData = new JSONObject(responseText);
						// Only the first object of the settings array is read; the key is matched
						// exactly as spelled here.
						if(responseData.has("SchoolStoreKitDisplaySettinngs")) {
							JSONArray array = responseData.getJSONArray("SchoolStoreKitDisplaySettinngs");
							if (array.length() > 0) {
								JSONObject obj = array.getJSONObject(0);
								isUniformCatWiseSale = obj.getBoolean("IsUniformCatWiseSale");
								isBooksCatWiseSale = obj.getBoolean("IsBooksCatWiseSale");
								showMrp = obj.getBoolean("ShowMRP");
								showItemPrice = obj.getBoolean("ShowItemPrice");
								showGst = obj.getBoolean("ShowGST");
							}
						}
						// The selection and flags are written even when the settings array was
						// missing. commit() writes synchronously, so the values are stored before
						// the next screen is started.
						prefsEditor.putInt("AcademicYearId", selectedAcademicYear);
						prefsEditor.putInt("AcademicClassId", selectedAcademicClass);
						prefsEditor.putBoolean("IsUniformCatWiseSale", isUniformCatWiseSale);
						prefsEditor.putBoolean("IsBooksCatWiseSale", isBooksCatWiseSale);
						prefsEditor.putBoolean("ShowMRP", showMrp);
						prefsEditor.putBoolean("ShowItemPrice", showItemPrice);
						prefsEditor.putBoolean("ShowGST", showGst);
						prefsEditor.commit();
						// Level 4 groups skip the language-subject step and go straight to the
						// next screen.
						if(itemGroup.getAssignedLevel() == 4) {
							openNextScreen();
						} else {
							loadLanguageSubjects();
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Loads the student's kits grouped by academic year, then always goes on to load categories.
	 */
	public class KitsTask extends AsyncTask<String, String, String> {
		SoapObject response;

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				response = SchoolWebService.getSchoolStoreStudentKits(context, Integer.parseInt(studentEnrollmentId));
			} catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			try {
				if(response == null) {
					DialogUtils.showNetworkErrorDialog(activity);
				} else {
					if(response.getProperty("GET_SchoolStore_StudentKitsResult") != null) {
						String kitsJson = response.getProperty("GET_SchoolStore_StudentKitsResult").toString();
						kits.clear();
						com.google.gson.Gson gson = new com.google.gson.Gson();
						// The TypeToken gives Gson the generic list type, which a plain class
						// literal cannot express.
						Type type = new com.google.gson.reflect.TypeToken<ArrayList<AcademicYearResponse>>(){}.getType();
						kits = gson.fromJson(kitsJson, type);
						// A new adapter is built on each load because the list object itself is
						// replaced by the Gson result.
						AcademicYearKitsAdapter adapter = new AcademicYearKitsAdapter(context, kits, listener);
						kitsList.setAdapter(adapter);
						if(kits.size() > 0) {
							kitsHeading.setVisibility(View.VISIBLE);
							kitsList.setVisibility(View.VISIBLE);
						} else {
							kitsHeading.setVisibility(View.GONE);
							kitsList.setVisibility(View.GONE);
						}
						// Categories load whether or not kits were found, because the no-data
						// decision in CategoriesTask needs both counts.
						loadCategories();
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Loads the student's item subcategories into the grid and decides whether the screen shows
	 * the no-data text.
	 */
	public class CategoriesTask extends AsyncTask<String, String, String> {
		SoapObject response;

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				response = SchoolWebService.getSchoolStoreStudentItemCategories(context, Integer.parseInt(studentEnrollmentId));
			} catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			try {
				if(response == null) {
					DialogUtils.showNetworkErrorDialog(activity);
				} else {
					if(response.getProperty("GET_SchoolStore_StudentItemCategoriesResult") != null) {
						String categoriesJson = response.getProperty("GET_SchoolStore_StudentItemCategoriesResult").toString();
						categories.clear();
						JSONArray array = new JSONArray(categoriesJson);
						// Each JSON object becomes one SchoolStoreCart holder, using the field
						// mapping described on the categories list.
						for(int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							SchoolStoreCart category = new SchoolStoreCart();
							category.setQuantity(obj.getInt("SchoolStoreSubCategoryID"));
							category.setItemName( obj.getString("SchoolStoreSubCategoryName"));
							category.setDiscount(obj.getInt("ItemsCount"));
							categories.add(category);
						}
						KitCatGridAdapter adapter = new KitCatGridAdapter(context, categories);
						categoriesGrid.setAdapter(adapter);
						if(categories.size() > 0) {
							categoriesHeadingLayout.setVisibility(View.VISIBLE);
							categoriesGrid.setVisibility(View.VISIBLE);
							// The cart count is fetched only when categories exist, so with no
							// categories the count stays at its earlier value and the cart stays
							// closed while it is 0.
							loadCartCount();
						} else {
							categoriesHeadingLayout.setVisibility(View.GONE);
							categoriesGrid.setVisibility(View.GONE);
						}
						// The no-data text appears only when both the kits from KitsTask and these
						// categories are empty.
						if(kits.size() == 0 && categories.size() == 0) {
							noDataText.setVisibility(View.VISIBLE);
						} else {
							noDataText.setVisibility(View.GONE);
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Fetches the cart for the student's GUID and enrollment and shows how many entries it holds.
	 */
	public class CartCountTask extends AsyncTask<String, String, String> {
		SoapObject response;

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				response = SchoolWebService.getSchoolStoreCartItems(context, studentGuid, Integer.parseInt(studentEnrollmentId));
			} catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			try {
				if(response == null) {
					DialogUtils.showNetworkErrorDialog(activity);
				} else {
					if(response.getProperty("Get_SchoolStore_CartItemsResult") != null) {
						String cartJson = response.getProperty("Get_SchoolStore_CartItemsResult").toString();
						JSONArray array = new JSONArray(cartJson);
						// The count is the number of entries in the cart array, not the sum of
						// their quantities; for example, three entries show "3".
						cartItemCount = array.length();
						cartCountText.setText(String.valueOf(cartItemCount));
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Fetches the language types and subjects for the chosen kit and, when there is a choice to
	 * make, fills the selection dialog.
	 */
	public class LanguageSubjectsTask extends AsyncTask<String, String, String> {
		SoapObject response;

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				response = SchoolWebService.getLanguageSubjectsByKit(context, itemGroup.getItemGroupId(), Integer.parseInt(studentEnrollmentId), selectedAcademicYear);
			} catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			try {
				if(response == null) {
					DialogUtils.showNetworkErrorDialog(activity);
				} else {
					if(response.getProperty("GET_LanguageSubjectsByKitResult") != null) {
						String itemsJson = response.getProperty("GET_LanguageSubjectsByKitResult").toString();
						JSONArray array = new JSONArray(itemsJson);
						// Old rows and fields are cleared first, so choosing another kit does not
						// add to an earlier list.
						languagesLayout.removeAllViews();
						languageSelections.clear();
						// With zero or one language type there is nothing to choose, so the next
						// screen opens without calling UpdateLanguagesTask.
						if(array.length() <= 1) {
							openNextScreen();
						} else {
							final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								TableRow optionRow = (TableRow) layoutInflater.inflate(R.layout.tr_language_subject, null);
								TextView optionText = (TextView) optionRow.findViewById(R.id.txv_language);
								Spinner subjectsSpinner = (Spinner) optionRow.findViewById(R.id.spn_subjects);
								optionText.setText(obj.getString("LanguageTypeName"));
								JSONArray subjectsArray = obj.getJSONArray("data");
								ArrayList<ListEntry> subjects = new ArrayList<ListEntry>();
								// Each spinner starts with a "Select Subject" entry at position 0,
								// selected below; left unchanged, it sends subject id 0 for that
								// language.
								ListEntry subjectDefaultEntry = new ListEntry();
								subjectDefaultEntry.setPosition(0);
								subjectDefaultEntry.setLabel("Select Subject");
								subjectDefaultEntry.setLevel(0);
								subjects.add(subjectDefaultEntry);
								// Each subject is stored in ListEntry fields: position holds
								// SubjectID, column index TotalItems, row index ItemQuantity,
								// weight the group price, ratio the tax value and depth the
								// language type id.
								for (int j = 0; j < subjectsArray.length(); j++) {
									JSONObject subjectObj = subjectsArray.getJSONObject(j);
									ListEntry subject = new ListEntry();
									subject.setPosition(subjectObj.getInt("SubjectID"));
									subject.setLabel(subjectObj.getString("SubjectName"));
									subject.setColIndex(subjectObj.getInt("TotalItems"));
									subject.setRowIndex(subjectObj.getInt("ItemQuantity"));
									subject.setWeight(subjectObj.getDouble("ItemGroupPrice"));
									subject.setRatio(subjectObj.getDouble("TaxValue"));
									subject.setDepth(obj.getInt("LanguageTypeID"));
									subjects.add(subject);
								}
								// ArrayAdapter draws each ListEntry using its toString() in both
								// the spinner and its drop-down.
								ArrayAdapter<ListEntry> subjectsAdapter = new ArrayAdapter<ListEntry>(context, R.layout.spinner_item, subjects);
								subjectsAdapter.setDropDownViewResource(R.layout.spinner_item);
								subjectsSpinner.setAdapter(subjectsAdapter);
								subjectsSpinner.setSelection(0);

								final SpinnerField field = new SpinnerField();
								// The language type id stored here becomes the first number of
								// each pair the update button builds.
								field.setId(obj.getInt("LanguageTypeID"));
								field.setLabel(obj.getString("LanguageTypeName"));
								field.setOptions(subjects);
								field.setSpinner(subjectsSpinner);
								languageSelections.add(field);
								languagesLayout.addView(optionRow);
							}
							// The dialog is shown only once all rows have been added, and only if
							// it is not already open.
							if(languageDialog != null && !languageDialog.isShowing()) {
								languageDialog.show();
							}
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Sends the chosen language subjects for the enrollment and selected year, then opens the next
	 * screen.
	 */
	public class UpdateLanguagesTask extends AsyncTask<String, String, String> {
		SoapObject response;
		String language;

		UpdateLanguagesTask(String language) {
			this.language = language;
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				response = SchoolWebService.updateSchoolStoreStudentLanguages(context,
						Integer.parseInt(studentEnrollmentId),
						selectedAcademicYear,
						this.language);
			} catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			try {
				if(response == null) {
					DialogUtils.showNetworkErrorDialog(activity);
				} else {
					// Only the presence of the result is checked before the next screen opens; its
					// content is not read.
					if(response.getProperty("Update_SchoolStoreStudentLanguagesResult") != null) {
						String json = response.getProperty("Update_SchoolStoreStudentLanguagesResult").toString();
						openNextScreen();
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.school_store_menu, menu);
		// All three store menu items are routed to onMenuItemClick instead of
		// onOptionsItemSelected.
		menu.findItem(R.id.action_orders).setOnMenuItemClickListener(this);
		menu.findItem(R.id.action_measurements).setOnMenuItemClickListener(this);
		menu.findItem(R.id.action_notifications).setOnMenuItemClickListener(this);
		return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		Intent navigationActivity;
		switch(menuItem.getItemId()) {
			case R.id.action_orders:
				navigationActivity = new Intent(context, MySchoolStoreOrdersActivity.class);
				startActivity(navigationActivity);
				break;
			case R.id.action_measurements:
				navigationActivity = new Intent(context, BaseLineMeasurementsActivity.class);
				startActivity(navigationActivity);
				break;
			case R.id.action_notifications:
				navigationActivity = new Intent(context, SchoolStoreNotificationsActivity.class);
				startActivity(navigationActivity);
				break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}
}
