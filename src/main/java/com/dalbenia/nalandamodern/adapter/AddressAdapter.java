/*
 * Binds a list of delivery addresses to a ListView and lets the user pick, edit or delete one.
 * getView fills each row and attaches click handlers once per inflated row, and each click reads
 * its row index from the tapped view's tag. Picking an address returns its fields to the host
 * activity as a result and finishes it; editing opens the add-address screen with the fields;
 * deleting asks for confirmation and then runs DeleteAddressTask. When that task gets a reply it
 * reloads through FetchAddressesTask, which replaces the list from the server's JSON and switches
 * between the list and the empty view. Both tasks share one loading dialog and read the student
 * enrollment id from preferences.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.AddDeliveryAddressActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.StudentAddress;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import org.ksoap2.serialization.SoapObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Used to display the student's Delivery Addresses
 */
public class AddressAdapter extends BaseAdapter {
    /**
     * The Address Objects to display in the view.
     */
    private ArrayList<StudentAddress> addresses = new ArrayList<StudentAddress>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * The Activity which hosts the list; it receives the selected address as its result.
     */
    private Activity activity;
    /**
     * Time of the last accepted tap, shared by the deliver-here and menu handlers, so a tap on
     * either is dropped if it falls inside the other's window; for example, a menu tap at 10,000
     * ms blocks a deliver tap at 10,700 ms because 700 is less than 1000.
     */
    private long lastClickTime = 0;
    /**
     * Preferences from AppUtils; both tasks read the student enrollment id from them.
     */
    private SharedPreferences prefs;
    /**
     * The listview where the Delivery Addresses are to be displayed
     */
    private ListView listView;
    /**
     * The emptyview to be displayed in the ListView when there are no addresses to display.
     */
    private RelativeLayout emptyView;
    /**
     * deleteAddressId is set by the delete confirmation before DeleteAddressTask starts and is
     * read by its background request. position holds the index of the row most recently bound by
     * getView. selectedPosition is the row whose menu icon was last tapped, and the popup and
     * confirmation callbacks read it later.
     */
    private int deleteAddressId, position, selectedPosition;
    /**
     * When false, the deliver-here link is hidden on every row, leaving only edit and delete.
     */
    private boolean showMenu;
    /**
     * One dialog instance, shown in onPreExecute of both tasks and dismissed when each finishes.
     */
    LoadingDialog loadingDialog;
    Typeface typeface;

    private static final String logTag = "com.dalbenia.nalandamodern.adapter.AddressAdapter";

    /**
     * Constructor
     *
     * @param context       The Context where the Adapter is being used.
     * @param activity      The Activity where the Adapter is being used. It is finished once an address is selected.
     * @param addresses     The addresses which need to be visualized in the view.
     * @param listView      The listview where the Delivery Addresses are to be displayed
     * @param emptyView     The view shown when there are no addresses.
     * @param showMenu      Whether the option to deliver to an address is shown.
     */
    public AddressAdapter(Context context, Activity activity, ArrayList<StudentAddress> addresses, ListView listView, RelativeLayout emptyView,
                          boolean showMenu) {

        this.context = context;
        this.activity = activity;
        this.addresses = addresses;
        this.listView = listView;
        this.emptyView = emptyView;
        this.showMenu = showMenu;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = AppUtils.getPreferences(context);
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        typeface = AppUtils.getTypeface(context);
    }

    /**
     * Starts DeleteAddressTask for deleteAddressId, which must already be set. It runs only when
     * an active network reports itself available and connected; otherwise a toast is shown and
     * nothing is deleted.
     */
    private void deleteAddress() {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            // fetch data
            new DeleteAddressTask().execute(new String[0]);
        } else {
            // display error
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reloads the list from the server under the same network check as deleteAddress; in this
     * class it is called after a delete reply arrives.
     */
    private void loadAddresses() {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            // fetch data
            new FetchAddressesTask().execute(new String[0]);
        } else {
            // display error
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the student's addresses on a background thread and rebuilds the list on the UI
     * thread. The SOAP reply passes between the two steps through the response field, not through
     * the String result, which is always null.
     */
    public class FetchAddressesTask extends AsyncTask<String, Void, String> {
        SoapObject response;

        @Override
        protected String doInBackground(String... params) {
            return requestAddresses(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onAddressesLoaded(result);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        /**
         * Any failure here is caught and leaves response null, including a stored id that is not a
         * number and makes parseInt throw. onAddressesLoaded then reports it with the network
         * error dialog.
         */
        protected String requestAddresses(String... params) {
            try {

                int studentEnrollmentId;
                // If the key is missing, the fallback "0" is used, so the request goes out with
                // enrollment id 0.
                String studentEnrollmentIdStr = prefs.getString("studentEnrollmentIdKey",
                        "0");
                studentEnrollmentId = Integer.parseInt(studentEnrollmentIdStr);

                response = SchoolWebService.getSchoolStoreStudentAddress(context, studentEnrollmentId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread. The loading dialog is dismissed whether or not a response came
         * back, and the result property is then parsed as a JSON array of StudentAddress.
         */
        protected void onAddressesLoaded(String result) {

            if (response != null) {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                try {

                    if (response.getProperty("GET_SchoolStoreStudentAddressResult") != null) {
                        String result1 = response.getProperty("GET_SchoolStoreStudentAddressResult").toString();

                        // A result of "0" leaves the current list and both views as they are.
                        if (result1.equals("0"))
                            return;
                        // This empties the list the field currently points to, which on the first
                        // load is the caller's list. The field is then pointed at the new list
                        // Gson builds, so afterwards the adapter no longer shares a list with the
                        // caller.
                        addresses.clear();
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<StudentAddress>>() {
                        }.getType();
                        addresses = gson.fromJson(result1, type);

                        // An empty array hides the ListView and shows the empty view instead.
                        if (addresses.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        notifyDataSetChanged();

                    }
                } catch (Exception ex) {
                    // Malformed JSON or any other parse error ends up here and is shown as a
                    // network error.
                    DialogUtils.showNetworkErrorDialog(activity);
                    ex.printStackTrace();
                }
            } else {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }

    /**
     * Deletes the address held in deleteAddressId. On a reply, it shows the server's result text
     * as a toast and reloads the list.
     */
    public class DeleteAddressTask extends AsyncTask<String, Void, String> {
        SoapObject response;

        @Override
        protected String doInBackground(String... params) {
            return requestDelete(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onDeleteFinished(result);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        /**
         * Same pattern as requestAddresses: any exception leaves response null, and the null
         * return value is unused.
         */
        protected String requestDelete(String... params) {
            try {

                int studentEnrollmentId;
                String studentEnrollmentIdStr = prefs.getString("studentEnrollmentIdKey",
                        "0");
                studentEnrollmentId = Integer.parseInt(studentEnrollmentIdStr);

                response = SchoolWebService.deleteSchoolStoreStudentAddress
                        (context, studentEnrollmentId, deleteAddressId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onDeleteFinished(String result) {

            if (response != null) {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();

                try {

                    if (response.getProperty("DeleteSchoolStoreStudentAddressResult") != null) {
                        String result1 = response.getProperty("DeleteSchoolStoreStudentAddressResult").toString();

                        // The server's text is shown as is, and the reload below runs whatever
                        // that text says.
                        Toast.makeText(context, result1, Toast.LENGTH_SHORT).show();

                        // This runs from onPostExecute, after this task has dismissed the shared
                        // dialog, and the new fetch shows that dialog again.
                        loadAddresses();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } else {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return addresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever rows are reloaded or reordered.
        return i;
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    public static class AddressViewHolder {
        TextView personNameView;
        TextView personMobileView;
        TextView addressView;
        TextView nearestLocalityView;
        TextView cityView;
        TextView deliverHereView;
        TextView deliverNotAddressView;
        ImageView menuIconView;

    }

    /**
     * Binds one row. The index is copied into the position field and into the tags of the two
     * clickable views, then each text view is filled or hidden from the address at that index.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        AddressViewHolder holder;
        // The code below reads this.position, not the parameter, so the field must be set first.
        this.position = position;
        // Listeners are created only when a row is first inflated. Recycled rows keep them and
        // learn their current index from the view tags set further down.
        if (rowView == null) {
            holder = new AddressViewHolder();
            rowView = inflater.inflate(R.layout.list_address, null);

            holder.personNameView = (TextView) rowView.findViewById(R.id.txv_personname);
            holder.personMobileView = (TextView) rowView.findViewById(R.id.txv_personmobile);
            holder.addressView = (TextView) rowView.findViewById(R.id.txv_address);
            holder.nearestLocalityView = (TextView) rowView.findViewById(R.id.txv_nearest_locality);
            holder.cityView = (TextView) rowView.findViewById(R.id.txv_city);
            holder.menuIconView = (ImageView) rowView.findViewById(R.id.img_menu);
            holder.deliverHereView = (TextView) rowView.findViewById(R.id.txv_deliverthiaddress);
            holder.deliverNotAddressView = (TextView) rowView.findViewById(R.id.txv_deliver_not_address);

            holder.personNameView.setTypeface(typeface);
            holder.personMobileView.setTypeface(typeface);
            holder.addressView.setTypeface(typeface);
            holder.nearestLocalityView.setTypeface(typeface);
            holder.cityView.setTypeface(typeface);
            holder.deliverHereView.setTypeface(typeface);
            holder.deliverNotAddressView.setTypeface(typeface);

            holder.deliverHereView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Ignores a tap within one second of the last accepted tap on either control.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    // The tag holds the Integer index last set by getView; its text is parsed back
                    // to an int.
                    int pos = Integer.parseInt(v.getTag().toString().trim());
                    StudentAddress address = addresses.get(pos);

                    int addressId = address.getAddressId();
                    String title = address.getAddressTitle();
                    String name = address.getFirstName() + " " + address.getLastName();
                    String mobileNo = address.getMobile();
                    String add1 = address.getAddress1();
                    String add2 = address.getAddress2();
                    String city = address.getCityName();
                    String state = address.getStateName();
                    String pincode = address.getPinCode();

                    double lat = address.getLatitude();
                    double lang = address.getLongitude();

                    // The coordinates are turned into text and parsed back, so the extras carry
                    // the same double values.
                    String latStr = lat + "";
                    String langStr = lang + "";
                    // Whoever started the host activity reads the result through these keys,
                    // including "langitude" as spelled. "name" joins the first and last names with
                    // one space.
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("addressId", addressId);
                    intent.putExtra("title", title);
                    intent.putExtra("name", name);
                    intent.putExtra("mobileNo", mobileNo);
                    intent.putExtra("address1", add1);
                    intent.putExtra("address2", add2);
                    intent.putExtra("city", city);
                    intent.putExtra("state", state);
                    intent.putExtra("pincode", pincode);
                    intent.putExtra("latitude", Double.parseDouble(latStr));
                    intent.putExtra("langitude", Double.parseDouble(langStr));
                    intent.putExtra("SelectedLocality", address.getSelectedLocation());
                    // Result code 200 carries the chosen address back to the activity that started
                    // the host, which then closes.
                    activity.setResult(200, intent);
                    activity.finish();
                }
            });

            // A final copy so the anonymous listener can anchor the popup on this row's icon.
            final AddressViewHolder menuHolder = holder;

            holder.menuIconView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The menu icon uses a shorter 500 ms window, measured from the same shared
                    // timestamp.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    // Saved in a field because the popup and confirmation callbacks run later and
                    // read it then.
                    selectedPosition = Integer.parseInt(v.getTag().toString().trim());

                    // PopupMenu arrived in API level 11; older devices fall back to the activity's
                    // options menu.
                    if (Build.VERSION.SDK_INT > 10) {
                        final Context wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu);
                        final PopupMenu popup = new PopupMenu(wrapper, menuHolder.menuIconView);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.edit_delete_menu, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Items are told apart by their displayed titles, so these strings
                                // must match the titles in edit_delete_menu exactly; any other
                                // item does nothing but is still reported as handled.
                                if (item.getTitle().equals("Edit")) {
                                    StudentAddress address = addresses.get(selectedPosition);
                                    int addressId = address.getAddressId();
                                    String title = address.getAddressTitle();
                                    String firstName = address.getFirstName();
                                    String lastName = address.getLastName();
                                    String mobileNo = address.getMobile();
                                    String address1 = address.getAddress1();
                                    String address2 = address.getAddress2();
                                    String selectedLocation = address.getSelectedLocation();

                                    double lat = address.getLatitude();
                                    double lang = address.getLongitude();
                                    String pincode = address.getPinCode();

                                    // Started from the adapter's context with
                                    // FLAG_ACTIVITY_NEW_TASK and not for a result, so this class
                                    // does not reload the list when editing ends.
                                    Intent intent = new Intent(context, AddDeliveryAddressActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("addressId", addressId);
                                    intent.putExtra("title", title);
                                    intent.putExtra("firstName", firstName);
                                    intent.putExtra("lastName", lastName);
                                    intent.putExtra("mobileNo", mobileNo);
                                    intent.putExtra("address1", address1);
                                    intent.putExtra("address2", address2);
                                    intent.putExtra("selectedLocation", selectedLocation);
                                    intent.putExtra("lat", lat);
                                    intent.putExtra("lang", lang);
                                    intent.putExtra("pincode", pincode);
                                    context.startActivity(intent);
                                } else if (item.getTitle().equals("Delete")) {
                                    // Delete needs confirmation. The dialog cannot be cancelled by
                                    // back or an outside touch, only by its buttons.
                                    new AlertDialog.Builder(activity)
                                            .setTitle("Alert")
                                            .setMessage("Are you sure you want to delete?")
                                            .setCancelable(false)
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // The id is looked up when the user confirms, using
                                                    // the row index saved when the menu was opened.
                                                    deleteAddressId = addresses.get(selectedPosition).getAddressId();
                                                    deleteAddress();
                                                }
                                            })
                                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                                return true;
                            }
                        });
                        popup.show();
                    } else
                        activity.openOptionsMenu();
                }
            });
            // Stores the holder so the else branch can reuse it when this view comes back as
            // convertView.
            rowView.setTag(holder);
        } else {
            holder = (AddressViewHolder) rowView.getTag();
        }
        // Updated on every bind because a recycled row now shows a different index than when its
        // listeners were made.
        holder.deliverHereView.setTag(this.position);
        holder.menuIconView.setTag(this.position);

        // Must be set on each bind, since a recycled row keeps whatever visibility it had before.
        if (showMenu)
            holder.deliverHereView.setVisibility(View.VISIBLE);
        else
            holder.deliverHereView.setVisibility(View.GONE);

        // The not-deliverable label is always hidden here.
        holder.deliverNotAddressView.setVisibility(View.GONE);

        String addressTitle = addresses.get(this.position).getAddressTitle();
        String location = addresses.get(this.position).getSelectedLocation();
        String address1 = addresses.get(this.position).getAddress1();
        String address2 = addresses.get(this.position).getAddress2();
        String city = addresses.get(this.position).getCityName();
        String pincode = addresses.get(this.position).getPinCode();
        String name = addresses.get(this.position).getFirstName() + " " + addresses.get(this.position).getLastName();
        String mobile = addresses.get(this.position).getMobile();

        // A field is shown only if it is non-null, non-empty and not the text "null" in any letter
        // case; otherwise its view is hidden. The same test is used for every field below.
        if (addressTitle != null && addressTitle.length() > 0 && !addressTitle.equalsIgnoreCase("null")) {

            holder.personNameView.setText(addressTitle);
            holder.personNameView.setVisibility(View.VISIBLE);
        } else {
            holder.personNameView.setText("");
            holder.personNameView.setVisibility(View.GONE);
        }

        if (mobile != null && mobile.length() > 0 && !mobile.equalsIgnoreCase("null")) {

            // Shown as the full name, a dash and the mobile number; the name alone is not shown if
            // the mobile is missing.
            holder.personMobileView.setText(name + " - " + mobile);
            holder.personMobileView.setVisibility(View.VISIBLE);
        } else {
            holder.personMobileView.setVisibility(View.GONE);
        }

        if (location != null && location.length() > 0 && !location.equalsIgnoreCase("null")) {

            // Only the text before the first comma is kept, so "Park Street, Kolkata" becomes
            // "Park Street".
            if (location.indexOf(",") > -1)
                location = location.substring(0, location.indexOf(","));
            holder.nearestLocalityView.setText(location);
            holder.nearestLocalityView.setVisibility(View.VISIBLE);
        } else {
            holder.nearestLocalityView.setVisibility(View.GONE);
        }

        if (address1 != null && address1.length() > 0 && !address1.equalsIgnoreCase("null")) {

            // address2 is appended only when address1 is present, so "12 Main Road" and "Block B"
            // give "12 Main Road, Block B". address2 on its own is never shown.
            if (address2 != null && address2.length() > 0 && !address2.equalsIgnoreCase("null"))
                address1 = address1 + ", " + address2;
            holder.addressView.setText(address1);

            holder.addressView.setVisibility(View.VISIBLE);
        } else {
            holder.addressView.setVisibility(View.GONE);
        }

        if (city != null && city.length() > 0 && !city.equalsIgnoreCase("null")) {

            // The pin code is appended the same way, so "Pune" and "411001" show as "Pune,
            // 411001", and a pin code without a city is hidden.
            if (pincode != null && pincode.length() > 0 && !pincode.equalsIgnoreCase("null"))
                city = city + ", " + pincode;
            holder.cityView.setText(city);
            holder.cityView.setVisibility(View.VISIBLE);
        } else {
            holder.cityView.setVisibility(View.GONE);
        }
        return rowView;

    }
}
