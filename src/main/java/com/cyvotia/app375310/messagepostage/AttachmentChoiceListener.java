/*
 * Handles a tap in the attachment dialog by launching either the system image picker or the
 * camera, whose result the activity takes in onActivityResult. The gallery entry is recognised by
 * comparing the tapped label with the gallery label passed in, and any other entry launches the
 * camera.
 */
package com.cyvotia.app375310.messagepostage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class AttachmentChoiceListener implements  DialogInterface.OnClickListener {
    private String galleryLabel;
      private CharSequence[] choices;
      private MessagePostageActivity activity;
      
      AttachmentChoiceListener(
              MessagePostageActivity activity,
              CharSequence[] choices,
              String galleryLabel
      ) {
          this.activity = activity;
          this.choices = choices;
          this.galleryLabel = galleryLabel;
      }
      
      public final void onClick(DialogInterface dialog, int which) {
          // which indexes the same array the dialog shows, so choices[which] is the label the user
          // tapped.
          if (choices[which].equals(galleryLabel)) {
              activity.startActivityForResult(
                      new Intent(
                              Intent.ACTION_PICK,
                              android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                      ),
                      activity.RC_ATTACHMENT_SELECT
              );
          }
          else {
              Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
              // The camera saves its picture to cameraOutputFile, which onActivityResult then
              // takes as the attachment.
              intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraOutputFile));
              activity.startActivityForResult(intent, activity.RC_ATTACHMENT_CAPTURE);
          }
      }
}
