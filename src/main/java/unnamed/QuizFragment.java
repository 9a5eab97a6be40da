/*
 * Shows a timed multiple-choice quiz: the question set arrives as a JSON array string in the
 * fragment arguments, is parsed into FlagTextRecord rows, and is listed through QuizAdapter in a
 * ListView. A Runnable posted on a Handler ticks an elapsed-time clock once a second until Submit
 * stops it. Submit scores the choices held in the answers array against each record's correct
 * answer and rebuilds the list in review mode; Reset clears the choices and restarts the clock.
 * Question, option and reason text is rendered as HTML, and each embedded image is downloaded on a
 * thread pool and swapped into an empty placeholder drawable. The records, the answers array and
 * the counters are state shared by the fragment, its click handlers and the adapter.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dm.eurekacontainerservice.AppResourceIds;

/**
 * This fragment represents a quiz page.
 *
 */
@SuppressLint("NewApi")
public class QuizFragment extends Fragment {
	
	/**
	 * Inflated quiz layout; every view lookup in onCreateView and setupLabels goes through it.
	 */
	private View rootView;
	private Context context;
	private ListView quizList;
	private Button submitButton, resetButton;
	private TextView timeText, resultText;
	/**
	 * Elapsed time counted by timerTask; seconds and minutes roll over at 60. onCreateView does
	 * not zero them, so with the retained instance a rebuilt view continues the count; only Reset
	 * sets them back to zero.
	 */
	private int hours = 0, minutes = 0, seconds = 0;
	/**
	 * Two-digit, zero-padded parts of the clock, rebuilt on every tick.
	 */
	private String hourText = null, minuteText = null, secondText = null;
	/**
	 * Bound to the Looper of the thread that constructs the fragment; timerTask is posted here and
	 * updates timeText from that thread.
	 */
	private Handler handler = new Handler();
	private Runnable timerTask;
	/**
	 * One record per question: text1 is the question, text2 to text6 are options A to E, text7 the
	 * reason and text8 the correct option number as text. flag1 to flag5 mark the option the user
	 * picked, flag6 to flag10 mark which options have text. Null until parseQuestions reads a
	 * non-empty array.
	 */
	private ArrayList<FlagTextRecord> questions;
	/**
	 * Chosen option per question, parallel to questions: 0 means none, 1 to 5 mean A to E. Written
	 * by the option buttons, read and then zeroed by Submit.
	 */
	private int[] answers;
	/**
	 * Results of the last Submit; only correctCount is displayed, as correct over total.
	 */
	private int correctCount = 0, wrongCount = 0, unansweredCount = 0;
	/**
	 * Connection and identity values copied from the fragment arguments; serverIp prefixes every
	 * image URL that UrlImageGetter builds.
	 */
	private String serverIp, port, licenseKey, password, userId, coursePackId, topicId, langId;

    /**
     * firstTimestamp is taken when the questions finish loading and submitTimestamp on each
     * Submit, both from AppConfig.currentTimestamp().
     */
    private String firstTimestamp = "", submitTimestamp = "", pendingTimestamp = "";

	/**
	 * Setup dynamic label values for this page.
	 */	
	private void setupLabels() 
	{

		// Needs submitButton and resetButton already looked up, which onCreateView does first; if
		// they were null the exception would be caught here and only printed, leaving the labels
		// unset.
		try {
			
			getArguments();
			
			//Getting textView of every label
			TextView timeLabel = (TextView)rootView.findViewById(AppResourceIds.Id.txt_timeName);
			TextView resultLabel = (TextView)rootView.findViewById(AppResourceIds.Id.txt_questionName);
			TextView quizLabel = (TextView)rootView.findViewById(AppResourceIds.Id.txtQuize);
			
			// set values of labels
			timeLabel.setText("Time");
			resultLabel.setText("Result");
			quizLabel.setText(Html.fromHtml("Quiz"));
			submitButton.setText("Submit");
			resetButton.setText("Reset");
			
		} 
		catch (Exception exp) 
		{
			exp.printStackTrace();
		}
		
	}
	
	/**
	 * Builds questions from a JSON array whose objects must each carry qst_text, ans1 to ans5,
	 * reason and correct_ans. getString throws when a key is absent, and the catch below then
	 * abandons parsing with questions holding only the records read so far, without creating
	 * answers or setting the adapter. An empty array leaves questions null, so later Submit and
	 * Reset clicks fail inside their own try blocks and only print the exception.
	 */
	private void parseQuestions(String jsonData) {
		try {
			JSONArray questionsArray = new JSONArray(jsonData);
			if (questionsArray != null && questionsArray.length() > 0) {
				questions = new ArrayList<FlagTextRecord>();
				for (int count = 0; count < questionsArray.length(); count++) {
					JSONObject ques = questionsArray.getJSONObject(count);
					String question = ques.getString("qst_text");
					String optionA = ques.getString("ans1");
					String optionB = ques.getString("ans2");
					String optionC = ques.getString("ans3");
					String optionD = ques.getString("ans4");
					String optionE = ques.getString("ans5");
					String reason = ques.getString("reason");
					String answer = ques.getString("correct_ans");
					FlagTextRecord questionRecord = new FlagTextRecord();
					questionRecord.setText1(question);
					questionRecord.setText2(optionA);
					questionRecord.setText3(optionB);
					questionRecord.setText4(optionC);
					questionRecord.setText5(optionD);
					questionRecord.setText6(optionE);
					questionRecord.setText7(reason);
					questionRecord.setText8(answer);
					// Flags 6 to 10 record which of options A to E have text; the adapter checks
					// flags 8 to 10 to hide empty C, D and E rows, while A and B are always shown.
					if (optionA != null && optionA.length() > 0) {
						questionRecord.setFlag6(true);
					}
					if (optionB != null && optionB.length() > 0) {
						questionRecord.setFlag7(true);
					}
					if (optionC != null && optionC.length() > 0) {
						questionRecord.setFlag8(true);
					}
					if (optionD != null && optionD.length() > 0) {
						questionRecord.setFlag9(true);
					}
					if (optionE != null && optionE.length() > 0) {
						questionRecord.setFlag10(true);
					}
					questions.add(questionRecord);
				}

				if (questions != null && questions.size() > 0) {
					// New array of zeros, one slot per question, so every question starts
					// unanswered.
					answers = new int[questions.size()];
					quizList.setAdapter(new QuizAdapter(context, questions,
							false));
					// Shows correctCount over the question count, e.g. 0/10 on a first load of ten
					// questions; with the retained instance correctCount keeps whatever value it
					// last held.
					String score = correctCount + "/" + questions.size();
					resultText.setText(score);

                    firstTimestamp = AppConfig.currentTimestamp();
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	//Opens an HTTP GET stream for the given URL
	private InputStream openStream(String url) throws IOException {
		// Executes the GET on the calling thread and returns the response body stream, so it has
		// to run off the main thread; here it is reached through fetchDrawable from
		// ImageFetchTask's background step.
		HttpGet request = new HttpGet(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = httpClient.execute(request);
		HttpEntity httpEntity = response.getEntity();
		return httpEntity.getContent();
	}

	
	/**
	 * Decodes the image at urlString and gives it bounds 20 pixels larger than its intrinsic size,
	 * e.g. a 100×40 image gets bounds 0,0,120,60. Any failure, including a decode that does not
	 * yield a BitmapDrawable, is caught and returns null, which applyDrawable treats as no image.
	 */
	public Drawable fetchDrawable(String urlString) {

		try {
			Drawable drawable = Drawable.createFromStream(
					openStream(urlString), "src");
			Bitmap myBitmap = ((BitmapDrawable)drawable).getBitmap();
			int bitMapHeight = myBitmap.getHeight()+2;
			int bitMapWidth = myBitmap.getWidth()+2;
			final float scale = getResources().getDisplayMetrics().density;
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth()+20,
					drawable.getIntrinsicHeight()+20);

			Log.v("AARFile", " EQ URL-FETCH>>" + drawable.getIntrinsicHeight());
			Log.v("AARFile", " EQ URL-FETCH>>" + drawable.getIntrinsicWidth());
			Log.v("AARFile", " EQ URL-FETCH>>" + bitMapHeight);
			Log.v("AARFile", " EQ URL-FETCH>>" + bitMapWidth);
			 
			return drawable;
		} catch (Exception e) {

			return null;
		}
	}

	
	/**
	 * Literal, non-regex replacement of every occurrence; the adapter uses it to turn the
	 * two-character sequence backslash-quote into a plain quote before HTML parsing.
	 */
	public String replaceText(String s, String sub, String with) {
		return s.replace(sub, with);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
				
		// Keeps this fragment instance across configuration changes, so fields such as the clock
		// and counters survive while this method rebuilds the views and parses the questions
		// again.
		setRetainInstance(true);
		//Inflate the fragment layout
		rootView = inflater.inflate(AppResourceIds.LayoutIds.quiz_layout_lms, container, false);
		// The quiz content itself is read from this argument and handed to parseQuestions as JSON
		// text.
		String quizData = getArguments().getString("TOPIC_QUIZ_FILEPATH");
		serverIp = getArguments().getString("SERVERIP");
		port = getArguments().getString("PORT");
		licenseKey = getArguments().getString("LICENSEKEY");
		password = getArguments().getString("PASSWORD");
		userId = getArguments().getString("USERID");
		coursePackId = getArguments().getString("COURSEPACK");
		topicId = getArguments().getString("TOPICID");
		langId = getArguments().getString("LANGID");
		// The hosting activity; QuizAdapter casts this context to Activity to reach its layout
		// inflater.
		context = getActivity();
		quizList = (ListView)rootView.findViewById(AppResourceIds.Id.list_quize);
		timeText = (TextView)rootView.findViewById(AppResourceIds.Id.txt_time);
		resultText = (TextView)rootView.findViewById(AppResourceIds.Id.txt_right);
		submitButton = (Button)rootView.findViewById(AppResourceIds.Id.btn_submit);
	    resetButton = (Button)rootView.findViewById(AppResourceIds.Id.btn_reset);
		
		// Views are looked up before these two calls because setupLabels and parseQuestions both
		// write into them.
		setupLabels();
		
		parseQuestions(quizData);
		
		// Starts in answering mode with Submit shown and Reset hidden; each of the two click
		// handlers swaps them.
		submitButton.setVisibility(View.VISIBLE);

		resetButton.setVisibility(View.GONE);
		
		// Cancels any tick chain still posted for an earlier Runnable before the field is
		// replaced, so only one chain updates the clock.
		handler.removeCallbacks(timerTask);
		timerTask = new Runnable() {
			public void run() {
				// Advances one second and carries: 0 h 59 m 59 s plus one tick becomes 1 h 0 m 0
				// s, displayed as 01:00:00; hours above 99 print with three digits.
				seconds++;
				if (seconds == 60) {

					minutes++;
					seconds = 0;
				}
				if (minutes == 60) {
					hours++;
					minutes = 0;
				}
				hourText = hours < 10 ? "0" + String.valueOf(hours) : String.valueOf(hours);
				minuteText = minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
				secondText = seconds < 10 ? "0" + String.valueOf(seconds) : String.valueOf(seconds);
				timeText.setText(hourText + ":" + minuteText + ":"+ secondText);

				// Reposts itself, so the clock ticks about once a second until removeCallbacks
				// runs on Submit or in onDestroyView.
				handler.postDelayed(this, 1000);
			}
		};
		// First tick after 100 ms, so 00:00:01 appears almost at once.
		handler.postDelayed(timerTask, 100);

		//Function call when user click on submit button
		submitButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try {
					// Counters are cleared first so this scoring pass does not add to a previous
					// one.
					correctCount = 0;
					wrongCount = 0;
					unansweredCount = 0;

					submitButton.setVisibility(View.GONE);

					resetButton.setVisibility(View.VISIBLE);
					
					// A new adapter with showAnswers true redraws every row in review mode, using
					// the flag1 to flag5 selections still stored in the records.
					quizList.setAdapter(new QuizAdapter(context,questions, true));

					// Stops the clock at the moment of submission.
					handler.removeCallbacks(timerTask);
					for (int count = 0; count < questions.size(); count++) {
						// Compares the chosen number as text with correct_ans, ignoring case: with
						// correct_ans "3", a choice of 3 counts as correct, 0 as unanswered and 2
						// as wrong. The match is tested before the zero check.
						String optionIndex = String.valueOf(answers[count]);
						if (questions.get(count).getText8().equalsIgnoreCase(optionIndex)) {
							correctCount = correctCount + 1;
						} else if (answers[count] == 0) {
							unansweredCount = unansweredCount + 1;
						} else {
							wrongCount = wrongCount + 1;
						}
					}
					String score = correctCount + "/" + questions.size();
					resultText.setText(score);

					// Choices are cleared from answers here, while the records' flags keep them so
					// the review list can still show what was picked.
					for (int ansCount = 0; ansCount < questions.size(); ansCount++) {
						answers[ansCount] = 0;
					}

                    submitTimestamp = AppConfig.currentTimestamp();

				} 
				catch(Exception exp) 
				{
					exp.printStackTrace();
				}
			}
		});

		//Function call when user click on reset button
		resetButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try {
					
					submitButton.setVisibility(View.VISIBLE);

					resetButton.setVisibility(View.GONE);
					

					// Clears each record's selection flags so the rebuilt list shows no option
					// chosen; answers is already all zeros from Submit.
					for (int count = 0; count < questions.size(); count++) {
						questions.get(count).setFlag1(false);
						questions.get(count).setFlag2(false);
						questions.get(count).setFlag3(false);
						questions.get(count).setFlag4(false);
						questions.get(count).setFlag5(false);
					}
					quizList.setAdapter(new QuizAdapter(context,questions, false));
					
					correctCount=0;
					wrongCount=0;
					unansweredCount=0;
					hours = 0;
					minutes = 0;
					seconds = 0;
					// Restarts the same Runnable with no delay, so the display shows 00:00:01 at
					// once; Submit had removed it from the queue, so one tick chain results.
					handler.postDelayed(timerTask, 0);
					String score  = correctCount + "/" + questions.size();
					resultText.setText(score);
					

				} 
				catch(Exception exp) 
				{
					exp.printStackTrace();
				}
			}
		});
		
		
 		return rootView;
	 }
	
	
	@Override
	public void onDestroyView() 
	{
		// Stops ticks that would otherwise keep updating timeText after this view is gone, since
		// the retained fragment itself lives on.
		handler.removeCallbacks(timerTask);
		super.onDestroyView();
	}
	
	
	//Adapter for the quiz question list
	class QuizAdapter extends BaseAdapter
	{
		/**
		 * The list passed in is the fragment's own questions, so selections made through this
		 * adapter are what Submit and Reset read.
		 */
		private Context context;
		private ArrayList<FlagTextRecord> questions;
		/**
		 * True renders rows in review mode: inputs disabled, and correctness, correct option and
		 * reason shown.
		 */
		private boolean showAnswers = false;

		public QuizAdapter(Context context, ArrayList<FlagTextRecord> questions, boolean showAnswers) {
			super();
			this.context = context;
			this.questions = questions;
			this.showAnswers = showAnswers;
		}

		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one question row. A recycled row keeps whatever the last binding left, so each
		 * visibility, enabled state and background that varies is set in both branches, and click
		 * listeners are attached again each time to capture this position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent){

			final ViewHolder viewHolder;
			if (convertView == null) {

				viewHolder = new ViewHolder();
				// The context is the hosting activity from onCreateView, so the cast holds; the
				// row is inflated without a parent.
				convertView = ((Activity) QuizFragment.this.context).getLayoutInflater().inflate(
						AppResourceIds.LayoutIds.row_item_quiz, null);

				viewHolder.questionLayout = (LinearLayout) convertView
						.findViewById(AppResourceIds.Id.lay_question_quiz);
				
				viewHolder.ansALayout = (RelativeLayout) convertView
						.findViewById(AppResourceIds.Id.ll_ansA);
				
				viewHolder.ansBLayout = (RelativeLayout) convertView
						.findViewById(AppResourceIds.Id.ll_ansB);
			
				viewHolder.ansCLayout = (RelativeLayout) convertView
						.findViewById(AppResourceIds.Id.ll_ansC);
				
				viewHolder.ansDLayout = (RelativeLayout) convertView
						.findViewById(AppResourceIds.Id.ll_ansD);
				
				viewHolder.ansELayout = (RelativeLayout) convertView
						.findViewById(AppResourceIds.Id.ll_ansE);
				
				viewHolder.btnA  = (Button) convertView
						.findViewById(AppResourceIds.Id.btn_ansA); 
				
				viewHolder.btnB  = (Button) convertView
						.findViewById(AppResourceIds.Id.btn_ansB); 
				
				viewHolder.btnC  = (Button) convertView
						.findViewById(AppResourceIds.Id.btn_ansC); 
				
				viewHolder.btnD  = (Button) convertView
						.findViewById(AppResourceIds.Id.btn_ansD); 
				
				viewHolder.btnE  = (Button) convertView
						.findViewById(AppResourceIds.Id.btn_ansE); 
				
		
				viewHolder.questionLabel = (TextView) convertView
						.findViewById(AppResourceIds.Id.lbl_question);
				
				viewHolder.questionText = (TextView) convertView
						.findViewById(AppResourceIds.Id.txt_question);
				
				viewHolder.reasonLayout = (LinearLayout) convertView
						.findViewById(AppResourceIds.Id.llReason);
				
				viewHolder.reasonText = (TextView) convertView
						.findViewById(AppResourceIds.Id.txt_reason);
				
				viewHolder.correctAnswerText = (TextView) convertView
						.findViewById(AppResourceIds.Id.txt_CorrectAnswer);
			
				viewHolder.ansAText = (TextView) convertView
						.findViewById(AppResourceIds.Id.txt_ansA);
				
				viewHolder.ansBText = (TextView) convertView
						.findViewById(AppResourceIds.Id.txt_ansB);
				
				viewHolder.ansCText = (TextView) convertView
						.findViewById(AppResourceIds.Id.txt_ansC);
				
				viewHolder.ansDText = (TextView) convertView
						.findViewById(AppResourceIds.Id.txt_ansD);
				
				viewHolder.ansEText = (TextView) convertView
						.findViewById(AppResourceIds.Id.txt_ansE);
				
				viewHolder.optionA = (TextView) convertView
						.findViewById(AppResourceIds.Id.txt_opnA);
				
				viewHolder.optionB = (TextView) convertView
						.findViewById(AppResourceIds.Id.txt_opnB);
				
				viewHolder.optionC = (TextView) convertView
						.findViewById(AppResourceIds.Id.txt_opnC);
				
				viewHolder.optionD = (TextView) convertView
						.findViewById(AppResourceIds.Id.txt_opnD);
				
				viewHolder.optionE = (TextView) convertView
						.findViewById(AppResourceIds.Id.txt_opnE);
				
				viewHolder.resultImage = (ImageView) convertView
						.findViewById(AppResourceIds.Id.image_rORw);
				
				// Applied only when a row is first created; recycled rows keep it.
				viewHolder.questionText.setPadding(5,0,0,5);
				viewHolder.questionLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				
				// Caches the looked-up views on the row so a reused row skips findViewById.
				convertView.setTag(viewHolder);

			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}

			Spanned spanQuestion;
			Spanned spandAnsA;
			Spanned spandAnsB;
			Spanned spandAnsC;
			Spanned spandAnsD;
			Spanned spandAnsE;
			
			// Text carrying an image tag has escaped quotes turned into plain quotes and every
			// "resources/" removed, so an src of resources/a.png becomes a.png before
			// UrlImageGetter builds its URL. Options and the reason below get the same handling.
			if (questions.get(position).getText1().contains("<img src")) {
				// Rows are numbered from one: position 0 shows "1 )".
				viewHolder.questionLabel.setText(String.valueOf((position + 1))+ " )");

				String replacedString = replaceText(questions.get(position).getText1(), "\\\'", "'");
				String newString = replacedString.replace("resources/", "");
				spanQuestion = Html.fromHtml(newString, new UrlImageGetter(
						viewHolder.questionText, context), null);

			} else {

				viewHolder.questionLabel.setText(String.valueOf((position + 1))+ " )");
				// Plain text still goes through Html.fromHtml so any markup renders; the getter is
				// called only for image tags it finds.
				UrlImageGetter imgGetter = new UrlImageGetter(
						viewHolder.questionText, context);
				Html.ImageGetter imageGetter_img = imgGetter;
				spanQuestion = Html.fromHtml(questions.get(position).getText1(), imageGetter_img, null);
			}
			viewHolder.questionText.setText(spanQuestion);
			
			if (questions.get(position).getText2().contains("<img src")) {
				
				String replacedString = replaceText(questions.get(position).getText2(), "\\\'", "'");
				String newString = replacedString.replace("resources/", "");
				spandAnsA = Html.fromHtml(newString, new UrlImageGetter(viewHolder.ansAText, context), null);

			} else {

				UrlImageGetter imgGetter = new UrlImageGetter(viewHolder.ansAText, context);
				Html.ImageGetter imageGetter_img = imgGetter;
				spandAnsA = Html.fromHtml(questions.get(position).getText2(),imageGetter_img, null);
			}
			viewHolder.ansAText.setText(spandAnsA);
			
			
			if (questions.get(position).getText3().contains("<img src")){

				String replacedString = replaceText(questions.get(position).getText3(), "\\\'", "'");
				String newString = replacedString.replace("resources/", "");
				spandAnsB = Html.fromHtml(newString, new UrlImageGetter(viewHolder.ansBText, context), null);

			} else {

				UrlImageGetter imgGetter = new UrlImageGetter(viewHolder.ansBText, context);
				Html.ImageGetter imageGetter_img = imgGetter;
				spandAnsB = Html.fromHtml(questions.get(position).getText3(),
						imageGetter_img, null);
			}
			viewHolder.ansBText.setText(spandAnsB);


			// Options C to E appear only when parseQuestions found text for them (flags 8 to 10);
			// otherwise the radio button, letter, text and container are all hidden.
			if (questions.get(position).isFlag8()) {

				viewHolder.btnC.setVisibility(View.VISIBLE);
				viewHolder.ansCText.setVisibility(View.VISIBLE);
				viewHolder.optionC.setVisibility(View.VISIBLE);
				viewHolder.ansCLayout.setVisibility(View.VISIBLE);

				if (questions.get(position).getText4().contains("<img src")) {

					String replacedString = replaceText(questions.get(position).getText4(), "\\\'", "'");
					String newString = replacedString.replace("resources/", "");
					spandAnsC = Html.fromHtml(newString, new UrlImageGetter(
							viewHolder.ansCText, context), null);

				} else {

					UrlImageGetter imgGetter = new UrlImageGetter(viewHolder.ansCText, context);
					Html.ImageGetter imageGetter_img = imgGetter;
					spandAnsC = Html.fromHtml(questions.get(position).getText4(),
							imageGetter_img, null);
				}
				viewHolder.ansCText.setText(spandAnsC);


			} 
			else {


				viewHolder.btnC.setVisibility(View.GONE);
				viewHolder.ansCText.setVisibility(View.GONE);
				viewHolder.optionC.setVisibility(View.GONE);
				viewHolder.ansCLayout.setVisibility(View.GONE);

			}


				if(questions.get(position).isFlag9()){


				viewHolder.btnD.setVisibility(View.VISIBLE);
				viewHolder.ansDText.setVisibility(View.VISIBLE);
				viewHolder.optionD.setVisibility(View.VISIBLE);
				viewHolder.ansDLayout.setVisibility(View.VISIBLE);


				if (questions.get(position).getText5().contains("<img src")) {

					String replacedString = replaceText(questions.get(position).getText5(), "\\\'", "'");
					String newString = replacedString.replace("resources/", "");
					spandAnsD = Html.fromHtml(newString, new UrlImageGetter(
							viewHolder.ansDText, context), null);

				} else {

					UrlImageGetter imgGetter = new UrlImageGetter(viewHolder.ansDText, context);
					Html.ImageGetter imageGetter_img = imgGetter;
					spandAnsD = Html.fromHtml(questions.get(position).getText5(),
							imageGetter_img, null);
				}

				viewHolder.ansDText.setText(spandAnsD);

			}
			else{

				viewHolder.btnD.setVisibility(View.GONE);
				viewHolder.ansDText.setVisibility(View.GONE);
				viewHolder.optionD.setVisibility(View.GONE);
				viewHolder.ansDLayout.setVisibility(View.GONE);
			}


			if(questions.get(position).isFlag10()){


				viewHolder.btnE.setVisibility(View.VISIBLE);
				viewHolder.ansEText.setVisibility(View.VISIBLE);
				viewHolder.optionE.setVisibility(View.VISIBLE);
				viewHolder.ansELayout.setVisibility(View.VISIBLE);

				if (questions.get(position).getText6().contains("<img src"))
				{

					String replacedString = replaceText(questions.get(position).getText6(), "\\\'", "'");
					String newString = replacedString.replace("resources/", "");
					spandAnsE = Html.fromHtml(newString, new UrlImageGetter(
							viewHolder.ansEText, context), null);

				} else {

					UrlImageGetter imgGetter = new UrlImageGetter(viewHolder.ansEText, context);
					Html.ImageGetter imageGetter_img = imgGetter;
					spandAnsE = Html.fromHtml(questions.get(position).getText6(),
							imageGetter_img, null);
				}
				viewHolder.ansEText.setText(spandAnsE);

			}
			else{

				viewHolder.btnE.setVisibility(View.GONE);
				viewHolder.ansEText.setVisibility(View.GONE);
				viewHolder.optionE.setVisibility(View.GONE);
				viewHolder.ansELayout.setVisibility(View.GONE);
			}
			
			
				
				
			// Review mode disables every radio button, letter and text so choices can no longer
			// change, then reveals the reason, the correct answer and the result icon.
			if (showAnswers) {
				
				viewHolder.btnA.setEnabled(false);
				viewHolder.btnB.setEnabled(false);
				viewHolder.btnC.setEnabled(false);
				viewHolder.btnD.setEnabled(false);
				viewHolder.btnE.setEnabled(false);
				viewHolder.ansAText.setEnabled(false);
				viewHolder.ansBText.setEnabled(false);
				viewHolder.ansCText.setEnabled(false);
				viewHolder.ansDText.setEnabled(false);
				viewHolder.ansEText.setEnabled(false);
				viewHolder.optionA.setEnabled(false);
				viewHolder.optionB.setEnabled(false);
				viewHolder.optionC.setEnabled(false);
				viewHolder.optionD.setEnabled(false);
				viewHolder.optionE.setEnabled(false);

				viewHolder.reasonLayout.setVisibility(View.VISIBLE);
				viewHolder.reasonText.setVisibility(View.VISIBLE);

				viewHolder.correctAnswerText.setVisibility(View.VISIBLE);
				viewHolder.resultImage.setVisibility(View.VISIBLE);

				// A question counts as attempted when any of flag1 to flag5 is set. correct_ans
				// "1" to "5" names option A to E, and the icon is a tick only when that same
				// option's flag is set, e.g. correct_ans "2" with flag3 set shows B as correct
				// with the wrong icon.
				if (questions.get(position).isFlag1() || questions.get(position).isFlag2() || questions.get(position).isFlag3()
						|| questions.get(position).isFlag4() || questions.get(position).isFlag5()) {

					if (questions.get(position).getText8().equals("1")) {
						
						viewHolder.correctAnswerText.setText("The correct option is "+ " : A");

						if (!questions.get(position).isFlag1()) {
							viewHolder.resultImage.setImageResource(AppResourceIds.DrawableIds.wrong);
						} else {
							viewHolder.resultImage.setImageResource(AppResourceIds.DrawableIds.tick_1);
						}

						
					} else if (questions.get(position).getText8().equals("2")) {
						
						viewHolder.correctAnswerText.setText("The correct option is "+ " : B");

						if (!questions.get(position).isFlag2()) {
							viewHolder.resultImage.setImageResource(AppResourceIds.DrawableIds.wrong);
						} else {
							viewHolder.resultImage.setImageResource(AppResourceIds.DrawableIds.tick_1);
						}

						
					} else if (questions.get(position).getText8().equals("3")) {

						viewHolder.correctAnswerText.setText("The correct option is "+ " : C");

						if (!questions.get(position).isFlag3()) {
							viewHolder.resultImage.setImageResource(AppResourceIds.DrawableIds.wrong);
						} else {
							viewHolder.resultImage.setImageResource(AppResourceIds.DrawableIds.tick_1);
						}

					} else if (questions.get(position).getText8().equals("4")) {
						
						viewHolder.correctAnswerText.setText("The correct option is "	+ " : D");

						if (!questions.get(position).isFlag4()) {
							viewHolder.resultImage.setImageResource(AppResourceIds.DrawableIds.wrong);
						} else {
							viewHolder.resultImage.setImageResource(AppResourceIds.DrawableIds.tick_1);
						}

					} else if (questions.get(position).getText8().equals("5")) {
						
						viewHolder.correctAnswerText.setText("The correct option is "	+ " : E");

						if (!questions.get(position).isFlag5()) {
							viewHolder.resultImage.setImageResource(AppResourceIds.DrawableIds.wrong);
						} else {
							viewHolder.resultImage.setImageResource(AppResourceIds.DrawableIds.tick_1);
						}

					}
				} else {
					
					// No selection is shown as not attempted, with the wrong icon.
					viewHolder.correctAnswerText.setText("Not Attempted");

					viewHolder.resultImage.setImageResource(AppResourceIds.DrawableIds.wrong);
				}

				// The reason appears only for an attempted question with non-empty reason text,
				// prefixed "Reason  : "; otherwise its text view is hidden while its layout stays
				// visible.
				if ((questions.get(position).isFlag1()
						|| questions.get(position).isFlag2()
						|| questions.get(position).isFlag3()
						|| questions.get(position).isFlag4() || questions
						.get(position).isFlag5())
						&& questions.get(position).getText7() != null
						&& questions.get(position).getText7().length() > 0) {

					if (questions.get(position).getText7().contains("<img src")) 
					{
						Spanned span;
						String replacedString = replaceText(questions
								.get(position).getText7(), "\\\'", "'");
						String newString = replacedString.replace("resources/",
								"");

						span = Html.fromHtml("Reason  : "+ newString, (new UrlImageGetter(viewHolder.reasonText, context)), null);
						viewHolder.reasonText.setText(span);

					} 
					else 
					{
						UrlImageGetter imgGetter = new UrlImageGetter(viewHolder.reasonText, context);// passing the text and the context
						Html.ImageGetter imageGetter_img = imgGetter;
						Spanned span = Html.fromHtml("Reason  : "	+ questions.get(position).getText7(), imageGetter_img, null);
						viewHolder.reasonText.setText(span);

					}

				}
				else {

					viewHolder.reasonText.setVisibility(View.GONE);
				}


			}
			else
			{

				// Answering mode re-enables every input and hides the review-only text views that
				// a recycled row may still show.
				viewHolder.btnA.setEnabled(true);
				viewHolder.btnB.setEnabled(true);
				viewHolder.btnC.setEnabled(true);
				viewHolder.btnD.setEnabled(true);
				viewHolder.btnE.setEnabled(true);
				viewHolder.ansAText.setEnabled(true);
				viewHolder.ansBText.setEnabled(true);
				viewHolder.ansCText.setEnabled(true);
				viewHolder.ansDText.setEnabled(true);
				viewHolder.ansEText.setEnabled(true);
				viewHolder.optionA.setEnabled(true);
				viewHolder.optionB.setEnabled(true);
				viewHolder.optionC.setEnabled(true);
				viewHolder.optionD.setEnabled(true);
				viewHolder.optionE.setEnabled(true);
				viewHolder.reasonLayout.setVisibility(View.GONE);
				viewHolder.reasonText.setVisibility(View.GONE);
				viewHolder.correctAnswerText.setVisibility(View.GONE);
				
			}

		// Radio backgrounds follow the stored flags, so a row scrolled back into view shows its
		// earlier choice.
		if (questions.get(position).isFlag1()) {

			viewHolder.btnA.setBackgroundResource(AppResourceIds.DrawableIds.radio_button_sel);
		} else {

			viewHolder.btnA.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);
		}

		if (questions.get(position).isFlag2()) {

			viewHolder.btnB.setBackgroundResource(AppResourceIds.DrawableIds.radio_button_sel);
		} else {

			viewHolder.btnB.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);
		}

		if (questions.get(position).isFlag3()) {

			viewHolder.btnC.setBackgroundResource(AppResourceIds.DrawableIds.radio_button_sel);
		} else {

			viewHolder.btnC.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);
		}

		if (questions.get(position).isFlag4()) {

			viewHolder.btnD.setBackgroundResource(AppResourceIds.DrawableIds.radio_button_sel);
		} else {

			viewHolder.btnD.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);
		}

		if (questions.get(position).isFlag5()) {

			viewHolder.btnE.setBackgroundResource(AppResourceIds.DrawableIds.radio_button_sel);
		} else {

			viewHolder.btnE.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);
		}


			
		// Selecting A sets flag1, clears the other four and records 1 in answers; tapping an
		// option already selected changes nothing. invalidateViews then redraws the visible rows.
		// B to E below follow the same pattern with values 2 to 5.
		viewHolder.btnA.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!questions.get(position).isFlag1()) {

					questions.get(position).setFlag1(true);
					questions.get(position).setFlag2(false);
					questions.get(position).setFlag3(false);
					questions.get(position).setFlag4(false);
					questions.get(position).setFlag5(false);

					viewHolder.btnA.setBackgroundResource(AppResourceIds.DrawableIds.radio_button_sel);

					viewHolder.btnB.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					viewHolder.btnC.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					viewHolder.btnD.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					viewHolder.btnE.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					answers[position] = 1;
				}
				quizList.invalidateViews();
			}

		});

		viewHolder.btnB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!questions.get(position).isFlag2()) {

					questions.get(position).setFlag2(true);
					questions.get(position).setFlag1(false);
					questions.get(position).setFlag3(false);
					questions.get(position).setFlag4(false);
					questions.get(position).setFlag5(false);

					viewHolder.btnB.setBackgroundResource(AppResourceIds.DrawableIds.radio_button_sel);

					viewHolder.btnA.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					viewHolder.btnC.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					viewHolder.btnD.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					viewHolder.btnE.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					answers[position] = 2;
				}

				quizList.invalidateViews();
			}

		});

		viewHolder.btnC.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!questions.get(position).isFlag3()) {

					questions.get(position).setFlag3(true);
					questions.get(position).setFlag1(false);
					questions.get(position).setFlag2(false);
					questions.get(position).setFlag4(false);
					questions.get(position).setFlag5(false);

					viewHolder.btnC.setBackgroundResource(AppResourceIds.DrawableIds.radio_button_sel);

					viewHolder.btnA.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					viewHolder.btnB.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					viewHolder.btnD.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					viewHolder.btnE.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					answers[position] = 3;
				}
				quizList.invalidateViews();
			}

		});

		viewHolder.btnD.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!questions.get(position).isFlag4()) {

					questions.get(position).setFlag4(true);
					questions.get(position).setFlag1(false);
					questions.get(position).setFlag2(false);
					questions.get(position).setFlag3(false);
					questions.get(position).setFlag5(false);

					viewHolder.btnD.setBackgroundResource(AppResourceIds.DrawableIds.radio_button_sel);

					viewHolder.btnA.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					viewHolder.btnB.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					viewHolder.btnC.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					viewHolder.btnE.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					answers[position] = 4;
				}
				quizList.invalidateViews();
			}

		});

		viewHolder.btnE.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!questions.get(position).isFlag5()) {

					questions.get(position).setFlag5(true);
					questions.get(position).setFlag1(false);
					questions.get(position).setFlag2(false);
					questions.get(position).setFlag3(false);
					questions.get(position).setFlag4(false);

					viewHolder.btnE.setBackgroundResource(AppResourceIds.DrawableIds.radio_button_sel);

					viewHolder.btnA.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					viewHolder.btnB.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					viewHolder.btnC.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					viewHolder.btnD.setBackgroundResource(AppResourceIds.DrawableIds.radio_button);

					answers[position] = 5;
				}
				quizList.invalidateViews();
			}

		});
		

		// Tapping an option letter acts as a tap on the matching radio button.
		viewHolder.optionA.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				viewHolder.btnA.performClick();

			}

		});
		
		
		viewHolder.optionB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				viewHolder.btnB.performClick();

			}

		});

		
		
		viewHolder.optionC.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				viewHolder.btnC.performClick();
				

			}

		});
		
		
		viewHolder.optionD.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				viewHolder.btnD.performClick();

			}

		});
		
		
		viewHolder.optionE.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				viewHolder.btnE.performClick();

			}

		});
	
		// Tapping an option's text likewise forwards to its radio button.
		viewHolder.ansAText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				viewHolder.btnA.performClick();

			}

		});
		
		
		viewHolder.ansBText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				viewHolder.btnB.performClick();

			}

		});
		
		viewHolder.ansCText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				viewHolder.btnC.performClick();

			}

		});
		
		viewHolder.ansDText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				viewHolder.btnD.performClick();

			}

		});
		
		viewHolder.ansEText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				viewHolder.btnE.performClick();

			}
		});
		

			return convertView;
		}

		/**
		 * Child views of one row, kept as the row's tag.
		 */
		class ViewHolder
		{
			LinearLayout questionLayout, reasonLayout;
			RelativeLayout ansALayout,ansBLayout, ansCLayout, ansDLayout, ansELayout;
			Button btnA,btnB, btnC, btnD, btnE;
			TextView questionLabel,questionText, ansAText, ansBText, ansCText, ansDText, ansEText, reasonText, correctAnswerText;
			TextView optionA, optionB, optionC, optionD, optionE;
			ImageView resultImage;
		}
		
	}

	//Placeholder drawable that draws the image once it has been loaded
	public class DelegatingDrawable extends BitmapDrawable {
		
		/**
		 * Real image set by applyDrawable; until then draw paints nothing, and the placeholder
		 * keeps the default zero-size bounds of a Drawable.
		 */
		protected Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {

				drawable.draw(canvas);
			}
		}

	}
	
	//Loads images referenced in the HTML from the server
	public class UrlImageGetter implements Html.ImageGetter {
		
		/**
		 * Context is used for display metrics; target is the TextView whose text is set again once
		 * an image arrives.
		 */
		Context context;
		TextView target;

		public UrlImageGetter(TextView t, Context context) {
			this.context = context;
			this.target = t;
		}

		
		/**
		 * Called by Html.fromHtml once per image tag. It returns an empty placeholder at once and
		 * starts a download on AsyncTask's thread pool, so several images load in parallel rather
		 * than one after another on the default serial executor.
		 */
		public Drawable getDrawable(String source) {
			try {
				
				// Joins serverIp, the port 9191 written into the string, the /files/ path and the
				// tag's src; src b.png gives serverIp followed by :9191/files/b.png.
				String newUrl  = serverIp + ":" +"9191"+ "/files/" + source;
				
				DelegatingDrawable d = new DelegatingDrawable();
				
				Log.v("AARFile",source+" EQ URL>>" + newUrl);
				
				ImageFetchTask imageFetch = new ImageFetchTask(d);
				imageFetch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newUrl);

				Log.v("AARFile", " EQ URL dd>>" +d);
				return d;
			} catch (Exception e) {
				return null;
			}
		}
		
		
		/**
		 * Downloads one image for one placeholder: the fetch runs on a worker thread and the
		 * result is applied on the main thread.
		 */
		public class ImageFetchTask extends
		AsyncTask<String, Void, Drawable> {

			/**
			 * Placeholder already handed back to Html.fromHtml, filled in when the download
			 * completes.
			 */
			DelegatingDrawable wrapper;

			public ImageFetchTask(DelegatingDrawable wrapper) {
				this.wrapper = wrapper;
			}

			/**
			 * Runs inside doInBackground; only the first URL is used.
			 */
			protected Drawable fetchInBackground(String... strings) {
				String s = strings[0];
				 Log.v("AARFile", " EQ URL>>" + s);
				return fetchDrawable(s);
			}

			/**
			 * Runs inside onPostExecute. A null result leaves the placeholder empty and
			 * zero-sized. Otherwise the placeholder gets the bitmap size plus 12, e.g. 100×40
			 * gives 112×52, while the inner drawable keeps the intrinsic-plus-20 bounds from
			 * fetchDrawable.
			 */
			protected void applyDrawable(Drawable drawable) {
				Log.v("AARFile", " EQ URL-post>>" + drawable);
				if (drawable == null) {
					return;
				}
				Bitmap myBitmap = ((BitmapDrawable) drawable).getBitmap();
				int bitMapHeight = myBitmap.getHeight() + 12;
				int bitMapWidth = myBitmap.getWidth() + 12;
				final float scale = context.getResources().getDisplayMetrics().density;

				wrapper.setBounds(0, 0, bitMapWidth, bitMapHeight);
				wrapper.drawable = drawable;
				// Setting the same text again makes the TextView lay out its spans anew, so the
				// line makes room for the placeholder's new bounds and the image is drawn.
				target.setText(target.getText());
			}

			/**
			 * Both AsyncTask callbacks only delegate to the two helpers above.
			 */
			@Override
			protected Drawable doInBackground(String... params) {
				return fetchInBackground(params);
			}

			@Override
			protected void onPostExecute(Drawable result) {
				applyDrawable(result);
			}

		}
}


	
}
