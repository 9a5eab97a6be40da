/*
 * Shows one assignment's details, passed in through intent extras, and loads its attached files
 * from a SOAP web service. onCreate reads preferences and extras, builds the views in initViews,
 * starts FetchAssignmentsTask and renders the HTML description in a WebView that can play video
 * fullscreen through VideoEnabledWebChromeClient. The task's result is a JSON array of file
 * entries, split into the public static videoFiles and nonVideoFiles lists and bound to two list
 * views. stopAllVideos walks videoFiles to halt playback on large scrolls and on pause. Back
 * handling tries fullscreen video, then WebView history, then closes with result code 565.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.FileListAdapter2;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.FilePathModelClass;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.ExpandedListViewCustom;
import com.dalbenia.nalandamodern.utils.FileExtensionParser;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.dalbenia.nalandamodern.utils.VideoEnabledWebChromeClient;
import com.dalbenia.nalandamodern.utils.VideoEnabledWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailAssignmentActivity extends BaseActivity{
	private TextView dueDateView;
	private TextView startDateView;
	private TextView subjectView;
	private TextView headingView;
	private TextView statusView;
	private TextView maxMarksView;
	private TextView categoryView;
	private VideoEnabledWebView webView;
	private ConnectivityManager connectivityManager=null;
	private LoadingDialog loadingDialog;
	private String assignmentId;
	private ExpandedListViewCustom filesListView,videoFilesListView;
	/**
	 * Public and static, so both lists outlive any one activity instance and are reachable from
	 * other classes; each successful fetch clears and refills them, and stopAllVideos reads
	 * videoFiles.
	 */
	public static ArrayList<FilePathModelClass> nonVideoFiles=new ArrayList<FilePathModelClass>();
	public static ArrayList<FilePathModelClass> videoFiles=new ArrayList<FilePathModelClass>();
	private ScrollView scrollView;
	private LinearLayout mainLayout;
	/**
	 * Scroll position at the last time videos were stopped; starts at 0 and changes only when the
	 * page has moved more than 150 pixels from it.
	 */
	int lastScrollY;
	
	private Typeface typeface;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private DatabaseHelper dataHelper=null;
	private String userId="",enrollmentId="",branchName="";
	private String className  = DetailAssignmentActivity.class.getName();
	private String subject,heading,description;
	private VideoEnabledWebChromeClient videoChromeClient;
	@Override
	public void onBackPressed() {
		// Back goes first to the video client, which returns true when it consumed the press (for
		// example to leave fullscreen video), then to the WebView's history, and only then to the
		// default behaviour. The action bar home button reaches here, so that path finishes
		// without the 565 result that onKeyDown sets.
		if(!videoChromeClient.handleBackPressed())
		  {
			if(webView.canGoBack()){
				webView.goBack();
		    }
		    else{
		    	super.onBackPressed();
		    }
			
		  }
			
		
	}
	/**
	 * Fallback used when branchnameKey is empty; reads a different key and returns "0" when that
	 * is missing too.
	 */
	private String getBranchName(){
		return preferences.getString("Branch_name", "0");
	}
	private void initViews(){
		mainLayout=(LinearLayout)findViewById(R.id.ll_main);
		dueDateView = (TextView)findViewById(R.id.assignment_due_detail);
		subjectView= (TextView)findViewById(R.id.assignment_subject_detail);
		headingView= (TextView)findViewById(R.id.assignment_heading_detail);
		webView = (VideoEnabledWebView)findViewById(R.id.assignment_description_detail);
		startDateView= (TextView)findViewById(R.id.assignment_start_date);
		statusView= (TextView)findViewById(R.id.assignment_status);
		maxMarksView= (TextView)findViewById(R.id.assignment_maxmarks);
		categoryView= (TextView)findViewById(R.id.assignment_category);
		scrollView=(ScrollView)findViewById(R.id.scrl);
		// JavaScript and a 16 font size apply to the description HTML; onCreate sets the same
		// settings again before loading it.
		webView.getSettings().setJavaScriptEnabled(true);             
		webView.getSettings().setDefaultFontSize(16); 
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// Every link the page tries to open is sent to an external app via ACTION_VIEW, and true
		// is returned so the WebView itself never navigates; if no app resolves the URL, or
		// parsing throws, the tap does nothing.
		webView.setWebViewClient(new WebViewClient(){
	    	@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		try{
	    			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    			if(browserIntent.resolveActivity(getPackageManager())!=null){
	    				startActivity(browserIntent);
	    			}
	    		}
	    		catch(Exception ex){
	    			ex.printStackTrace();
	    		}
				return true;
	    }
	    });
		 ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
	       View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video,null);
	      // The client swaps the page layout for videoLayout when a video goes fullscreen, with
	      // loadingView shown meanwhile; progress updates are ignored by the empty override.
	      videoChromeClient=new VideoEnabledWebChromeClient(mainLayout,videoLayout,loadingView,webView)
	    		    	{
	    		    	    @Override
	    		    	    public void onProgressChanged(WebView view, int progress)
	    		    	    {
	    		    	    }
	    		    	};
		
			videoChromeClient.setFullscreenListener(new VideoEnabledWebChromeClient.FullscreenListener()
		{
		    @Override
		    public void onFullscreenToggled(boolean enterFullscreen)
		    {
		        // Entering fullscreen hides the status bar, keeps the screen on and dims system
		        // bars on API 14 and later; leaving clears both flags, including the
		        // keep-screen-on flag onCreate set for the whole activity.
		        if (enterFullscreen)
		        {
		            WindowManager.LayoutParams attrs = getWindow().getAttributes();
		            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		            getWindow().setAttributes(attrs);
		            if (android.os.Build.VERSION.SDK_INT >= 14)
		            {
		                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		            }
		        }
		        else
		        {
		            WindowManager.LayoutParams attrs = getWindow().getAttributes();
		            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		            getWindow().setAttributes(attrs);
		            if (android.os.Build.VERSION.SDK_INT >= 14)
		            {
			              getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		            }	
		        }
		    }
		});
			webView.setWebChromeClient(videoChromeClient);
			
		// The category row is hidden, though onCreate still fills in its text.
		categoryView.setVisibility(View.GONE);
		// Relies on onCreate having created typeface before it calls initViews.
		dueDateView.setTypeface(typeface);
		subjectView.setTypeface(typeface);
		headingView.setTypeface(typeface);
		startDateView.setTypeface(typeface);
		statusView.setTypeface(typeface);
		maxMarksView.setTypeface(typeface);
		categoryView.setTypeface(typeface);
		loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
		filesListView = (ExpandedListViewCustom) findViewById(R.id.listview_assignments_filepath);
		videoFilesListView=(ExpandedListViewCustom)findViewById(R.id.listview_video_assignments_filepath);
		
		// stop playing videos once the page has been scrolled far enough
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			    public void onScrollChanged() {
			        // Distance is measured from lastScrollY, not from the previous event, so small
			        // moves add up: going from 0 to 160 stops videos and sets lastScrollY to 160,
			        // then moving back to 100 (diff 60) does nothing.
			        int scrollY = scrollView.getScrollY(); // For ScrollView
			        int diff=0;
			        if(lastScrollY>scrollY){
			         diff=lastScrollY-scrollY;	
			        }else{
			        
			         diff=scrollY-lastScrollY;	
			        }
			        if(diff>150){
			        	lastScrollY=scrollY;
			        	stopAllVideos();
			        }
			    }
			});
			
		
	}
	/**
	 * Resets each entry that holds a video view: playback stops, preview and thumbnail come back,
	 * and the video view is hidden; entries without one are skipped.
	 */
	private void stopAllVideos(){
		for(FilePathModelClass fpmc : videoFiles)
        {
       	 if(fpmc.getVideoView()!=null){
       	 fpmc.getVideoView().stopPlayback();
       	 fpmc.getPreview().setVisibility(View.VISIBLE);
             fpmc.getThumbnail().setVisibility(View.VISIBLE);
             fpmc.getVideoView().setVisibility(View.GONE);
       	 
       	 }
        	 
        	
          }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.share_menu, menu);
		return true;
	}
	
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Handles the back key itself: fullscreen video first, then WebView history, then
			// result code 565 with a slide-out animation. Any other key leaves pressed false and
			// is reported unhandled without calling super.
			boolean pressed = false;
			switch(keyCode) {
			    case KeyEvent.KEYCODE_BACK: {
			            if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
			            	if(videoChromeClient.handleBackPressed()){
			            		return true;
			            	}
			            	if(webView.canGoBack()){
			            		webView.goBack();
			            		return true;
			            	}
			            	// A caller that started this activity for a result receives 565 with
			            	// an empty intent when the user leaves by the back key.
			            	setResult(565, new Intent());
						      finish();
						      overridePendingTransition(R.anim.left_in, R.anim.right_out);
			                return true;
			            }
			        }
			}
			return pressed;
		}
	 @Override 
		public boolean onMenuOpened (int featureId, Menu menu){
			if (menu != null) {
		        // Uses reflection on the framework's menu class to show icons in the overflow
		        // menu; a missing method is ignored, while any other reflection failure is
		        // rethrown as a RuntimeException.
		        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
		            try {
		                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
		                m.setAccessible(true);
		                m.invoke(menu, true);
		            }
		            catch (NoSuchMethodException nsme) { }
		            catch (Exception e) {
		                throw new RuntimeException(e);
		            }
		        }
		    }
			return super.onMenuOpened(featureId, menu);
 }
	 public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			    case android.R.id.home:
			    {
			        onBackPressed();
			        return true;
			    }
			   case R.id.action_share:
			    {
			    	try{
						Intent intent = new Intent(Intent.ACTION_SEND);
					  // The share text joins subject, heading and description with their HTML
					  // stripped, plus a store link built from the playstore_url string and this
					  // package name.
					  intent.putExtra(Intent.EXTRA_TEXT,  "\n" + "Using Campusnet :Greenfield Valley Academy Mobile App"+"\n" + Html.fromHtml(subject)+"\n" + Html.fromHtml(heading)+"\n" + Html.fromHtml(description)+"\n" + "App available at \n "+getResources().getString(R.string.playstore_url)+ getApplicationContext().getPackageName());
					 
					   intent.setType("text/plain");
					  
					  intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Using Campusnet : Greenfield Valley Academy Mobile App");
						startActivity(Intent.createChooser(intent, "Share via..."));
					}
					
					catch(Exception  ex){
												
						ex.printStackTrace();
						}
			    }
			    default:
			        return super.onOptionsItemSelected(item);
			}
	    	}
	
	
	 public class FetchAssignmentsTask extends AsyncTask<String, String, String> { 
		 /**
		  * Set on the background thread and read in onPostExecute; stays null when the call fails
		  * or assignmentId cannot be parsed.
		  */
		 SoapObject response;
		 protected void onPreExecute() {
			 loadingDialog.show();
		 }
		 @Override
		 protected String doInBackground(String... params) {
			 try {
			
			
			 // A null or non-numeric assignmentId makes parseInt throw; the catch leaves response
			 // null, so onPostExecute shows the network error dialog.
			 response = SchoolWebService.getAssignmentFilesById(getApplicationContext(), Integer.parseInt(assignmentId));
			 
			 
		 
			 } catch (Exception e)  {
				 e.printStackTrace();
			 }
			 
				 
			 return null;

		 }

		 @Override
		 protected void onPostExecute(final String response1) {
		
			 // The dialog is dismissed first, so every outcome below, including finish, leaves it
			 // closed.
			 if(loadingDialog!=null&&loadingDialog.isShowing()){loadingDialog.dismiss();}
             
			 
			 if(response!=null)
			 {
			 
			 try{
			 if(response.getProperty("get_assignmentFilesByIDResult")!=null){
			 Object filesResult=response.getProperty("get_assignmentFilesByIDResult");
			 
			 String filesJson=filesResult.toString();

			
					 try {
						 // Both shared lists are cleared before parsing, so a JSON error partway
						 // through leaves them holding only the entries read so far when the
						 // activity finishes.
						 nonVideoFiles.clear();
						 videoFiles.clear();
			        
			        	 JSONArray filesArray=new JSONArray(filesJson);
			        	 for (int i = 0; i < filesArray.length(); i++) {
							JSONObject fileObject = filesArray.getJSONObject(i);
							
							 String c_DirectoryPath= fileObject.getString("DirectoryPath");
				              String c_Name= fileObject.getString("FileName");
							  String TitleFile=fileObject.getString("FileName");
							
							 // Example: DirectoryPath "Docs\Week 1\notes.pdf" becomes
							 // "Docs/Week%201/notes.pdf" with FileName "notes.pdf"; the title
							 // comes from the JSON FileName field instead.
							 c_DirectoryPath=c_DirectoryPath.replace("\\", "/").replace(" ", "%20");
							 String FileName=c_DirectoryPath.substring(c_DirectoryPath.lastIndexOf("/")+1);
							 FilePathModelClass fpmc=new FilePathModelClass();
							 fpmc.setFileName(FileName);
							 fpmc.setFilePath(c_DirectoryPath);
							 fpmc.setTitle(TitleFile);	
							 // The extension is taken from the path using '/' and '.' as
							 // separators; the listed video formats and png, jpg and jpeg,
							 // compared without case, go to videoFiles, and anything else to
							 // nonVideoFiles.
							 FileExtensionParser feParser = new FileExtensionParser(c_DirectoryPath,'/', '.');
								String extension = feParser.getExtension();
								if(extension.equalsIgnoreCase("AVI")||extension.equalsIgnoreCase("MP4")||extension.equalsIgnoreCase("M4P")||extension.equalsIgnoreCase("M4V")||extension.equalsIgnoreCase("WMV")||extension.equalsIgnoreCase("MOV")
										||extension.equalsIgnoreCase("WEBM")||extension.equalsIgnoreCase("MPG")||extension.equalsIgnoreCase("MP2")||extension.equalsIgnoreCase("MPEG")||extension.equalsIgnoreCase("MPE")||extension.equalsIgnoreCase("MPV")
										||extension.equalsIgnoreCase("OGG")||extension.equalsIgnoreCase("FLV")||extension.equalsIgnoreCase("MKV")||extension.equalsIgnoreCase("png")||extension.equalsIgnoreCase("jpg")||extension.equalsIgnoreCase("jpeg"))
								{
									videoFiles.add(fpmc);
								}
								else{
									nonVideoFiles.add(fpmc);
								}
							
							
			        	 }
						 // Each list gets its own adapter tagged "Assignments"; both adapters are
						 // rebuilt on every successful fetch.
						 FileListAdapter2 adapter=new FileListAdapter2(DetailAssignmentActivity.this, DetailAssignmentActivity.this, nonVideoFiles,"Assignments");
							filesListView.setAdapter(adapter);
							FileListAdapter2 adapter1=new FileListAdapter2(DetailAssignmentActivity.this, DetailAssignmentActivity.this, videoFiles,"Assignments");
						videoFilesListView.setAdapter(adapter1);
					 }
			        	  
			         catch (JSONException e){
			        	 // Malformed JSON closes the activity after a toast.
			        	 e.printStackTrace();
			        	 Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
			        	 finish();
			         }
			 
			 }
			 else{
				  // A null result property is treated like a network failure.
				  DialogUtils.showNetworkErrorDialog(DetailAssignmentActivity.this);
				}
			 }
			 catch(Exception ex){
				 ex.printStackTrace();
				 Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
				 finish();
			 }
			 }
			 else{
				 DialogUtils.showNetworkErrorDialog(DetailAssignmentActivity.this);
			 }
		 }
		}
		private void fetchAssignments(){
			// Requires an active network that is both available and connected; otherwise only a
			// toast appears, no request is made and the file list views get no adapter.
			connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			if(connectivityManager.getActiveNetworkInfo()!=null&&connectivityManager.getActiveNetworkInfo().isAvailable()
					&&connectivityManager.getActiveNetworkInfo().isConnected()){
				new FetchAssignmentsTask().execute();
			}
			else{
				Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
			}
		}
		 @Override
			protected void onResume(){
				super.onResume();
				// Logs the page view to Firebase Analytics with the stored user name on every
				// resume, including the first, sending an empty name if none is stored.
				SharedPreferences preferences=getSharedPreferences("", MODE_PRIVATE);
	        	String userName=preferences.getString("usernamekey", "");
	        	Bundle bundle = new Bundle();
				   bundle.putString("user_name", userName);
				   FirebaseAnalytics.getInstance(this).logEvent("PAGE_DETAIL_ASSIGNMENT", bundle);
			}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			
			
			setContentView(R.layout.activity_assignments_details);
			// Keeps the screen on for this activity; leaving fullscreen video clears this flag
			// again.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				int currentapiVersion = android.os.Build.VERSION.SDK_INT;
				// Created before initViews, which applies it to the text views.
				typeface = Typeface.createFromAsset(getAssets(), "Calibri.ttf");	
					getSupportActionBar().setTitle("Assignments");
					getSupportActionBar().setDisplayHomeAsUpEnabled(true);
					getSupportActionBar().setDisplayShowTitleEnabled(true);
					 getSupportActionBar().setHomeButtonEnabled(true);	
				initViews();	
				preferences=getSharedPreferences("", MODE_PRIVATE);
				 preferencesEditor = preferences.edit();
				 dataHelper=new DatabaseHelper(DetailAssignmentActivity.this);
				 userId=preferences.getString("UseridKey", userId);
				 enrollmentId=preferences.getString("studentEnrollmentIdKey", enrollmentId);
				 branchName=preferences.getString("branchnameKey", branchName);
				 
				 
				 if(branchName.length()==0 ||branchName==null){
					 branchName=getBranchName();
				 }
				 
				 // wrap long branch names onto a second line near the 27th character
				 if(branchName.length()>27){
					 String data="";
					 String data1="";
					 data=""+branchName.charAt(27);
					 if(data.equalsIgnoreCase(" ")){
							data1=branchName.substring(0,27)+"\n"+branchName.substring(27);
							branchName=data1;
						}
					 else{
						 data=""+branchName.charAt(26);
						 if(data.equalsIgnoreCase(" ")){
								data1=branchName.substring(0,27)+"\n"+branchName.substring(27);
								branchName=data1;
							}
						 else{
						 int lastI=branchName.substring(0,27).lastIndexOf(" ");
						 data1=branchName.substring(0,lastI+1)+"\n"+branchName.substring(lastI+1);
						   branchName=data1;
						 }
					 }
					
				 }
				// getExtras() must be non-null and carry these keys; the id is later parsed as an
				// integer for the request.
				assignmentId = getIntent().getExtras().getString("id");
				heading=getIntent().getExtras().getString("heading");
				String dueData=getIntent().getExtras().getString("due");
				description=getIntent().getExtras().getString("description");	
				subject=getIntent().getExtras().getString("subject");
				String startDate=getIntent().getExtras().getString("start");
				String status=getIntent().getExtras().getString("status");
				String maxMarks=getIntent().getExtras().getString("maxmarks");
				String category=getIntent().getExtras().getString("category");
				// The fetch runs asynchronously, so the header texts below are set while it is
				// still in flight.
				fetchAssignments();
				headingView.setText(Html.fromHtml(heading));
				dueDateView.setText("Submission Last Date : "+Html.fromHtml(dueData));
				subjectView.setText("Subject : "+ Html.fromHtml(subject));
				startDateView.setText("Assignment Date : "+Html.fromHtml(startDate));
				statusView.setText("Status : "+Html.fromHtml(status));
				maxMarksView.setText("MaxMarks : "+Html.fromHtml(maxMarks));
				categoryView.setText("Assignment Category Type : "+Html.fromHtml(category));
				webView.getSettings().setJavaScriptEnabled(true);             
				webView.getSettings().setDefaultFontSize(16);   
				webView.setHorizontalScrollBarEnabled(false);
				webView.setVerticalScrollBarEnabled(false);
				webView.setWebViewClient(new WebViewClient(){
					   	@Override
				   	public boolean shouldOverrideUrlLoading(WebView view, String url) {
					   		try{
					   			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					   			if(browserIntent.resolveActivity(getPackageManager())!=null){
					   				startActivity(browserIntent);
					   			}
					   		}
					   		catch(Exception ex){
					   			ex.printStackTrace();
					   		}
							return true;
					    }
					    });
				// The description is rendered as HTML; links inside it open externally through the
				// client set just above.
				webView.loadData(description, "text/html", "UTF-8");
				
				// Runtime permissions are requested only on API 23 and later, where they exist.
				if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
				requestRuntimePermissions();
				}
				
		}
		/**
		 * Same share flow as the action_share item but without the subject; its public signature
		 * taking a MenuItem and returning boolean is the shape a menu item's onClick attribute
		 * calls, and it returns true even if sharing fails.
		 */
		public boolean share(MenuItem item){
			try{
						Intent intent = new Intent(Intent.ACTION_SEND);
					  intent.putExtra(Intent.EXTRA_TEXT,  "\n Using CampusNet : Greenfield Valley Academy Mobile App"+"\n" + Html.fromHtml(heading)+"\n" + Html.fromHtml(description)+"\n App available at \n "+getResources().getString(R.string.playstore_url)+ getApplicationContext().getPackageName());
					 
					   intent.setType("text/plain");
					  
					  intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Using CampusNet :  Greenfield Valley Academy Mobile App");
						startActivity(Intent.createChooser(intent, "Share via..."));
					}
							
					catch(Exception  ex){
										
						ex.printStackTrace();
						}
			return true;
	}
	@Override
	public void onPause() {
	 
		// Videos are stopped before super so nothing keeps playing while the activity is off
		// screen.
		stopAllVideos();
		super.onPause();

	}
	@Override
	protected void onStop() {
	
		// Dismissing here keeps the loading dialog from outliving the activity's window if the
		// task is still running.
		if(loadingDialog!=null&&loadingDialog.isShowing()){loadingDialog.dismiss();}
		super.onStop();
	}
	

}
