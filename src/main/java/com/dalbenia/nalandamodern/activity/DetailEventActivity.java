/*
 * Shows one event entirely from intent extras, with no network call. The name, date, class and
 * type extras fill the title and text views. The comma-separated "filepath" extra is split into
 * gallery entries and tappable file rows. Gallery entries are wrapped into a single ItemList,
 * which a ParentItemsAdapter shows in the RecyclerView. Each other file becomes an inflated row in
 * a LinearLayout and opens its URL with an ACTION_VIEW intent.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.ParentItemsAdapter;
import com.dalbenia.nalandamodern.model.ItemImage;
import com.dalbenia.nalandamodern.model.ItemList;
import com.dalbenia.nalandamodern.utils.FileExtensionParser;

import java.util.ArrayList;

// One event (calendar, event type or synopsis): its name and date over the photo/video gallery, the classes or
// description, the event type, and the other attached files, which open in their viewer
public class DetailEventActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_event);

        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String eventName = intent.getStringExtra("eventName");
        String className = intent.getStringExtra("className");
        String eventType = intent.getStringExtra("eventType");
        String createdDate = intent.getStringExtra("createdDate");
        String filePaths = intent.getStringExtra("filepath");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing type gives the title "Event"; an empty string is used as given.
        getSupportActionBar().setTitle(eventType != null ? eventType : "Event");

        TextView classText = (TextView) findViewById(R.id.txv_event_class);
        // An absent value, an empty one and the literal text "null" all hide the class row; any
        // other value is rendered as HTML.
        if (className != null && className.length() > 0 && !className.equalsIgnoreCase("null")) {
            classText.setText(Html.fromHtml(className));
        } else {
            classText.setVisibility(View.GONE);
        }
        TextView typeText = (TextView) findViewById(R.id.txv_event_type);
        // Only an absent or empty type hides this row.
        if (eventType != null && eventType.length() > 0) {
            typeText.setText(eventType);
        } else {
            typeText.setVisibility(View.GONE);
        }

        // images and videos go to the gallery, every other file to the list of attachments
        ArrayList<ItemImage> images = new ArrayList<>();
        LinearLayout filesLayout = (LinearLayout) findViewById(R.id.lst_event_files);
        if (filePaths != null && filePaths.length() > 0 && !filePaths.equalsIgnoreCase("null")) {
            for (String path : filePaths.split(",")) {
                // Turns each entry into a URL. The entry is trimmed first, so the space after a
                // comma is not encoded. Then backslashes become slashes and spaces become %20,
                // e.g. " docs\Annual Day.pdf" becomes "docs/Annual%20Day.pdf".
                final String url = path.trim().replace("\\", "/").replace(" ", "%20");
                // Skips blank entries, such as the one between two adjacent commas or an entry of
                // spaces only.
                if (url.length() == 0) {
                    continue;
                }
                // The name is the text after the last slash; with no slash, lastIndexOf gives -1
                // and the whole URL is the name.
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                String extension = new FileExtensionParser(url, '/', '.').getExtension();
                if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png")) {
                    // The first argument counts images and videos together from 1, so the third
                    // entry of the gallery gets 3; pictures are marked with type 1.
                    images.add(new ItemImage(images.size() + 1, url, fileName, 1));
                } else if (url.contains("youtu") || extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gp")) {
                    images.add(new ItemImage(images.size() + 1, url, fileName, 2));
                } else {
                    // Inflated with attachToRoot false so the row takes filesLayout's layout
                    // params; it is added explicitly below.
                    TextView fileText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_item_event_file, filesLayout, false);
                    fileText.setText(fileName);
                    fileText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // url is final and declared inside the loop, so each row's listener
                            // opens its own file.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    });
                    filesLayout.addView(fileText);
                }
            }
        }

        // All gallery entries belong to one ItemList, and the adapter's list holds only this
        // element; the gallery size is passed both to the constructor and to setImgCount.
        ItemList event = new ItemList(Integer.parseInt(id), eventName, createdDate, images, images.size());
        event.setImgCount(images.size());
        ArrayList<ItemList> events = new ArrayList<>();
        events.add(event);
        RecyclerView galleryView = (RecyclerView) findViewById(R.id.rv_event_gallery);
        galleryView.setLayoutManager(new LinearLayoutManager(this));
        galleryView.setAdapter(new ParentItemsAdapter(this, events, images.size(), 3, galleryView));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like the back button, returning to whichever screen started this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
