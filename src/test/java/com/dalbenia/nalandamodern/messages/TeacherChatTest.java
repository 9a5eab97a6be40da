/*
 * Drives the teacher chat screens against a scripted server. openClassTeacher opens the teacher
 * list from the menu, checks its rows and taps the class teacher's row to reach the conversation
 * screen. reply taps the reply control on the last laid-out message, fills the dialog and sends
 * it. Each test starts with openClassTeacher and may first change what the server answers for the
 * inbox or reply call. It then checks both the shown rows and the parameters the server last
 * received for each named call.
 */
package com.dalbenia.nalandamodern.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DetailReplyMessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TeacherChatTest extends ScreenTestCase {

    /** Opens the conversation with the class teacher, Mrs. Lakshmi Rao, from the teachers of Teacher Chat. */
    private ListView openClassTeacher() {
        Activity screen = openMenu("Teacher Chat");
        ListView teachers = pullList(screen, R.id.listview_messages);
        // Waits on a row other than the two checked next, so the list is loaded before its joined
        // text is read.
        waitUntil(() -> rows(teachers).contains("Ms. Farah Khan"));
        String list = rows(teachers);
        // Rows are matched by their whole joined text, so the teacher's role, subjects and
        // trailing count line must appear in exactly this order.
        assertTrue(list, list.contains("Mrs. Lakshmi Rao\nClass Teacher\nSubjects : English, EVS\n2"));
        assertTrue(list, list.contains("Mr. Suresh Iyer\nSubject Teacher\nSubjects : Mathematics"));
        // Position 1 is the class teacher's row, so this depends on the server's order of
        // teachers. The same index is passed as the view, the position and the id.
        teachers.performItemClick(teachers.getChildAt(1), 1, 1);
        DetailReplyMessageActivity chat = follow(DetailReplyMessageActivity.class);
        assertEquals("Mrs. Lakshmi Rao", chat.getSupportActionBar().getTitle());
        ListView messages = pullList(chat, R.id.listview_reply_messages);
        // Requires more than one row, so the conversation has loaded before it is returned. An
        // empty or still-loading adapter would fail here.
        waitUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 1);
        return messages;
    }

    /** Taps reply on the latest message (the conversation opens at it), types the text and sends it. */
    private Dialog reply(ListView messages, String text) {
        // getChildAt counts only laid-out rows, so the last child is the latest message only
        // because the conversation opens scrolled to it.
        messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.reply_chat).performClick();
        // The reply dialog is taken as the newest dialog Robolectric recorded, so no other dialog
        // may open between the click and this call.
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.chat_edit_text_reply)).setText(text);
        // The dialog is returned so a caller can check it closed after a successful send.
        reply.findViewById(R.id.enter_chat_reply).performClick();
        return reply;
    }

    @Test
    public void parentOpensTheClassTeachersMessagesAndRepliesToOne() throws Exception {
        ListView messages = openClassTeacher();
        String conversation = rows(messages);
        assertTrue(conversation, conversation.contains("Aarav has not submitted his reading log for November."));
        assertTrue(conversation, conversation.contains("Thank you, Ma'am. He will bring it on Wednesday."));
        // Messages with other teachers must be left out of this conversation.
        assertFalse(conversation, conversation.contains("Hindi dictation"));
        // The call name is used exactly as the server spells it.
        assertEquals("51", server.last("GeClassTeacherAndSubjectTeachers").get("branchSectionId"));
        assertEquals("31", server.last("GeClassTeacherAndSubjectTeachers").get("academicYearId"));
        assertEquals("5001", server.last("GetInBoxMessages").get("userId"));

        // after the reply the inbox is read again, now with the parent's reply in it
        String inbox = sample("soap/GetInBoxMessages.json").trim();
        // Cuts the closing bracket off the trimmed sample array, appends one reply object and
        // closes the array again. The next inbox read therefore returns the sample's messages plus
        // this one. Its ReplyOrForwardedMessageID of 4412 matches the parentId checked below.
        server.answer("GetInBoxMessages", inbox.substring(0, inbox.length() - 1) + ",{\"MessageID\": 4420, "
                + "\"Subject\": \"EVS project\", \"Message\": \"We will submit it on Monday.\", \"CreatedDate\": "
                + "\"10 Dec 2026 20:00\", \"From\": \"Rajesh Sharma\", \"FromId\": 5001, \"To\": \"Mrs. Lakshmi Rao\", "
                + "\"MessageFrom\": \"10 Dec 2026 20:00\", \"IsReply\": \"1\", \"ReplyOrForwardedMessageID\": \"4412\", "
                + "\"ReplyMessage\": \"Please find the EVS project guidelines attached.\", \"FileName\": \"\", "
                + "\"FilePath\": \"\"}]");
        Dialog dialog = reply(messages, "We will submit it on Monday.");
        // Sending makes the screen read the inbox again, so the appended message shows once that
        // read has finished.
        waitUntil(() -> rows(messages).contains("We will submit it on Monday."));
        // parentId is the id of the message the reply answers, 4412.
        assertEquals("4412", server.last("ReplyMessage").get("parentId"));
        assertEquals("EVS project", server.last("ReplyMessage").get("subject"));
        assertEquals("We will submit it on Monday.", server.last("ReplyMessage").get("message"));
        assertEquals("5001", server.last("ReplyMessage").get("userId"));
        assertEquals("11", server.last("ReplyMessage").get("organizationId"));
        assertFalse(dialog.isShowing());
        assertFalse("only this teacher's conversation", rows(messages).contains("Hindi dictation"));
    }

    @Test
    public void aWebAddressInAMessageCanBeTapped() throws Exception {
        // Rewrites one message body in the sample so that it ends with a web address, before the
        // screen loads the inbox.
        server.answer("GetInBoxMessages", sample("soap/GetInBoxMessages.json")
                .replace("Please help him complete it this week.", "See http://school.example/fees"));
        ListView messages = openClassTeacher();
        // With header views the adapter's first data row sits after the headers, so
        // getHeaderViewsCount() is that row's position. The row is built fresh rather than read
        // from the screen.
        TextView message = (TextView) messages.getAdapter()
                .getView(messages.getHeaderViewsCount(), null, messages).findViewById(R.id.from_messages);
        assertTrue(message.getText().toString(), message.getText().toString().endsWith("See http://school.example/fees"));
        // The text must be a Spanned carrying exactly one URLSpan whose URL is the whole address.
        // This shows the address was turned into a link and not just displayed.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("http://school.example/fees", links[0].getURL());
    }

    @Test
    public void anEmptyReplyIsNotSentAndARefusedOneIsReported() {
        ListView messages = openClassTeacher();
        // Whitespace-only text counts as empty: only a toast appears, and no ReplyMessage request
        // reaches the server.
        reply(messages, "  ");
        assertEquals("Enter Message", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("ReplyMessage"));

        // An answer of 0 to ReplyMessage is shown to the user as a sending error in a dialog.
        server.answer("ReplyMessage", "0");
        reply(messages, "We will submit it on Monday.");
        assertEquals("Message sending error.Try again !!", dialogMessage());
    }
}
