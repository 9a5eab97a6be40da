/*
 * Shows a student's school bus pickup and drop details and decides, for each leg, whether a live
 * tracking link is offered. onActivityCreated reads the student's IDs from shared preferences and
 * calls initViews, which binds the views and starts loadTransportInfo; onResume starts the same
 * load again. When a network is connected, FetchTransportInfoTask calls the school web service on
 * a worker thread. It then parses the returned JSON array into FormRecord rows in transportList
 * and fills the pickup and drop panels. A leg's route ID and track URL are written to preferences
 * only while the current time falls inside a window around its scheduled time, and onClick later
 * reads those stored URLs to open BusTrackingActivity.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.BusTrackingActivity;
import com.dalbenia.nalandamodern.activity.TransportNotificationsActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.FormRecord;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * The fragment is the click listener for its own four track labels; onClick tells them apart by
 * identity against the fields bound in initViews, so those fields must be set before any click can
 * arrive.
 */
public class TransportInfoFragment extends Fragment implements View.OnClickListener {


    private static final String TAG = TransportInfoFragment.class.getName();
    /**
     * Application context taken from the host activity in onActivityCreated; used for the
     * connectivity service, the font asset, shared preferences, toasts and the notifications
     * intent.
     */
    private Context appContext;
    /**
     * Loaded from the assets in onActivityCreated before initViews runs, because initViews applies
     * it to the detail labels.
     */
    private Typeface calibriFont;
    /**
     * Labels of the pickup and drop panels. The DriverContact labels show the incharge number
     * (column 02) and the two teacher-incharge numbers (columns 22 and 21). pickupTrack and
     * dropTrack are the clickable TRACK links used inside the time window; unpickupTrack and
     * undropTrack are the same links used outside it and only show a parking message.
     */
    private TextView pickupDetails,dropDetails,pickupAddress,dropAddress,pickupDriverContact,
            pickupDriverContact1,pickupDriverContact2,dropDriverContact,dropDriverContact1,dropDriverContact2,
            dropRouteName,pickupRouteName,pickupBusNo,dropBusNo,pickupTimeText,dropTimeText,pickupTrack,
            dropTrack,unpickupTrack,undropTrack,noTransportText;
    /**
     * Spinner shown by the fetch task in onPreExecute and dismissed in handleResponse before any
     * parsing or error handling.
     */
    private LoadingDialog loadingDialog;
    /**
     * Looked up again on each loadTransportInfo call.
     */
    private ConnectivityManager connectivityManager;

    /**
     * The attached activity, set in onActivityCreated. It is used for dialogs, the loading spinner
     * and starting the tracking activity, and it is finished when the error dialog is confirmed.
     */
    Activity hostActivity;
    /**
     * Pickup and drop panels; handleResponse shows or hides each one according to how many rows
     * arrived and their Type.
     */
    private LinearLayout pickupLayout, dropLayout;
    /**
     * Outer container for both panels, made visible whenever the response array has at least one
     * element.
     */
    LinearLayout infoLayout;
    /**
     * Rows parsed from the last response, in server order, and cleared before each parse so that a
     * reload replaces rather than appends. With two or more rows, index 0 feeds the pickup panel
     * and index 1 the drop panel.
     */
    ArrayList<FormRecord> transportList = new ArrayList<FormRecord>();
    /**
     * Used both as input (student IDs read in onActivityCreated) and as output (route IDs and
     * track URLs written while parsing, then read back in onClick).
     */
    SharedPreferences preferences;
    /**
     * One editor kept for the fragment's life; each group of writes in handleResponse ends with
     * commit.
     */
    SharedPreferences.Editor preferencesEditor;
    /**
     * Student identifiers read from preferences; classId and studentEnrollmentId are parsed as
     * integers for the web service call. routeId and trackUrl hold the values of the leg last
     * processed in handleResponse and are overwritten leg by leg.
     */
    String userId, classId, branchId, academicYearId, studentEnrollmentId,routeId,trackUrl;
    /**
     * The three date-time formats accept the same wall-clock time written three ways, for example
     * "07:30 AM", "07:30AM" and "07.30 AM", each prefixed by today's date; dateFormat produces
     * that date prefix.
     */
    SimpleDateFormat timeFormat,timeFormatNoSpace,dateFormat,dotTimeFormat;
    /**
     * Reused scratch calendars. Both are set to the parsed scheduled time, then startCalendar is
     * moved back and endCalendar forward to form the tracking window.
     */
    Calendar startCalendar, endCalendar;
    /**
     * Window bounds and the reference time, all as epoch milliseconds. currentTime is captured
     * when a load starts, not when its response arrives.
     */
    long pickupWindowStart, pickupWindowEnd, dropWindowStart, dropWindowEnd, currentTime;
    /**
     * Today's date as yyyy-MM-dd, prepended to the server's time-of-day text so that it parses to
     * an instant on today's date.
     */
    String today;

    /**
     * Binds every view from the inflated layout, sets fonts and the underlined TRACK text,
     * registers the click listeners, then starts the first load. It needs getView() to be
     * non-null, so it runs from onActivityCreated, after onCreateView has returned the layout;
     * hostActivity and calibriFont must already be set.
     */
    private void initViews() {
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        // hh is the 12-hour field and a is the AM/PM marker; the US locale makes "AM" and "PM"
        // match whatever the device language is.
        timeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
        timeFormatNoSpace = new SimpleDateFormat("yyyy-MM-dd hh:mma", Locale.US);
        dotTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh.mm a", Locale.US);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Starting values only; loadTransportInfo recomputes both before any response is handled.
        currentTime=new Date().getTime();
        today=dateFormat.format(new Date());
        loadingDialog = new LoadingDialog(hostActivity, R.drawable.spinner_loading_imag);
        pickupLayout = (LinearLayout) getView().findViewById(R.id.pickup_layout);
        infoLayout = (LinearLayout)getView().findViewById(R.id.tran_info_linear_layout);
        dropLayout = (LinearLayout) getView().findViewById(R.id.drop_layout);
        pickupDetails = (TextView) getView().findViewById(R.id.pickup_details);
        dropDetails = (TextView) getView().findViewById(R.id.drop_details);

        pickupTrack = (TextView) getView().findViewById(R.id.pickup_track);
        dropTrack = (TextView) getView().findViewById(R.id.drop_track);
        unpickupTrack = (TextView) getView().findViewById(R.id.unpickup_track);
        undropTrack = (TextView) getView().findViewById(R.id.undrop_track);

        pickupTimeText = (TextView) getView().findViewById(R.id.pickup_time_text);
        dropTimeText = (TextView) getView().findViewById(R.id.drop_time_text);
        pickupRouteName = (TextView) getView().findViewById(R.id.pickup_route_name_text);
        dropRouteName = (TextView) getView().findViewById(R.id.drop_route_name_text);
        pickupAddress = (TextView) getView().findViewById(R.id.pickup_address_text);
        dropAddress = (TextView) getView().findViewById(R.id.drop_address_text);
        pickupBusNo = (TextView) getView().findViewById(R.id.pickup_bus_no_text);
        dropBusNo = (TextView) getView().findViewById(R.id.drop_bus_no_text);
        pickupDriverContact = (TextView) getView().findViewById(R.id.pickup_driver_contact_num);
        pickupDriverContact1 = (TextView) getView().findViewById(R.id.pickup_driver_contact_num1);
        pickupDriverContact2 = (TextView) getView().findViewById(R.id.pickup_driver_contact_num2);
        dropDriverContact = (TextView) getView().findViewById(R.id.drop_driver_contact_num);
        dropDriverContact1 = (TextView) getView().findViewById(R.id.drop_driver_contact_num1);
        dropDriverContact2 = (TextView) getView().findViewById(R.id.drop_driver_contact_num2);
        noTransportText = (TextView) getView().findViewById(R.id.no_transport_availed_txt);

        pickupTimeText.setTypeface(calibriFont);
        dropTimeText.setTypeface(calibriFont);
        pickupRouteName.setTypeface(calibriFont);
        dropRouteName.setTypeface(calibriFont);
        pickupAddress.setTypeface(calibriFont);
        dropAddress.setTypeface(calibriFont);
        pickupBusNo.setTypeface(calibriFont);
        dropBusNo.setTypeface(calibriFont);
        pickupDriverContact.setTypeface(calibriFont);
        pickupDriverContact1.setTypeface(calibriFont);
        pickupDriverContact2.setTypeface(calibriFont);
        dropDriverContact.setTypeface(calibriFont);
        dropDriverContact1.setTypeface(calibriFont);
        dropDriverContact2.setTypeface(calibriFont);

        // One underlined spannable is given to all four track labels so each reads as a link.
        SpannableString underline = new SpannableString("TRACK");
        underline.setSpan(new UnderlineSpan(), 0, underline.length(), 0);
        pickupTrack.setText(underline);
        dropTrack.setText(underline);
        unpickupTrack.setText(underline);
        undropTrack.setText(underline);

        // All four labels route to onClick, which compares the clicked view with these fields.
        pickupTrack.setOnClickListener(this);
        dropTrack.setOnClickListener(this);
        unpickupTrack.setOnClickListener(this);
        undropTrack.setOnClickListener(this);

        noTransportText.setTypeface(calibriFont);

        // Starts the first fetch as soon as the views exist, because the response handler writes
        // into the views bound above.
        loadTransportInfo();
    }

    /**
     * Shows a non-cancelable message whose only button closes the whole host activity, so a failed
     * load ends the screen rather than leaving empty panels. Any exception while building or
     * showing the dialog is printed and swallowed, and the screen then stays open.
     */
    private void showErrorDialog(String errorMsg) {
        try {
            // Wrapping the activity in a ContextThemeWrapper styles this alert with the dialog
            // theme without changing the activity's own theme.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(hostActivity, R.style.MyDialogTheme));

            alertDialogBuilder.setMessage(errorMsg).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    hostActivity.finish();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the reference time and date, checks connectivity and starts a new fetch task only
     * when a connected network exists. Each call creates a new task. Without a network a toast is
     * shown and the panels keep whatever they last displayed. Called from initViews and from
     * onResume.
     */
    private void loadTransportInfo() {
        // Refreshed on every load so that the window checks in handleResponse compare against the
        // moment of this load, not the moment the views were first bound.
        currentTime=new Date().getTime();
        today=dateFormat.format(new Date());
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // All three conditions must hold: an active network exists, it reports available, and it
        // reports connected. The network info is fetched again for each condition.
        if(((connectivityManager.getActiveNetworkInfo() != null) &&
                (connectivityManager.getActiveNetworkInfo().isAvailable()) &&
                (connectivityManager.getActiveNetworkInfo().isConnected()))==true){
            // The empty String[] matters. With the raw AsyncTask type, a String[] argument is
            // passed as the varargs array itself, so the cast to String[] in doInBackground
            // succeeds.
            new FetchTransportInfoTask().execute(new String[0]);
        }
        else {
            // A toast rather than the error dialog, so the activity stays open and the user can
            // retry by resuming the screen.
            Toast.makeText(appContext, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the transport info on a worker thread and renders it on the main thread. The fetched
     * SoapObject travels through the soapResponse field rather than the task result, which is
     * always null; handleResponse reads that field on the main thread after doInBackground has
     * finished.
     */
    public class FetchTransportInfoTask extends AsyncTask{

        SoapObject soapResponse;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background call starts.
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast back to String[] holds because loadTransportInfo passes a String[]; its
            // contents are not used.
            return requestTransportInfo((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // result is always null here, and casting null to String cannot fail.
            handleResponse((String) result);
        }

        /**
         * Calls the school web service with the enrollment and class IDs parsed as integers. If
         * either ID is null or not a number, or the call throws, the exception is printed and
         * soapResponse stays null, which handleResponse turns into the error dialog.
         */
        protected String requestTransportInfo(String... params) {
            try {
                soapResponse = SchoolWebService.getStudentTransportInfo(appContext,
                        Integer.parseInt(studentEnrollmentId), Integer.parseInt(classId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Dismisses the spinner, then branches on the response. If there is no response, or no
         * result property, the network error dialog is shown. An empty JSON array shows the
         * no-transport text. Otherwise the rows are parsed into transportList and the panels are
         * filled. A JSONException anywhere in parsing is printed and leaves the views as they were
         * at that point.
         */
        protected void handleResponse(String response) {

            // Dismissed before any branch, so the spinner is closed on error paths as well as on
            // success.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            JSONArray jsonArray;

            // soapResponse belongs to this task instance, and a new task starts with it null.
            if (soapResponse != null) {
                try {

                    // The result property holds a JSON array serialized as text, which is parsed
                    // with toString below.
                    if(soapResponse.getProperty("GetStudentTransportInfo_AppResult")!=null) {
                    jsonArray = new JSONArray(soapResponse.getProperty("GetStudentTransportInfo_AppResult").toString());
                    // Cleared before parsing so that rows from an earlier load cannot mix with
                    // this one.
                    transportList.clear();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // Every field starts as an empty string so that a missing key yields
                            // "" rather than null; the display code below concatenates and
                            // compares these values without null checks. The local trackUrl here
                            // shadows the field of the same name.
                            String assignId = "", busDrivContNo = "", busDrivName = "", busDropTime = "", busNo = "",
                                    busPickupPlace = "", busPickupTime = "", busRouteId = "", busRouteName = "",
                                    dropRouteStopId="",busRouteStopId = "", IMEINo = "", routeDistance = "",
                                    transportType = "", type = "", type1 = "", typeId = "", latitude = "",
                                    longitude = "",nearestLandmark="",teacherInchProfile2="",teacherInchProfile1="", trackUrl="";

                            // Each key is read only if present. With the platform's org.json, a
                            // key present with a JSON null comes back from getString as the text
                            // "null"; the track URL checks below reject that text.
                            if (obj.has("AssignID"))
                                assignId = obj.getString("AssignID");

                            if (obj.has("BusDriverContactNo"))
                                busDrivContNo = obj.getString("BusDriverContactNo");

                            if (obj.has("BusDriverName"))
                                busDrivName = obj.getString("BusDriverName");

                            if (obj.has("BusDropTime"))
                                busDropTime = obj.getString("BusDropTime");

                            if (obj.has("BusNumber"))
                                busNo = obj.getString("BusNumber");

                            if (obj.has("BusPickupPlace"))
                                busPickupPlace = obj.getString("BusPickupPlace");

                            if (obj.has("BusPickupTime"))
                                busPickupTime = obj.getString("BusPickupTime");

                            if (obj.has("BusRouteID"))
                                busRouteId = obj.getString("BusRouteID");

                            if (obj.has("BusRouteName"))
                                busRouteName = obj.getString("BusRouteName");

                            if (obj.has("BusRouteStopID"))
                                busRouteStopId = obj.getString("BusRouteStopID");
                            if (obj.has("DropBusRouteStopID"))
                                dropRouteStopId = obj.getString("DropBusRouteStopID");

                            if (obj.has("IMEINo"))
                                IMEINo = obj.getString("IMEINo");

                            if (obj.has("RouteDistance"))
                                routeDistance = obj.getString("RouteDistance");

                            if (obj.has("TransportType"))
                                transportType = obj.getString("TransportType");

                            if (obj.has("Type"))
                                type = obj.getString("Type");

                            if (obj.has("Type1"))
                                type1 = obj.getString("Type1");

                            if (obj.has("TypeID"))
                                typeId = obj.getString("TypeID");
                            if (obj.has("Latitude"))
                                latitude = obj.getString("Latitude");
                            if (obj.has("Longitude"))
                                longitude = obj.getString("Longitude");
                            if (obj.has("NearestLandmark"))
                                nearestLandmark= obj.getString("NearestLandmark");
                            if (obj.has("Teacherincharge1mobileno"))
                                teacherInchProfile1= obj.getString("Teacherincharge1mobileno");
                            if (obj.has("Teacherincharge2mobileno"))
                                teacherInchProfile2= obj.getString("Teacherincharge2mobileno");

                            // TrackURL becomes column 23, which is later the value stored under
                            // the track URL preference keys.
                            if (obj.has("TrackURL"))
                                trackUrl= obj.getString("TrackURL").replaceAll("&","&");

                            // Column mapping: 01 AssignID, 02 BusDriverContactNo, 03
                            // BusDriverName, 04 BusDropTime, 05 BusNumber, 06 BusPickupPlace, 07
                            // BusPickupTime, 08 BusRouteID, 09 BusRouteName, 10 BusRouteStopID, 11
                            // DropBusRouteStopID, 12 IMEINo, 13 RouteDistance, 14 TransportType,
                            // 15 Type, 16 Type1, 17 TypeID, 18 Latitude, 19 Longitude, 20
                            // NearestLandmark, 23 TrackURL. The display code reads these by column
                            // number.
                            FormRecord record = new FormRecord();
                            record.setColumn01(assignId);
                            record.setColumn02(busDrivContNo);
                            record.setColumn03(busDrivName);
                            record.setColumn04(busDropTime);
                            record.setColumn05(busNo);
                            record.setColumn06(busPickupPlace);
                            record.setColumn07(busPickupTime);
                            record.setColumn08(busRouteId);
                            record.setColumn09(busRouteName);
                            record.setColumn10(busRouteStopId);
                            record.setColumn11(dropRouteStopId);
                            record.setColumn12(IMEINo);
                            record.setColumn13(routeDistance);
                            record.setColumn14(transportType);
                            record.setColumn15(type);
                            record.setColumn16(type1);
                            record.setColumn17(typeId);

                            record.setColumn18(latitude);
                            record.setColumn19(longitude);
                            record.setColumn20(nearestLandmark);
                            // Column 22 holds the first teacher-incharge number and column 21 the
                            // second. The panels show column 22 on the first extra contact line
                            // and column 21 on the second.
                            record.setColumn22(teacherInchProfile1);
                            record.setColumn21(teacherInchProfile2);
                            record.setColumn23(trackUrl);
                            transportList.add(record);
                        }

                        // Reached only for a non-empty array, so the info area is shown and the
                        // no-transport text hidden. Each array element adds exactly one row, so
                        // transportList.size() below equals the array length.
                        infoLayout.setVisibility(View.VISIBLE);
                        noTransportText.setVisibility(View.GONE);
                        if (transportList.size() > 0) {
                            // A single row describes one service. Its Type (column 15) selects a
                            // pickup-only panel or a drop-only panel. Any other value, including
                            // an empty one, fills both panels from that same row.
                            if (transportList.size() == 1) {
                                // The comparison ignores case. column15 cannot be null because
                                // Type defaults to "".
                                if(transportList.get(0).getColumn15().equalsIgnoreCase("One Way Pickup")) {
                                    pickupDetails.setText("PickUp Details");
                                    pickupTimeText.setText("Pickup Time:  " + transportList.get(0)
                                            .getColumn07());
                                    pickupRouteName.setText("Route Name:  " +
                                            transportList.get(0).getColumn09());
                                    pickupAddress.setText("Pickup Address:  " +
                                            transportList.get(0).getColumn06());
                                    pickupBusNo.setText("Bus No:  " +
                                            transportList.get(0).getColumn05());
                                    pickupDriverContact.setText("Incharge Number:  " +
                                            transportList.get(0).getColumn02());
                                    // The leading spaces indent the extra numbers under the
                                    // "Incharge Number:" label.
                                    pickupDriverContact1.setText("                        " +
                                            transportList.get(0).getColumn22());
                                    pickupDriverContact2.setText("                        " +
                                            transportList.get(0).getColumn21());
                                    // Tries the three time spellings in turn, each prefixed with
                                    // today's date. "07:30 AM" parses with the first format;
                                    // "07:30AM" fails it and parses with the second; "07.30 AM"
                                    // reaches the third. If all three fail, both calendars keep
                                    // the time they last held, and the window below is built
                                    // around that time.
                                    try {
                                        startCalendar.setTime(timeFormat.parse(today + " " +
                                                transportList.get(0).getColumn07()));
                                        endCalendar.setTime(timeFormat.parse(today + " " +
                                                transportList.get(0).getColumn07()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        try {
                                            startCalendar.setTime(timeFormatNoSpace.parse(today + " "
                                                    + transportList.get(0).getColumn07()));
                                            endCalendar.setTime(timeFormatNoSpace.parse(today + " "
                                                    + transportList.get(0).getColumn07()));
                                        }
                                        catch (ParseException e1) {
                                            e1.printStackTrace();
                                            try {
                                                startCalendar.setTime(dotTimeFormat.parse(today + " " +
                                                        transportList.get(0).getColumn07()));
                                                endCalendar.setTime(dotTimeFormat.parse(today + " " +
                                                        transportList.get(0).getColumn07()));
                                            } catch (ParseException e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                    }
                                    // The window runs from three hours before to four hours after
                                    // the scheduled time. For 07:30 AM it is 04:30 AM to 11:30 AM
                                    // today. Calendar.add rolls the date when needed, so a 01:00
                                    // AM pickup gives a start of 10:00 PM on the previous day.
                                    startCalendar.add(Calendar.HOUR, -3);
                                    // getTime().getTime() yields epoch milliseconds, the same unit
                                    // as currentTime, so the bounds compare directly.
                                    pickupWindowStart = startCalendar.getTime().getTime();
                                    endCalendar.add(Calendar.HOUR, 4);
                                    pickupWindowEnd = endCalendar.getTime().getTime();

                                    // The route and URL come from the same row as the time that
                                    // built the window.
                                    routeId = transportList.get(0).getColumn08();
                                    trackUrl=transportList.get(0).getColumn23();
                                    // Track controls appear only when the URL is usable: not null,
                                    // not empty and not the text "null". Without one, both the
                                    // active and the inactive track label are hidden.
                                    if(trackUrl!=null && trackUrl.length()>0 && !trackUrl.equalsIgnoreCase("null")) {
                                        // The check is inclusive at both ends. Inside the window
                                        // the route and URL are saved for onClick and the active
                                        // link is shown. Outside it only the inactive label is
                                        // shown, and the stored keys keep whatever an earlier load
                                        // wrote.
                                        if (pickupWindowStart <= currentTime && currentTime <= pickupWindowEnd) {
                                            preferencesEditor.putString("PickupRouteIDKey", routeId);
                                            preferencesEditor.putString("PickupTrackURLKey", trackUrl);
                                            // commit writes synchronously, so the URL is saved
                                            // before the TRACK link becomes visible and clickable.
                                            preferencesEditor.commit();
                                            pickupTrack.setVisibility(View.VISIBLE);
                                            unpickupTrack.setVisibility(View.GONE);
                                        } else {
                                            pickupTrack.setVisibility(View.GONE);
                                            unpickupTrack.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    else{
                                        pickupTrack.setVisibility(View.GONE);
                                        unpickupTrack.setVisibility(View.GONE);
                                    }

                                    // Pickup-only service, so the drop panel is hidden.
                                    pickupLayout.setVisibility(View.VISIBLE);
                                    dropLayout.setVisibility(View.GONE);
                                }
                                else if(transportList.get(0).getColumn15().equalsIgnoreCase("One Way Drop")) {
                                    dropDetails.setText("Drop Details");
                                    dropTimeText.setText("Drop Time:  " + transportList.get(0)
                                            .getColumn04());
                                    dropRouteName.setText("Route Name:  " + transportList.get(0)
                                            .getColumn09());
                                    dropAddress.setText("Drop Address:  " + transportList.get(0)
                                            .getColumn06());
                                    dropBusNo.setText("Bus No:  " + transportList.get(0)
                                            .getColumn05());
                                    dropDriverContact.setText("Incharge Number:  " + transportList
                                            .get(0).getColumn02());
                                    dropDriverContact1.setText("                        " + transportList
                                            .get(0).getColumn22());
                                    dropDriverContact2.setText("                        " + transportList
                                            .get(0).getColumn21());
                                    // Same three-format fallback as for pickup, applied to the
                                    // drop time.
                                    try {
                                        startCalendar.setTime(timeFormat.parse(today + " " +
                                                transportList.get(0).getColumn04()));
                                        endCalendar.setTime(timeFormat.parse(today + " " +
                                                transportList.get(0).getColumn04()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        try {
                                            startCalendar.setTime(timeFormatNoSpace.parse(today
                                                    + " " + transportList.get(0).getColumn04()));
                                            endCalendar.setTime(timeFormatNoSpace.parse(today + " " +
                                                    transportList.get(0).getColumn04()));
                                        } catch (ParseException e1) {
                                            e1.printStackTrace();
                                            try {
                                                startCalendar.setTime(dotTimeFormat.parse(today + " " +
                                                        transportList.get(0).getColumn04()));
                                                endCalendar.setTime(dotTimeFormat.parse(today + " " +
                                                        transportList.get(0).getColumn04()));
                                            } catch (ParseException e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                    }
                                    // Same window of three hours before to four hours after; a
                                    // 02:00 PM drop gives 11:00 AM to 06:00 PM.
                                    startCalendar.add(Calendar.HOUR, -3);
                                    dropWindowStart = startCalendar.getTime().getTime();
                                    endCalendar.add(Calendar.HOUR, 4);
                                    dropWindowEnd = endCalendar.getTime().getTime();

                                    routeId = transportList.get(0).getColumn08();
                                    // A single row serves the drop leg, so route and URL come from
                                    // index 0.
                                    trackUrl=transportList.get(0).getColumn23();

                                    // Same URL rule as for pickup; a usable URL inside the window
                                    // is saved under the drop keys.
                                    if(trackUrl!=null && trackUrl.length()>0 && !trackUrl.equalsIgnoreCase("null")) {
                                        if (dropWindowStart <= currentTime && currentTime <= dropWindowEnd) {
                                            preferencesEditor.putString("DropRouteIDKey", routeId);
                                            preferencesEditor.putString("DropTrackURLKey", trackUrl);
                                            preferencesEditor.commit();
                                            dropTrack.setVisibility(View.VISIBLE);
                                            undropTrack.setVisibility(View.GONE);
                                        } else {
                                            dropTrack.setVisibility(View.GONE);
                                            undropTrack.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    else{
                                        dropTrack.setVisibility(View.GONE);
                                        undropTrack.setVisibility(View.GONE);
                                    }
                                    // Drop-only service, so the pickup panel is hidden.
                                    pickupLayout.setVisibility(View.GONE);
                                    dropLayout.setVisibility(View.VISIBLE);
                                }
                                else{
                                    // Any other Type fills both panels from the single row. Pickup
                                    // and drop then share the route name, address, bus number,
                                    // contacts, route ID and track URL, and differ only in their
                                    // times.
                                    pickupDetails.setText("PickUp Details");
                                    pickupTimeText.setText("Pickup Time:  " + transportList.get(0)
                                            .getColumn07());
                                    pickupRouteName.setText("Route Name:  " +
                                            transportList.get(0).getColumn09());
                                    pickupAddress.setText("Pickup Address:  " +
                                            transportList.get(0).getColumn06());
                                    pickupBusNo.setText("Bus No:  " +
                                            transportList.get(0).getColumn05());
                                    pickupDriverContact.setText("Incharge Number:  " +
                                            transportList.get(0).getColumn02());
                                    pickupDriverContact1.setText("                        " +
                                            transportList.get(0).getColumn22());
                                    pickupDriverContact2.setText("                        " +
                                            transportList.get(0).getColumn21());
                                    //drop details
                                    dropDetails.setText("Drop Details");
                                    dropTimeText.setText("Drop Time:  " + transportList.get(0)
                                            .getColumn04());
                                    dropRouteName.setText("Route Name:  " + transportList.get(0)
                                            .getColumn09());
                                    dropAddress.setText("Drop Address:  " + transportList.get(0)
                                            .getColumn06());
                                    dropBusNo.setText("Bus No:  " + transportList.get(0)
                                            .getColumn05());
                                    dropDriverContact.setText("Incharge Number:  " + transportList
                                            .get(0).getColumn02());
                                    dropDriverContact1.setText("                        " + transportList
                                            .get(0).getColumn22());
                                    dropDriverContact2.setText("                        " + transportList
                                            .get(0).getColumn21());

                                    //pick up track
                                    try {
                                        startCalendar.setTime(timeFormat.parse(today + " " +
                                                transportList.get(0).getColumn07()));
                                        endCalendar.setTime(timeFormat.parse(today + " " +
                                                transportList.get(0).getColumn07()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        try {
                                            startCalendar.setTime(timeFormatNoSpace.parse(today + " "
                                                    + transportList.get(0).getColumn07()));
                                            endCalendar.setTime(timeFormatNoSpace.parse(today + " " +
                                                    transportList.get(0).getColumn07()));
                                        } catch (ParseException e1) {
                                            e1.printStackTrace();
                                            try {
                                                startCalendar.setTime(dotTimeFormat.parse(today + " " +
                                                        transportList.get(0).getColumn07()));
                                                endCalendar.setTime(dotTimeFormat.parse(today + " " +
                                                        transportList.get(0).getColumn07()));
                                            } catch (ParseException e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                    }
                                    // The pickup bounds and preference writes finish before the
                                    // drop time is parsed, because the drop block below reuses
                                    // startCalendar and endCalendar.
                                    startCalendar.add(Calendar.HOUR, -3);
                                    pickupWindowStart = startCalendar.getTime().getTime();
                                    endCalendar.add(Calendar.HOUR, 4);
                                    pickupWindowEnd = endCalendar.getTime().getTime();

                                    // Both legs of a single row read the same route ID and URL;
                                    // only their windows differ.
                                    routeId = transportList.get(0).getColumn08();
                                    trackUrl=transportList.get(0).getColumn23();

                                    if(trackUrl!=null && trackUrl.length()>0 && !trackUrl.equalsIgnoreCase("null")) {
                                        if (pickupWindowStart <= currentTime && currentTime <= pickupWindowEnd) {
                                            preferencesEditor.putString("PickupRouteIDKey", routeId);
                                            preferencesEditor.putString("PickupTrackURLKey", trackUrl);
                                            preferencesEditor.commit();
                                            pickupTrack.setVisibility(View.VISIBLE);
                                            unpickupTrack.setVisibility(View.GONE);
                                        } else {
                                            pickupTrack.setVisibility(View.GONE);
                                            unpickupTrack.setVisibility(View.VISIBLE);
                                        }

                                    }
                                    else{
                                        pickupTrack.setVisibility(View.GONE);
                                        unpickupTrack.setVisibility(View.GONE);
                                    }
                                    //drop track
                                    try {
                                        startCalendar.setTime(timeFormat.parse(today + " " +
                                                transportList.get(0).getColumn04()));
                                        endCalendar.setTime(timeFormat.parse(today + " " +
                                                transportList.get(0).getColumn04()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        try {
                                            startCalendar.setTime(timeFormatNoSpace.parse(today
                                                    + " " + transportList.get(0).getColumn04()));
                                            endCalendar.setTime(timeFormatNoSpace.parse(today + " " +
                                                    transportList.get(0).getColumn04()));
                                        } catch (ParseException e2) {
                                            e2.printStackTrace();
                                            try {
                                                startCalendar.setTime(dotTimeFormat.parse(today + " " +
                                                        transportList.get(0).getColumn04()));
                                                endCalendar.setTime(dotTimeFormat.parse(today + " " +
                                                        transportList.get(0).getColumn04()));
                                            } catch (ParseException e3) {
                                                e3.printStackTrace();
                                            }
                                        }
                                    }
                                    // The window is built around the drop time. It is kept in
                                    // separate dropWindow fields, so the pickup bounds computed
                                    // above remain intact.
                                    startCalendar.add(Calendar.HOUR, -3);
                                    dropWindowStart = startCalendar.getTime().getTime();
                                    endCalendar.add(Calendar.HOUR, 4);
                                    dropWindowEnd = endCalendar.getTime().getTime();

                                    routeId = transportList.get(0).getColumn08();
                                    trackUrl=transportList.get(0).getColumn23();

                                    // Whether each link shows depends only on its own window, even
                                    // though both legs check the same URL.
                                    if(trackUrl!=null && trackUrl.length()>0 && !trackUrl.equalsIgnoreCase("null")) {
                                        if (dropWindowStart <= currentTime && currentTime <= dropWindowEnd) {
                                            preferencesEditor.putString("DropRouteIDKey", routeId);
                                            preferencesEditor.putString("DropTrackURLKey", trackUrl);
                                            preferencesEditor.commit();
                                            dropTrack.setVisibility(View.VISIBLE);
                                            undropTrack.setVisibility(View.GONE);
                                        } else {
                                            dropTrack.setVisibility(View.GONE);
                                            undropTrack.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    else{
                                        dropTrack.setVisibility(View.GONE);
                                        undropTrack.setVisibility(View.GONE);
                                    }

                                    // Combined single-row service, so both panels are shown.
                                    pickupLayout.setVisibility(View.VISIBLE);
                                    dropLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                //pick up details
                                pickupDetails.setText("Pickup Details");
                                // Two or more rows: row 0 is taken as the pickup leg and row 1 as
                                // the drop leg, whatever their Type values. Any further rows are
                                // parsed into transportList but not shown.
                                pickupTimeText.setText("Pickup Time:  " + transportList.get(0)
                                        .getColumn07());
                                pickupRouteName.setText("Route Name:  " +
                                        transportList.get(0).getColumn09());
                                pickupAddress.setText("Pickup Address:  " +
                                        transportList.get(0).getColumn06());
                                pickupBusNo.setText("Bus No:  " +
                                        transportList.get(0).getColumn05());
                                pickupDriverContact.setText("Incharge Number:  " +
                                        transportList.get(0).getColumn02());
                                pickupDriverContact1.setText("                         " +
                                        transportList.get(0).getColumn22());
                                pickupDriverContact2.setText("                         " +
                                        transportList.get(0).getColumn21());
                                //drop details
                                dropDetails.setText("Drop Details");
                                // Drop fields come from row 1, so the drop time, route, address,
                                // bus and contacts can differ from the pickup ones.
                                dropTimeText.setText("Drop Time:  " + transportList.get(1)
                                        .getColumn04());
                                dropRouteName.setText("Route Name:  " + transportList.get(1)
                                        .getColumn09());
                                dropAddress.setText("Drop Address:  " + transportList.get(1)
                                        .getColumn06());
                                dropBusNo.setText("Bus No:  " + transportList.get(1)
                                        .getColumn05());
                                dropDriverContact.setText("Incharge Number:  " + transportList
                                        .get(1).getColumn02());
                                dropDriverContact1.setText("                        " + transportList
                                        .get(1).getColumn22());
                                dropDriverContact2.setText("                        " + transportList
                                        .get(1).getColumn21());

                                //pick up track
                                pickupTrack.setVisibility(View.VISIBLE);
                                dropTrack.setVisibility(View.VISIBLE);
                                try {
                                    startCalendar.setTime(timeFormat.parse(today + " " +
                                            transportList.get(0).getColumn07()));
                                    endCalendar.setTime(timeFormat.parse(today + " " +
                                            transportList.get(0).getColumn07()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    try {
                                        startCalendar.setTime(timeFormatNoSpace.parse(today + " "
                                                + transportList.get(0).getColumn07()));
                                        endCalendar.setTime(timeFormatNoSpace.parse(today + " " +
                                                transportList.get(0).getColumn07()));
                                    } catch (ParseException e1) {
                                        e1.printStackTrace();
                                        try {
                                            startCalendar.setTime(dotTimeFormat.parse(today + " " +
                                                    transportList.get(0).getColumn07()));
                                            endCalendar.setTime(dotTimeFormat.parse(today + " " +
                                                    transportList.get(0).getColumn07()));
                                        } catch (ParseException e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                }
                                startCalendar.add(Calendar.HOUR, -3);
                                pickupWindowStart = startCalendar.getTime().getTime();
                                endCalendar.add(Calendar.HOUR, 4);
                                pickupWindowEnd = endCalendar.getTime().getTime();

                                // The pickup route and URL come from row 0, the same row as the
                                // pickup time.
                                routeId = transportList.get(0).getColumn08();
                                trackUrl=transportList.get(0).getColumn23();

                                if(trackUrl!=null && trackUrl.length()>0 && !trackUrl.equalsIgnoreCase("null")) {
                                    if (pickupWindowStart <= currentTime && currentTime <= pickupWindowEnd) {
                                        preferencesEditor.putString("PickupRouteIDKey", routeId);
                                        preferencesEditor.putString("PickupTrackURLKey", trackUrl);
                                        preferencesEditor.commit();
                                        pickupTrack.setVisibility(View.VISIBLE);
                                        unpickupTrack.setVisibility(View.GONE);
                                    } else {
                                        pickupTrack.setVisibility(View.GONE);
                                        unpickupTrack.setVisibility(View.VISIBLE);
                                    }
                                }
                                else{
                                    pickupTrack.setVisibility(View.GONE);
                                    unpickupTrack.setVisibility(View.GONE);
                                }
                                //drop track
                                try {
                                    // The drop window is built from row 1's drop time, with the
                                    // same three-format fallback.
                                    startCalendar.setTime(timeFormat.parse(today + " " +
                                            transportList.get(1).getColumn04()));
                                    endCalendar.setTime(timeFormat.parse(today + " " +
                                            transportList.get(1).getColumn04()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    try {
                                        startCalendar.setTime(timeFormatNoSpace.parse(today
                                                + " " + transportList.get(1).getColumn04()));
                                        endCalendar.setTime(timeFormatNoSpace.parse(today + " " +
                                                transportList.get(1).getColumn04()));
                                    } catch (ParseException e2) {
                                        e2.printStackTrace();
                                        try {
                                            startCalendar.setTime(dotTimeFormat.parse(today + " " +
                                                    transportList.get(1).getColumn04()));
                                            endCalendar.setTime(dotTimeFormat.parse(today + " " +
                                                    transportList.get(1).getColumn04()));
                                        } catch (ParseException e3) {
                                            e3.printStackTrace();
                                        }
                                    }
                                }
                                startCalendar.add(Calendar.HOUR, -3);
                                dropWindowStart = startCalendar.getTime().getTime();
                                endCalendar.add(Calendar.HOUR, 4);
                                dropWindowEnd = endCalendar.getTime().getTime();

                                // The drop route and URL come from row 1, so each leg can track a
                                // different bus.
                                routeId = transportList.get(1).getColumn08();
                                trackUrl=transportList.get(1).getColumn23();

                                if(trackUrl!=null && trackUrl.length()>0 && !trackUrl.equalsIgnoreCase("null")) {
                                    if (dropWindowStart <= currentTime && currentTime <= dropWindowEnd) {
                                        preferencesEditor.putString("DropRouteIDKey", routeId);
                                        preferencesEditor.putString("DropTrackURLKey", trackUrl);
                                        // Only this branch also saves "Track" under TrackKey; the
                                        // single-row branches do not write that key.
                                        preferencesEditor.putString("TrackKey", "Track");
                                        preferencesEditor.commit();
                                        dropTrack.setVisibility(View.VISIBLE);
                                        undropTrack.setVisibility(View.GONE);
                                    } else {
                                        dropTrack.setVisibility(View.GONE);
                                        undropTrack.setVisibility(View.VISIBLE);
                                    }
                                }
                                else{
                                    dropTrack.setVisibility(View.GONE);
                                    undropTrack.setVisibility(View.GONE);
                                }
                                // With two rows, both panels are always shown, whatever the track
                                // visibility turned out to be.
                                pickupLayout.setVisibility(View.VISIBLE);
                                dropLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // An empty array means no transport is assigned: both panels are hidden
                        // and the notice is shown. infoLayout is not changed here.
                        pickupLayout.setVisibility(View.GONE);
                        dropLayout.setVisibility(View.GONE);
                        noTransportText.setVisibility(View.VISIBLE);

                    }
                }
                    else{
                        // The response arrived but lacked the result property. It is handled like
                        // a network failure, so confirming the dialog closes the activity.
                        showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
                    }
                } catch (JSONException e) {
                    // A malformed array or element ends parsing here. Rows already added stay in
                    // transportList, and the panels are not updated from them.
                    e.printStackTrace();
                }
            }
            else{
                // No response at all. This includes the cases where the ID parse or the service
                // call threw on the worker thread.
                showErrorDialog("A network error occurred while communicating with the server. Please check your internet connection!");
            }
        }}

    /**
     * Runs once the host activity exists. It sets up the context, font and preferences and reads
     * the student IDs before calling initViews, because initViews starts the fetch, which needs
     * studentEnrollmentId and classId.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lets this fragment adjust the options menu through onCreateOptionsMenu.
        setHasOptionsMenu(true);

        hostActivity = getActivity();
        appContext = hostActivity.getApplicationContext();

        calibriFont = Typeface.createFromAsset(appContext.getAssets(), "Calibri.ttf");

        // Opened with the same name as in onResume, so both read the same stored values.
        preferences = appContext.getSharedPreferences("", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // Each default is the field's current value, which is null on a new fragment, so a missing
        // key leaves the field null. A null classId or studentEnrollmentId makes the fetch fail,
        // and the error dialog is shown.
        userId = preferences.getString("UseridKey", userId);
        classId = preferences.getString("ClassidKey", classId);
        academicYearId = preferences.getString("AcademicyearIdKey", academicYearId);
        studentEnrollmentId = preferences.getString("studentEnrollmentIdKey", studentEnrollmentId);
        branchId = preferences.getString("BranchIdKey", branchId);

        initViews();
    }

    /**
     * Compares the clicked view by identity with the four track labels. The checks are separate
     * ifs, but a view matches at most one label.
     */
    @Override
    public void onClick(View v) {
        if (v == pickupTrack) {
            // Reads the URL saved by the last in-window check for the pickup leg; the active label
            // only becomes visible right after such a save. The URL is handed to
            // BusTrackingActivity under the extra name "DeviceId".
            String deviceId=preferences.getString("PickupTrackURLKey","");
            // Rejects an empty value and the text "null", just as handleResponse does; otherwise
            // the user is told the route is not assigned.
            if(deviceId!=null && !deviceId.equalsIgnoreCase("null") && !deviceId.equalsIgnoreCase("")) {
                Intent i = new Intent(hostActivity, BusTrackingActivity.class);
                i.putExtra("DeviceId", deviceId);
                startActivity(i);
            }
            else{
                DialogUtils.showMessage(hostActivity,"Track","This route is not assigned");
            }
        }
        // The inactive label is the one shown outside the time window, and it only displays a
        // message.
        if (v == unpickupTrack) {
            DialogUtils.showMessage(hostActivity,"Track Bus","Bus in parking area.");
        }
        // Same as pickup, using the URL saved under the drop key.
        if (v == dropTrack) {
            String deviceId=preferences.getString("DropTrackURLKey","");
            if(deviceId!=null && !deviceId.equalsIgnoreCase("null") && !deviceId.equalsIgnoreCase("")) {
                Intent i = new Intent(hostActivity, BusTrackingActivity.class);
                i.putExtra("DeviceId", deviceId);
                startActivity(i);
            }
            else{
                DialogUtils.showMessage(hostActivity,"Track","This route is not assigned");
            }
        }
        // Inactive drop label, handled like the inactive pickup label.
        if (v == undropTrack) {
            DialogUtils.showMessage(hostActivity,"Track Bus","Bus in parking area.");
        }
    }

    /**
     * findItem runs before this fragment inflates its own menu, so the code expects action_search
     * to be in the menu already. That item is hidden, then the notifications item is added.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.action_search).setVisible(false);
        inflater.inflate(R.menu.notifications_menu, menu);
    }

    /**
     * initViews reads this layout later through getView(). attachToRoot is false because the
     * fragment manager attaches the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transport, container, false);
    }

    /**
     * The notifications item opens the transport notifications screen. Every item, including that
     * one, is still passed to super, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_notifications) {
            startActivity(new Intent(appContext, TransportNotificationsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Logs a page-view analytics event with the stored user name ("" if none), then reloads. On
     * first display onResume follows onActivityCreated, so both start a fetch. On later resumes
     * only this call reloads, which checks the track windows again against the current time.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preference = appContext.getSharedPreferences("", Context.MODE_PRIVATE);
        String userName = preference.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        FirebaseAnalytics.getInstance(hostActivity).logEvent("PAGE_TRANSPORT_INFO", bundle);
        loadTransportInfo();
    }

    /**
     * Defers only to the base class; loading happens in onActivityCreated and onResume.
     */
    @Override
    public void onStart() {
        super.onStart();

    }
}
