/*
 * Shows one weekday's periods from a timetable stored as JSON in shared preferences under
 * "TimeTableKey". The day name comes from the constructor or, after the fragment is recreated,
 * from its arguments. loadTimeTable maps it to a day number from "1" (Monday) to "6" (Saturday),
 * and renderTimeTable adds a duration and subject row for each entry whose teacher-name field
 * equals that number. The parsed list and the preferences are static, so every DayFragment shares
 * them, and each load clears and refills the list.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.TimeTableEntry;

import java.lang.reflect.Type;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DayFragment extends Fragment {
    TableLayout timeTableLayout;
    /**
     * Static, so every DayFragment shares one list and each load replaces what the last one held.
     */
    private static ArrayList<TimeTableEntry> timeTable = new ArrayList<>();
    TextView noDataText;
    String dayName, dayNumber;
    private Activity activity;
    public static final String TAG = DayFragment.class.getName();
    public static SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Context context;
    Typeface typeface;
    private String currentDayName;

    /**
     * A no-argument constructor lets the framework recreate the fragment; the day name then comes
     * from the arguments.
     */
    public DayFragment() {
    }

    /**
     * Putting the day into the arguments keeps it available after recreation, when only the
     * no-argument constructor runs.
     */
    public DayFragment(String dayName) {
        this.dayName = dayName;
        Bundle args = new Bundle();
        args.putString("DayName", dayName);
        setArguments(args);
    }

    private void loadTimeTable() {
        // dayName is null only after recreation, so the argument saved by the other constructor is
        // used.
        if (dayName == null) dayName = getArguments().getString("DayName");
        timeTableLayout = (TableLayout) getView().findViewById(R.id.tl_attendance);
        noDataText = (TextView) getView().findViewById(R.id.nodata_text);
        noDataText.setVisibility(View.GONE);
        noDataText.setTypeface(typeface);
        // Clearing first means a missing "TimeTableKey" gives an empty table instead of another
        // day's cached entries.
        timeTable.clear();
        Gson gson = new Gson();
        String json = preferences.getString("TimeTableKey", null);
        Type type = new TypeToken<ArrayList<TimeTableEntry>>() {
        }.getType();
        if (json != null) {
            timeTable = gson.fromJson(json, type);
        }
        currentDayName = dayName;
        Log.e("DAY", currentDayName);
        // A name outside Monday to Saturday matches none of these branches, so dayNumber keeps its
        // earlier value, which is null on the first load. Then no entry matches and the no-data
        // text shows.
        if (currentDayName.equalsIgnoreCase("Monday")) {
            dayNumber = "1";
        } else if (currentDayName.equalsIgnoreCase("Tuesday")) {
            dayNumber = "2";
        } else if (currentDayName.equalsIgnoreCase("Wednesday")) {
            dayNumber = "3";
        } else if (currentDayName.equalsIgnoreCase("Thursday")) {
            dayNumber = "4";
        } else if (currentDayName.equalsIgnoreCase("Friday")) {
            dayNumber = "5";
        } else if (currentDayName.equalsIgnoreCase("Saturday")) {
            dayNumber = "6";
        }
        renderTimeTable();
    }

    private void renderTimeTable() {
        timeTableLayout.removeAllViews();
        // Set only by a matching entry with both a non-empty duration and subject; matching rows
        // with blanks are still drawn but do not count.
        boolean timeTableAvailable = false;

        for (int i = 0; i < timeTable.size(); i++) {
            TimeTableEntry entry = timeTable.get(i);
            entry.getTeacherName();
            TableRow timeTableRow = new TableRow(context);
            Log.v(TAG, "modifieddayStr::" + dayNumber);
            // For "Tuesday" dayNumber is "2", so only entries whose getTeacherName() returns "2"
            // get a row.
            if (entry.getTeacherName().equals(dayNumber)) {
                if (entry.getDuration() != null && entry.getDuration().length() > 0 &&
                        entry.getSubject() != null && entry.getSubject().length() > 0)
                    timeTableAvailable = true;

                TextView durationCell = createCell(entry.getDuration());
                TextView subjectCell = createCell(entry.getSubject());

                timeTableRow.addView(durationCell);
                timeTableRow.addView(subjectCell);

                timeTableLayout.addView(timeTableRow);
            }
        }
        if (timeTableAvailable) {
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Equal weights split the row between the duration and subject columns, and MATCH_PARENT
     * height keeps both cells as tall as the taller one.
     */
    TextView createCell(String data) {
        final TextView cell = new TextView(context);
        TableRow.LayoutParams params = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.MATCH_PARENT, 1.0f);
        cell.setLayoutParams(params);
        cell.setText(data);
        cell.setTextSize(16);
        cell.setTextColor(Color.BLACK);
        cell.setTypeface(typeface);
        cell.setBackgroundResource(R.drawable.timtable_border);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(5, 10, 5, 10);
        return cell;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        setHasOptionsMenu(true);
        int version = Build.VERSION.SDK_INT;
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Runs here because it needs both getView(), set after onCreateView, and the static
        // preferences assigned just above.
        loadTimeTable();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_day, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing user name is logged as an empty string in the page event.
        String userName = context.getSharedPreferences("", Context.MODE_PRIVATE).getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", userName);
        FirebaseAnalytics.getInstance(getActivity()).logEvent("PAGE_TIME_TABLE_DAY", params);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
