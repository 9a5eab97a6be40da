/*
 * Shows a list of announcement attachments, each row with a thumbnail, a download button and a
 * progress bar. getView decides each row's look by checking whether the item is marked downloaded
 * or its file already sits in the Myclassboard/Announcements folder on external storage. Otherwise
 * it shows a blurred icon or image plus the download button. Tapping either image opens a local
 * file (EPUBs in FolioReader, others through an ACTION_VIEW intent) or starts a DownloadTask. The
 * click handler, openFile and DownloadTask pass work through the shared clickedPosition, fileName
 * and fileExtension fields, and each model keeps references to the views of the row it is
 * currently bound to.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.folioreader.FolioReader;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.FilePathModelClass;
import com.dalbenia.nalandamodern.utils.BlurTransformation;
import com.dalbenia.nalandamodern.utils.ConvolutionMatrix;
import com.dalbenia.nalandamodern.utils.FileExtensionParser;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class AnnouncementFileAdapter extends BaseAdapter {

    public static final String TAG = "com.dalbenia.nalandamodern.adapter.AnnouncementFileAdapter";
    /**
     * Row index of the latest getView call; every bind overwrites it, so it is only meaningful
     * inside getView.
     */
    int position;
    ArrayList<FilePathModelClass> files= new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;
    private ConnectivityManager connectivityManager;
    DownloadTask downloadTask;
    /**
     * Written by downloadFile.
     */
    private String downloadStatus;

    /**
     * Both getView and the click handlers rewrite this, so openFile must read it right after a
     * click handler sets it.
     */
    private String fileExtension;
    private String fileName;
    Typeface typeface;

    /**
     * Row of the last tapped image. Together with fileName and fileExtension, it is the state a
     * click hands to openFile and, by copy, to a new DownloadTask.
     */
    int clickedPosition;
    /**
     * Keeps the caller's list object itself, so rows and finished downloads read and update the
     * same FilePathModelClass instances the caller holds.
     */
    public AnnouncementFileAdapter(Context context, ArrayList<FilePathModelClass> fileNames) {
        this.context=context;
        this.files=fileNames;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int currentapiVersion= Build.VERSION.SDK_INT;
        typeface=Typeface.createFromAsset(context.getAssets(),"Calibri.ttf");
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    /**
     * Runs a 3x3 convolution whose kernel weights the centre 8, edges 4 and corners 2 (32 in all),
     * with factor 64 and offset 0 passed to ConvolutionMatrix.convolve.
     */
    public static Bitmap blurBitmap(Bitmap input) {
        double[][] GaussianBlurConfig = new double[][]{new double[]{2.0D, 4.0D, 2.0D}, new double[]{4.0D, 8.0D, 4.0D}, new double[]{2.0D, 4.0D, 2.0D}};
        ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
        convMatrix.setKernel(GaussianBlurConfig);
        convMatrix.factor = 64.0D;
        convMatrix.offset = 0.0D;
        Bitmap output = ConvolutionMatrix.convolve(input, convMatrix);
        return output;
    }

    /**
     * Caches a row's three views and is stored as the row view's tag, so a recycled row skips
     * findViewById.
     */
    public static class ViewHolder
    {
        ImageView  downloadImage,detailImage;
        ProgressBar progressBar;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewholder;
        position=i;

        if(view==null)
        {
            viewholder=new ViewHolder();
            view= inflater.inflate(R.layout.list_item_download_option, null);

            viewholder.downloadImage= (ImageView)view.findViewById(R.id.download_image);
            viewholder.detailImage= (ImageView)view.findViewById(R.id.detail_event_imageview_listitem);
            viewholder.progressBar=(ProgressBar)view.findViewById(R.id.progressBar1)                 ;
            // The listener is attached once, when the row view is created. It reads the row's
            // current position from the view tag, which is refreshed on every bind.
            viewholder.detailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int clicked_position= Integer.parseInt(view.getTag().toString().trim());
                    clickedPosition=clicked_position;
                    FilePathModelClass dataSet=files.get(clickedPosition);
                    fileName=dataSet.getFileName();

                    String downloadUrl = dataSet.getFilePath();
                    FileExtensionParser fileExtensionParser = new FileExtensionParser(downloadUrl, '/', '.');
                    fileExtension = fileExtensionParser.getExtension();
                    fileName = fileExtensionParser.getFileName();
                    // Drops everything from the first dot of the parsed name and then appends the
                    // parsed extension. For example, name "notice.final" with extension "pdf"
                    // becomes "notice.pdf".
                    if(fileName.contains("."))
                    {
                        int dotPos = fileName.indexOf(".");
                        fileName = fileName.substring(0, dotPos);

                    }
                    fileName=fileName+"."+fileExtension;
                    // The same folder path is rebuilt in getView, downloadFile and openFile, so
                    // all four must stay identical for a finished download to be found.
                    File file = new File(Environment.getExternalStorageDirectory()+ "/Myclassboard/Announcements/" + fileName);
                    if(file.exists())
                    {
                        if(fileExtension.equalsIgnoreCase("epub")){
                            FolioReader folioReader = FolioReader.getInstance(context);
                            folioReader.openBook(file.getAbsolutePath());
                        }
                        else {
                            openFile();
                        }
                    }
                    else
                    {
                        // Uses the views stored on the model, which are the ones currently showing
                        // this item, not necessarily the row whose view was tapped.
                        ProgressBar pDialog = files.get(clickedPosition).getProgressBar();
                        files.get(clickedPosition).getPreview().setVisibility(View.GONE);
                        pDialog.setVisibility(View.VISIBLE);
                        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                                && connectivityManager.getActiveNetworkInfo().isConnected())
                        {
                            // Each download gets a new task, because an AsyncTask runs only once.
                            // Its constructor copies clickedPosition, fileName and fileExtension
                            // as they stand now.
                            downloadTask = new DownloadTask();
                            downloadTask.execute(downloadUrl);
                        }
                        else
                        {
                            Toast.makeText(context,"Check your Network Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // Same open-or-download flow as the thumbnail listener, so tapping either image has
            // the same effect.
            viewholder.downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int clicked_position= Integer.parseInt(view.getTag().toString().trim());

                    clickedPosition=clicked_position;
                    FilePathModelClass dataSet=files.get(clickedPosition);
                    fileName=dataSet.getFileName();

                    String downloadUrl = dataSet.getFilePath();
                    FileExtensionParser fileExtensionParser = new FileExtensionParser(downloadUrl, '/', '.');
                    fileExtension = fileExtensionParser.getExtension();
                    fileName = fileExtensionParser.getFileName();
                    if(fileName.contains("."))
                    {
                        int dotPos = fileName.indexOf(".");
                        fileName = fileName.substring(0, dotPos);

                    }
                    fileName=fileName+"."+fileExtension;
                    File file = new File(Environment.getExternalStorageDirectory()+ "/Myclassboard/Announcements/" + fileName);
                    if(file.exists())
                    {
                        if(fileExtension.equalsIgnoreCase("epub")){
                            FolioReader folioReader = FolioReader.getInstance(context);
                            folioReader.openBook(file.getAbsolutePath());
                        }
                        else {
                            openFile();
                        }
                    }

                    else
                    {
                        ProgressBar pDialog = files.get(clickedPosition).getProgressBar();
                        files.get(clickedPosition).getPreview().setVisibility(View.GONE);
                        pDialog.setVisibility(View.VISIBLE);

                        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                                && connectivityManager.getActiveNetworkInfo().isConnected())
                        {

                            downloadTask = new DownloadTask();
                            downloadTask.execute(downloadUrl);
                        }
                        else
                        {
                            Toast.makeText(context,"Check your Network Connection", Toast.LENGTH_SHORT).show();
                        }


                    }
                }
            });

            view.setTag(viewholder);

        }
        else
        {
            viewholder=(ViewHolder)view.getTag();

        }

        // Rewritten on each bind so the listeners attached to a recycled view parse the position
        // it now shows.
        viewholder.detailImage.setTag(position);
        viewholder.downloadImage.setTag(position);
        viewholder.progressBar.setTag(position);

        FilePathModelClass model=files.get(position);

        // Detaches other items that still point at this recycled row's views. For example, when
        // the view showing item 3 is reused for item 10, item 3's references become null, so its
        // running download does not draw into item 10's row.
        for (FilePathModelClass other : files) {
            if (other != model && other.getProgressBar() == viewholder.progressBar) {
                other.setProgressBar(null);
                other.setPreview(null);
                other.setThumbnail(null);
            }
        }
        // The model keeps its current row's views so the click handlers and DownloadTask can reach
        // them by position alone.
        model.setProgressBar(viewholder.progressBar);
        model.setPreview(viewholder.downloadImage);
        model.setThumbnail(viewholder.detailImage);

        String downloadUrl = model.getFilePath();
        FileExtensionParser fileExtensionParser = new FileExtensionParser(downloadUrl, '/', '.');
        // Overwrites the shared fileExtension field on every bind.
        fileExtension = fileExtensionParser.getExtension();
        // The selected flag marks an item known to be on disk. It is set in updateThumbnail after
        // a download, or below when the file is found, and lets later binds skip the disk check.
        if (files.get(position).getSelected())
        {
            viewholder.progressBar.setVisibility(View.GONE);
            viewholder.downloadImage.setVisibility(View.GONE);
            if(downloadUrl!=null)
            {

                // Document types get a fixed icon as background; any other extension is treated as
                // an image URL and loaded by Picasso into the foreground.
                if(fileExtension.equalsIgnoreCase("pdf"))
                    viewholder.detailImage.setBackgroundResource(R.drawable.pdf_icon);
                else if(fileExtension.equalsIgnoreCase("epub"))
                    viewholder.detailImage.setBackgroundResource(R.drawable.epub);
                else if(fileExtension.equalsIgnoreCase("xls") || fileExtension.equalsIgnoreCase("xlsx"))
                    viewholder.detailImage.setBackgroundResource(R.drawable.excel_icon);
                else if(fileExtension.equalsIgnoreCase("doc") || fileExtension.equalsIgnoreCase("docx"))
                    viewholder.detailImage.setBackgroundResource(R.drawable.doc_icon);
                else if(fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx"))
                    viewholder.detailImage.setBackgroundResource(R.drawable.ppt_icon);
                else
                {
                     Picasso.get().load(downloadUrl).into(viewholder.detailImage, new Callback()
                     {
                         @Override
                         public void onSuccess() {
                         }
                          @Override
                          public void onError(Exception ex)
                          {
                         }
                     });
                }

            }
            return view;
        }
        else
        {

            // Not yet marked: build the same local name as the click handler and look for the file
            // on disk.
            fileName = fileExtensionParser.getFileName();
            if(fileName.contains("."))
            {
                int dotPos = fileName.indexOf(".");
                fileName = fileName.substring(0, dotPos);

            }

            fileName=fileName+"."+fileExtension;
            File file = new File(Environment.getExternalStorageDirectory()+ "/Myclassboard/Announcements/" + fileName);
            if(file.exists())
            {
                // Marks the item so the next bind takes the selected branch without touching the
                // file system.
                files.get(position).setSelected(true);
                viewholder.progressBar.setVisibility(View.GONE);
                viewholder.downloadImage.setVisibility(View.GONE);

                if(downloadUrl!=null)
                {
                    if(fileExtension.equalsIgnoreCase("pdf"))
                        viewholder.detailImage.setBackgroundResource(R.drawable.pdf_icon);
                    else if(fileExtension.equalsIgnoreCase("epub"))
                        viewholder.detailImage.setBackgroundResource(R.drawable.epub);
                    else if(fileExtension.equalsIgnoreCase("xls") || fileExtension.equalsIgnoreCase("xlsx"))
                        viewholder.detailImage.setBackgroundResource(R.drawable.excel_icon);
                    else if(fileExtension.equalsIgnoreCase("doc") || fileExtension.equalsIgnoreCase("docx"))
                        viewholder.detailImage.setBackgroundResource(R.drawable.doc_icon);
                    else if(fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx"))
                        viewholder.detailImage.setBackgroundResource(R.drawable.ppt_icon);
                    else
                    {
                        Picasso.get().load(downloadUrl).into(viewholder.detailImage, new Callback() {
                            @Override
                            public void onSuccess() {
                            }
                            @Override
                            public void onError(Exception ex) {
                            }
                        });
                    }
                }
                return view;
            }
            else
            {
                // The download button starts hidden. It appears only once a blurred preview is in
                // place: after the icon is blurred, or when Picasso's blurred load succeeds.
                viewholder.progressBar.setVisibility(View.GONE);
                viewholder.downloadImage.setVisibility(View.GONE);

                if(downloadUrl!=null)
                {
                    Bitmap bitmap = null;
                    if(fileExtension.equalsIgnoreCase("pdf"))
                        bitmap  = BitmapFactory.decodeResource(context.getResources() , R.drawable.pdf_icon);
                    else if(fileExtension.equalsIgnoreCase("epub"))
                        bitmap  = BitmapFactory.decodeResource(context.getResources() , R.drawable.epub);
                    else if(fileExtension.equalsIgnoreCase("xls") || fileExtension.equalsIgnoreCase("xlsx"))
                        bitmap  = BitmapFactory.decodeResource(context.getResources() , R.drawable.excel_icon);
                    else if(fileExtension.equalsIgnoreCase("doc") || fileExtension.equalsIgnoreCase("docx"))
                        bitmap  = BitmapFactory.decodeResource(context.getResources() , R.drawable.doc_icon);
                    else if(fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx"))
                        bitmap  = BitmapFactory.decodeResource(context.getResources() , R.drawable.ppt_icon);
                    else
                    {

                        // Image files are blurred through BlurTransformation with 20 as its
                        // argument. The early return keeps the icon path below from running with a
                        // null bitmap.
                        Picasso.get().load(downloadUrl).transform(new BlurTransformation(context, 20)).into(viewholder.detailImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                viewholder.downloadImage.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onError(Exception ex) {
                            }
                        });
                        return view;
                    }
                    // The blurred icon is set as the image, above the background. updateThumbnail
                    // later clears this image so a plain icon background shows.
                    viewholder.detailImage.setImageBitmap(blurBitmap(bitmap));


                    viewholder.downloadImage.setVisibility(View.VISIBLE);
                }
                return view;
            }
        }
    }
    /***
     * Downloads the selected file into the announcements folder and updates its thumbnail
     */
    class DownloadTask extends AsyncTask<String, String, String> {
        /**
         * Field initializers run inside new DownloadTask(), capturing the outer values at click
         * time. Later binds that rewrite the outer fields do not affect this task.
         */
        private final int clickedPosition = AnnouncementFileAdapter.this.clickedPosition;
        private String fileName = AnnouncementFileAdapter.this.fileName;
        private String fileExtension = AnnouncementFileAdapter.this.fileExtension;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... stringUrl) {
            return downloadFile(stringUrl);

        }

        protected void onProgressUpdate(String... progress) {
            logProgress(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            // On failure, hides the spinner and shows the download button again so the user can
            // retry. Null checks cover an item whose row was recycled to another item.
            if (result == null) {
                FilePathModelClass failed = files.get(clickedPosition);
                if (failed.getProgressBar() != null)
                    failed.getProgressBar().setVisibility(View.GONE);
                if (failed.getPreview() != null)
                    failed.getPreview().setVisibility(View.VISIBLE);
                return;
            }
            updateThumbnail(result);
        }

        /**
         * logging the progress
         * @param progress
         */
        protected void logProgress(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
        }
        /**
         * Updating the thumbnail view
         * @param result
         */
        protected void updateThumbnail(String result) {
            // Looks up the item by the position captured at construction. Its view references may
            // be null if its row now shows another item.
            FilePathModelClass dataSet = files.get(clickedPosition);

            if (dataSet.getProgressBar() != null)
                dataSet.getProgressBar().setVisibility(View.GONE);
            // Marks the item downloaded so future binds show it unblurred without checking the
            // disk.
            dataSet.setSelected(true);

            String downloadUrl = dataSet.getFilePath();
            FileExtensionParser fileExtensionParser = new FileExtensionParser(downloadUrl, '/', '.');
            fileExtension = fileExtensionParser.getExtension();

            if (downloadUrl != null && dataSet.getThumbnail() != null)
            {
                // Clears the blurred image set by getView, so the icon applied as background below
                // becomes visible.
                dataSet.getThumbnail().setImageResource(android.R.color.transparent);
                if (fileExtension.equalsIgnoreCase("pdf"))
                    dataSet.getThumbnail().setBackgroundResource(R.drawable.pdf_icon);
                else if (fileExtension.equalsIgnoreCase("epub"))
                    dataSet.getThumbnail().setBackgroundResource(R.drawable.epub);
                else if (fileExtension.equalsIgnoreCase("xls") || fileExtension.equalsIgnoreCase("xlsx"))
                    dataSet.getThumbnail().setBackgroundResource(R.drawable.excel_icon);
                else if (fileExtension.equalsIgnoreCase("doc") || fileExtension.equalsIgnoreCase("docx"))
                    dataSet.getThumbnail().setBackgroundResource(R.drawable.doc_icon);
                else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx"))
                    dataSet.getThumbnail().setBackgroundResource(R.drawable.ppt_icon);
                else
                {
                    // Image files are reloaded from their URL without the blur transformation.
                    Picasso.get().load(downloadUrl).into(dataSet.getThumbnail());
                }


            }
        }

        /**
         * Streams the URL into the announcements folder in 1024-byte chunks. Any exception deletes
         * the partly written file and leads to a null return.
         */
        protected String downloadFile(String... stringUrl) {
            try {
                try {
                    URL url = new URL(stringUrl[0]);
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    // Used as the denominator for percentages. For example, with 50,000 bytes,
                    // after 10 chunks total is 10,240 and pStatus is 1,024,000 / 50,000 = 20.
                    int fileSize = conn.getContentLength();

                    // Creates the folder, including its parents, the first time anything is
                    // downloaded.
                    File outputFile = new File(Environment.getExternalStorageDirectory()+ "/Myclassboard/Announcements/");
                    if(!outputFile.exists())
                    {
                        outputFile.mkdirs();
                    }

                    // Repeats the click handler's normalisation. Since that name already ends in
                    // the extension, "notice.pdf" becomes "notice" and then "notice.pdf" again.
                    if (fileName.contains(".")) {
                        fileName = fileName.substring(0, fileName.indexOf("."));
                    }
                    fileName=fileName+"."+fileExtension;

                    // url.openStream opens its own connection; the earlier conn supplies only the
                    // content length.
                    InputStream inputStream = new BufferedInputStream(url.openStream());

                    OutputStream outputStream = new FileOutputStream(outputFile + "/" + fileName);
                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;
                    ProgressBar pDialog = files.get(clickedPosition).getProgressBar();
                    int pStatus = 0;
                    while ((count = inputStream.read(data)) != -1) {
                        total += count;
                        pStatus = (int) ((total * 100) / fileSize);
                        Log.e(TAG, "pStatus@@@@@@@@@@:: " + pStatus);
                        // Re-read on each chunk, so progress stops being drawn once the row is
                        // recycled and the reference cleared.
                        pDialog = files.get(clickedPosition).getProgressBar();
                        if (pDialog != null) {
                            pDialog.setProgress(pStatus);
                            // The secondary bar runs 5 points ahead of the primary progress.
                            pDialog.setSecondaryProgress(pStatus + 5);
                        }
                        outputStream.write(data, 0, count);
                    }

                    // Flushes and closes the output before reporting success, so the file is
                    // complete when the thumbnail changes.
                    outputStream.flush(); //clearing the buffer
                    outputStream.close();
                    inputStream.close();
                    downloadStatus = "Download has completed";
                    return downloadStatus;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    downloadStatus = "File not found";
                    new File(Environment.getExternalStorageDirectory()+ "/Myclassboard/Announcements/" + fileName).delete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                new File(Environment.getExternalStorageDirectory()+ "/Myclassboard/Announcements/" + fileName).delete();
            }
            return null;
        }


    }

    /**
     * Opens the file named by the shared fileName and fileExtension fields, which the click
     * handler sets just before calling this.
     */
    public void openFile() {
        try {
            String fileNameWithoutExtension = (fileName.contains("."))?fileName.substring(0, fileName.indexOf(".")):fileName;

            File file = new File(Environment.getExternalStorageDirectory()+ "/Myclassboard/Announcements/" + fileNameWithoutExtension+ "."+fileExtension);
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            // May be null for an extension MimeTypeMap does not know, in which case the intent
            // carries no type.
            String mimeType = myMime.getMimeTypeFromExtension(fileExtension);
            // The authority must match a FileProvider declared for this package. getUriForFile
            // throws IllegalArgumentException for a file outside the provider's configured paths,
            // which the outer catch turns into a toast.
            Uri path=FileProvider.getUriForFile(context,context.getPackageName()+".fileprovider",file);
            context.grantUriPermission(context.getPackageName()+".fileprovider",path,Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // NEW_TASK is needed because context may not be an Activity. The read grant lets the
            // receiving app open the content URI.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            newIntent.setDataAndType(path,mimeType);
            try {
                // Throws ActivityNotFoundException when no installed app handles the type; that
                // case shows the two toasts below.
                context.startActivity(newIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context,
                        "No handler for this type of file./ No file has found",
                        Toast.LENGTH_SHORT).show();

                Toast.makeText(context,
                        "Please download the file supported  App from Play store to view the file",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context,
                    "Please download the file supported  App from Play store to view the file./ No file has found",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
