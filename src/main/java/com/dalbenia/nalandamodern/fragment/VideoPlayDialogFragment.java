/*
 * Plays a YouTube video inside a dialog. The URL from the arguments is resolved by
 * YouTubeExtractor to a stream URL, which the shared PlayerManager plays, and its player is
 * attached to this dialog's SimpleExoPlayerView. onStart sizes the window to a compact box and
 * sets inPictureInPicture, and on API 26 and up the minimize button toggles between that box and a
 * full-screen window. Playback pauses in onPause, and the player is released in onDestroyView and
 * onDetach. The dialog field is set only in onStart, so the button handler depends on onStart
 * having run first.
 */
package com.dalbenia.nalandamodern.fragment;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.PlayerManager;

public  class VideoPlayDialogFragment extends DialogFragment {



    /**
     * Read from the "VIDEO_URL" argument in onActivityCreated and handed to the extractor.
     */
    private String videoUrl;
    SimpleExoPlayerView playerView;
    private ImageButton minimizeButton;
    /**
     * True while the window uses the compact box size; onStart sets it, and each button click
     * flips it along with the window size.
     */
    boolean inPictureInPicture;
    Dialog dialog;
    public VideoPlayDialogFragment() {
        super();
    }

    /**
     * Extraction finishes in a callback, which checks isAdded so a result arriving after the
     * fragment has left does not touch its views. Only the stream stored under key 18 is played;
     * if that key is absent, nothing plays.
     */
    private void extractVideo() {
        new YouTubeExtractor(getActivity()) {
            @Override
            protected void onExtractionComplete(SparseArray<YtFile> sparseArray, VideoMeta videoMeta) {
                if (!isAdded()) return;
                if (sparseArray != null && sparseArray.get(18) != null) {
                    playStream(sparseArray.get(18).getUrl());
                }
            }
        }.extract(videoUrl, true, true);

    }

    /**
     * Attaches the PlayerManager singleton's player to this fragment's view before playback
     * starts, so the frames appear in this dialog.
     */
    private void playStream(String streamUrl) {
        playerView.setPlayer(PlayerManager.getInstance(getActivity()).getPlayerView().getPlayer());
        PlayerManager.getInstance(getActivity()).play(streamUrl);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            videoUrl = getArguments().getString("VIDEO_URL");
        }
        // getView is non-null here because onCreateView has already inflated activity_video_view.
        minimizeButton = (ImageButton) getView().findViewById(R.id.btn_minimize);
        playerView = (SimpleExoPlayerView) getView().findViewById(R.id.exo_player_view);
        extractVideo();
        minimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Below API 26 the button only shows a toast and the window size never changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (inPictureInPicture) {
                        minimizeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_minimize_24dp));
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        inPictureInPicture = false;
                    } else {
                        inPictureInPicture = true;
                        minimizeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_picture_in_picture_alt));
                        DisplayMetrics metrics = new DisplayMetrics();

                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int width = metrics.heightPixels;
                        int height = metrics.widthPixels;
                        // Both dimensions come from the display width: on a screen 1080 pixels
                        // wide, the window becomes 1060 wide and 1080 tall, the same as in
                        // onStart.
                        dialog.getWindow().setLayout(height - 20, height);
                    }

                } else {
                    Toast.makeText(getActivity(), "API 26 needed to perform PiP", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_video_view, container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shared player when the view goes away; onDetach releases it again.
        PlayerManager.getInstance(getActivity()).release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PlayerManager.getInstance(getActivity()).release();
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerManager.getInstance(getActivity()).pause(true);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        // Hides the minimize button while the activity is in system picture-in-picture mode.
        minimizeButton.setVisibility(isInPictureInPictureMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

        dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();

            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.heightPixels;
            int height = metrics.widthPixels;
            dialog.getWindow().setLayout(height - 20, height);

        }
        // Starting in the compact state means the first click expands the window to MATCH_PARENT.
        inPictureInPicture = true;
    }
}
