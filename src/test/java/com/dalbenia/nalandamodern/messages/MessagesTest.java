/*
 * Robolectric tests of the Messages screen, which shows an SMS page and a school messages page as
 * fragments in tabs. Each test queues server answers with server.answer, opens the screen through
 * the menu, waits until the expected texts appear, then reads the parameters the app sent from
 * server.last. The first test also drives the long-press copy action through to the clipboard, and
 * the paging that loads older messages. The second test covers an empty answer and a missing one.
 */
package com.dalbenia.nalandamodern.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.fragment.MessagesFragment;
import com.dalbenia.nalandamodern.fragment.SMSMessagesFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends ScreenTestCase {

    @Test
    public void messagesTabsShowTheSmsAndTheSchoolMessagesAndALongPressCopiesOne() {
        Activity screen = openMenu("Messages");
        View sms = page(screen, SMSMessagesFragment.class);
        View regular = page(screen, MessagesFragment.class);
        // Both pages load on their own, so the wait covers the two answers together before any
        // assertion runs.
        waitUntil(() -> texts(sms).contains("Aarav Sharma was absent today") && texts(regular).contains("Term 2 fee reminder"));
        assertTrue(texts(screen.findViewById(R.id.tabs)).contains("SMS Messages"));
        assertTrue(texts(regular).contains("Parent-teacher meeting"));
        assertEquals("7001", server.last("GET_SMSToStudent").get("studentEnrollmentId"));
        assertEquals("5001", server.last("Parent_get_messages").get("userId"));
        assertEquals("-1", server.last("Parent_get_messages").get("oldestId"));

        // a long press on "Parent-teacher meeting" opens the copy/share bar
        ListView list = pullList(regular, R.id.listview_messages);
        // The long-click listener is called directly, with position and id both 2, instead of
        // through a touch sequence.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        screen.findViewById(R.id.item_copy).performClick();
        assertEquals("Message Copied", ShadowToast.getTextOfLatestToast());
        // The copied text is the subject, date and body joined by newlines, as the expected string
        // shows.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Parent-teacher meeting\n05 Dec 2026\nThe parent-teacher meeting for Class 5 A is on Saturday, "
                + "12 Dec 2026 from 9:00 am to 12:00 noon.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // on the Regular Messages tab, pulling up twice: the second pull asks for messages older than the one the first brought
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        // The condition is true at once, as in the spinner helper of ScreenTestCase, so the call
        // only lets the tab switch take effect before the next answer is queued.
        waitUntil(() -> true);
        // From here each Parent_get_messages request gets this one message. So the first pull is
        // expected to send 3071, and once it has received message 3052, the second pull must send
        // 3052 as the oldest id.
        server.answer("Parent_get_messages", "[{\"MessageID\": \"3052\", \"Subject\": \"Sports day practice\", "
                + "\"Message\": \"Sports day practice starts on Monday.\", \"CreatedDate\": \"20 Nov 2026\", "
                + "\"MessageFROM\": \"Principal\", \"To\": \"Rajesh Sharma\", \"FROM\": \"6001\", \"ReplyOrForwardedMessageID\": \"0\"}]");
        PullToRefreshListView pullable = (PullToRefreshListView) regular.findViewById(R.id.listview_messages);
        for (String oldest : new String[] {"3071", "3052"}) {
            long now = SystemClock.uptimeMillis();
            // The finger goes down at y 300 and lifts at y 100, moving up 200 pixels in two steps,
            // which drags the list from its bottom end.
            pullable.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
            pullable.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
            pullable.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 100, 0));
            // The pull starts a refresh; waiting for it to end makes sure the request was answered
            // before its parameters are read.
            waitUntil(() -> !pullable.isRefreshing());
            assertEquals(oldest, server.last("Parent_get_messages").get("oldestId"));
        }
    }

    @Test
    public void noMessagesOrNoAnswerFromTheServer() {
        // An empty array is expected to give the empty-list text, not an error.
        server.answer("Parent_get_messages", "[]");
        View regular = page(openMenu("Messages"), MessagesFragment.class);
        waitUntil(() -> texts(regular).contains("No Data Available"));

        // A null answer is expected to end in a network error dialog; the screen is opened afresh
        // so the new answer applies.
        server.answer("Parent_get_messages", null);
        page(openMenu("Messages"), MessagesFragment.class);
        assertTrue(dialogMessage().startsWith("A network error occurred"));
    }
}
