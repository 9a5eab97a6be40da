/*
 * Checks the event screens reached from the dashboard menu: the event calendar with its holidays
 * tab, the typed events list and the gallery. Tests rely on the screen helpers of the base class
 * to find fragment pages, choose spinner items, pull list contents and read row texts. The
 * calendar tabs each request the events list and filter it by the chosen year and month, while the
 * events and gallery screens request monthly lists by event type. Each test checks what the lists
 * show, the parameters sent to the test server and the detail screen a tapped event opens.
 */
package com.dalbenia.nalandamodern.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DetailEventActivity;
import com.dalbenia.nalandamodern.fragment.EventCalendarFragment;
import com.dalbenia.nalandamodern.fragment.HolidaysCalenderFragment;

import org.junit.Test;

public class EventsTest extends ScreenTestCase {

    @Test
    public void eventCalendarShowsTheMonthsEventsAndHolidaysAndOpensAnEventsAttachment() {
        Activity screen = openMenu("Event Calendar");
        View calendar = page(screen, EventCalendarFragment.class);
        View holidays = page(screen, HolidaysCalenderFragment.class);
        // The calendar and holidays pages each send their own events request, so two are expected.
        waitUntil(() -> server.requests("Get_EventsList").size() == 2);
        // Both pages are moved to December 2026 so that page's events and holidays can be
        // compared.
        for (View page : new View[] {calendar, holidays}) {
            select((Spinner) page.findViewById(R.id.date_spinner), "2026");
            select((Spinner) page.findViewById(R.id.static_spinner), "Dec");
        }
        ListView events = pullList(calendar, R.id.listview_eventcalender);
        waitUntil(() -> rows(events).contains("Annual Day"));
        String december = rows(events);
        assertTrue(december, december.contains("05 Dec 2026\nInter-house Sports Meet"));
        // The month filter leaves out August's Independence Day, and the holidays tab leaves out
        // ordinary events.
        assertFalse(december, december.contains("Independence Day"));
        String holidaysOfDecember = rows(pullList(holidays, R.id.listview_eventcalender));
        assertTrue(holidaysOfDecember, holidaysOfDecember.contains("Christmas"));
        assertFalse(holidaysOfDecember, holidaysOfDecember.contains("Annual Day"));
        // Moving the holidays tab to August brings Independence Day back.
        select((Spinner) holidays.findViewById(R.id.static_spinner), "Aug");
        assertTrue(rows(pullList(holidays, R.id.listview_eventcalender)).contains("Independence Day"));
        assertEquals("11", server.last("Get_EventsList").get("organizationId"));
        assertEquals("7001", server.last("Get_EventsList").get("studentEnrollmentId"));
        assertEquals("31", server.last("Get_EventsList").get("academicYearId"));

        // Annual Day's "View Attachment"
        events.setSelection(events.getCount() - 1);
        waitUntil(() -> true);
        View annualDay = null;
        // The last matching child is kept; if none matches, annualDay stays null and the click
        // fails the test.
        for (int i = 0; i < events.getChildCount(); i++) {
            if (texts(events.getChildAt(i)).contains("Annual Day")) {
                annualDay = events.getChildAt(i);
            }
        }
        annualDay.findViewById(R.id.attachment_tv).performClick();
        DetailEventActivity detail = follow(DetailEventActivity.class);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Annual Day"));
        assertTrue(shown, shown.contains("annual-day-invitation.pdf"));
    }

    @Test
    public void anEmptyAnswerLeavesBothTabsEmptyOnTheNextVisit() {
        Activity first = openMenu("Event Calendar");
        waitUntil(() -> server.requests("Get_EventsList").size() == 2);
        // From here on the server answers with an empty list, so only the second visit sees it.
        server.answer("Get_EventsList", "[]");
        Activity again = start(first.getClass(), first.getIntent());
        View calendar = page(again, EventCalendarFragment.class);
        View holidays = page(again, HolidaysCalenderFragment.class);
        // The second visit adds two more requests, four in all.
        waitUntil(() -> server.requests("Get_EventsList").size() == 4);
        for (View page : new View[] {calendar, holidays}) {
            // Each tab shows its alert message, and changing the month keeps the list hidden.
            waitUntil(() -> page.findViewById(R.id.alert_message_text).getVisibility() == View.VISIBLE);
            select((Spinner) page.findViewById(R.id.static_spinner), "Aug");
            assertEquals(View.GONE, page.findViewById(R.id.listview_eventcalender).getVisibility());
        }
    }

    @Test
    public void eventsOfTheChosenTypeAndOneOpened() {
        Activity screen = openMenu("Events");
        ListView events = (ListView) screen.findViewById(R.id.listview_newsletter);
        waitUntil(() -> texts(events).contains("Diwali celebration"));
        assertEquals("11", server.last("get_EventTypes").get("organizationId"));
        // The events screen first lists type 1. Choosing Academic requests type 3 with
        // academicFlag 1.
        assertEquals("1", server.last("get_MonthlyEventsList").get("eventTypeId"));

        select((Spinner) screen.findViewById(R.id.spn_event_types), "Academic");
        waitUntil(() -> texts(events).contains("Maths Olympiad results"));
        assertFalse(texts(events).contains("Diwali celebration"));
        assertEquals("3", server.last("get_MonthlyEventsList").get("eventTypeId"));
        assertEquals("1", server.last("get_MonthlyEventsList").get("academicFlag"));
        assertEquals("7001", server.last("get_MonthlyEventsList").get("studentEnrollmentId"));

        // The first row opens a detail screen with the event's name, classes and attachment file
        // name.
        events.performItemClick(events.getChildAt(0), 0, 0);
        DetailEventActivity detail = follow(DetailEventActivity.class);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Maths Olympiad results"));
        assertTrue(shown, shown.contains("Class 3 to Class 8"));
        assertTrue(shown, shown.contains("maths-olympiad-results.pdf"));
    }

    @Test
    public void galleryListsTheEventSynopsesLoadsOlderOnesAndShowsAnEventsPhotos() {
        Activity screen = openMenu("Gallery");
        ListView events = pullList(screen, R.id.listview_synopsis);
        waitUntil(() -> rows(events).contains("Science Exhibition"));
        assertTrue(rows(events).contains("Inter-house Sports Meet\nClass 1 to Class 5"));
        // The gallery asks for monthly events of type 2.
        assertEquals("2", server.last("get_MonthlyEventsList").get("eventTypeId"));

        // Load more asks for older events, sending newestId 887 as asserted below.
        screen.findViewById(R.id.load_more_ll).performClick();
        waitUntil(() -> rows(events).contains("Investiture ceremony"));
        assertEquals("887", server.last("get_MonthlyEventsList").get("newestId"));

        events.performItemClick(events.getChildAt(1), 1, 1);
        DetailEventActivity detail = follow(DetailEventActivity.class);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Inter-house Sports Meet"));
        // The detail screen's gallery holds one image view per photo, three for this event.
        assertEquals("the event's three photos", 3, all(detail.findViewById(R.id.rv_event_gallery), R.id.mImageView).size());
    }

    @Test
    public void aGalleryAnswerThatIsNoListShowsNoDataAfterOneRequest() {
        // An answer of "0" is not a list, so the gallery must show its no-data message.
        server.answer("get_MonthlyEventsList", "0");
        Activity screen = openMenu("Gallery");
        View noData = screen.findViewById(R.id.alert_message_text);
        // The wait also ends if a second request goes out, so a repeat request fails the count
        // check below instead of hanging the test.
        waitUntil(() -> noData.getVisibility() == View.VISIBLE || server.requests("get_MonthlyEventsList").size() > 1);
        assertEquals(1, server.requests("get_MonthlyEventsList").size());
        assertTrue(screen(screen).contains("No Data Available"));
    }
}
