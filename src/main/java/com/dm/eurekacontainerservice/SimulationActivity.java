/*
 * Handles a launch link whose query names a content path: it checks that the path is known and its
 * licence is active, then gets a packaged simulation onto the device and launches it. onCreate
 * parses the link and takes one of four routes: the activation screen, launching the installed
 * package, installing a local archive through openCoursePack, or downloading the archive with
 * DownloadTask, which calls openCoursePack when done. Each launch sends a view intent built from a
 * string resource plus the package name, carrying a key from encodeTopicKey or encodeCourseKey
 * chosen by the file name's fourth underscore field. The opened, installStarted and activated
 * fields carry state from onCreate into onResume, which launches once the package is installed.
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
import android.os.Environment;
import android.support.v4.content.FileProvider;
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
import unnamed.PrefsHelper;

public class SimulationActivity extends Activity {

    /**
     * Set after the archive is handed to the system installer; onResume clears it on a resume
     * where the package is still not installed.
     */
    private boolean installStarted = false;
    /**
     * Result of LicenceChecker.isLicenceActive for the first path segment; when false, onResume
     * shows a toast instead of launching.
     */
    private boolean activated = false;
    /**
     * The link that started the activity; when null, onCreate only finishes and onResume returns
     * at once.
     */
    private Uri dataUri = null;
    /**
     * CONTENT_URL preference joined with the three-segment topicPath; read by
     * DownloadTask.downloadFile.
     */
    String downloadUrl = "";
    /**
     * Absolute path of the local archive; its last segment supplies courseType, and DownloadTask
     * rewrites it after a download.
     */
    String filePath = "";
    /**
     * True once a launch intent was sent from onCreate or openCoursePack, so onResume does not
     * launch a second time.
     */
    private boolean opened = false;
    /**
     * Folder under external storage named by a string resource; downloads are written under it,
     * and it is deleted recursively before each launch of an installed package.
     */
    private String storageDirPath = "";
    /**
     * With external storage this is "com." plus the third segment of the full path; otherwise it
     * is read from the archive file.
     */
    private String packageName = "";
    private boolean paused = false;
    /**
     * Private and never reassigned here, so the external-storage branches are the ones that run.
     */
    private boolean useExternalStorage = true;
    /**
     * Full query path split on "/": index 0 is the licence key and activation extra, index 2 forms
     * the package name.
     */
    String[] topicParts;
    /**
     * Holds the raw query value first, then only its last three segments.
     */
    private String topicPath;
    private String encryptedFlag;
    private String courseType;

    /**
     * Passes the first path segment to ActivationActivity as "coursepack" and closes this screen,
     * so no launch is tried without activation.
     */
    private void openActivation() {
        Intent intent = new Intent(this, ActivationActivity.class);
        intent.putExtra("coursepack", topicParts[0]);
        startActivity(intent);
        finish();
    }

    /**
     * Depth-first: children are removed before their directory, because File.delete fails on a
     * directory that is not empty. Results of delete are not checked.
     */
    private void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child: fileOrDirectory.listFiles())
                deleteRecursively(child);

        fileOrDirectory.delete();
    }

    /**
     * Recomputes courseType from filePath because DownloadTask may have changed filePath. Each
     * branch does the same thing: if the package is missing, hand the archive to the installer and
     * finish; otherwise clear storage and launch. Only the key encoder differs: "052" uses
     * encodeTopicKey, anything else encodeCourseKey.
     */
    private void openCoursePack() {
        String simuDirName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        courseType = simuDirName.split("_")[3];

        if (courseType.equals("052")) {
            if (useExternalStorage) {
                if (!isPackageInstalled(packageName)) {
                    Uri apkUri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        apkUri = FileProvider.getUriForFile(this, "com.dm.eurekacontainerservice.provider", new File(filePath));
                    } else {
                        apkUri = Uri.fromFile(new File(filePath));
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    // Grants the installer read access to the content URI; setFlags replaces any
                    // flags set before.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // 112 is the request code that onActivityResult matches.
                    startActivityForResult(intent, 112);
                    finish();
                    installStarted = true;
                } else {
                    // Once the package is installed, the whole storage folder, including any
                    // downloaded archive, is removed before the launch.
                    if (useExternalStorage)
                        if (new File(storageDirPath).exists())
                            deleteRecursively(new File(storageDirPath));

                    // Launch URI is a string resource followed by the package name; the extras
                    // carry the encoded key and a default language value, both under
                    // resource-named keys.
                    Uri uri = Uri.parse(getString(R.string.eureka_uri) + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra(getString(R.string.dm), encodeTopicKey(packageName));
                    intent.putExtra(getString(R.string.lang_id), getString(R.string.lang_default_value));
                    startActivity(intent);
                    opened = true;
                }
            } else {
                if (!isPackageInstalled(packageName)) {

                    Uri apkUri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        apkUri = FileProvider.getUriForFile(this, "com.dm.eurekacontainerservice.provider", new File(filePath));
                    } else {
                        apkUri = Uri.fromFile(new File(filePath));
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    startActivityForResult(intent, 112);
                    finish();
                    installStarted = true;
                } else {
                    if (useExternalStorage)
                        if (new File(storageDirPath).exists())
                            deleteRecursively(new File(storageDirPath));

                    Uri uri = Uri.parse(getString(R.string.eureka_uri) + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra(getString(R.string.dm), encodeTopicKey(packageName));
                    intent.putExtra(getString(R.string.lang_id), getString(R.string.lang_default_value));
                    startActivity(intent);
                    opened = true;
                }
            }
        } else {
            if (!isPackageInstalled(packageName)) {

                Uri apkUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    apkUri = FileProvider.getUriForFile(this, "com.dm.eurekacontainerservice.provider", new File(filePath));
                } else {
                    apkUri = Uri.fromFile(new File(filePath));
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                startActivityForResult(intent, 112);
                finish();
                installStarted = true;
            } else {
                if (useExternalStorage)
                    if (new File(storageDirPath).exists())
                        deleteRecursively(new File(storageDirPath));

                Uri uri = Uri.parse(getString(R.string.eureka_uri) + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra(getString(R.string.dm), encodeCourseKey(packageName));
                intent.putExtra(getString(R.string.lang_id), getString(R.string.lang_default_value));
                startActivity(intent);
                opened = true;
            }
        }
    }

    /**
     * Reads the package name from an archive without installing it; returns "" for a null path or
     * any exception, including the null PackageInfo returned for a file that cannot be parsed.
     */
    private String getArchivePackageName(String packagePath) {
        try {
            if (packagePath == null) return "";
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(packagePath, 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A NameNotFoundException from getPackageInfo is treated as not installed.
     */
    private boolean isPackageInstalled(String packagename) {
        try {
            PackageInfo pkgInfo = getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            if (pkgInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) { /*ignore*/
        }
        return false;
    }

    /**
     * Prefixes the third "/" segment with "temp_", e.g. "a/b/c.apk" becomes "a/b/temp_c.apk".
     * String.replace changes every occurrence of that segment text, and the path needs at least
     * three segments.
     */
    private String withTempPrefix(String path) {
        return path.replace(path.split("/")[2], "temp_" + path.split("/")[2]);
    }

    /**
     * Strips "air." and ".apk", turns dots into underscores and splits on "_", so at least ten
     * fields are needed. Fields 0 to 9 are reordered by a permutation picked by field 0 (b, c, m,
     * p or k), each followed by ".", and field 0 always lands at position 6. Example: fields
     * b,1,2,3,4,5,6,7,8,9 give "7.9.8.2.3.4.b.1.5.6." before the random swap.
     */
    public String encodeTopicKey(String packageName) {

        String newPackageName = packageName.replace("air.", "");
        newPackageName = newPackageName.replace(".apk", "");
        newPackageName = newPackageName.replace(".", "_");
        String[] arr = newPackageName.split("_");

        String[] list = new String[11];

        if (arr[0].equals("b")) {
            list[0] = arr[7] + ".";
            list[1] = arr[9] + ".";
            list[2] = arr[8] + ".";
            list[3] = arr[2] + ".";
            list[4] = arr[3] + ".";
            list[5] = arr[4] + ".";
            list[6] = arr[0] + ".";
            list[7] = arr[1] + ".";
            list[8] = arr[5] + ".";
            list[9] = arr[6] + ".";

        } else if (arr[0].equals("c")) {
            list[0] = arr[8] + ".";
            list[1] = arr[2] + ".";
            list[2] = arr[3] + ".";
            list[3] = arr[7] + ".";
            list[4] = arr[9] + ".";
            list[5] = arr[1] + ".";
            list[6] = arr[0] + ".";
            list[7] = arr[4] + ".";
            list[8] = arr[5] + ".";
            list[9] = arr[6] + ".";

        } else if (arr[0].equals("m")) {
            list[0] = arr[5] + ".";
            list[1] = arr[6] + ".";
            list[2] = arr[1] + ".";
            list[3] = arr[9] + ".";
            list[4] = arr[7] + ".";
            list[5] = arr[8] + ".";
            list[6] = arr[0] + ".";
            list[7] = arr[3] + ".";
            list[8] = arr[4] + ".";
            list[9] = arr[2] + ".";

        } else if (arr[0].equals("p")) {
            list[0] = arr[4] + ".";
            list[1] = arr[2] + ".";
            list[2] = arr[3] + ".";
            list[3] = arr[7] + ".";
            list[4] = arr[1] + ".";
            list[5] = arr[6] + ".";
            list[6] = arr[0] + ".";
            list[7] = arr[5] + ".";
            list[8] = arr[8] + ".";
            list[9] = arr[9] + ".";

        } else if (arr[0].equals("k")) {
            list[0] = arr[5] + ".";
            list[1] = arr[6] + ".";
            list[2] = arr[7] + ".";
            list[3] = arr[1] + ".";
            list[4] = arr[9] + ".";
            list[5] = arr[8] + ".";
            list[6] = arr[0] + ".";
            list[7] = arr[4] + ".";
            list[8] = arr[2] + ".";
            list[9] = arr[3] + ".";

        }

        // swap two random parts and append their indexes
        Random random = new Random();
        int indexA, indexB;
        String temp;
        // indexA is 0 to 9 and the loop redraws until indexB differs, so the suffix is always two
        // distinct digits.
        indexA = random.nextInt(10);
        do {
            indexB = random.nextInt(10);
        } while (indexB == indexA);
        // The suffix records which two positions were exchanged, which lets a reader undo the
        // swap; it sits at index 10, which the swap never touches.
        list[10] = "" + indexA + indexB;

        // Example: indexA 3 and indexB 7 exchange list[3] and list[7], and the key ends with "37".
        temp = list[indexB];
        list[indexB] = list[indexA];
        list[indexA] = temp;

        String result = "";
        // Each part already carries its separator, so the output is the parts joined, with the
        // index digits last.
        for (int i = 0; i < list.length; i++) {
            result += list[i];
        }

        return result;
    }

    /**
     * Same scheme as encodeTopicKey, but it strips "com." instead of "air.", keeps dots, uses "_"
     * as separator and different permutations, with field 0 always at position 5. Example:
     * b,1,2,3,4,5,6,7,8,9 gives "8_9_2_3_1_b_4_5_7_6_"; with indexA 0 and indexB 5 the result is
     * "b_9_2_3_1_8_4_5_7_6_05".
     */
    public String encodeCourseKey(String packageName) {

        String newPackageName = packageName.replace("com.", "");
        newPackageName = newPackageName.replace(".apk", "");
        String[] arr = newPackageName.split("_");
        String[] list = new String[11];

        if (arr[0].equals("b")) {
            list[0] = arr[8] + "_";
            list[1] = arr[9] + "_";
            list[2] = arr[2] + "_";
            list[3] = arr[3] + "_";
            list[4] = arr[1] + "_";
            list[5] = arr[0] + "_";
            list[6] = arr[4] + "_";
            list[7] = arr[5] + "_";
            list[8] = arr[7] + "_";
            list[9] = arr[6] + "_";

        } else if (arr[0].equals("c")) {
            list[0] = arr[9] + "_";
            list[1] = arr[8] + "_";
            list[2] = arr[3] + "_";
            list[3] = arr[1] + "_";
            list[4] = arr[2] + "_";
            list[5] = arr[0] + "_";
            list[6] = arr[6] + "_";
            list[7] = arr[7] + "_";
            list[8] = arr[5] + "_";
            list[9] = arr[4] + "_";

        } else if (arr[0].equals("m")) {
            list[0] = arr[6] + "_";
            list[1] = arr[5] + "_";
            list[2] = arr[7] + "_";
            list[3] = arr[4] + "_";
            list[4] = arr[3] + "_";
            list[5] = arr[0] + "_";
            list[6] = arr[2] + "_";
            list[7] = arr[9] + "_";
            list[8] = arr[1] + "_";
            list[9] = arr[8] + "_";

        } else if (arr[0].equals("p")) {
            list[0] = arr[3] + "_";
            list[1] = arr[4] + "_";
            list[2] = arr[5] + "_";
            list[3] = arr[7] + "_";
            list[4] = arr[6] + "_";
            list[5] = arr[0] + "_";
            list[6] = arr[1] + "_";
            list[7] = arr[8] + "_";
            list[8] = arr[2] + "_";
            list[9] = arr[9] + "_";

        } else if (arr[0].equals("k")) {
            list[0] = arr[8] + "_";
            list[1] = arr[5] + "_";
            list[2] = arr[6] + "_";
            list[3] = arr[7] + "_";
            list[4] = arr[9] + "_";
            list[5] = arr[0] + "_";
            list[6] = arr[2] + "_";
            list[7] = arr[1] + "_";
            list[8] = arr[3] + "_";
            list[9] = arr[4] + "_";
        }

        // swap two random parts and append their indexes
        Random random = new Random();
        int indexA, indexB;
        String temp;
        indexA = random.nextInt(10);
        do {
            indexB = random.nextInt(10);
        } while (indexB == indexA);
        list[10] = "" + indexA + indexB;

        temp = list[indexB];
        list[indexB] = list[indexA];
        list[indexA] = temp;

        String result = "";
        for (int i = 0; i < list.length; i++) {
            result += list[i];
        }

        return result;
    }

    /**
     * Closes the screen when the installer started with request code 112 returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 112:
                finish();
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before the link is read, because every route below uses this folder.
        storageDirPath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.service_app_name);

        opened = false;

        dataUri = getIntent().getData();

        if (dataUri != null) {

            // Query parameter names come from string resources; the type read here is overwritten
            // from the file name further down.
            topicPath = dataUri.getQueryParameter(getString(R.string.service_path));
            encryptedFlag = dataUri.getQueryParameter(getString(R.string.service_Isenc));
            courseType = dataUri.getQueryParameter(getString(R.string.service_type));
            // Split before trimming, so topicParts indexes refer to the full path.
            topicParts = topicPath.split("/");

            //Check invalid course
            if (!LicenceChecker.isKnownContentPath(topicPath)) {
                // An unknown path ends the activity with a toast before any file, licence or
                // package work.
                Toast.makeText(this, getString(R.string.invalid_topic_url), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            String[] ptags = topicPath.split("/");
            // Keeps the last three segments, e.g. "x/y/p/q/r.apk" becomes "p/q/r.apk"; this
            // relative path is used both under storageDirPath and in the download URL, so the
            // query path needs at least three segments.
            topicPath = ptags[ptags.length - 3] + "/" + ptags[ptags.length - 2] + "/" + ptags[ptags.length - 1];

            File topicFile;
            if (useExternalStorage) {
                packageName = "com." + topicParts[2];
                topicFile = new File(storageDirPath, topicPath);
                filePath = topicFile.getAbsolutePath();
            } else {
                topicFile = new File(topicPath);
                filePath = topicFile.getAbsolutePath();
                // Without external storage the trimmed path is resolved as given, and the package
                // name comes from the archive itself.
                packageName = getArchivePackageName(filePath);
            }

            //check activation
            activated = LicenceChecker.isLicenceActive(this, topicParts[0]);

            String simuDirName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
            // Fourth underscore field of the file name, e.g. "a_b_c_052_d.apk" yields "052", which
            // selects encodeTopicKey.
            courseType = simuDirName.split("_")[3];

            //check activation
            if (!activated) {

                // Activation is checked only after the paths are set, and it returns before any
                // install or download.
                openActivation();
                return;
            }

            if (useExternalStorage) {

                // An installed package is launched at once, with no archive needed.
                if (isPackageInstalled(packageName)) {

                    if (useExternalStorage)
                        if (new File(storageDirPath).exists())
                            deleteRecursively(new File(storageDirPath));

                    if (courseType.equals("052")) {
                        Uri uri = Uri.parse(getString(R.string.eureka_uri) + packageName);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.putExtra(getString(R.string.dm), encodeTopicKey(packageName));
                        intent.putExtra(getString(R.string.lang_id), getString(R.string.lang_default_value));
                        startActivity(intent);
                        opened = true;
                    } else {
                        Uri uri = Uri.parse(getString(R.string.eureka_uri) + packageName);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.putExtra(getString(R.string.dm), encodeCourseKey(packageName));
                        intent.putExtra(getString(R.string.lang_id), getString(R.string.lang_default_value));
                        startActivity(intent);
                        opened = true;
                    }
                    
                } else {

                    // A local archive is installed rather than downloaded. A download is written
                    // under a temporary name, so a partial file never matches this exists check.
                    if (topicFile.exists()) {
                        openCoursePack();
                        return;
                    }

                    downloadUrl = PrefsHelper.getString2(this, "CONTENT_URL", "") + "/" + topicPath;

                    //Check internet connection
                    if (LicenceChecker.isNetworkConnected(this)) {
                        // Returns without finishing so the activity hosts the progress dialog;
                        // DownloadTask later opens the pack or finishes.
                        new DownloadTask().execute();
                        return;
                    } else {
                        String err = getString(R.string.internet_error);
                        Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (topicFile.exists()) {
                    openCoursePack();
                    return;
                }
                // The local-path route has no download fallback; a missing file only shows a
                // toast.
                Toast.makeText(this, topicPath + " is not exist", Toast.LENGTH_SHORT).show();
            }
        }
        // Reached by every route above that did not return: launched, no link, or download
        // impossible.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Also runs right after onCreate. If opened is already set, both branches are skipped and the
     * activity finishes.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (dataUri == null)
            return;

        // Same key choice as openCoursePack: "052" gets encodeTopicKey, the else branch
        // encodeCourseKey.
        if (courseType.equals("052") && !opened) {

            if (!activated) {
                Toast.makeText(this, "This course pack is not activated or invalid", Toast.LENGTH_SHORT).show();
            } else {
                // Package still missing, e.g. during a download: returns without finishing so the
                // activity stays open; installStarted is cleared if set.
                if (!isPackageInstalled(packageName))
                    if (installStarted) {
                        installStarted = false;
                        return;
                    } else {
                        return;
                    }

                // Same cleanup as the other launch routes: the storage folder goes once the
                // package is installed.
                if (useExternalStorage)
                    if (new File(storageDirPath).exists())
                        deleteRecursively(new File(storageDirPath));

                Uri uri = Uri.parse(getString(R.string.eureka_uri) + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra(getString(R.string.dm), encodeTopicKey(packageName));
                intent.putExtra(getString(R.string.lang_id), getString(R.string.lang_default_value));
                startActivity(intent);
            }

        } else if (!opened) {

            if (!activated) {
                Toast.makeText(this, "This course pack is not activated or invalid", Toast.LENGTH_SHORT).show();
            } else {
                if (!isPackageInstalled(packageName))
                    if (installStarted) {
                        installStarted = false;
                        return;
                    } else {
                        return;
                    }

                if (useExternalStorage)
                    if (new File(storageDirPath).exists())
                        deleteRecursively(new File(storageDirPath));

                Uri uri = Uri.parse(getString(R.string.eureka_uri) + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra(getString(R.string.dm), encodeCourseKey(packageName));
                intent.putExtra(getString(R.string.lang_id), getString(R.string.lang_default_value));
                startActivity(intent);
            }
        }
        // Closes after a launch, after the not-activated toast, or when opened was already true.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs downloadFile on a background thread and returns 1 on success or 0 on any exception;
     * progress strings and the result are handled on the UI thread.
     */
    class DownloadTask extends AsyncTask<String, String, Integer> {

        ProgressDialog progressDialog;
        int progress = 0;
        String tempFilePath = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Horizontal bar from 0 to 100 that cannot be dismissed, so the user waits for
            // onDownloadResult.
            progressDialog = new ProgressDialog(SimulationActivity.this);
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Downloading Simulation");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... arg0) {

            return downloadFile(arg0);
        }

        /**
         * Ignores its arguments and reads downloadUrl. The first connection supplies only the
         * length, and the bytes come from a separate openStream request.
         */
        protected Integer downloadFile(String... strings) {
            try {
                URL url = new URL(downloadUrl);

                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();

                // Percent is total*100/fileLength, e.g. 512000 of 1024000 bytes gives 50; keeping
                // total a long stops total*100 from overflowing on large files.
                long fileLength = urlConnection.getContentLength();

                InputStream inputStream = new BufferedInputStream(url.openStream(), 10240);

                // Writes to the "temp_" variant of topicPath and only renames to the real path
                // once the copy finishes.
                tempFilePath = LicenceChecker.getOrCreateFilePath(SimulationActivity.this, storageDirPath, withTempPrefix(topicPath));

                OutputStream outputStream = new FileOutputStream(new File(tempFilePath));

                byte data[] = new byte[1024];

                long total = 0;
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    outputStream.write(data, 0, count);
                    publishProgress("" + (int) ((total * 100) / fileLength));
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();

                File tempFile = new File(tempFilePath);
                // Final location is the same storageDirPath/topicPath that onCreate checks with
                // exists().
                File newTopicFile = new File(storageDirPath, topicPath);
                tempFile.renameTo(newTopicFile);
                // openCoursePack reads filePath, so it must point at the renamed file before
                // onPostExecute runs.
                filePath = newTopicFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return 1;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateProgress(values);
        }

        protected void updateProgress(String... values) {
            // Values are the percent strings published by downloadFile.
            this.progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(Integer result) {
            onDownloadResult(result);
        }

        /**
         * Success goes on to install or launch through openCoursePack; failure shows a toast and
         * closes the activity that onCreate left open.
         */
        protected void onDownloadResult(Integer result) {
            progressDialog.dismiss();
            if (result == 1) {
                Toast.makeText(getApplicationContext(), "Download successfully", Toast.LENGTH_LONG).show();
                openCoursePack();
            } else {
                Toast.makeText(getApplicationContext(), "Download error, Please try again", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
