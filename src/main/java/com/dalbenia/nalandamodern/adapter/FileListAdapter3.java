/*
 * Lists downloadable attachments in a ListView, showing a blurred icon or blurred remote preview
 * for files not yet stored locally and a plain icon once they are. getView binds each row,
 * registers the row's progress bar, download icon and thumbnail on its FilePathModelClass, and
 * tags the tappable views with the position. A tap copies position, name and extension into
 * adapter fields, then opens the local copy or starts a DownloadTask, which snapshots those fields
 * when created. Local copies live under MyClassBoard/ClassDiary on external storage, named from
 * the URL's name up to its first dot plus the parsed extension.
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

public class FileListAdapter3 extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Holds the caller's list itself; each entry also stores views of the row that last showed it.
     */
    ArrayList<FilePathModelClass> fileList = new ArrayList<>();
    DownloadTask downloadTask;
    /**
     * viewPosition is the row being bound in getView; clickedPosition is the last tapped row and
     * is captured by each new DownloadTask.
     */
    int viewPosition, clickedPosition;

    public static final String TAG = "com.dalbenia.nalandamodern.adapter.FileListAdapter3";

    /**
     * fileName and fileExtension are shared scratch values overwritten by getView, the tap
     * handlers and showFileIcon; openFile reads them, so it must run right after a tap handler has
     * set them.
     */
    private String fileName;
    private String fileExtension;
    private String downloadStatus;
    /**
     * Fetched again on every tap that needs a download.
     */
    private ConnectivityManager connectivityManager;
    Typeface typeface;

    /**
     * The list is kept by reference, so entries the caller adds appear once the adapter is
     * notified.
     */
    public FileListAdapter3(Context context, ArrayList<FilePathModelClass> list) {
        this.context = context;
        fileList = list;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(context.getAssets(),  "Calibri.ttf");
    }

    @Override
    public int getCount() {
        return fileList.size();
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
    public View getView(int position, View view, ViewGroup parent) {

        FileViewHolder holder = null;
        // Set first because all binding below, including the tags, uses this field for the current
        // row.
        viewPosition = position;

        // A new view gets a holder and both listeners once; a recycled view reuses the holder
        // stored in its tag.
        if (view == null) {
            holder = new FileViewHolder();
            view = inflater.inflate(R.layout.list_item_download_option, null);
            holder.downloadImage = (ImageView) view.findViewById(R.id.download_image);
            holder.thumbnail = (ImageView) view.findViewById(R.id.detail_event_imageview_listitem);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

            holder.thumbnail.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag refreshed on every bind, so a recycled row
                    // acts on the item it currently shows.
                    int clickedPos = Integer.parseInt(v.getTag().toString().trim());
                    clickedPosition = clickedPos;
                    FilePathModelClass model = fileList.get(clickedPos);
                    fileName = model.getFileName();
                    final String fileUrl = model.getFilePath();

                    FileExtensionParser fep = new FileExtensionParser(fileUrl, '/', '.');
                    fileExtension = fep.getExtension();
                    // The parsed name from the URL replaces the model's name, so the local path
                    // depends only on the URL.
                    fileName = fep.getFileName();

                    String localFileName = fileName;
                    // Keeps the name only up to its first dot and then adds the parsed extension;
                    // for example "report.final.docx" with extension "docx" becomes "report.docx",
                    // matching the name DownloadTask writes.
                    if (localFileName.contains("."))
                        localFileName = localFileName.substring(0, localFileName.indexOf("."));

                    localFileName = localFileName + "." + fileExtension;
                    final File originalFile = new File(Environment.getExternalStorageDirectory() + "/MyClassBoard/ClassDiary/" + localFileName);
                    // A file already on disk is opened; otherwise it is fetched.
                    if (originalFile.exists()) {
                        // EPUB files open in FolioReader; other types go through openFile, which
                        // reads the fileName and fileExtension fields just set.
                        if (fileExtension.equalsIgnoreCase("epub")) {
                            com.folioreader.FolioReader.getInstance(context)
                                    .openBook(originalFile.getAbsolutePath());
                        } else {
                            openFile();
                        }
                    } else {
                        // These views were registered on the model by getView, so the tapped row
                        // swaps its download icon for the progress bar.
                        ProgressBar p_bar = fileList.get(clickedPosition).getProgressBar();
                        fileList.get(clickedPosition).getPreview().setVisibility(View.GONE);
                        p_bar.setVisibility(View.VISIBLE);
                        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        // A download only starts when there is an active network that is available
                        // and connected.
                        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
                            // Created after the fields above are set, because the task copies
                            // clickedPosition, fileName and fileExtension when constructed.
                            downloadTask = new DownloadTask();
                            downloadTask.execute(new String[]{fileUrl});
                        } else {
                            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // Tapping the download icon follows exactly the same open-or-download path as tapping
            // the thumbnail.
            holder.downloadImage.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickedPos = Integer.parseInt(v.getTag().toString().trim());
                    clickedPosition = clickedPos;
                    FilePathModelClass model = fileList.get(clickedPos);
                    fileName = model.getFileName();
                    final String fileUrl = model.getFilePath();

                    FileExtensionParser fep = new FileExtensionParser(fileUrl, '/', '.');
                    fileExtension = fep.getExtension();
                    fileName = fep.getFileName();

                    String localFileName = fileName;
                    if (localFileName.contains("."))
                        localFileName = localFileName.substring(0, localFileName.indexOf("."));

                    localFileName = localFileName + "." + fileExtension;
                    final File originalFile = new File(Environment.getExternalStorageDirectory() + "/MyClassBoard/ClassDiary/" + localFileName);
                    if (originalFile.exists()) {
                        if (fileExtension.equalsIgnoreCase("epub")) {
                            com.folioreader.FolioReader.getInstance(context).openBook(originalFile.getAbsolutePath());
                        } else {
                            openFile();
                        }
                    } else {
                        ProgressBar p_bar = fileList.get(clickedPosition).getProgressBar();
                        fileList.get(clickedPosition).getPreview().setVisibility(View.GONE);
                        p_bar.setVisibility(View.VISIBLE);
                        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
                            downloadTask = new DownloadTask();
                            downloadTask.execute(new String[]{fileUrl});
                        } else {
                            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            view.setTag(holder);
        } else {
            holder = (FileViewHolder) view.getTag();
        }

        // Tags are refreshed on every bind, not only at creation, so recycled views report their
        // new position.
        holder.thumbnail.setTag(viewPosition);
        holder.downloadImage.setTag(viewPosition);
        holder.progressBar.setTag(viewPosition);

        FilePathModelClass model = fileList.get(viewPosition);
        // The model keeps the row's views so later taps and DownloadTask can update that row; a
        // recycled view is registered on each model it is bound to.
        model.setProgressBar(holder.progressBar);
        model.setPreview(holder.downloadImage);
        model.setThumbnail(holder.thumbnail);

        final String fileUrl = model.getFilePath();
        FileExtensionParser fep = new FileExtensionParser(fileUrl, '/', '.');
        // Overwrites the shared extension field on every bind.
        fileExtension = fep.getExtension();

        // getSelected false means the file is not yet known to be local, so the disk is checked;
        // once found, the model is marked selected and later binds skip the check.
        if (!fileList.get(viewPosition).getSelected()) {
            fileName = fep.getFileName();
            String localFileName = fileName;
            if (localFileName.contains(".")) {
                localFileName = localFileName.substring(0, localFileName.indexOf("."));
            }

            localFileName = localFileName + "." + fileExtension;
            final File originalFile = new File(Environment.getExternalStorageDirectory() + "/MyClassBoard/ClassDiary/" + localFileName);
            // Not on disk: both indicators start hidden and the download icon appears once a
            // blurred placeholder is in place.
            if (!originalFile.exists()) {
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadImage.setVisibility(View.GONE);

                // With no URL the thumbnail is left as it is and the download icon stays hidden.
                if (fileUrl != null) {
                    // Known document types get a blurred built-in icon, decoded from resources and
                    // passed through blur.
                    if (fileExtension.equalsIgnoreCase("pdf")) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pdf_icon);
                        holder.thumbnail.setImageBitmap(blur(bitmap));
                        holder.downloadImage.setVisibility(View.VISIBLE);
                    } else if (fileExtension.equalsIgnoreCase("epub")) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.epub);
                        holder.thumbnail.setImageBitmap(blur(bitmap));
                        holder.downloadImage.setVisibility(View.VISIBLE);
                    } else if (fileExtension.equalsIgnoreCase("xls") || fileExtension.equalsIgnoreCase("xlsx")) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.excel_icon);
                        holder.thumbnail.setImageBitmap(blur(bitmap));
                        holder.downloadImage.setVisibility(View.VISIBLE);
                    } else if (fileExtension.equalsIgnoreCase("doc") || fileExtension.equalsIgnoreCase("docx")) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.doc_icon);
                        holder.thumbnail.setImageBitmap(blur(bitmap));
                        holder.downloadImage.setVisibility(View.VISIBLE);
                    } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx")) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ppt_icon);
                        holder.thumbnail.setImageBitmap(blur(bitmap));
                        holder.downloadImage.setVisibility(View.VISIBLE);
                    } else {
                        // Other types are treated as images and fetched by Picasso with a blur
                        // radius of 20; the download icon is shown only if loading succeeds.
                        final FileViewHolder viewHolder = holder;
                        Picasso.get()
                                .load(fileUrl)
                                .transform(new BlurTransformation(context, 20))
                                .into(holder.thumbnail, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        viewHolder.downloadImage.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onError(Exception ex) {

                                    }
                                });
                    }
                }
            } else {
                // Recording the local copy on the model lets later binds go straight to the
                // plain-icon branch.
                fileList.get(viewPosition).setSelected(true);
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadImage.setVisibility(View.GONE);
                if (fileUrl != null) {
                    // Downloaded files show the plain icon as the view background rather than the
                    // blurred bitmap.
                    if (fileExtension.equalsIgnoreCase("pdf")) {
                        holder.thumbnail.setBackgroundResource(R.drawable.pdf_icon);
                    } else if (fileExtension.equalsIgnoreCase("epub")) {
                        holder.thumbnail.setBackgroundResource(R.drawable.epub);
                    } else if (fileExtension.equalsIgnoreCase("xls") || fileExtension.equalsIgnoreCase("xlsx")) {
                        holder.thumbnail.setBackgroundResource(R.drawable.excel_icon);
                    } else if (fileExtension.equalsIgnoreCase("doc") || fileExtension.equalsIgnoreCase("docx")) {
                        holder.thumbnail.setBackgroundResource(R.drawable.doc_icon);
                    } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx")) {
                        holder.thumbnail.setBackgroundResource(R.drawable.ppt_icon);
                    } else {
                        // Downloaded images are loaded without the blur transformation.
                        Picasso.get()
                                .load(fileUrl)
                                .into(holder.thumbnail, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                    }
                                });
                    }
                }
            }
        } else {
            // Already known to be local: same plain display as a freshly found file, with no disk
            // check.
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadImage.setVisibility(View.GONE);
            if (fileUrl != null) {
                if (fileExtension.equalsIgnoreCase("pdf")) {
                    holder.thumbnail.setBackgroundResource(R.drawable.pdf_icon);
                } else if (fileExtension.equalsIgnoreCase("epub")) {
                    holder.thumbnail.setBackgroundResource(R.drawable.epub);
                } else if (fileExtension.equalsIgnoreCase("xls") || fileExtension.equalsIgnoreCase("xlsx")) {
                    holder.thumbnail.setBackgroundResource(R.drawable.excel_icon);
                } else if (fileExtension.equalsIgnoreCase("doc") || fileExtension.equalsIgnoreCase("docx")) {
                    holder.thumbnail.setBackgroundResource(R.drawable.doc_icon);
                } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx")) {
                    holder.thumbnail.setBackgroundResource(R.drawable.ppt_icon);
                } else {
                    Picasso.get()
                            .load(fileUrl)
                            .into(holder.thumbnail, new Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                }
            }
        }
        return view;
    }

    /**
     * Each task copies the tapped row and file name parts at construction, so later taps that
     * overwrite the shared fields do not change its target.
     */
    class DownloadTask extends AsyncTask {
        private final int taskPosition = clickedPosition;
        private final String taskFileName = fileName;
        private final String taskFileExtension = fileExtension;


        @Override
        protected Object doInBackground(Object[] params) {
            // execute is given a String[], which arrives here as the params array, so the cast
            // holds.
            return downloadFile((String[]) params);
        }

        protected void logProgress(String... message) {
            Log.d("ANDRO_ASYNC", message[0]);
        }

        protected String downloadFile(String... params) {
            String fileName = taskFileName;
            File outFile = null;
            try {

                // The only parameter is the file URL passed from the tap handler.
                URL url = new URL(params[0]);
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();

                // Expected byte count from the server; the percentage below is measured against
                // it.
                int lengthOfFile = urlConnection.getContentLength();

                // Creates the storage folder on first use.
                File folder = new File(Environment.getExternalStorageDirectory() + "/MyClassBoard" + "/ClassDiary/");
                if (!folder.exists())
                    folder.mkdirs();

                // Same naming rule as the tap handlers and openFile, so the file is written where
                // they look for it.
                if (fileName.contains("."))
                    fileName = fileName.substring(0, fileName.indexOf("."));

                fileName = fileName + "." + taskFileExtension;

                InputStream inputStream = new BufferedInputStream(url.openStream());
                outFile = new File(folder + "/" + fileName);
                OutputStream outputStream = new FileOutputStream(outFile);
                // Copies in 1 KB chunks and updates the row's progress bar after each chunk.
                byte data[] = new byte[1024];
                long total = 0;
                int count = 0;
                ProgressBar p = fileList.get(taskPosition).getProgressBar();

                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 cannot overflow for large files; 51200 bytes
                    // of 204800 gives 51200 * 100 / 204800 = 25 percent.
                    int progress = (int) (total * 100 / lengthOfFile);
                    p.setProgress(progress);
                    // The secondary bar runs five points ahead of the primary one.
                    p.setSecondaryProgress(progress + 5);
                    outputStream.write(data, 0, count);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();
                downloadStatus = "Download has completed";
                // A non-null name tells onPostExecute the download finished.
                return fileName;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                downloadStatus = "File not found";
            } catch (Exception e) {
                e.printStackTrace();
                // Deleting the partial file keeps the exists() checks from treating an incomplete
                // download as complete.
                if (outFile != null) outFile.delete();
            }
            // null tells onPostExecute the download failed.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread after doInBackground, so the row's views can be changed here.
            showFileIcon((String) result);
        }

        protected void showFileIcon(String result) {
            // Uses the row captured when the task was created, not the row tapped most recently.
            FilePathModelClass model = fileList.get(taskPosition);
            ProgressBar p_bar = model.getProgressBar();
            p_bar.setVisibility(View.GONE);
            // On failure the progress bar is hidden and the download icon shown again so the user
            // can retry.
            if (result == null) {
                model.getPreview().setVisibility(View.VISIBLE);
                return;
            }
            String fileUrl = model.getFilePath();
            // Marking the model selected makes getView show the plain icon without checking the
            // disk.
            model.setSelected(true);

            FileExtensionParser fep = new FileExtensionParser(fileUrl, '/', '.');
            // Overwrites the shared extension field with this row's extension.
            fileExtension = fep.getExtension();

            if (fileUrl != null) {
                // The blurred bitmap sits in the image layer above the background, so it is
                // cleared before the plain icon is set as background.
                model.getThumbnail().setImageResource(android.R.color.transparent);
                if (fileExtension.equalsIgnoreCase("pdf")) {
                    model.getThumbnail().setBackgroundResource(R.drawable.pdf_icon);
                } else if (fileExtension.equalsIgnoreCase("epub")) {
                    model.getThumbnail().setBackgroundResource(R.drawable.epub);
                } else if (fileExtension.equalsIgnoreCase("xls") || fileExtension.equalsIgnoreCase("xlsx")) {
                    model.getThumbnail().setBackgroundResource(R.drawable.excel_icon);
                } else if (fileExtension.equalsIgnoreCase("doc") || fileExtension.equalsIgnoreCase("docx")) {
                    model.getThumbnail().setBackgroundResource(R.drawable.doc_icon);
                } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx")) {
                    model.getThumbnail().setBackgroundResource(R.drawable.ppt_icon);
                } else {
                    // Image files get their unblurred picture loaded into the row's thumbnail.
                    Picasso.get()
                            .load(fileUrl)
                            .into(model.getThumbnail());
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            logProgress((String[]) values);
        }
    }

    /**
     * Opens the file last tapped, using the fileName and fileExtension fields rather than a
     * parameter.
     */
    public void openFile() {

        try {
            String fileName = this.fileName;
            if (fileName.contains("."))
                fileName = fileName.substring(0, fileName.indexOf("."));

            fileName = fileName + "." + fileExtension;

            // Rebuilds the same local path used by the tap handlers and DownloadTask.
            File file = new File(Environment.getExternalStorageDirectory() + "/MyClassBoard/ClassDiary/" + fileName);

            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW);
            // Picks the MIME type from the extension so a viewer app for that type can be chosen.
            String mimeType = myMime.getMimeTypeFromExtension(fileExtension);

            // The authority is the package name plus ".fileprovider", which must match a
            // FileProvider declared by the app; getUriForFile throws if the file lies outside its
            // configured paths, which the outer catch reports.
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", file);
            context.grantUriPermission(context.getPackageName()+".fileprovider",fileUri,Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Read permission lets the viewer open the content URI; a new task is needed because
            // the context may not be an Activity.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            newIntent.setDataAndType(fileUri, mimeType);
            try {
                // Fails when no installed app handles this MIME type, which the inner catch
                // reports with two toasts.
                context.startActivity(newIntent);
            } catch (Exception e) {
                Toast.makeText(context, "No handler for this type of file." + "/ No file has found", 2000).show();
                Toast.makeText(context, "Please download the file support App from Play store to view the file", 3000).show();
            }
        } catch (Exception e) {
            // Any earlier failure, such as building the content URI, ends here with a single
            // toast.
            Toast.makeText(context, "Please download the file support App from Play store to view the file." + "/ No file has found", 4000).show();
        }
    }

    /**
     * Caches a row's views; it is stored as the row view's tag so recycled views skip
     * findViewById.
     */
    public static class FileViewHolder {
        ImageView thumbnail;
        ImageView downloadImage;
        ProgressBar progressBar;
    }

    // Blurs the bitmap with a 3x3 kernel normalised by the sum of its weights (64).
    public static Bitmap blur(Bitmap image) {
        // Weights fall from 8 at the centre to 4 on the edges and 2 in the corners, so nearer
        // pixels count more in the average.
        double[][] g = new double[][]{{2, 4, 2},
                {4, 8, 4},
                {2, 4, 2}};
        ConvolutionMatrix m = new ConvolutionMatrix(3);
        m.setKernel(g);

        m.factor = 64;
        m.offset = 0;

        return ConvolutionMatrix.convolve(image, m);
    }
}
