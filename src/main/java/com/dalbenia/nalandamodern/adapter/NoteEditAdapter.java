/*
 * Lists SubjectStudentNote entries with edit and delete icons, and reports changes through an
 * IdNameCallback instead of changing the list itself. One dialog, built in the constructor, is
 * reused for every edit: tapping an edit icon stores the note's id in selectedNoteId, preloads its
 * text and shows the dialog, and Save sends that id with the trimmed text to listener.onEntry.
 * Delete asks for confirmation and then calls onEntry with the id and an empty string. Each icon
 * finds its note through a view tag refreshed on every getView call, so recycled rows act on the
 * note they currently show.
 */
package com.dalbenia.nalandamodern.adapter;

import android.support.v7.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.interfaces.IdNameCallback;
import com.dalbenia.nalandamodern.model.SubjectStudentNote;

import java.util.ArrayList;

public class NoteEditAdapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	private ArrayList<SubjectStudentNote> notes = new ArrayList<>();
	private LayoutInflater inflater;
	private Typeface typeface;
	private Dialog editDialog;
	private EditText noteEdit;
	/**
	 * Holds the id of the note last opened for editing; the Save handler reads it, so it only has
	 * meaning between an edit tap and the next Save.
	 */
	private int selectedNoteId;
	private IdNameCallback listener;

	public static class NoteViewHolder {
		TextView noteText;
		ImageView editButton, deleteButton;
	}

	public NoteEditAdapter(Context c, Activity a, ArrayList<SubjectStudentNote> notes,
			IdNameCallback listener) {
		this.context = c;
		this.activity = a;
		this.notes = notes;
		this.listener = listener;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
		// Runs after activity is assigned because the dialog is created on that Activity.
		setupDialog();
	};



	private void setupDialog() {
		this.editDialog = new Dialog(activity);
		editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editDialog.setContentView(R.layout.dialog_edit_learning_topic_note);
		// Not cancelable, so Back or a tap outside won't close it; only Save with text or Cancel
		// does.
		editDialog.setCancelable(false);
		noteEdit = (EditText) editDialog.findViewById(R.id.edt_note);
        // set the custom dialog buttons
		Button saveBtn = (Button) editDialog.findViewById(R.id.btn_save);
		Button cancelBtn = (Button) editDialog.findViewById(R.id.btn_cancel);

		// if button is clicked, close the custom dialog
		saveBtn.setOnClickListener(new OnClickListener() {
 			@Override
			public void onClick(View view) {
					String note = noteEdit.getText().toString().trim();
					// Whitespace-only input trims to empty and is refused with a toast, keeping
					// the dialog open, so Save never passes an empty string; an empty string from
					// this adapter comes only from a delete.
					if(note.isEmpty()){
						Toast.makeText(context, "Please enter note", Toast.LENGTH_SHORT).show();
					} else {
						if(editDialog != null && editDialog.isShowing())
							editDialog.dismiss();
						// The dialog is dismissed before the listener is notified.
						listener.onEntry(selectedNoteId,  note); 
					}
				}

		});

		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(editDialog != null && editDialog.isShowing())
					editDialog.dismiss();
				
			}
		});
	}

	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NoteViewHolder holder; 

		if (convertView == null) {
			holder = new NoteViewHolder();
			convertView = inflater.inflate(R.layout.list_item_note, null);

			holder.noteText = (TextView) convertView.findViewById(R.id.txv_note);
 			holder.editButton = (ImageView) convertView.findViewById(R.id.img_edit);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_delete);

			holder.noteText.setTypeface(typeface);
 			// Listeners are attached once per inflated row and read the note from the clicked
 			// view's tag, not from position, because the row may later be reused for another
 			// position.
 			holder.editButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SubjectStudentNote note = (SubjectStudentNote)v.getTag();
					selectedNoteId = note.getSubjectWiseStudentNoteId();
					String title    = note.getNotes();
 					noteEdit.setText(title);
 
					if(editDialog != null && !editDialog.isShowing())
						editDialog.show();

				}
			});
			
			holder.deleteButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final SubjectStudentNote note = (SubjectStudentNote)v.getTag();  
					AlertDialog.Builder adb = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyDialogTheme));
					adb.setMessage("Are you sure, you want delete");

					String positiveText = "YES";
					adb.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Empty text marks a delete request on the same callback that Save
							// uses.
							listener.onEntry(note.getSubjectWiseStudentNoteId(), "");
						}
					});

					String negativeText = "NO";
					adb.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

					adb.show();
				}
			});
			
			convertView.setTag(holder);
		} else {
			holder = (NoteViewHolder) convertView.getTag();
		}
 		SubjectStudentNote note = notes.get(position);

		// Tags are set on every call, recycled rows included, so the listeners attached at
		// inflation always see the note now shown.
		holder.editButton.setTag(note);
		holder.deleteButton.setTag(note);
		holder.noteText.setText(note.getNotes() );	

		return convertView;
	}
}
