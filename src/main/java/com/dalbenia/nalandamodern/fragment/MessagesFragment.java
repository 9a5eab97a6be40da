/*
 * Shows a parent's messages in a pull-to-refresh list, with search and a contextual copy/share
 * bar. On resume, and on pull-down, FetchNewerMessagesTask calls the SOAP service, replaces the
 * stored rows for the current user and enrollment, and then loadMessagesFromDatabase rebuilds the
 * list sorted by date, newest first. Pull-up runs FetchOlderMessagesTask, which adds the returned
 * page to the in-memory list without touching the database. Two lists are shared: allMessages
 * holds the full loaded set and messages holds what the adapter shows, which search filters out of
 * allMessages. onActivityCreated must set context, userId and the views before onResume starts a
 * fetch, and onCreateOptionsMenu sets the searchView that the pull handlers use.
 */
package com.dalbenia.nalandamodern.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.SchoolWebService;
import com.dalbenia.nalandamodern.adapter.MessageAdapter;
import com.dalbenia.nalandamodern.database.DatabaseHelper;
import com.dalbenia.nalandamodern.model.MessageModel;
import com.dalbenia.nalandamodern.utils.AppUtils;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;
import org.ksoap2.serialization.SoapObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MessagesFragment extends Fragment implements
		SearchView.OnQueryTextListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	public static final String TAG = "com.dalbenia.nalandamodern.fragment.MessagesFragment";
	private PullToRefreshListView pullToRefreshList;
	private ListView listView; // from pulltorefresh
	private ConnectivityManager connectivityManager;
	MessageAdapter adapter;
	private Typeface typeface;
	String userId, enrollmentId;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	private LoadingDialog progressDialog;
	TextView alertMessageText;
	Context context;
	Activity activity;
	SearchView searchView;
	/**
	 * Filled from the tapped row by onItemClick and onItemLongClick; the action mode callback
	 * reads subject, date, message and messageId from these when copying or sharing.
	 */
	String subject, message, date, sender, recipient, attachment, status,
			messageId, title;
	ActionMode actionMode;
	View selectedView;

	/**
	 * messages is the list the adapter currently shows and may be a filtered subset; allMessages
	 * is the full set that search filters from and that an older-page load copies before
	 * appending.
	 */
	private ArrayList<MessageModel> messages = new ArrayList<MessageModel>();
	private ArrayList<MessageModel> allMessages = new ArrayList<MessageModel>();

	DatabaseHelper database = null;
	/**
	 * Highest and lowest message ids known, used as request bounds; 0 means unset, which is why
	 * the older-page loop treats oldestId == 0 as "take any id".
	 */
	long oldestId = 0, newestId = 0;

	/**
	 * Uses getView(), so it can only run after onCreateView; both the list and the empty-state
	 * text start hidden until a load decides which one to show.
	 */
	private void initViews() {
		progressDialog = new LoadingDialog(getActivity(),
				R.drawable.spinner_loading_imag);

		alertMessageText = (TextView) getView().findViewById(
				R.id.alert_message_text);
		alertMessageText.setText("No Data Available");
		alertMessageText.setTypeface(typeface);

		pullToRefreshList = (PullToRefreshListView) getView().findViewById(
				R.id.listview_messages);

		// Both handlers clear and collapse the search box before fetching, so an old query isn't
		// left filtering the reloaded list; they depend on searchView having been set by
		// onCreateOptionsMenu.
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Reloads the newest messages
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Formats the current time as an abbreviated date and time for the "last updated"
				// label in the pull header.
				String label = DateUtils.formatDateTime(context,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				searchView.setQuery("", false);
				searchView.clearFocus();
				searchView.onActionViewCollapsed();
				// Sets newestId to 0 so a pull-down request is sent with 0 rather than the id from
				// the last database load.
				newestId = 0;
				refreshNewMessages();
			}

			// Loads messages older than the oldest one shown
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				searchView.setQuery("", false);
				searchView.clearFocus();
				searchView.onActionViewCollapsed();
				loadOlderMessages();
			}
		});

		// BOTH enables pull-down (newer) and pull-up (older) handlers at once.
		pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

		listView = pullToRefreshList.getRefreshableView();
		// Click goes through the wrapper, long click through the inner ListView; both handlers
		// index messages with position - 1, so they take row positions as offset by one.
		pullToRefreshList.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		pullToRefreshList.setVisibility(View.GONE);
		alertMessageText.setVisibility(View.GONE);

	}

	/**
	 * The SOAP call runs on a background thread and only stores its result in response;
	 * onPostExecute then parses it on the UI thread, rewrites the database and reloads the list
	 * from it.
	 */
	public class FetchNewerMessagesTask extends
			AsyncTask<String, Void, String> {

		/**
		 * Stays null when the service call throws, which sends onPostExecute to the network error
		 * dialog.
		 */
		SoapObject response;

		@Override
		protected void onPreExecute() {
			// Both fetch tasks share one dialog, so it is shown only if not already visible.
			if (progressDialog != null && !progressDialog.isShowing())
				progressDialog.show();
		}

		@Override
		protected String doInBackground(String... string) {
			try {
				// userId is parsed here; a null or non-numeric value throws, is caught below, and
				// leaves response null.
				response = SchoolWebService.getParentMessages(context,
						Integer.parseInt(userId), -1L, newestId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			try {

				if (response != null) {
					// Stops the pull indicator once a response has arrived.
					pullToRefreshList.onRefreshComplete();

					// The result property carries a JSON array text of message objects.
					if (response.getProperty("Parent_get_messagesResult") != null) {

						String messagestResponse = response.getProperty(
								"Parent_get_messagesResult")
								.toString();
						try {
							JSONArray messagestArray = new JSONArray(
									messagestResponse);

							// All stored rows for this user and enrollment are removed first, so
							// the table ends up holding just this response; if a later item fails
							// to parse, the rows already inserted stay and the old ones are gone.
							database.deleteMessagesForStudent(userId,
									enrollmentId);

							// getString throws JSONException for any missing key, so all eight
							// keys are required even though only MessageID, Subject, Message and
							// CreatedDate are stored.
							for (int i = 0; i < messagestArray.length(); i++) {
								JSONObject messagesObject = messagestArray
										.getJSONObject(i);

								String mMessage = messagesObject
										.getString("Message");
								String mMessageID = messagesObject
										.getString("MessageID");
								String mSubject = messagesObject
										.getString("Subject");
								String mCreatedDate = messagesObject
										.getString("CreatedDate");
								String mMessageFROM = messagesObject
										.getString("MessageFROM");
								String mTo = messagesObject.getString("To");
								String mFROM = messagesObject.getString("FROM");
								String mReplyOrForwardedMessageID = messagesObject
										.getString("ReplyOrForwardedMessageID");

								// on successful fetch, insert into database
								database.insertMessage(mMessageID, mSubject,
										mMessage, mCreatedDate, 0, userId,
										enrollmentId);
								// end of for loop

							}
							// iterated through all messages and inserted into db. Now show them
							loadMessagesFromDatabase();


						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context,
									"Something went wrong, Try again",
									Toast.LENGTH_SHORT).show();
							// A malformed response ends the host activity after the toast.
							activity.finish();
						}
					} else {
						DialogUtils.showNetworkErrorDialog(activity);
					}
				} else {
					DialogUtils.showNetworkErrorDialog(activity);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Something went wrong, Try again",
						Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		}

	}

	/**
	 * Fetches the page before oldestId and appends it to the list in memory only; unlike the newer
	 * fetch it neither clears nor writes the database.
	 */
	public class FetchOlderMessagesTask extends
			AsyncTask<String, Void, String> {

		SoapObject response;

		@Override
		protected void onPreExecute() {
			if (progressDialog != null && !progressDialog.isShowing())
				progressDialog.show();
		}

		@Override
		protected String doInBackground(String... string) {
			try {
				response = SchoolWebService.getParentMessages(context,
						Integer.parseInt(userId), oldestId, 0L);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			try {

				if (response != null) {
					pullToRefreshList.onRefreshComplete();

					if (response.getProperty("Parent_get_messagesResult") != null) {

						String messagestResponse = response.getProperty(
								"Parent_get_messagesResult")
								.toString();
						try {
							JSONArray messagestArray = new JSONArray(
									messagestResponse);

							// copy the items already loaded into the messages list
							messages.clear();
							// Rebuilds the current full set as new MessageModel objects carrying
							// only id, heading, description, duration and status; the returned
							// page is then added after them.
							for (MessageModel message : allMessages) {
								MessageModel messageModel = new MessageModel();
								messageModel.setId(message.getId());
								messageModel.setHeading(message.getHeading());
								messageModel.setDescription(message.getDescription());
								messageModel.setDuration(message.getDuration());
								messageModel.setStatus(message.getStatus());

								messages.add(messageModel);


							}


							// Each item is appended after the existing rows, and oldestId drops to
							// the smallest id seen; e.g. oldestId 120 and page ids 118, 115 leave
							// oldestId 115. A non-numeric MessageID makes parseLong throw into the
							// outer catch.
							for (int i = 0; i < messagestArray.length(); i++) {
								JSONObject messagesObject = messagestArray
										.getJSONObject(i);

								String mMessage = messagesObject
										.getString("Message");
								String mMessageID = messagesObject
										.getString("MessageID");
								String mSubject = messagesObject
										.getString("Subject");
								String mCreatedDate = messagesObject
										.getString("CreatedDate");
								String mMessageFROM = messagesObject
										.getString("MessageFROM");
								String mTo = messagesObject.getString("To");
								String mFROM = messagesObject.getString("FROM");
								String mReplyOrForwardedMessageID = messagesObject
										.getString("ReplyOrForwardedMessageID");

								MessageModel messageModel = new MessageModel();
								messageModel.setId(mMessageID);
								messageModel.setHeading(mSubject);
								messageModel.setDescription(mMessage);
								messageModel.setDuration(mCreatedDate);
								messageModel.setStatus(0);
								messages.add(messageModel);
								long loadedId = Long.parseLong(mMessageID);
								if (oldestId == 0 || loadedId < oldestId) {
									oldestId = loadedId;
								}
								// end of for loop

							}

                            // display the messages
							if (messages.size() > 0) {

								// allMessages is refreshed from the merged list, so later searches
								// and older-page loads include the new page.
								allMessages.clear();
								allMessages.addAll(messages);

								adapter = new MessageAdapter(context,
										messages);

								adapter.notifyDataSetChanged();

								pullToRefreshList.setAdapter(adapter);
								// Selects the first appended row: with 20 rows already loaded and
								// a page of 10, messages.size() is 30 and the selection is 30 - 10
								// = 20.
								listView.setSelection(messages.size()- messagestArray
										.length());
								alertMessageText.setVisibility(View.GONE);
								pullToRefreshList.setVisibility(View.VISIBLE);

							} else {
								// An empty merge, with nothing loaded and an empty page, shows the
								// "No Data Available" text instead of the list.
								alertMessageText.setVisibility(View.VISIBLE);
								pullToRefreshList.setVisibility(View.GONE);
							}



						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context,
									"Something went wrong, Try again",
									Toast.LENGTH_SHORT).show();
							activity.finish();
						}
					} else {
						DialogUtils.showNetworkErrorDialog(activity);
					}
				} else {
					DialogUtils.showNetworkErrorDialog(activity);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Something went wrong, Try again",
						Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		}

	}

	/**
	 * Starts the newer fetch only when an active network exists and reports available and
	 * connected; otherwise a toast is shown and no task runs.
	 */
	private void refreshNewMessages() {

		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected()) {

			new FetchNewerMessagesTask().execute();

		} else {
			// if nw not availble
			Toast.makeText(context, "Check your Network Connection",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same network check as refreshNewMessages, but starts the older-page fetch.
	 */
	private void loadOlderMessages() {

		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected()) {

			new FetchOlderMessagesTask().execute();
		} else {
			// if nw not availble
			Toast.makeText(context, "Check your Network Connection",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Reads the stored rows for this user and enrollment, with columns 0 to 4 as id, subject,
	 * message, date and status, and sets newestId and oldestId from their ids. Any exception, such
	 * as a non-numeric id or an unparsable date, shows the empty-state text.
	 */
	private void loadMessagesFromDatabase() {

		messages.clear();
		allMessages.clear();

		try {
			Cursor cursor = database.queryMessages(userId, enrollmentId);

			// collect the ids to find the newest and oldest message
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {

					ArrayList<Long> mIds = new ArrayList<Long>();
					do {
						mIds.add(Long.parseLong(cursor.getString(0)));
						MessageModel messageModel = new MessageModel();
						messageModel.setId(cursor.getString(0));
						messageModel.setHeading(cursor.getString(1));
						messageModel.setDescription(cursor.getString(2));
						messageModel.setDuration(cursor.getString(3));
						messageModel.setStatus(cursor.getInt(4));

						messages.add(messageModel);

					} while (cursor.moveToNext());
					// get sorted list
					Collections.sort(mIds);

					// get newest message id
					newestId = (mIds.get(mIds.size() - 1));
					// get oldest message id
					oldestId = (mIds.get(0));

				}
			}
			cursor.close();
			database.close();

			if (messages.size() > 0) {

				// Dates are parsed as "dd MMM yyyy" in the US locale and compared m2 to m1, so
				// later dates come first. Messages on the same day compare equal and keep their
				// cursor order, since Collections.sort is stable. A parse failure becomes
				// IllegalArgumentException and lands in the outer catch.
				Collections.sort(messages, new Comparator<MessageModel>() {
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);

					// Notice that m2 comes before m1: newest date first
					@Override
					public int compare(MessageModel m1, MessageModel m2) {
						try {
							return dateFormat.parse(m2.getDuration()).compareTo(
									dateFormat.parse(m1.getDuration()));
						} catch (ParseException e) {
							throw new IllegalArgumentException(e);
						}
					}
				});

				// The sorted list becomes the full set that search filters from.
				allMessages.clear();
				allMessages.addAll(messages);

				adapter = new MessageAdapter(context, messages);

				adapter.notifyDataSetChanged();

				pullToRefreshList.setAdapter(adapter);

				alertMessageText.setVisibility(View.GONE);
				pullToRefreshList.setVisibility(View.VISIBLE);

			} else {
				alertMessageText.setVisibility(View.VISIBLE);
				pullToRefreshList.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			alertMessageText.setVisibility(View.VISIBLE);
			pullToRefreshList.setVisibility(View.GONE);
			return;
		}
	}



	/**
	 * Redraws the current messages after a search change, sorted by id as an int in descending
	 * order (e.g. 9, 31, 12 become 31, 12, 9) rather than by date; an id beyond int range makes
	 * parseInt throw.
	 */
	private void displayMessages() {

		if (messages.size() > 0) {

			Collections.sort(messages, new Comparator<MessageModel>() {
				// Notice that the parameters
				// are reversed!
				public int compare(MessageModel m1, MessageModel m2) {

					return Integer.parseInt(m2.getId()
							)
							- Integer.parseInt(m1.getId()
							);
				}
			});

			adapter = new MessageAdapter(context, messages);

			adapter.notifyDataSetChanged();

			pullToRefreshList.setAdapter(adapter);
			alertMessageText.setVisibility(View.GONE);
			pullToRefreshList.setVisibility(View.VISIBLE);

		} else {
			alertMessageText.setVisibility(View.VISIBLE);
			pullToRefreshList.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the SearchView; filtering happens on each text
		// change instead.
		return false;
	}

 
	@Override
	public boolean onQueryTextChange(String newText) {
		// A non-empty query keeps the messages whose subject, body or date contains it, ignoring
		// case. An empty query copies allMessages back into messages.
		if (newText.length() > 0) {
			ArrayList<MessageModel> filteredList = new ArrayList<MessageModel>();

			for (int i = 0; i < allMessages.size(); i++) {
				MessageModel messageModel = allMessages.get(i);
				String title = messageModel.getHeading();
				String desc = messageModel.getDescription();
				String createdDate = messageModel.getDuration();

				if (title.toLowerCase().contains(newText.toLowerCase())
						|| desc.toLowerCase().contains(
								newText.toString().toLowerCase())
						|| createdDate.toLowerCase().contains(
								newText.toLowerCase())) {
					filteredList.add(messageModel);
				}
			}
			// messages now refers to the new list, and displayMessages builds a fresh adapter over
			// it.
			messages = filteredList; // swapping the lists
		} else {
			messages.clear();
			messages.addAll(allMessages);
		}

		displayMessages();
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		activity = getActivity();
		context = activity.getApplicationContext();
		int apiVersion = Build.VERSION.SDK_INT;
		typeface = Typeface.createFromAsset(context.getAssets(),
				"Calibri.ttf");

		preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		userId = preferences.getString("UseridKey", userId);
		enrollmentId = preferences.getString(
				"studentEnrollmentIdKey", enrollmentId);

		initViews();
		database = new DatabaseHelper(context);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Needed so the host calls onCreateOptionsMenu, which sets searchView.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	// Add items in action bar
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Expects action_search to be in a menu already inflated by the host; it is made visible,
		// its text, hint and cursor are set to white, and this fragment receives its query
		// changes.
		final MenuItem searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(true);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		EditText searchEditText = (EditText) searchView
				.findViewById(R.id.search_src_text);
		searchEditText.setTextColor(AppUtils.getColor(context, R.color.white));
		searchEditText.setHintTextColor(AppUtils.getColor(context, R.color.white));
		AppUtils.setCursorColor(searchEditText, getResources().getColor(R.color.white));

		searchView.setOnQueryTextListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_messages, container,
				false);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Records the tapped message for the copy/share actions, and closes any open contextual
		// bar, clearing the highlight of the row it was opened for.
		final MessageModel messageModel = messages.get(position - 1);

		subject = messageModel.getHeading();
		message = messageModel.getDescription();
		date = messageModel.getDuration();
		sender = messageModel.getMessageFrom();
		recipient = messageModel.getMessageTo();
		attachment = messageModel.getFromId();
		status = messageModel.getToId();
		messageId = messageModel.getId();
		title = messageModel.getReplyId();

		if (actionMode != null) {
			selectedView.setBackgroundColor(Color.TRANSPARENT);
			actionMode.finish();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> p, View v, int pos, long id) {

		for (int i = 0; i < messages.size(); i++) {//when long tapped, set all views to transparent.
            if (messages.get(i).getView() != null) {
                messages.get(i).getView().setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // keep the view to reset its background later
        selectedView = v;

        // Uses the same position - 1 indexing as onItemClick.
        final MessageModel messageModel = messages.get(pos - 1);

        subject = messageModel.getHeading();
        message = messageModel.getDescription();
        date = messageModel.getDuration();
        sender = messageModel.getMessageFrom();
        recipient = messageModel.getMessageTo();
        attachment = messageModel.getFromId();
        status = messageModel.getToId();
        messageId = messageModel.getId();
        title = messageModel.getReplyId();

        // Start the CAB using the ActionMode.Callback defined below
        if (actionMode != null) {
            // While a bar is already open, the pressed row is left unhighlighted, and false leaves
            // the press unconsumed.
            v.setBackgroundColor(Color.TRANSPARENT);
            return false;
        }
        // Highlights the row and keeps the returned mode, so onItemClick and later long presses
        // can see that a bar is open until onDestroyActionMode clears it.
        v.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
        actionMode = getActivity().startActionMode(actionModeCallback);
        v.setSelected(true);
        return true;
	}

	/**
	 * Builds the contextual bar for the row picked by a long press; copy and share use the fields
	 * that long press filled in.
	 */
	private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.contextual_menu, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			mode.setTitle("Selected");
			// Sets the bar title; returning false means the menu itself was not changed.
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
            // Resets the highlighted row and clears actionMode so the next long press opens a new
            // bar.
            selectedView.setBackgroundColor(Color.TRANSPARENT);
			actionMode = null;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			switch (item.getItemId()) {

			case R.id.item_copy:
				// Copies subject, date and message, each on its own line, with HTML turned into
				// plain text; below API 11 the older text clipboard is used, otherwise a
				// plain-text ClipData. Nothing is copied when messageId is empty, though the toast
				// still appears.
				if (messageId.length() > 0) {
					if (Build.VERSION.SDK_INT < 11) {
						ClipboardManager clipboard = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(Html.fromHtml(subject) + "\n"
								+ Html.fromHtml(date) + "\n"
								+ Html.fromHtml(message));

					} else {

						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						android.content.ClipData clip = android.content.ClipData
								.newPlainText(
										"Copied text",
										Html.fromHtml(subject).toString()
												+ "\n"
												+ Html.fromHtml(date)
														.toString()
												+ "\n"
												+ Html.fromHtml(message)
														.toString());
						clipboard.setPrimaryClip(clip);
					}

				}
				Toast.makeText(getActivity(), "Message Copied",
						Toast.LENGTH_SHORT).show();
                selectedView.setBackgroundColor(Color.TRANSPARENT);
				mode.finish(); // Action picked, so close the CAB
				return true;

			case R.id.item_share:

				try {

					// Sends the same three fields as plain text with an app footer and store link
					// through a chooser; if this throws, the stack trace is printed and the bar
					// stays open.
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_TEXT,
                            "\n Using EduPortal : Riverside Academy Parent Mobile App \n"
                            + Html.fromHtml(subject) + "\n"
                            + Html.fromHtml(date) + "\n"
                            + Html.fromHtml(message)
                            + "\n App available at \n "
                            + getResources().getString(R.string.playstore_url)
							+ getActivity().getPackageName());

                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							"Using EduPortal :Riverside Academy Parent Mobile App");

					Intent chooser = Intent.createChooser(shareIntent,
							"Share via..");
					startActivity(chooser);
					mode.finish(); // Action picked, so close the CAB
					return true;
				}

				catch (Exception e) {
					e.printStackTrace();
				}

				return true;

			default:
				return false;
			}
		}

	};

	@Override
	public void onPause() {
		// The dialog is created in initViews, which runs before any pause, so it is non-null here;
		// dismissing it keeps it from outliving the visible fragment.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Logs a page event with the stored user name, then empties both lists and notifies the
		// adapter so old rows vanish before the newer fetch starts; newestId is not reset here, so
		// the request uses the value from the last database load, or 0 on first show.
		super.onResume();
		SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
		String usernamekey = prefs.getString("usernamekey", "");
		Bundle params = new Bundle();
		params.putString("user_name", usernamekey);
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		mFirebaseAnalytics.logEvent("PAGE_MESSAGES", params);



		messages.clear();
		allMessages.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}


		refreshNewMessages();

	}

	@Override
	public void onStart() {
		super.onStart();

	}

}
