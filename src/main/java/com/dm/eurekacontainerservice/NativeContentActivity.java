/*
 * Shows one topic's learning content to a user named by the launching URI. The URI's query
 * parameters carry the credentials, course pack, topic, language, license and server host and
 * port; onCreate validates them and builds a topic-details URL. ContentLoadTask fetches that URL
 * in the background while a modal progress dialog is up. A bare status body ends the activity with
 * result 101, while a JSON body fills the per-type path fields, hides buttons whose path is "0"
 * and shows the first available of video, text, quiz, image or keyterm content. The button bar
 * switches fragments through onClick and the show methods, which share currentFragmentId to skip
 * repeat taps; dispatchTouchEvent toggles the bar, and a WebView's script can close the activity
 * through the "app" interface.
 */
package com.dm.eurekacontainerservice;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import unnamed.ImageFragment;
import unnamed.KeytermFragment;
import unnamed.QuizFragment;
import unnamed.SimulationFragment;
import unnamed.TextFragment;
import unnamed.VideoFragment;
import unnamed.PrefsHelper;
import unnamed.LicenceChecker;

public class NativeContentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tags passed to each fragment transaction; the interactive, simulation and flash views all
     * use SimulationFragment, so only these tags tell them apart in the fragment manager.
     */
    public static String videoFragmentTag="VIDEO_FRAGMENT";
    public static String textFragmentTag="TEXT_FRAGMENT";
    public static String imageFragmentTag="IMAGE_FRAGMENT";
    public static String quizFragmentTag="QUIZ_FRAGMENT";
    public static String keytermFragmentTag="KEYTERM_FRAGMENT";
    public static String simulationFragmentTag="SIMULATION_FRAGMENT";
    public static String interactiveFragmentTag="INTERACTIVE_FRAGMENT";
    public static String flashFragmentTag="FLASH_FRAGMENT";
    private String logTag="NativeContent";

    /**
     * Content switch buttons; onClick enlarges the pressed one and resets the rest, and
     * onPostExecute hides those whose content path is "0".
     */
    private Button backButton, videoButton, textButton, imageButton,
            quizButton, keytermsButton, interactionButton, simulationButton,flashButton;
    /**
     * Bar holding the buttons; shown once content loads, hidden on a 3-second timer and toggled by
     * touches in dispatchTouchEvent.
     */
    private LinearLayout buttonLayout;
    /**
     * Frame whose child fragment each show method replaces.
     */
    private FrameLayout contentBodyLayout;
    private View videoSeparator,textSeparator,interactiveSeparator,simulationSeparator,flashSeparator,quizSeparator,imageSeparator;
    /**
     * Launch URI read in onCreate; every request parameter below comes from its query string.
     */
    private Uri intentUri=null;
    /**
     * Filled only from the URI in onCreate and checked by validateInputs; serverIp must already
     * include any scheme, since every URL built here starts with it directly.
     */
    private String  userId=null, password=null,coursePackId=null,topicId=null,licenseId=null,languageId =null,
            serverIp=null,serverPort=null,contentUrl=null;
    /**
     * Content locations copied from the JSON response; the exact string "0" means that topic has
     * no content of that type.
     */
    private String videoFilePath=null,imageFilePath=null,keytermFilePath="",quizFilePath=null,
            simulationFilePath=null,flashFilePath=null,interactiveFilePath=null,
                textFilePath=null;
    /**
     * Which content fragment is in the frame: -1 none, 0 video, 1 text, 2 interactive, 3
     * simulation, 4 flash, 5 quiz, 6 image, 7 keyterm; each show method returns early when its own
     * id is already set.
     */
    private int currentFragmentId=-1;

    /**
     * Fetches contentUrl off the main thread and, back on the main thread, either ends the
     * activity with a status or sets up the buttons, first fragment and WebView from the JSON.
     */
    class ContentLoadTask extends AsyncTask<Void,Void,String> {

        ProgressDialog progressDialog;

        private ContentLoadTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot touch the screen until onPostExecute dismisses
            // the dialog.
            progressDialog=new ProgressDialog(NativeContentActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            try {

                // downloadContent catches its own errors and returns the exception message, so
                // this catch only turns anything still thrown into "", which onPostExecute sends
                // to finish().
                return downloadContent(contentUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try{

                // Dismissed before any branch can call finish(), so the dialog does not outlive
                // the activity's window.
                if(progressDialog.isShowing())
                    progressDialog.dismiss();

                // Status codes arrive as the whole response body and must match exactly; for
                // example a body of "401" ends with StatusCode "401" and "License has expired.".
                // readStream drops line breaks, so "401" followed by a newline still matches.
                if(result.equals("505")){
                    finishWithStatus("505","Unable to access server.");
                }
                else if(result.equals("404")){
                    finishWithStatus("404","Invalid user or password.");
                }
                else if(result.equals("401")){
                    finishWithStatus("401","License has expired.");
                }
                else if(result.equals("500")){
                    finishWithStatus("500","Internal server error.");
                }
                else if(result.contains("video_Hls") && result.contains("video_Nav")){

                    if(result!=null && !result.equals("") && !result.equals("505")
                            && !result.equals("404") && !result.equals("401") && !result.equals("500")) {

                        // getString throws JSONException when any of these keys is missing; the
                        // catch below only logs and dismisses, so the activity stays open with no
                        // fragment shown.
                        JSONObject json = new JSONObject(result);

                        // The value is not kept, but the call still throws if the key is absent,
                        // making it a required field.
                        json.getString("video_Hls");
                        videoFilePath = json.getString("video_Nav");
                        textFilePath=json.getString("textScript");
                        imageFilePath = json.getString("imageUrl");
                        quizFilePath = json.getString("quizData");
                        keytermFilePath = json.getString("keytermData");
                        simulationFilePath = json.getString("SimulationApk");
                        interactiveFilePath = json.getString("InteractiveApk");
                        flashFilePath = json.getString("FlashApk");

                        // bindViews posted a 3-second hide when the load began; a load finishing
                        // sooner sees the bar hidden when that timer fires, while a slower one
                        // leaves it up until a touch hides it.
                        buttonLayout.setVisibility(View.VISIBLE);

                        //Hide all content that is not present in the topic
                        if(videoFilePath.equals("0")){
                            videoButton.setVisibility(View.GONE);
                            videoSeparator.setVisibility(View.GONE);
                        }

                        if(imageFilePath.equals("0")){
                            imageButton.setVisibility(View.GONE);
                            imageSeparator.setVisibility(View.GONE);
                        }

                        if(textFilePath.equals("0")){
                            textButton.setVisibility(View.GONE);
                            textSeparator.setVisibility(View.GONE);
                        }

                        if(quizFilePath.equals("0")){
                            quizButton.setVisibility(View.GONE);
                            quizSeparator.setVisibility(View.GONE);
                        }

                        if(keytermFilePath.equals("0")){
                            keytermsButton.setVisibility(View.GONE);
                            imageSeparator.setVisibility(View.GONE);
                        }

                        if(simulationFilePath.equals("0")){
                            simulationButton.setVisibility(View.GONE);
                            simulationSeparator.setVisibility(View.GONE);
                        }

                        if(interactiveFilePath.equals("0")) {
                            interactionButton.setVisibility(View.GONE);
                            interactiveSeparator.setVisibility(View.GONE);
                        }

                        if(flashFilePath.equals("0")) {
                            flashButton.setVisibility(View.GONE);
                            flashSeparator.setVisibility(View.GONE);
                        }

                        // Picks the first fragment in the fixed order video, text, quiz, image,
                        // keyterm; for example video "0" and text "a.txt" selects text.
                        // Simulation, interactive and flash are never chosen here, and if all five
                        // checked paths are "0" no fragment is shown and currentFragmentId stays
                        // -1.
                        if(!videoFilePath.equals("0")){

                            // Same resizing as onClick: the chosen button gets the big size and
                            // all seven others the normal size.
                            setSelectedButtonLayout(videoButton);
                            setNormalButtonLayout(textButton);
                            setNormalButtonLayout(simulationButton);
                            setNormalButtonLayout(flashButton);
                            setNormalButtonLayout(quizButton);
                            setNormalButtonLayout(imageButton);
                            setNormalButtonLayout(keytermsButton);
                            setNormalButtonLayout(interactionButton);

                            showVideoFragment();
                        }
                        else if(!textFilePath.equals("0")){

                            setNormalButtonLayout(videoButton);
                            setSelectedButtonLayout(textButton);
                            setNormalButtonLayout(simulationButton);
                            setNormalButtonLayout(flashButton);
                            setNormalButtonLayout(quizButton);
                            setNormalButtonLayout(imageButton);
                            setNormalButtonLayout(keytermsButton);
                            setNormalButtonLayout(interactionButton);

                            showTextFragment();
                        }
                        else if(!quizFilePath.equals("0")){
                            setNormalButtonLayout(videoButton);
                            setNormalButtonLayout(textButton);
                            setNormalButtonLayout(simulationButton);
                            setNormalButtonLayout(flashButton);
                            setSelectedButtonLayout(quizButton);
                            setNormalButtonLayout(imageButton);
                            setNormalButtonLayout(keytermsButton);
                            setNormalButtonLayout(interactionButton);

                            showQuizFragment();
                        }
                        else if(!imageFilePath.equals("0")){
                            setNormalButtonLayout(videoButton);
                            setNormalButtonLayout(textButton);
                            setNormalButtonLayout(simulationButton);
                            setNormalButtonLayout(flashButton);
                            setNormalButtonLayout(quizButton);
                            setSelectedButtonLayout(imageButton);
                            setNormalButtonLayout(keytermsButton);
                            setNormalButtonLayout(interactionButton);

                            showImageFragment();
                        }
                        else if(!keytermFilePath.equals("0")){
                            setNormalButtonLayout(videoButton);
                            setNormalButtonLayout(textButton);
                            setNormalButtonLayout(simulationButton);
                            setNormalButtonLayout(flashButton);
                            setNormalButtonLayout(quizButton);
                            setNormalButtonLayout(imageButton);
                            setSelectedButtonLayout(keytermsButton);
                            setNormalButtonLayout(interactionButton);

                            showKeytermFragment();
                        }

                        // Reached only after a successful parse, so the WebView session starts
                        // only when content was loaded.
                        setupWebView();
                    }
                }
                else{
                    // Finishes without setResult, so the caller gets Android's default canceled
                    // result rather than result 101 with a status.
                    finish();
                }
            }
            catch (Exception e){
                // Covers JSON errors and any failure in the UI updates above; the dialog is closed
                // here too because the earlier dismiss may not have run.
                e.printStackTrace();
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    }


    /**
     * Joins all lines with no separator, so line breaks in the body are dropped; for example
     * "{\"a\":1}\n" becomes "{\"a\":1}". The stream is closed only when reading finishes without
     * an IOException, and the reader uses the platform default charset.
     */
    private String readStream(InputStream is) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        String line = "";
        String jsonResponse="";

        try {
            while ((line = bufferedReader.readLine()) != null) {
                jsonResponse += line;
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Plain GET with default connection settings; the response body is returned as text. An HTTP
     * error status makes getInputStream throw, and the exception's message is returned in place of
     * a body, which onPostExecute treats as unknown and finishes on.
     */
    private String downloadContent(String urlStr){

        try {
            HttpURLConnection conn=(HttpURLConnection)new URL(urlStr).openConnection();
            InputStream in = new BufferedInputStream(conn.getInputStream());
            if(in != null){
                String streamString=readStream(in);
                return streamString;
            }
            return "Did not work!";
        }
        catch (Exception e) {

            e.printStackTrace();

            return e.getMessage();
        }
    }

    /**
     * Replaces the button's layout params with a square of the big shortcut dimension and equal
     * left and right margins; the params are LinearLayout ones, so the button must sit in a
     * LinearLayout. requestLayout makes the new size take effect.
     */
    private void setSelectedButtonLayout(View v){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(com.dm.eurekacontainerservice.AppResourceIds.DimenIds.shortcut_big_height_width),
                getResources().getDimensionPixelSize(com.dm.eurekacontainerservice.AppResourceIds.DimenIds.shortcut_big_height_width));
        params.setMargins(getResources().getDimensionPixelSize(com.dm.eurekacontainerservice.AppResourceIds.DimenIds.Marginset),
                0,
                getResources().getDimensionPixelSize(com.dm.eurekacontainerservice.AppResourceIds.DimenIds.Marginset),0);
        v.setLayoutParams(params);
        v.requestLayout();
    }

    /**
     * Same as setSelectedButtonLayout but with the smaller shortcut dimension; the two differ only
     * in size, which is how the selected button stands out.
     */
    private void setNormalButtonLayout(View v){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(com.dm.eurekacontainerservice.AppResourceIds.DimenIds.shortcut_height_width),
                getResources().getDimensionPixelSize(com.dm.eurekacontainerservice.AppResourceIds.DimenIds.shortcut_height_width));
        params.setMargins(getResources().getDimensionPixelSize(com.dm.eurekacontainerservice.AppResourceIds.DimenIds.Marginset),
                0,
                getResources().getDimensionPixelSize(com.dm.eurekacontainerservice.AppResourceIds.DimenIds.Marginset),0);
        v.setLayoutParams(params);
        v.requestLayout();
    }

    /**
     * Ends with result code 101 and the code and message in the StatusCode and StatusMsg extras,
     * for the launching activity to read in onActivityResult.
     */
    private void finishWithStatus(String code,String message){
        Intent intent=new Intent();
        intent.putExtra("StatusCode",code);
        intent.putExtra("StatusMsg",message);
        setResult(101,intent);
        finish();
    }

    private void showToast(String message){
        Toast.makeText(NativeContentActivity.this,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Called once from onCreate after validation and after contentUrl is built. It looks up the
     * views, registers this activity as their click listener, starts the content load and posts
     * the first 3-second hide of the bar. If any lookup fails, the exception is caught and the
     * lines after it, including the load, do not run.
     */
    private void bindViews() {

        try{
            // Casts assume these ids refer to Buttons in the layout set in onCreate; a different
            // widget type throws ClassCastException into the catch below.
            backButton=(Button)findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.btnBackToContent);
            videoButton=(Button)findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.btnVideo);
            textButton=(Button)findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.btnText);
            imageButton=(Button)findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.btnImage);
            quizButton=(Button)findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.btnQuiz);
            keytermsButton=(Button)findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.btnKeyterms);
            interactionButton=(Button)findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.btnInteraction);
            flashButton=(Button)findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.btnSimulationFlash);
            simulationButton=(Button)findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.btnSimulation);
            contentBodyLayout =(FrameLayout)findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.contentBodyLayout);
            buttonLayout=(LinearLayout)findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.LinearButtonLayout);

            videoSeparator=findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.sepraterVideo);
            imageSeparator=findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.sepraterImage);
            textSeparator=findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.sepraterText);
            flashSeparator=findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.sepraterFlash);
            simulationSeparator=findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.sepraterSimulation);
            interactiveSeparator=findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.sepraterInterctive);
            quizSeparator=findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.sepraterQuiz);

            backButton.setOnClickListener(this);
            videoButton.setOnClickListener(this);
            imageButton.setOnClickListener(this);
            quizButton.setOnClickListener(this);
            simulationButton.setOnClickListener(this);
            flashButton.setOnClickListener(this);
            interactionButton.setOnClickListener(this);
            textButton.setOnClickListener(this);
            keytermsButton.setOnClickListener(this);

            // Run on the thread pool executor instead of the default serial one, so this load is
            // not queued behind other AsyncTasks in the process.
            new ContentLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Created on the main thread during onCreate, so the posted hide runs on the main
            // thread where view changes are allowed.
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    buttonLayout.setVisibility(View.GONE);

                }
            },3000);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public class WebAppInterface{

        Context context;

        WebAppInterface(Context context){
            this.context=context;
        }

        /**
         * Only the first argument is examined, and a "409" anywhere in it counts; for example
         * "code=409" opens the dialog, while "200" does nothing.
         */
        @JavascriptInterface
        public void GetContentPath(String result,String result2){

            // 409 means the user is logged in from another location
            if(result.contains("409")){
                showAlreadyLoggedInDialog();
            }
        }
    }

    /**
     * Prepares the WebView with JavaScript, DOM storage, file and content access and wide
     * viewport, registers the "app" bridge, then loads the session page. The bridge is added
     * before loadUrl so the page can call it once loaded.
     */
    private void setupWebView(){
        try{
            WebView web=(WebView)findViewById(com.dm.eurekacontainerservice.AppResourceIds.Id.webviewTest);

            // Each call inside a version check runs only on devices at or above that SDK level;
            // older devices skip it.
            if (Build.VERSION.SDK_INT >= 17) {
                web.getSettings().setAllowFileAccessFromFileURLs(true);
            }

            if (Build.VERSION.SDK_INT >= 19) {

                web.getSettings().setMediaPlaybackRequiresUserGesture(true);

            }

            web.getSettings().setDomStorageEnabled(true);
            web.getSettings().setJavaScriptEnabled(true);
            web.getSettings().setPluginState(WebSettings.PluginState.ON);
            web.getSettings().setAllowFileAccess(true);
            web.getSettings().setLoadWithOverviewMode(true);
            web.getSettings().setUseWideViewPort(true);
            web.getSettings().setLoadsImagesAutomatically(true);
            web.getSettings().setAllowContentAccess(true);

            web.addJavascriptInterface(new WebAppInterface(this),"app");

            // Uses the port from the URI, unlike contentUrl; values are joined without URL
            // encoding, so they must not contain characters such as & or # that would split or end
            // the query.
            web.loadUrl(serverIp+":"+serverPort+"/EurekaLic/LoadAndroidAPKView?userId="+userId+"&pwd="+password+"&LicenseId="+licenseId);
        }
        catch(Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable, so the only way out is OK, which finishes the activity without setting a
     * result.
     */
    private void showAlreadyLoggedInDialog(){

        try{
            AlertDialog.Builder pd=new AlertDialog.Builder(this,
                    com.dm.eurekacontainerservice.AppResourceIds.StyleIds.AppCompatAlertDialogStyle);
            pd.setMessage("User is already logged In from another Location");
            pd.setCancelable(false);
            pd.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            pd.show();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks fields in a fixed order and reports only the first failure as a toast; for example a
     * nonblank server with a blank port gives "Server Port is blank" and later fields are not
     * checked. Returns true only when every check passes, and false if anything throws.
     */
    private boolean validateInputs(){

        try{

            String error="";

            if(serverIp==null || serverIp.equals("")){
                error="Server ip is blank";
            }

            else if(serverPort==null || serverPort.equals("")){
                error="Server Port is blank";
            }

            else if(userId==null || userId.equals("")){
                error="UserId is blank";
            }

            else if(!LicenceChecker.isValidEmail(userId)){
                error="UserId invalid";
            }

            else if(password==null || password.equals("")){
                error="Password is blank";
            }

            else if(password.length()<5){
                error="Password is minimum 6 character.";
            }

            else if(coursePackId==null || coursePackId.equals("")){
                error="coursepackId is blank";
            }

            else if(topicId==null || topicId.equals("")){
                error="topicid is blank";
            }

            else if(languageId==null || languageId.equals("")){
                error="LanguageId is blank";
            }

            else if(licenseId==null || licenseId.equals("")){
                error="LicenseId is blank";
            }

            else if(licenseId!=null && licenseId.length()<19){
                error="Enter valid License id";
            }

            // An empty error string means no branch above matched, which is the only path to true.
            if(!error.equals("")){
                showToast(error);
                return false;
            }

            return true;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen flags are set before setContentView so the first layout is drawn without the
        // status bar.
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(com.dm.eurekacontainerservice.AppResourceIds.LayoutIds.activiy_native_content);

        // With no network the activity shows the internet error toast and closes before reading
        // any parameters.
        if(LicenceChecker.isNetworkConnected(this)){

            intentUri=getIntent().getData();

            // With no data URI, onCreate returns with the layout shown but no views bound, no load
            // started and the activity still open.
            if(intentUri==null){
                return;
            }

            // Parameter names come from string resources, so the launching URI's keys must match
            // them; getQueryParameter returns the decoded value, or null when the key is absent,
            // which validateInputs then rejects.
            userId=intentUri.getQueryParameter(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.contentall_Userid));
            password=intentUri.getQueryParameter(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.contentall_pwd));
            coursePackId=intentUri.getQueryParameter(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.service_coursepackId));
            topicId=intentUri.getQueryParameter(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.service_topicid));
            licenseId=intentUri.getQueryParameter(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.service_LicenseId));
            languageId=intentUri.getQueryParameter(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.service_lang_id));
            serverIp=intentUri.getQueryParameter(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.Server));
            serverPort=intentUri.getQueryParameter(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.Port));


            if(validateInputs()){

                // Stores "host:port" under CONTENT_URL in shared preferences for other code to
                // read.
                PrefsHelper.saveString(this,"CONTENT_URL",serverIp+":"+serverPort);

                if(serverIp.toLowerCase().contains("content-server.example"))
                    contentUrl=serverIp+":5353/LicMgt/GetAllTopicDetails?coursepackName="+coursePackId+"&topicId="+topicId+"&langId="+languageId+"&userName="+userId+"&userPwd="+password+"&selected_ctmID=All&licenseId="+licenseId;
                else
                    contentUrl=serverIp+":5252/LicMgt/GetAllTopicDetails?coursepackName="+coursePackId+"&topicId="+topicId+"&langId="+languageId+"&userName="+userId+"&userPwd="+password+"&selected_ctmID=All&licenseId="+licenseId;

                // Must come after contentUrl is set, since bindViews starts the task that reads
                // it.
                bindViews();
            }
            else{
                finish();
            }
        }
        else{
            showToast(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.internet_error));
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracks only DOWN and UP; all events still go to super at the end, so buttons and
        // fragments receive touches unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:

                // A touch outside the button bar hides it; a short tap brings it back for three seconds
                Rect outRect = new Rect();
                // Global screen coordinates, to compare with the raw event coordinates below.
                buttonLayout.getGlobalVisibleRect(outRect);

                // Touches inside the bar never toggle it. Outside it, a visible bar is hidden; a
                // hidden bar reappears only when DOWN to UP took under 200 ms, and hides again
                // after 3 seconds.
                if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {

                    if(buttonLayout.getVisibility()==View.VISIBLE){
                        buttonLayout.setVisibility(View.GONE);
                    }
                    else if(System.currentTimeMillis()-lastTouchTime<200){
                        buttonLayout.setVisibility(View.VISIBLE);

                        Handler handler=new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                buttonLayout.setVisibility(View.GONE);

                            }
                        },3000);
                    }
                }

                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Time of the last ACTION_DOWN in milliseconds; for example DOWN at 1000 and UP at 1150 gives
     * 150, under 200, so it counts as a tap.
     */
    long lastTouchTime=0;

    /**
     * Puts the video fragment into the content frame with the credentials and topic identifiers in
     * its arguments. The show methods below follow the same pattern, differing in fragment class,
     * tag, id and bundle keys.
     */
    private void showVideoFragment(){

        // Avoids rebuilding the fragment when the video button is pressed while video is already
        // shown.
        if(currentFragmentId==0)
            return;

        Fragment videoFragment=null;

        Bundle bundle=new Bundle();
        // Keys must match what VideoFragment reads; this group uses SERVER_IP, while the
        // interactive, simulation, flash, quiz and keyterm methods use SERVERIP.
        bundle.putString("TOPIC_VIDEO_FILEPATH",videoFilePath);
        bundle.putString("USERID",userId);
        bundle.putString("PASSWORD",password);
        bundle.putString("SERVER_IP",serverIp);
        bundle.putString("PORT",serverPort);
        bundle.putString("LICENSEKEY",licenseId);
        bundle.putString("COURSEPACK", coursePackId);
        bundle.putString("TOPICID", topicId);
        bundle.putString("LANGID", languageId);

        // Without network the activity toasts and finishes, and no transaction is made, but
        // currentFragmentId is still set below.
        if(LicenceChecker.isNetworkConnected(this))
            videoFragment=new VideoFragment();
        else{
            showToast(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.internet_error));
            finish();
        }

        if(videoFragment!=null) {
            videoFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // replace removes whatever fragment is in the frame first; commit schedules the
            // change, so it is applied on a later pass of the main thread.
            transaction.replace(com.dm.eurekacontainerservice.AppResourceIds.Id.contentBodyLayout,
                    videoFragment,videoFragmentTag);
            transaction.commit();
        }

        currentFragmentId =0;
    }

    private void showTextFragment(){

        if(currentFragmentId==1)
            return;


        Fragment textFragment=null;

        Bundle bundle=new Bundle();
        // The text fragment also receives the video path alongside the text script path.
        bundle.putString("TOPIC_VIDEO_FILEPATH",videoFilePath);
        bundle.putString("TOPIC_TEXT_FILEPATH",textFilePath);

        bundle.putString("SERVER_IP",serverIp);
        bundle.putString("PORT",serverPort);
        bundle.putString("LICENSEKEY",licenseId);
        bundle.putString("PASSWORD", password);
        bundle.putString("USERID", userId);
        bundle.putString("COURSEPACK", coursePackId);
        bundle.putString("TOPICID", topicId);
        bundle.putString("LANGID", languageId);

        if(LicenceChecker.isNetworkConnected(this))
            textFragment=new TextFragment();
        else{
            showToast(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.internet_error));
            finish();
        }

        if(textFragment!=null) {
            textFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(com.dm.eurekacontainerservice.AppResourceIds.Id.contentBodyLayout,
                    textFragment,textFragmentTag);
            transaction.commit();
        }

        currentFragmentId =1;
    }

    private void showInteractiveFragment(){

        if(currentFragmentId==2)
            return;

        // Interactive content uses SimulationFragment with interactiveFilePath under the shared
        // TOPIC_SIMULATION_FILEPATH key; it is told apart only by its tag and id 2.
        Fragment fragment=null;

        Bundle bundle=new Bundle();
        // Only the path, server and port are passed; no credentials or topic identifiers reach
        // this fragment.
        bundle.putString("TOPIC_SIMULATION_FILEPATH",interactiveFilePath);

        bundle.putString("SERVERIP",serverIp);
        bundle.putString("PORT",serverPort);

        if(LicenceChecker.isNetworkConnected(this))
            fragment=new SimulationFragment();
        else{
            showToast(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.internet_error));
            finish();
        }

        if(fragment!=null) {
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(com.dm.eurekacontainerservice.AppResourceIds.Id.contentBodyLayout,
                    fragment,interactiveFragmentTag);
            transaction.commit();
        }

        currentFragmentId =2;
    }

    private void showSimulationFragment(){

        if(currentFragmentId==3)
            return;

        // Same SimulationFragment and argument keys as the interactive and flash views, with
        // simulationFilePath; id 3 keeps a switch between them from being skipped as a repeat.
        Fragment fragment=null;

        Bundle bundle=new Bundle();
        bundle.putString("TOPIC_SIMULATION_FILEPATH",simulationFilePath);

        bundle.putString("SERVERIP",serverIp);
        bundle.putString("PORT",serverPort);

        if(LicenceChecker.isNetworkConnected(this))
            fragment=new SimulationFragment();
        else{
            showToast(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.internet_error));
            finish();
        }

        if(fragment!=null) {
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(com.dm.eurekacontainerservice.AppResourceIds.Id.contentBodyLayout,
                    fragment,simulationFragmentTag);
            transaction.commit();
        }

        currentFragmentId =3;
    }

    private void showFlashFragment(){

        if(currentFragmentId==4)
            return;

        Fragment fragment=null;

        Bundle bundle=new Bundle();
        // Flash content reuses SimulationFragment with flashFilePath under the same key, recorded
        // as id 4.
        bundle.putString("TOPIC_SIMULATION_FILEPATH",flashFilePath);

        bundle.putString("SERVERIP",serverIp);
        bundle.putString("PORT",serverPort);

        if(LicenceChecker.isNetworkConnected(this))
            fragment=new SimulationFragment();
        else{
            showToast(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.internet_error));
            finish();
        }

        if(fragment!=null) {
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(com.dm.eurekacontainerservice.AppResourceIds.Id.contentBodyLayout,
                    fragment,flashFragmentTag);
            transaction.commit();
        }

        currentFragmentId =4;
    }

    private void showQuizFragment(){

        if(currentFragmentId==5)
            return;

        // Quiz fragment gets the quiz path plus the full credential and topic set, with the server
        // under SERVERIP.
        Fragment fragment=null;

        Bundle bundle=new Bundle();
        bundle.putString("TOPIC_QUIZ_FILEPATH",quizFilePath);

        bundle.putString("SERVERIP",serverIp);
        bundle.putString("PORT",serverPort);
        bundle.putString("LICENSEKEY",licenseId);
        bundle.putString("PASSWORD", password);
        bundle.putString("USERID", userId);
        bundle.putString("COURSEPACK", coursePackId);
        bundle.putString("TOPICID", topicId);
        bundle.putString("LANGID", languageId);

        if(LicenceChecker.isNetworkConnected(this))
            fragment=new QuizFragment();
        else{
            showToast(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.internet_error));
            finish();
        }

        if(fragment!=null) {
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(com.dm.eurekacontainerservice.AppResourceIds.Id.contentBodyLayout,
                    fragment,quizFragmentTag);
            transaction.commit();
        }

        currentFragmentId =5;
    }

    private void showImageFragment(){

        if(currentFragmentId==6)
            return;

        // Image fragment uses SERVER_IP like the video and text fragments.
        Fragment fragment=null;

        Bundle bundle=new Bundle();
        bundle.putString("TOPIC_IMAGE_FILEPATH",imageFilePath);

        bundle.putString("SERVER_IP",serverIp);
        bundle.putString("PORT",serverPort);
        bundle.putString("LICENSEKEY",licenseId);
        bundle.putString("PASSWORD", password);
        bundle.putString("USERID", userId);
        bundle.putString("COURSEPACK", coursePackId);
        bundle.putString("TOPICID", topicId);
        bundle.putString("LANGID", languageId);

        if(LicenceChecker.isNetworkConnected(this))
            fragment=new ImageFragment();
        else{
            showToast(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.internet_error));
            finish();
        }

        if(fragment!=null) {
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(com.dm.eurekacontainerservice.AppResourceIds.Id.contentBodyLayout,
                    fragment,imageFragmentTag);
            transaction.commit();
        }

        currentFragmentId =6;
    }

    private void showKeytermFragment(){

        if(currentFragmentId==7)
            return;

        Fragment fragment=null;

        Bundle bundle=new Bundle();
        // Keyterm fragment gets its path with the server under SERVERIP and the full credential
        // and topic set.
        bundle.putString("SERVERIP",serverIp);
        bundle.putString("TOPIC_KEYTERM_FILEPATH",keytermFilePath);
        bundle.putString("PORT",serverPort);
        bundle.putString("LICENSEKEY",licenseId);
        bundle.putString("PASSWORD", password);
        bundle.putString("USERID", userId);
        bundle.putString("COURSEPACK", coursePackId);
        bundle.putString("TOPICID", topicId);
        bundle.putString("LANGID", languageId);

        if(LicenceChecker.isNetworkConnected(this))
            fragment=new KeytermFragment();
        else{
            showToast(getString(com.dm.eurekacontainerservice.AppResourceIds.StringIds.internet_error));
            finish();
        }

        if(fragment!=null) {
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(com.dm.eurekacontainerservice.AppResourceIds.Id.contentBodyLayout,
                    fragment,keytermFragmentTag);
            transaction.commit();
        }

        currentFragmentId =7;
    }

    /**
     * Back closes the activity with no result set. Each content button resizes all eight buttons
     * so only the pressed one is large, then calls its show method; pressing the current one
     * redoes the sizes but the show method returns early. Buttons hidden for "0" paths cannot be
     * tapped.
     */
    @Override
    public void onClick(View view) {

        if(view.getId()==com.dm.eurekacontainerservice.AppResourceIds.Id.btnBackToContent){
            finish();
        }
        else if(view.getId()==com.dm.eurekacontainerservice.AppResourceIds.Id.btnVideo){
            setSelectedButtonLayout(videoButton);
            setNormalButtonLayout(textButton);
            setNormalButtonLayout(simulationButton);
            setNormalButtonLayout(flashButton);
            setNormalButtonLayout(quizButton);
            setNormalButtonLayout(imageButton);
            setNormalButtonLayout(keytermsButton);
            setNormalButtonLayout(interactionButton);

            showVideoFragment();
        }
        else if(view.getId()==com.dm.eurekacontainerservice.AppResourceIds.Id.btnImage){
            setNormalButtonLayout(videoButton);
            setNormalButtonLayout(textButton);
            setNormalButtonLayout(simulationButton);
            setNormalButtonLayout(flashButton);
            setNormalButtonLayout(quizButton);
            setSelectedButtonLayout(imageButton);
            setNormalButtonLayout(keytermsButton);
            setNormalButtonLayout(interactionButton);

            showImageFragment();
        }
        else if(view.getId()==com.dm.eurekacontainerservice.AppResourceIds.Id.btnQuiz){
            setNormalButtonLayout(videoButton);
            setNormalButtonLayout(textButton);
            setNormalButtonLayout(simulationButton);
            setNormalButtonLayout(flashButton);
            setSelectedButtonLayout(quizButton);
            setNormalButtonLayout(imageButton);
            setNormalButtonLayout(keytermsButton);
            setNormalButtonLayout(interactionButton);

            showQuizFragment();
        }
        else if(view.getId()==com.dm.eurekacontainerservice.AppResourceIds.Id.btnKeyterms){
            setNormalButtonLayout(videoButton);
            setNormalButtonLayout(textButton);
            setNormalButtonLayout(simulationButton);
            setNormalButtonLayout(flashButton);
            setNormalButtonLayout(quizButton);
            setNormalButtonLayout(imageButton);
            setSelectedButtonLayout(keytermsButton);
            setNormalButtonLayout(interactionButton);

            showKeytermFragment();
        }
        else if(view.getId()==com.dm.eurekacontainerservice.AppResourceIds.Id.btnSimulationFlash){
            setNormalButtonLayout(videoButton);
            setNormalButtonLayout(textButton);
            setNormalButtonLayout(simulationButton);
            setSelectedButtonLayout(flashButton);
            setNormalButtonLayout(quizButton);
            setNormalButtonLayout(imageButton);
            setNormalButtonLayout(keytermsButton);
            setNormalButtonLayout(interactionButton);

            showFlashFragment();
        }
        else if(view.getId()==com.dm.eurekacontainerservice.AppResourceIds.Id.btnSimulation){
            setNormalButtonLayout(videoButton);
            setNormalButtonLayout(textButton);
            setSelectedButtonLayout(simulationButton);
            setNormalButtonLayout(flashButton);
            setNormalButtonLayout(quizButton);
            setNormalButtonLayout(imageButton);
            setNormalButtonLayout(keytermsButton);
            setNormalButtonLayout(interactionButton);

            showSimulationFragment();
        }
        else if(view.getId()==com.dm.eurekacontainerservice.AppResourceIds.Id.btnInteraction){
            setNormalButtonLayout(videoButton);
            setNormalButtonLayout(textButton);
            setNormalButtonLayout(simulationButton);
            setNormalButtonLayout(flashButton);
            setNormalButtonLayout(quizButton);
            setNormalButtonLayout(imageButton);
            setNormalButtonLayout(keytermsButton);
            setSelectedButtonLayout(interactionButton);

            showInteractiveFragment();
        }
        else if(view.getId()==com.dm.eurekacontainerservice.AppResourceIds.Id.btnText){
            setNormalButtonLayout(videoButton);
            setSelectedButtonLayout(textButton);
            setNormalButtonLayout(simulationButton);
            setNormalButtonLayout(flashButton);
            setNormalButtonLayout(quizButton);
            setNormalButtonLayout(imageButton);
            setNormalButtonLayout(keytermsButton);
            setNormalButtonLayout(interactionButton);

            showTextFragment();
        }
    }
}
