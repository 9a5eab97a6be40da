/*
 * Binds a list of announcement groups into RecyclerView cards. Each card shows a subject, a second
 * HTML line, an optional HTML description and rows of attachments built from the group's photo and
 * document lists. Each attachment row is classified by the extension of its path: inline-video
 * types get an ExoPlayer view with a thumbnail, png/jpg/jpeg get an image preview, and every other
 * type gets a file icon plus its name. Tapping a non-video attachment goes through openAttachment,
 * which opens the copy in the external HandBook folder if it exists, or else starts a
 * FileDownloadTask that saves the file there and then updates the row. The fields fileName,
 * extension and selectedIndex are scratch state: openFile and a new FileDownloadTask read the
 * values that openAttachment has just written.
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
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.FileGroup;
import com.dalbenia.nalandamodern.model.FilePathModelClass;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.FileExtensionParser;
import com.dalbenia.nalandamodern.utils.HtmlImageGetter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Declared with the raw RecyclerView.Adapter type, so onBindViewHolder and onViewRecycled receive
 * the base ViewHolder and must cast it to AnnouncementViewHolder, which is the only holder type
 * onCreateViewHolder ever returns.
 */
public class AnnouncementAdapter extends RecyclerView.Adapter {
    private static final String LOG_TAG = "com.dalbenia.nalandamodern.adapter.AnnouncementAdapter";
    /**
     * The list the adapter displays. The constructor replaces this initial empty list with the
     * caller's list, so getItemCount and bindAnnouncement read the caller's list directly.
     */
    ArrayList<FileGroup> announcements = new ArrayList<>();
    Context context;
    Typeface typeface;
    /**
     * Index of the attachment row being built by createAttachmentView. It is overwritten for every
     * row, so it only holds a meaningful value during that call.
     */
    int currentPosition;
    /**
     * Name and extension of the attachment last handled. createAttachmentView, openAttachment and
     * showDownloadResult all overwrite them, and openFile reads whatever openAttachment left just
     * before calling it.
     */
    private String fileName, extension;
    /**
     * Position, within its own photo or document list, of the attachment last tapped, parsed from
     * the clicked view's tag in openAttachment.
     */
    int selectedIndex;
    private ConnectivityManager connectivityManager;
    /**
     * Holds only the most recently started download. Each tap on a missing file replaces it with a
     * new task.
     */
    FileDownloadTask downloadTask;
    Activity activity;
    /**
     * Set by the download task to a completion or "File not found" message.
     */
    private String downloadStatus;

    /**
     * The typeface is loaded from the app's assets once here, so every view holder created later
     * can apply it without reloading the asset.
     */
    public AnnouncementAdapter(Context context, Activity activity, ArrayList<FileGroup> adaptorAnnouncements) {
        this.context = context;
        this.activity = activity;
        this.announcements = adaptorAnnouncements;
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "Calibri.ttf");
    }

    /**
     * Wires one inflated list_item_detail_diary view to entry i of the given list and returns the
     * same view. It stores the entry's position in the tag of every clickable part, because the
     * shared click handlers recover the index only from that tag. It also hands the row's preview,
     * thumbnail, progress bar and player views to the model object, so that later clicks and the
     * download task can change this row without looking it up again. Only one of the three cards
     * (video, image or file) stays visible, chosen by the extension.
     */
    private View createAttachmentView(View convertView, final ArrayList<FilePathModelClass> photos, int i) {
        this.currentPosition = i;
        CardView cv_files, cv_images, cv_videos;
        ImageView img_file_icon, img_file_download, img_img, img_download,
                img_video, img_play;
        ProgressBar pb_file, pb_img;
        TextView txv_file_name;
        VideoView videoView;
        SimpleExoPlayerView playerView;
        cv_files = (CardView) convertView.findViewById(R.id.cv_files);
        cv_images = (CardView) convertView.findViewById(R.id.cv_images);
        cv_videos = (CardView) convertView.findViewById(R.id.cv_videos);
        img_file_icon = (ImageView) convertView.findViewById(R.id.img_file_icon);
        img_file_download = (ImageView) convertView.findViewById(R.id.img_file_download);
        img_img = (ImageView) convertView.findViewById(R.id.img);
        img_download = (ImageView) convertView.findViewById(R.id.img_download);
        img_video = (ImageView) convertView.findViewById(R.id.img_video);
        img_play = (ImageView) convertView.findViewById(R.id.img_play);
        pb_file = (ProgressBar) convertView.findViewById(R.id.pb_file);
        pb_img = (ProgressBar) convertView.findViewById(R.id.pb_img);
        txv_file_name = (TextView) convertView.findViewById(R.id.txv_file_name);
        videoView = (VideoView) convertView.findViewById(R.id.vv);
        playerView = (SimpleExoPlayerView) convertView.findViewById(R.id.exoplayer);
        // The image card, both download icons and the file card all share one path: openAttachment
        // reads the tag of the clicked view to find which entry of this same list was tapped.
        cv_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAttachment(v, photos);
            }
        });

        img_file_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAttachment(v, photos);
            }
        });

        img_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAttachment(v, photos);
            }
        });

        cv_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAttachment(v, photos);
            }
        });
        // Plays one video inline at a time within the list it belongs to. Only video rows have a
        // player view stored on their model, so the loop affects those rows only.
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First release every player in this list and restore its thumbnail and play icon.
                // This way, starting a second video stops the first one instead of leaving two
                // players decoding at once.
                for (FilePathModelClass singleFile : photos) {
                    if (singleFile.getPlayerView() != null) {
                        if (singleFile.getPlayerView().getPlayer() != null)
                            singleFile.getPlayerView().getPlayer().release();
                        singleFile.getPreview().setVisibility(View.VISIBLE);
                        singleFile.getThumbnail().setVisibility(View.VISIBLE);
                        singleFile.getVideoView().setVisibility(View.GONE);
                        singleFile.getPlayerView().setVisibility(View.GONE);
                    }
                }
                // The tag was set from the row's index, so for the third video it parses back to 2
                // and selects that entry.
                int position = Integer.parseInt(v.getTag().toString().trim());
                FilePathModelClass singleFilePathModelClass = photos.get(position);
                String videoURL = singleFilePathModelClass.getFilePath();
                singleFilePathModelClass.getPreview().setVisibility(View.GONE);
                singleFilePathModelClass.getThumbnail().setVisibility(View.GONE);
                singleFilePathModelClass.getVideoView().setVisibility(View.GONE);
                singleFilePathModelClass.getPlayerView().setVisibility(View.VISIBLE);
                // A fresh bandwidth meter and adaptive track selector are built for every play
                // tap. The player made from them is released the next time any play icon in the
                // list is tapped, or when the card is recycled.
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

                DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

                SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
                // With a null URL the player view is shown but no player is attached to it, so
                // nothing plays.
                if (videoURL != null) {
                    // Produces DataSource instances through which media data is loaded.
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                            Util.getUserAgent(context, context.getResources().getString(R.string.app_name)));

                    // Produces Extractor instances for parsing the media data.
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

                    // This is the MediaSource representing the media to be played.
                    ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(videoURL),
                            dataSourceFactory, extractorsFactory, null, null);


                    // Configure the player
                    singleFilePathModelClass.getPlayerView().setPlayer(player);
                    // Prepare the player with the source.
                    player.prepare(videoSource);
                    player.setRepeatMode(1);
                    player.setPlayWhenReady(true);
                }
            }
        });

        // Every clickable part of the row carries the same index, so any of them can be passed to
        // openAttachment or the play handler.
        cv_images.setTag(this.currentPosition);
        img_file_download.setTag(this.currentPosition);
        img_download.setTag(this.currentPosition);
        cv_files.setTag(this.currentPosition);
        img_play.setTag(this.currentPosition);
        videoView.setTag(this.currentPosition);
        cv_videos.setTag(this.currentPosition);

        // Both the extension and the local file name are derived from this entry. The local path
        // must match the one openAttachment checks and the one the download task writes, or a
        // downloaded file would not be found.
        FilePathModelClass singleFilePathModelClass = photos.get(this.currentPosition);
        String pdfPath = singleFilePathModelClass.getFilePath();
        FileExtensionParser fileExtensionParser = new FileExtensionParser(pdfPath, '/', '.');
        this.extension = fileExtensionParser.getExtension();
        Log.e(LOG_TAG, "pdfPath:: " + pdfPath);
        Log.e(LOG_TAG, "extension:: " + this.extension);

        this.fileName = singleFilePathModelClass.getFileName();
        String titleName = this.fileName;
        // A name without any dot gets the parsed extension appended, for example "Circular" with
        // extension "pdf" becomes "Circular.pdf". A name with a dot anywhere, such as
        // "Circular.pdf", is kept unchanged.
        if (!titleName.contains(".")) {
            titleName = this.fileName + "." + this.extension;
        }

        // The presence of this local copy decides whether a row shows the download icon or the
        // already-downloaded look.
        File file = new File(Environment.getExternalStorageDirectory() + "/ExampleApp/HandBook/" + titleName);
        img_img.setImageResource(android.R.color.transparent);
        img_file_icon.setImageResource(android.R.color.transparent);
        Bitmap overlay;
        // Only these types are played inline. AVI, M4P, FLV and 3G2 fall through to the file
        // branch below, where they get the video icon and are opened by an external app through
        // openFile.
        if (this.extension.equalsIgnoreCase("MP4") || this.extension.equalsIgnoreCase("M4V") || this.extension.equalsIgnoreCase("WMV")
                || this.extension.equalsIgnoreCase("MOV") || this.extension.equalsIgnoreCase("WEBM") || this.extension.equalsIgnoreCase("MPG")
                || this.extension.equalsIgnoreCase("MP2") || this.extension.equalsIgnoreCase("MPEG") || this.extension.equalsIgnoreCase("MPE")
                || this.extension.equalsIgnoreCase("MPV") || this.extension.equalsIgnoreCase("OGG") || this.extension.equalsIgnoreCase("MKV")) {
            cv_files.setVisibility(View.GONE);
            cv_images.setVisibility(View.GONE);
            cv_videos.setVisibility(View.VISIBLE);


            // Storing these views on the model lets the play handler, from any row, reset this
            // row's thumbnail and player.
            singleFilePathModelClass.setPreview(img_play);
            singleFilePathModelClass.setThumbnail(img_video);
            singleFilePathModelClass.setVideoView(videoView);
            singleFilePathModelClass.setPlayerView(playerView);
            img_video.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            img_play.setVisibility(View.VISIBLE);
            try {
                // Glide's frame option takes microseconds, so 5000000 asks for the frame five
                // seconds into the video as the thumbnail. Any failure while setting up the load
                // is caught so that the rest of the row still binds.
                RequestOptions requestOptions = new RequestOptions().frame(5000000L);
                Glide.with(context).load(pdfPath).apply(requestOptions).into(img_video);
            } catch (Throwable t) {
                t.printStackTrace();
            }

        } else if (this.extension.equalsIgnoreCase("png") || this.extension.equalsIgnoreCase("jpg") || this.extension.equalsIgnoreCase("jpeg")) {
            cv_files.setVisibility(View.GONE);
            cv_images.setVisibility(View.VISIBLE);
            cv_videos.setVisibility(View.GONE);
            singleFilePathModelClass.setProgressBar(pb_img);
            singleFilePathModelClass.setPreview(img_download);
            singleFilePathModelClass.setThumbnail(img_img);
            // A downloaded image hides the download icon, but the preview is still loaded from the
            // remote path rather than from the local file.
            if (file.exists()) {
                pb_img.setVisibility(View.GONE);
                img_download.setVisibility(View.GONE);
                Glide.with(context).load(pdfPath).into(img_img);
            } else {
                pb_img.setVisibility(View.GONE);
                img_download.setVisibility(View.VISIBLE);
                // Images not yet saved locally are still previewed from the remote path, and the
                // download icon stays visible so that the user can save them.
                Glide.with(context)
                        .load(pdfPath)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            // Returning false lets Glide go on and put the drawable into img_img.
                            // The listener only re-shows the download icon.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                img_download.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(img_img);
            }
        } else {
            // Every type that is neither an inline video nor an image ends up here as a file card
            // with a name and a type icon. An extension not in the chains below keeps the
            // transparent icon set earlier.
            cv_files.setVisibility(View.VISIBLE);
            cv_images.setVisibility(View.GONE);
            cv_videos.setVisibility(View.GONE);
            // The progress bar and download icon are stored so that openAttachment and the
            // download task can swap them while a download runs.
            singleFilePathModelClass.setProgressBar(pb_file);
            singleFilePathModelClass.setPreview(img_file_download);
            singleFilePathModelClass.setThumbnail(img_file_icon);
            txv_file_name.setText(titleName);
            // A downloaded file hides the download icon and shows the type icon as the view's
            // background.
            if (file.exists()) {
                pb_file.setVisibility(View.GONE);
                img_file_download.setVisibility(View.GONE);
                if (this.extension.equalsIgnoreCase("pdf")) {
                    img_file_icon.setBackgroundResource(R.drawable.pdf_icon);
                } else if (this.extension.equalsIgnoreCase("epub")) {
                    img_file_icon.setBackgroundResource(R.drawable.epub);
                } else if (this.extension.equalsIgnoreCase("xls") || this.extension.equalsIgnoreCase("xlsx")) {
                    img_file_icon.setBackgroundResource(R.drawable.excel_icon);
                } else if (this.extension.equalsIgnoreCase("doc") || this.extension.equalsIgnoreCase("docx")) {
                    img_file_icon.setBackgroundResource(R.drawable.doc_icon);
                } else if (this.extension.equalsIgnoreCase("ppt") || this.extension.equalsIgnoreCase("pptx")) {
                    img_file_icon.setBackgroundResource(R.drawable.ppt_icon);
                } else if (this.extension.equalsIgnoreCase("AVI") || this.extension.equalsIgnoreCase("M4P")
                        || this.extension.equalsIgnoreCase("FLV") || this.extension.equalsIgnoreCase("3G2")) {
                    img_file_icon.setBackgroundResource(R.drawable.video_icon);
                }
            } else {
                // A file not yet downloaded shows the download icon, and its type icon is decoded
                // as a bitmap and passed through DialogUtils.transformBitmap before being set as
                // the image.
                pb_file.setVisibility(View.GONE);
                img_file_download.setVisibility(View.VISIBLE);
                if (this.extension.equalsIgnoreCase("pdf")) {
                    overlay = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.pdf_icon);
                    // decodeResource returns null when it cannot decode the resource, and in that
                    // case the icon is simply left transparent.
                    if (overlay != null) {
                        img_file_icon.setImageBitmap(DialogUtils.transformBitmap(overlay));
                    }
                } else if (this.extension.equalsIgnoreCase("epub")) {
                    overlay = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.epub);
                    if (overlay != null) {
                        img_file_icon.setImageBitmap(DialogUtils.transformBitmap(overlay));
                    }
                } else if (this.extension.equalsIgnoreCase("xls") || this.extension.equalsIgnoreCase("xlsx")) {
                    overlay = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.excel_icon);
                    if (overlay != null) {
                        img_file_icon.setImageBitmap(DialogUtils.transformBitmap(overlay));
                    }
                } else if (this.extension.equalsIgnoreCase("doc") || this.extension.equalsIgnoreCase("docx")) {
                    overlay = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.doc_icon);
                    if (overlay != null) {
                        img_file_icon.setImageBitmap(DialogUtils.transformBitmap(overlay));
                    }
                } else if (this.extension.equalsIgnoreCase("ppt") || this.extension.equalsIgnoreCase("pptx")) {
                    overlay = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ppt_icon);
                    if (overlay != null) {
                        img_file_icon.setImageBitmap(DialogUtils.transformBitmap(overlay));
                    }
                } else if (this.extension.equalsIgnoreCase("AVI") || this.extension.equalsIgnoreCase("M4P")
                        || this.extension.equalsIgnoreCase("FLV") || this.extension.equalsIgnoreCase("3G2")) {
                    overlay = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.video_icon);
                    if (overlay != null) {
                        img_file_icon.setImageBitmap(DialogUtils.transformBitmap(overlay));
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Called from every click handler except play. The clicked view's tag selects the entry, then
     * the method writes selectedIndex, fileName and extension before branching. openFile and the
     * FileDownloadTask constructor both read those fields, so that writing must come first.
     */
    private void openAttachment(View v, final ArrayList<FilePathModelClass> photos) {
        this.selectedIndex = Integer.parseInt(v.getTag().toString().trim());
        FilePathModelClass singleFilePathModelClass = photos.get(this.selectedIndex);
        this.fileName = singleFilePathModelClass.getFileName();

        String pdfPath = singleFilePathModelClass.getFilePath();
        FileExtensionParser fileExtensionParser = new FileExtensionParser(pdfPath, '/', '.');
        this.extension = fileExtensionParser.getExtension();
        String titleName = this.fileName;
        // Uses the same naming rule as createAttachmentView, so that the file checked here is the
        // one the row was drawn for.
        if (!titleName.contains(".")) {
            titleName = this.fileName + "." + this.extension;
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/ExampleApp/HandBook/" + titleName);
        // An existing local copy is opened straight away. EPUB files go to the FolioReader library
        // by absolute path, and every other type goes to an external app through openFile.
        if (file.exists()) {
            if (this.extension.equalsIgnoreCase("epub")) {
                com.folioreader.FolioReader.getInstance(context).openBook(file.getAbsolutePath());
            } else {

                openFile();
            }
        } else {
            // Hides the download icon and shows the spinner in its place. showDownloadResult later
            // hides the spinner again, and on failure it restores the icon.
            ProgressBar bar = photos.get(this.selectedIndex).getProgressBar();
            photos.get(this.selectedIndex).getPreview().setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);
//Checking Network Status
            connectivityManager = (ConnectivityManager)
                    this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network must exist, be available and be connected before a download
            // starts. Without one, only a toast is shown.
            if (connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected()) {
// Start background AsyncTask to download file
                downloadTask = new FileDownloadTask(photos);
                // The URL is passed as a String array so that doInBackground can cast its Object[]
                // parameter back to String[]. Passing it as separate arguments would create an
                // Object[] and make that cast throw.
                downloadTask.execute(new String[]{pdfPath});
            } else {
                Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * One card per announcement group. The attachments are nested inside the card, not counted as
     * extra items.
     */
    @Override
    public int getItemCount() {
        return this.announcements.size();
    }

    /**
     * Inflates the card layout with the parent passed for layout parameters but not attached, as
     * RecyclerView requires.
     */
    public AnnouncementViewHolder createAnnouncementViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_full_announcements, viewGroup, false);
        return new AnnouncementViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AnnouncementViewHolder holder = (AnnouncementViewHolder) viewHolder;
        bindAnnouncement(holder, i);
    }

    /**
     * Fills a possibly recycled holder. Every visible part is set on each bind, and both
     * attachment containers are emptied, so nothing from the previously bound group remains.
     */
    public void bindAnnouncement(AnnouncementViewHolder holder, int position) {
        FileGroup announcement = this.announcements.get(position);
        // The subject comes from the group's name. The second line is filled from getFilePath,
        // both rendered as HTML.
        holder.subjectView.setText(Html.fromHtml(announcement.getName()));
        holder.dateView.setText(Html.fromHtml(announcement.getFilePath()));

        // The group's getFolder value is used as the HTML description body.
        final String desc = announcement.getFolder();

        // Makes links inside the rendered description clickable.
        holder.descView.setMovementMethod(LinkMovementMethod.getInstance());
        if (desc != null && desc.length() > 0) {
            holder.descLayout.setVisibility(View.VISIBLE);
            holder.descHeadingView.setText("Description");
            HtmlImageGetter htmlImageGetter = new HtmlImageGetter(this.context, holder.descView);
            Spannable html;
            // From Android N on, the flags overload of fromHtml is used. Older versions only have
            // the overload without flags. Both pass HtmlImageGetter so that inline images in the
            // description can be loaded into descView.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                html = (Spannable) Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY, htmlImageGetter, null);
            } else {
                html = (Spannable) Html.fromHtml(desc, htmlImageGetter, null);
            }
            holder.descView.setText(html);
        } else {
            // With no description, the section is still shown under the heading "Attachments" when
            // either list has entries. With no description and no attachments, it is hidden.
            if ((announcement.getPhotos() != null && announcement.getPhotos().size() > 0) ||
                    (announcement.getDocuments() != null && announcement.getDocuments().size() > 0)) {
                holder.descView.setText("");
                holder.descHeadingView.setText("Attachments");
                holder.descLayout.setVisibility(View.VISIBLE);
            } else {
                holder.descLayout.setVisibility(View.GONE);
            }
        }


        // Attachment rows are built afresh on every bind. Clearing first keeps recycled cards from
        // collecting rows from earlier bindings.
        holder.attachmentsLayout.removeAllViews();
        for (int i = 0; i < announcement.getPhotos().size(); i++) {
            View view = LayoutInflater.from(this.context)
                    .inflate(R.layout.list_item_detail_diary, null, false);
            View v = createAttachmentView(view,  announcement.getPhotos(), i);
            holder.attachmentsLayout.addView(v);
        }

        // Document entries go to the second container. That is the container onViewRecycled
        // searches for players to release.
        holder.videoAttachmentsLayout.removeAllViews();
        for (int i = 0; i < announcement.getDocuments().size(); i++) {
            View view = LayoutInflater.from(this.context)
                    .inflate(R.layout.list_item_detail_diary, null, false);
            View v = createAttachmentView(view, announcement.getDocuments(), i);
            holder.videoAttachmentsLayout.addView(v);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createAnnouncementViewHolder(viewGroup, i);
    }

    /**
     * Releases any ExoPlayer attached to a row in the document container before the holder is
     * reused. Each child there was inflated from list_item_detail_diary, so each has an exoplayer
     * view to look up.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        LinearLayout videos = ((AnnouncementViewHolder) viewHolder).videoAttachmentsLayout;
        for (int i = 0; i < videos.getChildCount(); i++) {
            SimpleExoPlayerView playerView = (SimpleExoPlayerView) videos.getChildAt(i).findViewById(R.id.exoplayer);
            if (playerView.getPlayer() != null)
                playerView.getPlayer().release();
        }
        super.onViewRecycled(viewHolder);
    }

    /**
     * Looks up the card's views once when it is created and applies the adapter's typeface (bold
     * for the subject), so binds only set text and visibility.
     */
    class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        TextView subjectView, dateView, descHeadingView, descView;
        RelativeLayout descLayout;
        LinearLayout attachmentsLayout, videoAttachmentsLayout;


        public AnnouncementViewHolder(View itemView) {
            super(itemView);

            this.subjectView = (TextView) itemView.findViewById(R.id.txv_subject);
            this.dateView = (TextView) itemView.findViewById(R.id.txv_date);
            this.descHeadingView = (TextView) itemView.findViewById(R.id.txv_desc_heading);
            this.descView = (TextView) itemView.findViewById(R.id.txv_desc);
            this.descLayout = (RelativeLayout) itemView.findViewById(R.id.ll_desc);
            this.attachmentsLayout = (LinearLayout) itemView.findViewById(R.id.lst_dairy_attachments);
            this.videoAttachmentsLayout = (LinearLayout) itemView.findViewById(R.id.lst_dairy_video_attachments);

            this.subjectView.setTypeface(typeface, Typeface.BOLD);
            this.descHeadingView.setTypeface(typeface);
            this.descView.setTypeface(typeface);
            this.dateView.setTypeface(typeface);

        }
    }

    /**
     * Opens the local copy named by the fileName and extension fields, so it depends on
     * openAttachment having set them for the tapped entry. Any exception while building the URI or
     * starting the activity, including a path that FileProvider is not configured to serve, ends
     * in a toast.
     */
    public void openFile() {
        try {
            String titleName = this.fileName;
            if (!titleName.contains(".")) {
                titleName = this.fileName + "." + this.extension;
            }
            File file = new File(Environment.getExternalStorageDirectory() + "/ExampleApp/HandBook/" + titleName);
            if (this.extension.equalsIgnoreCase("AVI") || this.extension.equalsIgnoreCase("MP4") || this.extension.equalsIgnoreCase("M4P")
                    || this.extension.equalsIgnoreCase("M4V") || this.extension.equalsIgnoreCase("WMV") || this.extension.equalsIgnoreCase("MOV")
                    || this.extension.equalsIgnoreCase("WEBM") || this.extension.equalsIgnoreCase("MPG") || this.extension.equalsIgnoreCase("MP2")
                    || this.extension.equalsIgnoreCase("MPEG") || this.extension.equalsIgnoreCase("MPE") || this.extension.equalsIgnoreCase("MPV")
                    || this.extension.equalsIgnoreCase("OGG") || this.extension.equalsIgnoreCase("FLV") || this.extension.equalsIgnoreCase("3G2")) {
                Uri videoURI = FileProvider.getUriForFile(this.context, context.getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW, videoURI);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(videoURI, "video/*");
                context.startActivity(intent);
            } else {
                // Other types take their MIME type from the extension. MimeTypeMap returns null
                // for extensions it does not know.
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String mimeType = mimeTypeMap.getMimeTypeFromExtension(this.extension);
                Uri photoURI = FileProvider.getUriForFile(this.context, context.getPackageName() + ".fileprovider", file);
                Log.e(LOG_TAG, "photoURI=======" + photoURI.toString());
                // The FileProvider URI needs read permission granted in the intent flags so that
                // the receiving app can open the file.
                context.grantUriPermission(context.getPackageName() + ".fileprovider", photoURI,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(photoURI, mimeType);
                // A missing handler app is caught here, and two toasts are shown instead of the
                // exception reaching the outer catch.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this.context, "No handler for this type of file./ No file has found", Toast.LENGTH_SHORT).show();
                    Toast.makeText(this.context, "Please download the file support App from Play store to view the file", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e2) {
            Toast.makeText(this.context, "Please download the file support App from Play store to view the file./ No file has found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads one attachment URL into the HandBook folder on a background thread, then updates
     * that attachment's row on the main thread. It uses the raw AsyncTask type, so its parameter,
     * progress and result values are Objects and are cast back to String.
     */
    class FileDownloadTask extends AsyncTask {
        /**
         * The list whose entries' stored views the task updates. The constructor replaces it with
         * the caller's list.
         */
        private ArrayList<FilePathModelClass> fileNameList = new ArrayList();
        // Attachment chosen when the task was created
        private final int taskIndex = AnnouncementAdapter.this.selectedIndex;
        /**
         * These initializers run when the task is constructed, so openAttachment must set
         * selectedIndex, fileName and extension before creating the task. Later taps can then
         * change those fields without moving this download to another row or name.
         */
        private final String taskFileName = AnnouncementAdapter.this.fileName;
        private final String taskExtension = AnnouncementAdapter.this.extension;
        private File targetFile;

        /**
         * Keeps the same list the row views were stored in, so taskIndex refers to the tapped
         * entry.
         */
        FileDownloadTask(ArrayList<FilePathModelClass> fileNameList) {
            this.fileNameList = fileNameList;
        }

        /**
         * Opens the URL, streams it in 1024-byte chunks into the HandBook folder and updates the
         * row's progress bar as it goes. It returns the completion message on success and null on
         * any failure, and showDownloadResult uses that null to decide whether to restore the
         * download icon.
         */
        protected String downloadFile(String... file_url) {
            int count, pStatus;
            try {
                try {
                    int count2;
                    URL url = new URL(file_url[0]);
                    //Connection with server
                    URLConnection urlConnection = url.openConnection();
                    //connecting to url
                    urlConnection.connect();
                    // The reported content length is the denominator for the percentage below.
                    int fileSize = urlConnection.getContentLength();

                    //Array Of Bytes
                    byte[] bytes = new byte[1024];
                    long totalBytes = 0;
                    //storage path
                    File folder = new File(Environment.getExternalStorageDirectory() + "/ExampleApp/HandBook/");
                    // Creates the HandBook folder and any missing parents on the first download.
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    // Save under the same name that openAttachment checks for
                    String savedName = taskFileName;
                    if (!savedName.contains(".")) {
                        savedName = savedName + "." + taskExtension;
                    }
                    File target = new File(folder, savedName);
                    targetFile = target;
                    // The resolved file must lie directly inside or below the HandBook folder. A
                    // name whose canonical path leaves the folder raises FileNotFoundException
                    // before any stream is opened, and the task returns null with the status "File
                    // not found".
                    if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                        throw new FileNotFoundException(savedName);
                    }
                    // The URL is opened a second time for the data itself. The first connection
                    // was used only for the content length.
                    InputStream is = new BufferedInputStream(url.openStream());
                    OutputStream fos = new FileOutputStream(target);

                    // Uses the progress bar that createAttachmentView stored on the tapped entry.
                    ProgressBar progressBar = fileNameList.get(taskIndex).getProgressBar();
                    while (true) {
                        count2 = is.read(bytes);
                        count = count2;
                        if (count2 == -1) {
                            break;
                        }
                        totalBytes += (long) count;
                        // The percentage uses long arithmetic so that 100 times the byte count
                        // does not overflow for large files. For example, after 1024 of 2048 bytes
                        // it gives 50, and the secondary progress is set to 55.
                        pStatus = (int) ((100 * totalBytes) / ((long) fileSize));
                        Log.e(LOG_TAG, "pStatus@@@@@@@@@@:: " + pStatus);
                        progressBar.setProgress(pStatus);
                        progressBar.setSecondaryProgress(pStatus + 5);
                        fos.write(bytes, 0, count);
                    }
                    // The streams are flushed and closed only after the read loop ends normally.
                    fos.flush();
                    fos.close();
                    is.close();

                    // Only a complete copy reaches this return. Every other path ends with null.
                    AnnouncementAdapter.this.downloadStatus = "Download has completed";
                    return AnnouncementAdapter.this.downloadStatus;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    AnnouncementAdapter.this.downloadStatus = "File not found";
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                if (targetFile != null) {
                    targetFile.delete();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread with the download result. On every outcome it hides the spinner.
         * On failure it brings back the download icon so that the user can retry; on success it
         * marks the entry as selected and swaps the thumbnail to the downloaded look.
         */
        protected void showDownloadResult(String result) {
            FilePathModelClass singleFilePathModelClass = this.fileNameList.get(taskIndex);
            singleFilePathModelClass.getProgressBar().setVisibility(View.GONE);
            if (result == null) {
                singleFilePathModelClass.getPreview().setVisibility(View.VISIBLE);
                return;
            }
            singleFilePathModelClass.setSelected(true);
            String pdfPath = singleFilePathModelClass.getFilePath();
            FileExtensionParser fileExtensionParser = new FileExtensionParser(pdfPath, '/', '.');
            // The extension is parsed again from the entry's own path, which overwrites the
            // adapter's shared extension field with this entry's type.
            AnnouncementAdapter.this.extension = fileExtensionParser.getExtension();
            Log.e(LOG_TAG, "onPostExecute pdfPath:: " + pdfPath);
            Log.e(LOG_TAG, "onPostExecute extension:: " + AnnouncementAdapter.this.extension);
            // The thumbnail is cleared first so that types matching none of the branches below end
            // up blank rather than keeping an old icon.
            if (pdfPath != null) {
                singleFilePathModelClass.getThumbnail().setImageResource(android.R.color.transparent);
                if (AnnouncementAdapter.this.extension.equalsIgnoreCase("pdf")) {
                    singleFilePathModelClass.getThumbnail().setImageResource(R.drawable.pdf_icon);
                } else if (AnnouncementAdapter.this.extension.equalsIgnoreCase("epub")) {
                    singleFilePathModelClass.getThumbnail().setImageResource(R.drawable.epub);
                } else if (AnnouncementAdapter.this.extension.equalsIgnoreCase("xls") || AnnouncementAdapter.this.extension.equalsIgnoreCase("xlsx")) {
                    singleFilePathModelClass.getThumbnail().setImageResource(R.drawable.excel_icon);
                } else if (AnnouncementAdapter.this.extension.equalsIgnoreCase("doc") || AnnouncementAdapter.this.extension.equalsIgnoreCase("docx")) {
                    singleFilePathModelClass.getThumbnail().setImageResource(R.drawable.doc_icon);
                } else if (AnnouncementAdapter.this.extension.equalsIgnoreCase("ppt") || AnnouncementAdapter.this.extension.equalsIgnoreCase("pptx")) {
                    singleFilePathModelClass.getThumbnail().setImageResource(R.drawable.ppt_icon);
                } else if (AnnouncementAdapter.this.extension.equalsIgnoreCase("AVI") || AnnouncementAdapter.this.extension.equalsIgnoreCase("MP4")
                        || AnnouncementAdapter.this.extension.equalsIgnoreCase("M4P") || AnnouncementAdapter.this.extension.equalsIgnoreCase("M4V")
                        || AnnouncementAdapter.this.extension.equalsIgnoreCase("WMV") || AnnouncementAdapter.this.extension.equalsIgnoreCase("MOV")
                        || AnnouncementAdapter.this.extension.equalsIgnoreCase("WEBM") || AnnouncementAdapter.this.extension.equalsIgnoreCase("MPG")
                        || AnnouncementAdapter.this.extension.equalsIgnoreCase("MP2")
                        || AnnouncementAdapter.this.extension.equalsIgnoreCase("MPEG") || AnnouncementAdapter.this.extension.equalsIgnoreCase("MPE")
                        || AnnouncementAdapter.this.extension.equalsIgnoreCase("MPV")
                        || AnnouncementAdapter.this.extension.equalsIgnoreCase("OGG") || AnnouncementAdapter.this.extension.equalsIgnoreCase("FLV")
                        || AnnouncementAdapter.this.extension.equalsIgnoreCase("3G2")) {
                    singleFilePathModelClass.getThumbnail().setImageResource(R.drawable.video_icon);
                } else if (AnnouncementAdapter.this.extension.equalsIgnoreCase("png") || AnnouncementAdapter.this.extension.equalsIgnoreCase("jpg")
                        || AnnouncementAdapter.this.extension.equalsIgnoreCase("jpeg")) {
                    Glide.with(AnnouncementAdapter.this.context).load(pdfPath).into(singleFilePathModelClass.getThumbnail());
                }
            }
        }

        /**
         * Logs the first progress value under the tag "ANDRO_ASYNC".
         */
        protected void logProgress(String... message) {
            Log.d("ANDRO_ASYNC", message[0]);
        }

        /**
         * Casts the varargs array back to String[]. This works because openAttachment passes a
         * real String array to execute.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadFile((String[]) objects);
        }

        /**
         * AsyncTask calls this on the main thread, which is why the row views can be changed in
         * showDownloadResult.
         */
        @Override
        protected void onPostExecute(Object s) {
            showDownloadResult((String) s);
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

}
