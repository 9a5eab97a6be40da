/*
 * Shows the school's feedback form page for the current student inside a WebView.
 * onActivityCreated opens a progress dialog and calls setupWebView. That method reads the
 * enrollment id from shared preferences, enables JavaScript, DOM storage, pop-up windows and zoom,
 * and loads the form URL; the dialog closes when a page finishes. The back key steps through
 * WebView history before leaving, and each resume logs a page event with the stored user name.
 */
package com.dalbenia.nalandamodern.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;

public class FeedbackFormsFragment extends Fragment {

	private final static String logTag = FeedbackFormsFragment.class.getCanonicalName();
	/**
	 * Static and assigned in setupWebView; onResume reads it, which works because
	 * onActivityCreated runs before the first onResume.
	 */
	public static SharedPreferences preferences;
	public static Activity activity;
	WebView webView;
	Context context;

	private ProgressDialog progressDialog;
	SharedPreferences.Editor preferencesEditor;

	private FirebaseAnalytics analytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onResume first uses it to log the page event.
		analytics = FirebaseAnalytics.getInstance(getActivity());
	}

	public int studentEnrollmentId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_feedback_forms, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this, onCreateOptionsMenu below would not be called and the search item would
		// stay visible.
		setHasOptionsMenu(true);
		activity = getActivity();
		context = activity.getApplicationContext();
		// Shown before the page loads; onPageFinished dismisses it.
		progressDialog = ProgressDialog.show(activity, "", "Please wait for a moment...");
		setupWebView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem language = menu.findItem(R.id.action_search);
		language.setVisible(false);
	}

	private void setupWebView() {

		preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();

		// A missing key falls back to "0" so parseInt always gets text, but a stored non-numeric
		// value would throw.
		studentEnrollmentId = Integer.parseInt(preferences.getString("studentEnrollmentIdKey", "0"));
		webView = (WebView) getView().findViewById(R.id.webview);

		// WebSettings
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.getAllowContentAccess();
		settings.setDomStorageEnabled(true);
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can fire more than once, so the null and isShowing checks make
				// later calls do nothing.
				if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

		});

		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back navigates inside the page history while there is one; otherwise returning
				// false lets the key reach the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
					webView.goBack();
					return true;
				}
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});
		// Form address is the payonline_url resource with the enrollment id as a query parameter.
		String url = getResources().getString(R.string.payonline_url) + "/Receipt/FeedBackForm_App?StudentEnrollmentID=" + String.valueOf(studentEnrollmentId);
		webView.loadUrl(url);
	}

	@Override
	public void onResume() {
		super.onResume();


		//log analytics
		Bundle bundle = new Bundle();
		// An absent user name is sent as an empty string under user_name.
		bundle.putString("user_name", preferences.getString("usernamekey", ""));
		analytics.logEvent("PAGE_FEEDBACK_FORMS", bundle);
	}
}
