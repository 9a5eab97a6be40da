/*
 * Opens the two feedback entries of the menu. The web feedback form is checked by the URL its
 * WebView loads, which carries the student's enrollment id. On the review-and-rating screen,
 * submit is refused without text and then sends the rating and the review with the contact details
 * the app fills in.
 */
package com.dalbenia.nalandamodern.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.ReviewAndRatingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.SchoolServer;

public class FeedbackTest extends AppTestCase {

    @Test
    public void feedbackFormsOpenTheSchoolsFeedbackPageOfTheStudent() {
        Activity feedback = openMenu("Feedback Forms");
        assertEquals("Feedback Forms", ((AppCompatActivity) feedback).getSupportActionBar().getTitle());
        assertEquals("http://127.0.0.1:8085/portal/Receipt/FeedBackForm_App?StudentEnrollmentID=7001",
                shadowOf((WebView) feedback.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aParentRatesAndReviewsTheSchool() {
        ReviewAndRatingActivity review = (ReviewAndRatingActivity) openMenu("Review and Rating");
        // The label for the current rating already reads Excellent before the test sets any stars.
        assertTrue(texts(review.findViewById(android.R.id.content)).contains("Excellent"));
        // Submitting with no review text is refused with a dialog, which is dismissed so that the
        // next dialog read is the thank-you one.
        review.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter review", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        ((RatingBar) review.findViewById(R.id.rating_bar)).setRating(4);
        // Four stars switch the label to Very Good.
        assertTrue(texts(review.findViewById(android.R.id.content)).contains("Very Good"));
        ((EditText) review.findViewById(R.id.edt_review)).setText("Caring teachers and a safe campus.");
        review.findViewById(R.id.btn_submit).performClick();
        assertEquals("Thank you for rating Nalanda Modern School.", dialogMessage());
        SchoolServer.Request sent = server.last("Save_StudentReviewsRatings");
        // The rating goes out as the text 4, beside the review and the name, phone, email and
        // branch id that the test never typed.
        assertEquals("4", sent.get("rating"));
        assertEquals("Caring teachers and a safe campus.", sent.get("review"));
        assertEquals("Aarav Sharma", sent.get("name"));
        assertEquals("9876543210", sent.get("phone"));
        assertEquals("rajesh.sharma@example.com", sent.get("email"));
        assertEquals("21", sent.get("branchId"));
    }
}
