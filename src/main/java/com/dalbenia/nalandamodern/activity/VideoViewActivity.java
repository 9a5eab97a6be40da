/*
 * Plays a YouTube video full screen. onCreate keeps the screen on and calls initViews, which reads
 * the "VIDEO_URL" extra and starts fetchVideo. The extractor's callback passes a stream URL to
 * playVideo, which binds the player held by the PlayerManager singleton to this activity's view
 * and starts it. The minimize button enters picture-in-picture on API 26 and later, and
 * onPictureInPictureModeChanged hides that button while in that mode. Playback pauses in onPause
 * unless the activity is in picture-in-picture, and the shared player is released on back and in
 * onDestroy.
 */
package com.dalbenia.nalandamodern.activity;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import android.annotation.TargetApi;
import android.app.PictureInPictureParams;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Rational;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.utils.PlayerManager;

public class VideoViewActivity extends AppCompatActivity{

    private static final String TAG = VideoViewActivity.class.getName();
    private String videoUrl;
    private ImageButton closeButton, minimizeButton;
    SimpleExoPlayerView playerView;

    private void playVideo(String url){
        // The player comes from the shared PlayerManager rather than being created here, and it is
        // attached to this view before play is called.
        playerView.setPlayer(PlayerManager.getInstance(this).getPlayerView().getPlayer());
        PlayerManager.getInstance(this).play(url);
    }

    private void initViews() {
        // fetchVideo reads this field, so it has to be set before that call below.
        videoUrl = getIntent().getStringExtra("VIDEO_URL");

        minimizeButton = (ImageButton) findViewById(R.id.btn_minimize);
        closeButton = (ImageButton) findViewById(R.id.btn_close);
        playerView = (SimpleExoPlayerView) findViewById(R.id.exo_player_view);

        // The stream URL only arrives later, in the extractor's callback, so the buttons are wired
        // while extraction is still pending.
        fetchVideo();

        minimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //picture-in-picture needs API 26 (Android 8.0)
                    try {
                        // 192:108 reduces to 16:9, so the floating window keeps a widescreen
                        // shape.
                        Rational aspectRatio = new Rational(192,108);
                        PictureInPictureParams pictureInPictureParams = new PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build();
                        // This call throws IllegalStateException when the activity cannot enter
                        // picture-in-picture. The exception is only logged, so the tap then has no
                        // visible effect.
                        enterPictureInPictureMode(pictureInPictureParams);
                    }catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(VideoViewActivity.this, "API 26 needed to perform PiP", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void fetchVideo(){
        YouTubeExtractor extractor = new YouTubeExtractor(this){
            @Override
            protected void onExtractionComplete(SparseArray<YtFile> sparseArray, VideoMeta videoMeta) {
                // Only the entry keyed 18 is played. If the result is null or lacks that key,
                // nothing plays and no message is shown.
                if(sparseArray != null && sparseArray.get(18) != null){
                    playVideo(sparseArray.get(18).getUrl());
                }
            }
        };
        extractor.extract(videoUrl, true, true);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed has begun finishing the activity. onDestroy calls
        // release again afterwards.
        PlayerManager.getInstance(this).release();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerManager.getInstance(this).release();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // isInPictureInPictureMode exists only from API 24, hence the version check before it. In
        // picture-in-picture the activity is paused but still visible, so playback is left
        // running.
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && (isInPictureInPictureMode())){
            // nothing to do while in picture-in-picture mode
        } else {
            PlayerManager.getInstance(this).pause(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        if(!isInPictureInPictureMode){
            minimizeButton.setVisibility(View.VISIBLE);
        }else {
            minimizeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // The isPlaying guard means only a running player is paused, and this is done before
        // super.onStop.
        if(PlayerManager.getInstance(this).isPlaying()){
            PlayerManager.getInstance(this).pause(true);
        }
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
