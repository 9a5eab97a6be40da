/*
 * Binds monthly exam groups to rows. Each row shows the month name, a nested list of that month's
 * exams built with ExamSubjectsAdapter, and a chart icon that opens the exam analysis screen. The
 * exam type and type id given at construction go into every analysis intent, and the type id is
 * also passed to every nested adapter. The row position is tagged on the chart icon so its
 * listener, created once per inflated row, can find the right month.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.ExamAnalysisActivity;
import com.dalbenia.nalandamodern.model.MonthlyExams;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;

import java.util.ArrayList;

public class ExamMonthsAdapter extends BaseAdapter {

	public Context context;
	
	ArrayList<MonthlyExams> months = new ArrayList<MonthlyExams>();
	public LayoutInflater inflater;

	Typeface typeface;
	
	int examType = 0;
	int typeId = 0;
	/**
	 * Overwritten with the position being bound at each getView call and used for the rest of that
	 * call.
	 */
	int position = 0;

	public ExamMonthsAdapter(Context context, ArrayList<MonthlyExams> months, int examType, int typeId) {
		
		this.context = context;
		this.months = months;
		
		this.examType = examType;
		this.typeId = typeId;

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int currentVersion = Build.VERSION.SDK_INT;

		typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");

	}

	public static class ExamMonthViewHolder {

		TextView monthName;
		ExpandedListViewCustom examsList;
		ImageView chartImage;
	}

	@Override
	public int getCount() {

		return months.size();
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

		ExamMonthViewHolder holder;
		
		position = pos;

		if (view == null) {
			holder = new ExamMonthViewHolder();
			view = inflater.inflate(R.layout.list_item_exam_month, null);

			holder.monthName = (TextView) view.findViewById(R.id.txv_month_name);
			holder.chartImage = (ImageView) view.findViewById(R.id.img_chart);
			holder.examsList = (ExpandedListViewCustom) view.findViewById(R.id.lst_exams);

			holder.monthName.setTypeface(typeface);

			// The click position is parsed from the tag's string form, and that tag is reset on
			// every bind. A reused row therefore opens the month it currently shows.
			holder.chartImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					int position = Integer.parseInt(v.getTag().toString().trim());
					
					MonthlyExams object = months.get(position);
					
					Intent intentAnalysis = new Intent(context, ExamAnalysisActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets the start work even when the stored context is
					// not an Activity.
					intentAnalysis.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					intentAnalysis.putExtra("MonthName", object.getMonthName());
					intentAnalysis.putExtra("Month", object.getMonth());
					intentAnalysis.putExtra("Year", object.getYear());
					// examType and typeId come from the adapter fields, so every month's click
					// carries the same values, and only the month fields differ.
					intentAnalysis.putExtra("ExamType", examType);
					intentAnalysis.putExtra("TypeId", typeId);
					
					context.startActivity(intentAnalysis);
				}
			});

			view.setTag(holder);

		} else {
			holder = (ExamMonthViewHolder) view.getTag();
		}
		
		holder.chartImage.setTag(position);
		
		// A new nested adapter is built on each bind so that a reused row lists this month's exams
		// rather than those of the month it showed before.
		ExamSubjectsAdapter subAdap = new ExamSubjectsAdapter(context, months.get(position).getExams(), typeId);
		holder.examsList.setAdapter(subAdap);
		
		holder.monthName.setText(Html.fromHtml(months.get(position).getMonthName()));
		
		// exam type 0 has no analysis chart
		if (examType == 0) {
			holder.chartImage.setVisibility(View.GONE);
		}
		else {
			// Any non-zero exam type shows the chart. Visibility is set in both branches so that
			// reused rows don't keep the earlier state.
			holder.chartImage.setVisibility(View.VISIBLE);
		}


		return view;

	}

}
