/*
 * Lists a student's notes on one topic and sends additions, edits and deletions to the school web
 * service. onCreate reads the user, enrollment, organisation and class ids from shared preferences
 * and the topic, chapter and subject extras. NotesTask then loads the notes into a
 * NoteEditAdapter. The Add button and the adapter, through the IdNameCallback onEntry, both go
 * through SaveNoteTask. Each successful save starts NotesTask again, so the list is reloaded from
 * the server instead of being patched locally. Both tasks show and dismiss the same loading
 * dialog.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.NoteEditAdapter;
import com.dalbenia.nalandamodern.interfaces.IdNameCallback;
import com.dalbenia.nalandamodern.model.SubjectStudentNote;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * The student's own notes on a topic: add a note, edit or delete one (NoteEditAdapter hands back the note id and
 * the new text; an empty text deletes the note).
 */
public class LearningTopicNoteActivity extends LearningPageActivity implements IdNameCallback {

    private Activity activity;
    private Context context;
    private LoadingDialog loadingDialog;

    private EditText noteEdit;
    private ListView notesList;
    private TextView noDataText;

    private int topicId;
    private int chapterId;
    private String subjectGuid = "";

    /**
     * All four ids are kept as the strings stored in preferences, defaulting to "0", and are
     * parsed to ints only inside the tasks.
     */
    private String studentEnrollmentId = "0";
    private String userId = "0";
    private String organizationId = "0";
    private String classId = "0";

    public LearningTopicNoteActivity() {
        super("PAGE_LEARNING_TOPIC_NOTES");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_topic_note);
        activity = this;
        context = getApplicationContext();
        loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);

        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        studentEnrollmentId = prefs.getString("studentEnrollmentIdKey", studentEnrollmentId);
        userId = prefs.getString("UseridKey", userId);
        organizationId = prefs.getString("orgnizationIdKey", "0");
        classId = prefs.getString("ClassidKey", "0");

        Bundle bundle = getIntent().getExtras();
        // Missing TopicId or ChapterId extras fall back to 0 and are sent to the service as they
        // are.
        topicId = bundle.getInt("TopicId", 0);
        chapterId = bundle.getInt("ChapterId", 0);
        subjectGuid = bundle.getString("SubjectGUID", "");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notes");
        getSupportActionBar().setSubtitle(bundle.getString("TopicName", ""));

        noteEdit = (EditText) findViewById(R.id.edt_note);
        notesList = (ListView) findViewById(R.id.lst_notes);
        noDataText = (TextView) findViewById(R.id.txv_no_data);
        Button addButton = (Button) findViewById(R.id.btn_add);
        noDataText.setVisibility(View.GONE);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces is rejected here. Because an
                // empty text means a delete in onEntry, the Add button never sends one.
                String note = noteEdit.getText().toString().trim();
                if (note.isEmpty()) {
                    Toast.makeText(context, "Please enter note", Toast.LENGTH_SHORT).show();
                } else {
                    // Id 0 marks a new note for the service, and it is also what makes
                    // SaveNoteTask clear the input field afterwards.
                    onEntry(0, note);
                }
            }
        });

        if (AppUtils.isNetworkAvailable(context)) {
            new NotesTask().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /** Saves a note: id 0 adds it, another id updates that note, an empty text deletes it. */
    @Override
    public void onEntry(int noteId, String note) {
        // Reached both from the Add button and from NoteEditAdapter. Each call starts its own
        // SaveNoteTask, so two quick saves become two separate requests.
        if (AppUtils.isNetworkAvailable(context)) {
            new SaveNoteTask(noteId, note).execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public class NotesTask extends AsyncTask<String, String, String> {
        /**
         * Set on the worker thread and read in onPostExecute. It is null when the call throws or
         * when the enrollment id is not a number.
         */
        SoapObject response;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Notes are fetched by enrollment id and topic only; the chapter and subject are
                // not part of this request.
                response = SchoolWebService.getSubjectStudentNotes(context, Integer.parseInt(studentEnrollmentId), topicId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null && response.getProperty("Get_SubjectWiseStudentNotesResult") != null) {
                String json = response.getProperty("Get_SubjectWiseStudentNotesResult").toString();
                ArrayList<SubjectStudentNote> notes = new Gson().fromJson(json, new TypeToken<ArrayList<SubjectStudentNote>>() {
                }.getType());
                if (notes == null)
                    notes = new ArrayList<>();
                // A fresh adapter replaces the old list on every load. The activity is passed as
                // the callback, so edits made in a row come back through onEntry.
                notesList.setAdapter(new NoteEditAdapter(context, activity, notes, LearningTopicNoteActivity.this));
                // After each successful load exactly one of the no-data text and the list is
                // visible.
                noDataText.setVisibility(notes.size() > 0 ? View.GONE : View.VISIBLE);
                notesList.setVisibility(notes.size() > 0 ? View.VISIBLE : View.GONE);
            } else {
                DialogUtils.showServerError(activity);
            }
        }
    }

    public class SaveNoteTask extends AsyncTask<String, String, String> {
        SoapObject response;
        /**
         * The id and text are kept so onPostExecute can choose the toast and decide whether to
         * clear the input.
         */
        int noteId;
        String note;

        SaveNoteTask(int noteId, String note) {
            this.noteId = noteId;
            this.note = note;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Every stored id goes through Integer.parseInt. A non-numeric one throws, is
                // caught below and leaves response null, which shows the server error.
                response = SchoolWebService.saveSubjectStudentNote(context, Integer.parseInt(userId), Integer.parseInt(studentEnrollmentId),
                        Integer.parseInt(organizationId), Integer.parseInt(classId), chapterId, topicId, subjectGuid, noteId, note);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null && response.getProperty("Save_SubjectWiseStudentNotesResult") != null) {
                // An empty text was a delete, so the toast says "Note deleted"; any other text is
                // reported as saved.
                Toast.makeText(context, note.isEmpty() ? "Note deleted" : "Note saved", Toast.LENGTH_SHORT).show();
                // Only a new note came from the input field, so an edit made in the list leaves
                // the field's text alone.
                if (noteId == 0) {
                    noteEdit.setText("");
                }
                // Reloads the list from the server instead of changing it in place, so it shows
                // whatever the service stored. The new task shows the loading dialog again.
                new NotesTask().execute();
            } else {
                DialogUtils.showServerError(activity);
            }
        }
    }
}
