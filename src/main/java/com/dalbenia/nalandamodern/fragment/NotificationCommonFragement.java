/*
 * Displays one category of notifications (general, attendance or transport) taken from a
 * parcelable model passed in the fragment arguments, and logs an analytics page event on each
 * resume. onCreateView inflates the layout, then onActivityCreated finds the list and the no-data
 * text, reads "TYPE" and "NOTIFICATION_MODEL" from the arguments, and picks the matching list from
 * the model. A non-empty list gets a NotificationAdapter and the list view is shown; otherwise the
 * no-data text is shown instead.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.NotificationAdapter;
import com.dalbenia.nalandamodern.model.Attendance;
import com.dalbenia.nalandamodern.model.General;
import com.dalbenia.nalandamodern.model.NotificationsTypeModel;
import com.dalbenia.nalandamodern.model.Transport;

import java.util.ArrayList;

public class NotificationCommonFragement extends Fragment {
    private static final String TAG = NotificationCommonFragement.class.getName();
    private Activity activity;
    private Context context;
    /**
     * Compared case-insensitively; anything other than GENERAL or ATTENDANCE, including null,
     * falls through to the transport list.
     */
    private String type;
    private NotificationsTypeModel notificationModel;
    ListView notificationList;
    TextView emptyView;
    /**
     * Stays null when the chosen list is null or empty, so the final setAdapter call then passes
     * null while the list view is hidden.
     */
    private NotificationAdapter adapter;
    ArrayList<General> generalList = null;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        // getView() is available here because onCreateView has already returned the inflated
        // layout.
        notificationList = (ListView) getView().findViewById(R.id.lst_notification);
        emptyView = (TextView) getView().findViewById(R.id.txv_no_data);
        Bundle bundle = getArguments();
        // getArguments() must have been set by the creator of this fragment, since the bundle is
        // dereferenced without a null check.
        type = bundle.getString("TYPE");
        notificationModel = bundle.getParcelable("NOTIFICATION_MODEL");
        if(type!=null && type.equalsIgnoreCase("GENERAL")){
            if(notificationModel.getGeneralList()!=null && notificationModel.getGeneralList().size()>0) {
                // The fully qualified class name of the row model is passed with the list, so the
                // adapter is told which of the three item types it holds.
                adapter = new NotificationAdapter(context, General.class.getName(), notificationModel.getGeneralList());
                emptyView.setVisibility(View.GONE);
                notificationList.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.VISIBLE);
                notificationList.setVisibility(View.GONE);
            }
        }else if(type!=null && type.equalsIgnoreCase("ATTENDANCE")){
            if(notificationModel.getAttendanceList()!=null && notificationModel.getAttendanceList().size()>0) {
                adapter = new NotificationAdapter(context, Attendance.class.getName(), notificationModel.getAttendanceList());
                emptyView.setVisibility(View.GONE);
                notificationList.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.VISIBLE);
                notificationList.setVisibility(View.GONE);
            }
        }else {
            // Default branch: reached for a TYPE of "TRANSPORT", for any unrecognised value, and
            // when TYPE is absent.
            if(notificationModel.getTransportList()!=null && notificationModel.getTransportList().size()>0) {
                adapter = new NotificationAdapter(context, Transport.class.getName(), notificationModel.getTransportList());
                emptyView.setVisibility(View.GONE);
                notificationList.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.VISIBLE);
                notificationList.setVisibility(View.GONE);
            }
        }
        // Runs after every branch, so the adapter is attached only when one was created above.
        notificationList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_transport_notifications, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences pref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // Falls back to an empty name when no user name has been stored, and the event is still
        // logged.
        String userName = pref.getString("usernamekey", "");

        Bundle eventBundle = new Bundle();
        eventBundle.putString("user_name", userName);

        // Fires on every resume, not only on first display, so returning to this screen logs the
        // page again.
        FirebaseAnalytics.getInstance(getActivity()).logEvent("PAGE_NOTIFICATIONS", eventBundle);
    }
}
