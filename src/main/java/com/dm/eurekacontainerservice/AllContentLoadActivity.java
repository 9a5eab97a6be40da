/*
 * Receives a deep link carrying a server address, credentials and course identifiers, validates
 * them, and shows a server page in a WebView. The page calls back through a JavaScript bridge with
 * a content path. From that path the activity opens an already installed content app by URI,
 * installs an APK already in the app's external files folder, or first downloads that APK behind a
 * progress dialog. Installation hands off to the system installer, and onResume opens the content
 * once the package appears. State passes through instance fields (storageDir, localFilePath,
 * fileName, productCode) and the static server fields of LicenceChecker, so onCreate must set
 * those before setupWebView loads its page.
 */
package com.dm.eurekacontainerservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dm.eurekacontainerservice.util.CustomWebView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Random;

import unnamed.LicenceChecker;
import unnamed.PrefsHelper;

public class AllContentLoadActivity extends Activity {

    private CustomWebView webView;
    private LinearLayout webContainer;
    /**
     * Data URI of the launching intent; onCreate reads every query parameter from it.
     */
    private Uri intentUri = null;
    /**
     * installPending is set by installApk once the installer has been started, and is read and
     * cleared by onResume.
     */
    private boolean appLaunched = true, installPending = false;
    /**
     * storageDir ends with "/" once resolved, so full paths are built by plain concatenation.
     * fileName holds the whole path string sent by the page and may contain slashes. localFilePath
     * is storageDir + fileName for the APK being handled.
     */
    private String localFilePath = "", downloadUrl = "", storageDir ="", fileName;
    /**
     * Filled from the intent query in onCreate, except productCode, which is cut from the content
     * path later.
     */
    private String userId = null, password = null, coursePackId= null, topicId=null, licenseId=null, langId=null, productCode;
    /**
     * Joined as serverIp:serverPort into the server base URL in onCreate.
     */
    private String serverIp = null, serverPort = null;

    /********** Get or Set storage directory path ***********/
    @SuppressLint({"NewApi", "ObsoleteSdkInt"})
    private void resolveStorageDir(){
        // Picks the folder APKs are stored in. The root of each external files dir is the part of
        // its path before "Android", and localFilePath is tested against those roots. For example,
        // a first dir of /storage/emulated/0/Android/data/pkg/files has the root
        // /storage/emulated/0/. When localFilePath lies under none of the roots, storageDir
        // becomes the first external files dir plus "/". Below API 19 nothing is assigned.
        try{
            if (Build.VERSION.SDK_INT >= 19) {
                String classDirStr = "";
                // With more than one entry, index 1 is a second storage volume. That entry can be
                // null when the volume is unavailable, which the null check below handles.
                File[] files = getExternalFilesDirs("");
                if(files.length > 1){
                    File file_0 = files[0];
                    File file_1 = files[1];
                    if(file_1 != null){
                        // localFilePath lies under the second volume's root, so that volume's
                        // files dir is used.
                        if(localFilePath.contains(file_1.getAbsolutePath().split("Android")[0].toString())){
                            classDirStr = file_1.getAbsolutePath();
                            classDirStr +="/";
                        }else if(localFilePath.contains(file_0.getAbsolutePath().split("Android")[0].toString())){
                            // Under the first volume's root, localFilePath itself becomes the
                            // directory, with "/" appended.
                            classDirStr = localFilePath;
                            classDirStr +="/";
                        }else{
                            classDirStr = file_0.getAbsolutePath();
                            classDirStr +="/";
                        }
                    }
                    else{
                        if(localFilePath.contains(file_0.getAbsolutePath().split("Android")[0].toString())){
                            classDirStr = localFilePath;
                            classDirStr +="/";
                        }else{
                            classDirStr = file_0.getAbsolutePath();
                            classDirStr +="/";
                        }
                    }
                }else{
                    // Only one volume is reported, so the same rule is applied against the single
                    // external files dir.
                    File path = new File(getExternalFilesDir("").getAbsolutePath());
                    if(localFilePath.contains(path.getAbsolutePath().split("Android")[0].toString())){
                        classDirStr = localFilePath;
                        classDirStr +="/";
                    }
                    else{
                        classDirStr = path.getAbsolutePath();
                        classDirStr +="/";
                    }
                }
                storageDir = classDirStr;
                return;
            }
        }catch (Exception e){
            // Any failure here, such as a null directory, leaves storageDir unchanged.
            e.printStackTrace();
        }
    }

    /********** Is valid email address ***********/
    public static final boolean isValidEmail(CharSequence target) {
        // Null or empty input is rejected before the pattern is tried, and the whole string must
        // match an address, not merely contain one.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /********** Validate all to inputs ***********/
    private boolean validateInputs() {
        // Checks run in a fixed order, and only the first failure is reported by toast. The method
        // returns true only when every check passes. userId must match the email pattern,
        // passwords shorter than five characters are rejected, and so are license ids shorter than
        // 19 characters.
        try {
            String msg = null;
            if (serverIp == null || serverIp.equals("")) {
                msg = "Server ip is blank";
            } else if (serverPort == null || serverPort.equals("")) {
                msg = "Server Port is blank";
            } else if (userId == null || userId.equals("")) {
                msg = "UserId is blank";
            } else if(!isValidEmail(userId)){
                msg = "UserId invalid";
            } else if (password == null || password.equals("")) {
                msg = "Password is blank";
            } else if (password.length() < 5) {
                msg = "Password is minimum 6 character.";
            } else if (coursePackId == null || coursePackId.equals("")) {
                msg = "coursepackId is blank";
            } else if (topicId == null || topicId.equals("")) {
                msg = "topicid is blank";
            } else if (langId == null || langId.equals("")) {
                msg = "LanguageId is blank";
            } else if (licenseId == null || licenseId.equals("")) {
                msg = "LicenseId is blank";
            }else if (licenseId.length() < 19) {
                msg = "Enter valid License id";
            }else {
                return true;
            }
            // Only reached after a failed check, and each such branch sets msg, so msg is not null
            // here.
            showToast(msg);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /********** Setup CustomWebView ***********/
    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        try {
            // The WebView is built in code, and its layout replaces anything already in the
            // container, so a repeated call leaves a single WebView.
            webContainer = (LinearLayout) findViewById(AppResourceIds.Id.linearWebview);
            webView = new CustomWebView(this);
            webContainer.removeAllViews();
            webContainer.addView(webView.getLayout());

            // JavaScript must be on for the page to call the bridge registered below. File and
            // content access let the page load local files and content-provider URIs.
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the guard. With
            // it off, the page can start media without a tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            webView.getSettings().setAllowContentAccess(true);

            webView.loadUrl(LicenceChecker.serverUrl + "EurekaLic/LoadContentView?userId=" + userId
                    + "&&pwd=" + password + "&&coursepackId=" + coursePackId + "&&topicid=" + topicId
                    + "&&selected_ctmID=All&&LicenseId=" + licenseId + "&&lang_id=" + langId);

            // Exposes ContentJsBridge to the page under the name "app", so the page reports a
            // content path by calling app.GetContentPath(path, user).
            webView.addJavascriptInterface(new ContentJsBridge(AllContentLoadActivity.this), "app");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        Log.v("ContentLoad","Hello>>"+url);
                        showToast(url);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Object handed to the page as its JavaScript interface. It keeps the activity context and
     * forwards page callbacks to the activity.
     */
    public class ContentJsBridge {

        Context context;

        ContentJsBridge(Context context) {
            this.context = context;
        }

        /********** Load Content From Javascript method ***********/
        @JavascriptInterface
        public void GetContentPath(String contentPath, String userId) {
            // Only contentPath is passed on. onContentPathReceived decides from it whether to
            // open, install or download.
            onContentPathReceived(contentPath);
        }
    }

    public static class ContentJsStub {

        Activity activity;

        public ContentJsStub(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void GetContentPath(String contentPath, String userId) {
        }
    }

    /********** Content Path Callback ***********/
    @SuppressLint("NewApi")
    private void onContentPathReceived(String path) {
        // The path is split on "/", and its third segment names the content. The fourth
        // "_"-separated part of that segment becomes productCode. The segment is then tried as a
        // package name, first with "com." prefixed and then as it stands. For example, the path
        // x/y/a_b_c_d gives productCode "d" and the candidates com.a_b_c_d and a_b_c_d.
        try {
            // The literal "409" gets only a toast. A null path throws here, and the catch below
            // just prints the trace.
            if (!path.equals("409")) {
                String[] pathSplitString = path.split("/");
                if (pathSplitString.length > 2) {
                    // A segment with fewer than four "_" parts throws here, so nothing is opened.
                    productCode = (pathSplitString[2].split("_"))[3];
                    fileName = path;
                    if (isPackageInstalled("com." + pathSplitString[2])) {
                        // The app is already installed, so any APK copy at storageDir + fileName
                        // is deleted before the app is opened by URI.
                        localFilePath = (storageDir + fileName);
                        if (new File(localFilePath).exists()) {
                            new File(localFilePath).delete();
                        }
                        openContentUri(("com." + pathSplitString[2]));
                    } else if (isPackageInstalled(pathSplitString[2])) {
                        localFilePath = (storageDir +fileName);
                        if (new File(localFilePath).exists()) {
                            new File(localFilePath).delete();
                        }
                        openContentUri(pathSplitString[2]);
                    } else {
                        // Not installed: an APK already on disk goes straight to launchLocalFile.
                        // Otherwise it is downloaded when a network is available, or the activity
                        // closes.
                        if (new File((storageDir +fileName)).exists()) {
                            localFilePath = (storageDir+fileName);
                            launchLocalFile();
                        } else if (LicenceChecker.isNetworkConnected(this)) {
                            downloadUrl = (LicenceChecker.deviceId + path);
                            // Runs on the shared thread pool. The result comes back to
                            // onPostExecute on the main thread.
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            Toast.makeText(this, getString(AppResourceIds.StringIds.internet_error), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }else{
                    Toast.makeText(this, "Data is not available", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "User already login other device.", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /********** Launch local file from Android Folder ***********/
    private void launchLocalFile() {
        // The package name is read from the APK file itself rather than from the path segment. If
        // that package is not installed, the installer is started when allowed. Otherwise the
        // system screen for this app's unknown-sources setting opens with request code 234, which
        // onActivityResult answers. If the package is installed, it is opened the same way as in
        // openContentUri.
        Log.v("","path "+localFilePath);
        if(new File(localFilePath).exists()) {
            String packageName = getApkPackageName(localFilePath);
            if (!isPackageInstalled(packageName)) {
                // canRequestPackageInstalls exists only from API 26. The || short-circuits, so the
                // method is never called on older releases.
                if(Build.VERSION.SDK_INT<26 || getPackageManager().canRequestPackageInstalls()) {
                    installApk();
                }else{
                    Intent unKnownResources=new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName())));
                    startActivityForResult(unKnownResources, 234);
                }
            } else {
                Log.v("","path IF ");
                // productCode "052" puts the package, the dot-form code and the fixed value "102"
                // into one URI string. Every other code uses a string-resource URI prefix with the
                // underscore-form code and the default language value as extras.
                if (productCode.equals("052")) {
                    String newPackageName = scramblePackageCode(packageName);
                    String lang = "102";
                    Uri uri = Uri.parse("com://eureka/"+ packageName +",dm=" + newPackageName + "," + lang);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else {
                    Uri uri = Uri.parse((getString(AppResourceIds.StringIds.eureka_uri) + packageName));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra(getString(AppResourceIds.StringIds.dm), scrambleCodeUnderscore(packageName));
                    intent.putExtra(getString(AppResourceIds.StringIds.lang_id), getString(AppResourceIds.StringIds.lang_default_value));
                    startActivity(intent);
                }
            }
        }else{
            // Missing file: the path is shown in a toast and the activity closes.
            Toast.makeText(this, localFilePath+" is not exist", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void showToast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /********** Install the downloaded application ***********/
    private void installApk() {
        try{
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, "com.dm.eurekacontainerservice.provider", new File(localFilePath));
            } else {
                uri = Uri.fromFile(new File(localFilePath));
            }
            Log.v("","path ELSE ");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The APK MIME type routes the intent to the system package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(intent);
            // Set only after startActivity returns without throwing, so onResume knows to check
            // whether the install finished.
            installPending = true;
        }catch (Exception e){
            // Failures are only printed, and installPending keeps its previous value.
            e.printStackTrace();
        }
    }

    /********** Open Content ***********/
    private void openContentUri(String packageName){
        // Opens an installed content app with a VIEW intent. For productCode "052", the package
        // and the scramblePackageCode result are placed in one URI string. Otherwise the package
        // is appended to a string-resource URI prefix. The scrambleCodeUnderscore result and the
        // default language value then travel as extras, whose keys are also string resources.
        try{
            if(productCode.equals("052")) {
                String newPackageName = scramblePackageCode(packageName);
                String lang = "102";
                Uri uri = Uri.parse("com://eureka/" + packageName + ",dm=" + newPackageName + "," + lang);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }else{
                Uri uri = Uri.parse((getString(AppResourceIds.StringIds.eureka_uri) + packageName));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra(getString(AppResourceIds.StringIds.dm), scrambleCodeUnderscore(packageName));
                intent.putExtra(getString(AppResourceIds.StringIds.lang_id), getString(AppResourceIds.StringIds.lang_default_value));
                startActivity(intent);
            }
        }catch (Exception e){
            // A URI with no handling activity (ActivityNotFoundException) or a package name with
            // too few parts ends here, and is only printed.
            e.printStackTrace();
        }
    }

    /********** Is Package exist or Not ***********/
    private boolean isPackageInstalled(String packagename) {
        // Scans every installed package and returns true if any name matches exactly. A null name,
        // or one that matches nothing, gives false. The loop keeps going after a match without
        // changing the result.
        final List packs = this.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        boolean isInstall = false;
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = (PackageInfo) packs.get(i);
            if (p.packageName.equals(packagename)) {
                isInstall = true;
            }
        }
        return isInstall;
    }

    /**
     * Takes no arguments: it reads downloadUrl, storageDir and fileName from the activity and
     * writes localFilePath back. onPreExecute shows a non-cancelable 0–100 dialog on the main
     * thread. doInBackground copies the bytes, onProgressUpdate moves the bar, and onPostExecute
     * installs or launches the file, or deletes a partial one.
     */
    private class DownloadTask extends AsyncTask<String, String, Integer> {

        ProgressDialog progressDialog;
        int progressCount=0;

        /********** Do the long-running work in here ***********/
        protected Integer doDownload(String... urls) {
            Log.e("","Downloading");
            try {
                // One connection is opened only to read the content length. The body is then read
                // through a second stream from url.openStream(), wrapped in a 10 KB buffer.
                URL url = new URL(downloadUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 10 * 1024);
                // fileName can include subfolders, so the target's parent folders are created. For
                // example, storageDir /d/ and fileName x/y/z.apk give /d/x/y/z.apk, and /d/x/y is
                // created.
                localFilePath = storageDir+fileName;
                if(Build.VERSION.SDK_INT >= 19) {
                    // From API 19 the storage directory itself is created first as well.
                    localFilePath = storageDir;
                    File localPathFile = new File(localFilePath);
                    if(!localPathFile.exists()) {
                        localPathFile.mkdirs();
                    }
                    localFilePath += fileName;
                    if(!new File(localFilePath).exists()) {
                        File myDir = new File(localFilePath);
                        File localFile = myDir.getParentFile();
                        localFile.mkdirs();
                    }
                }else{
                    if(!new File(localFilePath).exists()) {
                        File myDir = new File(localFilePath);
                        File localFile = myDir.getParentFile();
                        localFile.mkdirs();
                    }
                }

                // FileOutputStream truncates any existing file at this path.
                OutputStream output = new FileOutputStream(new File(localFilePath));
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                    // Percent written so far. total is a long, so total*100 cannot overflow an
                    // int. For example, 524288 of 2097152 bytes gives 25. The value travels as a
                    // string to onProgressUpdate.
                    publishProgress("" + (int) ((total * 100) / fileLength));
                }
                output.flush();
                output.close();
                input.close();
                // 1 means the whole stream was copied. The 0 below covers any exception.
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Exception", "Downloading Exception" + e.toString());
            }
            return 0;
        }
        /********** This is called when doInBackground() is finished ***********/
        protected void onDownloadResult(Integer result) {
            // Runs on the main thread through onPostExecute, and the dialog is dismissed in both
            // outcomes.
            progressDialog.dismiss();
            if (result==1) {
                Log.e("","path "+localFilePath);
                Toast.makeText(getApplicationContext(), "Download successfully", Toast.LENGTH_LONG).show();
                // Success goes through launchLocalFile, which installs the APK or opens the app.
                launchLocalFile();
                return;
            }
            // On failure, a partly written file is removed. Otherwise onContentPathReceived would
            // find it on disk and never download it again.
            if(new File(localFilePath).exists()){
                new File(localFilePath).delete();
            }
            Toast.makeText(getApplicationContext(), "Download error, Please try again", Toast.LENGTH_LONG).show();
        }
        /********** Pass the update count to this method ***********/
        protected void updateProgress(String... progress) {
            // The percent string from doDownload is parsed back to an int for the 0–100 bar.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected Integer doInBackground(String... sUrl) {
            // Runs off the main thread and only delegates, passing the arguments through.
            return doDownload(sUrl);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onDownloadResult(result);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AllContentLoadActivity.this);
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Downloading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            progressDialog.show();
        }
        @Override
        protected void onProgressUpdate(String... progress) {
            updateProgress(progress);
        }
    }

    /********** Fetch Package name from APK ***********/
    private String getApkPackageName(String apkPath) {
        // Reads the archive without installing it. A null path, an unreadable file, or a null
        // PackageInfo (a caught NullPointerException) all return "". Its callers then pass that to
        // isPackageInstalled.
        try{
            if (apkPath == null)
                return "";
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
            return packageInfo.packageName;
        }catch (Exception ex){
            Log.e("",""+ex.toString());
        }
        return "";
    }

    /********** Scramble Package code ***********/
    public String scramblePackageCode(String packageName) {

        // Turns the package name into a ten-part code. "air." and ".apk" are removed, dots become
        // underscores, and the "_" parts are reordered by a fixed table chosen by the first part
        // (b, c, m, p or k). Each part is followed by ".". At least ten parts are needed; fewer
        // throw ArrayIndexOutOfBoundsException. With any other first part, slots 0–9 stay null and
        // print as "null".
        packageName = packageName.replace("air.", "");
        packageName = packageName.replace(".apk", "");
        packageName = packageName.replace(".", "_");

        String[] parts = packageName.split("_");
        String scrambleCode = "";
        String[] scrambleCodeArr = new String[11];
        if (parts[0].equals("b")) {
            // Example: air.b.a1.a2.a3.a4.a5.a6.a7.a8.a9 becomes the parts b, a1 to a9. Before the
            // swap this table yields a7.a9.a8.a2.a3.a4.b.a1.a5.a6.
            scrambleCodeArr[0] = parts[7] + ".";
            scrambleCodeArr[1] = parts[9] + ".";
            scrambleCodeArr[2] = parts[8] + ".";
            scrambleCodeArr[3] = parts[2] + ".";
            scrambleCodeArr[4] = parts[3] + ".";
            scrambleCodeArr[5] = parts[4] + ".";
            scrambleCodeArr[6] = parts[0] + ".";
            scrambleCodeArr[7] = parts[1] + ".";
            scrambleCodeArr[8] = parts[5] + ".";
            scrambleCodeArr[9] = parts[6] + ".";
        } else if (parts[0].equals("c")) {
            scrambleCodeArr[0] = parts[8] + ".";
            scrambleCodeArr[1] = parts[2] + ".";
            scrambleCodeArr[2] = parts[3] + ".";
            scrambleCodeArr[3] = parts[7] + ".";
            scrambleCodeArr[4] = parts[9] + ".";
            scrambleCodeArr[5] = parts[1] + ".";
            scrambleCodeArr[6] = parts[0] + ".";
            scrambleCodeArr[7] = parts[4] + ".";
            scrambleCodeArr[8] = parts[5] + ".";
            scrambleCodeArr[9] = parts[6] + ".";
        } else if (parts[0].equals("m")) {
            scrambleCodeArr[0] = parts[5] + ".";
            scrambleCodeArr[1] = parts[6] + ".";
            scrambleCodeArr[2] = parts[1] + ".";
            scrambleCodeArr[3] = parts[9] + ".";
            scrambleCodeArr[4] = parts[7] + ".";
            scrambleCodeArr[5] = parts[8] + ".";
            scrambleCodeArr[6] = parts[0] + ".";
            scrambleCodeArr[7] = parts[3] + ".";
            scrambleCodeArr[8] = parts[4] + ".";
            scrambleCodeArr[9] = parts[2] + ".";
        } else if (parts[0].equals("p")) {
            scrambleCodeArr[0] = parts[4] + ".";
            scrambleCodeArr[1] = parts[2] + ".";
            scrambleCodeArr[2] = parts[3] + ".";
            scrambleCodeArr[3] = parts[7] + ".";
            scrambleCodeArr[4] = parts[1] + ".";
            scrambleCodeArr[5] = parts[6] + ".";
            scrambleCodeArr[6] = parts[0] + ".";
            scrambleCodeArr[7] = parts[5] + ".";
            scrambleCodeArr[8] = parts[8] + ".";
            scrambleCodeArr[9] = parts[9] + ".";

        } else if (parts[0].equals("k")) {
            scrambleCodeArr[0] = parts[5] + ".";
            scrambleCodeArr[1] = parts[6] + ".";
            scrambleCodeArr[2] = parts[7] + ".";
            scrambleCodeArr[3] = parts[1] + ".";
            scrambleCodeArr[4] = parts[9] + ".";
            scrambleCodeArr[5] = parts[8] + ".";
            scrambleCodeArr[6] = parts[0] + ".";
            scrambleCodeArr[7] = parts[4] + ".";
            scrambleCodeArr[8] = parts[2] + ".";
            scrambleCodeArr[9] = parts[3] + ".";
        }
        // Get two different random number between 0 and 9
        Random random = new Random();
        // A new Random is made on each call, so the same name gives different codes on different
        // calls. The loop makes j differ from i, both in the range 0–9.
        int i = random.nextInt(10);
        int j;
        do {
            j = random.nextInt(10);
        } while (j == i);
        // Change places of values of index i and j in words array
        String temp = scrambleCodeArr[j];
        scrambleCodeArr[j] = scrambleCodeArr[i];
        scrambleCodeArr[i] = temp;
        // The two digits name the swapped slots, so swapping slots i and j back restores the table
        // order. Slot 10 has no separator, so the code ends in those digits; for example, i=2 and
        // j=7 append "27".
        scrambleCodeArr[10] = "" + i + j;
        for (int p = 0; p < scrambleCodeArr.length; p++) {
            scrambleCode += scrambleCodeArr[p];
        }
        return scrambleCode;
    }

    /********** Scramble code with Underscore ***********/
    public String scrambleCodeUnderscore(String packageName) {

        // Same scheme as scramblePackageCode, with these differences: the prefix and suffix to
        // strip come from string resources, dots are not converted, and parts end with "_" instead
        // of ".". The tables also differ. Because the split is on "_" only, the name must already
        // use underscores to yield ten parts.
        packageName = packageName.replace((getString(AppResourceIds.StringIds.com)), "");
        packageName = packageName.replace(getString(AppResourceIds.StringIds.apk), "");

        String[] parts = packageName.split("_");

        String scrambleCode = "";
        String[] scrambleCodeArr = new String[11];
        if (parts[0].equals("b")) {
            // Example: the parts b, a1 to a9 give a8_a9_a2_a3_a1_b_a4_a5_a7_a6_ before the swap.
            // With i=0 and j=5, the first and sixth entries trade places and "05" is appended.
            scrambleCodeArr[0] = parts[8] + "_";
            scrambleCodeArr[1] = parts[9] + "_";
            scrambleCodeArr[2] = parts[2] + "_";
            scrambleCodeArr[3] = parts[3] + "_";
            scrambleCodeArr[4] = parts[1] + "_";
            scrambleCodeArr[5] = parts[0] + "_";
            scrambleCodeArr[6] = parts[4] + "_";
            scrambleCodeArr[7] = parts[5] + "_";
            scrambleCodeArr[8] = parts[7] + "_";
            scrambleCodeArr[9] = parts[6] + "_";

        } else if (parts[0].equals("c")) {

            scrambleCodeArr[0] = parts[9] + "_";
            scrambleCodeArr[1] = parts[8] + "_";
            scrambleCodeArr[2] = parts[3] + "_";
            scrambleCodeArr[3] = parts[1] + "_";
            scrambleCodeArr[4] = parts[2] + "_";
            scrambleCodeArr[5] = parts[0] + "_";
            scrambleCodeArr[6] = parts[6] + "_";
            scrambleCodeArr[7] = parts[7] + "_";
            scrambleCodeArr[8] = parts[5] + "_";
            scrambleCodeArr[9] = parts[4] + "_";

        } else if (parts[0].equals("m")) {
            scrambleCodeArr[0] = parts[6] + "_";
            scrambleCodeArr[1] = parts[5] + "_";
            scrambleCodeArr[2] = parts[7] + "_";
            scrambleCodeArr[3] = parts[4] + "_";
            scrambleCodeArr[4] = parts[3] + "_";
            scrambleCodeArr[5] = parts[0] + "_";
            scrambleCodeArr[6] = parts[2] + "_";
            scrambleCodeArr[7] = parts[9] + "_";
            scrambleCodeArr[8] = parts[1] + "_";
            scrambleCodeArr[9] = parts[8] + "_";

        } else if (parts[0].equals("p")) {
            scrambleCodeArr[0] = parts[3] + "_";
            scrambleCodeArr[1] = parts[4] + "_";
            scrambleCodeArr[2] = parts[5] + "_";
            scrambleCodeArr[3] = parts[7] + "_";
            scrambleCodeArr[4] = parts[6] + "_";
            scrambleCodeArr[5] = parts[0] + "_";
            scrambleCodeArr[6] = parts[1] + "_";
            scrambleCodeArr[7] = parts[8] + "_";
            scrambleCodeArr[8] = parts[2] + "_";
            scrambleCodeArr[9] = parts[9] + "_";

        } else if (parts[0].equals("k")) {

            scrambleCodeArr[0] = parts[8] + "_";
            scrambleCodeArr[1] = parts[5] + "_";
            scrambleCodeArr[2] = parts[6] + "_";
            scrambleCodeArr[3] = parts[7] + "_";
            scrambleCodeArr[4] = parts[9] + "_";
            scrambleCodeArr[5] = parts[0] + "_";
            scrambleCodeArr[6] = parts[2] + "_";
            scrambleCodeArr[7] = parts[1] + "_";
            scrambleCodeArr[8] = parts[3] + "_";
            scrambleCodeArr[9] = parts[4] + "_";
        }

        // Get two different random number between 0 and 9
        Random random = new Random();
        // Same random swap as in scramblePackageCode: two distinct slots in the range 0–9 trade
        // places, and their indexes are appended as the last two characters.
        int i = random.nextInt(10);
        int j;
        do {
            j = random.nextInt(10);
        } while (j == i);
        // Change places of values of index i and j in words array
        String temp = scrambleCodeArr[j];
        scrambleCodeArr[j] = scrambleCodeArr[i];
        scrambleCodeArr[i] = temp;
        scrambleCodeArr[10] = "" + i + j;
        for (int p = 0; p < scrambleCodeArr.length; p++) {
            scrambleCode += scrambleCodeArr[p];
        }
        return scrambleCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 234 is handled, which launchLocalFile sends only on API 26 and later.
        // If install permission is now granted, the install starts; otherwise the toast is
        // "Permission denied". Any other request code shows "error".
        super.onActivityResult(requestCode, resultCode, data);
        try {
            String msg = "error";
            if (requestCode == 234) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    installApk();
                    return;
                }else{
                    msg = "Permission denied";
                }
            }
            showToast(msg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: storageDir is resolved first, then the intent query supplies credentials
        // and server, then the static LicenceChecker server fields are set. Only after that does
        // setupWebView load its page from them.
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutIds.activity_allcontent);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while
        // LicenceChecker.isEnabled is set.
        if(LicenceChecker.isEnabled) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        resolveStorageDir();
        if (LicenceChecker.isNetworkConnected(this)) {
            intentUri = getIntent().getData();
            if (intentUri == null) {
                // Without a data URI the method returns early, so the activity stays open with its
                // empty layout instead of finishing.
                return;
            }
            // Query keys come from string resources. A missing key gives null, which
            // validateInputs rejects.
            userId = intentUri.getQueryParameter(getString(AppResourceIds.StringIds.contentall_Userid));
            password = intentUri.getQueryParameter(getString(AppResourceIds.StringIds.contentall_pwd));
            coursePackId = intentUri.getQueryParameter(getString(AppResourceIds.StringIds.service_coursepackId));
            topicId = intentUri.getQueryParameter(getString(AppResourceIds.StringIds.service_topicid));
            licenseId = intentUri.getQueryParameter(getString(AppResourceIds.StringIds.service_LicenseId));
            langId = intentUri.getQueryParameter(getString(AppResourceIds.StringIds.service_lang_id));
            serverIp = intentUri.getQueryParameter(getString(AppResourceIds.StringIds.Server));
            serverPort = intentUri.getQueryParameter(getString(AppResourceIds.StringIds.Port));
            if(validateInputs()){
                String contentUrl = serverIp + ":" + serverPort;
                PrefsHelper.saveString(this, "CONTENT_URL", contentUrl);
                LicenceChecker.serverUrl = contentUrl + "/";
                LicenceChecker.deviceId = serverIp + ":" + "5252" + "/";
                setupWebView();
                return;
            }
        } else {
            Toast.makeText(this, getString(AppResourceIds.StringIds.internet_error), Toast.LENGTH_SHORT).show();
        }
        // Reached after a failed validation or when offline; both paths have already shown a
        // toast.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Calls the page's pauseVideo() function so playback stops while the activity is in
            // the background. The null check covers a pause before setupWebView has run.
            webView.loadUrl("javascript:pauseVideo();");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("","on Resume");

        // Set after installApk, when the user comes back from the installer. If the APK's package
        // is now installed, it is opened. The flag is cleared either way, so a cancelled install
        // is not checked again on later resumes.
        if(installPending) {
            if (isPackageInstalled(getApkPackageName(localFilePath))) {
                launchLocalFile();
            }
            installPending = false;
        }else{
            Log.v("","on Resume isAppLaunched true");
        }
    }
}
