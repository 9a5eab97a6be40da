/*
 * Lists topic items of type File, Video or Link and opens each one on tap. Video items open
 * LearningVideoWebViewActivity, and Link items open LearningLinkActivity with the item's path.
 * File items are looked up in a Learning folder on external storage: if present, epub files open
 * in FolioReader and others go through openFile as an ACTION_VIEW intent; otherwise a
 * FileDownloadTask fetches them. The click handler, the download task and openFile communicate
 * through the fields fileName, fileExtension and selectedPosition, and each TopicFile is handed
 * the progress bar and download icon of the row showing it so the task can update that row.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.LearningLinkActivity;
import com.dalbenia.nalandamodern.activity.LearningVideoWebViewActivity;
import com.dalbenia.nalandamodern.model.TopicFile;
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

public class TopicContentAdapter extends BaseAdapter {

	public Context context;
	public LayoutInflater inflater;
	private ConnectivityManager connectivityManager;
	private int[] backgrounds = { R.drawable.timetable_bg_gradient1,
			R.drawable.timetable_bg_gradient2, R.drawable.timetable_bg_gradient3,
			R.drawable.timetable_bg_gradient4 };
	ArrayList<TopicFile> topics = new ArrayList<>();
	/**
	 * Set by the click handler for the tapped File item and read later by openFile and by each new
	 * FileDownloadTask; a later tap overwrites them.
	 */
	private String fileName, fileExtension;
	Activity activity;
	Typeface typeface;
	public static final String TAG = "com.dalbenia.nalandamodern.adapter.TopicContentAdapter";
	FileDownloadTask downloadTask;
	/**
	 * Set to the position being bound in getView; the binding code below reads this field rather
	 * than the pos parameter.
	 */
	int position;
	int selectedPosition;
	public static class TopicViewHolder {
		TextView topicTitle;
		ImageView typeIcon, downloadIcon;
		ProgressBar progressBar;
		RelativeLayout contentLayout;
		View divider; 
		LinearLayout imageContainer;
	}

	public TopicContentAdapter(Context c, Activity a, ArrayList<TopicFile> items) {
		this.context = c;
		this.activity = a;
		this.topics = items; 
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int sdk = Build.VERSION.SDK_INT;

		typeface = Typeface
				.createFromAsset(context.getAssets(), "Calibri.ttf");
	};

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
  		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
  		final TopicViewHolder holder;
		this.position = pos;
		if(convertView == null){
			holder = new TopicViewHolder();
			convertView = inflater.inflate(R.layout.grid_item_learning_topic_content, null);

			holder.topicTitle = (TextView) convertView.findViewById(R.id.txv_topic);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.img);
			holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.rl_img);
 			holder.downloadIcon = (ImageView) convertView.findViewById(R.id.download_image);
 			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			holder.divider =  convertView.findViewById(R.id.view_below);
 			holder.topicTitle.setTypeface(typeface); 

			holder.contentLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The tag was set from position in getView, so parsing its string form gives
					// the index of the row currently shown.
					String tag = view.getTag().toString().trim();
					int clickedPos = Integer.parseInt(tag);
					selectedPosition = clickedPos;
					TopicFile topic = topics.get(clickedPos);
					String type = topic.getTypeName();
					if (type.equalsIgnoreCase("File")) {
						fileName  = topic.getTopicFileName();
						String path = topic.getTopicFilePath();
						FileExtensionParser fep = new FileExtensionParser(path, '/', '.');
						fileExtension = fep.getExtension(); 
						String name = fileName;
						// A name without a dot gets the extension appended, e.g. name "Chapter1"
						// with extension "pdf" becomes "Chapter1.pdf"; getView, the download task
						// and openFile apply the same rule, so all of them resolve the same file.
						if(!name.contains(".")){
							name = fileName+"."+fileExtension;
						}
						File file = new File(Environment
								.getExternalStorageDirectory()
								+ "/MyClassboard/Learning/" + name);

						if(file.exists()){
							if (fileExtension.equalsIgnoreCase("epub")) {  
								com.folioreader.FolioReader.getInstance(activity)
										.openBook(file.getAbsolutePath());
							} else {
								openFile();
							}
						} else {
							// The bar and icon come from the TopicFile, which getView last bound
							// to the row showing it; the icon is hidden and the bar shown before
							// the network is checked.
							ProgressBar bar = topics.get(selectedPosition).getProgressBar();
							topics.get(selectedPosition).getImageView().setVisibility(View.GONE);
							bar.setVisibility(View.VISIBLE); 
							connectivityManager = (ConnectivityManager) context
									.getSystemService(Context.CONNECTIVITY_SERVICE);
							// The active network must exist, be available and be connected before
							// a download starts; otherwise only a toast is shown.
							if (connectivityManager.getActiveNetworkInfo() != null
									&& connectivityManager.getActiveNetworkInfo()
									.isAvailable()
									&& connectivityManager.getActiveNetworkInfo()
									.isConnected()) {
								downloadTask = new FileDownloadTask();
								// The topic's path is the URL the task downloads from.
								downloadTask.execute(new String[]{path});
							} else {
								Toast.makeText(context,
										"Check your Network Connection",
										Toast.LENGTH_SHORT).show();
							}
						}
					} else if (type.equalsIgnoreCase("Video")) {
						Intent intent = new Intent(context,
								LearningVideoWebViewActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("URL", topic.getTopicFilePath());
						intent.putExtra("Title", topic.getTopicFileName());
						context.startActivity(intent);

					} else if (type.equalsIgnoreCase("Link")) { 
						Intent intent = new Intent(context,
								LearningLinkActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	 
						intent.putExtra("Path", topic.getTopicFilePath());
						context.startActivity(intent);
					}
				}
			});

 			convertView.setTag(holder);
		}else{
			holder = (TopicViewHolder) convertView.getTag();
		}

		
		holder.contentLayout.setTag(position);
 		if(position >= 4) {
			pos = position % 4;
		}

		// Hides the divider under the last row only.
		if(position == topics.size()-1){
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
      	TopicFile topic = topics.get(position); 
		// Binding these views to the TopicFile on each call keeps them pointing at the row most
		// recently bound for that item, which is what the click handler and download task update.
		topic.setProgressBar(holder.progressBar);
		topic.setImageView(holder.downloadIcon);
	 
		holder.topicTitle.setText(topic.getTopicFileName());	
		// Both are reset on each bind so a recycled row keeps no state from its previous item; the
		// File branch below shows the download icon again when the file is absent.
		holder.progressBar.setVisibility(View.GONE);
		holder.downloadIcon.setVisibility(View.GONE);					  
		String type = topic.getTypeName();

		if (type.equalsIgnoreCase("File")) {  
 			holder.typeIcon.setImageResource(R.drawable.file1);
			String filePath = topic.getTopicFilePath();
			FileExtensionParser fep = new FileExtensionParser(filePath, '/', '.');
			String fileExt = fep.getExtension(); 
			String fileName = topic.getTopicFileName();
			if(!fileName.contains(".")){
				fileName = fileName + "." + fileExt;
			}
			Log.e(TAG, "ext:: "+ fileExt);
			File file = new File(Environment
					.getExternalStorageDirectory()
					+ "/MyClassboard/Learning/" + fileName);
			// The download icon appears only for File items not yet saved locally.
			if(file.exists()){
				holder.downloadIcon.setVisibility(View.GONE);
			} else {
				holder.downloadIcon.setVisibility(View.VISIBLE);
			}
		} else if (type.equalsIgnoreCase("Video")) {
 			holder.typeIcon.setImageResource(R.drawable.video1);
		} else if (type.equalsIgnoreCase("Link")) {
 			holder.typeIcon.setImageResource(R.drawable.link1);
		}

		return convertView;
	}

	/**
	 * Untyped AsyncTask: the URL arrives as Object[] and is cast back to String[] in
	 * doInBackground, and the result is the saved file name, or null on failure.
	 */
	class FileDownloadTask extends AsyncTask {

		/**
		 * Copied from the adapter fields when the task is created, so a later tap that changes
		 * those fields does not change which file this task writes or which row it updates.
		 */
		private final String taskFileName = fileName;
		private final String taskFileExtension = fileExtension;
		private final int taskPosition = selectedPosition;

		protected String downloadFile(String... params) {
			File outFile = null;
			try { 
				URL url = new URL(params[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				int lenghtOfFile = conection.getContentLength(); 
				File direct = new File(Environment.getExternalStorageDirectory()+"/MyClassboard/Learning/");
   				// Creates the folder, with any missing parents, on the first download.
   				if (!direct.exists()) {
					direct.mkdirs();
				}
				String fileName = taskFileName;
				if(!fileName.contains(".")){
					fileName = fileName+"."+taskFileExtension;
				}

				outFile = new File(direct, fileName);
				// A name that resolves outside the Learning folder, such as one containing "../",
				// is not written, and the task returns null.
				if (!outFile.getCanonicalPath().startsWith(
						direct.getCanonicalPath() + File.separator)) {
					return null;
				}

				// The URL is opened a second time for the data; the earlier connection supplies
				// only the content length.
				InputStream input = new BufferedInputStream(url.openStream());
				
				OutputStream output = new FileOutputStream(outFile);
				byte data[] = new byte[1024];

				long total = 0;
  				
				int pStatus = 0;
				int count;

 				ProgressBar imageView = topics.get(taskPosition).getProgressBar();
				while ((count = input.read(data)) != -1) { 
					total += count; 
					// Percent of the reported length, e.g. 51200 of 204800 bytes gives 25; the
					// secondary progress runs 5 points ahead.
					pStatus = (int) ((total * 100) / lenghtOfFile);
					Log.e(TAG, "pStatus@@@@@@@@@@:: "+pStatus);
 					imageView.setProgress(pStatus);
					imageView.setSecondaryProgress(pStatus+5);	
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				return fileName;
			} catch (FileNotFoundException f) { 
				f.printStackTrace();
				// A partial file is deleted on failure so the existence checks in getView and the
				// click handler don't treat it as downloaded.
				if (outFile != null) outFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
				if (outFile != null) outFile.delete();
 
			}

			// A null result reaches onDownloadFinished, which shows the download icon again.
			return null;

		}

		/**
		 * Runs on the UI thread through onPostExecute. It hides the bar and, on success, marks the
		 * topic as downloading; the file is not opened here, and a later tap finds it on disk and
		 * opens it.
		 */
		protected void onDownloadFinished(String result) {
			TopicFile topic = topics.get(taskPosition);
			topic.getProgressBar().setVisibility(View.GONE);
			if (result != null) {
				topic.setDownloading(true);
			} else {
				topic.getImageView().setVisibility(View.VISIBLE);
			}
 
		}

		protected void showProgress(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
		}

		@Override
		protected Object doInBackground(Object[] params) { 
			return downloadFile((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onDownloadFinished((String) result);
		}

		@Override
		protected void onProgressUpdate(Object[] progress) {
			showProgress((String[]) progress);
		}
	}

	/**
	 * Opens the file last chosen by a tap, using fileName and fileExtension as the click handler
	 * left them, so it depends on that handler having run first.
	 */
	public void openFile() {
		try {
			Uri uri = null; 
			String mFileName = fileName;
			if(!mFileName.contains(".")){
				mFileName = mFileName+"."+fileExtension;
			}
			File file = new File(Environment
					.getExternalStorageDirectory()
					+ "/MyClassboard/Learning/" + mFileName);
			if (fileExtension.equalsIgnoreCase("AVI")
					|| fileExtension.equalsIgnoreCase("MP4")
					|| fileExtension.equalsIgnoreCase("M4P")
					|| fileExtension.equalsIgnoreCase("M4V")
					|| fileExtension.equalsIgnoreCase("WMV")
					|| fileExtension.equalsIgnoreCase("MOV")
					|| fileExtension.equalsIgnoreCase("WEBM")
					|| fileExtension.equalsIgnoreCase("MPG")
					|| fileExtension.equalsIgnoreCase("MP2")
					|| fileExtension.equalsIgnoreCase("MPEG")
					|| fileExtension.equalsIgnoreCase("MPE")
					|| fileExtension.equalsIgnoreCase("MPV")
					|| fileExtension.equalsIgnoreCase("OGG")
					|| fileExtension.equalsIgnoreCase("FLV")
					|| fileExtension.equalsIgnoreCase("3G2")) {

				// A FileProvider content URI with the authority packageName + ".fileprovider" is
				// passed instead of a file path, and FLAG_GRANT_READ_URI_PERMISSION lets the
				// receiving app read it.
				uri = FileProvider.getUriForFile(context,
						context.getPackageName() + ".fileprovider", file);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(uri,
						"video/*");
				context.startActivity(intent);

			} else {

				MimeTypeMap myMime = MimeTypeMap.getSingleton();
				Intent newIntent = new Intent(Intent.ACTION_VIEW);
				// MimeTypeMap returns null for an extension it does not know, and the intent is
				// then sent with a null type.
				String mimeType = myMime
						.getMimeTypeFromExtension(fileExtension);
 			    uri = FileProvider.getUriForFile(context,
						context.getPackageName() + ".fileprovider", file);
				context.grantUriPermission(
						context.getPackageName() + ".fileprovider", uri,
						Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_GRANT_READ_URI_PERMISSION);
 				newIntent.setDataAndType(uri, mimeType);

				// When no app handles the intent, startActivity throws ActivityNotFoundException,
				// which is caught here to show two toasts instead of crashing.
				try {
					context.startActivity(newIntent);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context,
							"No handler for this type of file./ No file has found",
							Toast.LENGTH_SHORT).show();

					Toast.makeText(
							context,
							"Please download the Docs supported App from Play store to view the file",
							Toast.LENGTH_SHORT).show();

				}
			}

		} catch (Exception e) {

			// The outer catch covers failures while building the URI, such as FileProvider
			// rejecting the path, and shows one combined toast.
			e.printStackTrace();
			Toast.makeText(
					context,
					"Please download the Docs supported App from Play store to view the file./ No file has found",
					Toast.LENGTH_SHORT).show();

		}
		
	}
}
