/*
 * Plays a topic's video through a web page rather than the VideoView, which is hidden.
 * onCreateView reads the server, credentials and ids from the arguments, and initWebView loads the
 * content page with autoplay allowed. onPause runs the page's pauseVideo() script and sets
 * webPaused; onResume then runs playContent() and clears it. The VideoView fields wasPlaying and
 * savedPosition only change when that view was playing at pause time.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dm.eurekacontainerservice.R;
import com.dm.eurekacontainerservice.util.CustomWebView;

@SuppressLint("NewApi")
public class VideoFragment extends Fragment {
	
	private View rootView;
	private VideoView videoView;
	private LinearLayout container;
	private Context context;
	private String videoPath;
	CustomWebView webView;
	/**
	 * Recorded in onPause and used in onResume to seek back before restarting.
	 */
	boolean wasPlaying = false;
	int savedPosition;
	String serverIp, port,licenseKey, password, userId, coursePackId, langId, topicId;
	
	/**
	 * Same setup as the text fragment's web view, but scripts may open windows and media may start
	 * without a tap; the content id sent is "0" + "11v".
	 */
	private void initWebView()  {
		try  {
			webView = new CustomWebView(getActivity());
			container.removeAllViews();
			container.addView(webView.getLayout());

			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setAllowContentAccess(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

			if (Build.VERSION.SDK_INT >= 17) {
				// false lets the page start media playback without a user gesture.
				webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
			}

			webView.loadUrl(serverIp
					+ ":" + port + "/EurekaLic/LoadContentView?userId=" + userId
					+ "&&pwd=" + password + "&&coursepackId=" + coursePackId
					+ "&&topicid=" + topicId + "&&selected_ctmID=0" + "11v"
					+ "&LicenseId=" + licenseKey + "&lang_id=" + langId);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Pauses whenever the view exists, whether or not it is playing; the null check covers an
	 * empty path, where the view is never looked up.
	 */
	public void pauseVideo2() {
		try {
			if (videoView != null) {
				if (videoView.isPlaying()) {
					videoView.pause();
				} else {
					videoView.pause();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts the view only when it is not already playing.
	 */
	public void resumeVideo() {
		try {
			if (videoView != null) {
				if (!videoView.isPlaying()) {
					videoView.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	
	/**
	 * Set only after the pause script has been sent, so onResume sends playContent only to a page
	 * it paused.
	 */
	private boolean webPaused = false;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	try{
		super.onActivityCreated(savedInstanceState);
		
		context = getActivity();
		
	}catch(Exception e){
		e.printStackTrace();
	}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.video_layout_lms,
				container, false);
		context = getActivity();
		videoPath = getArguments().getString("TOPIC_VIDEO_FILEPATH");
		userId = getArguments().getString("USERID");
		password = getArguments().getString("PASSWORD");
		serverIp =getArguments().getString("SERVER_IP");
		port=getArguments().getString("PORT");

		licenseKey = getArguments().getString("LICENSEKEY");
		coursePackId = getArguments().getString("COURSEPACK");
		topicId = getArguments().getString("TOPICID");
		langId = getArguments().getString("LANGID");

		// An empty path skips both the VideoView and the web view setup, so webView stays null.
		if (!videoPath.equals("")) {
			
			String videoUrl = videoPath;
			// The VideoView gets a media controller but is then hidden; the visible content comes
			// from the web view placed in LinearVideo.
			videoView = (VideoView) rootView.findViewById(R.id.videoView);
			videoView.setMediaController(new MediaController(context));
			Uri video = Uri.parse(videoUrl);
			videoView.setVisibility(View.GONE);

			this.container = rootView.findViewById(R.id.LinearVideo);
		
			initWebView();
		}

		return rootView;
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		try{
			// loadUrl with a javascript: URL runs the script in the current page; if webView is
			// null the exception is caught and webPaused stays false.
			webView.loadUrl("javascript:pauseVideo();");
			webPaused = true;
		} catch(Exception e){
			e.printStackTrace();
		}
		// The position must be read before pauseVideo2, while the view still reports playing.
		if(videoView != null && videoView.isPlaying()){
			wasPlaying = true;	
			savedPosition = videoView.getCurrentPosition();
		}
		pauseVideo2();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.v("","on Resume");
		if(webPaused){
			webView.loadUrl("javascript:playContent();");
			webPaused = false;
		}
		if(wasPlaying){
			wasPlaying = false;
			// Restores the saved position; resumeVideo then starts playback from there.
			videoView.seekTo(savedPosition);
		}
		resumeVideo();
	}
	
}
