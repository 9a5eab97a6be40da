/*
 * Shares one SimpleExoPlayer and one SimpleExoPlayerView across the app, built together from the
 * application context on the first getInstance call. Screens place the view from getPlayerView in
 * their own layout, start a URL with play, toggle with pause and call release when done; release
 * clears the shared instance, so the next getInstance builds a new player and view. play and pause
 * act only through playWhenReady.
 */
package com.dalbenia.nalandamodern.utils;

import android.content.Context;
import android.net.Uri;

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

/** One ExoPlayer for the app's video screens; the screens show its player in their own view. */
public class PlayerManager {
    /**
     * Read and written only while holding the PlayerManager class lock, through the synchronized
     * getInstance and the block in release.
     */
    private static PlayerManager instance;

    private final Context context;
    private final SimpleExoPlayerView playerView;
    private final SimpleExoPlayer player;

    private PlayerManager(Context context) {
        // Holding the application context keeps the long-lived instance from keeping an Activity
        // alive.
        this.context = context.getApplicationContext();
        player = ExoPlayerFactory.newSimpleInstance(this.context,
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())));
        // A View can have only one parent, so a screen must remove this view from the previous
        // screen's layout before adding it to its own.
        playerView = new SimpleExoPlayerView(this.context);
        playerView.setPlayer(player);
    }

    public static synchronized PlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerManager(context);
        }
        return instance;
    }

    public SimpleExoPlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Each call builds a new media source for the URL and prepare replaces whatever was loaded,
     * using the app's label in the user agent; playback starts as soon as it is ready.
     */
    public void play(String url) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()));
        player.prepare(new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, new DefaultExtractorsFactory(), null, null));
        player.setPlayWhenReady(true);
    }

    public void pause(boolean pause) {
        player.setPlayWhenReady(!pause);
    }

    /**
     * Reports playWhenReady, so it is also true while buffering or after the media has ended.
     */
    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    /** Frees the player; the next getInstance() makes a new one. */
    public void release() {
        // Taking the same lock as getInstance keeps another thread from receiving this instance
        // while it is being released; the identity check means a stale manager released late
        // cannot clear a newer one.
        synchronized (PlayerManager.class) {
            player.release();
            if (instance == this) {
                instance = null;
            }
        }
    }
}
