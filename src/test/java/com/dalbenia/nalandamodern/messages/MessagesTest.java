package com.dalbenia.nalandamodern.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.fragment.MessagesFragment;
import com.dalbenia.nalandamodern.fragment.SMSMessagesFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends AppTestCase {

    /** The view of the screen's fragment of that class (a tab's page), waiting for it to be made. */
    View page(Activity screen, Class<? extends Fragment> type) {
        final View[] found = new View[1];
        waitUntil(() -> {
            for (Fragment f : ((AppCompatActivity) screen).getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void messagesTabsShowTheSmsAndTheSchoolMessagesAndALongPressCopiesOne() {
        Activity screen = openMenu("Messages");
        View sms = page(screen, SMSMessagesFragment.class);
        View regular = page(screen, MessagesFragment.class);
        waitUntil(() -> texts(sms).contains("Aarav Sharma was absent today") && texts(regular).contains("Term 2 fee reminder"));
        assertTrue(texts(screen.findViewById(R.id.tabs)).contains("SMS Messages"));
        assertTrue(texts(regular).contains("Parent-teacher meeting"));
        assertEquals("7001", server.last("GET_SMSToStudent").get("studentEnrollmentId"));
        assertEquals("5001", server.last("Parent_get_messages").get("userId"));
        assertEquals("-1", server.last("Parent_get_messages").get("oldestId"));

        ListView list = ((PullToRefreshListView) regular.findViewById(R.id.listview_messages)).getRefreshableView();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        screen.findViewById(R.id.item_copy).performClick();
        assertEquals("Message Copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Parent-teacher meeting\n05 Dec 2026\nThe parent-teacher meeting for Class 5 A is on Saturday, "
                + "12 Dec 2026 from 9:00 am to 12:00 noon.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void noMessagesOrNoAnswerFromTheServer() {
        server.answer("Parent_get_messages", "[]");
        View regular = page(openMenu("Messages"), MessagesFragment.class);
        waitUntil(() -> texts(regular).contains("No Data Available"));

        server.answer("Parent_get_messages", null);
        page(openMenu("Messages"), MessagesFragment.class);
        assertTrue(dialogMessage().startsWith("A network error occurred"));
    }
}
