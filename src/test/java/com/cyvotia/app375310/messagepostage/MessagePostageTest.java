/*
 * Robolectric tests of MessagePostageActivity, sending text with or without a picture.
 * openContactSection reaches the screen from the main screen's section list, and open() starts it
 * directly with a post URL. camera and gallery both go through choose, which registers a media
 * store provider, taps attach, picks a dialog item and captures the intent started for a result so
 * the test can answer it. send taps submit and returns the message of the answering dialog. The
 * local server stores each post as a folder under the messages directory with one file per field,
 * which the first test reads back.
 */
package com.cyvotia.app375310.messagepostage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app375310.OneAnswerServer;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.TestDevice;
import com.cyvotia.app375310.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MessagePostageTest {
    /**
     * Fixed bytes written as the attached picture and compared byte for byte with what the server
     * receives.
     */
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R'};

    @Rule
    public final TestDevice device = new TestDevice();
    @Rule
    public final TemporaryFolder gallery = new TemporaryFolder();

    @Test
    public void contactSectionPostsTextAndCameraPictureToTheServer() throws Exception {
        MessagePostageActivity post = openContactSection();
        type(post, "Hello from the app");
        camera(post);
        // The indicator becomes visible once the camera result is accepted.
        assertEquals(View.VISIBLE, post.findViewById(R.id.message_postage_activity_attachment_indicator).getVisibility());

        assertEquals("Your message was sent.", send(post));
        // One folder per received post; exactly one shows that this send arrived once.
        File[] stored = new File(device.data(), "messages").listFiles();
        assertEquals(1, stored.length);
        assertEquals("Hello from the app", read(stored[0], "message.txt"));
        // These fields are added by the app itself, not taken from the typed text.
        assertEquals("358240051111110", read(stored[0], "device_id.txt"));
        assertEquals("375310", read(stored[0], "application_id.txt"));
        assertEquals("Cyvotia Live", read(stored[0], "application_name.txt"));
        // The camera picture is stored under photo.jpg and must match the written bytes exactly.
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(stored[0], "photo.jpg").toPath()));
        // A successful send clears the editor.
        assertEquals("", ((EditText) post.findViewById(R.id.message_postage_activity_text_editor)).getText().toString());
    }

    @Test
    public void untrustedSslSwitchPostsGalleryPictureToSelfSignedServerAndReportsFailedHandshake() throws Exception {
        try (OneAnswerServer https = new OneAnswerServer("https", 201, "");
             OneAnswerServer notTls = new OneAnswerServer("not-tls", 200, "")) {
            device.serveConfig("\"allow_untrusted_ssl_certificates\": false", "\"allow_untrusted_ssl_certificates\": true");
            device.serveConfig("http://127.0.0.1:8375/messages", https.url("/messages"));
            MessagePostageActivity post = openContactSection();
            type(post, "Over TLS");
            gallery(post, true);

            assertEquals("Your message was sent.", send(post));
            String body = https.bodies.get(0);
            // In the multipart body, the message part's name header is followed by a blank line,
            // the text and a CRLF.
            assertTrue(body.contains("name=\"message\"\r\n") && body.contains("\r\n\r\nOver TLS\r\n"));
            // ISO-8859-1 maps each byte to one char, so the raw picture bytes can be searched for
            // inside the decoded body.
            assertTrue(body.contains("filename=\"picture.png\"") && body.contains(new String(PICTURE, StandardCharsets.ISO_8859_1)));

            // A second screen aimed at the non-TLS host, sent without an attachment.
            post = open(notTls.url("/messages"));
            type(post, "Over TLS");
            assertEquals("A secure connection could not be established.", send(post));
        }
    }

    @Test
    public void failuresShowTheirDialog() throws Exception {
        // The app is brought to its main screen before the message screen is opened directly.
        device.launch();
        device.follow(MainActivity.class);

        // the gallery names a picture whose file is gone
        MessagePostageActivity post = open(TestDevice.HOST + "/messages");
        type(post, "No picture");
        // With false, the provider reports a path that was never written.
        gallery(post, false);
        assertEquals("The attached picture could not be found.", send(post));
        // No messages folder exists, so the post failed before anything reached the server.
        assertFalse(new File(device.data(), "messages").exists());

        // A 500 answer must produce the server-error message.
        try (OneAnswerServer failing = new OneAnswerServer("http", 500, "")) {
            post = open(failing.url("/messages"));
            type(post, "Server error");
            assertEquals("The server could not process the message.", send(post));
        }

        device.stopServer();
        post = open(TestDevice.HOST + "/messages");
        type(post, "Offline");
        assertEquals("The network is not available.", send(post));
    }

    /**
     * The device's media store: the gallery holds one picture (a file of the test's folder); a scan_file call, which
     * Android makes for the camera's file:// output, registers that file and gives its content URI.
     */
    public static final class MediaStoreStandIn extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so the test reaches it
         * only through these fields: choose sets picture and call sets scanned.
         */
        static File picture;
        static File scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The scan call's argument is the camera output path; keeping it lets camera() write
            // the picture there. The returned bundle carries a media content URI with id 8.
            scanned = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns one row whose DATA column is the picture path, whatever the URI,
            // so the gallery's id 7 resolves to that file.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {picture.getAbsolutePath()});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private MessagePostageActivity openContactSection() throws Exception {
        device.launch();
        MainActivity main = device.follow(MainActivity.class);
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        // Position 3 of the section list opens the message screen; the adapter's item id is passed
        // as a real click would pass it.
        sections.performItemClick(sections.getAdapter().getView(3, null, sections), 3, sections.getAdapter().getItemId(3));
        return device.follow(MessagePostageActivity.class);
    }


    /** Opens the message screen as NavigationModule does, with the given post URL. */
    private MessagePostageActivity open(String url) throws Exception {
        return (MessagePostageActivity) device.open(new Intent(RuntimeEnvironment.getApplication(), MessagePostageActivity.class)
                .putExtra("com.cyvotia.app375310.UiExtra.URL", url));
    }

    private static void type(MessagePostageActivity post, String text) {
        ((EditText) post.findViewById(R.id.message_postage_activity_text_editor)).setText(text);
    }

    /** Attach, Camera: the camera writes its picture to the output URI, the file the media store scanned. */
    private void camera(MessagePostageActivity post) throws Exception {
        Intent asked = choose(post, 1, MediaStore.ACTION_IMAGE_CAPTURE);
        // The picture is written after the intent is captured and before the result returns, at
        // the path the scan registered.
        Files.write(MediaStoreStandIn.scanned.toPath(), PICTURE);
        // RESULT_OK comes with no data intent, so the activity has to use the output location it
        // asked for.
        shadowOf(post).receiveResult(asked, Activity.RESULT_OK, null);
    }

    /** Attach, Gallery: the gallery picks its picture, whose file is there or gone. */
    private void gallery(MessagePostageActivity post, boolean fileThere) throws Exception {
        Intent asked = choose(post, 0, Intent.ACTION_PICK);
        if (fileThere) Files.write(MediaStoreStandIn.picture.toPath(), PICTURE);
        shadowOf(post).receiveResult(asked, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
    }

    private Intent choose(MessagePostageActivity post, int item, String expectedAction) throws Exception {
        MediaStoreStandIn.picture = new File(gallery.getRoot(), "picture.png");
        // Registered under the media store authority before attach is tapped, so the activity's
        // queries and calls reach this provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        post.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        // Callers pass item 0 for the gallery and item 1 for the camera.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        // The captured request is what receiveResult later answers.
        Intent asked = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(expectedAction, asked.getAction());
        return asked;
    }

    /** Taps Send and returns the message of the dialog that answers. */
    private String send(MessagePostageActivity post) throws Exception {
        post.findViewById(R.id.message_postage_activity_submission_button).performClick();
        // Ends once the progress dialog is no longer the latest, meaning a result dialog has
        // replaced it.
        assertTrue(device.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    private static String read(File dir, String name) throws Exception {
        // Field files are read back as UTF-8 text.
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }
}
