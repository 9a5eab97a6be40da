/*
 * Supplies images for img tags when HTML is rendered into the target TextView: each getDrawable
 * call returns a fresh empty placeholder at once and starts a download of the source, which
 * AppUtils.getFormattedUrl turns into the fetched URL. When the download finishes on the main
 * thread, the bitmap is scaled to the TextView's content width, stored in the placeholder, and the
 * text is set again so the layout picks up the new size. A failed download leaves the placeholder
 * empty with zero bounds.
 */
package com.dalbenia.nalandamodern.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Html.ImageGetter for &lt;img&gt; tags in a TextView: returns an empty placeholder at once,
 * downloads the image in the background, then fills the placeholder and refreshes the TextView.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final Context context;
    private final TextView target;

    public HtmlImageGetter(Context context, TextView target) {
        this.context = context;
        this.target = target;
    }

    @Override
    public Drawable getDrawable(String source) {
        PlaceholderDrawable placeholder = new PlaceholderDrawable();
        // The thread pool executor lets several images of one text download in parallel instead of
        // one after another.
        new ImageFetchTask(placeholder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                AppUtils.getFormattedUrl(context, source));
        return placeholder;
    }

    /**
     * Non-static so it can reach context and target when the result arrives.
     */
    private class ImageFetchTask extends AsyncTask<String, Void, Bitmap> {

        private final PlaceholderDrawable placeholder;

        ImageFetchTask(PlaceholderDrawable placeholder) {
            this.placeholder = placeholder;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            HttpURLConnection connection = null;
            try {
                // decodeStream gives null for data that is not an image; the connection is
                // disconnected in finally on success and failure alike.
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                InputStream in = connection.getInputStream();
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap means the download or decode failed; the placeholder stays empty.
            if (bitmap == null) {
                return;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Before the TextView is laid out its width is 0, so maxWidth is not positive and the
            // image keeps its own size.
            int maxWidth = target.getWidth() - target.getPaddingLeft() - target.getPaddingRight();
            if (maxWidth > 0 && width > maxWidth) {
                // Keeps the aspect ratio, multiplying before dividing to limit integer rounding:
                // 1200x800 into a width of 600 gives 800*600/1200 = 400.
                height = height * maxWidth / width;
                width = maxWidth;
            }
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(0, 0, width, height);
            // Both bounds are set: the placeholder's decide the space the image takes in the text,
            // the inner drawable's decide how it is drawn.
            placeholder.setBounds(0, 0, width, height);
            placeholder.drawable = drawable;
            // Setting the same text again makes the TextView lay out once more, so the image spans
            // measure the placeholder's new bounds.
            target.setText(target.getText());
        }
    }

    /**
     * Stays blank until a download fills in drawable, then forwards drawing to it.
     */
    private static class PlaceholderDrawable extends Drawable {

        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        /**
         * Alpha and colour filter are ignored, so they have no effect on the loaded image.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because it may draw nothing at all or an image with
            // transparent parts.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
