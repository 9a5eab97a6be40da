/*
 * Checks the transport, health, discipline, anecdote, library and impress account screens. Each is
 * opened from the app menu against a scripted server whose sample answers are sometimes rewritten
 * before the screen loads. Tests wait for a known piece of text or a visibility change before
 * reading the screen. They then compare the shown text and the parameters of the last request for
 * each server call. Two tests rebuild a screen through an ActivityController to check that its
 * content survives recreation.
 */
package com.dalbenia.nalandamodern.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.BusTrackingActivity;
import com.dalbenia.nalandamodern.activity.DetailLibraryActivity;
import com.dalbenia.nalandamodern.activity.DisciplineDetailActivity;
import com.dalbenia.nalandamodern.activity.NavigationActivity;
import com.dalbenia.nalandamodern.activity.TransportNotificationsActivity;
import com.dalbenia.nalandamodern.fragment.ImpressAccountDepositsFragment;
import com.dalbenia.nalandamodern.fragment.ImpressAccountTransactionsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StudentWelfareTest extends AppTestCase {

    @Test
    public void transportShowsTheRoutesTracksTheBusInItsHoursAndListsNotifications() throws Exception {
        // the bus can be tracked from three hours before to four hours after its time: pick-up now, drop six hours on
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a", Locale.US);
        // The pick-up time becomes the current time and the drop time becomes now plus 6 × 3600000
        // ms, six hours on. The drop is then more than three hours ahead, so its track control is
        // hidden. Both replacements depend on the sample holding those exact time strings in the
        // same hh:mm a format.
        String now = time.format(new Date());
        server.answer("GetStudentTransportInfo_App", sample("soap/GetStudentTransportInfo_App.json")
                .replace("07:20 AM", now).replace("03:50 PM", time.format(new Date(System.currentTimeMillis() + 6 * 3600000L))));
        Activity transport = openMenu("Transport");
        // The shown label has two spaces after its colon, so the wait text must match them
        // exactly.
        waitForText(transport, "Pickup Time:  " + now);
        String shown = screen(transport);
        assertTrue(shown, shown.contains("Route Name:  Route 4 - Jubilee Hills"));
        assertTrue(shown, shown.contains("Bus No:  TS09 UB 4521"));
        assertTrue(shown, shown.contains("Drop Address:  Plot 7, Jubilee Hills (near Peddamma Temple)"));
        assertEquals("7001", server.last("GetStudentTransportInfo_App").get("studentEnrollmentId"));
        // classId must equal the class id kept in the app's preferences.
        assertEquals(prefs().getString("ClassidKey", ""), server.last("GetStudentTransportInfo_App").get("classId"));
        assertEquals(View.GONE, transport.findViewById(R.id.drop_track).getVisibility());

        transport.findViewById(R.id.undrop_track).performClick();
        // Tapping the other track control only shows a message and opens no tracking screen.
        assertEquals("Bus in parking area.", dialogMessage());
        transport.findViewById(R.id.pickup_track).performClick();
        BusTrackingActivity tracking = follow(BusTrackingActivity.class);
        // The tracking page's address is built from the route and device, and must be loaded into
        // the WebView exactly as shown.
        assertEquals("http://127.0.0.1:8085/track/bus.aspx?route=4&device=358240051111110",
                shadowOf((WebView) tracking.findViewById(R.id.webview)).getLastLoadedUrl());

        shadowOf(transport).clickMenuItem(R.id.action_notifications);
        TransportNotificationsActivity notifications = follow(TransportNotificationsActivity.class);
        waitForText(notifications, "has left the school.");
        assertTrue(screen(notifications).contains("10 Dec 2026 03:52 PM"));
        assertEquals("7001", server.last("GetTransportNotifications_GPS").get("studentEnrollmentId"));
    }

    @Test
    public void transportSaysWhenNoneIsAvailedOrTheServerGivesNoAnswer() {
        // An empty array means no transport is taken: the notice becomes visible and the pick-up
        // details are hidden.
        server.answer("GetStudentTransportInfo_App", "[]");
        Activity transport = openMenu("Transport");
        waitUntil(() -> transport.findViewById(R.id.no_transport_availed_txt).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, transport.findViewById(R.id.pickup_layout).getVisibility());

        // A null answer makes the transport call fail.
        server.answer("GetStudentTransportInfo_App", null);
        // Opens the navigation screen straight to Transport through its ToActivity extra, so that
        // the failing call runs again.
        start(NavigationActivity.class, new Intent(app, NavigationActivity.class).putExtra("ToActivity", "Transport"));
        assertTrue(dialogMessage().startsWith("A network error occurred"));
    }

    @Test
    public void healthShowsCheckUpsAndMedicalHistoryInTabs() {
        Activity health = openMenu("Health");
        waitForText(health, "Term 2 Check-up (November 2026)");
        assertTrue(screen(health).contains("Height(cms): 136"));
        ((ViewPager) health.findViewById(R.id.pager)).setCurrentItem(1);
        waitForText(health, "Paracetamol 250 mg");
        assertTrue(screen(health).contains("Scraped knee while playing football. Wound cleaned and dressed."));
        assertEquals("7001", server.last("GET_StudentHealthDetails").get("studentEnrollmentId"));
        assertEquals("31", server.last("GET_StudentHealthHistory").get("academicYearId"));
    }

    @Test
    public void disciplineListsTheYearsIncidentsAndOpensOne() {
        Activity discipline = openMenu("Discipline");
        waitForText(discipline, "Mathematics homework not submitted for three days.");
        Spinner years = (Spinner) discipline.findViewById(R.id.academic_year_sp);
        // Two academic years are offered, with the current one selected.
        assertEquals(2, years.getCount());
        assertEquals("2026-2027", years.getSelectedItem());
        assertEquals("31", server.last("GET_StudentCodeOfConduct").get("academicYearId"));
        assertEquals("7001", server.last("GET_StudentCodeOfConduct").get("studentEnrollmentId"));

        RecyclerView incidents = (RecyclerView) discipline.findViewById(R.id.discipline_rv);
        // Opens the first incident's details through its button in the first laid-out row.
        incidents.getChildAt(0).findViewById(R.id.view_details_bt).performClick();
        DisciplineDetailActivity incident = follow(DisciplineDetailActivity.class);
        waitForText(incident, "Spoke to the father on phone");
        assertEquals("Homework", incident.getSupportActionBar().getTitle());
        assertTrue(screen(incident).contains("Date of Incidence: 04 Dec 2026"));
        assertEquals("901", server.last("GET_StudentCodeOfConductDetails").get("cocMainId"));
        assertEquals("COC-2026-0142", server.last("GET_StudentCodeOfConductDetails").get("transactionId"));

        years.setSelection(1);
        // Choosing the second year reloads the incidents for academic year 30.
        waitUntil(() -> "30".equals(server.last("GET_StudentCodeOfConduct").get("academicYearId")));
    }

    @Test
    public void disciplineOffersOnlyTheYearsSinceTheStudentJoined() {
        // the enrollment code 19NMS045 says the student joined in 2019
        server.answer("get_AcademicYears", "[{\"AcademicYearID\": 28, \"AcademicYear\": \"2018-2019\"},"
                + "{\"AcademicYearID\": 29, \"AcademicYear\": \"2019-2020\"}, {\"AcademicYearID\": 31, \"AcademicYear\": \"2026-2027\"}]");
        Activity discipline = openMenu("Discipline");
        Spinner years = (Spinner) discipline.findViewById(R.id.academic_year_sp);
        waitUntil(() -> years.getCount() > 0);
        assertEquals(2, years.getCount());
        assertEquals("2019-2020", years.getItemAtPosition(1));
    }

    @Test
    public void anecdotesListTheRemarksOfTheYear() {
        Activity anecdotes = openMenu("Anecdotes");
        waitForText(anecdotes, "Helping Others");
        assertTrue(screen(anecdotes).contains("By Mr. Suresh Reddy at 14 Nov 2026"));
        assertEquals("7001", server.last("Get_StudentAnecdotes").get("studentEnrollmentId"));
        // branchSectionId must equal the section id kept in the app's preferences.
        assertEquals(prefs().getString("BranchSectionIDKey", ""), server.last("Get_StudentAnecdotes").get("branchSectionId"));
    }

    @Test
    public void libraryListsTheBooksAndOpensOne() {
        Activity library = openMenu("Library");
        ListView books = (ListView) library.findViewById(android.R.id.list);
        waitForText(library, "Malgudi Days");
        assertEquals("7001", server.last("GetBooksLog_App").get("studentEnrollmentId"));
        View second = books.getChildAt(2);
        // The third laid-out row, at position 2, is the book that is opened.
        books.performItemClick(second, 2, 2);
        DetailLibraryActivity book = follow(DetailLibraryActivity.class);
        String shown = screen(book);
        assertTrue(shown, shown.contains("Title:\nMalgudi Days\nAuthor:\nR. K. Narayan\nAccess No:\nNMS-LIB-02290\n"
                + "Issue Date:\n10 Nov 2026\nReturn Date:\n22 Nov 2026\nStatus:\nReturned"));
    }

    @Test
    public void impressAccountShowsTotalsDepositsAndTransactions() {
        Activity account = openMenu("Impress Account");
        waitForText(account, "IMP-RCPT-2026-0874");
        String shown = screen(account);
        // The totals are shown as amounts: deposits of 5000 and a balance of 2135.5.
        assertTrue(shown, shown.contains("Total Deposits:\nRs.5000\nBalance:\nRs.2135.5"));
        ((ViewPager) account.findViewById(R.id.pager)).setCurrentItem(1);
        waitForText(account, "Class 5 visit to Birla Science Museum");
        assertTrue(screen(account).contains("Rs.1250\nStationery\n20 Jun 2026"));
        assertEquals("7001", server.last("get_StudentDepositsTransactions").get("studentEnrollmentId"));
        assertEquals("21", server.last("get_StudentDepositsTransactions").get("branchId"));
    }

    @Test
    public void impressAccountPagesMadeAgainAfterRotationStillListDepositsAndTransactions() {
        Activity opened = openMenu("Impress Account");
        // Rebuilds the navigation screen from the intent the menu used, under a controller so it
        // can be recreated.
        ActivityController<NavigationActivity> account = Robolectric.buildActivity(NavigationActivity.class, opened.getIntent()).setup();
        waitForText(account.get(), "IMP-RCPT-2026-0874");

        // After recreation each tab's fragment is looked up again. Both must still list their own
        // data, deposits on one page and transactions on the other.
        account.recreate();
        waitForText(account.get(), "Total Deposits:\nRs.5000");
        String deposits = texts(page(account.get(), ImpressAccountDepositsFragment.class));
        assertTrue(deposits, deposits.contains("IMP-RCPT-2026-0874"));
        String transactions = texts(page(account.get(), ImpressAccountTransactionsFragment.class));
        assertTrue(transactions, transactions.contains("Class 5 visit to Birla Science Museum"));
    }

    @Test
    public void impressAccountWithNothingDepositedSaysSo() {
        // Zero totals with empty lists make the screen show its no-data view and hide the details.
        server.answer("get_StudentDepositsTransactions",
                "{\"TotalDepositAmt\": 0, \"BalanceAmt\": 0, \"Deposits\": [], \"Transactions\": []}");
        Activity account = openMenu("Impress Account");
        waitUntil(() -> account.findViewById(R.id.txv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, account.findViewById(R.id.ll_details).getVisibility());
    }
}
