/*
 * Shows one feed entry in a WebView, finding it by the url and entry_url extras. onCreate sends
 * YouTube links and map-only entries to other activities with request code 9000, whose result
 * finishes this screen. Otherwise it builds an HTML page from header styles, escaped header
 * fields, media buttons and linkified content, after main.css and the module's CSS and JS
 * snippets. A UrlOverrideClient receives the audio, video, map and open callbacks, which share the
 * audio bar state held here. A missing feed or entry, or any exception, returns to the main
 * activity.
 */
package com.cyvotia.app375310.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.config.AppModule;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.feed.FeedHelper;
import com.cyvotia.app375310.feed.components.Entity;
import com.cyvotia.app375310.feed.components.Feed;
import com.cyvotia.app375310.media.audio.AudioPlayer;
import com.cyvotia.app375310.services.StatsModule;
import com.cyvotia.app375310.util.DateFormats;
import com.cyvotia.app375310.util.ErrorDialogs;
import com.cyvotia.app375310.util.Streams;
import com.cyvotia.app375310.util.Strings;
import com.cyvotia.app375310.web.IntentLauncher;
import com.cyvotia.app375310.web.UrlOverrideClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class WebViewActivity extends BaseActivity {

    private final FeedHelper feedHelper = new FeedHelper();

    /**
     * Feed key from the url extra. It is also used to find the AppModule for extra CSS and JS, and
     * it is passed to the audio player.
     */
    private String feedUrl;
    private String entryUrl;
    private WebView webView;
    private IntentLauncher linkOpener;

    /**
     * Null when the lookup fails, which sends onCreate back to main; the menu code checks it.
     */
    Entity entry;
    AudioPlayer audioPlayer;

    /**
     * Set only when ads are enabled. onDestroy detaches it and destroys it when it is a WebView.
     */
    View adView;

    /**
     * Tracks the slide state, so showAudioBar and hideAudioBar act only when the state changes.
     */
    boolean audioBarVisible = false;
    boolean audioStarted = false;
    /**
     * Null until startAudio runs; handleMessage checks it before writing progress.
     */
    SeekBar audioSeekBar = null;

    /**
     * Brings the bar to the front, makes it visible and slides it down; tracking starts only on
     * the change from hidden. It expects audioPlayer to have been set by startAudio.
     */
    final void showAudioBar() {
        final View control = findViewById(R.id.audio_player);
        if (!audioBarVisible) {
            control.getParent().bringChildToFront(control);
            control.setVisibility(View.VISIBLE);

            final Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            anim.setFillAfter(true);
            control.startAnimation(anim);

            audioBarVisible = true;

            audioPlayer.startTracking();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.feed_web_view);
            // The app manager and connectivity module are created for this activity before any
            // feed lookup below.
            AppManager.getInstance().create(this);
            AppManager.getInstance().getConnectivity().create(this);

            webView = (WebView)findViewById(R.id.feed_entry_webview);
            linkOpener = new IntentLauncher();
            final WebSettings settings = webView.getSettings();
            // JavaScript, plugins and geolocation are enabled for the page, which can include
            // module JS snippets.
            settings.setJavaScriptEnabled(true);
            settings.setPluginsEnabled(true);
            settings.setGeolocationEnabled(true);

            // A missing extras bundle throws here; it is caught below, and the screen returns to
            // main.
            feedUrl = getIntent().getExtras().getString("url");
            entryUrl = getIntent().getExtras().getString("entry_url");

            StatsModule.getTracker().info("Loading entry for URL " + entryUrl);

            final Feed feed = AppManager.getInstance().getFeedModule().getFeedManager().getFeed(feedUrl);
            if (null != feed) {
                // The entry is looked up under the feed's own URL, not under the raw extra.
                entry = AppManager.getInstance().getFeedModule().getFeedManager().getEntity(feed.getUrl(), entryUrl);

                if (null != entry) {
                    // Special cases: YouTube links and map-only entries are opened in other activities.
                    boolean showWeb = true;

                    if (!Strings.isBlankOrNull(entry.getLink()) && entry.getLink().toLowerCase().contains("http://www.youtube.com/watch")) {
                        final Intent intent = IntentLauncher.resolve(this, entry.getLink());

                        if (intent != null) {
                            // Request code 9000 makes onActivityResult finish this activity when
                            // the launched one returns.
                            startActivityForResult(intent, 9000);
                        }
                        showWeb = false;
                    }

                    // Map-only means a latitude is present and the content is blank or null. A
                    // point with no body opens the map; a point with text shows the page with a
                    // map button.
                    if (showWeb && !Strings.isBlankOrNull(entry.getGeoPointLat()) && Strings.isBlankOrNull(entry.getContent())) {
                        showWeb = false;
                        final Intent intent = new Intent(this, MapViewActivity.class);
                        intent.putExtra("lat", entry.getGeoPointLat());
                        intent.putExtra("long", entry.getGeoPointLong());
                        intent.putExtra("caption", entry.getTitle());

                        startActivityForResult(intent, 9000);
                    }

                    if (showWeb) {

                        if (!Strings.isBlankOrNull(entry.getPlayableAudioUrl())) {
                            // Sets up the audio bar with entryUrl as the link. If that fails, it
                            // is logged and the page still loads.
                            startAudio(entryUrl);
                        }

                        final StringBuilder stringBuilder = new StringBuilder();

                        // All three header colours come from the configured header style; the ids
                        // match the paragraphs appended below.
                        stringBuilder.append("<style>");
                        stringBuilder.append("#cyvotia-header-title {font-size:16pt;color:");
                        stringBuilder.append(AppManager.getInstance().getConfigModule().getConfig().getHeaderStyle().getColorString());
                        stringBuilder.append("}");
                        stringBuilder.append("#cyvotia-header-author {font-size:12pt;color:");
                        stringBuilder.append(AppManager.getInstance().getConfigModule().getConfig().getHeaderStyle().getColorString());
                        stringBuilder.append("}");
                        stringBuilder.append("#cyvotia-header-date {font-size:10pt;color:");
                        stringBuilder.append(AppManager.getInstance().getConfigModule().getConfig().getHeaderStyle().getColorString());
                        stringBuilder.append("}");
                        stringBuilder.append("</style>");

                        if (!Strings.isBlankOrNull(entry.getTitle())) {
                            // Title and author are HTML-escaped so characters such as < and & show
                            // as text.
                            stringBuilder.append("<p id='cyvotia-header-title'>")
                                    .append(TextUtils.htmlEncode(entry.getTitle()))
                                    .append("</p>");
                        }

                        if (!Strings.isBlankOrNull(entry.getAuthorName())) {
                            stringBuilder.append("<p id='cyvotia-header-author'>")
                                    .append(TextUtils.htmlEncode(entry.getAuthorName()))
                                    .append("</p>");
                        }

                        // The date paragraph appears only when a publication date exists.
                        if (null != entry.getPubdate())  {
                            stringBuilder.append("<p id='cyvotia-header-date'>")
                                    .append(DateFormats.dateTimeFormat.format(entry.getPubdate()))
                                    .append("</p>");
                        }

                        if (!Strings.isBlankOrNull(entry.getPlayableAudioUrl())) {
                            // Each button is a link with its own scheme: playaudio, playvideo or
                            // showmap. Only buttons whose URL or latitude is set appear.
                            stringBuilder.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio'" +
                                                 " class='UIButton UIButton-audio'><span>")
                                    .append(getString(R.string.button_audio))
                                    .append("</span></a>");
                        }

                        if (!Strings.isBlankOrNull(entry.getPlayableVideoUrl())) {
                            stringBuilder.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video'" +
                                                 " class='UIButton UIButton-video'><span>")
                                    .append(getString(R.string.button_video))
                                    .append("</span></a>");
                        }

                        if (!Strings.isBlankOrNull(entry.getGeoPointLat())) {
                            stringBuilder.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo'" +
                                                 " class='UIButton UIButton-geo'><span>")
                                    .append(getString(R.string.button_map))
                                    .append("</span></a>");
                        }

                        // An entry without content, such as a title-only item, shows its header alone.
                        final String original = entry.getContent() == null ? "" : entry.getContent().replaceAll("\n", " ");
                        // Newlines become spaces before parsing, and Html.fromHtml turns the
                        // markup into styled text.
                        final Spanned spanned = Html.fromHtml(original);
                        // The styled text keeps the markup; Linkify drops the links already there, so
                        // they are set again before the page is rebuilt.
                        final SpannableString string = new SpannableString(spanned);
                        final URLSpan[] links = string.getSpans(0, string.length(), URLSpan.class);
                        final boolean linked = Linkify.addLinks(string, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                        for (final URLSpan link : links) {
                            // Each saved span is put back at its position in the parsed text, so
                            // the old links stay next to the ones Linkify added.
                            string.setSpan(link, spanned.getSpanStart(link), spanned.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // When Linkify found nothing, the content is used unchanged, so it does
                        // not pass through toHtml, which would rewrite its markup.
                        final String linkified = linked ? Html.toHtml(string) : original;

                        stringBuilder.append(linkified);

                        final String html = stringBuilder.toString();

                        // Read the default style sheet
                        final StringBuilder style = new StringBuilder();
                        InputStream stream = null;
                        try {
                            // If main.css cannot be read, the IOException skips the rest of this
                            // block, so the web view client is not set; the page still loads.
                            stream = getAssets().open("main.css");
                            final String css = Streams.readText(stream);
                            style.append("<style>").append(css).append("</style>");

                            final AudioPlayClickListener playClickListener = new AudioPlayClickListener(this);
                            final VideoLaunchCallback launchCallback = new VideoLaunchCallback(this, this, entry);
                            final MapLinkCallback mapCallback = new MapLinkCallback(this, this, entry);
                            final UrlLinkListener openCallback = new UrlLinkListener(this);
                            final UrlOverrideClient client = new UrlOverrideClient(playClickListener, launchCallback, mapCallback, openCallback);

                            webView.setWebViewClient(client);

                        } catch (IOException e) {
                            ErrorReporter.logException(e);
                        } finally {
                            if (null != stream) {
                                try {
                                    stream.close();
                                } catch (IOException ignore) {
                                    ErrorReporter.logException(ignore);
                                }
                            }
                        }

                        // Modules are keyed by feed URL. A module for this feed adds its CSS
                        // snippet, then its JS snippet, after main.css.
                        final Map<?, ?> modules = AppManager.getInstance().getConfigModule().getConfig().getModules();

                        // The cast expects every value in the map to be an AppModule.
                        final AppModule module = (AppModule) modules.get(feedUrl);
                        if (null != module) {
                            if (!Strings.isBlank(module.getCssSnippet()))  {
                                style.append(module.getCssSnippet());
                            }

                            if (!Strings.isBlank(module.getJsSnippet()))  {
                                style.append(module.getJsSnippet());
                            }
                        }

                        // The page order is main.css, module CSS, module JS, then the built
                        // header, buttons and content.
                        style.append(html);

                        final LinearLayout linearLayout = (LinearLayout)findViewById(R.id.web_ad_marker);

                        // Attach a banner ad when ads are enabled.
                        if (AppManager.getInstance().getAds().isAdsEnabled()) {
                            adView = AppManager.getInstance().getAds().createAdView(this);
                            final BannerAttachCallback attachCallback = new BannerAttachCallback(this, linearLayout);
                            // The callback is given the ad marker layout that the view goes into.
                            AppManager.getInstance().getAds().loadAd(adView, attachCallback);
                        }

                        // Load the assembled page.
                        webView.loadDataWithBaseURL(feed.getBaseUrl(), style.toString(), "text/html", "utf-8", null);
                    }
                } else {
                    returnToMain();
                }
            } else {
                returnToMain();
            }
        } catch (Exception popException) {
            ErrorReporter.logException(popException);
            returnToMain();
        }
    }

    @Override
    public void onBackPressed() {
        // Entries opened from a section use normal back navigation; others go to the main
        // activity.
        if (!Strings.isBlank(getIntent().getExtras().getString("section"))) {
            super.onBackPressed();
        } else {
            returnToMain();
        }
    }

    /**
     * Go to the main activity
     */
    private final void returnToMain() {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        startActivity(intent);
        finish();
    }

    final void hideAudioBar() {
        if (audioBarVisible) {
            final View control = findViewById(R.id.audio_player);

            final Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            // The flag and tracking change at once, while the listener is given the view for when
            // the slide-up ends.
            anim.setAnimationListener(new AudioBarHideListener(this, control));

            anim.setFillAfter(true);
            control.startAnimation(anim);

            audioBarVisible = false;

            audioPlayer.stopTracking();
        }
    }

    private final boolean startAudio(final String link) {

        try {

            // Each call creates a new player that replaces any previous one.
            this.audioPlayer = new AudioPlayer();

            final View view = findViewById(R.id.audio_player);
            final ImageView playIcon = (ImageView)view.findViewById(R.id.audiobar_play);
            final ImageView pauseIcon = (ImageView)view.findViewById(R.id.audiobar_pause);
            final ImageView closeIcon = (ImageView)view.findViewById(R.id.audiobar_close);
            final ProgressBar spinner = (ProgressBar)view.findViewById(R.id.audiobar_spinner);
            audioSeekBar = (SeekBar)view.findViewById(R.id.audiobar_progress);

            // The spinner shows and both icons are hidden; the playback listener receives all
            // three views to switch between.
            spinner.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            pauseIcon.setVisibility(View.GONE);

            final AudioPlaybackListener playbackListener = new AudioPlaybackListener(this, spinner,
                                                                                     playIcon,
                                                                                     pauseIcon);

            // Throws inside the try if entry is null; the failure is logged and false is returned.
            this.audioPlayer.connect(this, feedUrl, entry.getTitle(),
                                     link, entry.getPlayableAudioUrl(), playbackListener);

            audioSeekBar.setOnSeekBarChangeListener(new AudioSeekBarListener(this));
            playIcon.setOnClickListener(new AudioToggleClickListener(this));
            pauseIcon.setOnClickListener(new AudioPauseClickListener(this));
            closeIcon.setOnClickListener(new AudioBarCloseListener(this));

            return true;
        } catch (Exception exception) {
            ErrorReporter.logException(exception);
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Create and inflate menu items
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.entry_context_menu, menu);

        // if no entry or no entry.link, disable both these menu items
        if (null == entry || Strings.isBlankOrNull(entry.getLink())) {
            // The first two items of the inflated menu are disabled by position, because the share
            // and link actions below read entry's link.
            menu.getItem(0).setEnabled(false);
            menu.getItem(1).setEnabled(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean returnValue = false;

        switch (item.getItemId()) {
            case R.id.mnu_share:
                final String appName = AppManager.getInstance().getConfigModule().getConfig().getDisplayName();
                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TITLE, getString(R.string.share_title));
                // share_content is filled with the title, link and app name, in that order.
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_content, entry.getTitle(), entry.getLink(), appName));
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, entry.getTitle());
                startActivity(Intent.createChooser(intent, "Share"));
                returnValue = true;
                break;
            case R.id.mnu_link:
                if (IntentLauncher.launch(this, entry.getLink())) {
                    returnValue = true;
                } else {
                    // When no app opens the link, an error dialog shows the link after the
                    // message.
                    ErrorDialogs.showError(this, getString(R.string.url_link_error_message) +
                                               ": " +
                                               entry.getLink());
                }
                break;
        }

        return returnValue;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the YouTube and map launches use 9000. Since this screen loaded no page for them,
        // it closes when they return.
        if (requestCode == 9000) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs first, while audioPlayer is still set, because hideAudioBar stops its tracking.
        hideAudioBar();

        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }

        if (webView != null) {
            ((ViewGroup)webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        if (adView != null) {
            if (adView.getParent() != null) ((ViewGroup)adView.getParent()).removeView(adView);
            if (adView instanceof WebView) ((WebView)adView).destroy();
            adView = null;
        }

        super.onDestroy();
    }

    @Override
    protected final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 10001:
                // Message 10001 carries playback progress and 10002 carries buffer progress, both
                // under the progress key. Both are ignored until startAudio has set the seek bar.
                if (null != audioSeekBar) {
                    int progress = msg.getData().getInt("progress");
                    audioSeekBar.setProgress(progress);
                }
                break;
            case 10002:
                StatsModule.getTracker().info("Buffer update " + msg.getData().getInt("progress"));
                if (null != audioSeekBar) {
                    int progress = msg.getData().getInt("progress");
                    audioSeekBar.setSecondaryProgress(progress);
                }
                break;
        }
    }
}
