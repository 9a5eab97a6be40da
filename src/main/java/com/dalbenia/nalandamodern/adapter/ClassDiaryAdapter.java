/*
 * Shows staff diary entries as cards in a RecyclerView, one card per StaffDiary. The constructor
 * loads a font asset, and each view holder applies it to its text views when created. Binding
 * fills the subject, toggles the attachment icon and shows or hides six HTML sections (class work,
 * home work, project work, assignment, title and description), each rendered in a WebView. Links
 * tapped inside any section go through openLink. Two file lists per card are filled by new
 * FileListAdapter2 instances, and card taps go to the listener given to setOnItemClickListener.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.StaffDiary;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;

import java.util.ArrayList;

public class ClassDiaryAdapter extends RecyclerView.Adapter {

    /**
     * Activity and context are both handed on to each FileListAdapter2; context is also used to
     * start external apps for tapped links.
     */
    Activity activity;
    Context context;
    /**
     * The constructor replaces this empty list with the caller's list, which getItemCount and
     * binding then read directly.
     */
    ArrayList<StaffDiary> items = new ArrayList<>();
    /**
     * Loaded once per adapter. DiaryViewHolder is an inner class that reads this field in its
     * constructor, so it must be set before any holder is created.
     */
    Typeface typeface;
    /**
     * Must be set before any card is clicked, because the click handler calls it directly.
     */
    AdapterView.OnItemClickListener onItemClickListener;

    public ClassDiaryAdapter(Context context, Activity activity, ArrayList<StaffDiary> items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inflates list_item_classdairy without attaching it to the parent, as RecyclerView requires;
     * viewType is ignored because every row uses the same layout.
     */
    public DiaryViewHolder createDiaryViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_classdairy, parent, false);
        return new DiaryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates DiaryViewHolder instances.
        bindViewHolder((DiaryViewHolder) holder, position);
    }

    public void bindViewHolder(DiaryViewHolder holder, int position) {
        StaffDiary item = items.get(position);
        // The subject name is parsed as HTML, so tags in it are rendered rather than shown as
        // text.
        holder.subjectText.setText(Html.fromHtml(item.getSubjectName()));
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent argument is null and both position and id are the adapter position,
                // so the listener must not depend on an AdapterView.
                onItemClickListener.onItemClick(null, v, position, position);
            }
        });
        // A file status of exactly 1 shows the attachment icon and any other value hides it. Both
        // branches set visibility because a recycled holder keeps the state of the last item bound
        // to it.
        if (item.getFileStatus() == 1) {
            holder.attachmentIcon.setVisibility(View.VISIBLE);
        } else {
            holder.attachmentIcon.setVisibility(View.GONE);
        }

        String cw = item.getClassWork();
        String hw = item.getHomeWork();
        String pw = item.getProjectWork();
        String aw = item.getAssignment();
        String gw = item.getTitle();
        String desc = item.getDescription();

        // A section is shown only for a non-null, non-empty string, so an empty string hides it
        // just as null does. The GONE branch stops a recycled card from showing the previous
        // entry's section.
        if (cw != null && cw.length() > 0) {
            holder.classWorkLayout.setVisibility(View.VISIBLE);
            holder.classWorkWeb.loadData(cw, "text/html", "UTF-8");
            // The default font size of 12 applies to the HTML loaded into this WebView and is set
            // again on every bind.
            holder.classWorkWeb.getSettings().setDefaultFontSize(12);
        } else {
            holder.classWorkLayout.setVisibility(View.GONE);
        }

        if (hw != null && hw.length() > 0) {
            holder.homeWorkLayout.setVisibility(View.VISIBLE);
            holder.homeWorkWeb.loadData(hw, "text/html", "UTF-8");
            holder.homeWorkWeb.getSettings().setDefaultFontSize(12);
        } else {
            holder.homeWorkLayout.setVisibility(View.GONE);
        }

        if (pw != null && pw.length() > 0) {
            holder.projectWorkLayout.setVisibility(View.VISIBLE);
            holder.projectWorkWeb.loadData(pw, "text/html", "UTF-8");
            holder.projectWorkWeb.getSettings().setDefaultFontSize(12);
        } else {
            holder.projectWorkLayout.setVisibility(View.GONE);
        }

        if (aw != null && aw.length() > 0) {
            holder.assignmentLayout.setVisibility(View.VISIBLE);
            holder.assignmentWeb.loadData(aw, "text/html", "UTF-8");
            holder.assignmentWeb.getSettings().setDefaultFontSize(12);
        } else {
            holder.assignmentLayout.setVisibility(View.GONE);
        }

        // The entry's title is rendered in the general section rather than in a heading.
        if (gw != null && gw.length() > 0) {
            holder.generalLayout.setVisibility(View.VISIBLE);
            holder.generalWeb.loadData(gw, "text/html", "UTF-8");
            holder.generalWeb.getSettings().setDefaultFontSize(12);
        } else {
            holder.generalLayout.setVisibility(View.GONE);
        }

        // The description section also serves as a header for attachments. With no description but
        // at least one file in either list, it shows with the heading Attachments and emptied
        // content; with neither, it is hidden.
        if (desc != null && desc.length() > 0) {
            holder.descriptionLayout.setVisibility(View.VISIBLE);
            holder.descriptionHeading.setText("Description");
            holder.descriptionWeb.loadData(desc, "text/html", "UTF-8");
            holder.descriptionWeb.getSettings().setDefaultFontSize(12);
        } else if (item.getFiles().size() > 0 || item.getExtraFiles().size() > 0) {
            // Clearing both views removes text left from a previously bound entry that had a
            // description.
            holder.descriptionText.setText("");
            holder.descriptionWeb.loadData("", "text/html", "UTF-8");
            holder.descriptionHeading.setText("Attachments");
            holder.descriptionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionLayout.setVisibility(View.GONE);
        }

        // A new client is attached to each of the six WebViews on every bind, so a link tap in any
        // section is routed to openLink instead of navigating inside the card.
        holder.classWorkWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openLink(url);
            }
        });
        holder.homeWorkWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openLink(url);
            }
        });
        holder.projectWorkWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openLink(url);
            }
        });
        holder.assignmentWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openLink(url);
            }
        });
        holder.generalWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openLink(url);
            }
        });
        holder.descriptionWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openLink(url);
            }
        });


        // New adapters are created on every bind. The first list shows getFiles and the second
        // shows getExtraFiles, both tagged with the ClassDiary source string.
        FileListAdapter2 adapter = new FileListAdapter2(context, activity, item.getFiles(), "ClassDiary");
        holder.attachmentsList.setAdapter(adapter);

        FileListAdapter2 Vadapter = new FileListAdapter2(context, activity, item.getExtraFiles(), "ClassDiary");
        holder.videoAttachmentsList.setAdapter(Vadapter);
    }

    /**
     * Non-static inner class, so its constructor can use the adapter's typeface field. It looks up
     * every row view once and applies the font, bold for the subject and the regular style for the
     * rest.
     */
    class DiaryViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        ImageView attachmentIcon;
        /**
         * The Text views only receive the font here. Binding fills the WebViews instead, except
         * that descriptionText is cleared when only attachments are shown.
         */
        TextView subjectText,
                classWorkHeading, classWorkText,
                homeWorkHeading, homeWorkText,
                projectWorkHeading, projectWorkText,
                assignmentHeading, assignmentText,
                generalHeading, generalText,
                descriptionHeading, descriptionText;
        RelativeLayout classWorkLayout, homeWorkLayout, projectWorkLayout, assignmentLayout, generalLayout, descriptionLayout;
        ExpandedListViewCustom attachmentsList, videoAttachmentsList;
        WebView classWorkWeb, homeWorkWeb, projectWorkWeb, assignmentWeb, generalWeb, descriptionWeb;

        public DiaryViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.cv);
            attachmentIcon = (ImageView) itemView.findViewById(R.id.img_attachment_available);
            subjectText = (TextView) itemView.findViewById(R.id.txv_subject);
            classWorkHeading = (TextView) itemView.findViewById(R.id.txv_class_work_heading);
            classWorkText = (TextView) itemView.findViewById(R.id.txv_class_work);
            homeWorkHeading = (TextView) itemView.findViewById(R.id.txv_home_work_heading);
            homeWorkText = (TextView) itemView.findViewById(R.id.txv_home_work);
            projectWorkHeading = (TextView) itemView.findViewById(R.id.txv_project_work_heading);
            projectWorkText = (TextView) itemView.findViewById(R.id.txv_project_work);
            assignmentHeading = (TextView) itemView.findViewById(R.id.txv_assignment_work_heading);
            assignmentText = (TextView) itemView.findViewById(R.id.txv_assignment_work);
            generalHeading = (TextView) itemView.findViewById(R.id.txv_general_work_heading);
            generalText = (TextView) itemView.findViewById(R.id.txv_general_work);
            descriptionHeading = (TextView) itemView.findViewById(R.id.txv_desc_heading);
            descriptionText = (TextView) itemView.findViewById(R.id.txv_desc);
            classWorkLayout = (RelativeLayout) itemView.findViewById(R.id.ll_class_work);
            homeWorkLayout = (RelativeLayout) itemView.findViewById(R.id.ll_home_work);
            projectWorkLayout = (RelativeLayout) itemView.findViewById(R.id.ll_project_work);
            assignmentLayout = (RelativeLayout) itemView.findViewById(R.id.ll_assignment_work);
            generalLayout = (RelativeLayout) itemView.findViewById(R.id.ll_general_work);
            descriptionLayout = (RelativeLayout) itemView.findViewById(R.id.ll_desc);
            attachmentsList = (ExpandedListViewCustom) itemView.findViewById(R.id.lst_dairy_attachments);
            videoAttachmentsList = (ExpandedListViewCustom) itemView.findViewById(R.id.lst_dairy_video_attachments);
            classWorkWeb = (WebView) itemView.findViewById(R.id.classwork_wv);
            homeWorkWeb = (WebView) itemView.findViewById(R.id.homework_wv);
            projectWorkWeb = (WebView) itemView.findViewById(R.id.projectwork_wv);
            assignmentWeb = (WebView) itemView.findViewById(R.id.assignment_wv);
            generalWeb = (WebView) itemView.findViewById(R.id.general_wv);
            descriptionWeb = (WebView) itemView.findViewById(R.id.description_wv);
            subjectText.setTypeface(typeface, Typeface.BOLD);
            classWorkHeading.setTypeface(typeface);
            classWorkText.setTypeface(typeface);
            homeWorkHeading.setTypeface(typeface);
            homeWorkText.setTypeface(typeface);
            projectWorkHeading.setTypeface(typeface);
            projectWorkText.setTypeface(typeface);
            assignmentHeading.setTypeface(typeface);
            assignmentText.setTypeface(typeface);
            generalHeading.setTypeface(typeface);
            generalText.setTypeface(typeface);
            descriptionHeading.setTypeface(typeface);
            descriptionText.setTypeface(typeface);
        }
    }

    // Local asset pages stay in the WebView; other links are opened by an external app
    public boolean openLink(String url) {
        // A URL containing android_asset returns false, which lets the WebView load it itself.
        if (url.contains("android_asset")) {
            return false;
        } else {
            try {
                // Any other URL starts an ACTION_VIEW intent, but only if some installed activity
                // can handle it; otherwise the tap does nothing.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                if (i.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning true tells the WebView the URL was handled, so the card's content does not
        // navigate away, even when no app opened the link.
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createDiaryViewHolder, so every holder this adapter binds is a
        // DiaryViewHolder.
        return createDiaryViewHolder(parent, viewType);
    }
}
