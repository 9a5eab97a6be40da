/*
 * Binds a list of form summaries to list rows. Each row shows the form name, its created date, an
 * optional filled-on date, and either a fill action or a view action. Rows are inflated once and
 * then reused through a view holder kept in the row's tag. The row position is stored on both
 * action views, so click listeners created once per inflated row can look up the current summary
 * in the shared list. A click starts the fill or view activity with the form's id and name, plus
 * either its disclaimer or its entry date.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.FillDynamicFormActivity;
import com.dalbenia.nalandamodern.activity.ViewDynamicFormActivity;
import com.dalbenia.nalandamodern.model.DynamicFormSummaryModelClass;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.util.ArrayList;

public class DynamicFormsAdapter extends BaseAdapter {
	
	Typeface typeface;
	
	
	public Context context;
	/**
	 * The constructor replaces this initial list with the caller's list. Both click handlers index
	 * it with the position tagged on the button, so the list must still hold that index when a
	 * button is clicked.
	 */
	ArrayList<DynamicFormSummaryModelClass> forms = new ArrayList<DynamicFormSummaryModelClass>();
	public LayoutInflater inflater;


	public DynamicFormsAdapter(Context context, ArrayList<DynamicFormSummaryModelClass> forms) {
		
		this.context = context;
		this.forms = forms;
		
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The font is loaded from assets once per adapter and shared by every row it binds.
		typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");

	}

	/**
	 * Caches a row's child views so findViewById runs only when that row is first inflated.
	 */
	public static class FormViewHolder {

		TextView formName;
		TextView date;
		TextView entryDate;
		TextView fillFormButton;
		TextView viewFormButton;

	}

	@Override
	public int getCount() {
		return forms.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {

		FormViewHolder holder;

		// Only a freshly inflated row gets its views looked up, fonts set and listeners attached.
		// A recycled row takes all of these from the holder stored in its tag.
		if (view == null) {
			holder = new FormViewHolder();
			view = inflater.inflate(R.layout.list_item_dynamic_forms, null);

			holder.formName = (TextView) view.findViewById(R.id.txv_form_name);
			holder.date = (TextView) view.findViewById(R.id.txv_date);
			holder.entryDate = (TextView) view.findViewById(R.id.txv_entry_date);
			holder.fillFormButton = (TextView) view.findViewById(R.id.txv_fill_form);
			holder.viewFormButton = (TextView) view.findViewById(R.id.txv_view_form);

			holder.formName.setTypeface(typeface);
			holder.date.setTypeface(typeface);
			holder.entryDate.setTypeface(typeface);
			holder.fillFormButton.setTypeface(typeface, Typeface.BOLD);
			holder.viewFormButton.setTypeface(typeface, Typeface.BOLD);

			// The listener is attached once per inflated row and reads the position from the
			// button's tag at click time. It must do so because a recycled row shows a different
			// item than the one it was built for.
			holder.fillFormButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int pos = (Integer) v.getTag();

					DynamicFormSummaryModelClass object = forms.get(pos);

					Intent fillFormIntent = new Intent(context, FillDynamicFormActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored context
					// is not an Activity.
					fillFormIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					fillFormIntent.putExtra("FormId", object.getFormId());
					fillFormIntent.putExtra("FormName", object.getFormName());
					fillFormIntent.putExtra("Disclaimer", object.getDisclaimer());

					context.startActivity(fillFormIntent);
				}
			});

			holder.viewFormButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int pos = (Integer) v.getTag();

					DynamicFormSummaryModelClass object = forms.get(pos);

					Intent fillFormIntent = new Intent(context, ViewDynamicFormActivity.class);
					fillFormIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					fillFormIntent.putExtra("FormId", object.getFormId());
					fillFormIntent.putExtra("FormName", object.getFormName());
					fillFormIntent.putExtra("EntryDate", object.getEntryDate());

					context.startActivity(fillFormIntent);

				}
			});

			view.setTag(holder);

		} else {
			holder = (FormViewHolder) view.getTag();
		}
		
		
		// Tags are refreshed on every bind because a reused row keeps its listeners. For example,
		// a row first built for position 0 and reused for position 7 now opens form 7.
		holder.fillFormButton.setTag(pos);
		holder.viewFormButton.setTag(pos);

		holder.formName.setText(AppUtils.formatText(forms.get(pos).getFormName()));
		holder.date.setText(AppUtils.formatText(forms.get(pos).getCreatedDate()));
		
		// The filled-on line appears only when the entry date is non-null, non-empty and not the
		// text "null" in any letter case. So "NULL" hides the line, while "2" shows "Form filled
		// on 2".
		String entryDate = forms.get(pos).getEntryDate();
		if (entryDate != null && (entryDate.length() > 0) && !entryDate.equalsIgnoreCase("null")) {
			holder.entryDate.setText("Form filled on "+AppUtils.formatText(entryDate));
			holder.entryDate.setVisibility(View.VISIBLE);
		}
		else {
			holder.entryDate.setVisibility(View.GONE);
		}
		
		
		// An isFilled value of 1 shows only the view action, and any other value, including 0,
		// shows only the fill action. Both views are set each time because a reused row may carry
		// the opposite state.
		if (forms.get(pos).getIsFilled() == 1) {
			holder.fillFormButton.setVisibility(View.GONE);
			holder.viewFormButton.setVisibility(View.VISIBLE);
		}
		else {
			holder.fillFormButton.setVisibility(View.VISIBLE);
			holder.viewFormButton.setVisibility(View.GONE);
		}
		

		return view;
	}

}
