/*
 * Lets the user pick files from external storage and hands their absolute paths back to the
 * caller. LoadFilesTask walks the storage tree off the main thread through collectFiles, sorts
 * what it finds and swaps it into the list shared with FileListAdapter. The adapter receives this
 * activity as its InputHandler: onInput toggles a path in selectedFilePaths and isValid reports
 * whether a path is selected. selectedFilePaths starts from the AlreadySelectedFilePaths extra.
 * Attach returns it under FilePaths with result code 100, or RESULT_CANCELED when it is empty. The
 * scan runs in onCreate and again after any permission answer.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.adapter.FileListAdapter;
import com.dalbenia.nalandamodern.interfaces.InputHandler;
import com.dalbenia.nalandamodern.model.SortableItem;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the files in the device storage to attach: a tap selects a file (one only unless ALLOW_MULTIPLE),
 * "Attach" returns the selected paths as FilePaths with result code 100 (request code 100 of the callers).
 */
public class FilePickerActivity extends BaseActivity implements InputHandler, View.OnClickListener {

    ListView filesList;
    TextView noDataText;
    Button attachButton;
    LoadingDialog loadingDialog;
    FileListAdapter adapter;
    boolean allowMultiple;
    /**
     * Backing list of FileListAdapter; it is cleared and refilled in place so the adapter's
     * reference stays valid.
     */
    ArrayList<SortableItem> files = new ArrayList<SortableItem>();
    /**
     * Absolute paths in the order they were chosen; with allowMultiple false a tap on a new path
     * leaves exactly one, though the seeded list may hold more until then.
     */
    ArrayList<String> selectedFilePaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        getSupportActionBar().setTitle("Select File");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        allowMultiple = intent.getBooleanExtra("ALLOW_MULTIPLE", false);
        ArrayList<String> alreadySelected = intent.getStringArrayListExtra("AlreadySelectedFilePaths");
        if (alreadySelected != null) {
            selectedFilePaths.addAll(alreadySelected);
        }

        loadingDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);
        filesList = (ListView) findViewById(R.id.lst_files);
        noDataText = (TextView) findViewById(R.id.txv_no_data);
        attachButton = (Button) findViewById(R.id.btn_attach);
        attachButton.setOnClickListener(this);
        adapter = new FileListAdapter(getApplicationContext(), files, this);
        filesList.setAdapter(adapter);

        // Runtime permissions exist from API 23; the scan starts anyway, and
        // onRequestPermissionsResult scans again once the user has answered.
        if (Build.VERSION.SDK_INT >= 23) {
            requestRuntimePermissions();
        }
        new LoadFilesTask().execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rescans whatever the request code or grant result, so files readable only after the
        // grant appear; a denial just repeats the same scan.
        new LoadFilesTask().execute();
    }

    @Override
    public boolean isValid(String input) {
        return selectedFilePaths.contains(input);
    }

    /**
     * Tapping a selected path deselects it; a new path in single mode replaces the previous
     * choice, e.g. selected [a] and a tap on b gives [b], while in multiple mode it gives [a, b].
     */
    @Override
    public void onInput(String input) {
        if (selectedFilePaths.contains(input)) {
            selectedFilePaths.remove(input);
        } else {
            if (!allowMultiple) {
                selectedFilePaths.clear();
            }
            selectedFilePaths.add(input);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == attachButton) {
            // An empty selection counts as a cancel, so callers only get FilePaths when at least
            // one path is set.
            if (selectedFilePaths.size() > 0) {
                Intent data = new Intent();
                data.putStringArrayListExtra("FilePaths", selectedFilePaths);
                setResult(100, data);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Dismissing here keeps the dialog from outliving the visible activity; onPostExecute
        // checks isShowing, so its later dismiss does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onStop();
    }

    /** Collects every visible file under the folder and its visible sub-folders. */
    private static void collectFiles(File folder, ArrayList<SortableItem> found) {
        // listFiles gives null for unreadable folders or on I/O errors, which ends this branch
        // without failing the whole scan.
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Hidden entries are skipped before the directory check, so hidden folders are not
            // searched at all.
            if (child.isHidden()) {
                continue;
            }
            if (child.isDirectory()) {
                collectFiles(child, found);
            } else {
                String name = child.getName();
                SortableItem item = new SortableItem();
                // SortableItem's slots hold file data here: code is the absolute path, description
                // the lower-case extension, created time the last-modified time in seconds and
                // updated time the size in bytes.
                item.setCode(child.getAbsolutePath());
                item.setName(name);
                // The extension is the text after the last dot: Report.PDF gives pdf,
                // archive.tar.gz gives gz, and a name without a dot gives an empty string.
                item.setDescription(name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "");
                item.setCreatedTime(child.lastModified() / 1000);
                item.setUpdatedTime(child.length());
                found.add(item);
            }
        }
    }

    public class LoadFilesTask extends AsyncTask<Void, Void, ArrayList<SortableItem>> {

        @Override
        protected void onPreExecute() {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        @Override
        protected ArrayList<SortableItem> doInBackground(Void... params) {
            ArrayList<SortableItem> found = new ArrayList<SortableItem>();
            // The whole external storage tree is walked recursively, which can take long, so it
            // runs here behind the loading dialog.
            collectFiles(Environment.getExternalStorageDirectory(), found);
            // Ordering comes from SortableItem's own comparison.
            Collections.sort(found);
            return found;
        }

        @Override
        protected void onPostExecute(ArrayList<SortableItem> found) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The list is refilled in place, and the no-data text replaces the list when no file
            // was found.
            files.clear();
            files.addAll(found);
            adapter.notifyDataSetChanged();
            if (files.size() > 0) {
                filesList.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
            } else {
                filesList.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        }
    }
}
