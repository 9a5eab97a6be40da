/*
 * Builds a home screen of menus, favourites and badge counts from saved login data and remote
 * services, and routes menu taps to other screens. Each onResume restarts a chain of background
 * tasks: badge counts are fetched and saved first, then favourites, then the full menu list. Menu
 * taps come back through the ContentListener callback onContent. That callback picks a screen, a
 * web page or an external link. A special item first fetches student details on a background
 * thread, then checks the coursepack license over Retrofit before opening its content screen.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.FavouriteMenuAdapter;
import com.dalbenia.nalandamodern.adapter.MenuListAdapter;
import com.dalbenia.nalandamodern.activity.DesignMateContentActivity;
import com.dalbenia.nalandamodern.activity.FeeActivity;
import com.dalbenia.nalandamodern.activity.NavigationActivity;
import com.dalbenia.nalandamodern.activity.NotificationsActivity;
import com.dalbenia.nalandamodern.activity.ReviewAndRatingActivity;
import com.dalbenia.nalandamodern.activity.SchoolStoreHomeActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.activity.WebViewActivity;
import com.dalbenia.nalandamodern.api.ApiClient;
import com.dalbenia.nalandamodern.api.ApiService;
import com.dalbenia.nalandamodern.interfaces.ContentListener;
import com.dalbenia.nalandamodern.model.ApiResponse;
import com.dalbenia.nalandamodern.model.CoursepackLicense;
import com.dalbenia.nalandamodern.model.MenuItem2;
import com.dalbenia.nalandamodern.model.MenuModule;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.viewpagerindicator.CirclePageIndicator;

import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the social icons and as the ContentListener handed to
 * MenuListAdapter, so taps on icons and on menu rows are handled here.
 */
public class MenuHomeFragment extends Fragment implements View.OnClickListener, ContentListener {

    /**
     * Used as the log tag when the raw badge-count result is logged.
     */
    public static final String TAG = MenuHomeFragment.class.getCanonicalName();
    ImageView facebookIcon, blogIcon, youtubeIcon, twitterIcon, pinterestIcon, instagramIcon, googlePlusIcon, websiteIcon;
    /**
     * The ids are kept as strings and parsed with Integer.parseInt only when a request is built;
     * inside a background task a non-numeric value throws, the catch leaves the response null, and
     * the network error dialog is shown.
     */
    private String userId = "0";
    private String studentEnrollmentId = "0";
    private String organisationId = "0";
    private String userTypeId = "0";
    private String branchId = "0";
    private String academicYearId = "0";
    /**
     * dbName and masterClassId are written by StudentDetailsTask and read by
     * openDesignMateContent; until a non-empty details result arrives they stay empty and 0.
     */
    private String dbName = "";
    private String organisationName;
    private int masterClassId;
    private Activity activity;
    private Context context;
    private ScrollView scrollView;
    private ExpandedListViewCustom menuListView;
    private ViewPager pager;
    private CirclePageIndicator pageIndicator;
    private LoadingDialog progressDialog;
    /**
     * Replaced wholesale by the Gson result each time the menu list loads, and passed to the new
     * MenuListAdapter.
     */
    private ArrayList<MenuModule> menuList = new ArrayList<MenuModule>();
    private ArrayList<MenuItem2> favouriteMenus = new ArrayList<MenuItem2>();
    private RelativeLayout favouritesLayout;
    /**
     * Each URL is read from preferences in onActivityCreated and checked in onClick before an
     * ACTION_VIEW intent is started.
     */
    private static String facebookUrl = "";
    private String tumblrUrl = "";
    private String twitterUrl = "";
    private String blogUrl = "";
    private String linkedInUrl = "";
    private String instagramUrl = "";
    private String youTubeUrl = "";
    private String branchWebsiteUrl = "";
    private FirebaseAnalytics analytics;
    private ConnectivityManager connectivityManager;
    /**
     * Self reference given to MenuListAdapter so that row taps arrive in onContent.
     */
    private ContentListener listener;
    private SharedPreferences preferences;
    /**
     * Shared editor; BadgeCountsTask puts up to three counts into it and then commits them
     * together.
     */
    private SharedPreferences.Editor preferencesEditor;
    private LinearLayout socialMediaLayout;

    /**
     * Loads the saved session values once per activity creation, before onResume builds the views
     * and starts the loading chain.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
        // The application context is used for system services, toasts, preferences and intent
        // targets, while the fragment's own startActivity launches the screens.
        context = activity.getApplicationContext();
        listener = this;
        analytics = FirebaseAnalytics.getInstance(activity);
        preferences = context.getSharedPreferences("",
                Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Each lookup passes the field's current value as the default, so a missing key keeps "0"
        // for ids, "" for URLs, and null for organisationName.
        organisationName = preferences.getString("OrganisationNameKey", organisationName);
        userId = preferences.getString("UseridKey", userId);
        studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);
        organisationId = preferences.getString("orgnizationIdKey", organisationId);
        userTypeId = preferences.getString("UserTypeIdKey", userTypeId);
        branchId = preferences.getString("BranchIdKey", branchId);
        academicYearId = preferences.getString("AcademicyearIdKey", academicYearId);
        facebookUrl = preferences.getString("FacebookURL", facebookUrl);
        tumblrUrl = preferences.getString("TumblerURL", tumblrUrl);
        instagramUrl = preferences.getString("InstagramURL", instagramUrl);
        branchWebsiteUrl = preferences.getString("BranchWebsiteUrl", branchWebsiteUrl);
        linkedInUrl = preferences.getString("LinkedInURL", linkedInUrl);
        twitterUrl = preferences.getString("TwitterURL", twitterUrl);
        youTubeUrl = preferences.getString("YouTubeURL", youTubeUrl);
    }

    /**
     * Runs on every onResume, so the views are looked up again and a fresh LoadingDialog replaces
     * the previous one; getView must already be non-null, which holds only after onCreateView has
     * returned.
     */
    private void initViews() {
        progressDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        favouritesLayout = (RelativeLayout) getView().findViewById(R.id.rl_favourites);
        pager = (ViewPager) getView().findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) getView().findViewById(R.id.indicator);
        scrollView = (ScrollView) getView().findViewById(R.id.scrl);
        menuListView = (ExpandedListViewCustom) getView().findViewById(R.id.lst_menus);
        // A zero divider height removes the gap the list would otherwise draw between rows.
        menuListView.setDividerHeight(0);
        facebookIcon = (ImageView) getView().findViewById(R.id.facebook);
        youtubeIcon = (ImageView) getView().findViewById(R.id.youtube);
        blogIcon = (ImageView) getView().findViewById(R.id.blog);
        twitterIcon = (ImageView) getView().findViewById(R.id.twitter);
        socialMediaLayout = (LinearLayout) getView().findViewById(R.id.social_media_ll);
        websiteIcon = (ImageView) getView().findViewById(R.id.websiteurl);
        pinterestIcon = (ImageView) getView().findViewById(R.id.pinterest);
        instagramIcon = (ImageView) getView().findViewById(R.id.instagram_img);
        googlePlusIcon = (ImageView) getView().findViewById(R.id.googleplus);

        // Every icon shares this fragment's onClick, which tells them apart by comparing the view
        // reference.
        facebookIcon.setOnClickListener(this);
        blogIcon.setOnClickListener(this);
        youtubeIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);
        pinterestIcon.setOnClickListener(this);
        instagramIcon.setOnClickListener(this);
        googlePlusIcon.setOnClickListener(this);
        websiteIcon.setOnClickListener(this);
    }

    /**
     * Last step of the loading chain, called only from FavouriteMenuTask; the network must be
     * present, available and connected, otherwise a toast is shown and the menu list is not
     * requested.
     */
    private void loadMenus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager.getActiveNetworkInfo().isConnected()) {

            new MenuListTask().execute();

        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Second step of the chain, called by BadgeCountsTask; with no usable network it shows a
     * toast, and then neither favourites nor menus load.
     */
    private void loadFavourites() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager.getActiveNetworkInfo().isConnected()) {

            new FavouriteMenuTask().execute();

        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Final step of the content flow after StudentDetailsTask has set masterClassId and dbName;
     * the Retrofit call runs asynchronously and its callbacks arrive on the main thread, where the
     * dialog is dismissed before any screen opens.
     */
    private void openDesignMateContent() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        retrofit2.Call<ApiResponse<CoursepackLicense>> call = apiService.getCoursepackLicense(masterClassId, Integer.parseInt(studentEnrollmentId), dbName);
        call.enqueue(new retrofit2.Callback<ApiResponse<CoursepackLicense>>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponse<CoursepackLicense>> call, Response<ApiResponse<CoursepackLicense>> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    int status = response.body().getStatus();
                    Intent intent = new Intent(context, DesignMateContentActivity.class);
                    String to;
                    // The license result decides the "To" extra: status 1 with at least one
                    // license gives "Subscribed", while status 1 with an empty list or any other
                    // status gives "All"; for example status 1 with one license opens the
                    // subscribed view and status 0 opens all content.
                    if (status == 1) {
                        if (response.body().getResult().size() > 0) {
                            to = "Subscribed";
                        } else {
                            to = "All";
                        }
                    } else {
                        to = "All";
                    }
                    intent.putExtra("To", to);
                    startActivity(intent);
                } else {
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResponse<CoursepackLicense>> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                DialogUtils.showNetworkErrorDialog(activity);
            }
        });
    }

    /**
     * First step of the chain started from onResume; unlike the other loaders it stores the
     * ConnectivityManager in the field.
     */
    private void loadBadgeCounts() {
        connectivityManager = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager.getActiveNetworkInfo().isConnected()) {

            new BadgeCountsTask().execute();

        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only icons with a branch here react; every URL must be non-null, non-empty and not the
     * literal text "null" in any case before it is opened.
     */
    @Override
    public void onClick(View view) {
        if (view == facebookIcon) {
            // For facebookIcon, a launch failure such as no app handling the URI is caught and a
            // toast is shown, while an unusable URL returns silently without a message.
            if (facebookUrl != null && !facebookUrl.equalsIgnoreCase("null") && facebookUrl.length() > 0) {

                try {
                    Uri uri = Uri.parse(facebookUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "Facebook Url not found", Toast.LENGTH_SHORT).show();
                    return;
                }

            } else {
                return;
            }
        } else if (view == blogIcon) {
            // blogUrl and youTubeUrl show a toast when the URL is unusable; their launches are not
            // wrapped in a try block.
            if (blogUrl != null && blogUrl.length() > 0 && !blogUrl.equalsIgnoreCase("null")) {
                Uri uri = Uri.parse(blogUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return;
            } else {
                Toast.makeText(context, "Blog Url not found", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (view == youtubeIcon) {
            if (youTubeUrl != null && youTubeUrl.length() > 0 && !youTubeUrl.equalsIgnoreCase("null")) {
                Uri uri = Uri.parse(youTubeUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return;
            } else {
                Toast.makeText(context, "youtube Url not found", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (view == twitterIcon) {
            // A launch failure here falls through to the same toast as a missing URL, so both
            // cases show "Twitter Url not found".
            if (twitterUrl != null && twitterUrl.length() > 0 && !twitterUrl.equalsIgnoreCase("null")) {
                try {
                    Uri uri = Uri.parse(twitterUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return;
                } catch (Exception e) {

                }
            }

            Toast.makeText(context, "Twitter Url not found", Toast.LENGTH_SHORT).show();
            return;
        } else if (view == instagramIcon) {
            // For instagramIcon only an unusable URL shows a toast; a failed launch is caught with
            // no message.
            if (instagramUrl != null && instagramUrl.length() > 0 && !instagramUrl.equalsIgnoreCase("null")) {
                try {
                    Uri uri = Uri.parse(instagramUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return;
                } catch (Exception e) {

                }
            } else {
                Toast.makeText(context, "Instagram Url not found", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (view == websiteIcon) {
            // Like the twitter branch, both an unusable URL and a failed launch end at the toast
            // below.
            if (branchWebsiteUrl != null && branchWebsiteUrl.length() > 0 && !branchWebsiteUrl.equalsIgnoreCase("null")) {
                try {
                    Uri uri = Uri.parse(branchWebsiteUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return;
                } catch (Exception e) {

                }
            }

            Toast.makeText(context, "Branch Website Url not found", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Dismissing here keeps a visible dialog from outliving the screen when the fragment pauses;
     * it assumes initViews has already created the dialog.
     */
    @Override
    public void onPause() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Because every resume rebuilds the views and restarts the badge, favourite and menu chain,
     * returning from another screen refetches all three; the analytics event sends the saved user
     * name, or an empty string when none is stored.
     */
    @Override
    public void onResume() {
        initViews();
        String userName = preferences.getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name",userName);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        analytics.logEvent("PAGE_MENU_HOME", params);
        loadBadgeCounts();
        super.onResume();
    }

    /**
     * Choices are made in a fixed order: known screen names compared case-insensitively, then the
     * web view URL, then the redirect URL, then NavigationActivity; for example an item named
     * "FeeDetails" that also has a web view URL still opens FeeActivity.
     */
    @Override
    public void onContent(MenuItem2 menu) {
        String whereToOpen = menu.getRedirectUrl();
        String content = menu.getWebViewUrl();
        String screenName = menu.getMenuName();

        // This item needs the class id and database name first, so it starts StudentDetailsTask,
        // which goes on to openDesignMateContent.
        if (screenName != null && screenName.equalsIgnoreCase("designmatecontent")) {
            if (AppUtils.isNetworkAvailable(context)) {
                new StudentDetailsTask().execute();
            } else {
                Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
            }
        } else if (screenName != null && screenName.equalsIgnoreCase("feedetails")) {
            startActivity(new Intent(context, FeeActivity.class));
        } else if (screenName != null && screenName.equalsIgnoreCase("schoolstore")) {
            startActivity(new Intent(context, SchoolStoreHomeActivity.class));
        } else if (screenName != null && screenName.equalsIgnoreCase("reviewrating")) {
            startActivity(new Intent(context, ReviewAndRatingActivity.class));
        } else if (screenName != null && screenName.equalsIgnoreCase("notifications")) {
            startActivity(new Intent(context, NotificationsActivity.class));
        } else if (content != null && content.length() > 0 && !content.equalsIgnoreCase("null")) {
            // The content URL passes through AppUtils.getFormattedUrl and is shown inside the
            // app's WebViewActivity with the menu title.
            String url = AppUtils.getFormattedUrl(context, content);
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("Title", menu.getMenuTitle());
            startActivity(intent);
        } else if (whereToOpen != null && whereToOpen.length() > 0 && !whereToOpen.equalsIgnoreCase("null")) {
            // A redirect URL goes to an external app picked through a system chooser rather than
            // the in-app web view.
            String url = AppUtils.getFormattedUrl(context, whereToOpen);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(Intent.createChooser(intent, "Choose"));
        } else {
            // Finishing the host activity removes it from the back stack, so NavigationActivity
            // takes its place instead of stacking on top of it.
            Intent intent = new Intent(context, NavigationActivity.class);
            intent.putExtra("ToActivity", screenName);
            intent.putExtra("MenuTitle", menu.getMenuTitle());
            startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Both items must exist in the menu the host activity inflates; findItem returns null
     * otherwise, and the setVisible call would throw.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.action_home).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
    }

    /**
     * Passing false lets the fragment manager attach the view to its container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_home, container, false);
    }

    /**
     * Runs the menu-list SOAP call on a background thread; any exception, including a failed id
     * parse, leaves response null, and doInBackground always returns null, so the string passed to
     * onPostExecute carries nothing.
     */
    public class MenuListTask extends AsyncTask<String, String, String> {

        SoapObject response;

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.getMenuList(context,
                        Integer.parseInt(organisationId),
                        Integer.parseInt(userTypeId),
                        Integer.parseInt(branchId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            showMenuList(s);
        }

        private void showMenuList(String s) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null response means the call or parse failed and leads to the network error
            // dialog.
            if (response != null) {
                try {
                    if (response.getProperty("GetMobileAppMenuList_NewResult") != null) {
                        String result = response.getProperty("GetMobileAppMenuList_NewResult").toString();
                        // A result of "0" means no menus; the method returns and the list already
                        // on screen stays as it is.
                        if (result.equals("0")) {
                            return;
                        }
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic type so Gson builds
                        // an ArrayList of MenuModule; malformed JSON throws and ends in the catch
                        // below.
                        Type type = new TypeToken<ArrayList<MenuModule>>() {
                        }.getType();

                        menuList.clear();
                        menuList = gson.fromJson(result, type);

                        MenuListAdapter adapter = new MenuListAdapter(context, activity, menuList, listener);
                        menuListView.setAdapter(adapter);
                        // Once menus are shown the page scrolls back to the top and the social
                        // media row is hidden.
                        scrollView.smoothScrollTo(0, 0);
                        socialMediaLayout.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } else {
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }

    /**
     * Loads favourites and then always calls loadMenus on a normal result, whether the result is
     * "0", the property is missing, or a list was parsed; only a null response or an exception
     * stops the chain before the menus.
     */
    public class FavouriteMenuTask extends AsyncTask<String, String, String> {

        SoapObject response;

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.getFavouriteMenuList(context,
                        Integer.parseInt(organisationId),
                        Integer.parseInt(userTypeId),
                        Integer.parseInt(branchId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            showFavouriteMenus(s);
        }

        private void showFavouriteMenus(String s) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response != null) {
                try {
                    if (response.getProperty("Get_MobileApp_FavouriteMenuListResult") != null) {
                        String result = response.getProperty("Get_MobileApp_FavouriteMenuListResult").toString();
                        if (result.equals("0")) {
                            loadMenus();
                            return;
                        }
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<MenuItem2>>() {
                        }.getType();


                        favouriteMenus.clear();
                        // The parsed list becomes the pager's data through a new
                        // FavouriteMenuAdapter, and the indicator is bound to the same pager.
                        favouriteMenus = gson.fromJson(result, type);

                        FavouriteMenuAdapter favouritesAdapter = new FavouriteMenuAdapter(context, activity, favouriteMenus);
                        pager.setAdapter(favouritesAdapter);
                        pageIndicator.setViewPager(pager);

                        // An empty list hides the whole favourites area; the page indicator
                        // appears only above four items, so five favourites show it and four hide
                        // it.
                        if (favouriteMenus.size() > 0) {
                            favouritesLayout.setVisibility(View.VISIBLE);

                            if (favouriteMenus.size() > 4) {
                                pageIndicator.setVisibility(View.VISIBLE);
                            } else {
                                pageIndicator.setVisibility(View.GONE);
                            }
                        } else {
                            favouritesLayout.setVisibility(View.GONE);
                        }

                        loadMenus();
                    } else {
                        loadMenus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } else {
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }

    /**
     * Saves unread counts under the keys "Announcement", "Message" and "Assignments"; only the
     * fields present in the JSON are written, so absent ones keep their earlier stored values, and
     * favourites load even when the result property is missing.
     */
    public class BadgeCountsTask extends AsyncTask<String, String, String> {

        SoapObject response;

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.getStudentBadgeCounts(context,
                        Integer.parseInt(studentEnrollmentId),
                        Integer.parseInt(academicYearId),
                        Integer.parseInt(organisationId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            showBadgeCounts(s);
        }

        private void showBadgeCounts(String s) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response != null) {
                try {
                    if (response.getProperty("GET_StudentBadgeCountsResult") != null) {
                        String result = response.getProperty("GET_StudentBadgeCountsResult").toString();
                        // The raw result is logged at error level before it is parsed.
                        Log.e(TAG, "GET_StudentBadgeCountsResult:: " + result);
                        // A result that is not a JSON object, or a count that is not an integer,
                        // throws and reaches the catch, which shows a toast and leaves favourites
                        // and menus unloaded.
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("UnreadAnnouncemntCount")) {
                            int countValue = jsonObject.getInt("UnreadAnnouncemntCount");
                            preferencesEditor.putInt("Announcement", countValue);
                        }
                        if (jsonObject.has("UnreadMessagesCount")) {
                            int countValue = jsonObject.getInt("UnreadMessagesCount");
                            preferencesEditor.putInt("Message", countValue);
                        }
                        if (jsonObject.has("UnreadAssignmentCount")) {
                            int countValue = jsonObject.getInt("UnreadAssignmentCount");
                            preferencesEditor.putInt("Assignments", countValue);
                        }
                        // commit writes synchronously on the main thread, so the counts are stored
                        // before favourites start loading.
                        preferencesEditor.commit();
                    }
                    // Favourites are loaded next, and they in turn load the menu list
                    loadFavourites();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null response shows the network error dialog and ends the chain, so favourites
                // and menus are not requested.
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }

    /**
     * Fetches the learning details needed by openDesignMateContent; it reads the first array
     * element's MasterClassID and DBName, and an empty array keeps the earlier values, which are 0
     * and "" at first.
     */
    public class StudentDetailsTask extends AsyncTask<String, String, String> {

        SoapObject response;

        @Override
        protected String doInBackground(String... params) {
            try {
                response = SchoolWebService.getStudentLearningDetails(context,
                        Integer.parseInt(studentEnrollmentId), Integer.parseInt(academicYearId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown only if it is not already visible, which avoids a second show()
            // call.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response != null) {
                try {
                    if (response.getProperty("GetStudentDetails_LearningResult") != null) {
                        String result = response.getProperty("GetStudentDetails_LearningResult").toString();
                        JSONArray jsonArray = new JSONArray(result);
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            masterClassId = jsonObject.getInt("MasterClassID");
                            dbName = jsonObject.getString("DBName");
                        }
                        // Connectivity is checked again before the Retrofit call starts, and
                        // without a network a toast is shown instead of the content screen.
                        if (AppUtils.isNetworkAvailable(context)) {
                            openDesignMateContent();
                        } else {
                            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        DialogUtils.showNetworkErrorDialog(activity);
                    }
                } catch (Exception e) {
                    DialogUtils.showNetworkErrorDialog(activity);
                    e.printStackTrace();
                }
            } else {
                DialogUtils.showNetworkErrorDialog(activity);
            }
        }
    }

}
