/*
 * Backs a pull-to-refresh list with a two-sided conversation: rows whose sender id equals the
 * stored user id show on the right, and all other rows show on the left with a reply button.
 * Tapping reply opens a dialog, and sendReply runs SendReplyTask against SchoolWebService. When
 * the server answers "1", or when the user confirms the error dialog, LoadInboxTask fetches the
 * inbox again and rebuilds the rows through addConversationItems. Attachments are shown as icons;
 * tapping one either opens the file already under external storage or starts
 * DownloadAttachmentTask. Clicks, getView and the tasks share plain adapter fields (reply fields,
 * selectedPosition, fileName2, fileExtension), so each reader sees whatever value was written
 * last.
 */
package com.dalbenia.nalandamodern.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.folioreader.FolioReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.DetailReplyMessageActivity;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.model.ProgressImageItem;
import com.dalbenia.nalandamodern.utils.BlurTransformation;
import com.dalbenia.nalandamodern.utils.ConvolutionMatrix;
import com.dalbenia.nalandamodern.utils.FileExtensionParser;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds its rows in messages and reads user, branch, class and organization ids once from shared
 * preferences in the constructor.
 */
public class MessageListAdapter extends BaseAdapter {

	/**
	 * Backs getCount and getView. LoadInboxTask replaces it with a fresh list, so after a reload
	 * the adapter no longer shares the list object the caller passed in.
	 */
	ArrayList<ProgressImageItem> messages = new ArrayList<ProgressImageItem>();
	private static final String TAG = "com.dalbenia.nalandamodern.adapter.MessageListAdapter";
	int pageIndex = 1;
	public Context context;
	Activity activity;
	PullToRefreshListView pullToRefreshList;
	public LayoutInflater inflater;
	Typeface typeface;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Written by the reply button from the tapped item and read by SendReplyTask; message is then
	 * overwritten with the typed reply text before sending, and createdDate holds the item's
	 * "MessageFrom" value, not its "CreatedDate".
	 */
	String from, fromName, message, createdDate, replyMessageId, subject,
			fileName, fileName2;
	/**
	 * parentId holds the replied-to row's "MessageID"; messageType is that row's stored position
	 * value and is also sent by LoadInboxTask; selectedPosition is the row index of the last
	 * attachment tap.
	 */
	int parentId, messageType, selectedPosition;
	private LoadingDialog loadingDialog;
	ListView listView;

	private ConnectivityManager connectivityManager;
	String fileExtension;
	/**
	 * Only the most recently started download is kept here; each task captures its own row and
	 * file name when it is constructed.
	 */
	DownloadAttachmentTask downloadTask;

	/**
	 * Reads every id from the preferences file named "" in private mode; a missing key leaves its
	 * field null, and the later Integer.parseInt calls then fail.
	 */
	public MessageListAdapter(Context context, Activity activity,
			ArrayList<ProgressImageItem> messages,
			PullToRefreshListView pullToRefreshList) {

		this.context = context;
		this.activity = activity;
		this.messages = messages;
		this.pullToRefreshList = pullToRefreshList;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(this.context.getAssets(),
				"Calibri.ttf");

		// The editor is obtained but the constructor only reads values.
		prefs = this.context.getSharedPreferences("", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		organizationId = prefs.getString("orgnizationIdKey",
				organizationId);
		userId = prefs.getString("UseridKey", userId);
		academicYearId = prefs.getString("AcademicyearIdKey",
				academicYearId);
		locationId = prefs.getString("locationid", locationId);
		branchId = prefs.getString("BranchIdKey", branchId);
		classId = prefs.getString("ClassidKey", classId);
		branchSectionId = prefs.getString("BranchSectionIDKey", branchSectionId);
		// Kept so LoadInboxTask can scroll the list after a reload.
		listView = pullToRefreshList.getRefreshableView();
	}

	/**
	 * Preference-backed ids, all stored as strings. getView parses userId on every bind, so
	 * "UseridKey" must hold an integer string before any row is shown.
	 */
	String organizationId, userId, academicYearId, locationId, branchId,
			classId, branchSectionId;

	/**
	 * Shows a dialog that cannot be cancelled by touching outside it; its single button only
	 * closes it.
	 */
	private void showMessageDialog(String dlgMsg) {

		new AlertDialog.Builder(new ContextThemeWrapper(activity,
				R.style.MyDialogTheme)).setMessage(dlgMsg)

		.setCancelable(false)

		.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				}).show();
	}

	/**
	 * Caches one row's views. The from* views fill the left (incoming) bubble and the to* views
	 * fill the right (own) bubble; a recycled row keeps both sets.
	 */
	public static class ViewHolder {

		TextView fromTimeView, toTimeView, fromMessageView, toMessageView,
				fromReplyView, toReplyView;
		LinearLayout leftLayout, rightLayout;
		ImageButton replyButton;
		RelativeLayout attachmentLayout;
		ImageView downloadImage, attachmentIcon;
		ProgressBar progressBar;

	}

	/**
	 * Sends one reply using the reply fields as they stand when it runs, and shows the shared
	 * loading dialog until the call returns.
	 */
	public class SendReplyTask extends AsyncTask<String, String, String> {

		/**
		 * Written on the background thread and read in onPostExecute; it stays null when the call
		 * throws, for example when userId or organizationId is not numeric.
		 */
		org.ksoap2.serialization.SoapObject response = null;

		@Override
		protected void onPreExecute() {
			loadingDialog = new LoadingDialog(activity, R.drawable.spinner_loading_imag);
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				// Any exception here, including NumberFormatException from the two parses, is only
				// printed, so onPostExecute falls into its "Try again!!" branch.
				response = SchoolWebService.replyMessage(
						context, parentId, Integer.parseInt(userId),
						subject, message, createdDate,
						Integer.parseInt(organizationId));

			} catch (Exception e) {
				e.printStackTrace();

			}
			return null;
		}

		protected void onPostExecute(String result) {

			// loadingDialog is shared with LoadInboxTask, which never creates one but dismisses it
			// if it is still showing.
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			// Outcomes: a null response or a missing "ReplyMessageResult" gives a toast; "1"
			// clears the input, closes the dialog and reloads; any other value shows an error
			// dialog whose OK button also reloads the inbox.
			if (response != null) {
				try {
					if (response.getProperty("ReplyMessageResult") != null) {

						// The result is compared as text, so only the exact string "1" counts as
						// success.
						if (response.getProperty("ReplyMessageResult").toString()
								.equals("1")) {

							replyEditText.setText("");
							replyDialog.cancel();

							loadInbox();

						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									activity);
							builder.setTitle("ERROR");
							builder.setMessage("Message sending error.Try again !!")
									.setCancelable(false)
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int which) {

													loadInbox();
												}
											});
							builder.create().show();

						}

					} else {
						Toast.makeText(context, "Try again!!",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context,
							"Error While saving activity, Try again",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "Try again!!", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * Checks that an active network exists, is available and is connected before starting the
	 * task; otherwise it only shows a toast.
	 */
	private void sendReply() {
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if ((connectivityManager.getActiveNetworkInfo() != null && connectivityManager
				.getActiveNetworkInfo().isAvailable())
				&& connectivityManager.getActiveNetworkInfo().isConnected()) {
			SendReplyTask task = new SendReplyTask();
			task.execute();
		} else {
			Toast.makeText(context, "Check your Network Connection",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches the inbox for the stored user, branch, organization, class and section ids plus the
	 * current messageType, then rebuilds the rows.
	 */
	private class LoadInboxTask extends AsyncTask<String, String, String> {

		org.ksoap2.serialization.SoapObject response;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				// A failed parse or call leaves response null, and onPostExecute then shows the
				// network error dialog.
				response = SchoolWebService.getInBoxMessages(
						context, Integer.parseInt(userId), messageType,
						Integer.parseInt(branchId),
						Integer.parseInt(organizationId),
						Integer.parseInt(classId),
						Integer.parseInt(branchSectionId));

			} catch (Exception e) {
				e.printStackTrace();

			}

			return null;
		}

		protected void onPostExecute(String result) {

			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			// Both a null response and a missing "GetInBoxMessagesResult" property lead to the
			// network error dialog; a JSONException on the returned text is only printed and
			// leaves the rows unchanged.
			if (response != null
					&& response.getProperty("GetInBoxMessagesResult") != null) {
				String value = response.getProperty("GetInBoxMessagesResult").toString();

				try {
					JSONArray array = new JSONArray(value);
					// An empty array leaves the current rows unchanged.
					if (array.length() == 0) {

					} else {
						if (array.length() > 0) {

							// The old list is cleared before being replaced, so the list the
							// caller originally passed in is emptied as well.
							messages.clear();
							pendingMessages.clear();
							messages = null;
							messages = new ArrayList<ProgressImageItem>();
							// The activity's intent names the conversation partner, so only rows
							// exchanged with that partner are kept.
							addConversationItems(array, activity.getIntent(), userId, messageType, messages);

							if (messages != null && messages.size() > 0) {

								// Both selections run back to back, and the second one, at the
								// last adapter position, is the one that stands; since rows are
								// sorted oldest first, this brings the newest message into view.
								listView.setSelection(messages.size()
										- array.length());
								listView.setSelection(listView.getAdapter()
										.getCount() - 1);

							}

							// Needed because messages now points to a new list that the ListView
							// has not yet seen.
							notifyDataSetChanged();

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				showMessageDialog("A network error occurred while communicating with the server. Please check your internet connection!");

			}

		}
	}

	/**
	 * Adds the inbox rows of the conversation with the teacher the intent names (DetailReplyMessageActivity.isWithStaff)
	 * to items as this list shows them, then sorts items oldest first by their "CreatedDate" (dd MMM yyyy HH:mm).
	 */
	public static void addConversationItems(JSONArray array, Intent intent, String userId, int messageType,
			ArrayList<ProgressImageItem> items) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			// getInt throws JSONException when "FromId" is missing or not numeric. That aborts the
			// loop before the sort, so rows added so far stay in items unsorted.
			int fromId = object.getInt("FromId");
			String to = object.getString("To");
			// Rows that do not belong to the conversation named by the intent are skipped.
			if (!DetailReplyMessageActivity.isWithStaff(intent, fromId, to, userId)) {
				continue;
			}
			String fileName = object.getString("FileName");
			String filePath = object.getString("FilePath");
			// "FilePath" may carry "name,path"
			String[] separated = filePath.split(",");
			// For example, "a.pdf,files/a.pdf" gives the file name "a.pdf" and the path
			// "files/a.pdf". A value without a comma keeps the "FileName" column, and any parts
			// after the second are ignored.
			if (separated.length >= 2) {
				fileName = separated[0];
				filePath = separated[1];
			}
			// The generic setters hold message fields: title is From, subtitle is IsReply, author
			// is the body, date is MessageFrom, maxCount is MessageID, time is
			// ReplyOrForwardedMessageID, location is Subject, venue is To, description is
			// CreatedDate, viewType is FromId, category is ReplyMessage and position is
			// messageType.
			ProgressImageItem item = new ProgressImageItem();
			item.setTitle(object.getString("From"));
			item.setSubtitle(object.getString("IsReply"));
			item.setAuthor(object.getString("Message"));
			item.setDate(object.getString("MessageFrom"));
			item.setMaxCount(object.getInt("MessageID"));
			item.setTime(object.getString("ReplyOrForwardedMessageID"));
			item.setLocation(object.getString("Subject"));
			item.setVenue(to);
			item.setDescription(object.getString("CreatedDate"));
			item.setViewType(fromId);
			item.setCategory(object.getString("ReplyMessage"));
			item.setPosition(messageType);
			item.setImageName(fileName);
			item.setImagePath(filePath);
			items.add(item);
		}
		// Sorts the whole list, including any entries already present before this call. One
		// unparseable "CreatedDate" throws IllegalArgumentException out of the sort.
		Collections.sort(items, new Comparator<ProgressImageItem>() {
			// Locale.US lets English month abbreviations parse whatever the device locale is; a
			// single formatter instance serves the whole sort.
			SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US);

			public int compare(ProgressImageItem first, ProgressImageItem second) {
				try {
					return format.parse(first.getDescription()).compareTo(format.parse(second.getDescription()));
				} catch (ParseException e) {
					throw new IllegalArgumentException(e);
				}
			}
		});
	}

	/**
	 * Uses the same three-part connectivity check as sendReply before starting LoadInboxTask.
	 */
	private void loadInbox() {
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if ((connectivityManager.getActiveNetworkInfo() != null && connectivityManager
				.getActiveNetworkInfo().isAvailable())
				&& connectivityManager.getActiveNetworkInfo().isConnected()) {
			LoadInboxTask task = new LoadInboxTask();
			task.execute();
		} else {
			Toast.makeText(context, "Check your Network Connection",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created by the reply button for the tapped row and read by SendReplyTask when it succeeds.
	 */
	Dialog replyDialog;
	EditText replyEditText;

	ArrayList<ProgressImageItem> pendingMessages = new ArrayList<ProgressImageItem>();

	/**
	 * Binds a row: the list item layout inflates and its click listeners attach only once per new
	 * view, and each bind after that refreshes the text, side, view tags and attachment state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// Listeners are attached only when a new row is inflated, so they read the row position
		// from the view tag set on every bind rather than from the position captured here.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.list_item_reply, null);
			holder.leftLayout = (LinearLayout) convertView
					.findViewById(R.id.left);
			holder.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.right);
			holder.fromTimeView = (TextView) convertView
					.findViewById(R.id.from_time_duration);
			holder.toTimeView = (TextView) convertView
					.findViewById(R.id.to_time_duration);
			holder.fromMessageView = (TextView) convertView
					.findViewById(R.id.from_messages);
			holder.toMessageView = (TextView) convertView
					.findViewById(R.id.to_messages);
			holder.fromReplyView = (TextView) convertView
					.findViewById(R.id.from_reply_messages);
			holder.toReplyView = (TextView) convertView
					.findViewById(R.id.to_reply_messages);
			holder.replyButton = (ImageButton) convertView
					.findViewById(R.id.reply_chat);
			holder.downloadImage = (ImageView) convertView
					.findViewById(R.id.download_image);
			holder.attachmentIcon = (ImageView) convertView
					.findViewById(R.id.detail_event_imageview_listitem);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			holder.attachmentLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_attachment);
			// Hidden until a bind finds an attachment path.
			holder.attachmentLayout.setVisibility(View.GONE);

			holder.fromMessageView.setTypeface(typeface);
			holder.toMessageView.setTypeface(typeface);
			holder.fromTimeView.setTypeface(typeface);
			holder.toTimeView.setTypeface(typeface);

			// Opens the attachment if the file already sits in the Announcements folder; otherwise
			// it swaps the download button for the progress bar and downloads from the row's
			// stored path.
			holder.attachmentIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					// The tag was set from the bound position on the latest bind, so the tap maps
					// to the row currently shown.
					int position = Integer.parseInt(view.getTag().toString()
							.trim());
					selectedPosition = position;
					ProgressImageItem item = messages.get(position);
					fileName2 = item.getImageName();

					String filename = item.getImagePath();

					FileExtensionParser parser = new FileExtensionParser(
							filename, '/', '.');
					fileExtension = parser.getExtension();
					// The local copy is looked up by the row's file name, while the extension is
					// parsed from its path.
					final String path = Environment
							.getExternalStorageDirectory()
							+ "/MyClassBoard/Announcements/" + fileName2;

					File imgFile = new File(path);

					// EPUB files open in FolioReader; every other type goes through
					// openAttachment, which reads fileName2 and fileExtension as just set here.
					if (imgFile.exists()) {

						if (fileExtension.equalsIgnoreCase("epub")) {

							FolioReader folioReader = FolioReader
									.getInstance(context);

							File file = new File(imgFile.getAbsolutePath());
							folioReader.openBook(file.getAbsolutePath());

						} else {
							openAttachment();
						}

					} else {

						// These are the views stored on the item during its latest bind.
						final ProgressBar bar = messages.get(selectedPosition)
								.getProgressBar();

						ImageView thum = messages.get(selectedPosition)
								.getThumbnail();

						thum.setVisibility(View.GONE);

						bar.setVisibility(View.VISIBLE);

						connectivityManager = (ConnectivityManager) context
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						if ((connectivityManager.getActiveNetworkInfo() != null && connectivityManager
								.getActiveNetworkInfo().isAvailable())
								&& connectivityManager.getActiveNetworkInfo()
										.isConnected()) {
							downloadTask = new DownloadAttachmentTask();
							downloadTask.execute(filename);
						} else {
							Toast.makeText(context,
									"Check your Network Connection",
									Toast.LENGTH_SHORT).show();
						}

					}

				}
			});

			// Handles taps on the download button exactly as attachment icon taps are handled:
			// open the local file if present, otherwise download it.
			holder.downloadImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					int position = Integer.parseInt(view.getTag().toString()
							.trim());

					selectedPosition = position;
					ProgressImageItem item = messages.get(position);
					fileName2 = item.getImageName();

					String filename = item.getImagePath();

					FileExtensionParser parser = new FileExtensionParser(
							filename, '/', '.');
					fileExtension = parser.getExtension();
					final String path = Environment
							.getExternalStorageDirectory()
							+ "/MyClassBoard/Announcements/" + fileName2;

					File imgFile = new File(path);

					if (imgFile.exists()) {

						if (fileExtension.equalsIgnoreCase("epub")) {

							FolioReader readerObj = FolioReader.getInstance(context);

							File file = new File(imgFile.getAbsolutePath());
							readerObj.openBook(file.getAbsolutePath());

						} else {
							openAttachment();
						}

					} else {

						final ProgressBar bar = messages.get(selectedPosition)
								.getProgressBar();

						ImageView thum = messages.get(selectedPosition)
								.getThumbnail();

						thum.setVisibility(View.GONE);

						bar.setVisibility(View.VISIBLE);

						connectivityManager = (ConnectivityManager) context
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						if ((connectivityManager.getActiveNetworkInfo() != null && connectivityManager
								.getActiveNetworkInfo().isAvailable())
								&& connectivityManager.getActiveNetworkInfo()
										.isConnected()) {
							downloadTask = new DownloadAttachmentTask();
							downloadTask.execute(filename);
						} else {
							Toast.makeText(context,
									"Check your Network Connection",
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			});

			// Stored so a recycled view can hand its cached holder back to the else branch below.
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		// Turns "@name" mentions into links built from the captured name
		Linkify.TransformFilter transform = new Linkify.TransformFilter() {
			public final String transformUrl(final Matcher match,
					String url) {
				return match.group(1);
			}
		};

		// Matches "@" followed by letters, digits, underscores or hyphens; for "@class_7" the
		// transform returns "class_7" as the link text.
		Pattern pattern = Pattern.compile("@([A-Za-z0-9_-]+)");

		// A row whose sender id equals the stored user id is drawn in the right bubble without a
		// reply handler; all other rows use the left bubble.
		if (this.messages.get(position).getViewType() == Integer
				.parseInt(userId)) {

			holder.toMessageView.setText(Html.fromHtml(this.messages.get(
					position).getAuthor()));
			holder.toTimeView.setText(Html.fromHtml(this.messages.get(position)
					.getDescription()));

			String replyMsg = this.messages.get(position).getCategory();

			// JSONObject.getString returns the text "null" for a JSON null, so that text also
			// hides the reply quote.
			if (replyMsg != null && !replyMsg.equals("null")) {
				holder.toReplyView.setVisibility(View.VISIBLE);
				holder.toReplyView.setText(Html.fromHtml(replyMsg));
			} else {
				holder.toReplyView.setVisibility(View.GONE);
			}

			holder.leftLayout.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.VISIBLE);

		} else {

			holder.fromMessageView.setText(Html.fromHtml(this.messages.get(
					position).getAuthor()));
			holder.fromTimeView.setText(Html.fromHtml(this.messages
					.get(position).getDescription()));

			String replyMsg = this.messages.get(position).getCategory();

			if (replyMsg != null && !replyMsg.equals("null")) {
				holder.fromReplyView.setVisibility(View.VISIBLE);
				holder.fromReplyView.setText(Html.fromHtml(replyMsg));
			} else {
				holder.fromReplyView.setVisibility(View.GONE);
			}

			holder.leftLayout.setVisibility(View.VISIBLE);
			holder.rightLayout.setVisibility(View.GONE);

			// Set on every bind of an incoming row; it copies the tapped item's fields into the
			// adapter's reply fields before building the dialog.
			holder.replyButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					int position = Integer.parseInt((String) v.getTag()
							.toString().trim());

					ProgressImageItem item = messages.get(position);
					from = item.getTitle();
					fromName = item.getSubtitle();
					message = item.getAuthor();
					createdDate = item.getDate();
					replyMessageId = item.getTime();
					subject = item.getLocation();
					parentId = item.getMaxCount();
					fileName = item.getVenue();
					messageType = item.getPosition();

					// Builds the dialog on the context of the tapped view's root.
					replyDialog = new Dialog(v.getRootView().getContext());

					replyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					replyDialog.setCancelable(true);

					replyDialog.setContentView(R.layout.dialog_reply);

					TextView text = (TextView) replyDialog
							.findViewById(R.id.message);
					replyEditText = (EditText) replyDialog
							.findViewById(R.id.chat_edit_text_reply);
					ImageButton enter = (ImageButton) replyDialog
							.findViewById(R.id.enter_chat_reply);

					text.setText(message);

					enter.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// The subject is taken from the original message, so an empty subject
							// there blocks sending even though the dialog has no subject field.
							message = replyEditText.getText().toString().trim();
							if (subject.length() > 0 && message.length() > 0) {
								// The dialog is cancelled right after the task starts, and
								// SendReplyTask cancels it again on success.
								sendReply();
								replyDialog.cancel();
							} else {
								if (subject.length() == 0) {
									Toast.makeText(context, "Enter Subject",
											Toast.LENGTH_SHORT).show();
								} else if (message.length() == 0) {
									Toast.makeText(context, "Enter Message",
											Toast.LENGTH_SHORT).show();
								}

							}
						}
					});

					replyDialog.show();

				}
			});

		}

		// Both message views get links, because either one may be the visible bubble in this
		// recycled row.
		if (this.messages.get(position).getAuthor().contains("http")) {

			Linkify.addLinks(holder.fromMessageView, Linkify.WEB_URLS);
			Linkify.addLinks(holder.toMessageView, Linkify.WEB_URLS);

		}

		// Mention links are added on every bind, whether or not the body contains "@".
		Linkify.addLinks(holder.fromMessageView, pattern, "http", null,
				transform);
		Linkify.addLinks(holder.toMessageView, pattern, "http", null,
				transform);

		// Every tappable view records the bound position, because a recycled row's listeners can
		// serve any position.
		holder.replyButton.setTag(position);
		holder.attachmentIcon.setTag(position);
		holder.downloadImage.setTag(position);
		holder.progressBar.setTag(position);

		// The item keeps references to this row's views so that clicks and DownloadAttachmentTask
		// can update them; they point to whichever row last bound this position.
		ProgressImageItem item = messages.get(position);

		item.setProgressBar(holder.progressBar);
		item.setThumbnail(holder.downloadImage);
		item.setImage(holder.attachmentIcon);

		String filename = item.getImagePath();

		// Overwrites the shared fileExtension on every bind.
		FileExtensionParser parser = new FileExtensionParser(filename, '/', '.');
		fileExtension = parser.getExtension();

		// Resets all attachment views first, so a recycled row never shows a previous row's
		// attachment.
		holder.progressBar.setVisibility(View.GONE);
		holder.downloadImage.setVisibility(View.GONE);
		holder.attachmentIcon.setVisibility(View.GONE);
		holder.attachmentLayout.setVisibility(View.GONE);

		// A JSON null path arrives as the text "null", which counts as no attachment.
		if (filename.length() > 0 && !filename.equalsIgnoreCase("null")) {

			holder.attachmentLayout.setVisibility(View.VISIBLE);
			holder.attachmentIcon.setVisibility(View.VISIBLE);

			fileName2 = item.getImageName();

			final String path = Environment.getExternalStorageDirectory()
					+ "/MyClassBoard/Announcements/" + fileName2;

			File imgFile = new File(path);

			// A file already on disk marks the item as loaded and shows a clear icon; the download
			// button stays hidden.
			if (imgFile.exists()) {
				ArrayList<ProgressImageItem> tempMessages = new ArrayList<ProgressImageItem>();
				tempMessages = this.messages;
				tempMessages.get(position).setLoaded(true);
				this.messages = tempMessages;

				if (filename != null) {

					if (fileExtension.equalsIgnoreCase("pdf")) {
						holder.attachmentIcon
								.setImageResource(R.drawable.pdf_icon);
					} else if (fileExtension.equalsIgnoreCase("epub")) {
						holder.attachmentIcon
								.setImageResource(R.drawable.epub);
					} else if (fileExtension.equalsIgnoreCase("xls")
							|| fileExtension.equalsIgnoreCase("xlsx")) {
						holder.attachmentIcon
								.setImageResource(R.drawable.excel_icon);
					} else if (fileExtension.equalsIgnoreCase("doc")
							|| fileExtension.equalsIgnoreCase("docx")) {
						holder.attachmentIcon
								.setImageResource(R.drawable.doc_icon);
					} else if (fileExtension.equalsIgnoreCase("ppt")
							|| fileExtension.equalsIgnoreCase("pptx")) {
						holder.attachmentIcon
								.setImageResource(R.drawable.ppt_icon);
					} else {

						// Any extension not listed above is treated as an image and loaded by
						// Picasso from the stored path.
						Picasso.get()
								.load(filename)
								.into(holder.attachmentIcon,
										new com.squareup.picasso.Callback() {

											@Override
											public void onSuccess() {
											}

											@Override
											public void onError(Exception arg0) {

											}

										});
					}

				}

			} else {

				// The file is not on disk yet, so a blurred preview and the download button are
				// shown.
				if (filename != null) {
					Bitmap bgBitmap = null;
					if (fileExtension.equalsIgnoreCase("pdf")) {
						bgBitmap = BitmapFactory.decodeResource(
								context.getResources(), R.drawable.pdf_icon);
					} else if (fileExtension.equalsIgnoreCase("epub")) {
						bgBitmap = BitmapFactory.decodeResource(
								context.getResources(), R.drawable.epub);
					} else if (fileExtension.equalsIgnoreCase("xls")
							|| fileExtension.equalsIgnoreCase("xlsx")) {
						bgBitmap = BitmapFactory.decodeResource(
								context.getResources(), R.drawable.excel_icon);
					} else if (fileExtension.equalsIgnoreCase("doc")
							|| fileExtension.equalsIgnoreCase("docx")) {
						bgBitmap = BitmapFactory.decodeResource(
								context.getResources(), R.drawable.doc_icon);
					} else if (fileExtension.equalsIgnoreCase("ppt")
							|| fileExtension.equalsIgnoreCase("pptx")) {
						bgBitmap = BitmapFactory.decodeResource(
								context.getResources(), R.drawable.ppt_icon);
					} else {

						// The download button appears only once Picasso has loaded the blurred
						// image successfully.
						Picasso.get()
								.load(filename)
								.transform(new BlurTransformation(context, 20))
								.into(holder.attachmentIcon,
										new com.squareup.picasso.Callback() {

											@Override
											public void onSuccess() {
												holder.downloadImage
														.setVisibility(View.VISIBLE);
											}

											@Override
											public void onError(Exception arg0) {

											}

										});
						// Returning early skips the blur below, since bgBitmap is still null for
						// image attachments.
						return convertView;
					}

					// Only the document types reach this line, each with its bundled icon decoded
					// into bgBitmap.
					holder.attachmentIcon.setImageBitmap(blur(bgBitmap));
					holder.downloadImage.setVisibility(View.VISIBLE);

				}

			}

		}

		return convertView;
	}

	// Blurs the bitmap with a 3x3 Gaussian kernel
	public static Bitmap blur(Bitmap image) {
		// The kernel weights sum to 32; the kernel, the factor of 64 and the offset are all passed
		// to ConvolutionMatrix.convolve.
		double[][] GaussianBlurConfig = { { 2, 4, 2 }, { 4, 8, 4 },
				{ 2, 4, 2 } };
		ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
		convMatrix.setKernel(GaussianBlurConfig);
		convMatrix.factor = 64;
		convMatrix.offset = 0.0;
		return ConvolutionMatrix.convolve(image, convMatrix);

	}

	/**
	 * Downloads one attachment into the Announcements folder, updating the row's progress bar
	 * along the way, then swaps in the final icon.
	 */
	class DownloadAttachmentTask extends AsyncTask<String, String, String> {
		/**
		 * Field initializers run when the task is constructed at tap time, so later taps that
		 * change selectedPosition or fileName2 do not redirect this download.
		 */
		private final int taskPosition = selectedPosition;
		private final String taskFileName = fileName2;
		private File savedFile;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... url) {
			int count;
			try {
				// url[0] is the row's stored attachment path.
				URL url1 = new URL(url[0]);
				URLConnection conection = url1.openConnection();
				conection.connect();

				int lenghtOfFile = conection.getContentLength();
				File SDCardRoot = new File(Environment
						.getExternalStorageDirectory()
						+ "/MyClassBoard/Announcements/");
				if (!SDCardRoot.exists()) {
					SDCardRoot.mkdirs();
				}

				// The canonical path must stay inside the Announcements folder; a name that
				// resolves elsewhere, such as one starting with "../", returns null and writes
				// nothing.
				File outputFile = new File(SDCardRoot + "/" + taskFileName);
				if (!outputFile.getCanonicalPath().startsWith(
						SDCardRoot.getCanonicalPath() + File.separator)) {
					return null;
				}
				// Recorded before any bytes are written so that the general catch below can delete
				// a partial file.
				savedFile = outputFile;

				InputStream input = new BufferedInputStream(url1.openStream());
				OutputStream output = new FileOutputStream(outputFile);

				byte data[] = new byte[1024];

				long total = 0;

				// This is the bar stored on the item during its latest bind.
				final ProgressBar bar = messages.get(taskPosition)
						.getProgressBar();

				while ((count = input.read(data)) != -1) {
					total += count;

					// For example, 512 bytes read out of a 2048-byte length gives 25, with the
					// secondary progress at 30.
					int currentProgress = (int) ((total * 100) / lenghtOfFile);

					bar.setProgress(currentProgress);
					bar.setSecondaryProgress(currentProgress + 5);
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				return outputFile.getPath();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// Deletes the partly written file so that a later tap does not treat it as already
				// downloaded.
				if (savedFile != null) savedFile.delete();
			}

			return null;

		}

		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
		}

		@Override
		protected void onPostExecute(String unused) {

			// Hides the bar; a null result shows the download button again so the user can retry.
			ProgressImageItem item = messages.get(taskPosition);

			final ProgressBar bar = item.getProgressBar();

			bar.setVisibility(View.GONE);

			// A null result covers both a failed download and a rejected file name.
			if (unused == null) {
				item.getThumbnail().setVisibility(View.VISIBLE);
				return;
			}

			item.setLoaded(true);

			String filename = item.getImagePath();

			FileExtensionParser parser = new FileExtensionParser(filename, '/',
					'.');
			fileExtension = parser.getExtension();

			if (filename != null) {

				// Clears the old blurred preview before the final icon or image is set.
				item.getImage().setImageResource(android.R.color.transparent);

				if (fileExtension.equalsIgnoreCase("pdf")) {
					item.getImage().setImageResource(R.drawable.pdf_icon);
				} else if (fileExtension.equalsIgnoreCase("epub")) {
					item.getImage().setImageResource(R.drawable.epub);
				} else if (fileExtension.equalsIgnoreCase("xls")
						|| fileExtension.equalsIgnoreCase("xlsx")) {
					item.getImage().setImageResource(R.drawable.excel_icon);
				} else if (fileExtension.equalsIgnoreCase("doc")
						|| fileExtension.equalsIgnoreCase("docx")) {
					item.getImage().setImageResource(R.drawable.doc_icon);
				} else if (fileExtension.equalsIgnoreCase("ppt")
						|| fileExtension.equalsIgnoreCase("pptx")) {
					item.getImage().setImageResource(R.drawable.ppt_icon);
				} else {

					Picasso.get().load(filename).into(item.getImage());
				}

			}

		}
	}

	/**
	 * Opens the file named by fileName2 in another app through a FileProvider content URI, with a
	 * MIME type looked up from fileExtension; both fields hold whatever values were last written.
	 */
	public void openAttachment() {

		try {

			File imgFile = new File(Environment.getExternalStorageDirectory()
					+ "/MyClassBoard/Announcements/" + fileName2);

			MimeTypeMap myMime = MimeTypeMap.getSingleton();
			Intent newIntent = new Intent(Intent.ACTION_VIEW);
			String mimeType = myMime.getMimeTypeFromExtension(fileExtension);
			// getUriForFile throws when no provider with this authority is configured; the outer
			// catch then shows the final toast.
			Uri data = FileProvider.getUriForFile(context,
					context.getPackageName() + ".fileprovider", imgFile);
			context.grantUriPermission(context.getPackageName() + ".fileprovider", data,
					Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an activity; the
			// read flag lets the viewer open the content URI.
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_GRANT_READ_URI_PERMISSION);
			newIntent.setDataAndType(data, mimeType);
			try {
				// When no installed app handles the type, both toasts are shown.
				context.startActivity(newIntent);
			} catch (Exception e) {
				Toast.makeText(context,
						"No handler for this type of file./ No file has found",
						Toast.LENGTH_SHORT).show();
				Toast.makeText(
						context,
						"Please download the Docs supported App from Play store to view the file",
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			// Reached when the file URI cannot be built.
			Toast.makeText(context,
					"Please download the Docs supported App from Play store to view the file./ No file has found",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public int getCount() {
		return messages.size();
	}

	/**
	 * Returns null and 0 instead of row data; the row index travels through view tags instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
