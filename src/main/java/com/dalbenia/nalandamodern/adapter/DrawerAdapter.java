/*
 * Backs a navigation drawer ListView in which row 0 is a student profile header and the later rows
 * are icon-and-title menu entries taken from the DrawerItem list. The header fills from
 * SharedPreferences and a database profile query. It can unfold a table of the other stored
 * profiles, which loadAccounts builds. Tapping one of those profiles writes its fields into
 * SharedPreferences, and DiarySyncTask then fetches that student's data over SOAP, replaces the
 * local assignment, announcement, event and message rows, and restarts MainActivity. Most state
 * lives in static fields, so the five-argument constructor must run before loadAccounts,
 * createLabel, createImage or syncWithServer are used.
 */
package com.dalbenia.nalandamodern.adapter;

import android.support.v7.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.AddAccountActivity;
import com.dalbenia.nalandamodern.activity.LoginActivity;
import com.dalbenia.nalandamodern.activity.MainActivity;
import com.dalbenia.nalandamodern.activity.ProfileActivity;
import com.dalbenia.nalandamodern.activity.ProfileMenuActivity;
import com.dalbenia.nalandamodern.activity.ProfileTabsActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.ConversationItem;
import com.dalbenia.nalandamodern.model.DrawerItem;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawerAdapter extends BaseAdapter {
    /**
     * Shared by every instance, including the throwaway adapter that syncWithServer creates, so
     * the sync task sees the preferences opened by the real adapter.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    /**
     * Identify the student whose data is shown and synced. The constructor loads them from
     * preferences and a sibling tap replaces them. bindProfileFields, loadAccounts and
     * DiarySyncTask all read them.
     */
    static String userId = "", enrollmentId = "";
    /**
     * Assigned only inside loadAccounts, which creates a fresh DatabaseHelper on each call.
     * bindProfileFields and the add-account and delete handlers rely on an earlier loadAccounts
     * call having set it.
     */
    static DatabaseHelper db;
    static RelativeLayout manageAccountLayout;
    /**
     * Starts true to match accountCount starting at items.size(). Each header tap flips it, and
     * the listener uses the new value to choose between all rows and just the header.
     */
    boolean expanded = true;
    /**
     * Value reported by getCount. It is items.size() while the menu is shown and 1 while the
     * sibling-accounts table is open, so the menu rows disappear from the list when the table is
     * open.
     */
    private static int accountCount = 1;
    static FragmentActivity activity;
    ListView drawerList;
    DrawerLayout drawerLayout;
    /**
     * Instance fields. The header click handlers capture the adapter that inflated the header, so
     * these belong to that adapter.
     */
    Dialog accountDialog = null;
    AccountAdapter accountAdapter = null;
    /**
     * One holder reference reused for whichever row getView builds last. Each row keeps its own
     * holder through setTag, so this field only carries the current call's holder.
     */
    ViewHolder holder = null;
    private static final String logTag = "com.dalbenia.nalandamodern.adapter.DrawerAdapter";
    private ArrayList<DrawerItem> items;
    private static Context context;
    private static ConnectivityManager connectivityManager;
    private LoadingDialog loadingDialog;
    /**
     * Written at the start of each getView call. The rest of that call reads it instead of the
     * parameter.
     */
    int position;
    /**
     * Static so that loadAccounts, which is also static, can rebuild the table inside the header
     * view once getView has found it.
     */
    static TableLayout accountsTable;
    /**
     * Kept in step with the rows of accountsTable. Row tag x is the index into this list, and
     * showAccountDialog indexes it with the dialog's list position.
     */
    static ArrayList<ConversationItem> accounts = new ArrayList<ConversationItem>();
    /**
     * Creates an adapter with no items, drawer or layout, used only as the enclosing instance for
     * DiarySyncTask. Everything the task touches comes from the static fields.
     */
    public DrawerAdapter() {
    }

    /**
     * Stores context and activity in static fields, so building a second adapter repoints them for
     * all instances. Also caches the current user and enrollment ids from preferences.
     */
    public DrawerAdapter(Context context, FragmentActivity activity, ArrayList<DrawerItem> items, ListView drawerList, DrawerLayout drawerLayout) {
        super();
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.drawerList = drawerList;
        this.drawerLayout = drawerLayout;
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Starts with every menu row visible, matching expanded being true.
        accountCount = items.size();
        // The current static value is the fallback, so a missing key keeps whatever an earlier
        // adapter or sibling switch left there.
        enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
        userId = prefs.getString("UseridKey", userId);
    }

    /**
     * Builds the name cell of a sibling row: black 16sp text, vertically centred and left-aligned.
     * The padding values are pixels, not dp. Needs the static context, so the constructor must
     * have run.
     */
    static TextView createLabel(String title_value) {
        TextView tv = new TextView(context);
        TableRow.LayoutParams my_lay_params = new TableRow.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT, android.widget.TableRow.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(my_lay_params);
        tv.setText(title_value);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize((float) 16.0);
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tv.setPadding(15, 10, 5, 10);
        return tv;
    }

    /**
     * Fills the header's detail fields from the profile row for the current userId and
     * enrollmentId, reading columns by position. If the cursor has several rows, the loop runs
     * over each one and the last row's values stay on screen. An empty cursor leaves every view as
     * the layout defined it.
     */
    private void bindProfileFields(TextView dateOfBirthText, TextView classGroupText, TextView transportInfoText, TextView branchNameText, TextView fatherName, TextView fatherPhone, TextView fatherEmail, TextView motherName, TextView motherPhone, TextView motherEmail, TextView addressText) {
        String transport_info_text = "", father_name = "", father_phone = "", father_email = "", mother_name = "", mother_phone = "", mother_email = "", class_group_text = "", address_text = "";
        Cursor cursor = db.queryProfileByStudent(userId, enrollmentId);
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Joins two columns on two lines. For example, column 3 "X" and column 4 "Y"
                    // show as "X," and then "Y" below it.
                    branchNameText.setText(cursor.getString(3) + ",\n" + cursor.getString(4));
                    dateOfBirthText.setText(cursor.getString(9));
                    transport_info_text = cursor.getString(11);
                    // Text counts as missing when it is null, empty or the literal word "null" in
                    // any letter case. Transport, class group and address then show "NA".
                    if (transport_info_text != null && transport_info_text.length() > 0 && !transport_info_text.equalsIgnoreCase("null")) {
                        transport_info_text = cursor.getString(11);
                    } else {
                        transport_info_text = "NA";
                    }
                    transportInfoText.setText(transport_info_text);
                    father_name = cursor.getString(12);
                    fatherName.setText(father_name);
                    mother_name = cursor.getString(13);
                    motherName.setText(mother_name);
                    father_phone = cursor.getString(14);
                    // Phone and email rows are hidden rather than set to "NA" when missing. For
                    // example, a stored value "NULL" sets the father's phone view to GONE so no
                    // empty line is left in the header.
                    if (father_phone != null && father_phone.length() > 0 && !father_phone.equalsIgnoreCase("null")) {
                        fatherPhone.setVisibility(View.VISIBLE);
                        fatherPhone.setText(father_phone);
                    } else {
                        fatherPhone.setVisibility(View.GONE);
                    }
                    father_email = cursor.getString(15);
                    if (father_email != null && father_email.length() > 0 && !father_email.equalsIgnoreCase("null")) {
                        fatherEmail.setVisibility(View.VISIBLE);
                        fatherEmail.setText(father_email);
                    } else {
                        fatherEmail.setVisibility(View.GONE);
                    }
                    mother_phone = cursor.getString(16);
                    if (mother_phone != null && mother_phone.length() > 0 && !mother_phone.equalsIgnoreCase("null")) {
                        motherPhone.setVisibility(View.VISIBLE);
                        motherPhone.setText(mother_phone);
                    } else {
                        motherPhone.setVisibility(View.GONE);
                    }
                    mother_email = cursor.getString(17);
                    if (mother_email != null && mother_email.length() > 0 && !mother_email.equalsIgnoreCase("null")) {
                        motherEmail.setVisibility(View.VISIBLE);
                        motherEmail.setText(mother_email);
                    } else {
                        motherEmail.setVisibility(View.GONE);
                    }
                    class_group_text = cursor.getString(19);
                    if (class_group_text != null && class_group_text.length() > 0 && !class_group_text.equalsIgnoreCase("") && !class_group_text.equalsIgnoreCase("null")) {
                        class_group_text = cursor.getString(19);
                    } else {
                        class_group_text = "NA";
                    }
                    classGroupText.setText(class_group_text);
                    address_text = cursor.getString(20);
                    if (address_text != null && address_text.length() > 0 && !address_text.equalsIgnoreCase("null")) {
                        address_text = cursor.getString(20);
                    } else {
                        address_text = "NA";
                    }
                    addressText.setText(address_text);
                } while (cursor.moveToNext());
            }
        }
    }

    /**
     * Builds the picture cell of a sibling row. A non-empty URL is loaded by Picasso, resized to
     * 100x100, centre-cropped and rounded. An empty URL leaves a blank image. The URL must not be
     * null, because its length is read first.
     */
    static ImageView createImage(String imgurl) {
        ImageView img = new ImageView(context);
        TableRow.LayoutParams my_lay_params = new TableRow.LayoutParams(android.widget.TableRow.LayoutParams.WRAP_CONTENT, android.widget.TableRow.LayoutParams.MATCH_PARENT);
        my_lay_params.gravity = Gravity.LEFT;
        img.setLayoutParams(my_lay_params);
        img.setPadding(0, 10, 0, 10);
        if (imgurl.length() > 0)
            Picasso.get().load(imgurl).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().into(img);
        return img;
    }

    /**
     * Rebuilds the sibling table and the accounts list from every stored profile except the
     * current user. It returns without doing anything when the header has not been inflated yet,
     * because accountsTable is then null. It also shows the manage-accounts row only when at least
     * one other profile exists.
     */
    public static void loadAccounts() {
        db = new DatabaseHelper(context);
        if (accountsTable != null) {
            Cursor parentsCursor = db.queryProfilesExcludingUser(userId);
            // Views and list are cleared together so that row tags, which are list indexes, stay
            // valid after a reload.
            accountsTable.removeAllViews();
            accounts.clear();
            if (parentsCursor.getCount() != 0) {
                if (parentsCursor.moveToFirst()) {
                    // Row index shared by the table row tag and the accounts list position. Both
                    // are appended in the same iteration, so tag 2 always refers to
                    // accounts.get(2).
                    int x = 0;
                    do {
                        String childName = "", childClass = "", academicYear = "", academicYearName = "", organizationId = "", accountEnrollmentId = "", ppPic = "", accountUserId = "", branchSectionId = "", classId = "";
                        String academicYearId = "", enrollmentCode = "", locationId = "", branchId = "",
                                sectionName = "", organizationName = "", classTeacherName = "", parentUserName = "";
                        parentUserName = parentsCursor.getString(27);
                        // Joins two columns with " >> ". For example, column 6 "X" and column 5
                        // "Y" give "X >> Y", which is later stored under the "Class" key.
                        childClass = parentsCursor.getString(6) + " >> " + parentsCursor.getString(5);
                        childName = parentsCursor.getString(0);
                        academicYear = parentsCursor.getString(7);
                        ppPic = parentsCursor.getString(21);
                        accountUserId = parentsCursor.getString(22);
                        academicYearName = parentsCursor.getString(7);
                        classId = parentsCursor.getString(25);
                        branchSectionId = parentsCursor.getString(26);
                        accountEnrollmentId = parentsCursor.getString(23);
                        academicYearId = parentsCursor.getString(24);
                        enrollmentCode = parentsCursor.getString(8);
                        organizationId = parentsCursor.getString(29);
                        locationId = parentsCursor.getString(30);
                        branchId = parentsCursor.getString(31);
                        sectionName = parentsCursor.getString(5);
                        organizationName = parentsCursor.getString(2);
                        classTeacherName = parentsCursor.getString(34);

                        // ConversationItem serves only as a container here, and its setter names
                        // do not describe the contents. For example, the child name goes into
                        // EmailAddress, the user id into Comments and the enrollment id into
                        // Category. The click handler below and showAccountDialog read the same
                        // slots back, so any change to this mapping must be made in both places.
                        ConversationItem conversationItem = new ConversationItem();
                        conversationItem.setEmailAddress(childName);
                        conversationItem.setJoinDate(childClass);
                        conversationItem.setFullName(academicYear);
                        conversationItem.setExtraInfo(ppPic);
                        conversationItem.setKindName(academicYearName);
                        conversationItem.setComments(accountUserId);
                        conversationItem.setCategory(accountEnrollmentId);
                        conversationItem.setZoneName(classId);
                        conversationItem.setAuthor(branchSectionId);
                        conversationItem.setYearName(academicYearId);
                        conversationItem.setLocation(enrollmentCode);
                        conversationItem.setEndDate(organizationId);
                        conversationItem.setCommentCount(locationId);
                        conversationItem.setGradeName(branchId);
                        conversationItem.setImageId(sectionName);
                        conversationItem.setDueDate(organizationName);
                        conversationItem.setCreatedDate(classTeacherName);
                        conversationItem.setTopicId(parentUserName);
                        accounts.add(conversationItem);

                        TableRow tr = new TableRow(context);
                        tr.setTag(x);
                        TextView bt = createLabel(parentUserName);
                        ImageView img = createImage(ppPic);
                        tr.addView(img);
                        tr.addView(bt);
                        tr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Recovers the list index from the row tag set at creation, so the
                                // handler needs no captured loop variable.
                                int accountId = Integer.parseInt(v.getTag().toString().trim());
                                Log.v("Click On Sibling", accounts.toString());
                                // The static ids change before the sync starts, so DiarySyncTask
                                // fetches and stores data under the selected sibling's ids, not
                                // the previous user's.
                                userId = accounts.get(accountId).getComments();
                                enrollmentId = accounts.get(accountId).getCategory();
                                // Copies the sibling's fields into the same keys the header and
                                // the rest of the app read, so after the restart every screen
                                // shows the selected student.
                                prefsEditor.putString("UseridKey", accounts.get(accountId).getComments());
                                prefsEditor.putString("studentEnrollmentIdKey", accounts.get(accountId).getCategory());
                                prefsEditor.putString("ClassidKey", accounts.get(accountId).getZoneName());
                                prefsEditor.putString("BranchSectionIDKey", accounts.get(accountId).getAuthor());
                                prefsEditor.putString("AcademicyearIdKey", accounts.get(accountId).getYearName());
                                prefsEditor.putString("AcademicYearKey", accounts.get(accountId).getKindName());
                                prefsEditor.putString("Name", accounts.get(accountId).getEmailAddress());
                                prefsEditor.putString("Class", accounts.get(accountId).getJoinDate());
                                prefsEditor.putString("EnrollmentCode", accounts.get(accountId).getLocation());
                                prefsEditor.putString("ProfilePicPath", accounts.get(accountId).getExtraInfo());
                                prefsEditor.putString("orgnizationIdKey", accounts.get(accountId).getEndDate());
                                prefsEditor.putString("LocationIDKey", accounts.get(accountId).getCommentCount());
                                prefsEditor.putString("BranchIdKey", accounts.get(accountId).getGradeName());
                                prefsEditor.putString("ParentEmailIdKey", accounts.get(accountId).getTimeStamp());
                                prefsEditor.putString("ParentMobileKey", accounts.get(accountId).getUserRole());
                                prefsEditor.putString("ParentNameKey", accounts.get(accountId).getTypeName());
                                prefsEditor.putString("ParentUserNameKey", accounts.get(accountId).getTopicId());
                                prefsEditor.putString("sectionname", accounts.get(accountId).getImageId());
                                prefsEditor.putString("organizationname", accounts.get(accountId).getDueDate());
                                prefsEditor.putString("ClassTeacherNameKey", accounts.get(accountId).getCreatedDate());
                                // commit writes synchronously, so the new keys are stored before
                                // the sync task starts and before MainActivity restarts.
                                prefsEditor.commit();
                                syncWithServer();
                            }
                        });
                        accountsTable.addView(tr);
                        x++;
                    } while (parentsCursor.moveToNext());
                }
                Log.v(logTag, accounts.toString());
                // Reached only when the cursor had at least one row.
                manageAccountLayout.setVisibility(View.VISIBLE);
            } else {
                manageAccountLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a modal, non-cancelable message with a single button that closes it. It uses the
     * static activity, wrapped in the app's dialog theme.
     */
    private void showError(String message) {
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyDialogTheme)).setMessage(message).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Starts the sync only when an active network exists and reports itself available and
     * connected; otherwise a toast asks the user to check the connection. The method is static and
     * DiarySyncTask is an inner class, so a throwaway adapter built with the no-argument
     * constructor supplies the enclosing instance.
     */
    private static void syncWithServer() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            DrawerAdapter drawerAdapter = new DrawerAdapter();
            // Passes an empty String[] as the varargs array itself, which is why doInBackground
            // can cast its parameter back to String[].
            drawerAdapter.new DiarySyncTask().execute(new String[0]);
        } else
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens a dialog listing the other stored accounts. Tapping one deletes that profile, unless
     * its parent user name matches the stored "usernamekey" login name. On success, loadAccounts
     * rebuilds both the table and the list. With no accounts, nothing is shown.
     */
    public void showAccountDialog() {
        accountDialog = new Dialog(activity);
        accountDialog.setContentView(R.layout.list_view_layout);
        accountDialog.setTitle("Select Account:");
        ListView accountsList = (ListView) accountDialog.findViewById(R.id.lstv_items);
        accountsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Dismisses first, so the dialog closes whichever branch follows.
                accountDialog.dismiss();
                String username = prefs.getString("usernamekey", "");
                // The tapped position indexes the shared accounts list directly, and getTopicId
                // holds the parent user name stored by loadAccounts.
                if (accounts.get(position).getTopicId().equalsIgnoreCase(username)) {
                    Toast.makeText(context, "Can't Delete Main Account!", Toast.LENGTH_SHORT).show();
                } else if (db.deleteProfile(accounts.get(position).getComments())) {
                    Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                    loadAccounts();
                } else {
                    Toast.makeText(context, "Something went wrong, Try Again!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        accountAdapter = new AccountAdapter(context, accounts);
        accountsList.setAdapter(accountAdapter);
        // The dialog is still created and bound when the list is empty, but it is only displayed
        // when there is something to delete.
        if (accounts.size() > 0)
            accountDialog.show();
    }

    @Override
    public int getCount() {
        // Reads the toggled counter instead of items.size(), so collapsing to 1 leaves only the
        // profile header in the list.
        return accountCount;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the ListView recycle the header and the menu rows separately, so a
        // menu row is never handed a recycled header as convertView, or the reverse.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        // The font is loaded from assets on every getView call, for the header and for each menu
        // row.
        Typeface mTypeFace = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        // The header is built and bound only when it is first inflated. A recycled header is
        // returned unchanged, so its preference-driven texts refresh only when a new header view
        // is inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (this.position == 0) {
                convertView = inflater.inflate(R.layout.drawer_profile_list_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                final ImageView downArrow = (ImageView) convertView.findViewById(R.id.downarrow);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.enrollmentId = (TextView) convertView.findViewById(R.id.enrollmentid);
                holder.className = (TextView) convertView.findViewById(R.id.classname);
                holder.dateOfBirth = (TextView) convertView.findViewById(R.id.profile_date_of_birth);
                holder.dateOfBirthText = (TextView) convertView.findViewById(R.id.profile_date_of_birth_text);
                holder.classGroup = (TextView) convertView.findViewById(R.id.profile_class_group);
                holder.classGroupText = (TextView) convertView.findViewById(R.id.profile_class_group_text);
                holder.transportInfo = (TextView) convertView.findViewById(R.id.profile_transport_info);
                holder.transportInfoText = (TextView) convertView.findViewById(R.id.profile_transport_info_text);
                holder.branchName = (TextView) convertView.findViewById(R.id.profile_branchname);
                holder.branchNameText = (TextView) convertView.findViewById(R.id.profile_branchname_text);
                holder.fatherDetails = (TextView) convertView.findViewById(R.id.profile_fatherdetails);
                holder.fatherName = (TextView) convertView.findViewById(R.id.profile_fathername_text);
                holder.fatherPhone = (TextView) convertView.findViewById(R.id.profile_father_phone_text);
                holder.fatherEmail = (TextView) convertView.findViewById(R.id.profile_father_email_id_text);
                holder.motherDetails = (TextView) convertView.findViewById(R.id.profile_motherdetails);
                holder.motherName = (TextView) convertView.findViewById(R.id.profile_mothername_text);
                holder.motherPhone = (TextView) convertView.findViewById(R.id.profile_mother_phone_text);
                holder.motherEmail = (TextView) convertView.findViewById(R.id.profile_mother_email_id_text);
                holder.address = (TextView) convertView.findViewById(R.id.profile_address);
                holder.addressText = (TextView) convertView.findViewById(R.id.profile_address_text);
                holder.logoutText = (TextView) convertView.findViewById(R.id.logout_text);
                final LinearLayout accountsLayout = (LinearLayout) convertView.findViewById(R.id.ll_accounts);
                // Publishes the header's table and manage row to the static fields, so that
                // loadAccounts can fill them later from any caller.
                accountsTable = (TableLayout) convertView.findViewById(R.id.tl_accounts);
                final RelativeLayout addAccountLayout = (RelativeLayout) convertView.findViewById(R.id.rl_addaccount);
                manageAccountLayout = (RelativeLayout) convertView.findViewById(R.id.rl_manageaccount);
                final RelativeLayout enrollmentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_enrollmentid);
                final RelativeLayout logoutLayout = (RelativeLayout) convertView.findViewById(R.id.rl_logout);
                final RelativeLayout iconLayout = (RelativeLayout) convertView.findViewById(R.id.rl_icon);
                // These keys are written by the login flow or by the sibling click handler. Empty
                // defaults leave the picture unloaded and the labels blank.
                String ppPath = prefs.getString("ProfilePicPath", "");
                String drawerusername = prefs.getString("Name", "");
                String drawerclass = prefs.getString("Class", "");
                String drawerenrollmentid = prefs.getString("EnrollmentCode", "");
                if (ppPath.length() > 0) {
                    Picasso.get().load(ppPath).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().into(holder.icon);
                }
                holder.title.setTypeface(mTypeFace);
                holder.enrollmentId.setTypeface(mTypeFace);
                holder.className.setTypeface(mTypeFace);
                holder.dateOfBirth.setTypeface(mTypeFace);
                holder.dateOfBirthText.setTypeface(mTypeFace);
                holder.classGroup.setTypeface(mTypeFace);
                holder.classGroupText.setTypeface(mTypeFace);
                holder.transportInfo.setTypeface(mTypeFace);
                holder.transportInfoText.setTypeface(mTypeFace);
                holder.branchName.setTypeface(mTypeFace);
                holder.branchNameText.setTypeface(mTypeFace);
                holder.fatherDetails.setTypeface(mTypeFace);
                holder.fatherName.setTypeface(mTypeFace);
                holder.fatherPhone.setTypeface(mTypeFace);
                holder.fatherEmail.setTypeface(mTypeFace);
                holder.motherDetails.setTypeface(mTypeFace);
                holder.motherName.setTypeface(mTypeFace);
                holder.motherPhone.setTypeface(mTypeFace);
                holder.motherEmail.setTypeface(mTypeFace);
                holder.address.setTypeface(mTypeFace);
                holder.addressText.setTypeface(mTypeFace);
                holder.logoutText.setTypeface(mTypeFace);
                holder.title.setText(drawerusername);
                holder.enrollmentId.setText(drawerenrollmentid);
                holder.className.setText(drawerclass);
                bindProfileFields(holder.dateOfBirthText, holder.classGroupText, holder.transportInfoText, holder.branchNameText, holder.fatherName, holder.fatherPhone, holder.fatherEmail, holder.motherName, holder.motherPhone, holder.motherEmail, holder.addressText);
                // Each tap toggles between the menu and the accounts table. Starting from expanded
                // true, the first tap sets it false: the list shrinks to 1 row, the icon shows
                // minus, the table appears and loadAccounts refills it. A second tap restores all
                // rows, shows plus and hides the table.
                enrollmentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expanded = !expanded;
                        if (expanded) {
                            accountCount = items.size();
                            notifyDataSetChanged();
                            downArrow.setBackgroundResource(R.drawable.plus_bg);
                            accountsLayout.setVisibility(View.GONE);
                        } else {
                            accountCount = 1;
                            notifyDataSetChanged();
                            downArrow.setBackgroundResource(R.drawable.minus_bg);
                            accountsLayout.setVisibility(View.VISIBLE);
                            loadAccounts();
                        }
                    }
                });
                addAccountLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blocks adding once more than three profiles are stored. With 3 stored
                        // the add screen opens; with 4 the limit toast appears instead.
                        if (db.queryAllProfiles().getCount() > 3) {
                            Toast.makeText(context, "" + context.getResources().getString(R.string.account_limit_txt), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(context, AddAccountActivity.class);
                            intent.putExtra("From", "FromAddAccount");
                            // NEW_TASK is needed because the stored context may not be an
                            // Activity, and starting an activity from a non-activity context
                            // requires that flag.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                });
                iconLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProfileTabsActivity.class);
                        intent.putExtra("From", "FromProfile");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                manageAccountLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAccountDialog();
                    }
                });
                logoutLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The logged-in flag is cleared and committed before any screen closes, so
                        // a restart lands on login. The two other activities are closed through
                        // their static references, which must be set, and then this drawer's
                        // activity finishes too.
                        prefsEditor.putBoolean("isloggedin", false);
                        prefsEditor.commit();
                        Intent splashIntent = new Intent(context, LoginActivity.class);
                        splashIntent.putExtra("From", "FromSplash");
                        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ProfileMenuActivity.activity.finish();
                        ProfileActivity.currentActivity.finish();
                        context.startActivity(splashIntent);
                        activity.finish();
                    }
                });
            } else {
                // Menu rows show only the icon and title of the DrawerItem at this position.
                convertView = inflater.inflate(R.layout.drawer_list_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.icon.setImageResource(items.get(this.position).getIcon());
                holder.title.setText(items.get(this.position).getTitle());
                holder.title.setTypeface(mTypeFace);
            }
            // The tag carries the holder, so recycled rows can find their views without another
            // findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Only menu rows are rebound on reuse, because the header shows the current student
            // rather than an item from the list.
            if (this.position != 0) {
                holder.icon.setImageResource(items.get(this.position).getIcon());
                holder.title.setText(items.get(this.position).getTitle());
            }
        }
        return convertView;
    }

    /**
     * Holds view references for both row layouts. The header uses every field, while menu rows set
     * only icon and title and leave the rest null.
     */
    public static class ViewHolder {
        TextView title;
        TextView enrollmentId;
        TextView className;
        TextView dateOfBirth;
        TextView dateOfBirthText;
        TextView classGroup;
        TextView classGroupText;
        TextView transportInfo;
        TextView transportInfoText;
        TextView branchName;
        TextView branchNameText;
        TextView fatherDetails;
        TextView fatherName;
        TextView fatherPhone;
        TextView fatherEmail;
        TextView motherDetails;
        TextView motherName;
        TextView motherPhone;
        TextView motherEmail;
        TextView address;
        TextView addressText;
        TextView logoutText;
        ImageView icon;
    }

    /**
     * Raw AsyncTask that runs fetchData on a background thread and handleResponse on the main
     * thread. The loading dialog is shown in onPreExecute and dismissed at the end of
     * handleResponse. All database, id and activity access goes through the shared static fields.
     */
    public class DiarySyncTask extends AsyncTask {
        /**
         * Written by fetchData in the background and read by handleResponse after it. The return
         * value carries nothing, so this field is the only channel between the two.
         */
        org.ksoap2.serialization.SoapObject response;

        /**
         * Converts the static ids to integers for the SOAP call. An empty or non-numeric id throws
         * inside the try, so response stays null and handleResponse shows the network error. It
         * returns null in every case.
         */
        protected String fetchData(String... uri) {
            try {
                response = SchoolWebService.getParentDataNew(context, Integer.parseInt(userId), Integer.parseInt(enrollmentId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Outcomes: a null response or a missing result property shows the network error; a result
         * of exactly "0" does nothing but dismiss the spinner; otherwise the JSON is parsed.
         * Assignments, announcements, events and messages are each replaced in turn for the
         * current user and enrollment, and MainActivity then restarts.
         */
        protected void handleResponse(String responseString) {
            if (response != null) {
                try {
                    if (response.getProperty("Parent_getData_NewResult") != null) {
                        String jsonString = response.getProperty("Parent_getData_NewResult").toString();
                        // A "0" result skips all database changes and navigation, and the user
                        // stays on the current screen with the new ids already saved.
                        if (!jsonString.equals("0")) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                // getJSONArray throws if the key is absent. Each section deletes
                                // before it inserts, so a missing later array leaves earlier
                                // sections replaced, the old rows of later sections untouched, and
                                // the JSONException handler closes the activity.
                                JSONArray assignmentsArray = jsonObject.getJSONArray("Assignments");
                                db.deleteAssignments(userId, enrollmentId);
                                for (int j = 0; j < assignmentsArray.length(); j++) {
                                    JSONObject assignmentobj = assignmentsArray.getJSONObject(j);
                                    String asgnId = "", title = "", description = "", atoDate = "", subjName = "", atoUserName = "", status = "", marks = "", category = "", fstatus = "";
                                    // Each field is read only when its key is present. A missing
                                    // key keeps the empty-string default, so the insert always
                                    // gets ten strings plus the ids.
                                    if (assignmentobj.has("AssignmentID"))
                                        asgnId = (assignmentobj.getString("AssignmentID") != null) ?
                                                assignmentobj.getString("AssignmentID") : " ";
                                    if (assignmentobj.has("Title"))
                                        title = (assignmentobj.getString("Title") != null) ?
                                                assignmentobj.getString("Title") : " ";
                                    if (assignmentobj.has("Description"))
                                        description = (assignmentobj.getString("Description") != null) ?
                                                assignmentobj.getString("Description") : " ";
                                    if (assignmentobj.has("D"))
                                        atoDate = (assignmentobj.getString("D") != null) ?
                                                assignmentobj.getString("D") : " ";
                                    if (assignmentobj.has("SubjectName"))
                                        subjName = (assignmentobj.getString("SubjectName") != null) ?
                                                assignmentobj.getString("SubjectName") : " ";
                                    if (assignmentobj.has("A"))
                                        atoUserName = (assignmentobj.getString("A") != null) ?
                                                assignmentobj.getString("A") : " ";
                                    if (assignmentobj.has("Status1"))
                                        status = (assignmentobj.getString("Status1") != null) ?
                                                assignmentobj.getString("Status1") : " ";
                                    if (assignmentobj.has("MaxMarks"))
                                        marks = (assignmentobj.getString("MaxMarks") != null) ?
                                                assignmentobj.getString("MaxMarks") : " ";
                                    if (assignmentobj.has("AssignmentCategoryName"))
                                        category = (assignmentobj.getString("AssignmentCategoryName") != null) ?
                                                assignmentobj.getString("AssignmentCategoryName") : " ";
                                    if (assignmentobj.has("FileStatus"))
                                        fstatus = (assignmentobj.getString("FileStatus") != null) ?
                                                assignmentobj.getString("FileStatus") : " ";
                                    db.insertAssignment(asgnId, title, description, atoDate,
                                            subjName, atoUserName, status, marks, category, fstatus,
                                            userId, enrollmentId);
                                }
                                JSONArray notifyArray = jsonObject.getJSONArray("Announcements");
                                db.deleteAnnouncements(userId, enrollmentId);
                                for (int j = 0; j < notifyArray.length(); j++) {
                                    JSONObject messageobj = notifyArray.getJSONObject(j);
                                    // toId and nullId are never read from the JSON, so every
                                    // announcement row is stored with both as empty strings.
                                    String message = "", annoId = "", annoTitle = "", annoTime = "", toId = "", nullId = "", fromId = "", fstatus = "";
                                    if (messageobj.has("AnnouncementMessage"))
                                        message = (messageobj.getString("AnnouncementMessage") != null) ?
                                                messageobj.getString("AnnouncementMessage") : "";
                                    if (messageobj.has("AnnouncementID"))
                                        annoId = (messageobj.getString("AnnouncementID") != null) ?
                                                messageobj.getString("AnnouncementID") : "";
                                    if (messageobj.has("Title"))
                                        annoTitle = (messageobj.getString("Title") != null) ?
                                                messageobj.getString("Title") : "";
                                    if (messageobj.has("sdate"))
                                        annoTime = (messageobj.getString("sdate") != null) ?
                                                messageobj.getString("sdate") : "";
                                    if (messageobj.has("From"))
                                        fromId = (messageobj.getString("From") != null) ?
                                                messageobj.getString("From") : "";
                                    if (messageobj.has("FileStatus"))
                                        fstatus = (messageobj.getString("FileStatus") != null) ?
                                                messageobj.getString("FileStatus") : "";
                                    db.insertAnnouncement(annoId, annoTitle, message, annoTime,
                                            toId, nullId, fromId, fstatus, userId, enrollmentId);
                                }
                                // Rows from the "Events" array are written to the gallery table,
                                // using the description, achievement id, activity name, date and
                                // file path.
                                JSONArray galleryArray = jsonObject.getJSONArray("Events");
                                db.deleteGallery(userId, enrollmentId);
                                for (int j = 0; j < galleryArray.length(); j++) {
                                    String message = "", achieveId = "", date = "", source = "", fstatus = "";
                                    JSONObject imageObj = galleryArray.getJSONObject(j);
                                    if (imageObj.has("Description"))
                                        message = (imageObj.getString("Description") != null) ?
                                                imageObj.getString("Description") : "";
                                    if (imageObj.has("AchievementsID"))
                                        achieveId = (imageObj.getString("AchievementsID") != null) ?
                                                imageObj.getString("AchievementsID") : "";
                                    if (imageObj.has("CoCurricularActivityName"))
                                        source = (imageObj.getString("CoCurricularActivityName") != null) ?
                                                imageObj.getString("CoCurricularActivityName") : "";
                                    if (imageObj.has("Date"))
                                        date = (imageObj.getString("Date") != null) ?
                                                imageObj.getString("Date") : "";
                                    if (imageObj.has("FileStatus"))
                                        fstatus = (imageObj.getString("FileStatus") != null) ?
                                                imageObj.getString("FileStatus").replace("\\", "/").replace(" ", "%20") : "";
                                    // The fifth and seventh arguments are passed as empty strings,
                                    // because the event JSON provides no value for them.
                                    db.insertGallery(achieveId, source, message, date, "", fstatus, "", userId, enrollmentId);
                                }
                                JSONArray messagesArray = jsonObject.getJSONArray("Messages");
                                db.deleteMessagesForStudent(userId, enrollmentId);
                                for (int j = 0; j < messagesArray.length(); j++) {
                                    JSONObject messageobj = messagesArray.getJSONObject(j);
                                    String message = "", mid = "", sub = "", date = "";
                                    // Unlike the other fields, "Message" is read without a has()
                                    // check, so a message object lacking it throws a JSONException
                                    // and ends the whole sync through the handler below.
                                    message = (messageobj.getString("Message") != null) ?
                                            messageobj.getString("Message") : "";
                                    if (messageobj.has("MessageID"))
                                        mid = messageobj.getString("MessageID");
                                    if (messageobj.has("Subject"))
                                        sub = messageobj.getString("Subject");
                                    if (messageobj.has("CreatedDate"))
                                        date = messageobj.getString("CreatedDate");
                                    db.insertMessage(mid, sub, message, date, 0, userId, enrollmentId);
                                }
                                // The screen is rebuilt rather than refreshed. The current
                                // activity is finished and MainActivity starts in a new task,
                                // asked to open its class diary view, where it reads the updated
                                // preferences and tables.
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("ToActivity", "classdiary");
                                intent.putExtra("FromActivity", "");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.finish();
                                context.startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
                                activity.finish();
                            }
                        }
                    } else
                        showError("A network error occurred while communicating with the server. Please check your internet connection!");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong, please try again!!", Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            } else
                showError("A network error occurred while communicating with the server. Please check your internet connection!");
            // Dismisses the spinner on every path that reaches this line, including the "0" result
            // and both error dialogs.
            loadingDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because syncWithServer passes a String[] as the varargs array itself.
            return fetchData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is always null, so the cast is harmless and handleResponse works only
            // from the response field.
            handleResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            // Stored on the task's enclosing adapter, which is the throwaway one from
            // syncWithServer. The dialog is shown on the static activity before the background
            // work starts.
            loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
            loadingDialog.show();
        }
    }
}
