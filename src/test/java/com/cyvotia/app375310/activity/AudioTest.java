/*
 * Each test plays the podcast episode through its entry page and its audio bar. The @Before step
 * registers media info for Entries.AUDIO and keeps the latest MediaPlayer and a count of those
 * made. playEpisode opens the entry, taps a playaudio link and waits until the player runs and the
 * pause button shows. Later steps use page and player to drive pause, resume, close, leaving the
 * page, seeking and a failing source. Since the app works on its own threads, every check on
 * playback waits through device.waitFor.
 */
package com.cyvotia.app375310.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.TestDevice;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    @Rule
    public final TestDevice device = new TestDevice();

    private MediaPlayer player;
    private int players;
    private WebViewActivity page;

    @Before
    public void deviceKnowsTheEpisode() {
        // MediaInfo(30000, 0) gives a 30 s episode with no preparation delay, and it applies only
        // to the AUDIO source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Entries.AUDIO), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The listener runs for each MediaPlayer created, so player always holds the newest one
        // and players counts them.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            player = created;
            players++;
            // as a device's player: a call it cannot take in its state throws, one after release() too
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
    }

    private boolean shown(WebViewActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private void playEpisode() throws Exception {
        page = Entries.open(device, "Podcast: the week in review");
        // What follows the scheme is ignored: the episode comes from the feed's AUDIO enclosure,
        // the source registered above.
        Entries.tap(page, "playaudio://this-does-not-matter");
        assertTrue(shown(page, R.id.audio_player));
        assertTrue(device.waitFor(() -> player != null && player.isPlaying() && shown(page, R.id.audiobar_pause)));
    }

    @Test
    public void audioButtonPlaysTheEpisodeInTheBarWithANotificationThatReopensTheEntry() throws Exception {
        playEpisode();
        assertFalse(shown(page, R.id.audiobar_play));
        // Progress moves only while time advances, and each waitFor round idles the main looper 20
        // ms forward.
        assertTrue(device.waitFor(() -> ((SeekBar) page.findViewById(R.id.audiobar_progress)).getProgress() > 0));

        // While the episode plays there is exactly one notification, titled with the entry.
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Podcast: the week in review", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification goes through FeedLaunchActivity, which has to finish and then start the
        // entry page again.
        notification.contentIntent.send();
        FeedLaunchActivity launch = device.follow(FeedLaunchActivity.class);
        assertTrue(device.waitFor(launch::isFinishing));
        WebViewActivity reopened = device.follow(WebViewActivity.class);
        assertTrue(Entries.html(reopened).contains("Podcast: the week in review"));
        assertTrue(device.waitFor(() -> shown(reopened, R.id.audio_player) && shown(reopened, R.id.audiobar_pause)));
    }

    @Test
    public void pauseShowsPlayWhichResumesAndCloseSlidesTheBarOut() throws Exception {
        playEpisode();
        page.findViewById(R.id.audiobar_pause).performClick();
        assertTrue(device.waitFor(() -> shown(page, R.id.audiobar_play) && !shown(page, R.id.audiobar_pause)));
        assertFalse(player.isPlaying());
        // A paused episode has no notification; resuming brings back exactly one.
        assertTrue(notifications().isEmpty());

        page.findViewById(R.id.audiobar_play).performClick();
        assertTrue(device.waitFor(() -> player.isPlaying() && shown(page, R.id.audiobar_pause) && !shown(page, R.id.audiobar_play)));
        assertEquals(1, notifications().size());

        page.findViewById(R.id.audiobar_close).performClick();
        assertTrue(device.waitFor(() -> !shown(page, R.id.audio_player)));
    }

    @Test
    public void leavingThePageStopsTheEpisodeAndReopeningItLoadsNothingUntilPlayIsTapped() throws Exception {
        playEpisode();
        // The intent is kept so the same entry can be reopened after the page is closed.
        Intent entry = page.getIntent();
        device.close(page);
        assertTrue(notifications().isEmpty());
        int made = players;

        WebViewActivity again = (WebViewActivity) device.open(entry);
        // Idling runs any pending main-thread work, so a player created on reopening would already
        // be counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(made, players);   // the stopped player is not loaded again behind the user's back
        Entries.tap(again, "playaudio://this-does-not-matter");
        // Only the tap makes a new player, one more than before.
        assertTrue(device.waitFor(() -> players == made + 1 && player.isPlaying() && shown(again, R.id.audiobar_pause)));
    }

    @Test
    public void seekIsHeldWithinTheBufferedPart() throws Exception {
        playEpisode();
        page.findViewById(R.id.audiobar_pause).performClick();
        device.waitFor(() -> !player.isPlaying());
        // The app's buffering listener is read from the player and told that 40 percent is
        // buffered.
        ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(player, "mOnBufferingUpdateListener")
                .onBufferingUpdate(player, 40);
        SeekBar bar = (SeekBar) page.findViewById(R.id.audiobar_progress);
        // 40 percent of a bar whose full length is 1000 gives a secondary progress of 400.
        assertTrue(device.waitFor(() -> bar.getSecondaryProgress() == 400));

        // A drag to 800 is held at the buffered 400, and 400/1000 of 30000 ms is 12000; a drag to
        // 200 lies inside the buffer and gives 200/1000 × 30000 = 6000.
        for (int[] dragAndPosition : new int[][] {{800, 12000}, {200, 6000}}) {
            shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
            bar.setProgress(dragAndPosition[0]);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            assertTrue(device.waitFor(() -> player.getCurrentPosition() == dragAndPosition[1]));
        }
    }

    @Test
    public void audioThatCannotBeOpenedShowsTheErrorDialog() throws Exception {
        // setDataSource for the AUDIO source now throws this IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Entries.AUDIO), new IOException("unreachable"));
        page = Entries.open(device, "Podcast: the week in review");
        Entries.tap(page, "playaudio://this-does-not-matter");
        assertTrue(device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(page.getString(R.string.audio_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the error the loading spinner must be hidden.
        assertFalse(shown(page, R.id.audiobar_spinner));
    }
}
