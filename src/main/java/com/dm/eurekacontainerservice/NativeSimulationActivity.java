/*
 * Resolves the simulation package named by the launching intent's TOPIC_SIMULATION_FILEPATH extra
 * and opens it. onCreate picks a storage directory and derives a relative path and a product code
 * from the extra. It then launches an installed package through a view intent, installs a cached
 * archive, or downloads the archive with DownloadTask and installs it. onActivityResult picks up
 * again after the unknown-sources settings screen, and onResume relaunches once an install has
 * finished. localFilePath, storageDir and relativePath are shared state written by onCreate,
 * setStorageDir and the download and read by each later step, so the order of steps in onCreate
 * matters.
 */
package com.dm.eurekacontainerservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import unnamed.LicenceChecker;

public class NativeSimulationActivity extends Activity {
    private String productCode;
    private Uri dataUri = null;
    private boolean launchedFlag = false;
    private boolean installStarted = false;
    private boolean pendingFlag = false;
    String statusText = "";
    String downloadUrl = "";
    private boolean readyFlag = true;
    private String unusedTag = "";

    private String topicFilePath = "";
    private String storageDir = "";
    private String localFilePath = "";
    private String relativePath = "";
    private String serverIp = "";
    private String serverPort = "";

    /**
     * Chooses storageDir, ending in "/", from the app-specific external directories. The text
     * before "Android" in each directory path is treated as that volume's root, and localFilePath
     * is tested for that prefix so that a file stays on the volume it already lives on. When
     * called from onCreate, localFilePath is still empty, so each contains test is false for a
     * non-empty prefix and the last branch of the chosen case sets storageDir to the first
     * directory. Below KitKat nothing is assigned and storageDir stays empty.
     */
    private void setStorageDir() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                File[] volumes = getExternalFilesDirs("");  //[0]-internal,[1]-external
                // A second entry means a removable volume, and that entry can be null when the
                // volume is unavailable, hence the null check below.
                if (volumes.length > 1) {
                    File f1 = volumes[0];
                    File f2 = volumes[1];
                    if (f2 != null) {
                        // If the file sits on the second volume, that volume's directory is used;
                        // if it sits on the first, the file path itself plus "/" becomes the
                        // directory.
                        if (localFilePath.contains((f2.getAbsolutePath().split("Android")[0]).toString()))
                            storageDir = f2.getAbsolutePath() + "/";
                        else if (localFilePath.contains((f1.getAbsolutePath().split("Android")[0]).toString()))
                            storageDir = localFilePath + "/";
                        else
                            storageDir = f1.getAbsolutePath() + "/";
                    } else {
                        if (localFilePath.contains((f1.getAbsolutePath().split("Android")[0]).toString()))
                            storageDir = localFilePath + "/";
                        else
                            storageDir = f1.getAbsolutePath() + "/";
                    }
                } else {
                    // Single-volume case, with the same prefix test against the one app-specific
                    // directory.
                    File f1 = new File(getExternalFilesDir("").getAbsolutePath());
                    if (localFilePath.contains((f1.getAbsolutePath().split("Android")[0]).toString()))
                        storageDir = localFilePath + "/";
                    else
                        storageDir = f1.getAbsolutePath() + "/";
                }
            }
        } catch (Exception e) {
            // On any failure storageDir keeps its previous value, which is empty on first use.
            e.printStackTrace();
        }
    }

    /**
     * If the package declared by the archive at localFilePath is installed, launches it through a
     * view intent; otherwise hands the archive to the installer. A missing file shows a toast and
     * closes the activity.
     */
    private void launchLocalFile() {
        Log.v("", "path " + localFilePath);
        if (new File(localFilePath).exists()) {
            // The package name is read from inside the archive, not from its file name.
            String pkgName = getArchivePackageName(localFilePath);
            if (isPackageInstalled(pkgName)) {
                Log.v("", "path IF ");
                // Product 052 carries its token inside a comma-separated URI instead of as extras;
                // both branches match openEurekaUri.
                if (productCode.equals("052")) {
                    String categoryUri = "com://eureka/" + pkgName + ",dm=" + buildRandomizedAirName(pkgName) + "," + 102;
                    Uri uri = Uri.parse(categoryUri);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    Uri uri = Uri.parse(getString(AppResourceIds.StringIds.eureka_uri) + pkgName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra(getString(AppResourceIds.StringIds.dm), buildRandomizedComName(pkgName));
                    intent.putExtra(getString(AppResourceIds.StringIds.lang_id), getString(AppResourceIds.StringIds.lang_default_value));
                    startActivity(intent);
                }
            } else {
                // From Oreo the app needs the unknown-sources permission; without it the settings
                // screen opens with request code 234 and onActivityResult continues the install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName()))), 234);
                        return;
                    }
                }
                installApk();
            }
        } else {
            showToast(localFilePath + " is not exist");
            finish();
        }
    }

    /**
     * From Nougat a FileProvider content URI replaces the file URI, because file URIs may not be
     * shared with other apps there. installStarted is set only after startActivity returns, so
     * onResume knows to look for the new package when the installer comes back.
     */
    private void installApk() {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "com.dm.eurekacontainerservice.provider", new File(localFilePath));
            } else {
                uri = Uri.fromFile(new File(localFilePath));
            }
            Log.v("", "path ELSE ");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(intent);
            installStarted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openEurekaUri(String pkg) {
        try {
            if (productCode.equals("052")) {
                String categoryUri = "com://eureka/" + pkg + ",dm=" + buildRandomizedAirName(pkg) + "," + 102;
                Uri uri = Uri.parse(categoryUri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                Uri uri = Uri.parse(getString(AppResourceIds.StringIds.eureka_uri) + pkg);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra(getString(AppResourceIds.StringIds.dm), buildRandomizedComName(pkg));
                intent.putExtra(getString(AppResourceIds.StringIds.lang_id), getString(AppResourceIds.StringIds.lang_default_value));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns "" for a null path, an unparsable archive or any exception, so callers never receive
     * null.
     */
    private String getArchivePackageName(String path) {
        try {
            if (path == null)
                return "";
            PackageInfo info = getPackageManager().getPackageArchiveInfo(path, 0);
            if (info != null)
                return info.packageName;
            else
                return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A missing package yields false; GET_ACTIVITIES only widens what is fetched, not whether it
     * is found.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return pInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Downloads downloadUrl into storageDir + relativePath behind a modal progress dialog. The
     * result, 1 or 0, drives onDownloadFinished on the UI thread. Arguments passed to execute are
     * ignored, because the URL comes from the activity field.
     */
    class DownloadTask extends AsyncTask<String, String, Integer> {
        int progress = 0;
        ProgressDialog progressDialog;
        String tag = "";

        protected Integer downloadFile(String... aurl) {
            Log.e("", "Downloading");
            try {
                URL url = new URL(downloadUrl);
                // This connection only supplies the content length; the bytes are read through a
                // second stream opened from the URL.
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 10240);
                // Both branches produce storageDir + relativePath and create any missing parent
                // directories before the file is opened for writing.
                localFilePath = storageDir + relativePath;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    localFilePath = storageDir;
                    File pathFile = new File(localFilePath);
                    if (!pathFile.exists()) {
                        pathFile.mkdirs();
                    }
                    localFilePath = localFilePath + relativePath;
                    if (!new File(localFilePath).exists()) {
                        File file = new File(localFilePath).getParentFile();
                        file.mkdirs();
                    }
                }else {
                    if (!new File(localFilePath).exists()) {
                        File file = new File(localFilePath).getParentFile();
                        file.mkdirs();
                    }
                }
                OutputStream output = new FileOutputStream(new File(localFilePath));
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                    total += count;
                    // Percent done, for example 51200 of 102400 bytes gives (51200*100)/102400 =
                    // 50. total is a long, so multiplying by 100 does not overflow for large
                    // files.
                    int temp = (int) ((total * 100) / lenghtOfFile);
                    publishProgress(String.valueOf(temp));
                }
                output.flush();
                output.close();
                input.close();
                // Streams are closed only on this path; on an exception the method falls through
                // to return 0.
                return 1;//success
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Exception", "Downloading Exception" + e.toString());
            }
            return 0;//Fail
        }

        /**
         * On success, launches the archive just written. On failure, removes any partial file so
         * that a later run downloads again instead of installing it, then closes the activity.
         */
        protected void onDownloadFinished(Integer response) {
            progressDialog.dismiss();
            if (response == 1) {
                Toast.makeText(getApplicationContext(), "Download successfully", Toast.LENGTH_LONG).show();
                launchLocalFile();
            } else {
                if (new File(localFilePath).exists()) {
                    new File(localFilePath).delete();
                }
                Toast toast = Toast.makeText(getApplicationContext(), "Download error, Please try again", Toast.LENGTH_LONG);
                toast.show();
                finish();
            }
        }

        /**
         * progress[0] is the percentage string published by downloadFile, shown against the dialog
         * maximum of 100.
         */
        protected void updateProgress(String... progress) {
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected Integer doInBackground(String... params) {
            return downloadFile(params);
        }

        @Override
        protected void onPostExecute(final Integer response) {
            onDownloadFinished(response);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NativeSimulationActivity.this);
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Downloading Simulation");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The dialog is not cancelable, so the user cannot dismiss it while the download runs.
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateProgress(values);
        }
    }

    /**
     * Builds a launch token from an air.-style package name. It strips "air." and ".apk", turns
     * dots into underscores and splits the name into segments. The first segment, one of b, c, m,
     * p or k, picks a fixed order in which ten segments are rejoined, each followed by ".". Two
     * distinct random slots are then swapped and their indices appended. The name needs at least
     * ten segments, or indexing throws.
     */
    public String buildRandomizedAirName(String packageName) {
        packageName = packageName.replace("air.", "");
        packageName = packageName.replace(".apk", "");
        packageName = packageName.replace(".", "_");
        String[] spiltString = packageName.split("_");
        // 10 segments plus the two swapped positions
        String[] chars = new String[11];
        if (spiltString[0].equals("b")) {
            chars[0] = spiltString[7] + ".";
            chars[1] = spiltString[9] + ".";
            chars[2] = spiltString[8] + ".";
            chars[3] = spiltString[2] + ".";
            chars[4] = spiltString[3] + ".";
            chars[5] = spiltString[4] + ".";
            chars[6] = spiltString[0] + ".";
            chars[7] = spiltString[1] + ".";
            chars[8] = spiltString[5] + ".";
            chars[9] = spiltString[6] + ".";
        } else if (spiltString[0].equals("c")) {
            chars[0] = spiltString[8] + ".";
            chars[1] = spiltString[2] + ".";
            chars[2] = spiltString[3] + ".";
            chars[3] = spiltString[7] + ".";
            chars[4] = spiltString[9] + ".";
            chars[5] = spiltString[1] + ".";
            chars[6] = spiltString[0] + ".";
            chars[7] = spiltString[4] + ".";
            chars[8] = spiltString[5] + ".";
            chars[9] = spiltString[6] + ".";
        } else if (spiltString[0].equals("m")) {
            chars[0] = spiltString[5] + ".";
            chars[1] = spiltString[6] + ".";
            chars[2] = spiltString[1] + ".";
            chars[3] = spiltString[9] + ".";
            chars[4] = spiltString[7] + ".";
            chars[5] = spiltString[8] + ".";
            chars[6] = spiltString[0] + ".";
            chars[7] = spiltString[3] + ".";
            chars[8] = spiltString[4] + ".";
            chars[9] = spiltString[2] + ".";
        } else if (spiltString[0].equals("p")) {
            chars[0] = spiltString[4] + ".";
            chars[1] = spiltString[2] + ".";
            chars[2] = spiltString[3] + ".";
            chars[3] = spiltString[7] + ".";
            chars[4] = spiltString[1] + ".";
            chars[5] = spiltString[6] + ".";
            chars[6] = spiltString[0] + ".";
            chars[7] = spiltString[5] + ".";
            chars[8] = spiltString[8] + ".";
            chars[9] = spiltString[9] + ".";
        } else if (spiltString[0].equals("k")) {
            chars[0] = spiltString[5] + ".";
            chars[1] = spiltString[6] + ".";
            chars[2] = spiltString[7] + ".";
            chars[3] = spiltString[1] + ".";
            chars[4] = spiltString[9] + ".";
            chars[5] = spiltString[8] + ".";
            chars[6] = spiltString[0] + ".";
            chars[7] = spiltString[4] + ".";
            chars[8] = spiltString[2] + ".";
            chars[9] = spiltString[3] + ".";
        }
        // Example: firstNumber 3 and secondNumber 8 swap slots 3 and 8 and set the last element to
        // "38", so the suffix records which two slots were exchanged.
        Random rand = new Random();
        int firstNumber = rand.nextInt(10);
        int secondNumber;
        // Redraws until the two numbers differ, so the swap always exchanges two different slots.
        do {
            secondNumber = rand.nextInt(10);
        } while (secondNumber == firstNumber);
        String swapChar = chars[secondNumber];
        chars[secondNumber] = chars[firstNumber];
        chars[firstNumber] = swapChar;
        chars[10] = firstNumber + "" + secondNumber;
        String shuffledString = "";
        // Joins the ten reordered segments and the two-digit suffix in slot order.
        for (int m = 0; m < chars.length; m++) {
            shuffledString += chars[m];
        }
        return shuffledString;
    }

    /**
     * Uses the same scheme as buildRandomizedAirName for com.-style names, with its own order for
     * each first segment and "_" after each segment. Only "com." and ".apk" are removed and the
     * name is split on underscores as it stands, so any dots left in it stay inside segments.
     */
    public String buildRandomizedComName(String packageName) {
        packageName = packageName.replace("com.", "");
        packageName = packageName.replace(".apk", "");
        String[] spiltString = packageName.split("_");
        // 10 segments plus the two swapped positions
        String[] chars = new String[11];
        if (spiltString[0].equals("b")) {
            chars[0] = spiltString[8] + "_";
            chars[1] = spiltString[9] + "_";
            chars[2] = spiltString[2] + "_";
            chars[3] = spiltString[3] + "_";
            chars[4] = spiltString[1] + "_";
            chars[5] = spiltString[0] + "_";
            chars[6] = spiltString[4] + "_";
            chars[7] = spiltString[5] + "_";
            chars[8] = spiltString[7] + "_";
            chars[9] = spiltString[6] + "_";
        } else if (spiltString[0].equals("c")) {
            chars[0] = spiltString[9] + "_";
            chars[1] = spiltString[8] + "_";
            chars[2] = spiltString[3] + "_";
            chars[3] = spiltString[1] + "_";
            chars[4] = spiltString[2] + "_";
            chars[5] = spiltString[0] + "_";
            chars[6] = spiltString[6] + "_";
            chars[7] = spiltString[7] + "_";
            chars[8] = spiltString[5] + "_";
            chars[9] = spiltString[4] + "_";
        } else if (spiltString[0].equals("m")) {
            chars[0] = spiltString[6] + "_";
            chars[1] = spiltString[5] + "_";
            chars[2] = spiltString[7] + "_";
            chars[3] = spiltString[4] + "_";
            chars[4] = spiltString[3] + "_";
            chars[5] = spiltString[0] + "_";
            chars[6] = spiltString[2] + "_";
            chars[7] = spiltString[9] + "_";
            chars[8] = spiltString[1] + "_";
            chars[9] = spiltString[8] + "_";
        } else if (spiltString[0].equals("p")) {
            chars[0] = spiltString[3] + "_";
            chars[1] = spiltString[4] + "_";
            chars[2] = spiltString[5] + "_";
            chars[3] = spiltString[7] + "_";
            chars[4] = spiltString[6] + "_";
            chars[5] = spiltString[0] + "_";
            chars[6] = spiltString[1] + "_";
            chars[7] = spiltString[8] + "_";
            chars[8] = spiltString[2] + "_";
            chars[9] = spiltString[9] + "_";
        } else if (spiltString[0].equals("k")) {
            chars[0] = spiltString[8] + "_";
            chars[1] = spiltString[5] + "_";
            chars[2] = spiltString[6] + "_";
            chars[3] = spiltString[7] + "_";
            chars[4] = spiltString[9] + "_";
            chars[5] = spiltString[0] + "_";
            chars[6] = spiltString[2] + "_";
            chars[7] = spiltString[1] + "_";
            chars[8] = spiltString[3] + "_";
            chars[9] = spiltString[4] + "_";
        }
        // The swap and two-digit suffix work as in buildRandomizedAirName; for example, slots 0
        // and 9 give the suffix "09".
        Random rand = new Random();
        int firstNumber = rand.nextInt(10);
        int secondNumber;
        do {
            secondNumber = rand.nextInt(10);
        } while (secondNumber == firstNumber);
        String swapChar = chars[secondNumber];
        chars[secondNumber] = chars[firstNumber];
        chars[firstNumber] = swapChar;
        chars[10] = firstNumber + "" + secondNumber;
        String shuffledString = "";
        for (int m = 0; m < chars.length; m++) {
            shuffledString += chars[m];
        }
        return shuffledString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 112:
                finish();
                break;
            // Returning from the unknown-sources settings screen: install if the permission is now
            // granted, otherwise close the activity.
            case 234:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().canRequestPackageInstalls())
                    installApk();
                else
                    finish();
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // storageDir must be set before any path below is built from it.
        setStorageDir();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            topicFilePath = extras.getString("TOPIC_SIMULATION_FILEPATH");
            serverIp = extras.getString("SERVERIP");
            serverPort = extras.getString("PORT");
            if (!topicFilePath.equals("")) {
                String[] splitBy = topicFilePath.split("/");
                if (splitBy.length > 2) {
                    // relativePath is the last three path segments and productCode is the fourth
                    // underscore field of the third segment. For example, root/x/a_b_c_052/d/e/pkg
                    // gives relativePath d/e/pkg and productCode 052.
                    relativePath = splitBy[splitBy.length - 3] + "/" + splitBy[splitBy.length - 2] + "/" + splitBy[splitBy.length - 1];
                    productCode = splitBy[2].split("_")[3];
                    String pkgName = "";
                    // The last segment is tried first with and then without a "com." prefix. An
                    // installed match deletes any cached archive and launches the package
                    // directly.
                    if (isPackageInstalled("com." + splitBy[splitBy.length - 1])) {
                        localFilePath = storageDir + relativePath;
                        if (new File(localFilePath).exists())
                            new File(localFilePath).delete();
                        pkgName = "com." + splitBy[splitBy.length - 1];
                        openEurekaUri(pkgName);
                    } else if (isPackageInstalled(splitBy[splitBy.length - 1])) {
                        localFilePath = storageDir + relativePath;
                        if (new File(localFilePath).exists())
                            new File(localFilePath).delete();
                        pkgName = splitBy[splitBy.length - 1];
                        openEurekaUri(pkgName);
                    } else {
                        // Not installed: reuse a cached archive if one exists, otherwise download
                        // it when a network is available.
                        if (new File(storageDir + relativePath).exists()) {
                            localFilePath = storageDir + relativePath;
                            launchLocalFile();
                        } else {
                            if (LicenceChecker.isNetworkConnected(NativeSimulationActivity.this)) {
                                // The download targets port 5353 on the SERVERIP extra, followed
                                // by the full topic path.
                                downloadUrl = serverIp + ":" + "5353" + "/" + topicFilePath;
                                NativeSimulationActivity.DownloadTask downloadTask = new NativeSimulationActivity.DownloadTask();
                                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                showToast(getString(AppResourceIds.StringIds.internet_error));
                                finish();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("", "on Resume");
        // After the installer returns, launches the newly installed package. installStarted is
        // cleared either way, so a later resume does not check again.
        if (installStarted) {
            String pkgName = getArchivePackageName(localFilePath);
            if (isPackageInstalled(pkgName)) {
                launchLocalFile();
            }
            installStarted = false;
        } else {
            Log.v("", "on Resume isAppLaunched true");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
