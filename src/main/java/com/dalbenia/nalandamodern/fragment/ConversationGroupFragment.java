/*
 * Fetches the school's conversation groups for the stored student enrollment, academic year and
 * organization over SOAP, shows them in a list, and opens the conversation screen when a group is
 * picked. onActivityCreated reads the ids from shared preferences and binds the views. Each
 * onResume checks the network and starts LoadGroupsTask. The task fetches on a background thread
 * into its response field. Back on the UI thread it parses the JSON result into the groups list
 * and hands it to GroupsAdapter with this fragment as listener, so taps come back to
 * onGroupsConversation.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.GroupsAdapter;
import com.dalbenia.nalandamodern.activity.ViewGroupConversationsActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.interfaces.GroupsConversationListener;
import com.dalbenia.nalandamodern.model.GroupsConversationModel;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationGroupFragment extends Fragment implements GroupsConversationListener {
    Context context;
    Activity activity;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    LoadingDialog loadingDialog;
    RecyclerView recyclerView;
    int academicYearId;
    String enrollmentId, organizationId;
    GroupsAdapter adapter;
    /**
     * Holds this fragment itself, cast to its own interface, so GroupsAdapter can call back into
     * onGroupsConversation.
     */
    GroupsConversationListener listener;
    private TextView noDataText;
    private ConnectivityManager connectivityManager;
    /**
     * Rebuilt by showGroups from each non-empty result and stays null until one arrives; the whole
     * list is sent along when a group is opened.
     */
    ArrayList<GroupsConversationModel> groups;

    public ConversationGroupFragment() {
    }

    /**
     * Needs the inflated view, so it can only run after onCreateView; both the list and the empty
     * text start hidden until showGroups picks which one to show.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
        recyclerView = (RecyclerView) getView().findViewById(R.id.groups_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        noDataText = (TextView) getView().findViewById(R.id.no_data_tv);
        recyclerView.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }

    private void loadGroups() {
        connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        // A load starts only when there is an active network that is both available and connected;
        // otherwise a toast is shown and the list keeps whatever it last held.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            // The empty String array only satisfies the raw AsyncTask signature; the task reads
            // its inputs from the fragment's fields, not from these params.
            new LoadGroupsTask().execute(new String[0]);
        } else {
            Toast.makeText(context,
                    "Check your Network Connection", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onGroupsConversation(GroupsConversationModel model) {
        // A null model is ignored, so nothing is started and no toast is shown.
        if (model != null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(
                    context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected()) {
                Intent intent = new Intent(getActivity(), ViewGroupConversationsActivity.class);
                // The picked group and the full group list both go into the intent, so the next
                // screen gets both without another fetch from this fragment.
                intent.putExtra("group_info", model);
                intent.putParcelableArrayListExtra("groups", groups);
                startActivity(intent);
            } else {
                Toast.makeText(context,
                        "Check your Network Connection", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        listener = (GroupsConversationListener) this;
        // The application context is used for preferences, system services and toasts, so these
        // calls do not depend on the activity's lifetime.
        context = activity.getApplicationContext();
        setHasOptionsMenu(true);
        preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // A missing key falls back to the field's current value, which is null the first time, so
        // enrollmentId or organizationId can stay null.
        enrollmentId = preferences.getString("studentEnrollmentIdKey", enrollmentId);
        organizationId = preferences.getString("orgnizationIdKey", organizationId);
        // A missing year falls back to "0", giving academicYearId 0.
        academicYearId = Integer.parseInt(preferences.getString("AcademicyearIdKey", "0"));
        // Runs here rather than in onCreateView because initViews reads getView(), which is set
        // only once onCreateView has returned.
        initViews();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_conversations, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the groups are fetched again each time the
        // user comes back to this screen.
        loadGroups();
    }

    public class LoadGroupsTask extends AsyncTask {
        /**
         * Written on the background thread by fetchGroups and read on the UI thread by showGroups;
         * each load creates a new task, so this field starts null.
         */
        SoapObject response;

        protected String fetchGroups(String... params) {
            try {
                // If enrollmentId or organizationId is null or not a number, parseInt throws here.
                // The catch swallows it and response stays null, which showGroups then reports
                // with the network error dialog.
                response = SchoolWebService.getSchoolConversationGroups(context, Integer.parseInt(enrollmentId), academicYearId, Integer.parseInt(organizationId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Always returns null; the result travels to showGroups through the response field
            // instead.
            return null;
        }

        protected void showGroups(String result) {
            // The loading dialog is closed before any branch runs, so it goes away on every
            // outcome.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                if (response != null) {
                    try {
                        if (response.getProperty("GET_SchoolConversationGroupsResult") != null) {
                            String responseString = response.getProperty("GET_SchoolConversationGroupsResult").toString();
                            JSONArray array = new JSONArray(responseString);
                            // An empty result such as "[]" has length 0, so the empty text is
                            // shown and the list hidden.
                            if (array.length() > 0) {
                                groups = new ArrayList<>();
                                groups.clear();
                                // Each JSON object becomes one model; a missing key or wrong type
                                // makes getInt, getString or getBoolean throw, which drops to the
                                // catch below.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    GroupsConversationModel groupsConversationModel = new GroupsConversationModel();
                                    groupsConversationModel.setGroupId(object.getInt("SchoolChatGroupID"));
                                    groupsConversationModel.setDate(object.getString("CreatedBy"));
                                    groupsConversationModel.setGroupName(object.getString("SchoolChatGroupName"));
                                    groupsConversationModel.setActive(object.getBoolean("IsRestricted"));
                                    groupsConversationModel.setMessageCount(object.getInt("NoOfPosts"));
                                    groupsConversationModel.setLastMessage(object.getString("Classes"));
                                    groups.add(groupsConversationModel);
                                }
                                // A new adapter is set on each successful load instead of updating
                                // the old one, and listener routes taps to onGroupsConversation.
                                adapter = new GroupsAdapter(context, groups, listener);
                                recyclerView.setAdapter(adapter);
                                noDataText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                noDataText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // A missing result property only shows a toast and leaves the list as
                            // it was.
                            Toast.makeText(
                                    getActivity(),
                                    "Something went wrong, Try again",
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(
                                getActivity(),
                                "Something went wrong, Try again",
                                Toast.LENGTH_SHORT).show();
                        // A parsing failure ends the whole host activity after the toast, not just
                        // this fragment.
                        getActivity().finish();
                    }
                } else {
                    // A null response, from a failed call or a parse error on the ids, shows the
                    // network error dialog.
                    DialogUtils.showNetworkErrorDialog(activity);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Bridges the raw AsyncTask callback to the typed helper on the background thread.
            return fetchGroups((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread, so showGroups may touch the views.
            showGroups((String) o);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown only if it is not already up, so two overlapping loads do not
            // show it twice.
            if (loadingDialog != null)
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
        }
    }
}
