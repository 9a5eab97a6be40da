/*
 * Binds a list of school store kit items to list or grid rows, letting the user tick an item,
 * change its quantity, pick a size and open a size chart, while showing price, MRP and GST
 * figures. getView inflates or reuses a row and binds the row's views into the item model. It then
 * applies defaults such as forced selection and automatic single-size choice, and ends with
 * recalculatePrice, which computes totals and writes them straight into those bound views. Click
 * listeners find their item through the position stored in each view's tag. Size charts are
 * fetched by SizeChartTask on a background thread, and chart type 4 chains StudentBaseLineTask
 * before the shoe chart is drawn into the shared size chart dialog.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SchoolStoreCatItemDetailActivity;
import com.dalbenia.nalandamodern.activity.SchoolStoreKitCatVendorWiseItemsActivity;
import com.dalbenia.nalandamodern.activity.SchoolStoreKitCatWiseItemsActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.DressSize;
import com.dalbenia.nalandamodern.model.PantsSize;
import com.dalbenia.nalandamodern.model.ProductSize;
import com.dalbenia.nalandamodern.model.SchoolStoreItem;
import com.dalbenia.nalandamodern.model.SchoolStoreItemsModelClass;
import com.dalbenia.nalandamodern.model.SchoolStoreSizes;
import com.dalbenia.nalandamodern.model.ShirtSize;
import com.dalbenia.nalandamodern.model.ShoeMeasurement;
import com.dalbenia.nalandamodern.model.ShoeSizeSet;
import com.dalbenia.nalandamodern.model.SkirtSize;
import com.dalbenia.nalandamodern.model.UniformMeasurement;
import com.dalbenia.nalandamodern.model.UniformMeasurements;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * This class is used to display the items of a school store kit with their
 * quantity, size and price controls in a custom list view.
 * 
 *
 */
public class SchoolStoreItemsAdapter2 extends BaseAdapter {

	private Context context;
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Backing list; the constructor replaces this default with the caller's list, so changes the
	 * caller makes to that list appear after notifyDataSetChanged.
	 */
	private ArrayList<SchoolStoreItemsModelClass> items = new ArrayList<SchoolStoreItemsModelClass>();
	private Typeface typeface;
	/**
	 * selectedSizeIndex is the row tapped in the size dialog, or -1 when none is chosen;
	 * showSizePicker resets it each time it runs.
	 */
	private int position, selectedSizeIndex;
	/**
	 * One size dialog and one size chart dialog are built up front and reused for every row, so
	 * their contents are refilled each time they are shown.
	 */
	private Dialog sizeDialog = null;
	private Dialog sizeChartDialog = null;
	private String sectionName;
	/**
	 * The price display flags are read from preferences once in the constructor; a later
	 * preference change only takes effect in a new adapter.
	 */
	private boolean isListLayout, showMrp, showItemPrice, showGst;
	private int kitType, organizationId;
	private SharedPreferences preferences;
	/**
	 * Time of the last accepted OK press in the size dialog, measured with
	 * SystemClock.elapsedRealtime, used for the one second debounce.
	 */
	private long lastClickTime = 0;
	private ConnectivityManager connectivityManager;
	private LoadingDialog loadingDialog;
	/**
	 * Views inside the size chart dialog, looked up once by initSizeChartDialog and filled by the
	 * two chart tasks.
	 */
	private TextView noDataText, shoeSizeInchesText;
	private LinearLayout sizeChartLayout, shoeSizeInchesLayout;
	private ImageView sizeChartCloseButton;

	/**
	 * This constructor is used to initialize all the values.
	 * 
	 * @param context
	 *            - to get context of activity
	 * @param items
	 *            - to get list of items
	 */
	public SchoolStoreItemsAdapter2(Context context, Activity activity, ArrayList<SchoolStoreItemsModelClass> items,
			String sectionName, boolean isListLayout, int kitType) {

		this.context = context;
		this.activity = activity;
		this.items = items;
		this.sectionName = sectionName;
		this.isListLayout = isListLayout;
		this.kitType = kitType;

		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.typeface = AppUtils.getTypeface(context);
		this.preferences = AppUtils.getPreferences(context);
		this.loadingDialog = new LoadingDialog(this.activity, R.drawable.spinner_loading_imag);

		// Each flag defaults to false when its key is absent, which hides MRP, prices and GST.
		showMrp = this.preferences.getBoolean("ShowMRP", false);
		showItemPrice = this.preferences.getBoolean("ShowItemPrice", false);
		showGst = this.preferences.getBoolean("ShowGST", false);
		// The organization id is stored as a string; a missing key gives 0, and a non-numeric
		// value makes Integer.parseInt throw here, so construction fails.
		organizationId = Integer.parseInt(this.preferences.getString("orgnizationIdKey", "0"));

		// Dialogs are built on the Activity rather than the plain Context because a dialog window
		// needs an activity's window token.
		this.sizeDialog = new Dialog(this.activity);
		this.sizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.sizeDialog.setContentView(R.layout.dialog_list);
		this.sizeDialog.setCancelable(true);

		TextView title = (TextView) this.sizeDialog.findViewById(R.id.txv_header);
		title.setTypeface(typeface);
		title.setText("Select Size:");

		// Building the chart dialog here ensures sizeChartLayout, noDataText and the shoe size
		// views exist before any SizeChartTask result arrives.
		initSizeChartDialog();
	}

	/**
	 * Creates the reusable size chart dialog and caches its views; the close icon dismisses it
	 * only while it is on screen.
	 */
	private void initSizeChartDialog() {

		sizeChartDialog = new Dialog(this.activity);
		sizeChartDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sizeChartDialog.setContentView(R.layout.dialog_size_chart);
		sizeChartDialog.setCancelable(true);

		sizeChartCloseButton = (ImageView) sizeChartDialog.findViewById(R.id.img_close);
		sizeChartLayout = (LinearLayout) sizeChartDialog.findViewById(R.id.ll_size_chart);
		noDataText = (TextView) sizeChartDialog.findViewById(R.id.txv_no_data);
		shoeSizeInchesLayout = (LinearLayout) sizeChartDialog.findViewById(R.id.ll_shoe_size_in_inches);
		shoeSizeInchesText = (TextView) sizeChartDialog.findViewById(R.id.txv_shoe_size_in_inches);

		sizeChartCloseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (sizeChartDialog != null && sizeChartDialog.isShowing()) {

					sizeChartDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Starts a SizeChartTask only when there is an active, available and connected network;
	 * otherwise it shows a short toast and nothing is fetched.
	 */
	private void fetchSizeChart(int itemId, int vendorId, String categoryName, int chartType, int subCategoryId) {

		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
			new SizeChartTask(itemId, vendorId, categoryName, chartType, subCategoryId).execute();
		} else {
			Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Recomputes one item's price from its current quantity and size and stores the base and GST
	 * amounts back into the model. It then writes the figures into the row views that getView
	 * bound to the model. It must run only after getView has bound those labels, because each
	 * get...Label call reads a view reference stored on the model.
	 */
	private void recalculatePrice(SchoolStoreItemsModelClass ssimc) {

		// Quantity is getRating() once it is positive, otherwise getPageNumber(); for example,
		// getRating() 0 and getPageNumber() 2 give 2.
		int qty = ssimc.getPageNumber();

		if (ssimc.getRating() > 0) {

			qty = ssimc.getRating();
		}

		// A chosen size whose getCategoryId() is 0 and whose getWeight() is positive overrides the
		// item MRP; the pickers copy getWeight() from the size's getUnitPrice(). For example,
		// getMrp() 300 with a size weight of 320 prices at 320.
		double mrp = ssimc.getMrp();

		if (ssimc.getCategoryId() == 0 && ssimc.getWeight() > 0.0) {

			mrp = ssimc.getWeight();
		}

		// The unit price used is saved as the sale price, which the image click later passes on as
		// AssignedItemPrice.
		ssimc.setSalePrice(mrp);

		// Worked example: quantity 2 at 250 gives a base of 500. With getPrice() 12, tax type 1
		// gives net 500 / 112 * 100 = 446.43, GST 53.57 and total 500. Tax type 2 gives GST 60 and
		// total 560.
		double baseAmount = qty * mrp;
		double totalAmount = baseAmount;
		double gstAmount = 0.0;

		// Tax type 1: the amount already includes GST; any other non-zero type adds GST on top
		if (ssimc.getSortOrder() == 0) {

			// Tax type 0 charges no GST, so GST stays 0 and the total equals the base.
			totalAmount = baseAmount;

		} else if (ssimc.getSortOrder() == 1) {

			double netAmount = baseAmount;

			// With a zero or negative rate the net equals the base, so GST comes out as 0.
			if (ssimc.getPrice() > 0.0) {

				netAmount = (baseAmount / (ssimc.getPrice() + 100)) * 100;
			}

			gstAmount = totalAmount - netAmount;

		} else {

			// A non-positive rate leaves GST at 0 and the total at the base.
			if (ssimc.getPrice() > 0.0) {

				gstAmount = (baseAmount * ssimc.getPrice()) / 100;
			}

			totalAmount = baseAmount + gstAmount;
		}

		// Base and GST amounts are stored on the model through setWidth and setHeight; the total
		// itself is only displayed, not stored.
		ssimc.setWidth(baseAmount);
		ssimc.setHeight(gstAmount);

		ssimc.getPriceLabel().setText(String.valueOf(qty));
		// DecimalFormat("##.##") prints at most two decimals and drops trailing zeros, so 560.0
		// shows as Rs.560 and 53.5714 as Rs.53.57.
		ssimc.getMrpLabel().setText("Rs." + new DecimalFormat("##.##").format(mrp));
		// getVolume() is the selected size's getTotalAmount(), shown in the struck-through MRP
		// view.
		ssimc.getStockLabel().setText("Rs." + new DecimalFormat("##.##").format(ssimc.getVolume()));
		ssimc.getDiscountLabel().setText("Rs." + new DecimalFormat("##.##").format(totalAmount));
		ssimc.getRatingLabel().setText("GST: Rs." + new DecimalFormat("##.##").format(gstAmount));

		// The struck MRP shows only when MRP display is on and that amount exceeds the unit price
		// actually charged; this overrides the showMrp-only visibility set earlier in getView.
		if (showMrp && ssimc.getVolume() > mrp) {

			ssimc.getStockLabel().setVisibility(View.VISIBLE);

		} else {

			ssimc.getStockLabel().setVisibility(View.GONE);
		}

		// notifyDataSetChanged makes the list rebind its visible rows through getView.
		notifyDataSetChanged();
	}

	/**
	 * Fetches the size chart on a background thread and draws it into the shared size chart
	 * dialog. doInBackground keeps the SOAP response in soapResult and returns null, so
	 * onPostExecute's argument is always null and showSizeChart reads soapResult instead. A failed
	 * call leaves soapResult null.
	 */
	public class SizeChartTask extends AsyncTask {

		org.ksoap2.serialization.SoapObject soapResult;
		int itemId, vendorId, chartType, subCategoryId;
		String categoryName;

		public SizeChartTask(int itemId, int vendorId, String categoryName, int chartType, int subCategoryId) {

			this.itemId = itemId;
			this.vendorId = vendorId;
			this.categoryName = categoryName;
			this.chartType = chartType;
			this.subCategoryId = subCategoryId;
		}

		@Override
		protected String doInBackground(Object... params) {

			try {

				// Any exception from the call is only printed; soapResult staying null is what
				// signals the failure to showSizeChart.
				soapResult = SchoolWebService.getSchoolStoreSizeChart(SchoolStoreItemsAdapter2.this.context, organizationId, kitType, itemId, vendorId, subCategoryId);

			} catch (Exception e) {

				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			showSizeChart((String) result);
		}

		@Override
		protected void onPreExecute() {

			// The loading dialog is shared with StudentBaseLineTask; it is shown on the UI thread
			// before the call and dismissed at the start of showSizeChart.
			loadingDialog.show();
		}

		protected void showSizeChart(String result) {

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			try {

				if (soapResult == null) {

					DialogUtils.showNetworkErrorDialog(activity);
					return;
				}

				// When the result property is missing, nothing is drawn and no error is shown; the
				// loading dialog has already been dismissed.
				if (soapResult.getProperty("GET_SchoolStore_CategorySizeChart_NewResult") != null) {

					String sizesResult = soapResult.getProperty("GET_SchoolStore_CategorySizeChart_NewResult").toString();
					// Gson parses the JSON string here; malformed JSON throws into the catch
					// below, which shows the network error dialog.
					SchoolStoreSizes sizes = new Gson().fromJson(sizesResult, new TypeToken<SchoolStoreSizes>() {
					}.getType());

					// Every section is hidden and old rows removed first because the dialog is
					// reused between items; a chartType outside 1 to 6 leaves the dialog empty.
					sizeChartLayout.setVisibility(View.GONE);
					noDataText.setVisibility(View.GONE);
					shoeSizeInchesLayout.setVisibility(View.GONE);
					sizeChartLayout.removeAllViews();

					// chartType comes from the item's getPageCount(), and the size chart button
					// only appears when that value is positive.
					if (chartType == 1) {

						ArrayList<ShirtSize> shirtSizes = sizes.getShirtSizes();

						AppUtils.showShirtSizeChart(SchoolStoreItemsAdapter2.this.context, shirtSizes, sizeChartLayout, noDataText, sizeChartDialog);

					} else if (chartType == 2) {

						ArrayList<SkirtSize> skirtSizes = sizes.getSkirtSizes();

						AppUtils.showSkirtSizeChart(SchoolStoreItemsAdapter2.this.context, skirtSizes, sizeChartLayout, noDataText, sizeChartDialog);

					} else if (chartType == 3) {

						ArrayList<PantsSize> pantsSizes = sizes.getPantsSizes();

						AppUtils.showPantsSizeChart(SchoolStoreItemsAdapter2.this.context, pantsSizes, sizeChartLayout, noDataText, sizeChartDialog);

					} else if (chartType == 4) {

						// Shoe charts also need the student's saved measurement, so type 4 chains
						// a second network task instead of drawing at once.
						ArrayList<ShoeSizeSet> shoeSizes = sizes.getShoeSizes();
						loadStudentBaseLine(shoeSizes);

					} else if (chartType == 5) {

						ArrayList<DressSize> dressSizes = sizes.getDressSizes();

						AppUtils.showDressSizeChart(SchoolStoreItemsAdapter2.this.context, dressSizes, sizeChartLayout, noDataText, sizeChartDialog);

					} else if (chartType == 6) {

						ArrayList<ProductSize> beltSizes = sizes.getBeltSizes();

						AppUtils.showBeltSizeChart(SchoolStoreItemsAdapter2.this.context, beltSizes, sizeChartLayout, noDataText, sizeChartDialog);
					}
				}

			} catch (Exception e) {

				e.printStackTrace();
				DialogUtils.showNetworkErrorDialog(activity);

			}
		}
	}

	/**
	 * Starts StudentBaseLineTask with the shoe sizes already fetched when the network is
	 * connected; otherwise it shows a long toast and no shoe chart.
	 */
	private void loadStudentBaseLine(ArrayList<ShoeSizeSet> shoeSizes) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {

			new StudentBaseLineTask(shoeSizes).execute();

		} else {

			Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fetches the student's saved measurements and, when present, shows the first shoe size in
	 * inches with its date above the chart. It then draws the shoe size chart from the sizes
	 * passed in. Like SizeChartTask, it returns null from doInBackground and reports failure
	 * through soapResult staying null.
	 */
	public class StudentBaseLineTask extends AsyncTask {

		org.ksoap2.serialization.SoapObject soapResult;
		ArrayList<ShoeSizeSet> baseLineList;

		public StudentBaseLineTask(ArrayList<ShoeSizeSet> baseLineList) {

			this.baseLineList = baseLineList;
		}

		@Override
		protected String doInBackground(Object... params) {

			try {

				// The enrollment id comes from preferences with "0" as the default; a non-numeric
				// stored value makes parseInt throw, which is caught below and leaves soapResult
				// null.
				String enrollmentId = AppUtils.getPreferences(context).getString("studentEnrollmentIdKey", "0");
				soapResult = SchoolWebService.getSchoolStoreStudentBaseLine(SchoolStoreItemsAdapter2.this.activity, Integer.parseInt(enrollmentId));

			} catch (Exception e) {

				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			applyBaseLine((String) result);
		}

		@Override
		protected void onPreExecute() {

			loadingDialog.show();
		}

		protected void applyBaseLine(String result) {

			// Dismissed before any return so that every outcome, error or chart, clears the
			// spinner started in onPreExecute.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			if (soapResult == null) {

				DialogUtils.showNetworkErrorDialog(activity);
				return;
			}

			try {

				if (soapResult.getProperty("Get_SchoolStore_StudentBaseLineResult") != null) {

					String baseLineResult = soapResult.getProperty("Get_SchoolStore_StudentBaseLineResult").toString();

					// A result of exactly "0" draws the chart without any stored measurement, and
					// the shoe inches row stays hidden as showSizeChart left it.
					if (baseLineResult.equals("0")) {

						AppUtils.showShoeSizeChart(context, baseLineList, sizeChartLayout, noDataText, sizeChartDialog);
						return;
					}

					// A null response or null measurement lists lead to a NullPointerException
					// below, which the catch turns into the network error dialog.
					UniformMeasurements response = new Gson().fromJson(baseLineResult, new TypeToken<UniformMeasurements>() {
					}.getType());
					ArrayList<UniformMeasurement> baseLineList1 = response.getUniformMeasurements();
					ArrayList<ShoeMeasurement> baseLineList2 = response.getShoeMeasurements();

					if (baseLineList1.size() > 0) {

						UniformMeasurement measurement = baseLineList1.get(0);
					}

					// Only the first shoe measurement is used; its size in inches must be
					// non-empty and not the text "null" to be shown.
					if (baseLineList2.size() > 0) {

						ShoeMeasurement measurement = baseLineList2.get(0);

						if (measurement.getSizeInInches() != null && measurement.getSizeInInches().length() > 0 && !measurement.getSizeInInches().equalsIgnoreCase("null")) {

							shoeSizeInchesLayout.setVisibility(View.VISIBLE);
							shoeSizeInchesText.setText(measurement.getSizeInInches() + " (" + measurement.getCreatedDate() + ")");

						} else {

							shoeSizeInchesLayout.setVisibility(View.GONE);
						}
					}

					// The chart is drawn whether or not a measurement row was shown.
					AppUtils.showShoeSizeChart(context, baseLineList, sizeChartLayout, noDataText, sizeChartDialog);
				}

			} catch (Exception e) {

				DialogUtils.showNetworkErrorDialog(activity);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Updates the cart count on whichever of the two kit activities currently has its static
	 * instance set; either may be absent. Only the check toggle calls this, not the quantity
	 * buttons.
	 */
	private void refreshKitLists() {

		if (SchoolStoreKitCatVendorWiseItemsActivity.instance != null) {

			SchoolStoreKitCatVendorWiseItemsActivity.instance.updateCartCount();
		}

		if (SchoolStoreKitCatWiseItemsActivity.instance != null) {

			SchoolStoreKitCatWiseItemsActivity.instance.updateCartCount();
		}
	}

	/**
	 * Fills and opens the shared size dialog for one item, listing its getColours() entries; OK
	 * copies the chosen entry's fields onto the item and reprices it. Nothing is rebound while the
	 * dialog is already showing, so a second tap cannot switch it to another item mid-selection.
	 */
	private void showSizePicker(final SchoolStoreItemsModelClass ssimc) {

		// -1 means no row is chosen yet, so pressing OK without a tap leaves the size unchanged
		// unless the current size is matched below.
		selectedSizeIndex = -1;

		final ArrayList<SchoolStoreItem> colours = ssimc.getColours();

		if (!sizeDialog.isShowing()) {

			TextView title = (TextView) sizeDialog.findViewById(R.id.txv_ok);
			// The OK listener is replaced on each opening so that it captures this item and its
			// size list.
			title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Presses within one second of the last accepted press are ignored.
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
						return;
					}

					lastClickTime = SystemClock.elapsedRealtime();

					if (selectedSizeIndex > -1) {

						// The same nine fields are copied from a size entry here, in the check
						// toggle and in getView, and the copies must stay in step, since
						// recalculatePrice reads getCategoryId(), getWeight() and getVolume() from
						// them.
						ssimc.setImageUrl(colours.get(selectedSizeIndex).getItemName());
						ssimc.setCategory(colours.get(selectedSizeIndex).getDetails());
						ssimc.setSubCategory(colours.get(selectedSizeIndex).getCategory());
						ssimc.setThumbnailUrl(colours.get(selectedSizeIndex).getDescription());
						ssimc.setReviewCount(colours.get(selectedSizeIndex).getItemPosition());
						ssimc.setCategoryId(colours.get(selectedSizeIndex).getQuantity());
						ssimc.setWeight(colours.get(selectedSizeIndex).getUnitPrice());
						ssimc.setVolume(colours.get(selectedSizeIndex).getTotalAmount());
						ssimc.setBrand(colours.get(selectedSizeIndex).getImageUrl());

						ssimc.getTitleLabel().setText(ssimc.getImageUrl());

						if (ssimc.getCategory() != null && ssimc.getCategory().length() > 0 && !ssimc.getCategory().equalsIgnoreCase("null")) {

							ssimc.getDescriptionLabel().setText(ssimc.getCategory());
							ssimc.getDescriptionLabel().setVisibility(View.VISIBLE);

						} else {

							ssimc.getDescriptionLabel().setVisibility(View.GONE);
						}

						if (ssimc.getSubCategory() != null && ssimc.getSubCategory().length() > 0 && !ssimc.getSubCategory().equalsIgnoreCase("null")) {

							ssimc.getCountLabel().setText(ssimc.getSubCategory());
							ssimc.getCountLabel().setVisibility(View.VISIBLE);

						} else {

							ssimc.getCountLabel().setVisibility(View.GONE);
						}
					}

					// Repricing and dismissal run even when no row was selected.
					recalculatePrice(ssimc);
					notifyDataSetChanged();
					sizeDialog.dismiss();
				}
			});

			ListView lstv = (ListView) sizeDialog.findViewById(R.id.lstv_items);
			lstv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					selectedSizeIndex = position;
				}
			});

			// ArrayAdapter renders each size entry through its toString(), so that method decides
			// the text shown in the list.
			lstv.setAdapter(new ArrayAdapter(context, R.layout.custom, colours));

			// Preselects the row whose getItemName() matches the current size, ignoring case; if
			// none matches, row 0 is shown checked while selectedSizeIndex stays -1.
			if (ssimc.getImageUrl() != null && ssimc.getImageUrl().length() > 0) {

				int checkedSizeIndex = 0;

				for (int i = 0; i < colours.size(); i++) {

					if (ssimc.getImageUrl().equalsIgnoreCase(colours.get(i).getItemName())) {

						selectedSizeIndex = i;
						checkedSizeIndex = i;
						break;
					}
				}

				lstv.setItemChecked(checkedSizeIndex, true);
			}

			// An empty size list never opens the dialog; the user gets a toast instead.
			if (colours.size() > 0) {

				sizeDialog.show();

			} else {

				Toast.makeText(context, "Size not available", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int location) {
		// This adapter's own code never calls getItem or getItemId; rows read their items straight
		// from items using the position stored in view tags.
		return null;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Builds or reuses a row, binds its views into the item model, settles the item's
		// selection, quantity and size defaults, then prices it.
		View rowView = null;
		ViewHolder holder;

		this.position = position;

		// A new row is inflated and its listeners are attached once; recycled rows keep those
		// listeners, which find their item through the tags reset below.
		if (convertView == null) {

			holder = new ViewHolder();

			if (isListLayout) {
				// Inflating with a null parent drops the layout root's layout params; the list and
				// grid layouts must share the same view ids, since one holder serves both.
				rowView = inflater.inflate(R.layout.list_item_school_store_kit_items, null);
			} else {
				rowView = inflater.inflate(R.layout.grid_item_school_store_kit_items, null);
			}

			holder.subCategoryName = (TextView) rowView.findViewById(R.id.txv_sub_cat_name);
			holder.itemName = (TextView) rowView.findViewById(R.id.txv_item_name);
			holder.brandNameText = (TextView) rowView.findViewById(R.id.txv_brand_name);
			holder.vendorNameText = (TextView) rowView.findViewById(R.id.txv_vendor_name);
			holder.itemPrice = (TextView) rowView.findViewById(R.id.txv_item_price);
			holder.mrpText = (TextView) rowView.findViewById(R.id.txv_mrp);
			holder.totalPrice = (TextView) rowView.findViewById(R.id.txv_total);
			holder.gstText = (TextView) rowView.findViewById(R.id.txv_gst);
			holder.quantityText = (TextView) rowView.findViewById(R.id.txv_quantity);
			holder.sizeText = (TextView) rowView.findViewById(R.id.txv_size);
			holder.sizeChartButton = (TextView) rowView.findViewById(R.id.txv_size_chart);
			holder.hashtagText = (TextView) rowView.findViewById(R.id.txv_hashtric);

			holder.checkImage = (ImageView) rowView.findViewById(R.id.img_check);
			holder.itemImage = (ImageView) rowView.findViewById(R.id.img_item);
			holder.minusButton = (ImageView) rowView.findViewById(R.id.img_minus);
			holder.plusButton = (ImageView) rowView.findViewById(R.id.img_plus);

			holder.sizeLayout = (RelativeLayout) rowView.findViewById(R.id.rl_size);
			holder.itemImageLayout = (RelativeLayout) rowView.findViewById(R.id.rl_img_item);

			holder.subCategoryName.setTypeface(typeface);
			holder.itemName.setTypeface(typeface, Typeface.BOLD);
			holder.brandNameText.setTypeface(typeface);
			holder.vendorNameText.setTypeface(typeface);
			holder.itemPrice.setTypeface(typeface);
			holder.mrpText.setTypeface(typeface);
			holder.totalPrice.setTypeface(typeface, Typeface.BOLD);
			holder.gstText.setTypeface(typeface);
			holder.quantityText.setTypeface(typeface, Typeface.BOLD);
			holder.sizeChartButton.setTypeface(typeface, Typeface.BOLD);
			holder.hashtagText.setTypeface(typeface, Typeface.BOLD);
			// Strike-through marks the MRP view, which shows getVolume() as the higher price.
			holder.mrpText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			// Brand and vendor views start hidden and are shown only when a size entry supplies
			// their text.
			holder.brandNameText.setVisibility(View.GONE);
			holder.vendorNameText.setVisibility(View.GONE);

			holder.sizeChartButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The tag holds the row position as an Integer set on every bind, so a
					// recycled row acts on the item it currently shows.
					int pos = Integer.parseInt(v.getTag().toString().trim());
					SchoolStoreItemsModelClass ssimc = items.get(pos);

					String categoryName = ssimc.getName();
					// The web call takes getQuantity() as the item id, getPackSize() as the vendor
					// id and getReviewCount() as the sub category id; getReviewCount() is copied
					// from the chosen size's getItemPosition() and reset to 0 on toggle.
					int itemId = ssimc.getQuantity();
					int vendorId = ssimc.getPackSize();
					int chartType = ssimc.getPageCount();
					int subCategoryId = ssimc.getReviewCount();

					fetchSizeChart(itemId, vendorId, categoryName, chartType, subCategoryId);
				}
			});

			holder.checkImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Toggling in either direction resets the quantity to getPageNumber() and
					// clears the chosen size, so unticking and ticking again loses any earlier
					// size and quantity.
					int pos = Integer.parseInt(v.getTag().toString().trim());
					SchoolStoreItemsModelClass ssimc = items.get(pos);
					boolean available = ssimc.isAvailable();

					ssimc.setRating(ssimc.getPageNumber());
					ssimc.setImageUrl("");
					ssimc.setCategory("");
					ssimc.setSubCategory("");
					ssimc.setThumbnailUrl("");
					ssimc.setReviewCount(0);
					ssimc.setCategoryId(0);
					ssimc.setWeight(0.0);
					ssimc.setVolume(0.0);
					ssimc.setBrand("");

					ssimc.getTitleLabel().setText("Select");
					ssimc.getDescriptionLabel().setText("");
					ssimc.getDescriptionLabel().setVisibility(View.GONE);
					ssimc.getCountLabel().setText("");
					ssimc.getCountLabel().setVisibility(View.GONE);

					// The drawable is set now for immediate feedback; notifyDataSetChanged then
					// rebinds the row from isAvailable().
					if (available) {

						ssimc.getThumbnail().setImageResource(R.drawable.uncheck);

					} else {

						ssimc.getThumbnail().setImageResource(R.drawable.check);
						ArrayList<SchoolStoreItem> colours = ssimc.getColours();

						// Exactly one size leaves nothing to choose, so it is applied at once;
						// with several sizes the label stays Select.
						if (colours.size() == 1) {

							ssimc.setImageUrl(colours.get(0).getItemName());
							ssimc.setCategory(colours.get(0).getDetails());
							ssimc.setSubCategory(colours.get(0).getCategory());
							ssimc.setThumbnailUrl(colours.get(0).getDescription());
							ssimc.setReviewCount(colours.get(0).getItemPosition());
							ssimc.setCategoryId(colours.get(0).getQuantity());
							ssimc.setWeight(colours.get(0).getUnitPrice());
							ssimc.setVolume(colours.get(0).getTotalAmount());
							ssimc.setBrand(colours.get(0).getImageUrl());

							ssimc.getTitleLabel().setText(ssimc.getImageUrl());

							if (ssimc.getCategory() != null && ssimc.getCategory().length() > 0 && !ssimc.getCategory().equalsIgnoreCase("null")) {

								ssimc.getDescriptionLabel().setText(ssimc.getCategory());
								ssimc.getDescriptionLabel().setVisibility(View.VISIBLE);

							} else {

								ssimc.getDescriptionLabel().setVisibility(View.GONE);
							}

							if (ssimc.getSubCategory() != null && ssimc.getSubCategory().length() > 0 && !ssimc.getSubCategory().equalsIgnoreCase("null")) {

								ssimc.getCountLabel().setText(ssimc.getSubCategory());
								ssimc.getCountLabel().setVisibility(View.VISIBLE);

							} else {

								ssimc.getCountLabel().setVisibility(View.GONE);
							}
						}
					}

					// The flag flips only after the fields are reset, and refreshKitLists then
					// updates the cart count.
					ssimc.setAvailable(!available);
					notifyDataSetChanged();

					refreshKitLists();
				}
			});

			holder.plusButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					int pos = Integer.parseInt(v.getTag().toString().trim());
					SchoolStoreItemsModelClass ssimc = items.get(pos);
					boolean available = ssimc.isAvailable();

					// Pressing plus on an unticked item first runs the check toggle, which sets
					// the quantity to getPageNumber(); the increment below then adds one, so with
					// getPageNumber() 1 the first tap gives 2.
					if (!available) {

						ssimc.getThumbnail().performClick();
						available = true;
					}

					int quantity = ssimc.getRating();

					// Quantity stops at 19, so a tap at 19 does nothing.
					if (available && quantity < 19) {

						++quantity;
						ssimc.setRating(quantity);
						recalculatePrice(ssimc);
					}
				}
			});

			holder.minusButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					int pos = Integer.parseInt(v.getTag().toString().trim());
					SchoolStoreItemsModelClass ssimc = items.get(pos);

					// The floor is 1, or getPageNumber() when getItemId() is 0; with quantity 1
					// and a floor of 1, minus does nothing.
					int minQty = 1;

					if (ssimc.getItemId() == 0) {
						minQty = ssimc.getPageNumber();
					}

					boolean available = ssimc.isAvailable();
					int quantity = ssimc.getRating();

					if (available && quantity > minQty) {

						--quantity;
						ssimc.setRating(quantity);
						recalculatePrice(ssimc);
					}
				}
			});

			holder.sizeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					int pos = Integer.parseInt(v.getTag().toString().trim());
					SchoolStoreItemsModelClass ssimc = items.get(pos);
					boolean available = ssimc.isAvailable();

					// The size picker only opens for ticked items.
					if (available) {

						showSizePicker(ssimc);
					}
				}
			});

			holder.itemImageLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					int pos = Integer.parseInt(v.getTag().toString().trim());
					SchoolStoreItemsModelClass ssimc = items.get(pos);

					Intent intent = new Intent(SchoolStoreItemsAdapter2.this.context, SchoolStoreCatItemDetailActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					intent.putExtra("ImagePath", ssimc.getCode());
					intent.putExtra("ItemName", ssimc.getDescription());
					intent.putExtra("SchoolStoreItemCategoryName", ssimc.getName());
					// AssignedItemPrice is the sale price stored by the last recalculatePrice, so
					// it reflects the selected size once the row has been bound.
					intent.putExtra("AssignedItemPrice", ssimc.getSalePrice());
					intent.putExtra("Mrp", ssimc.getVolume());
					intent.putExtra("TaxValue", ssimc.getPrice());
					intent.putExtra("TaxType", ssimc.getSortOrder());
					intent.putExtra("AssignedItemQuantity", ssimc.getPageNumber());

					SchoolStoreItemsAdapter2.this.context.startActivity(intent);
				}
			});

			// The holder is stored on the row so that a recycled convertView skips the view
			// lookups.
			rowView.setTag(holder);

		} else {

			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		}

		// Tags are refreshed on every bind, including reuse, and the listeners above depend on
		// them.
		holder.minusButton.setTag(position);
		holder.plusButton.setTag(position);
		holder.checkImage.setTag(position);
		holder.sizeLayout.setTag(position);
		holder.itemImageLayout.setTag(position);
		holder.sizeChartButton.setTag(position);

		final SchoolStoreItemsModelClass ssimc = items.get(position);

		// Binds this row's views into the model; recalculatePrice and the listeners write to
		// whichever views were bound last, so this binding must come before either runs for this
		// item.
		ssimc.setThumbnail(holder.checkImage);
		ssimc.setRatingLabel(holder.gstText);
		ssimc.setMrpLabel(holder.itemPrice);
		ssimc.setStockLabel(holder.mrpText);
		ssimc.setPriceLabel(holder.quantityText);
		ssimc.setDiscountLabel(holder.totalPrice);
		ssimc.setTitleLabel(holder.sizeText);
		ssimc.setBadgeImage(holder.itemImage);
		ssimc.setDescriptionLabel(holder.brandNameText);
		ssimc.setCountLabel(holder.vendorNameText);

		// The size chart button appears only when getPageCount(), which serves as the chart type,
		// is positive.
		if (ssimc.getPageCount() > 0) {

			holder.sizeChartButton.setVisibility(View.VISIBLE);

		} else {

			holder.sizeChartButton.setVisibility(View.GONE);
		}

		if (ssimc.getPosition() == 1) {

			holder.hashtagText.setVisibility(View.VISIBLE);

		} else {

			holder.hashtagText.setVisibility(View.GONE);
		}

		// This MRP visibility is provisional; recalculatePrice at the end hides the view again
		// unless getVolume() exceeds the unit price.
		if (showMrp) {

			holder.mrpText.setVisibility(View.VISIBLE);

		} else {

			holder.mrpText.setVisibility(View.GONE);
		}

		// GST can show only when item prices are shown as well.
		if (showItemPrice) {

			holder.itemPrice.setVisibility(View.VISIBLE);
			holder.totalPrice.setVisibility(View.VISIBLE);

			if (showGst) {

				holder.gstText.setVisibility(View.VISIBLE);

			} else {

				holder.gstText.setVisibility(View.GONE);
			}

		} else {

			holder.itemPrice.setVisibility(View.GONE);
			holder.totalPrice.setVisibility(View.GONE);
			holder.gstText.setVisibility(View.GONE);
		}

		holder.subCategoryName.setText(ssimc.getName());
		holder.itemName.setText(ssimc.getDescription());

		// Items with getItemId() 0 get no plus or minus buttons, so their quantity stays as set.
		if (ssimc.getItemId() == 0) {

			holder.plusButton.setVisibility(View.GONE);
			holder.minusButton.setVisibility(View.GONE);

		} else {

			holder.plusButton.setVisibility(View.VISIBLE);
			holder.minusButton.setVisibility(View.VISIBLE);
		}

		// Only getColourId() 1 lets the user tick and untick. Any other value forces the item
		// selected with at least getPageNumber() as its quantity and disables the check icon.
		if (ssimc.getColourId() == 1) {

			holder.checkImage.setEnabled(true);

			if (ssimc.isAvailable()) {

				holder.checkImage.setImageResource(R.drawable.check);

			} else {

				holder.checkImage.setImageResource(R.drawable.uncheck);
			}

		} else {

			// Raising rather than resetting keeps a quantity the user increased; for example,
			// getRating() 3 with getPageNumber() 2 stays 3.
			if (ssimc.getRating() < ssimc.getPageNumber()) {

				ssimc.setRating(ssimc.getPageNumber());
			}

			ssimc.setAvailable(true);
			holder.checkImage.setImageResource(R.drawable.check);
			holder.checkImage.setEnabled(false);
			ArrayList<SchoolStoreItem> colours = ssimc.getColours();

			// A single size is applied on every bind, overwriting any earlier size fields.
			if (colours.size() == 1) {

				ssimc.setImageUrl(colours.get(0).getItemName());
				ssimc.setCategory(colours.get(0).getDetails());
				ssimc.setSubCategory(colours.get(0).getCategory());
				ssimc.setThumbnailUrl(colours.get(0).getDescription());
				ssimc.setReviewCount(colours.get(0).getItemPosition());
				ssimc.setCategoryId(colours.get(0).getQuantity());
				ssimc.setWeight(colours.get(0).getUnitPrice());
				ssimc.setVolume(colours.get(0).getTotalAmount());
				ssimc.setBrand(colours.get(0).getImageUrl());
			}
		}

		// A blank value, a whitespace-only value or the text "null" falls back to the Select
		// prompt.
		if (ssimc.getImageUrl() != null && ssimc.getImageUrl().trim().length() > 0 && !ssimc.getImageUrl().trim().equalsIgnoreCase("null")) {

			ssimc.getTitleLabel().setText(ssimc.getImageUrl());

		} else {

			ssimc.getTitleLabel().setText("Select");
		}

		if (ssimc.getCategory() != null && ssimc.getCategory().length() > 0 && !ssimc.getCategory().equalsIgnoreCase("null")) {

			ssimc.getDescriptionLabel().setText(ssimc.getCategory());
			ssimc.getDescriptionLabel().setVisibility(View.VISIBLE);

		} else {

			ssimc.getDescriptionLabel().setVisibility(View.GONE);
		}

		if (ssimc.getSubCategory() != null && ssimc.getSubCategory().length() > 0 && !ssimc.getSubCategory().equalsIgnoreCase("null")) {

			ssimc.getCountLabel().setText(ssimc.getSubCategory());
			ssimc.getCountLabel().setVisibility(View.VISIBLE);

		} else {

			ssimc.getCountLabel().setVisibility(View.GONE);
		}

		// Items where isFeatured() is false hide the size row and get their first size entry
		// applied on every bind, even when several exist.
		if (ssimc.isFeatured()) {

			holder.sizeLayout.setVisibility(View.VISIBLE);

		} else {

			holder.sizeLayout.setVisibility(View.GONE);
			ArrayList<SchoolStoreItem> colours = ssimc.getColours();

			if (colours.size() > 0) {

				ssimc.setImageUrl(colours.get(0).getItemName());
				ssimc.setCategory(colours.get(0).getDetails());
				ssimc.setSubCategory(colours.get(0).getCategory());
				ssimc.setThumbnailUrl(colours.get(0).getDescription());
				ssimc.setReviewCount(colours.get(0).getItemPosition());
				ssimc.setCategoryId(colours.get(0).getQuantity());
				ssimc.setWeight(colours.get(0).getUnitPrice());
				ssimc.setVolume(colours.get(0).getTotalAmount());
				ssimc.setBrand(colours.get(0).getImageUrl());

				ssimc.getTitleLabel().setText(ssimc.getImageUrl());

				if (ssimc.getCategory() != null && ssimc.getCategory().length() > 0 && !ssimc.getCategory().equalsIgnoreCase("null")) {

					ssimc.getDescriptionLabel().setText(ssimc.getCategory());
					ssimc.getDescriptionLabel().setVisibility(View.VISIBLE);

				} else {

					ssimc.getDescriptionLabel().setVisibility(View.GONE);
				}

				if (ssimc.getSubCategory() != null && ssimc.getSubCategory().length() > 0 && !ssimc.getSubCategory().equalsIgnoreCase("null")) {

					ssimc.getCountLabel().setText(ssimc.getSubCategory());
					ssimc.getCountLabel().setVisibility(View.VISIBLE);

				} else {

					ssimc.getCountLabel().setVisibility(View.GONE);
				}
			}
		}

		String imagePath = ssimc.getCode();

		// Glide loads the image into the bound image view; an empty path or the text "null" shows
		// the local noimage drawable instead.
		if (imagePath != null && imagePath.length() > 0 && !imagePath.equalsIgnoreCase("null")) {

			Glide.with(context).load(imagePath).into(ssimc.getBadgeImage());

		} else {

			ssimc.getBadgeImage().setImageResource(R.drawable.noimage);
		}

		// Pricing runs last so it sees the quantity and size settled above, and it overrides the
		// earlier MRP visibility.
		recalculatePrice(ssimc);

		return rowView;
	}

	/**
	 * This static class is used for holding reference of every row of list view
	 * to avoid unnecessary call for <b>findViewById()</b> on each row.
	 * 
	 */
	public static class ViewHolder {

		TextView subCategoryName, itemName, brandNameText, vendorNameText, itemPrice, mrpText, quantityText, sizeText;
		TextView totalPrice, gstText, sizeChartButton, hashtagText;
		ImageView checkImage, itemImage, minusButton, plusButton;
		RelativeLayout sizeLayout, itemImageLayout;
	}
}
