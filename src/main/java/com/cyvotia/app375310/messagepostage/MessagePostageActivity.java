/*
 * Lets the user write a text message, optionally attach a picture from the gallery or the camera,
 * and post it to a URL given in the starting intent. onCreate wires the editor, attachment button
 * and submit button to listener classes, which read and write this activity's package-private
 * fields as shared state. Picked or captured pictures arrive in onActivityResult, and submission
 * outcomes decide which dialog onCreateDialog builds. The URL and the chosen attachment path
 * survive recreation through the saved instance state.
 */
package com.cyvotia.app375310.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.activity.BaseActivity;
import com.cyvotia.app375310.cache.ExternalDirCheck;

import java.io.File;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity {
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog.
     */
    final int DIALOG_ATTACHMENT = 2;    
    final int DIALOG_SUBMISSION_PROGRESS = 3;
    final int DIALOG_SUCCESS_NOTIFICATION = 4;
    final int DIALOG_FAILURE_NOTIFICATION = 5;    
    
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult.
     */
    final int RC_ATTACHMENT_CAPTURE = 0;
    final int RC_ATTACHMENT_SELECT = 1;
    
    /**
     * True when the config allows untrusted SSL; SubmitButtonListener then gives the submit task a
     * client from ConnectivityUtils instead of its default one.
     */
    boolean useCustomHttpClient;
    
    private Button attachmentButton;
    Button submitButton;
    EditText messageEditor;
    ImageView attachmentIndicator;
    String postUrl;
    
    /**
     * Where the camera is told to save its picture; recomputed in every onCreate.
     */
    File cameraOutputFile;
    /**
     * The picture to send with the message, or null when none is chosen; cleared after a
     * successful send.
     */
    File attachmentFile;

    /**
     * Set by SubmitOutcomeHandler before the failure dialog is shown, so onCreateDialog can pick
     * the matching message.
     */
    int failureCode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start reads the URL from the intent; a restored instance reads it and any
        // attachment path from the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent.hasExtra("com.cyvotia.app375310.UiExtra.URL")) {
                postUrl = intent.getStringExtra("com.cyvotia.app375310.UiExtra.URL");
            }
            else {
                // Without the URL extra the activity refuses to start.
                throw new InvalidParameterException();
            }
        }
        else {
            postUrl = savedInstanceState.getString("com.cyvotia.app375310.UiExtra.URL");
            String attachmentPicturePath = savedInstanceState.getString("attachment_picture_file_path");
            if (attachmentPicturePath != null) {
                attachmentFile = new File(attachmentPicturePath);
            }
        }

        // NOTE: delegates the verification of the URL to the HTTP client
        // code performed when the message is being sent
        if (postUrl == null || postUrl.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        useCustomHttpClient = AppManager.getInstance().getConfigModule().getConfig().getAllowUntrustedSsl();

        if (ExternalDirCheck.isSupported()) {
            // The same fixed file name is used each time, so a new capture overwrites the previous
            // picture.
            cameraOutputFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_picture.jpg");
        }
        else {
            // When ExternalDirCheck does not report support, the path is built by hand under the
            // external storage root; for a package named org.sample it becomes
            // /Android/data/org.sample/files/camera_picture.jpg under that root.
            cameraOutputFile =
                    new File(
                            Environment.getExternalStorageDirectory(),
                            String.format("/Android/data/%s/files/camera_picture.jpg",
                                    getPackageName())
                    );
        }

        setContentView(R.layout.message_postage_activity);

        messageEditor = (EditText)findViewById(R.id.message_postage_activity_text_editor);
        attachmentButton = (Button)findViewById(R.id.message_postage_activity_attachment_button);
        attachmentIndicator =
                (ImageView)findViewById(R.id.message_postage_activity_attachment_indicator);
        submitButton = (Button)findViewById(R.id.message_postage_activity_submission_button);

        // Keeps the submit button enabled only while the text is non-blank.
        messageEditor.addTextChangedListener(new SubmitButtonEnabler(this));

        attachmentButton.setOnClickListener(new AttachButtonListener(this));

        submitButton.setOnClickListener(new SubmitButtonListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreate reads, so a recreated activity finds its URL without
        // the intent.
        outState.putString("com.cyvotia.app375310.UiExtra.URL", postUrl);
        if (attachmentFile != null) {
            outState.putString("attachment_picture_file_path", attachmentFile.getPath());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero resource ids turn off the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;

        switch(id) {
            case DIALOG_ATTACHMENT:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The gallery label is also handed to the listener, so it can tell the gallery
                // entry from the camera entry by text.
                final CharSequence[] items =
                        { getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name),
                          getString(R.string.message_postage_activity_attachment_dialog_camera_item_name) };
                builder
                        .setCancelable(true)
                        .setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
                        .setItems(
                                items,
                                new AttachmentChoiceListener(
                                        this,
                                        items,
                                        getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name)
                                )
                        );
                result = builder.create();
                break;
                
            // Indeterminate and not cancelable, it stays up until SubmitOutcomeHandler removes it
            // with removeDialog.
            case DIALOG_SUBMISSION_PROGRESS:
                result = new ProgressDialog(this);
                ((ProgressDialog)result).setMessage(
                        getString(R.string.message_postage_activity_progress_dialog_notification)
                );
                result.setCancelable(false);
                ((ProgressDialog)result).setIndeterminate(true);
                break;

            case DIALOG_SUCCESS_NOTIFICATION:                
                result =
                        createMessageDialog(
                                getString(R.string.message_postage_activity_success_notification)
                        );
                break;

            case DIALOG_FAILURE_NOTIFICATION:
                String message;
                // Codes come from MessageSubmitTask: 1 server status failure, 2 secure connection
                // failure, 3 connectivity failure, 4 attachment file not found; any other value
                // gives the general message. The text is fixed when the dialog is built.
                switch (failureCode) {
                    case 3:
                        message = getString(R.string.message_postage_activity_network_error_notification);
                        break;
                    case 1:
                        message = getString(R.string.message_postage_activity_server_error_notification);
                        break;
                    case 2:
                        message =
                                getString(R.string.message_postage_activity_secure_connection_error_notification);
                        break;
                    case 4:
                        message =
                                getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
                        break;
                    default:
                        message = getString(R.string.message_postage_activity_general_error_notification);
                }

                result = createMessageDialog(message);
        }

        return result;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed picker leaves the attachment unchanged.
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case RC_ATTACHMENT_SELECT:
                    String[] projection = { MediaStore.Images.Media.DATA };
                    // The picked item's URI is queried for its DATA column, which holds the
                    // image's file path, and the first row is read.
                    Cursor cur = managedQuery(data.getData(), projection, null, null, null);
                    cur.moveToFirst();
                    String attachmentAbsolutePath =
                            cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    attachmentFile = new File(attachmentAbsolutePath);
                    break;
                case RC_ATTACHMENT_CAPTURE:
                    // The camera has already written to cameraOutputFile through EXTRA_OUTPUT, so
                    // that file becomes the attachment.
                    attachmentFile = cameraOutputFile;
            }        
            // Shown after either request code so the user sees a picture is attached;
            // SubmitOutcomeHandler hides it again after a successful send.
            attachmentIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Deletes the camera picture each time the activity is destroyed.
        cameraOutputFile.delete();
        super.onDestroy();
    }

    /**
     * Builds a non-cancelable dialog whose one neutral button dismisses it, used for the success
     * and failure notices.
     */
    private AlertDialog createMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setMessage(message)
                .setNeutralButton(
                        getString(R.string.outcome_dialog_single_button_caption),
                        new DismissDialogListener(this)
                );
        return builder.create();
    }

}
