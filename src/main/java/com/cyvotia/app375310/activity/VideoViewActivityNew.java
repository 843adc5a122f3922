/*
 * A full-screen landscape video player. onCreate wires listener classes to the video view, seek
 * bar and buttons, and each listener is given this activity so they share its fields. Controls
 * fade in on resume and fade out after a 5-second timer task. Each scheduleHide cancels the
 * pending task first, and controlsVisible stops fades from repeating. onDestroy halts the progress
 * thread, cancels the timer, stops playback and unbinds the audio player.
 */
package com.cyvotia.app375310.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.media.audio.AudioPlayer;
import com.cyvotia.app375310.media.video.VideoProgressThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

/**
 * Full screen video player with fading playback controls.
 */
public class VideoViewActivityNew extends BaseActivity {

    /**
     * May stay null; onDestroy checks it before halting it.
     */
    VideoProgressThread progressThread;
    VideoView videoView;
    /**
     * Connected with no feed, title or URLs, only a VideoAudioListener; it is unbound in
     * onDestroy.
     */
    AudioPlayer audioPlayer;
    ImageButton playButton;
    /**
     * Read from video.buffer.percent in onCreate; 0 until then.
     */
    float bufferPercent = 0;

    /**
     * Set by onBufferReady and cleared in onDestroy.
     */
    boolean started = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.videoview);

        audioPlayer = new AudioPlayer();
        audioPlayer.connect(this, null, null, null, null, new VideoAudioListener(this));

        bufferPercent = AppManager.getInstance().getConfigModule().getConfigManager().getFloat("video.buffer.percent");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        final SeekBar progressBar = (SeekBar)findViewById(R.id.video_progress);
        playButton = (ImageButton)findViewById(R.id.btn_video_play);
        final Button leaveButton = (Button)findViewById(R.id.btn_video_back);
        // The video address comes from the url extra. A missing extras bundle throws here, before
        // any listener is attached.
        final Uri videoUri = Uri.parse(getIntent().getExtras().getString("url"));

        // An indeterminate, cancelable loading dialog. The error and prepared listeners receive
        // it, and cancelling it is handled by VideoCancelListener.
        final ProgressDialog progDailog = ProgressDialog.show(this, "", "Loading...",
                true, true);
        progDailog.setOnCancelListener(new VideoCancelListener(this));

        videoView = (VideoView)findViewById(R.id.video_surface);
        videoView.setKeepScreenOn(true);

        videoView.setOnErrorListener(new VideoErrorListener(this, progDailog));

        playButton.setOnClickListener(new VideoPlayPauseListener(this));

        leaveButton.setOnClickListener(new VideoBackClickListener(this));

        videoView.setOnPreparedListener(new VideoPreparedListener(this, progressBar, progDailog));

        videoView.setOnCompletionListener(new VideoCompletionListener(this));

        videoView.setOnTouchListener(new VideoTouchListener(this));

        // Set after every listener is attached, so preparation and error events reach them.
        videoView.setVideoURI(videoUri);

        progressBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
    }

    @Override
    protected void onDestroy() {
        if (null != progressThread) {
            progressThread.halt();
        }

        // Cancels the daemon timer so no hide task runs after the activity is gone; a schedule
        // call after this would throw.
        hideTimer.cancel();

        if (null != videoView) {
            videoView.stopPlayback();
        }

        if (null != audioPlayer) {
            audioPlayer.unbind();
        }

        started = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (null != videoView) {
            videoView.pause();
            // Shows the play icon because playback is now paused.
            playButton.setImageResource(R.drawable.play_icon);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Controls are shown on every resume, and a fresh hide is scheduled.
        showControls();
        scheduleHide();
        super.onResume();
    }

    private HideControlsTimerTask hideTask;
    private final Timer hideTimer = new Timer(true);
    /**
     * Controls hide 5000 ms after the most recent scheduleHide call.
     */
    private final int hideDelayMs = 5000;

    final void cancelHideTask() {
        if (null != hideTask) {
            hideTask.cancel();
        }
    }

    final void scheduleHide() {
        // Cancelling the earlier task first means only the latest call's delay counts. Calls at 0
        // and 3000 ms hide the controls at 8000 ms, not at 5000.
        cancelHideTask();
        hideTask = new HideControlsTimerTask(this);
        hideTimer.schedule(hideTask, hideDelayMs);
    }

    final void onBufferReady() {
        started = true;
    }

    boolean controlsVisible = true;

    final void showControls() {
        // Does nothing while the controls are already visible, so repeated calls do not restart
        // the fade.
        if (!controlsVisible) {
            final View controls = findViewById(R.id.video_controls);
            final View nav = findViewById(R.id.video_navigation);

            fadeIn(controls);
            fadeIn(nav);

            controlsVisible = true;
        }
    }

    final void hideControls() {
        if (controlsVisible) {
            final View controls = findViewById(R.id.video_controls);
            final View nav = findViewById(R.id.video_navigation);

            fadeOut(controls);
            fadeOut(nav);

            controlsVisible = false;
        }
    }

    private final void fadeIn(final View control) {
        final ViewParent parent = control.getParent();
        // Brought to the front first so the controls draw above the video surface.
        parent.bringChildToFront(control);

        final Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        anim.reset();
        anim.setAnimationListener(new FadeInAnimationListener(this, control));

        // Fill-after keeps the view at the animation's final alpha once it ends.
        anim.setFillAfter(true);
        control.startAnimation(anim);
    }

    final void fadeOut(final View control) {
        final Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        anim.reset();
        anim.setAnimationListener(new FadeOutAnimationListener(this, control));

        anim.setFillAfter(true);
        control.startAnimation(anim);
    }

    /**
     * A whole-number format with at least one digit. With default rounding, 7.6 prints as 8 and
     * 0.2 as 0.
     */
    final NumberFormat timeFormat = new DecimalFormat("#0");

}
