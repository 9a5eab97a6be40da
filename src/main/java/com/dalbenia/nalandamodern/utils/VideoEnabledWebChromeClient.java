/*
 * Moves a WebView's full-screen custom view into videoLayout and hides nonVideoLayout, then
 * reverses that when the page or handleBackPressed ends full screen. videoView and
 * videoViewCallback hold the current full-screen view from onShowCustomView until
 * onHideCustomView. They are cleared on hide, so a second hide or back press does nothing. The
 * optional FullscreenListener hears each change, so the host can adjust its own UI.
 */
package com.dalbenia.nalandamodern.utils;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient that plays HTML5 video full screen: the page's custom video view is moved into
 * videoLayout while nonVideoLayout is hidden, and moved back on exit or on back press.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void onFullscreenToggled(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private View videoView;
    /**
     * The WebView's callback for the shown view; it must be told when full screen ends.
     */
    private CustomViewCallback videoViewCallback;
    private FullscreenListener fullscreenListener;

    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoViewCallback = callback;
        // INVISIBLE rather than GONE keeps the page's layout space while the video covers the
        // screen.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        // The video view fills videoLayout in both directions.
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenToggled(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (videoView == null) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        // The view is removed before the callback, so the WebView gets it back unattached.
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        videoView = null;
        videoViewCallback = null;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenToggled(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Without a loading view, the WebChromeClient default is used.
        if (loadingView == null) {
            return super.getVideoLoadingProgressView();
        }
        loadingView.setVisibility(View.VISIBLE);
        return loadingView;
    }

    /** Leaves full screen if a video is shown; returns true when the back press was used for that. */
    public boolean handleBackPressed() {
        // A non-null videoView means full screen is active; hiding it consumes the back press.
        if (videoView != null) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
