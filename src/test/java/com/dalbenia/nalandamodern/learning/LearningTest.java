/*
 * Robolectric tests for the learning module. A subject grid leads to a pager with one page of
 * topics per chapter, and each topic cell has buttons for reading, sub topics, files, links,
 * videos, notes and a test. `openMathematics` sets the `subjects` and `topics` fields that
 * `openFirstEntryOf` and most tests rely on, so it must run first. The tests check the request
 * parameters recorded by the test server, the text on screen, the activities and viewers that get
 * started, and the view logs the app posts.
 */
package com.dalbenia.nalandamodern.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.LearningActivity;
import com.dalbenia.nalandamodern.activity.LearningAssessmentQuestionsActivity;
import com.dalbenia.nalandamodern.activity.LearningAssessmentResultActivity;
import com.dalbenia.nalandamodern.activity.LearningLinkActivity;
import com.dalbenia.nalandamodern.activity.LearningTopicDescriptionActivity;
import com.dalbenia.nalandamodern.activity.LearningTopicNoteActivity;
import com.dalbenia.nalandamodern.activity.LearningVideoWebViewActivity;
import com.dalbenia.nalandamodern.fragment.LearningTopicsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Learning: subject -> chapters -> topic -> its reading, files, links, videos, notes and test. */
public class LearningTest extends AppTestCase {
    /**
     * The subject guid the test data gives Mathematics; view logs and notes send it back.
     */
    private static final String MATHS_GUID = "5f1c2a10-3b4d-4e6f-8a9b-0c1d2e3f4a02";

    /**
     * Set by `openMathematics` and null until it runs; `topics` is the topic grid of the first
     * chapter page.
     */
    private GridView subjects;
    private GridView topics;

    /** Opens Learning from the dashboard, taps Mathematics and waits for the topics of its first chapter. */
    private LearningActivity openMathematics() {
        Activity screen = openMenu("Learning");
        subjects = (GridView) screen.findViewById(R.id.grd_subjects);
        // The grid is read only once all four subject cells are laid out, so that `getChildAt`
        // works.
        waitUntil(() -> subjects.getAdapter() != null && subjects.getChildCount() == 4);
        // Index 1 is Mathematics, subject 302 in the requests checked later. The tap goes to the
        // card inside the cell.
        subjects.getChildAt(1).findViewById(R.id.cv).performClick();
        LearningActivity learning = follow(LearningActivity.class);
        ViewPager pager = (ViewPager) learning.findViewById(R.id.pager);
        // The first page may exist before its topic grid is filled, so both conditions are
        // awaited.
        waitUntil(() -> pager.getChildCount() > 0
                && ((GridView) pager.getChildAt(0).findViewById(R.id.grid_topics)).getChildCount() > 0);
        topics = (GridView) pager.getChildAt(0).findViewById(R.id.grid_topics);
        return learning;
    }

    /** Taps a button of the first topic and the first entry of the list it shows. */
    private void openFirstEntryOf(int button) {
        topics.getChildAt(0).findViewById(button).performClick();
        // The button opens a dialog listing the entries; the latest dialog is that list.
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        View entry = ((LinearLayout) list.findViewById(R.id.ll_content)).getChildAt(0);
        View content = entry.findViewById(R.id.rl_content);
        (content != null ? content : entry).performClick();
    }

    @Test
    public void studySubjectChaptersAndTopic() {
        LearningActivity learning = openMathematics();
        assertEquals("41", server.last("Get_ClassSubjects").get("classId"));
        assertEquals("31", server.last("Get_ClassSubjects").get("academicYearId"));
        String grid = texts(subjects);
        assertTrue(grid, grid.contains("Mathematics\n2 Chapters\n6 Questions"));
        assertEquals("302", server.last("Get_SubjectChapters").get("subjectId"));
        // The first topics request is for the first chapter (4101), sent with the student's
        // enrollment id.
        assertEquals("4101", server.requests("Get_ChapterTopics_New").get(0).get("chapterId"));
        assertEquals("7001", server.requests("Get_ChapterTopics_New").get(0).get("studentEnrollmentId"));
        String screen = texts(learning.getWindow().getDecorView());
        // The screen shows both chapter tabs, then the first topic with its Start Reading button.
        assertTrue(screen, screen.contains("Fractions\nDecimals\nLike and Unlike Fractions\nStart Reading"));

        topics.getChildAt(0).findViewById(R.id.rl_start_reading).performClick();
        Activity reading = follow(LearningTopicDescriptionActivity.class);
        screen = texts(reading.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Like fractions have the same denominator"));
        assertTrue(screen, screen.contains("Like and Unlike Fractions\nMathematics"));

        // The first sub topic opens another description screen with its own text.
        openFirstEntryOf(R.id.rl_sub_topics);
        Activity subTopic = follow(LearningTopicDescriptionActivity.class);
        screen = texts(subTopic.getWindow().getDecorView());
        assertTrue(screen, screen.contains("What is a like fraction?\nFractions with the same denominator are like fractions"));
    }

    @Test
    public void aChapterPageMadeAgainAfterRotationStillShowsAndAsksForItsChapter() {
        Activity screen = openMenu("Learning");
        GridView grid = (GridView) screen.findViewById(R.id.grd_subjects);
        waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 4);
        grid.getChildAt(1).findViewById(R.id.cv).performClick();
        // Built with a controller from the started intent so the test can recreate it. Mathematics
        // has two chapters, so two topic requests mark the end of the first load.
        ActivityController<LearningActivity> learning = Robolectric.buildActivity(LearningActivity.class,
                nextStarted(LearningActivity.class)).setup();
        waitUntil(() -> server.requests("Get_ChapterTopics_New").size() == 2);

        // After recreation each page is made again and must ask for its own chapter. Requests 2
        // and 3 are chapters 4101 and 4102, in page order, and the first page shows its topics
        // again.
        learning.recreate();
        View page = page(learning.get(), LearningTopicsFragment.class);
        waitUntil(() -> server.requests("Get_ChapterTopics_New").size() >= 4 && texts(page).contains("Start Reading"));
        assertEquals("4101", server.requests("Get_ChapterTopics_New").get(2).get("chapterId"));
        assertEquals("4102", server.requests("Get_ChapterTopics_New").get(3).get("chapterId"));
        assertTrue(texts(page), texts(page).contains("Like and Unlike Fractions\nStart Reading"));
    }

    @Test
    public void searchTopicsAndSwitchSubject() {
        LearningActivity learning = openMathematics();
        SearchView search = openSearch(learning);
        search.setQuery("adding", false);
        // The query filters the topic grid's adapter: "adding" leaves one topic, and an empty
        // query brings back both.
        waitUntil(() -> texts(topics).startsWith("Adding Fractions\n"));
        assertEquals(1, topics.getAdapter().getCount());
        search.setQuery("", false);
        waitUntil(() -> topics.getAdapter().getCount() == 2);

        // the toolbar's collapse arrow closes the search, which takes the subject list's place while it is open
        find(learning.getWindow().getDecorView(), Toolbar.class).collapseActionView();
        // The action bar list follows subject order, so item 2 is the subject after Mathematics,
        // and selecting it requests chapters for subject 303.
        learning.getSupportActionBar().setSelectedNavigationItem(2);
        waitUntil(() -> "303".equals(server.last("Get_SubjectChapters").get("subjectId")));
    }

    @Test
    public void topicFilesLinksAndVideosOpenAndTheirViewsAreLogged() {
        openMathematics();
        openFirstEntryOf(R.id.rl_links);
        LearningLinkActivity link = follow(LearningLinkActivity.class);
        // A link opens in a WebView at the link's address.
        assertEquals("http://127.0.0.1:8085/Uploads/Learning/fractions_number_line.html",
                shadowOf((WebView) link.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The view log is posted in the background, so the test waits for it before reading its
        // content, topic, chapter, subject and user ids.
        waitUntil(() -> server.last("Save_TopicLinkViewLog") != null);
        assertEquals("7201", server.last("Save_TopicLinkViewLog").get("contentId"));
        assertEquals("5101", server.last("Save_TopicLinkViewLog").get("topicId"));
        assertEquals("4101", server.last("Save_TopicLinkViewLog").get("chapterId"));
        assertEquals(MATHS_GUID, server.last("Save_TopicLinkViewLog").get("subjectGuid"));
        assertEquals("5001", server.last("Save_TopicLinkViewLog").get("userId"));

        openFirstEntryOf(R.id.rl_videos);
        LearningVideoWebViewActivity video = follow(LearningVideoWebViewActivity.class);
        // The video screen is titled with the video's name and shows its page in a WebView, with a
        // view log of its own.
        assertEquals("Comparing fractions", video.getSupportActionBar().getTitle());
        assertEquals("http://127.0.0.1:8085/Uploads/Learning/comparing_fractions.html",
                shadowOf((WebView) video.findViewById(R.id.web_view)).getLastLoadedUrl());
        waitUntil(() -> server.last("Save_TopicVideoViewLog") != null);
        assertEquals("7301", server.last("Save_TopicVideoViewLog").get("contentId"));

        // a file is downloaded on the first tap, opened (and its view logged) on the next
        File file = new File(Environment.getExternalStorageDirectory() + "/StudyHub/Learning/Like and unlike fractions worksheet.pdf");
        openFirstEntryOf(R.id.rl_files);
        waitUntil(() -> file.length() > 0);
        // A download alone does not log a view.
        assertNull(server.last("Save_TopicFileViewLog"));
        shadowOf(app).clearNextStartedActivities();
        openFirstEntryOf(R.id.rl_files);
        // The second tap opens the saved file in a PDF viewer and then logs the view.
        Intent viewer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        waitUntil(() -> server.last("Save_TopicFileViewLog") != null);
        assertEquals("7101", server.last("Save_TopicFileViewLog").get("contentId"));
    }

    @Test
    public void addAndDeleteTopicNotes() {
        openMathematics();
        topics.getChildAt(0).findViewById(R.id.rl_notes).performClick();
        LearningTopicNoteActivity notes = follow(LearningTopicNoteActivity.class);
        ListView list = (ListView) notes.findViewById(R.id.lst_notes);
        // The notes list holds the one saved note for this topic.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("5101", server.last("Get_SubjectWiseStudentNotes").get("topicId"));
        assertTrue(texts(list), texts(list).contains("Like fractions: same denominator, so compare the numerators."));

        notes.findViewById(R.id.btn_add).performClick();
        // An empty note is refused with a toast.
        assertEquals("Please enter note", ShadowToast.getTextOfLatestToast());
        ((EditText) notes.findViewById(R.id.edt_note)).setText("Compare numerators when denominators match");
        notes.findViewById(R.id.btn_add).performClick();
        waitUntil(() -> server.last("Save_SubjectWiseStudentNotes") != null && "Note saved".equals(ShadowToast.getTextOfLatestToast()));
        // A new note is saved with note id 0. The list is then requested again, making two list
        // requests in all.
        assertEquals("0", server.last("Save_SubjectWiseStudentNotes").get("noteId"));
        assertEquals("Compare numerators when denominators match", server.last("Save_SubjectWiseStudentNotes").get("notes"));
        assertEquals(MATHS_GUID, server.last("Save_SubjectWiseStudentNotes").get("subjectGuid"));
        assertEquals(2, server.requests("Get_SubjectWiseStudentNotes").size());

        // The refreshed list is awaited before its row is used.
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Note deleted".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting uses the same save endpoint, with the note's id and empty text.
        assertEquals("8801", server.last("Save_SubjectWiseStudentNotes").get("noteId"));
        assertEquals("", server.last("Save_SubjectWiseStudentNotes").get("notes"));
    }

    @Test
    public void takeTopicTestAndSeeResult() {
        openMathematics();
        topics.getChildAt(0).findViewById(R.id.rl_test).performClick();
        LearningAssessmentQuestionsActivity test = follow(LearningAssessmentQuestionsActivity.class);
        LinearLayout questions = (LinearLayout) test.findViewById(R.id.ll_questions);
        // Three questions are laid out, numbered from 1.
        waitUntil(() -> questions.getChildCount() == 3);
        assertTrue(texts(questions), texts(questions).startsWith("1. Which pair are like fractions?"));

        test.findViewById(R.id.btn_submit).performClick();
        // Submitting with unanswered questions shows a toast and sends nothing.
        assertEquals("Please answer all the questions", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("Save_TopicExerciseAnswers"));

        String[] answers = {"B", "A", "A"};
        for (int i = 0; i < 3; i++) {
            RadioGroup options = (RadioGroup) questions.getChildAt(i).findViewById(R.id.rg_options);
            // A letter is turned into an option index by subtracting 'A', so "B" checks the second
            // radio button and "A" the first.
            options.check(options.getChildAt(answers[i].charAt(0) - 'A').getId());
        }
        test.findViewById(R.id.btn_submit).performClick();
        LearningAssessmentResultActivity result = follow(LearningAssessmentResultActivity.class);
        // Answers are sent as one JSON array with one object per question, in question order, each
        // carrying the exercise id, question id, exercise number and chosen letter.
        assertEquals("[{\"TopicExerciseID\":9001,\"QuestionBankQuestionID\":9101,\"ExerciseNo\":1,\"UserAnswer\":\"B\"},"
                        + "{\"TopicExerciseID\":9001,\"QuestionBankQuestionID\":9102,\"ExerciseNo\":2,\"UserAnswer\":\"A\"},"
                        + "{\"TopicExerciseID\":9001,\"QuestionBankQuestionID\":9103,\"ExerciseNo\":3,\"UserAnswer\":\"A\"}]",
                server.last("Save_TopicExerciseAnswers").get("answersJson"));
        assertEquals("5101", server.last("Save_TopicExerciseAnswers").get("topicId"));
        waitUntil(() -> ((LinearLayout) result.findViewById(R.id.ll_answers)).getChildCount() == 3);
        String screen = texts(result.getWindow().getDecorView());
        // One of the three answers is wrong, so the result shows 2 of 3 correct, 2 marks, and the
        // wrong answer next to the correct one.
        assertTrue(screen, screen.startsWith("Correct answers: 2 of 3\nMarks: 2\n"));
        assertTrue(screen, screen.contains("Your answer: A\nCorrect answer: C\n"));
    }

    @Test
    public void subjectsAndTopicsWithoutContentOpenNothing() {
        openMathematics();
        shadowOf(app).clearNextStartedActivities();
        // Index 3 is Social Studies, which has no chapters, so tapping it starts nothing.
        subjects.getChildAt(3).findViewById(R.id.cv).performClick();
        assertNull("Social Studies has no chapters", shadowOf(app).getNextStartedActivity());

        // Builds the second topic's view straight from the adapter, so the test does not depend on
        // that cell being laid out.
        View adding = topics.getAdapter().getView(1, null, topics);
        StringBuilder told = new StringBuilder();
        // Each content button of a topic without that content shows its own "not available" toast
        // and starts nothing.
        for (int button : new int[]{R.id.rl_start_reading, R.id.rl_sub_topics, R.id.rl_files, R.id.rl_links, R.id.rl_videos}) {
            adding.findViewById(button).performClick();
            told.append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        assertEquals("Topic description not available\nSub topics not available\nFiles not available\n"
                + "Links not available\nVideos not available\n", told.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        // This topic's test was already taken, so its button reads View Result and opens the
        // result screen, which asks for the results of topic 5102.
        assertTrue(texts(adding), texts(adding).contains("View Result"));
        adding.findViewById(R.id.rl_test).performClick();
        follow(LearningAssessmentResultActivity.class);
        waitUntil(() -> server.last("Get_TopicExerciseResults") != null);
        assertEquals("5102", server.last("Get_TopicExerciseResults").get("topicId"));
    }

    @Test
    public void learningTellsWhenTheServerHasNoSubjects() {
        // The subjects endpoint is answered with null, and the screen must show the server error
        // dialog.
        server.answer("Get_ClassSubjects", null);
        openMenu("Learning");
        assertEquals("The server could not process your request. Please try again later.", dialogMessage());
    }
}
