/*
 * Lists files, showing for each a check icon, a type icon chosen by extension, the name, and a
 * date-and-size line. Selection is held by the InputHandler, not by the adapter. Tapping a row
 * passes the item's code to onInput, and every bind asks isValid(code) whether to draw the icon
 * checked. After a tap the whole list is redrawn, so every check icon reflects the handler's
 * current state. For image extensions, the code is opened as a file path to load a thumbnail.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.interfaces.InputHandler;
import com.dalbenia.nalandamodern.model.SortableItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FileListAdapter extends BaseAdapter {

    Context context;
    InputHandler selectionListener;
    /**
     * It may be null; getCount reports 0 in that case.
     */
    private ArrayList<SortableItem> files = new ArrayList<SortableItem>();
    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat;

    public FileListAdapter(Context context, ArrayList<SortableItem> files, InputHandler selectionListener) {
        super();
        this.context = context;
        this.files = files;
        this.selectionListener = selectionListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Locale.US keeps month names and the AM/PM marker in English whatever the device locale
        // is; "hh" gives 12-hour time.
        dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
    }

    @Override
    public int getCount() {
        if (files == null)
            return 0;
        return files.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        FileViewHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_files_in_storage, null);
            mViewHolder = new FileViewHolder();
            mViewHolder.checkImage = (ImageView) convertView.findViewById(R.id.img_check);
            mViewHolder.iconImage = (ImageView) convertView.findViewById(R.id.img_icon);
            mViewHolder.fileName = (TextView) convertView.findViewById(R.id.txv_file_name);
            mViewHolder.dateTime = (TextView) convertView.findViewById(R.id.txv_date_time);
            mViewHolder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.rl_main);
            // The font is loaded from assets for each newly inflated row, not once per adapter.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
            mViewHolder.fileName.setTypeface(typeface);
            mViewHolder.dateTime.setTypeface(typeface);
            // The row index is read from the tag set on every bind, so a recycled layout reports
            // the file it currently shows.
            mViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    SortableItem item = files.get(index);
                    selectionListener.onInput(item.getCode());
                    // Redraws every row, because onInput may change the selection of rows other
                    // than the one tapped.
                    FileListAdapter.this.notifyDataSetChanged();
                }
            });
            convertView.setTag(mViewHolder);
        } else
            mViewHolder = (FileViewHolder) convertView.getTag();

        mViewHolder.mainLayout.setTag(position);

        SortableItem item = files.get(position);
        mViewHolder.fileName.setText(item.getName());

        // getCreatedTime is taken as seconds and converted to milliseconds; the 1000L keeps the
        // multiplication in long arithmetic. getUpdatedTime is passed to formatShortFileSize as a
        // byte count and printed after seven spaces.
        mViewHolder.dateTime.setText(dateFormat.format(new Date(item.getCreatedTime() * 1000L)) + "       " + Formatter.formatShortFileSize(context, item.getUpdatedTime()));
        if (this.selectionListener.isValid(item.getCode()))
            mViewHolder.checkImage.setImageResource(R.drawable.check);
        else
            mViewHolder.checkImage.setImageResource(R.drawable.uncheck);

        // The description holds the extension. The comparisons ignore case, so "PDF" and "pdf" get
        // the same icon.
        String fileExtension = item.getDescription();
        if (fileExtension.equalsIgnoreCase("pdf")) {
            mViewHolder.iconImage.setImageResource(R.drawable.pdf_icon);
        } else if (fileExtension.equalsIgnoreCase("doc") || fileExtension.equalsIgnoreCase("docx")) {
            mViewHolder.iconImage.setImageResource(R.drawable.doc_icon);
        } else if (fileExtension.equalsIgnoreCase("xls") || fileExtension.equalsIgnoreCase("xlsx")) {
            mViewHolder.iconImage.setImageResource(R.drawable.excel_icon);
        } else if (fileExtension.equalsIgnoreCase("AVI") || fileExtension.equalsIgnoreCase("MP4")
                || fileExtension.equalsIgnoreCase("M4P") || fileExtension.equalsIgnoreCase("M4V")
                || fileExtension.equalsIgnoreCase("WMV") || fileExtension.equalsIgnoreCase("MOV")
                || fileExtension.equalsIgnoreCase("WEBM") || fileExtension.equalsIgnoreCase("MPG")
                || fileExtension.equalsIgnoreCase("MP2") || fileExtension.equalsIgnoreCase("MPEG")
                || fileExtension.equalsIgnoreCase("MPE") || fileExtension.equalsIgnoreCase("MPV")
                || fileExtension.equalsIgnoreCase("OGG") || fileExtension.equalsIgnoreCase("FLV")
                || fileExtension.equalsIgnoreCase("MKV") || fileExtension.equalsIgnoreCase("3G2")) {
            mViewHolder.iconImage.setImageResource(R.drawable.video_icon);
        } else if (fileExtension.equalsIgnoreCase("epub")) {
            mViewHolder.iconImage.setImageResource(R.drawable.epub);
        } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx")) {
            mViewHolder.iconImage.setImageResource(R.drawable.ppt_icon);
        } else if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg")) {
            // Images get a thumbnail of the file itself, loaded asynchronously by Glide from the
            // path in getCode; other types get fixed drawables.
            Glide.with(context).load(new File(item.getCode())).into(mViewHolder.iconImage);
        } else {
            // Any extension not listed above falls back to the unknown-file icon.
            mViewHolder.iconImage.setImageResource(R.drawable.icon_file_unknown);
        }
        return convertView;
    }

    /**
     * Holds the views found once for each inflated row; mainLayout also carries the row position
     * in its tag.
     */
    class FileViewHolder {
        ImageView checkImage, iconImage;
        TextView fileName, dateTime;
        RelativeLayout mainLayout;
    }
}
