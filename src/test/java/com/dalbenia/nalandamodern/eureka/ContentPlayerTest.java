/*
 * Robolectric tests of the content player, which opens a topic from a eureka URI and talks to a
 * content server that is separate from the school server. The first test walks from the school
 * app's menu through a course pack, a subject and a topic. It then checks the manifest request,
 * the part buttons, and that each button loads the page for its part. It also answers two quiz
 * questions and checks the install step for the interactive part. The other tests open the player
 * directly with URIs built by eurekaUri, changing one parameter at a time, and check the toast or
 * the result the player returns when it refuses.
 */
package com.dalbenia.nalandamodern.eureka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DesignMateSubjectsActivity;
import com.dalbenia.nalandamodern.activity.DesignMateTopicsActivity;
import com.dm.eurekacontainerservice.AppResourceIds;
import com.dm.eurekacontainerservice.NativeContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;
import standin.SchoolServer;

/** J32: a topic's licensed content opens in the player from its URI, from the school app's DesignMate topics. */
public class ContentPlayerTest extends AppTestCase {
    /**
     * Started and reset before each test, so content.last only sees requests made by the current
     * test.
     */
    private ContentServer content;

    @Before
    public void startContentServer() {
        content = ContentServer.start();
        content.reset();
    }

    @Test
    public void topicFromTheSchoolAppOpensWithAllItsParts() {
        Activity packs = openMenu("DesignMate");
        ListView packList = (ListView) packs.findViewById(R.id.lst_course_packs);
        waitUntil(() -> packList.getAdapter() != null);
        // The watch button sits inside the course pack row, so it is clicked on the row view taken
        // from the adapter rather than through an item click.
        packList.getAdapter().getView(0, null, packList).findViewById(R.id.txv_watch_now).performClick();
        Activity subjects = follow(DesignMateSubjectsActivity.class);
        ListView subjectList = (ListView) subjects.findViewById(R.id.lst_subjects);
        waitUntil(() -> subjectList.getAdapter() != null);
        subjectList.performItemClick(null, 0, 0);
        Activity topics = follow(DesignMateTopicsActivity.class);
        ListView topicList = (ListView) topics.findViewById(R.id.lst_topics);
        waitUntil(() -> topicList.getAdapter() != null);
        topicList.performItemClick(null, 0, 0);
        Activity player = follow(NativeContentActivity.class);

        // The button bar becomes visible only after the manifest reply is handled, so its
        // visibility signals that the request can now be read.
        waitUntil(() -> player.findViewById(AppResourceIds.Id.LinearButtonLayout).getVisibility() == View.VISIBLE);
        SchoolServer.Request manifest = content.last("/LicMgt/GetAllTopicDetails");
        assertEquals("DM_G5_SCIENCE", manifest.get("coursepackName"));
        assertEquals("3101", manifest.get("topicId"));
        assertEquals("nms2019045@designmate.example", manifest.get("userName"));
        assertEquals("DM5-SCI-2026-0009001", manifest.get("licenseId"));
        String buttons = texts(player.findViewById(AppResourceIds.Id.LinearButtonLayout));
        // The expected string lists the labels in order, each followed by a newline, so the order
        // of the buttons is checked as well as their names.
        assertEquals("Back\nVideo\nText\nQuiz\nImages\nKey Terms\nInteractive\n", buttons);
        assertTrue(page(player).contains("/EurekaLic/LoadContentView?userId=nms2019045@designmate.example"));
        // The first part shown carries the id 011v. Each later button click is polled until the
        // page address carries that part's id.
        assertTrue(page(player), page(player).contains("selected_ctmID=011v"));

        player.findViewById(AppResourceIds.Id.btnText).performClick();
        waitUntil(() -> page(player).contains("selected_ctmID=021"));
        player.findViewById(AppResourceIds.Id.btnImage).performClick();
        waitUntil(() -> page(player).contains("selected_ctmID=061"));
        player.findViewById(AppResourceIds.Id.btnKeyterms).performClick();
        waitUntil(() -> page(player).contains("selected_ctmID=031"));
        player.findViewById(AppResourceIds.Id.btnQuiz).performClick();
        // The quiz is checked through the text of the body's views rather than through the page
        // address.
        waitUntil(() -> texts(body(player)).contains("A push or a pull on an object is called a ____."));
        // 0/4 before any answer: four questions, none of them right yet.
        assertTrue(texts(body(player)).contains("0/4"));
        ListView quiz = (ListView) player.findViewById(AppResourceIds.Id.list_quize);
        // Choosing A on the first two rows gives 1/4 after submit, so exactly one of those two
        // answers counts as right.
        quiz.getAdapter().getView(0, null, quiz).findViewById(AppResourceIds.Id.btn_ansA).performClick();
        quiz.getAdapter().getView(1, null, quiz).findViewById(AppResourceIds.Id.btn_ansA).performClick();
        player.findViewById(AppResourceIds.Id.btn_submit).performClick();
        assertEquals("1/4", ((TextView) player.findViewById(AppResourceIds.Id.txt_right)).getText().toString());

        // Earlier started activities are cleared, so the next started intent is the one the
        // interactive button causes.
        shadowOf(app).clearNextStartedActivities();
        player.findViewById(AppResourceIds.Id.btnInteraction).performClick();
        Intent install = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, install.getAction());
        // The interactive part's apk is fetched from the content server under the course pack and
        // topic path, and the player then asks for permission to install unknown apps.
        assertNotNull(content.last("/DM_G5_SCIENCE/3101/p_3101_100_151_01_00_R00_CVP1_02B_314.apk"));
    }

    @Test
    public void badUriIsRefusedBeforeTheServer() {
        // Each row gives the parameter to change, its bad value, and the toast expected for it.
        String[][] cases = {
                {"userId", "nms2019045", "UserId invalid"},
                {"pwd", "Dm@7", "Password is minimum 6 character."},
                {"LicenseId", "DM5-SCI-2026-00090", "Enter valid License id"},
        };
        for (String[] bad : cases) {
            // The toast record is reset for each case, so a toast left over from the previous case
            // cannot satisfy the assertion.
            ShadowToast.reset();
            Activity player = open(topic("DM_G5_SCIENCE", "3101", "DM5-SCI-2026-0009001", bad[0], bad[1]));
            assertEquals(bad[2], ShadowToast.getTextOfLatestToast());
            assertTrue(bad[0], player.isFinishing());
        }
        // None of the bad URIs reached the content server.
        assertNull(content.last("/LicMgt/GetAllTopicDetails"));
    }

    @Test
    public void contentWithoutAnActiveLicenceIsRefused() {
        // A null name leaves every parameter as built, so only the course pack, topic and licence
        // differ from the first test. This licence is expected to be refused as expired.
        Activity expired = open(topic("DM_G5_MATHS", "3201", "DM5-MAT-2025-0007001", null, null));
        waitUntil(expired::isFinishing);
        // The refusal comes back as result code 101, with the server's status code and message as
        // extras.
        assertEquals(101, shadowOf(expired).getResultCode());
        assertEquals("401", shadowOf(expired).getResultIntent().getStringExtra("StatusCode"));
        assertEquals("License has expired.", shadowOf(expired).getResultIntent().getStringExtra("StatusMsg"));
        assertEquals("DM5-MAT-2025-0007001", content.last("/LicMgt/GetAllTopicDetails").get("licenseId"));

        Activity wrongPassword = open(topic("DM_G5_SCIENCE", "3101", "DM5-SCI-2026-0009001", "pwd", "Dm@7002"));
        waitUntil(wrongPassword::isFinishing);
        assertEquals("Invalid user or password.", shadowOf(wrongPassword).getResultIntent().getStringExtra("StatusMsg"));
        // The part buttons stay hidden when the player refuses.
        assertEquals(View.GONE, wrongPassword.findViewById(AppResourceIds.Id.LinearButtonLayout).getVisibility());
    }

    /** A topic's URI as the school app builds it, with one parameter changed (or left out when empty). */
    private static Uri topic(String coursepack, String topicId, String licenceId, String name, String value) {
        // The order of these pairs is the order of the query parameters in the URI.
        String[][] params = {
                {"Server", ContentServer.SERVER}, {"Port", String.valueOf(ContentServer.PORT)},
                {"userId", "nms2019045@designmate.example"}, {"pwd", "Dm@7001"}, {"coursepackId", coursepack},
                {"topicid", topicId}, {"LicenseId", licenceId}, {"lang_id", "1"},
        };
        return eurekaUri("content", params, name, value);
    }

    /** A eureka URI of these parameters, the one of that name changed to the value (left out when empty). */
    static Uri eurekaUri(String authority, String[][] params, String name, String value) {
        Uri.Builder uri = new Uri.Builder().scheme("eureka").authority(authority);
        for (String[] param : params) {
            String v = param[0].equals(name) ? value : param[1];
            if (!v.isEmpty()) {
                uri.appendQueryParameter(param[0], v);
            }
        }
        return uri.build();
    }

    private NativeContentActivity open(Uri uri) {
        // Starts the player as if the URI had been opened with ACTION_VIEW.
        return start(NativeContentActivity.class, new Intent(Intent.ACTION_VIEW, uri));
    }

    private static View body(Activity player) {
        return player.findViewById(AppResourceIds.Id.contentBodyLayout);
    }

    /** The player page the shown part loaded. */
    private static String page(Activity player) {
        WebView web = find(body(player), WebView.class);
        // Returns an empty string while no WebView is shown, so the polling conditions can call
        // contains before any page exists.
        return web == null ? "" : String.valueOf(shadowOf(web).getLastLoadedUrl());
    }
}
