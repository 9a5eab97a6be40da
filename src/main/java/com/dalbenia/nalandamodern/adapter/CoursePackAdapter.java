/*
 * Fills a list with one row per course-pack license and shows each row in one of two states,
 * decided by whether its license id is above zero. getView inflates a row only when no recycled
 * view is given, keeps its TextViews in a ViewHolder stored as the view's tag, sets the Calibri
 * typeface once, and attaches the three button listeners at that point. Each listener finds its
 * row through the index stored in the button's tag. Buy passes the selected license to the
 * ModelCallback. View demo and watch now start the topics and subjects screens with the same
 * license extras, differing only in target and the IsDemo flag.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DesignMateSubjectsActivity;
import com.dalbenia.nalandamodern.activity.DesignMateTopicsActivity;
import com.dalbenia.nalandamodern.interfaces.ModelCallback;
import com.dalbenia.nalandamodern.model.CoursepackLicense;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CoursePackAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list object itself, not a copy,
     * so getCount, getView and the click handlers all read the caller's list.
     */
    private ArrayList<CoursepackLicense> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Loaded once in the constructor and shared by every row, rather than read from assets for
     * each row.
     */
    private Typeface typeface;
    /**
     * Receives the selected license when a row's Buy button is tapped; it is not called for demo
     * or watch now.
     */
    private ModelCallback listener;

    /**
     * Set at the top of getView and read again later in the same call for the button tags and the
     * item lookup.
     */
    private int position;

    public CoursePackAdapter(Context context, ArrayList<CoursepackLicense> items, ModelCallback listener) {
        this.context = context;
        this.items = items;

        this.listener = listener;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are never looked up through this method; getView and the click handlers index items
        // directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // From here on this.position equals the position argument, so the tag and lookup below use
        // the row being bound.
        this.position = position;

        final ViewHolder holder;
        // Listeners are attached only when a view is first created and stay with it when it is
        // recycled for other rows, so they must read the row from the tag rather than capture the
        // position argument.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_design_mate_course_packs, null);

            holder.grade = (TextView) convertView.findViewById(R.id.txv_grade);
            holder.subjects = (TextView) convertView.findViewById(R.id.txv_subjects);
            holder.amount = (TextView) convertView.findViewById(R.id.txv_amount);
            holder.buyButton = (TextView) convertView.findViewById(R.id.txv_buy);
            holder.viewDemoButton = (TextView) convertView.findViewById(R.id.txv_view_demo);
            holder.watchNowButton = (TextView) convertView.findViewById(R.id.txv_watch_now);

            holder.activationDate = (TextView) convertView.findViewById(R.id.txv_activation_date);
            holder.expiryDate = (TextView) convertView.findViewById(R.id.txv_expiry_date);
            holder.licenseDays = (TextView) convertView.findViewById(R.id.txv_lic_days);

            holder.grade.setTypeface(typeface);
            holder.subjects.setTypeface(typeface);
            holder.amount.setTypeface(typeface, Typeface.BOLD);
            holder.buyButton.setTypeface(typeface, Typeface.BOLD);
            holder.viewDemoButton.setTypeface(typeface, Typeface.BOLD);
            holder.watchNowButton.setTypeface(typeface, Typeface.BOLD);

            holder.activationDate.setTypeface(typeface);
            holder.expiryDate.setTypeface(typeface);
            holder.licenseDays.setTypeface(typeface);

            // The buttons carry their row position in the tag
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the boxed int set during binding, so a tag of 3 becomes "3",
                    // parses back to 3 and selects items.get(3).
                    int selectedPosition = Integer.parseInt(v.getTag().toString().trim());
                    listener.onModel(items.get(selectedPosition));
                }
            });

            holder.viewDemoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectedPosition = Integer.parseInt(v.getTag().toString().trim());

                    CoursepackLicense coursepackLicense = items.get(selectedPosition);

                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context passed to
                    // the adapter is not an Activity.
                    Intent intent = new Intent(context, DesignMateTopicsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MasterClassId", coursepackLicense.getMasterClassId());
                    intent.putExtra("Grade", coursepackLicense.getGrade());
                    intent.putExtra("Subjects", coursepackLicense.getSubjects());
                    intent.putExtra("DesignmateLicenseId", coursepackLicense.getDesignmateLicenseId());
                    intent.putExtra("CoursePackId", coursepackLicense.getCoursepackId());
                    // True marks a demo launch; the watch now handler sends the same extras with
                    // false.
                    intent.putExtra("IsDemo", true);
                    context.startActivity(intent);
                }
            });

            holder.watchNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectedPosition = Integer.parseInt(v.getTag().toString().trim());

                    CoursepackLicense coursepackLicense = items.get(selectedPosition);

                    // Owned licenses open the subjects screen instead of the topics screen used
                    // for the demo.
                    Intent intent = new Intent(context, DesignMateSubjectsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MasterClassId", coursepackLicense.getMasterClassId());
                    intent.putExtra("Grade", coursepackLicense.getGrade());
                    intent.putExtra("Subjects", coursepackLicense.getSubjects());
                    intent.putExtra("DesignmateLicenseId", coursepackLicense.getDesignmateLicenseId());
                    intent.putExtra("CoursePackId", coursepackLicense.getCoursepackId());
                    intent.putExtra("IsDemo", false);
                    context.startActivity(intent);
                }
            });


            // Stores the holder so that later calls with this recycled view skip inflation and the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tags are rewritten on every call, for new and recycled views alike, so a recycled button
        // always points at the row now shown.
        holder.buyButton.setTag(this.position);
        holder.viewDemoButton.setTag(this.position);
        holder.watchNowButton.setTag(this.position);

        CoursepackLicense coursepackLicense = items.get(this.position);

        // Html.fromHtml renders any markup in the text and decodes entities, instead of showing
        // the raw string.
        holder.grade.setText(Html.fromHtml(coursepackLicense.getGrade()));
        holder.subjects.setText(Html.fromHtml(coursepackLicense.getSubjects()));
        // Shows price plus GST with at most two decimals and no trailing zeros, e.g. 1000 + 180
        // gives "Rs.1180" and 99.5 + 17.91 gives "Rs.117.41".
        holder.amount.setText("Rs." + new DecimalFormat( "##.##" ).format(coursepackLicense.getAmount() + coursepackLicense.getGst()));

        // A positive license id means the pack is owned: watch now and the dates are shown, while
        // buy, demo and price are hidden. The license days text is filled in but its view stays
        // GONE.
        if (coursepackLicense.getDesignmateLicenseId() > 0) {
            holder.watchNowButton.setVisibility(View.VISIBLE);

            holder.activationDate.setVisibility(View.VISIBLE);
            holder.expiryDate.setVisibility(View.VISIBLE);
            holder.licenseDays.setVisibility(View.GONE);

            holder.viewDemoButton.setVisibility(View.GONE);
            holder.buyButton.setVisibility(View.GONE);

            holder.amount.setVisibility(View.GONE);

            holder.activationDate.setText(Html.fromHtml("Subscription Date: " + coursepackLicense.getActivationDate()));
            holder.expiryDate.setText(Html.fromHtml("Valid Till: " + coursepackLicense.getExpiryDate()));
            holder.licenseDays.setText(Html.fromHtml("License Days: " + coursepackLicense.getLicDays()));
        }
        else {
            // Both branches set the visibility of every toggled view, so a recycled row never
            // keeps the state of the row it showed before. The date texts are not rewritten here,
            // but their views are hidden.
            holder.watchNowButton.setVisibility(View.GONE);

            holder.activationDate.setVisibility(View.GONE);
            holder.expiryDate.setVisibility(View.GONE);
            holder.licenseDays.setVisibility(View.GONE);

            holder.viewDemoButton.setVisibility(View.VISIBLE);
            holder.buyButton.setVisibility(View.VISIBLE);

            holder.amount.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches one row's views so that rebinding does not repeat findViewById.
     */
    public static class ViewHolder {
        TextView grade, subjects, amount, buyButton, viewDemoButton, watchNowButton, activationDate, expiryDate, licenseDays;
    }
}
