/*
 * Shows a topic's simulation package. onCreateView reads the file path, server and port from the
 * arguments, then launches the package if it is already installed, opens a local archive, or
 * downloads one with DownloadTask into a folder chosen by getSDcardPath. openSimulation reads the
 * archive's package name and launches it if installed; otherwise it starts the system installer,
 * first asking for install permission on Android O and later. The fields originalpath, sdCardPath,
 * modifiedPath and ctmCode carry state between these steps, so getSDcardPath and the ctmCode
 * assignment must run before openSimulation or launchApp. When the user returns from the
 * installer, onResume checks installOnResumeFlag and opens the newly installed package.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import com.dm.eurekacontainerservice.R;

public class SimulationFragment extends Fragment {


    private Uri pendingUri = null;
    private boolean pendingFlag = false;
    private boolean backgroundFlag = false;
    String checkPath = "";
    /**
     * Download address built in onCreateView from serverIP, a fixed port 5353 and the file path;
     * DownloadTask reads it instead of its execute parameters.
     */
    String baseUrl = "";
    private String checkView = "";
    private View simulationView;
    private String filePath = "";
    /**
     * Storage folder ending in a slash, set by getSDcardPath; it is only assigned on KitKat and
     * later, so on older versions it keeps its initial value.
     */
    private String sdCardPath = "";
    /**
     * Full path of the local archive; onCreateView and DownloadTask rewrite it, and
     * openSimulation, installApk and onResume read it.
     */
    private String originalpath = "";
    /**
     * The last three segments of the file path joined with slashes; appended to sdCardPath to form
     * the local archive path.
     */
    private String modifiedPath = "";
    private String serverIP = "";
    private String port = "";
    /**
     * Fourth underscore-separated token of the third path segment; it picks the launch URI format
     * in openSimulation and launchApp and stays null until onCreateView sets it.
     */
    private String ctmCode;
    private boolean isNewFile = true;
    /**
     * Set once the installer has been started, so onResume checks the result a single time and
     * then clears it.
     */
    private boolean installOnResumeFlag = false;


    /**
     * Picks the storage folder from the app's external files dirs and prefers the volume that
     * already holds originalpath. The text before "Android" in each dir is taken as that volume's
     * root, and originalpath is tested for containing it.
     */
    private void getSDcardPath() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                File[] external = getActivity().getExternalFilesDirs("");
                String str = "";

                // getExternalFilesDirs returns one entry per storage volume, with index 0 being
                // primary storage; an entry can be null when its volume is unavailable, hence the
                // null check below.
                if (external.length > 1) {
                    File mExternalInternal = external[0];
                    File mExternalSDCard = external[1];
                    if (mExternalSDCard != null) {
                        if (originalpath.contains(mExternalSDCard.getAbsolutePath().split("Android")[0].toString())) {
                            str = mExternalSDCard.getAbsolutePath() + "/";
                        } else if (originalpath.contains(mExternalInternal.getAbsolutePath().split("Android")[0].toString())) {
                            // When originalpath already lies on primary storage, the folder
                            // becomes originalpath itself plus a slash.
                            str = originalpath + "/";
                        } else {
                            str = mExternalInternal.getAbsolutePath() + "/";
                        }
                    } else {
                        if (originalpath.contains(mExternalInternal.getAbsolutePath().split("Android")[0].toString())) {
                            str = originalpath + "/";
                        } else {
                            str = mExternalInternal.getAbsolutePath() + "/";
                        }
                    }
                } else {
                    // Single-volume case: only the primary external files dir is compared against
                    // originalpath.
                    File eFile = new File(getActivity().getExternalFilesDir("").getAbsolutePath());
                    if (originalpath.contains(eFile.getAbsolutePath().split("Android")[0].toString())) {
                        str = originalpath + "/";

                    } else {

                        str = eFile.getAbsolutePath() + "/";
                    }

                }
                sdCardPath = str;
            }
        } catch (Exception e) {
            // Any failure, for example getExternalFilesDir returning null, is printed and leaves
            // sdCardPath unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Requires originalpath to name an existing archive and ctmCode to be set. If the archive
     * cannot be read, the package name is empty, the installed check fails and the install path is
     * taken.
     */
    private void openSimulation() {

        String packageName = "";
        boolean isComponentInstalled;
        File file = new File(originalpath);
        if (file.exists()) {

            packageName = getArchivePackageName(originalpath);

            isComponentInstalled = isPackageInstalled(packageName);

            if (isComponentInstalled) {

                // With code "052" the package name and its encodeAirName form go into the URI
                // itself; any other code uses the resource URI prefix and passes the encodeComName
                // form and a language id as extras.
                if (ctmCode.equals("052")) {
                    String uri1 = "com://eureka/" + packageName + ",dm=" + encodeAirName(packageName) + ",102";
                    Uri uri = Uri.parse(uri1);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    String uri1 = getString(R.string.eureka_uri) + packageName;
                    Uri uri = Uri.parse(uri1);
                    Intent zintent = new Intent(Intent.ACTION_VIEW, uri);
                    zintent.putExtra(getString(R.string.dm), encodeComName(packageName));
                    zintent.putExtra(getString(R.string.lang_id), getString(R.string.lang_default_value));
                    startActivity(zintent);
                }

            } else {

                // From Android O the app must be allowed to request installs; without that the
                // settings screen opens and onActivityResult gets request code 234, which calls
                // this method again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean canInstall = getActivity().getPackageManager().canRequestPackageInstalls();
                    if (!canInstall) { //not permitted
                        //open the settings screen for this app
                        //then return to onActivityResult() with result code 234.
                        Uri packageURI = Uri.parse(String.format("package:%s", getActivity().getPackageName()));
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(packageURI), 234);

                    } else {
                        installApk();
                    }
                } else {
                    installApk();
                }


            }

        } else {
            showToast(originalpath + " is not exist");
        }
    }


    private void installApk() {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                File apkFile = new File(originalpath);
                uri = FileProvider.getUriForFile(getActivity(), "com.dm.eurekacontainerservice.provider", apkFile);

            } else {
                uri = Uri.fromFile(new File(originalpath));
            }


            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            SimulationFragment.this.startActivity(install);
            // Only reached if startActivity did not throw, so onResume checks for an install only
            // when the installer was actually started.
            installOnResumeFlag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same two URI formats as openSimulation's installed branch, but takes the package
     * name directly; failures such as no activity handling the URI are caught and printed.
     */
    private void launchApp(String packageName) {
        try {

            if (ctmCode.equals("052")) {
                String uri1 = "com://eureka/" + packageName + ",dm=" + encodeAirName(packageName) + ",102";
                Uri uri = Uri.parse(uri1);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                String urinfo = getString(R.string.eureka_uri) + packageName;
                Uri apkuriinfo = Uri.parse(urinfo);
                Intent intentinfo = new Intent(Intent.ACTION_VIEW, apkuriinfo);
                intentinfo.putExtra(getString(R.string.dm), encodeComName(packageName));
                intentinfo.putExtra(getString(R.string.lang_id), getString(R.string.lang_default_value));
                startActivity(intentinfo);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Downloads baseUrl to sdCardPath + modifiedPath behind a non-cancelable percent dialog. It
     * calls openSimulation on success and deletes the partial file on failure. doInBackground runs
     * on a pool thread and the other callbacks run on the UI thread.
     */
    class DownloadTask extends AsyncTask<String, String, Integer> {
        ProgressDialog pDiag;
        int progress = 0;
        String title = "";

        /**
         * Private, so only the enclosing fragment creates the task.
         */
        private DownloadTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDiag = new ProgressDialog(getActivity());
            pDiag.setMessage("Downloading Simulation");
            pDiag.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDiag.setCancelable(false);
            // A maximum of 100 matches the percentage values sent from doInBackground.
            pDiag.setMax(100);
            pDiag.show();
        }

        @Override
        protected Integer doInBackground(String... video) {

            try {
                URL url = new URL(baseUrl);
                // This connection only supplies the content length; the body is read through the
                // separate stream from url.openStream below.
                URLConnection ucon = url.openConnection();
                ucon.connect();
                int fileLength = ucon.getContentLength();

                InputStream inputStream = new BufferedInputStream(url.openStream(), 10240);
                final int buffer = 1024;
                originalpath = sdCardPath + modifiedPath;
                // On KitKat and later the storage folder is created first, then the parent folders
                // of the target file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    originalpath = sdCardPath;
                    File loc = new File(originalpath);
                    if (!loc.exists()) {
                        loc.mkdirs();
                    }
                    originalpath = originalpath + modifiedPath;
                    // Parent folders must exist before FileOutputStream can create the file.
                    if (!(new File(originalpath).exists())) {
                        File f = new File(originalpath);
                        File p = f.getParentFile();
                        p.mkdirs();
                    }
                } else {
                    if (!(new File(originalpath).exists())) {
                        File f = new File(originalpath);
                        File p = f.getParentFile();
                        p.mkdirs();
                    }

                }

                OutputStream os = new FileOutputStream(new File(originalpath));
                byte[] data = new byte[buffer];
                long total = 0;
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    total += count;

                    os.write(data, 0, count);

                    // The percentage is computed in long arithmetic, e.g. 512000 of 1024000 bytes
                    // gives 51200000 / 1024000 = 50, and is sent as a string.
                    publishProgress("" + (int) ((total * 100) / fileLength));

                }

                os.flush();
                os.close();
                inputStream.close();

                // 1 means success and 0 means failure; onPostExecute branches on this value.
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread and parses the percentage string sent by publishProgress.
            pDiag.setProgress(Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPostExecute(Integer result) {

            pDiag.dismiss();
            if (result == 1) {
                Toast.makeText(getActivity(), "Download successfully", Toast.LENGTH_LONG).show();
                openSimulation();


            } else {
                // Deletes a partial file so that a later onCreateView, which opens any existing
                // local archive, downloads it again instead.
                if (new File(originalpath).exists()) {
                    new File(originalpath).delete();
                }

                Toast.makeText(getActivity(), "Content not found on server.", Toast.LENGTH_LONG).show();

            }


        }


    }

    /**
     * Strips "air." and ".apk", splits on dots and underscores, and reorders the first ten
     * segments by a fixed table chosen by the first segment, each followed by a dot. Two distinct
     * random positions are then swapped and both indices are appended as two digits. The input
     * needs at least ten segments, or an index is out of bounds. For a first segment outside b, c,
     * m, p and k, the slots stay null and are joined as the text "null". The same input gives
     * different output on each call.
     */
    public String encodeAirName(String fileName) {
        String text = fileName.replace("air.", "").replace(".apk", "");
        String[] parts = text.replace(".", "_").split("_");
        String[] parts2 = new String[11];
        if (parts[0].equals("b")) {
            parts2[0] = parts[7] + ".";
            parts2[1] = parts[9] + ".";
            parts2[2] = parts[8] + ".";
            parts2[3] = parts[2] + ".";
            parts2[4] = parts[3] + ".";
            parts2[5] = parts[4] + ".";
            parts2[6] = parts[0] + ".";
            parts2[7] = parts[1] + ".";
            parts2[8] = parts[5] + ".";
            parts2[9] = parts[6] + ".";
        } else if (parts[0].equals("c")) {
            parts2[0] = parts[8] + ".";
            parts2[1] = parts[2] + ".";
            parts2[2] = parts[3] + ".";
            parts2[3] = parts[7] + ".";
            parts2[4] = parts[9] + ".";
            parts2[5] = parts[1] + ".";
            parts2[6] = parts[0] + ".";
            parts2[7] = parts[4] + ".";
            parts2[8] = parts[5] + ".";
            parts2[9] = parts[6] + ".";
        } else if (parts[0].equals("m")) {
            parts2[0] = parts[5] + ".";
            parts2[1] = parts[6] + ".";
            parts2[2] = parts[1] + ".";
            parts2[3] = parts[9] + ".";
            parts2[4] = parts[7] + ".";
            parts2[5] = parts[8] + ".";
            parts2[6] = parts[0] + ".";
            parts2[7] = parts[3] + ".";
            parts2[8] = parts[4] + ".";
            parts2[9] = parts[2] + ".";
        } else if (parts[0].equals("p")) {
            parts2[0] = parts[4] + ".";
            parts2[1] = parts[2] + ".";
            parts2[2] = parts[3] + ".";
            parts2[3] = parts[7] + ".";
            parts2[4] = parts[1] + ".";
            parts2[5] = parts[6] + ".";
            parts2[6] = parts[0] + ".";
            parts2[7] = parts[5] + ".";
            parts2[8] = parts[8] + ".";
            parts2[9] = parts[9] + ".";
        } else if (parts[0].equals("k")) {
            parts2[0] = parts[5] + ".";
            parts2[1] = parts[6] + ".";
            parts2[2] = parts[7] + ".";
            parts2[3] = parts[1] + ".";
            parts2[4] = parts[9] + ".";
            parts2[5] = parts[8] + ".";
            parts2[6] = parts[0] + ".";
            parts2[7] = parts[4] + ".";
            parts2[8] = parts[2] + ".";
            parts2[9] = parts[3] + ".";
        }
        // Swap two random segments and append both indices at the end
        int i;
        int toIndex;
        Random r = new Random();
        // nextInt(10) returns 0 to 9; the loop repeats until toIndex differs, so the swap always
        // exchanges two different slots.
        int fromIndex = r.nextInt(10);
        do {
            toIndex = r.nextInt(10);
        } while (toIndex == fromIndex);
        String temp;
        temp = parts2[toIndex];
        parts2[toIndex] = parts2[fromIndex];
        parts2[fromIndex] = temp;
        int temp2;
        temp2 = toIndex;

        // Both indices are single digits, so the suffix is always two characters, e.g. fromIndex 3
        // and toIndex 7 give "37".
        temp = "" + fromIndex + temp2;
        parts2[10] = temp;
        String parts3 = "";
        for (i = 0; i < parts2.length; i++) {
            parts3 = parts3 + parts2[i];
        }
        return parts3;
    }

    /**
     * Works like encodeAirName, but strips "com." and ".apk", splits on underscores only, joins
     * with underscores and uses its own reorder table.
     */
    public String encodeComName(String fileName) {
        String text = fileName.replace("com.", "").replace(".apk", "");
        String[] parts = text.split("_");
        String[] parts2 = new String[11];
        if (parts[0].equals("b")) {
            parts2[0] = parts[8] + "_";
            parts2[1] = parts[9] + "_";
            parts2[2] = parts[2] + "_";
            parts2[3] = parts[3] + "_";
            parts2[4] = parts[1] + "_";
            parts2[5] = parts[0] + "_";
            parts2[6] = parts[4] + "_";
            parts2[7] = parts[5] + "_";
            parts2[8] = parts[7] + "_";
            parts2[9] = parts[6] + "_";
        } else if (parts[0].equals("c")) {
            parts2[0] = parts[9] + "_";
            parts2[1] = parts[8] + "_";
            parts2[2] = parts[3] + "_";
            parts2[3] = parts[1] + "_";
            parts2[4] = parts[2] + "_";
            parts2[5] = parts[0] + "_";
            parts2[6] = parts[6] + "_";
            parts2[7] = parts[7] + "_";
            parts2[8] = parts[5] + "_";
            parts2[9] = parts[4] + "_";
        } else if (parts[0].equals("m")) {
            parts2[0] = parts[6] + "_";
            parts2[1] = parts[5] + "_";
            parts2[2] = parts[7] + "_";
            parts2[3] = parts[4] + "_";
            parts2[4] = parts[3] + "_";
            parts2[5] = parts[0] + "_";
            parts2[6] = parts[2] + "_";
            parts2[7] = parts[9] + "_";
            parts2[8] = parts[1] + "_";
            parts2[9] = parts[8] + "_";
        } else if (parts[0].equals("p")) {
            parts2[0] = parts[3] + "_";
            parts2[1] = parts[4] + "_";
            parts2[2] = parts[5] + "_";
            parts2[3] = parts[7] + "_";
            parts2[4] = parts[6] + "_";
            parts2[5] = parts[0] + "_";
            parts2[6] = parts[1] + "_";
            parts2[7] = parts[8] + "_";
            parts2[8] = parts[2] + "_";
            parts2[9] = parts[9] + "_";
        } else if (parts[0].equals("k")) {
            parts2[0] = parts[8] + "_";
            parts2[1] = parts[5] + "_";
            parts2[2] = parts[6] + "_";
            parts2[3] = parts[7] + "_";
            parts2[4] = parts[9] + "_";
            parts2[5] = parts[0] + "_";
            parts2[6] = parts[2] + "_";
            parts2[7] = parts[1] + "_";
            parts2[8] = parts[3] + "_";
            parts2[9] = parts[4] + "_";
        }
        // Swap two random segments and append both indices at the end
        int i;
        int toIndex;
        Random r = new Random();
        int fromIndex = r.nextInt(10);
        do {
            toIndex = r.nextInt(10);
        } while (toIndex == fromIndex);
        String temp;
        temp = parts2[toIndex];
        parts2[toIndex] = parts2[fromIndex];
        parts2[fromIndex] = temp;
        int temp2;
        temp2 = toIndex;

        temp = "" + fromIndex + temp2;
        parts2[10] = temp;
        String parts3 = "";
        for (i = 0; i < parts2.length; i++) {
            parts3 = parts3 + parts2[i];
        }
        return parts3;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            String warn;
            // This result is from manage unknown apps permission
            // request intent we sent off in openSimulation().
            // the REQUEST_CODE is the same one we sent in startActivityForResult():
            if (requestCode == 234) {
                if (getActivity().getPackageManager().canRequestPackageInstalls()) {
                    openSimulation();
                    return;
                }
                //request not granted
                warn = "Permission denied";
            } else {
                warn = "error";
            }
            showToast(warn);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three argument keys must be present, because getString returns null for a missing key
     * and the equals checks would then throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        simulationView = inflater.inflate(R.layout.simulation_layout_lms, container,
                false);


        // Must run before sdCardPath is combined with modifiedPath below.
        getSDcardPath();
        filePath = getArguments().getString("TOPIC_SIMULATION_FILEPATH");
        serverIP = getArguments().getString("SERVERIP");
        port = getArguments().getString("PORT");

        if (!filePath.equals("") && !serverIP.equals("") && !port.equals("")) {

            String orginal = filePath;
            // For example "srv/res/t_1_2_052/sim/pkg" gives modifiedPath "t_1_2_052/sim/pkg" and
            // ctmCode "052". The third segment needs at least four underscore tokens.
            String splitFilePath[] = orginal.split("/");
            if (splitFilePath.length > 2) {
                modifiedPath = splitFilePath[splitFilePath.length - 3] + "/" + splitFilePath[splitFilePath.length - 2] + "/" + splitFilePath[splitFilePath.length - 1];
                String splitCtmc = splitFilePath[2];
                String[] splitCtm = splitCtmc.split("_");
                ctmCode = splitCtm[3];
                // There are three cases. If "com." plus the last segment is installed, the local
                // archive is deleted and that package is launched. If the last segment itself is
                // not installed, the local archive is opened or downloaded. Otherwise the archive
                // is deleted and the last segment is launched as the package name.
                if (isPackageInstalled("com." + splitFilePath[splitFilePath.length - 1])) {
                    originalpath = sdCardPath + modifiedPath;
                    if (new File(originalpath).exists()) {
                        new File(originalpath).delete();
                    }
                    String packageName = "com." + splitFilePath[splitFilePath.length - 1];
                    launchApp(packageName);
                } else if (!isPackageInstalled(splitFilePath[splitFilePath.length - 1])) {
                    File localFile = new File(sdCardPath + modifiedPath);
                    if (localFile.exists()) {
                        originalpath = sdCardPath + modifiedPath;
                        openSimulation();
                    } else {

                        if (LicenceChecker.isNetworkConnected(getActivity())) {
                            // The download always uses port 5353; the PORT argument is only
                            // checked for being non-empty.
                            baseUrl = serverIP + ":5353/" + filePath;

                            // THREAD_POOL_EXECUTOR lets the download run beside other tasks
                            // instead of on the default serial executor.
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            showToast(getString(R.string.internet_error));
                        }

                    }
                } else {
                    originalpath = sdCardPath + modifiedPath;
                    if (new File(originalpath).exists()) {
                        new File(originalpath).delete();
                    }
                    String packageName = splitFilePath[splitFilePath.length - 1];
                    launchApp(packageName);
                }


            }


        }

        return simulationView;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown or empty name, which is mapped to
     * false.
     */
    private boolean isPackageInstalled(String packagename) {
        try {
            PackageInfo getinfo = getActivity().getPackageManager().getPackageInfo (packagename, PackageManager.GET_ACTIVITIES);
            if (getinfo != null) {
                return true;
            } else {
                return false;
            }

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads the package name from an archive file without installing it. A null path, or an
     * archive that cannot be parsed (null info), returns an empty string.
     */
    private String getArchivePackageName(String filePath) {

        try {
            if (filePath == null) {
                return "";
            }
            PackageInfo info = getActivity().getPackageManager().getPackageArchiveInfo(filePath, 0);
            return info.packageName;
        } catch (Exception e) {
            return "";
        }
    }

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Acts only after installApk started the installer. If the archive's package is now installed,
     * openSimulation launches it. The flag is cleared either way, so a cancelled install is not
     * checked again.
     */
    @Override
    public void onResume() {
        super.onResume();


        if (installOnResumeFlag) {
            String packageName = getArchivePackageName(originalpath);
            boolean isComponentInstalled = isPackageInstalled(packageName);

            if (isComponentInstalled) {
                openSimulation();
            }
            installOnResumeFlag = false;

        }


    }

}
