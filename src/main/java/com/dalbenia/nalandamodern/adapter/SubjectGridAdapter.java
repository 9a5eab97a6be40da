/*
 * Fills a grid of subject cards, each showing the subject name, its chapter and question counts,
 * and an icon chosen by matching keywords in the name. Tapping a card whose subject has at least
 * one chapter opens LearningActivity, passing the whole subjects JSON string given to the
 * constructor plus the tapped index, so the next screen receives the full set and picks the
 * subject by index. The card's position is kept in its view tag, so the click listener, attached
 * once per inflated row, reads the current position after the row is recycled.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.LearningActivity;
import com.dalbenia.nalandamodern.model.Subject;
import com.dalbenia.nalandamodern.utils.AppUtils;

import java.util.ArrayList;

public class SubjectGridAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	ArrayList<Subject> subjects = new ArrayList<>();
	Activity activity;
	Typeface typeface;
	/**
	 * Forwarded unchanged as the "SubjectsJson" extra; the adapter never parses it.
	 */
	String subjectsJson;
	public static class SubjectViewHolder {
		TextView subjectName, chaptersCount, questionsCount;
		ImageView icon;
		CardView card;
	}

	public SubjectGridAdapter(Context c, Activity a, ArrayList<Subject> items, String json) {
		this.context = c;
		this.activity = a;
		this.subjects = items; 
		this.subjectsJson = json; 
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int sdk = Build.VERSION.SDK_INT;
		typeface = Typeface
				.createFromAsset(context.getAssets(), "Calibri.ttf");
	};

	@Override
	public int getCount() {
		return subjects.size();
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
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final SubjectViewHolder holder;

		if (convertView == null) {
			holder = new SubjectViewHolder();
			convertView = inflater.inflate(R.layout.grid_item_learning_subjects, null);

			holder.subjectName = (TextView) convertView.findViewById(R.id.txv_subject);
			holder.chaptersCount = (TextView) convertView
					.findViewById(R.id.txv_chapters_count);
			holder.questionsCount = (TextView) convertView
					.findViewById(R.id.txv_questions_count);
			holder.icon = (ImageView) convertView.findViewById(R.id.img);
			holder.card = (CardView) convertView.findViewById(R.id.cv);

			holder.subjectName.setTypeface(typeface, Typeface.BOLD);
			holder.chaptersCount.setTypeface(typeface);
			holder.questionsCount.setTypeface(typeface);


 			holder.card.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the Integer from setTag(pos); toString and parseInt recover it
					// as the index into subjects.
					int item = Integer.parseInt(v.getTag().toString());
					int chapterCount = subjects.get(item).getChaptersCount();
					// Subjects with zero chapters do nothing on tap.
					if(chapterCount > 0){
						Intent i = new Intent(context, LearningActivity.class);
						// NEW_TASK is added because startActivity is called on the stored Context,
						// which need not be an Activity.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("SubjectsJson", subjectsJson);
						i.putExtra("SubjectPos", item);
						context.startActivity(i);

					}
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (SubjectViewHolder) convertView.getTag();
		}

		// Refreshed on each bind so a recycled card opens the subject now at pos, not the one it
		// was first built for.
		holder.card.setTag(pos);
		
		Subject subject = subjects.get(pos);

		String subjectName = subject.getSubjectName();
		AppUtils.setText(holder.subjectName, subjectName);

		holder.chaptersCount.setText(subject.getChaptersCount() + " Chapters");
		holder.questionsCount.setText(subject.getQuestionsCount() + " Questions");

		// Checks run in order and the first match wins: "English Language" gets the english icon,
		// and "Social Science" gets the social icon because "social" is tested before "science". A
		// subject flagged by isLanguage gets the language icon unless the english check matched
		// first.
		if (subjectName.toLowerCase().contains("english")){
			holder.icon.setImageResource(R.drawable.english);
		} else if (subjectName.toLowerCase().contains("language") || subject.isLanguage()){
			holder.icon.setImageResource(R.drawable.language);
		} else if (subjectName.toLowerCase().contains("social")){
			holder.icon.setImageResource(R.drawable.social);
		} else if (subjectName.toLowerCase().contains("math")){
			holder.icon.setImageResource(R.drawable.maths);
		} else if (subjectName.toLowerCase().contains("science")){
			holder.icon.setImageResource(R.drawable.science);
		} else if (subjectName.toLowerCase().contains("computer")){
			holder.icon.setImageResource(R.drawable.computer);
		} else {
			holder.icon.setImageResource(R.drawable.random);
		}

		return convertView;

	}
}
