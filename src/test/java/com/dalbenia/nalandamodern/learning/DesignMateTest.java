/*
 * Robolectric tests that open the course pack screen from the dashboard menu and walk through its
 * flows: the subscribed list down through subjects and topics to the licensed player, the full
 * pack list with its demo and buy buttons, the payment web page ending unpaid or paid, the payment
 * history, and a student with no subscriptions. Each test checks the parameters the app sent by
 * reading what the test server recorded for an endpoint, and checks what the app shows by reading
 * the screen text. The private helpers are used in a fixed order: wait for a populated list,
 * switch views through the navigation menu, then tap a row and catch the started intent. Any
 * `server.answer` override has to be set before `openMenu`, because the screen loads its data when
 * it opens.
 */
package com.dalbenia.nalandamodern.learning;

import static com.dalbenia.nalandamodern.fees.FeesTest.PAID_PAGE;
import static com.dalbenia.nalandamodern.fees.FeesTest.browse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DesignMateContentActivity;
import com.dalbenia.nalandamodern.activity.DesignMateSubjectsActivity;
import com.dalbenia.nalandamodern.activity.DesignMateTopicsActivity;
import com.dalbenia.nalandamodern.activity.NavigationActivity;
import com.dalbenia.nalandamodern.activity.OnlinePaymentActivity;
import com.dalbenia.nalandamodern.api.ApiClient;
import com.dm.eurekacontainerservice.NativeContentActivity;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** DesignMate course packs: subscribed packs, all packs, payments, demo, buy and renew, topics for the player. */
public class DesignMateTest extends AppTestCase {

    /**
     * Waits until the pack list exists, has an adapter holding exactly `count` items and has laid
     * out at least one row, then returns it. Here 2 is the subscribed view and 3 is the full list,
     * so after a switch the caller waits for the new list rather than reading the old one. The row
     * check is needed because `getChildAt(0)` returns null until rows are laid out.
     */
    private ListView packs(Activity designMate, int count) {
        waitUntil(() -> designMate.findViewById(R.id.lst_course_packs) != null
                && ((ListView) designMate.findViewById(R.id.lst_course_packs)).getAdapter() != null
                && ((ListView) designMate.findViewById(R.id.lst_course_packs)).getAdapter().getCount() == count
                && ((ListView) designMate.findViewById(R.id.lst_course_packs)).getChildCount() > 0);
        return (ListView) designMate.findViewById(R.id.lst_course_packs);
    }

    /**
     * Runs the menu item's action directly, as if it had been tapped, without opening the drawer.
     */
    private void drawer(Activity designMate, int item) {
        ((NavigationView) designMate.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Taps the first topic of the list and returns the URI the licensed player is started with. */
    private Uri playFirstTopic(DesignMateTopicsActivity topics) {
        ListView list = (ListView) topics.findViewById(R.id.lst_topics);
        // `getChildAt(0)` below would be null before the first row is laid out.
        waitUntil(() -> list.getChildCount() > 0);
        // Drops intents queued by earlier screens, so `nextStarted` returns the player's intent.
        shadowOf(app).clearNextStartedActivities();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent player = nextStarted();
        assertEquals(NativeContentActivity.class.getName(), player.getComponent().getClassName());
        return player.getData();
    }

    @Test
    public void watchASubscribedPack() {
        Activity designMate = openMenu("DesignMate");
        // The "To" extra chooses the opening view; this student has subscriptions, so the menu
        // starts on the subscribed view. Compare the empty-license test, where it is "All".
        assertEquals("Subscribed", designMate.getIntent().getStringExtra("To"));
        ListView list = packs(designMate, 2);
        assertEquals("Subscribed Course Packs", designMate.getTitle());
        assertEquals("7001", server.last("GetStudentDetails_Learning").get("studentEnrollmentId"));
        assertEquals("5", server.last("/api/DesignMate/CoursepackLicenses").get("MasterClassID"));
        assertEquals("DesignMate_NMS", server.last("/api/DesignMate/CoursepackLicenses").get("DBName"));
        // The full list text is passed as the failure message, so a mismatch prints what was
        // actually shown.
        assertTrue(texts(list), texts(list).startsWith("Grade 5\nScience\nSubscription Date: 15-06-2026\nValid Till: 14-06-2027\nWatch Now\n"));

        // Watch Now on the first row opens the subjects of that pack, which is pack 502 as the
        // next request check shows.
        list.getChildAt(0).findViewById(R.id.txv_watch_now).performClick();
        DesignMateSubjectsActivity subjects = follow(DesignMateSubjectsActivity.class);
        ListView subjectList = (ListView) subjects.findViewById(R.id.lst_subjects);
        waitUntil(() -> subjectList.getChildCount() == 3);
        assertEquals("502", server.last("/api/DesignMate/CoursePackSubjects").get("CoursepackID"));
        assertTrue(texts(subjectList), texts(subjectList).contains("Physical Science\n2 Topics\n"));
        // The third subject has no topics, so tapping it only shows a toast.
        subjectList.performItemClick(subjectList.getChildAt(2), 2, 2);
        assertEquals("Topics not available", ShadowToast.getTextOfLatestToast());

        subjectList.performItemClick(subjectList.getChildAt(0), 0, 0);
        DesignMateTopicsActivity topics = follow(DesignMateTopicsActivity.class);
        Uri uri = playFirstTopic(topics);
        // Topics are requested with the license id of the watched pack and the id of the tapped
        // subject.
        assertEquals("9001", server.last("/api/DesignMate/Topics").get("DesignmateLicenseID"));
        assertEquals("71", server.last("/api/DesignMate/Topics").get("DesignMateSubjectID"));
        assertTrue(texts(topics.getWindow().getDecorView()), texts(topics.getWindow().getDecorView()).startsWith("Forces and Motion\nSimple Machines\n"));
        // The player is started with a URI whose query parameters carry the login, the topic and
        // the license of the subscription.
        assertEquals("eureka", uri.getScheme());
        assertEquals("nms2019045@designmate.example", uri.getQueryParameter("userId"));
        assertEquals("Dm@7001", uri.getQueryParameter("pwd"));
        assertEquals("3101", uri.getQueryParameter("topicid"));
        assertEquals("DM5-SCI-2026-0009001", uri.getQueryParameter("LicenseId"));
    }

    @Test
    public void browsePacksWatchTheDemoAndBuyUnpaid() throws Exception {
        Activity designMate = openMenu("DesignMate");
        // Waits for the subscribed view to finish loading, so the drawer switch starts from a
        // settled screen.
        packs(designMate, 2);
        drawer(designMate, R.id.nav_course_packs);
        ListView list = packs(designMate, 3);
        assertEquals("Course Packs", designMate.getTitle());
        // A pack that is not subscribed shows its subjects, its price and both the View Demo and
        // Buy buttons.
        assertTrue(texts(list), texts(list).startsWith("Grade 5\nMathematics, Science, English\nRs.2950\nView Demo\nBuy\n"));

        list.getChildAt(0).findViewById(R.id.txv_view_demo).performClick();
        // The demo opens the same topics screen, but the topics come from the demo endpoint for
        // the pack's class, and the player gets a demo login.
        Uri uri = playFirstTopic(follow(DesignMateTopicsActivity.class));
        assertEquals("5", server.last("/api/DesignMate/Demo").get("MasterClassID"));
        assertEquals("demo.grade5@designmate.example", uri.getQueryParameter("userId"));
        assertEquals("3001", uri.getQueryParameter("topicid"));

        list.getChildAt(0).findViewById(R.id.txv_buy).performClick();
        OnlinePaymentActivity payment = follow(OnlinePaymentActivity.class);
        // Buying a pack that is not subscribed posts a payment record with the pack id, the amount
        // written as a decimal (2950 is sent as "2950.0") and the student's e-mail.
        assertEquals("501", server.last("/api/DesignMate/SaveCoursePackPayment").get("CoursepackID"));
        assertEquals("2950.0", server.last("/api/DesignMate/SaveCoursePackPayment").get("Amount"));
        assertEquals("19NMS045@portal.example", server.last("/api/DesignMate/SaveCoursePackPayment").get("EmailID"));
        // The payment screen then loads the portal page, passing a `postData` value in the query.
        assertEquals("http://127.0.0.1:8085/portal/OnlinePayment_Web.aspx?postData=640101",
                shadowOf((WebView) payment.findViewById(R.id.webview)).getLastLoadedUrl());
        // `browse` lets the WebView follow the default portal page. That page reports no payment,
        // so a dialog appears, and pressing its positive button finishes the payment screen.
        browse((WebView) payment.findViewById(R.id.webview));
        assertEquals("Payment not completed", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(payment::isFinishing);
    }

    @Test
    public void renewALapsedPackPaid() throws Exception {
        // The portal page is replaced with the paid page carrying a transaction id, so the payment
        // ends in success.
        server.answer("/portal/OnlinePayment_Web.aspx", String.format(PAID_PAGE, "MCB202612100777"));
        Activity designMate = openMenu("DesignMate");
        ListView list = packs(designMate, 2);
        // The second subscribed row is a lapsed pack; it shows a price and Buy instead of Watch
        // Now.
        assertTrue(texts(list), texts(list).endsWith("Grade 5\nMathematics\nRs.1180\nView Demo\nBuy\n"));
        list.getChildAt(1).findViewById(R.id.txv_buy).performClick();
        OnlinePaymentActivity payment = follow(OnlinePaymentActivity.class);
        // Renewing posts to SaveCoursePackOrder, whereas a first purchase uses
        // SaveCoursePackPayment.
        assertEquals("503", server.last("/api/DesignMate/SaveCoursePackOrder").get("CoursepackID"));
        assertEquals("1180.0", server.last("/api/DesignMate/SaveCoursePackOrder").get("Amount"));
        assertEquals("19NMS045@schoolportal.example", server.last("/api/DesignMate/SaveCoursePackOrder").get("EmailID"));
        assertEquals("http://127.0.0.1:8085/portal/OnlinePayment_Web.aspx?postData=640102",
                shadowOf((WebView) payment.findViewById(R.id.webview)).getLastLoadedUrl());
        browse((WebView) payment.findViewById(R.id.webview));
        // The success dialog repeats the transaction id taken from the paid page.
        assertEquals("Your payment was successful.\nTransaction ID: MCB202612100777", dialogMessage());
    }

    @Test
    public void anOrderThatComesAfterItsScreenIsClosedIsLetGo() throws Exception {
        Activity opened = openMenu("DesignMate");
        // A separate controller, built from the same intent, lets the test drive this screen's
        // lifecycle itself; `setup` takes it through create, start and resume.
        ActivityController<DesignMateContentActivity> designMate =
                Robolectric.buildActivity(DesignMateContentActivity.class, opened.getIntent()).setup();
        ListView list = packs(designMate.get(), 2);
        // Only intents started after the Buy tap are left to check at the end.
        shadowOf(app).clearNextStartedActivities();
        list.getChildAt(1).findViewById(R.id.txv_buy).performClick();
        // the order's answer is read, but its callback waits on the main looper, which is not run until the screen is closed
        OkHttpClient http = (OkHttpClient) ApiClient.getRetrofit().callFactory();
        // Polls every 20 ms, for up to 20 seconds, until the order request has been recorded and
        // OkHttp's dispatcher has no call in flight, so the answer has been read before the screen
        // is closed.
        long end = System.currentTimeMillis() + 20000;
        while (server.last("/api/DesignMate/SaveCoursePackOrder") == null || http.dispatcher().runningCallsCount() > 0) {
            assertTrue("No order was placed", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The screen is destroyed while the order's callback is still waiting to run.
        designMate.pause().stop().destroy();
        // The condition is already true; the call only gives `waitUntil` a pass, so the pending
        // callback can run after the destroy.
        waitUntil(() -> true);
        assertEquals("503", server.last("/api/DesignMate/SaveCoursePackOrder").get("CoursepackID"));
        // Drains every intent started since the clear; none of them may be the payment screen.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(OnlinePaymentActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void seePaymentsAndGoBackToTheDashboard() {
        Activity designMate = openMenu("DesignMate");
        packs(designMate, 2);
        // The Payments menu item swaps the list for the payment history of the enrolled student.
        drawer(designMate, R.id.nav_payments);
        waitUntil(() -> designMate.findViewById(R.id.lst_payments) != null
                && ((ListView) designMate.findViewById(R.id.lst_payments)).getChildCount() == 1);
        assertEquals("Payments", designMate.getTitle());
        assertEquals("7001", server.last("/api/DesignMate/Payments").get("StudentEnrollmentID"));
        String payments = texts(designMate.findViewById(R.id.lst_payments));
        assertEquals("DesignMate Grade 5 Science\nGrade 5\nScience\nMCB202606150123\n15-06-2026\nRs.1416\n", payments);

        shadowOf(app).clearNextStartedActivities();
        // Back from this screen returns to the dashboard by starting it, and finishes this screen.
        designMate.onBackPressed();
        assertEquals(NavigationActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(designMate.isFinishing());
    }

    @Test
    public void withoutSubscriptionsTheCoursePacksOpenAndRefusalsAreTold() {
        // With an empty license list and a refused payment save, the screen must open on all packs
        // and buying must fail.
        server.answer("/api/DesignMate/CoursepackLicenses", "{\"Status\": 1, \"Result\": []}");
        server.answer("/api/DesignMate/SaveCoursePackPayment", "{\"Status\": 0, \"Result\": 0}");
        Activity designMate = openMenu("DesignMate");
        // The opener picks the full list before the screen starts, because there are no
        // subscriptions.
        assertEquals("All", designMate.getIntent().getStringExtra("To"));
        ListView list = packs(designMate, 3);
        assertEquals("Course Packs", designMate.getTitle());
        shadowOf(app).clearNextStartedActivities();
        list.getChildAt(0).findViewById(R.id.txv_buy).performClick();
        // A save answered with status 0 shows the network error dialog, and the next check
        // confirms no payment screen is started.
        assertEquals("A network error occurred while communicating with the server. "
                + "Please check your internet connection and try again.", dialogMessage());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        drawer(designMate, R.id.nav_subscribed_course_packs);
        // With no subscriptions, the subscribed view shows an alert message in place of a list.
        waitUntil(() -> designMate.findViewById(R.id.alert_message_text) != null
                && designMate.findViewById(R.id.alert_message_text).isShown());
        assertEquals("Subscribed Course Packs", designMate.getTitle());
    }
}
