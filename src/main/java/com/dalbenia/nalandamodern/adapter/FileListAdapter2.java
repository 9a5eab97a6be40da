/*
 * Shows a list of file entries as rows and, for each entry, picks one of three cards (video, image
 * or other document) from the extension parsed out of the entry's path. Each bound row's widgets
 * are stored back onto its entry, so click handlers and the background download task can reach
 * that row's progress bar, preview and thumbnail through the entry alone. A tap on an image or
 * document either opens the local copy under CampusDocs/<folderName>/ or, when that copy is
 * missing and a network is connected, starts a DownloadTask that saves the file there and then
 * swaps the row back to a thumbnail. A tap on a video's play icon releases the players attached to
 * other entries and streams the chosen path into an ExoPlayer view. The local file name is rebuilt
 * the same way in getView, openFile, handleItemClick and downloadFile, so those four must change
 * together.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.FilePathModelClass;
import com.dalbenia.nalandamodern.utils.ConvolutionMatrix;
import com.dalbenia.nalandamodern.utils.FileExtensionParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class FileListAdapter2 extends BaseAdapter {

    /**
     * Used as the log tag when downloadFile rejects a file name that would land outside the
     * download folder.
     */
    public static final String TAG = "com.dalbenia.nalandamodern.adapter.FileListAdapter2";

    public Context context;
    Activity activity;
    /**
     * The constructor replaces this default with the caller's list by reference, so later changes
     * the caller makes to that list show up on the next bind.
     */
    ArrayList<FilePathModelClass> files = new ArrayList<FilePathModelClass>();
    Typeface typeface;
    /**
     * Holds the player created by the most recent play tap; each tap replaces it, and older
     * players are released through the player views stored on the entries.
     */
    SimpleExoPlayer player;
    /**
     * Subfolder under CampusDocs where files are saved by DownloadTask and looked up by getView,
     * openFile and handleItemClick.
     */
    String folderName;

    /**
     * Overwritten at the start of every getView call and then written into the row's clickable
     * views as their tag.
     */
    int position;

    public LayoutInflater inflater;

    /**
     * The fileName argument is kept as folderName; the font is loaded once here, and
     * createFromAsset throws if Calibri.ttf is missing from the assets.
     */
    public FileListAdapter2(Context context, Activity activity, ArrayList<FilePathModelClass> files, String fileName) {
        this.context = context;
        this.activity = activity;
        this.folderName = fileName;
        this.files = files;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of failing.
        return files == null ? 0 : files.size();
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
    public View getView(int pos, View convertView, ViewGroup viewGroup) {

        position = pos;

        ViewHolder holder;

        // Listeners are attached only when a row is first inflated; recycled rows keep them, so
        // each listener reads its entry index from the clicked view's tag at click time.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_detail_diary, null);

            holder.cardFiles = (CardView) convertView.findViewById(R.id.cv_files);
            holder.cardImages = (CardView) convertView.findViewById(R.id.cv_images);
            holder.cardVideos = (CardView) convertView.findViewById(R.id.cv_videos);

            holder.imgFileIcon = (ImageView) convertView.findViewById(R.id.img_file_icon);
            holder.imgFileDownload = (ImageView) convertView.findViewById(R.id.img_file_download);

            holder.imgPreview = (ImageView) convertView.findViewById(R.id.img);
            holder.imgDownload = (ImageView) convertView.findViewById(R.id.img_download);
            holder.imgVideo = (ImageView) convertView.findViewById(R.id.img_video);
            holder.imgPlay = (ImageView) convertView.findViewById(R.id.img_play);
            holder.pbFile = (ProgressBar) convertView.findViewById(R.id.pb_file);
            holder.pbImage = (ProgressBar) convertView.findViewById(R.id.pb_img);
            holder.txvFileName = (TextView) convertView.findViewById(R.id.txv_file_name);

            holder.videoView = (VideoView) convertView.findViewById(R.id.vv);

            holder.exoPlayerView = (SimpleExoPlayerView) convertView.findViewById(R.id.exoplayer);

            // The image card, both download icons and the document card all share handleItemClick,
            // which opens the local copy or starts a download.
            holder.cardImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(v);
                }
            });

            holder.imgFileDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(v);

                }
            });

            holder.imgDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(v);

                }
            });


            holder.cardFiles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(v);

                }
            });

            holder.imgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset every video item back to its thumbnail
                    for (FilePathModelClass obj : files) {
                        // Only entries bound through the video branch of getView get a player
                        // view, so image and document entries are skipped here.
                        if (obj.getPlayerView() != null) {
                            if (obj.getPlayerView().getPlayer() != null) {
                                // Releasing frees the decoder held by any earlier player,
                                // including the one still referenced by the player field.
                                obj.getPlayerView().getPlayer().release();
                            }
                            obj.getPreview().setVisibility(View.VISIBLE);
                            obj.getThumbnail().setVisibility(View.VISIBLE);

                            obj.getVideoView().setVisibility(View.GONE);
                            obj.getPlayerView().setVisibility(View.GONE);
                        }

                    }
                    // The tag is the boxed row index set in getView, so it is turned into text and
                    // parsed back into an int.
                    int pos = Integer.parseInt(v.getTag().toString().trim());

                    FilePathModelClass videoObject = files.get(pos);
                    String filePath = videoObject.getFilePath();

                    // Only the ExoPlayer view stays visible for the tapped entry; its play icon,
                    // thumbnail and VideoView are hidden.
                    videoObject.getPreview().setVisibility(View.GONE);
                    videoObject.getThumbnail().setVisibility(View.GONE);
                    videoObject.getVideoView().setVisibility(View.GONE);
                    videoObject.getPlayerView().setVisibility(View.VISIBLE);

                    // Adaptive track selection lets the player switch between available tracks
                    // using the bandwidth estimate.
                    TrackSelection.Factory videoTrackSelectionFactory =
                            new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
                    TrackSelector trackSelector =
                            new DefaultTrackSelector(videoTrackSelectionFactory);

                    // Create the player
                    player =
                            ExoPlayerFactory.newSimpleInstance(context, trackSelector);

                    if (filePath != null) {
                        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                                Util.getUserAgent(context, "CAMPUSAPP"));
                        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                        // The path is parsed as a URI and streamed directly, so videos play
                        // without being saved to CampusDocs.
                        Uri uriOfContentUrl = Uri.parse(filePath);
                        // Null handler and listener arguments mean no load events are reported
                        // back to the adapter.
                        MediaSource mediaSource = new ExtractorMediaSource(uriOfContentUrl,
                                dataSourceFactory, extractorsFactory, null, null);
                        // Prepare the player with the source.

                        videoObject.getPlayerView().setPlayer(player);
                        player.prepare(mediaSource);
                        // 1 is ExoPlayer's repeat-one mode, so the current video loops.
                        player.setRepeatMode(1);
                        // Playback starts on its own as soon as enough of the stream has been
                        // buffered.
                        player.setPlayWhenReady(true);

                    }

                }
            });

            // The holder is cached on the row so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tags are refreshed on every bind, even for recycled rows, because they are the only link
        // from a listener to the entry it now shows.
        holder.cardImages.setTag(position);
        holder.imgFileDownload.setTag(position);
        holder.imgDownload.setTag(position);
        holder.cardFiles.setTag(position);
        holder.imgPlay.setTag(position);
        holder.videoView.setTag(position);
        holder.cardVideos.setTag(position);


        // getCount bounds position to the list size, so this lookup stays in range while the list
        // is unchanged.
        FilePathModelClass fileObject = files.get(position);


        String filePath = fileObject.getFilePath();
        // The extension comes from the path, not the display name, so an entry named without a dot
        // still gets classified.
        FileExtensionParser extensionParser = new FileExtensionParser(filePath, '/', '.');
        String fileExtension = extensionParser.getExtension();
        String fileName = fileObject.getFileName();

        // For example, a name of Notes with a path ending in notes.pdf becomes Notes.pdf, while a
        // name that already contains a dot is kept as it is.
        if (!fileName.contains(".")) {
            fileName = fileName + "." + fileExtension;
        }
        // Whether this local copy exists decides below between showing a download icon and showing
        // the opened-file state.
        File file = new File(Environment.getExternalStorageDirectory() + "/CampusDocs/" + folderName + "/" + fileName);

        // A recycled row may still show another entry's image or card, so both images are cleared
        // and all three cards hidden before one is chosen.
        holder.imgPreview.setImageResource(android.R.color.transparent);
        holder.imgFileIcon.setImageResource(android.R.color.transparent);
        holder.cardFiles.setVisibility(View.GONE);
        holder.cardImages.setVisibility(View.GONE);
        holder.cardVideos.setVisibility(View.GONE);

        // AVI, M4P, FLV and 3G2 are not in this list; they fall through to the document card with
        // a video icon and open in an outside player instead of streaming in the row.
        if (fileExtension.equalsIgnoreCase("MP4") || fileExtension.equalsIgnoreCase("M4V")
                || fileExtension.equalsIgnoreCase("WMV") || fileExtension.equalsIgnoreCase("MOV")
                || fileExtension.equalsIgnoreCase("WEBM") || fileExtension.equalsIgnoreCase("MPG")
                || fileExtension.equalsIgnoreCase("MP2") || fileExtension.equalsIgnoreCase("MPEG")
                || fileExtension.equalsIgnoreCase("MPE") || fileExtension.equalsIgnoreCase("MPV")
                || fileExtension.equalsIgnoreCase("OGG") || fileExtension.equalsIgnoreCase("MKV")) {

            holder.cardVideos.setVisibility(View.VISIBLE);
            // Stored so the play listener can later hide this row's play icon and thumbnail and
            // show its player view.
            fileObject.setPreview(holder.imgPlay);
            fileObject.setThumbnail(holder.imgVideo);
            fileObject.setVideoView(holder.videoView);
            fileObject.setPlayerView(holder.exoPlayerView);

            holder.imgVideo.setVisibility(View.VISIBLE);
            holder.videoView.setVisibility(View.GONE);
            holder.exoPlayerView.setVisibility(View.GONE);

            holder.imgPlay.setVisibility(View.VISIBLE);
            try {
                // Glide's frame option takes microseconds, so 5000000 asks for the frame at 5
                // seconds into the video as the thumbnail.
                RequestOptions provideHighestPrecision = new RequestOptions().frame(5000000L);
                Glide.with(context)
                        .load(filePath)
                        .apply(provideHighestPrecision)
                        .into(holder.imgVideo);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }

        } else if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg")
                || fileExtension.equalsIgnoreCase("jpeg")) {
            holder.cardImages.setVisibility(View.VISIBLE);

            // The image card's spinner, download icon and preview image become the widgets that
            // handleItemClick and DownloadTask later toggle.
            fileObject.setProgressBar(holder.pbImage);
            fileObject.setPreview(holder.imgDownload);
            fileObject.setThumbnail(holder.imgPreview);

            // When the local copy exists the download icon is hidden, and the preview is still
            // loaded from the entry's path.
            if (file.exists()) {
                holder.pbImage.setVisibility(View.GONE);
                holder.imgDownload.setVisibility(View.GONE);
                Glide.with(context)
                        .load(filePath)
                        .into(holder.imgPreview);
            } else {
                // When no local copy exists the download icon is shown while Glide still fetches a
                // preview from the path.
                holder.pbImage.setVisibility(View.GONE);
                holder.imgDownload.setVisibility(View.VISIBLE);

                // A final copy is needed so the anonymous listener can capture the holder.
                final ViewHolder imageHolder = holder;
                Glide.with(context)
                        .load(filePath)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                             Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                // Returning false after this lets Glide put the drawable into the
                                // target itself.
                                imageHolder.imgDownload.setVisibility(View.VISIBLE);

                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model,
                                             Target<Drawable> target, boolean isFirstResource) {

                                // Returning false leaves failure handling to Glide.
                                return false;
                            }

                        })
                        .into(holder.imgPreview);
            }

        } else {

            // Every extension not matched as video or image lands here, including the four video
            // types streamed elsewhere.
            holder.cardFiles.setVisibility(View.VISIBLE);

            fileObject.setProgressBar(holder.pbFile);
            fileObject.setPreview(holder.imgFileDownload);
            fileObject.setThumbnail(holder.imgFileIcon);

            // The title is shown only if it is non-null, not the literal text null and not empty;
            // otherwise the derived file name is shown.
            if (fileObject.getTitle() != null && (!fileObject.getTitle().equalsIgnoreCase("null")) && fileObject.getTitle().length() > 0) {
                holder.txvFileName.setText(fileObject.getTitle());
            } else {
                holder.txvFileName.setText(fileName);
            }

            // With a local copy, the type icon is set as the background; an extension matching
            // none of these branches sets no icon.
            if (file.exists()) {
                holder.pbFile.setVisibility(View.GONE);
                holder.imgFileDownload.setVisibility(View.GONE);

                if (fileExtension.equalsIgnoreCase("pdf")) {
                    holder.imgFileIcon.setBackgroundResource(R.drawable.pdf_icon);
                } else if (fileExtension.equalsIgnoreCase("epub")) {
                    holder.imgFileIcon.setBackgroundResource(R.drawable.epub);
                } else if (fileExtension.equalsIgnoreCase("xls") || fileExtension.equalsIgnoreCase("xlsx")) {
                    holder.imgFileIcon.setBackgroundResource(R.drawable.excel_icon);
                } else if (fileExtension.equalsIgnoreCase("doc") || fileExtension.equalsIgnoreCase("docx")) {
                    holder.imgFileIcon.setBackgroundResource(R.drawable.doc_icon);
                } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx")) {
                    holder.imgFileIcon.setBackgroundResource(R.drawable.ppt_icon);
                } else if (fileExtension.equalsIgnoreCase("AVI") || fileExtension.equalsIgnoreCase("M4P")
                        || fileExtension.equalsIgnoreCase("FLV") || fileExtension.equalsIgnoreCase("3G2")) {
                    holder.imgFileIcon.setBackgroundResource(R.drawable.video_icon);
                }

            } else {
                // Without a local copy, the same type icons are decoded, blurred and set as the
                // image to mark the file as not yet downloaded.
                holder.pbFile.setVisibility(View.GONE);
                holder.imgFileDownload.setVisibility(View.VISIBLE);


                Bitmap bm = null;

                if (fileExtension.equalsIgnoreCase("pdf")) {
                    bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.pdf_icon);
                } else if (fileExtension.equalsIgnoreCase("epub")) {
                    bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.epub);
                } else if (fileExtension.equalsIgnoreCase("xls") || fileExtension.equalsIgnoreCase("xlsx")) {
                    bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.excel_icon);
                } else if (fileExtension.equalsIgnoreCase("doc") || fileExtension.equalsIgnoreCase("docx")) {
                    bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.doc_icon);
                } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx")) {
                    bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ppt_icon);
                } else if (fileExtension.equalsIgnoreCase("AVI") || fileExtension.equalsIgnoreCase("M4P")
                        || fileExtension.equalsIgnoreCase("FLV") || fileExtension.equalsIgnoreCase("3G2")) {
                    bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_icon);
                }

                // bm stays null for extensions with no matching icon, so the row keeps the
                // transparent image set earlier.
                if (bm != null) {

                    holder.imgFileIcon.setImageBitmap(blurBitmap(bm));

                }
            }

        }

        return convertView;

    }

    /**
     * Builds a content URI for the local copy through the app's FileProvider and starts a viewer
     * for it; the authority is the package name plus .fileprovider, and getUriForFile throws if
     * the file lies outside the provider's configured paths, which the outer catch turns into a
     * toast.
     */
    public void openFile(FilePathModelClass fileObject) {

        try {
            String fileName = fileObject.getFileName();
            String filePath = fileObject.getFilePath();
            FileExtensionParser extensionParser = new FileExtensionParser(filePath, '/', '.');
            String fileExtension = extensionParser.getExtension();

            if (!fileName.contains(".")) {
                fileName = fileName + "." + fileExtension;
            }
            File file = new File(Environment.getExternalStorageDirectory() + "/CampusDocs/" + folderName + "/" + fileName);

            // All fifteen video extensions, including those shown on the document card, open with
            // the generic video type.
            if (fileExtension.equalsIgnoreCase("AVI") || fileExtension.equalsIgnoreCase("MP4")
                    || fileExtension.equalsIgnoreCase("M4P") || fileExtension.equalsIgnoreCase("M4V")
                    || fileExtension.equalsIgnoreCase("WMV") || fileExtension.equalsIgnoreCase("MOV")
                    || fileExtension.equalsIgnoreCase("WEBM") || fileExtension.equalsIgnoreCase("MPG")
                    || fileExtension.equalsIgnoreCase("MP2") || fileExtension.equalsIgnoreCase("MPEG")
                    || fileExtension.equalsIgnoreCase("MPE") || fileExtension.equalsIgnoreCase("MPV")
                    || fileExtension.equalsIgnoreCase("OGG") || fileExtension.equalsIgnoreCase("FLV")
                    || fileExtension.equalsIgnoreCase("3G2")) {

                Uri videoUri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
                // NEW_TASK allows starting the viewer from a non-activity context, and the read
                // grant lets the viewer open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(videoUri, "video/*");
                context.startActivity(intent);
            } else {
                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                Intent newIntent = new Intent(Intent.ACTION_VIEW);
                // getMimeTypeFromExtension returns null for extensions it does not know, and the
                // intent then carries the URI without a type.
                String mimeType = myMime.getMimeTypeFromExtension(fileExtension);

                Uri apkURI = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".fileprovider", file);

                context.grantUriPermission(context.getPackageName() + ".fileprovider",
                        apkURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                newIntent.setDataAndType(apkURI, mimeType);
                // This inner catch covers the case where no installed app accepts the intent, and
                // shows two toasts.
                try {
                    context.startActivity(newIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "No handler for this type of file./ No file has found", Toast.LENGTH_SHORT).show();
                    Toast.makeText(context, "Please download the file support App from Play store to view the file", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(context, "Please download the file support App from Play store to view the file./ No file has found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs for taps on the image card, the document card and both download icons, all of which
     * carry the row index as their tag.
     */
    private void handleItemClick(View v) {
        int pos = Integer.parseInt(v.getTag().toString().trim());
        FilePathModelClass fileObject = files.get(pos);
        ProgressBar progressBar;
        String fileName = fileObject.getFileName();
        String filePath = fileObject.getFilePath();
        FileExtensionParser extensionParser = new FileExtensionParser(filePath, '/', '.');
        String fileExtension = extensionParser.getExtension();

        if (!fileName.contains(".")) {
            fileName = fileName + "." + fileExtension;
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/CampusDocs/" + folderName + "/" + fileName);

        // An existing local EPUB goes to FolioReader by absolute path, and every other existing
        // file goes to openFile.
        if (file.exists()) {
            if (fileExtension.equalsIgnoreCase("epub")) {
                com.folioreader.FolioReader.getInstance(context).openBook(file.getAbsolutePath());
            } else {
                openFile(fileObject);
            }
        } else {

            // The progress bar and preview were stored on the entry by getView, so the spinner
            // replaces the download icon in whichever card this entry is shown in.
            progressBar = fileObject.getProgressBar();
            fileObject.getPreview().setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // A download starts only when an active network exists and reports both available and
            // connected.
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                    && cm.getActiveNetworkInfo().isConnected()) {
                // The empty String array is the task's params and downloadFile never reads it.
                new DownloadTask(fileObject).execute(new String[0]);
            } else {
                Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * doInBackground runs downloadFile off the main thread, and onPostExecute hands its result to
     * showThumbnail on the main thread.
     */
    class DownloadTask extends AsyncTask {

        /**
         * The same entry object the adapter binds, so the widgets stored on it by getView are the
         * ones this task updates.
         */
        FilePathModelClass item;

        public DownloadTask(FilePathModelClass item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * Returns the saved file's path on success and null on any failure, which showThumbnail
         * uses to pick between the thumbnail and the download icon.
         */
        protected String downloadFile(String... arg0) {
            File target = null;
            try {
                URL url = new URL(item.getFilePath());
                URLConnection connection = url.openConnection();
                connection.connect();
                // URLConnection reports -1 here when the server sends no length; this value is the
                // denominator of the progress percentage below.
                int fileLength = connection.getContentLength();

                // The folder and any missing parents are created before the file is written.
                File file = new File(Environment.getExternalStorageDirectory() + "/CampusDocs/" + folderName + "/");

                if (!file.exists()) {
                    file.mkdirs();
                }
                String fileName = item.getFileName();
                // Save under the same name the adapter looks the file up by
                if (!fileName.contains(".")) {
                    fileName = fileName + "." + new FileExtensionParser(item.getFilePath(), '/', '.').getExtension();
                }
                // getCanonicalFile resolves parts such as .., so for folder
                // /sdcard/CampusDocs/Math a name of ../x.pdf becomes /sdcard/CampusDocs/x.pdf,
                // which lacks the prefix /sdcard/CampusDocs/Math/ and is rejected with null.
                target = new File(file, fileName).getCanonicalFile();
                if (!target.getPath().startsWith(file.getCanonicalPath() + File.separator)) {
                    Log.e(TAG, "Invalid file name: " + fileName);
                    return null;
                }
                // download the file
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(target);

                // Data is copied 1024 bytes at a time.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                ProgressBar pb = item.getProgressBar();

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 does not overflow for large files; for
                    // example, 51200 of 102400 bytes gives 50, and the secondary progress is drawn
                    // 5 points ahead at 55.
                    int p = (int) ((total * 100) / fileLength);
                    pb.setProgress(p);
                    pb.setSecondaryProgress(p + 5);
                    output.write(data, 0, count);
                }

                // The streams are flushed and closed before the path is returned as the success
                // result.
                output.flush();
                output.close();
                input.close();
                return target.getPath();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (target != null) {
                    target.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (target != null) {
                    target.delete();
                }
            }
            return null;
        }

        /**
         * Logs only the first value under the ANDRO_ASYNC tag, so it expects at least one value.
         */
        protected void logProgress(String... arg0) {
            Log.d("ANDRO_ASYNC", arg0[0]);
        }


        /**
         * A null result restores the download icon; otherwise the entry is marked selected and its
         * thumbnail is set from the extension.
         */
        protected void showThumbnail(String arg0) {

            // The spinner is hidden in both outcomes.
            item.getProgressBar().setVisibility(View.GONE);

            if (arg0 == null) {
                item.getPreview().setVisibility(View.VISIBLE);
                return;
            }

            // Only reached after a successful download.
            item.setSelected(true);

            String filePath = item.getFilePath();
            FileExtensionParser extensionParser = new FileExtensionParser(filePath, '/', '.');
            String fileExtension = extensionParser.getExtension();

            if (filePath != null) {
                // Cleared first so the previous image does not stay visible if no branch below
                // matches.
                item.getThumbnail().setImageResource(android.R.color.transparent);
                if (fileExtension.equalsIgnoreCase("pdf")) {
                    item.getThumbnail().setImageResource(R.drawable.pdf_icon);
                } else if (fileExtension.equalsIgnoreCase("epub")) {
                    item.getThumbnail().setImageResource(R.drawable.epub);
                } else if (fileExtension.equalsIgnoreCase("xls") || fileExtension.equalsIgnoreCase("xlsx")) {
                    item.getThumbnail().setImageResource(R.drawable.excel_icon);
                } else if (fileExtension.equalsIgnoreCase("doc") || fileExtension.equalsIgnoreCase("docx")) {
                    item.getThumbnail().setImageResource(R.drawable.doc_icon);
                } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx")) {
                    item.getThumbnail().setImageResource(R.drawable.ppt_icon);
                } else if (fileExtension.equalsIgnoreCase("AVI") || fileExtension.equalsIgnoreCase("MP4")
                        || fileExtension.equalsIgnoreCase("M4P") || fileExtension.equalsIgnoreCase("M4V")
                        || fileExtension.equalsIgnoreCase("WMV") || fileExtension.equalsIgnoreCase("MOV")
                        || fileExtension.equalsIgnoreCase("WEBM") || fileExtension.equalsIgnoreCase("MPG")
                        || fileExtension.equalsIgnoreCase("MP2") || fileExtension.equalsIgnoreCase("MPEG")
                        || fileExtension.equalsIgnoreCase("MPE") || fileExtension.equalsIgnoreCase("MPV")
                        || fileExtension.equalsIgnoreCase("OGG") || fileExtension.equalsIgnoreCase("FLV")
                        || fileExtension.equalsIgnoreCase("3G2")) {
                    // This list covers all fifteen video extensions, so both streamed and
                    // externally played types get the same icon after download.
                    item.getThumbnail().setImageResource(R.drawable.video_icon);
                } else if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg")
                        || fileExtension.equalsIgnoreCase("jpeg")) {
                    // Images are loaded into the thumbnail through Glide from the entry's path.
                    Glide.with(context)
                            .load(filePath)
                            .into(item.getThumbnail());

                }
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because handleItemClick passes a String array, which becomes the
            // params array itself.
            return downloadFile((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is the saved path or null from downloadFile.
            showThumbnail((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Receives whatever values are published during the download and hands them to
            // logProgress.
            logProgress((String[]) values);
        }
    }

    /**
     * Caches the widgets of one inflated row so getView can rebind a recycled row without looking
     * them up again.
     */
    public static class ViewHolder {

        CardView cardFiles, cardImages, cardVideos;

        ImageView imgFileIcon, imgPlay;
        ImageView imgFileDownload, imgPreview, imgDownload, imgVideo;
        TextView txvFileName;
        ProgressBar pbFile, pbImage;
        VideoView videoView;
        SimpleExoPlayerView exoPlayerView;

    }

    /**
     * Runs a 3x3 center-weighted kernel whose weights sum to 32 over the bitmap, with factor 64
     * and offset 0 passed to ConvolutionMatrix, and returns what convolve produces.
     */
    public static Bitmap blurBitmap(Bitmap bitmap) {

        //Apply convolution to blur the bitmap.

        double[][] EmbossConfig =
                new double[][]{
                        {2, 4, 2},
                        {4, 8, 4},
                        {2, 4, 2}};

        // 3 is the kernel size, matching the 3x3 array.
        ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
        convMatrix.setKernel(EmbossConfig);
        convMatrix.factor = 64;
        convMatrix.offset = 0;

        bitmap = ConvolutionMatrix.convolve(bitmap, convMatrix);

        return bitmap;
    }
}
