/*
 * Covers the school forms list. Filling in a pending form, submit checks the mandatory fields in
 * screen order and then sends every answer as one JSON array. Viewing a filled form shows its
 * answers, including a picture fetched from the portal. openForms opens the list from the menu and
 * returns it once its adapter is set.
 */
package com.dalbenia.nalandamodern.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.FillDynamicFormActivity;
import com.dalbenia.nalandamodern.activity.ViewDynamicFormActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FormsTest extends AppTestCase {

    private ListView openForms() {
        Activity forms = openMenu("School Forms");
        ListView list = forms.findViewById(R.id.lst_dynamic_forms);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void aParentFillsInASchoolFormAnsweringItsMandatoryFields() throws Exception {
        ListView forms = openForms();
        assertEquals("7001", server.last("Get_StudentDynamicForms").get("studentEnrollmentId"));
        // Row 0 is a form still to fill, with its date and a Fill Form link; row 2 is one already
        // filled.
        View first = forms.getAdapter().getView(0, null, forms);
        assertEquals("Annual Day Participation Consent\n01-Dec-2026\nFill Form\n", texts(first));
        first.findViewById(R.id.txv_fill_form).performClick();
        FillDynamicFormActivity fill = follow(FillDynamicFormActivity.class);
        LinearLayout fields = fill.findViewById(R.id.ll_form_fields);
        // Twelve children are six label-and-input pairs: Event, Costume Size, the two text fields,
        // the date field and Remarks.
        waitUntil(() -> fields.getChildCount() == 12);
        String shown = screen(fill);
        assertTrue(shown, shown.startsWith("Event *\n-Select-\nCostume Size *\nSmall\nMedium\nLarge\n"
                + "Picked up after rehearsals by *\nEmergency Contact Number *\nAvailable for rehearsals from\nRemarks\n"
                + "I allow my ward to take part in the Annual Day on 19-Dec-2026 and its rehearsals.\nSubmit"));

        // Submit stops at the first empty mandatory field from the top, so the first message names
        // Event.
        fill.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select Event", ShadowToast.getTextOfLatestToast());
        ((Spinner) fields.getChildAt(1)).setSelection(2);
        fill.findViewById(R.id.btn_submit).performClick();
        // Costume Size raises no message: the test never picks a size, yet Medium is sent, so a
        // size is chosen when the form loads. The pickup name is the next empty field.
        assertEquals("Please enter Picked up after rehearsals by", ShadowToast.getTextOfLatestToast());
        ((EditText) fields.getChildAt(5)).setText("Rajesh Sharma");
        ((EditText) fields.getChildAt(7)).setText("9876543210");
        ((ViewGroup) fields.getChildAt(9)).getChildAt(0).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 11 is December and the answer is sent day
        // first, as 14/12/2026.
        picker.updateDate(2026, 11, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work queued by the button click run before submit reads
        // the date field.
        shadowOf(Looper.getMainLooper()).idle();
        fill.findViewById(R.id.btn_submit).performClick();
        assertEquals("Form submitted successfully.", dialogMessage());

        // The save carries form id 401 and academic year 31 beside the answers.
        assertEquals("401", server.last("Save_StudentDynamicFormData").get("formId"));
        assertEquals("31", server.last("Save_StudentDynamicFormData").get("academicYearId"));
        JSONArray sent = new JSONArray(server.last("Save_StudentDynamicFormData").get("formData"));
        // The first entry is compared as whole text, so its key order and the numeric column id
        // are fixed along with the value.
        assertEquals("{\"DynamicFormColumnID\":4011,\"ColumnName\":\"Event\",\"ColumnData\":\"Choir\"}", sent.get(0).toString());
        assertEquals("Medium", sent.getJSONObject(1).getString("ColumnData"));
        assertEquals("Rajesh Sharma", sent.getJSONObject(2).getString("ColumnData"));
        assertEquals("9876543210", sent.getJSONObject(3).getString("ColumnData"));
        assertEquals("14/12/2026", sent.getJSONObject(4).getString("ColumnData"));
        // Remarks is optional and left blank, yet it is still sent as an empty string, so the
        // array keeps one entry per input.
        assertEquals("", sent.getJSONObject(5).getString("ColumnData"));
    }

    @Test
    public void aFilledFormShowsTheAnswersGiven() {
        ListView forms = openForms();
        // A filled form's row shows its filled-on date and a View Form link in place of Fill Form.
        View filled = forms.getAdapter().getView(2, null, forms);
        assertEquals("Student Health Information\n10-Jun-2026\nForm filled on 15-Jun-2026\nView Form\n", texts(filled));
        filled.findViewById(R.id.txv_view_form).performClick();
        ViewDynamicFormActivity view = follow(ViewDynamicFormActivity.class);
        ListView answers = view.findViewById(R.id.lst_view_dynamic_form);
        waitUntil(() -> answers.getAdapter() != null);
        // The viewer takes its title from the form name and its subtitle from the row's filled-on
        // line.
        assertEquals("Student Health Information", view.getSupportActionBar().getTitle());
        assertEquals("Form filled on 15-Jun-2026", view.getSupportActionBar().getSubtitle());
        assertEquals("403", server.last("Get_StudentDynamicFormData").get("formId"));
        // Answer rows show the column name and then its value; row 4 is a picture column whose row
        // holds only the label.
        assertEquals("Blood Group\nB+\n", texts(answers.getAdapter().getView(0, null, answers)));
        assertEquals("Family Doctor\nDr. Anil Kumar, 9848012345\n", texts(answers.getAdapter().getView(2, null, answers)));
        View card = answers.getAdapter().getView(4, null, answers);
        assertEquals("Vaccination Card\n", texts(card));
        ImageView picture = card.findViewById(R.id.img);
        // The picture loads in the background; a non-null drawable together with the recorded
        // upload request shows it came from the portal.
        waitUntil(() -> picture.getDrawable() != null);
        assertNotNull(server.last("/portal/Uploads/DynamicForms/vaccination_card.bmp"));
    }
}
