/*
 * Drives the Assignments screen from the dashboard against the test school server. The first test
 * loads the list and pulls up at its end to page in older assignments. It then opens one
 * assignment, downloads and views its file, and plays its video. The other tests cover the
 * long-press copy and share actions, and an empty answer. A small drag helper feeds touch events
 * so that the list's pull gesture runs as it would under a finger.
 */
package com.dalbenia.nalandamodern.academics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DetailAssignmentActivity;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Test;

public class AssignmentsTest extends AppTestCase {

    /** Drags the view from one height to another, as a finger would. */
    private static void drag(View view, float fromY, float toY) {
        // All three events share one down time, so the view reads them as a single gesture; the
        // event times step by 50 ms.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        // The move lands halfway; for 300 to 100 that is 200, giving the listener a move before
        // the release.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void assignmentsLoadMoreAndOneWithItsFileAndVideo() {
        Activity screen = openMenu("Assignments");
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // The adapter's count is four, while only three titles are checked below.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("7001", server.last("Parent_get_assignments").get("studentEnrollmentId"));
        String texts = texts(list);
        assertTrue(texts, texts.contains("Water cycle project") && texts.contains("Essay: My favourite festival")
                && texts.contains("Fractions practice"));

        // pulling up at the end of the list loads the older ones
        list.setSelection(2);
        // Dragging from 300 up to 100 pulls upward; the older page is asked for from oldestId 9002
        // and adds one item, giving five.
        drag(screen.findViewById(R.id.listview_assignments), 300, 100);
        waitUntil(() -> "9002".equals(server.last("Parent_get_assignments").get("oldestId")) && list.getAdapter().getCount() == 5);
        assertTrue(texts(list.getAdapter().getView(4, null, list)).contains("Hindi kavita lekhan"));

        // Position 1 is the Water cycle project, whose detail is assignment 9004.
        View first = list.getAdapter().getView(1, null, list);
        first.findViewById(R.id.txv_view_more).performClick();
        DetailAssignmentActivity detail = follow(DetailAssignmentActivity.class);
        ListView files = (ListView) detail.findViewById(R.id.listview_assignments_filepath);
        ListView videos = (ListView) detail.findViewById(R.id.listview_video_assignments_filepath);
        waitUntil(() -> files.getAdapter() != null && videos.getAdapter() != null);
        assertEquals("9004", server.last("get_assignmentFilesByID").get("assignmentId"));
        String shown = texts(detail.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("Water cycle project") && shown.contains("Subject : Science")
                && shown.contains("Submission Last Date : 18-Dec-2026") && shown.contains("Water cycle project guidelines"));

        View file = files.getAdapter().getView(0, null, files);
        // The first tap on the file's card downloads it; the wait ends once the file was asked for
        // and its progress bar is hidden.
        file.findViewById(R.id.cv_files).performClick();
        waitUntil(() -> server.last("/Uploads/Assignments/water_cycle_project.pdf") != null
                && file.findViewById(R.id.pb_file).getVisibility() == View.GONE);
        // The second tap, on the file now downloaded, opens it in a PDF viewer.
        file.findViewById(R.id.cv_files).performClick();
        Intent viewer = nextStarted(Intent.ACTION_VIEW);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());

        View video = videos.getAdapter().getView(0, null, videos);
        video.findViewById(R.id.img_play).performClick();
        SimpleExoPlayerView player = (SimpleExoPlayerView) video.findViewById(R.id.exoplayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The player streams from the server's own address and port, joined with the upload path.
        assertEquals("http://127.0.0.1:8085/Uploads/Assignments/water_cycle.mp4",
                ((ExtractorMediaSource) player.getPlayer().getMediaSource()).getUri().toString());
        // Tapping play both shows the player and starts it.
        assertTrue(player.getPlayer().getPlayWhenReady());
    }

    @Test
    public void aLongPressCopiesAndSharesTheTitleSubjectAndDescription() {
        Activity screen = openMenu("Assignments");
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // The long-press listener is called directly on the row at position 1, the Water cycle
        // project, which opens the copy and share actions.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        screen.findViewById(R.id.item_copy).performClick();
        // Copy joins the title, subject and description, one per line; the clip is trimmed before
        // comparing.
        String expected = "Water cycle project\nScience\nMake a labelled chart of the water cycle. The guidelines are attached.";
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(expected, clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        screen.findViewById(R.id.item_share).performClick();
        // Share wraps its text intent in a chooser, so the intent that holds the text is read from
        // the chooser's EXTRA_INTENT.
        Intent shared = nextStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(expected));
    }

    @Test
    public void noAssignmentsYet() {
        // The empty answer is set before the screen opens, so even its first load gets no
        // assignments.
        server.answer("Parent_get_assignments", "[]");
        Activity screen = openMenu("Assignments");
        waitUntil(() -> server.last("Parent_get_assignments") != null
                && screen.findViewById(R.id.alert_message_text).getVisibility() == View.VISIBLE);
        // Only the empty message is visible on the screen's content.
        assertEquals("No Data Available\n", texts(screen.findViewById(android.R.id.content)));
    }
}
