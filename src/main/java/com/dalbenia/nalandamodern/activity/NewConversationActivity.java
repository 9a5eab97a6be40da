/*
 * Lets the user start a conversation topic in a preselected group and post it as a multipart
 * request, with at most one attached file. initViews sets up the result dialog, reads the group
 * list and the preselected group id from the launching intent, and locks the spinner on that
 * group. The attachment menu item opens FilePickerActivity with request code 100. onActivityResult
 * builds filePart, and handleSelectedFile checks the file's type and size, clearing the part if it
 * rejects the file. The save item requires a non-empty topic and description before
 * submitConversation sends filePart with the text fields, and OK closes the screen only after a
 * 200 response.
 */
package com.dalbenia.nalandamodern.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.api.ApiClient;
import com.dalbenia.nalandamodern.api.ApiService;
import com.dalbenia.nalandamodern.model.GroupsConversationModel;
import com.dalbenia.nalandamodern.utils.DialogUtils;
import com.dalbenia.nalandamodern.utils.LoadingDialog;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;

public class NewConversationActivity extends AppCompatActivity {

    Spinner visibleToSpinner;
    EditText topicEdit, descriptionEdit;
    LinearLayout attachedFilesLayout;
    Activity activity;
    /**
     * Multipart file part sent with the conversation; null means no attachment, and it is reset
     * whenever the attachment is removed or rejected.
     */
    MultipartBody.Part filePart;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Intent intent;
    String userId, organizationId, selectedGroupId;
    ArrayList<GroupsConversationModel> groups;
    String fileName;
    String fileExtension;
    ApiService apiService;
    /**
     * Path of the single selected file, where the empty string means none; the attachment menu
     * item passes it back to the picker as the already-selected file.
     */
    String filePath = "";
    private LoadingDialog loadingDialog;
    private Dialog alertDialog;
    private TextView okButton;
    private TextView alertText;
    /**
     * Set just before alertDialog is shown: true after a successful save, so OK also finishes the
     * activity, and false after a failure, so the user stays and can retry.
     */
    private boolean finishOnOk;
    /**
     * Group id from the launching intent, 0 when the extra is absent; findSelectedGroupIndex maps
     * it to a spinner position.
     */
    int preselectedGroupId = 0;

    private void initViews() {

        // One reusable dialog shows both the server reply and failure text; its OK handler reads
        // finishOnOk at click time, not when the dialog is built.
        alertDialog = new Dialog(this, R.style.Theme_Dialog);
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        layoutParams.dimAmount = 5.0f;
        alertDialog.getWindow().setAttributes(layoutParams);
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alertDialog.setContentView(R.layout.alert_dialog_layout);
        alertDialog.setCanceledOnTouchOutside(true);
        alertText = (TextView) alertDialog.findViewById(R.id.alert_text);
        okButton = (TextView) alertDialog.findViewById(R.id.ok_alert_dialog);
        okButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (alertDialog != null && alertDialog.isShowing())
                                                alertDialog.dismiss();
                                            if (finishOnOk)
                                                finish();
                                        }
                                    }
        );
        prefs = getApplicationContext().getSharedPreferences("", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        apiService = ApiClient.getClient(getResources().getString(R.string.payonline_url)).create(ApiService.class);
        intent = getIntent();
        loadingDialog = new LoadingDialog(NewConversationActivity.this, R.drawable.spinner_loading_imag);
        // The intent must supply this list, since the adapter, the selection listener and the
        // index lookup below all read it.
        groups = intent.getParcelableArrayListExtra("groups");
        preselectedGroupId = intent.getIntExtra("group_id", 0);
        visibleToSpinner = (Spinner) findViewById(R.id.spn_visible_to);
        topicEdit = (EditText) findViewById(R.id.edt_topic);
        descriptionEdit = (EditText) findViewById(R.id.edt_description);
        attachedFilesLayout = (LinearLayout) findViewById(R.id.ll_attached_files);
        // Both ids fall back to the string "0" when not stored and are sent as form fields
        // unchanged.
        userId = prefs.getString("UseridKey", "0");
        organizationId = prefs.getString("orgnizationIdKey", "0");


        ArrayAdapter<GroupsConversationModel> groupsAdapter = new ArrayAdapter<GroupsConversationModel>(getApplicationContext(), R.layout.custom_textview, groups);
        visibleToSpinner.setAdapter(groupsAdapter);

        visibleToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Stores the id as a string because submitConversation sends it as a text part;
                // this listener is the only place selectedGroupId is assigned.
                selectedGroupId = "" + groups.get(position).getGroupId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The spinner is fixed on the preselected group and then disabled, so the user cannot post
        // to another group from this screen.
        visibleToSpinner.setSelection(findSelectedGroupIndex());
        visibleToSpinner.setEnabled(false);
    }

    /**
     * Linear scan for the first group whose id equals preselectedGroupId; with no match (including
     * the default 0 when no group has id 0) position 0 is returned, which selects the first group.
     */
    private int findSelectedGroupIndex() {

        for (int i = 0; i < groups.size(); i++) {

            if (groups.get(i).getGroupId() == preselectedGroupId) {

                return i;
            }
        }
        return 0;
    }

    private void submitConversation() {

        try {

            // Each form field goes as a text/plain part; the "" + prefix turns a null value into
            // the text "null" instead of throwing.
            RequestBody requestTopicBody = RequestBody.create(MediaType.parse("text/plain"), ("" + topicEdit.getText()).toString());
            RequestBody requestDescBody = RequestBody.create(MediaType.parse("text/plain"), descriptionEdit.getText().toString());
            RequestBody requestUserIdBody = RequestBody.create(MediaType.parse("text/plain"), ("" + userId).toString());
            RequestBody requestOrganizationBody = RequestBody.create(MediaType.parse("text/plain"), ("" + organizationId).toString());
            RequestBody requestGroupIdBody = RequestBody.create(MediaType.parse("text/plain"), ("" + selectedGroupId).toString());

            String uuidKey = "YOUR_API_KEY";
            RequestBody requestKey = RequestBody.create(MediaType.parse("text/plain"), uuidKey.toString());

            // Shown only after all parts are built; if enqueue throws, the outer catch dismisses
            // it again.
            if (loadingDialog != null)
                loadingDialog.show();

            // filePart may be null here, when nothing is attached or the chosen file was rejected.
            final retrofit2.Call<String> call = apiService.saveSchoolConversationTopic(filePart, requestUserIdBody, requestOrganizationBody, requestGroupIdBody, requestTopicBody, requestDescBody, requestKey);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(retrofit2.Call<String> call, Response<String> response) {

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    try {

                        // Only HTTP 200 counts as success: the body text is shown and OK will
                        // finish the activity. Any other code shows the HTTP status message in a
                        // toast and leaves the form as it is.
                        if (response.code() == 200) {

                            alertText.setText(response.body());
                            finishOnOk = true;
                            alertDialog.show();
                        } else {
                            Toast.makeText(getApplicationContext(), "" + response.message(), Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Unable to get Server Response,Retry!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable throwable) {

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Network or conversion failures show the throwable text in the same dialog
                    // with finishOnOk false, so the entered topic and description remain for
                    // another attempt.
                    alertText.setText(throwable.toString());
                    finishOnOk = false;
                    alertDialog.show();

                    Log.e("NewConversationActivity", "onFailure========" + throwable.toString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("NewConversationActivity","Exception========"+e.toString());


            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Checks filePath after the picker returns. Example: "/sdcard/Docs/Report.PDF" gives fileName
     * "Report.PDF" and extension "pdf". Because the test uses contains, "docx" passes as well.
     */
    public void handleSelectedFile() {


        try {

            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

            fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();

            if (fileExtension.contains("doc") || fileExtension.contains("pdf") || fileExtension.contains("png") || fileExtension.contains("jpg") || fileExtension.contains("jpeg")) {

                // Size in whole kilobytes, truncated: a 3,000,000-byte file gives 2929, above the
                // 2048 limit, while exactly 2,097,152 bytes gives 2048 and is accepted.
                int file_size = Integer.parseInt(String.valueOf(new File(filePath).length() / 1024));

                if (fileName != null) {

                    if (file_size > 2048) {

                        // Rejection clears path, name and part together, so a later save sends no
                        // file and the picker receives no preselected path.
                        filePath = "";
                        fileName = "";
                        filePart = null;
                        DialogUtils.showMessage(activity, "File size exceeds allowed limit of 2MB");

                    } else {
                        attachedFilesLayout.removeAllViews();
                        showAttachmentView();
                    }

                } else {
                    attachedFilesLayout.removeAllViews(); // remove the earlier selected attachments
                }

            } else {
                filePart = null;
                DialogUtils.showMessage(activity, "Only files with extension .doc,.pdf,.jpg,.png are allowed");
                attachedFilesLayout.removeAllViews();
                // remove invalid selected files
            }

        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showMessage(activity, "File size exceeds allowed limit of 2MB");
        }


    }

    //to remove the earlier selected file and show the last selected file
    void showAttachmentView() {
        attachedFilesLayout.removeAllViews(); //remove all files if already exist

        final View attachmentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.file_attachment_view, null);

        TextView txvFileName = (TextView) attachmentView.findViewById(R.id.txv_filename);
        ImageView imgCloseAttachment = (ImageView) attachmentView.findViewById(R.id.img_cancel_file);

        txvFileName.setText(fileName);

        // Removing the attachment clears the row, the multipart part and the path, keeping all
        // three in step.
        imgCloseAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                attachedFilesLayout.removeAllViews(); //remove the attachment view
                filePart = null;
                filePath = "";
            }
        });

        attachedFilesLayout.addView(attachmentView);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Handled only when the request code is 100, matching the picker launch, and the picker
        // also returns result code 100.
        if (requestCode == 100 && resultCode == 100 && data != null) {

            ArrayList<String> filePaths = data.getStringArrayListExtra("FilePaths");
            // If the list is empty, filePath keeps its earlier value and the part below is rebuilt
            // from that path.
            if (filePaths.size() > 0) {
                filePath = filePaths.get(0);
            }


            File file = new File(filePath);

            filePart = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("*/*"), file));

            if (filePath != null && filePath.length() > 0)
                handleSelectedFile();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_conversation);

        activity = NewConversationActivity.this;
        setTitle("New Conversation");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_attach, menu);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Topic is checked before description, so only the first missing field is reported;
            // whitespace-only input counts as empty.
            case R.id.action_save:

                if (topicEdit.getText().toString().trim().length() > 0) {

                    if (descriptionEdit.getText().toString().trim().length() > 0) {
                        submitConversation();

                    } else {
                        Toast.makeText(getApplicationContext(), "Enter Description", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Enter Topic Name", Toast.LENGTH_SHORT).show();

                }
                break;
            // Sends the current path as already selected and asks for a single file; the result
            // comes back in onActivityResult under request code 100.
            case R.id.action_attachment:

                ArrayList<String> listOfSelectedFile = new ArrayList<String>();

                if (filePath != null && filePath.length() > 0)
                    listOfSelectedFile.add(filePath);

                Intent intent = new Intent(getApplicationContext(), FilePickerActivity.class);
                intent.putStringArrayListExtra("AlreadySelectedFilePaths", listOfSelectedFile); // pass already selected files
                intent.putExtra("ALLOW_MULTIPLE", false);
                startActivityForResult(intent, 100);

                break;

            // The toolbar up arrow closes the screen without saving.
            case android.R.id.home:
                finish();
                return true;


        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onStop() {

        // Dismisses a loading dialog that is still showing when the screen stops; a reply that
        // arrives later finds it not showing and skips its own dismiss.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onStop();
    }


}
