/*
 * Shows a single image, given by an intent path, in a zoomable view. A missing path shows a
 * placeholder; otherwise the image is downloaded over HTTP on a background task and then
 * displayed.
 */
package com.dalbenia.nalandamodern.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.TouchImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageZoomInAndOutActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog;

    private TouchImageView imageView;

    /**
     * The bitmap lives in the task's field. It is decoded on the worker thread and handed to the
     * view only in onPostExecute on the UI thread.
     */
    private void loadImage(final String url) {
        AsyncTask<Void, Void, Void> loadImageTask = new AsyncTask<Void, Void, Void>() {

            Bitmap bitmap;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The spinner is shown only when it is not already visible, so starting a second
                // load does not show it again.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    URL imageURL = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) imageURL.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    // If the connection fails, the IOException is swallowed and bitmap stays null.
                    // bitmap also stays null if the stream cannot be decoded.
                    bitmap = BitmapFactory.decodeStream(inputStream);

                } catch (IOException e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // With a null bitmap this clears the view rather than showing the placeholder.
                imageView.setImageBitmap(bitmap);
            }
        };
        loadImageTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom_in_and_out);

        getSupportActionBar().setTitle("Image");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        imageView = (TouchImageView) findViewById(R.id.imageView);
        String imagePath = getIntent().getExtras().getString("ImagePath", "");
        // Three cases count as no image: null, an empty string, and the literal text "null" in any
        // letter case.
        if (imagePath == null || imagePath.length() <= 0 || imagePath.equalsIgnoreCase("null")) {
            imageView.setImageResource(R.drawable.noimage);

        } else {
            loadImage(imagePath);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
