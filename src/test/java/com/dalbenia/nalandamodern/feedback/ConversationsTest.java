/*
 * Drives the school-conversation screens as a parent would: from the menu, through the group list,
 * into one group's topics. It checks both what each screen shows and the requests the test server
 * recorded. Every test starts with openClassGroup, which leaves the first group's topic list open.
 * pick then plays the file picker for whichever screen opened it and passes the picker's result
 * back, and fileOnPhone writes the file the picker should list. Server records are read only after
 * an action or wait that completes the exchange, so each assertion on sent data follows one.
 */
package com.dalbenia.nalandamodern.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DetailedConversationActivity;
import com.dalbenia.nalandamodern.activity.FilePickerActivity;
import com.dalbenia.nalandamodern.activity.NewConversationActivity;
import com.dalbenia.nalandamodern.activity.ViewGroupConversationsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.SchoolServer;

public class ConversationsTest extends AppTestCase {
    /**
     * These two saves are looked up on the server by their portal path, while the other requests
     * here are looked up by a short name.
     */
    private static final String SAVE_COMMENT = "/portal/api/SchoolConversation/SaveComment";
    private static final String SAVE_TOPIC = "/portal/api/SchoolConversation/SaveTopic";

    /** A file of that content in the phone's Download folder, where the file picker finds it. */
    static File fileOnPhone(String name, byte[] content) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Download");
        // The result of mkdirs is ignored, since it returns false when an earlier call already
        // made the folder.
        folder.mkdirs();
        File file = new File(folder, name);
        // The stream is closed before returning, so the whole content is on disk before the app
        // looks at the file or its size.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /** Ticks the file in the file picker the screen opened, taps Attach and hands the picker's result back. */
    private void pick(Activity screen, File file) {
        // The screen must already have started the picker through its attachment button or menu
        // item; follow takes that started activity.
        FilePickerActivity picker = follow(FilePickerActivity.class);
        ListView files = picker.findViewById(R.id.lst_files);
        // The list fills in the background, so rows are read only once the adapter holds at least
        // one.
        waitUntil(() -> files.getAdapter().getCount() > 0);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so its text and
            // click target can be read even if the list never laid it out.
            View row = files.getAdapter().getView(i, null, files);
            // Matching the name followed by a line break keeps bottle.jpg from matching a row for
            // bottle.jpg.bak; every matching row is ticked, not only the first.
            if (texts(row).startsWith(file.getName() + "\n")) {
                row.findViewById(R.id.rl_main).performClick();
            }
        }
        // Robolectric does not route a finished activity's result back by itself, so receiveResult
        // hands the picker's intent, result code and data to the opening screen.
        picker.findViewById(R.id.btn_attach).performClick();
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /**
     * Opens the conversations menu, checks that both groups are listed with their post counts, and
     * opens the first group's topics.
     */
    private ViewGroupConversationsActivity openClassGroup() {
        Activity groups = openMenu("School Conversations");
        RecyclerView list = groups.findViewById(R.id.groups_rv);
        // A view holder at position 1 means the second group row has been bound, so both rows are
        // on screen for the assertion below.
        waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        String shown = screen(groups);
        assertTrue(shown, shown.contains("Class 5 A Parents\nClass 5 - A\n3 Posts\nAnnual Day 2026\nClass 1 to Class 10\n1 Posts"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.group_cv).performClick();
        ViewGroupConversationsActivity topics = follow(ViewGroupConversationsActivity.class);
        // Three children match the 3 Posts shown for this group, so the wait ends only once every
        // topic card is inflated.
        waitUntil(() -> ((LinearLayout) topics.findViewById(R.id.lst_conversations)).getChildCount() == 3);
        return topics;
    }

    @Test
    public void aParentReadsATopicOfTheGroupLikesItAndItsCommentsAndCommentsWithAFile() throws Exception {
        ViewGroupConversationsActivity topics = openClassGroup();
        assertEquals("Class 5 A Parents", topics.getTitle().toString());
        // The topic list is asked for by group 601 and the group list by enrollment 7001; the
        // later saves carry these same ids.
        assertEquals("601", server.last("GET_SchoolConversationTopics").get("groupId"));
        assertEquals("7001", server.last("GET_SchoolConversationGroups").get("studentEnrollmentId"));
        String shown = screen(topics);
        assertTrue(shown, shown.contains("Car pool for the Annual Day rehearsals\nRehearsals end at 5:30 PM"));
        assertTrue(shown, shown.contains("Science exhibition project materials\nDear parents,"));

        ((LinearLayout) topics.findViewById(R.id.lst_conversations)).getChildAt(0).findViewById(R.id.cv_main).performClick();
        DetailedConversationActivity topic = follow(DetailedConversationActivity.class);
        LinearLayout comments = topic.findViewById(R.id.lst_comments);
        waitUntil(() -> comments.getChildCount() == 2);
        assertEquals("7101", server.last("GET_SchoolConversationTopics_View").get("conversationTopicId"));
        shown = screen(topic);
        assertTrue(shown, shown.contains("science_exhibition_guidelines.pdf\nLike\n3 Likes\n2 Comments\nKavya Iyer\nClass 5  A"));
        assertTrue(shown, shown.contains("We have listed what Aarav will bring; please check.\naarav_materials_list.pdf"));

        // Liking the topic raises its count from 3 to 4 and sends likeFlag 1; the wait polls the
        // screen text until the new count shows.
        topic.findViewById(R.id.txv_like).performClick();
        waitUntil(() -> screen(topic).contains("4 Likes"));
        assertEquals("1", server.last("SAVE_SchoolConversationLikes").get("likeFlag"));
        assertEquals("7101", server.last("SAVE_SchoolConversationLikes").get("conversationTopicId"));
        // The request count is taken before the tap, so the wait below ends only on the reload
        // this like causes.
        int reads = server.requests("GET_SchoolConversationTopics_View").size();
        comments.getChildAt(1).findViewById(R.id.txv_like).performClick();   // Aarav's comment, liked already
        waitUntil(() -> server.requests("GET_SchoolConversationTopics_View").size() > reads);   // saved, read again
        // Because the comment was already liked, the same tap unlikes it: the save carries comment
        // id 7502 and likeFlag 0.
        assertEquals("7502", server.last("SAVE_SchoolConversationCommentLikes").get("commentId"));
        assertEquals("0", server.last("SAVE_SchoolConversationCommentLikes").get("likeFlag"));
        // The like count opens a list dialog of who liked the topic, loaded by its own request for
        // the same topic id.
        topic.findViewById(R.id.txv_like_count).performClick();
        Dialog likes = dialogWith(R.id.lst_list);
        ListView likers = likes.findViewById(R.id.lst_list);
        assertEquals("7101", server.last("GET_SchoolConversationLikes").get("conversationTopicId"));
        assertTrue(texts(likers.getAdapter().getView(0, null, likers)).startsWith("Kavya Iyer\nClass 5  A"));
        likes.dismiss();
        // The comment count opens the same kind of list dialog, with one row per comment.
        topic.findViewById(R.id.txv_comments_count).performClick();
        Dialog commenters = dialogWith(R.id.lst_list);
        ListView all = commenters.findViewById(R.id.lst_list);
        assertEquals(2, all.getAdapter().getCount());
        assertEquals("Aarav Sharma\nClass 5  A\n09-Dec-2026 08:05 PM\n", texts(all.getAdapter().getView(1, null, all)));
        commenters.dismiss();

        // This count marks where the reload after sending the comment begins, as the earlier one
        // did for the like.
        int loads = server.requests("GET_SchoolConversationTopics_View").size();
        ((EditText) topic.findViewById(R.id.edt_comment)).setText("Here is the route map for the car pool");
        // The text is typed before the attachment is chosen, so the test can check that the attach
        // dialog carries it over.
        topic.findViewById(R.id.img_attachment).performClick();
        // A 2000-byte PDF passes both the extension check and the 2 MB check that the last test
        // exercises.
        pick(topic, fileOnPhone("route_map.pdf", new byte[2000]));
        Dialog attach = dialogWith(R.id.edt_message);
        assertEquals("Here is the route map for the car pool", ((EditText) attach.findViewById(R.id.edt_message)).getText().toString());
        // Sending from the dialog posts the comment with its file; the topic is then read again,
        // which is what the wait watches for.
        attach.findViewById(R.id.imgb_send).performClick();
        waitUntil(() -> server.requests("GET_SchoolConversationTopics_View").size() > loads);
        SchoolServer.Request sent = server.last(SAVE_COMMENT);
        assertEquals("route_map.pdf", sent.get("file"));
        assertEquals("Here is the route map for the car pool", sent.get("Comment"));
        assertEquals("7101", sent.get("SchoolConversationTopicID"));
        assertEquals("7001", sent.get("StudentEnrollmentID"));
        assertEquals("5001", sent.get("UserID"));
        assertEquals("11", sent.get("OrganisationID"));
    }

    @Test
    public void aParentStartsATopicInTheGroupWithAFile() throws Exception {
        ViewGroupConversationsActivity topics = openClassGroup();
        // The floating button on the topic list opens the new-topic screen for the same group.
        topics.findViewById(R.id.new_conversion_fab).performClick();
        NewConversationActivity start = follow(NewConversationActivity.class);
        // The open group is named as the audience, and its id 601 is the GroupID the save sends.
        assertTrue(screen(start).contains("Visible to\nClass 5 A Parents"));
        ((EditText) start.findViewById(R.id.edt_topic)).setText("Lost water bottle");
        ((EditText) start.findViewById(R.id.edt_description)).setText("A blue bottle with Aarav's name was left in the bus.");
        // Here attachment is a menu item, so the picker is opened with the shadow's clickMenuItem
        // rather than a view click.
        shadowOf(start).clickMenuItem(R.id.action_attachment);
        pick(start, fileOnPhone("bottle.jpg", new byte[3000]));
        assertTrue(screen(start).contains("bottle.jpg"));
        // Saving shows a confirmation alert; the save request is read only once that dialog
        // exists.
        shadowOf(start).clickMenuItem(R.id.action_save);
        assertEquals("Topic posted successfully.",
                ((TextView) dialogWith(R.id.alert_text).findViewById(R.id.alert_text)).getText().toString());
        SchoolServer.Request sent = server.last(SAVE_TOPIC);
        assertEquals("bottle.jpg", sent.get("file"));
        assertEquals("601", sent.get("GroupID"));
        assertEquals("Lost water bottle", sent.get("Topic"));
        assertEquals("A blue bottle with Aarav's name was left in the bus.", sent.get("Description"));
        assertEquals("5001", sent.get("UserID"));
        assertEquals("11", sent.get("OrganisationID"));
    }

    @Test
    public void aNewTopicNeedsTopicAndDescriptionAndSendsOnlyAnAllowedFileTheParentKept() throws Exception {
        ViewGroupConversationsActivity topics = openClassGroup();
        topics.findViewById(R.id.new_conversion_fab).performClick();
        NewConversationActivity start = follow(NewConversationActivity.class);
        // An empty form stops at the topic check; the description check is reached only after a
        // topic is set, so each toast names one missing field.
        shadowOf(start).clickMenuItem(R.id.action_save);
        assertEquals("Enter Topic Name", ShadowToast.getTextOfLatestToast());
        ((EditText) start.findViewById(R.id.edt_topic)).setText("Lost water bottle");
        shadowOf(start).clickMenuItem(R.id.action_save);
        assertEquals("Enter Description", ShadowToast.getTextOfLatestToast());
        ((EditText) start.findViewById(R.id.edt_description)).setText("Blue bottle");

        shadowOf(start).clickMenuItem(R.id.action_attachment);
        // A .txt file is refused for its extension whatever its size, and the error dialog is
        // dismissed before the next try.
        pick(start, fileOnPhone("notes.txt", new byte[100]));
        assertEquals("Only files with extension .doc,.pdf,.jpg,.png are allowed", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(start).clickMenuItem(R.id.action_attachment);
        // 3 * 1024 * 1024 is 3,145,728 bytes, over the 2 MB limit of 2,097,152, so an allowed .jpg
        // is still refused for its size.
        pick(start, fileOnPhone("class_photo.jpg", new byte[3 * 1024 * 1024]));
        assertEquals("File size exceeds allowed limit of 2MB", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(start).clickMenuItem(R.id.action_attachment);
        pick(start, fileOnPhone("bottle.jpg", new byte[3000]));
        ((LinearLayout) start.findViewById(R.id.ll_attached_files)).getChildAt(0).findViewById(R.id.img_cancel_file).performClick();
        shadowOf(start).clickMenuItem(R.id.action_save);
        // Here the test waits for the server record itself before reading it.
        waitUntil(() -> server.last(SAVE_TOPIC) != null);
        assertNull("the removed file is not sent", server.last(SAVE_TOPIC).get("file"));
        assertEquals("Blue bottle", server.last(SAVE_TOPIC).get("Description"));
    }
}
