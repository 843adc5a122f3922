/*
 * Follows the video entry's link into the video screen and drives its VideoView through
 * Robolectric's ShadowVideoView: prepare, play and pause, seek, completion, error and back. The
 * helpers share the screen, surface and video fields, so openVideo() must run before prepared(),
 * and both before icon() or controlsShown(). A last test checks that opening the video screen
 * pauses audio that is playing.
 */
package com.cyvotia.app375310.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.TestDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Rule
    public final TestDevice device = new TestDevice();

    private VideoViewActivityNew screen;
    private VideoView surface;
    /**
     * The shadow keeps the URI, state and listeners the screen set on the surface, so the test can
     * fire those listeners itself.
     */
    private ShadowVideoView video;

    /** The video entry's button, up to the video screen with its buffering dialog. */
    private void openVideo() throws Exception {
        WebViewActivity page = Entries.open(device, "Video: the new bridge");
        Entries.tap(page, "playvideo://this-does-not-matter");
        screen = device.follow(VideoViewActivityNew.class);
        surface = (VideoView) screen.findViewById(R.id.video_surface);
        video = shadowOf(surface);
        assertEquals(Entries.VIDEO, video.getVideoURIString());
        // The buffering dialog stays up until prepared() fires the prepared listener.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The platform has the video ready (video.buffer.percent is 0: nothing more to wait for). */
    private void prepared() throws Exception {
        // The duration is set before onPrepared fires, so the seek test below has 120000 ms to
        // scale against.
        video.setDuration(120000);
        // The listener gets null for its MediaPlayer, so this works only while the screen's
        // handler leaves that argument unused.
        video.getOnPreparedListener().onPrepared(null);
        assertTrue(device.waitFor(() -> video.getCurrentVideoState() == ShadowVideoView.START));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private int icon() {
        // Reads which drawable resource the play button's image was made from, which tells the
        // play icon from the pause icon.
        return shadowOf(((ImageButton) screen.findViewById(R.id.btn_video_play)).getDrawable()).getCreatedFromResId();
    }

    private boolean controlsShown() {
        return screen.findViewById(R.id.video_controls).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.video_navigation).getVisibility() == View.VISIBLE;
    }

    @Test
    public void playvideoLinkPlaysTheVideoOnceBufferedWithPlayPauseSeekAndBack() throws Exception {
        openVideo();
        prepared();
        assertEquals(R.drawable.pause_icon, icon());

        screen.findViewById(R.id.btn_video_play).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(R.drawable.play_icon, icon());
        screen.findViewById(R.id.btn_video_play).performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(R.drawable.pause_icon, icon());

        SeekBar bar = (SeekBar) screen.findViewById(R.id.video_progress);
        // The seek goes through the same start and stop tracking calls a drag sends, with the
        // progress set in between.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(250);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Progress 250 lands at 30000 ms, a quarter of the 120000 ms duration, so the bar's scale
        // runs to 1000 here.
        assertEquals(30000, surface.getCurrentPosition());

        screen.findViewById(R.id.btn_video_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void controlsFadeOutAfterFiveSecondsAndComeBackOnATouch() throws Exception {
        // The clock starts before openVideo(), so the check of at least 5000 ms below measures
        // from no later than when the hide is scheduled.
        long shown = System.currentTimeMillis(); // the hide is scheduled as the screen resumes
        openVideo();
        prepared();
        assertTrue(controlsShown());
        assertTrue(device.waitFor(() -> screen.findViewById(R.id.video_controls).getVisibility() == View.GONE
                && screen.findViewById(R.id.video_navigation).getVisibility() == View.GONE));
        assertTrue(System.currentTimeMillis() - shown >= 5000);

        // A single down event at (1,1) with down time and event time 0 is enough to bring the
        // controls back.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(device.waitFor(this::controlsShown));
    }

    @Test
    public void theEndRewindsAndAnErrorShowsTheErrorDialog() throws Exception {
        openVideo();
        prepared();
        // Seeks away from 0 first, so the rewind on completion can be seen.
        surface.seekTo(90000);
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(0, surface.getCurrentPosition());
        // After the end the button offers play again.
        assertEquals(R.drawable.play_icon, icon());

        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(screen.getString(R.string.video_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theVideoScreenPausesAudioThatIsPlaying() throws Exception {
        // Registers media info for the audio source, a 30000 ms duration and no preparation delay;
        // the shadow player needs it to prepare that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Entries.AUDIO), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaPlayer[] audio = new MediaPlayer[1];
        // Captures the MediaPlayer the app creates, so its playing state can be polled.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> audio[0] = created);
        WebViewActivity page = Entries.open(device, "Podcast: the week in review");
        Entries.tap(page, "playaudio://this-does-not-matter");
        assertTrue(device.waitFor(() -> audio[0] != null && audio[0].isPlaying()));

        // Opens the video screen directly with the url extra rather than through a link.
        device.open(new Intent(page, VideoViewActivityNew.class).putExtra("url", Entries.VIDEO));
        assertTrue(device.waitFor(() -> !audio[0].isPlaying()));
    }
}
