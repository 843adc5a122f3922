/*
 * Main screen that wires together the section drawer, the feed and album views, an optional ad
 * view and the navigation history. It passes every activity lifecycle callback to the module
 * manager and then to the database module. onCreate creates the modules, styles the header,
 * attaches drawer listeners that share one Rect, and loads an ad when ads are enabled. It then
 * navigates to the last history entry or, if there is none, to the config's primary module.
 * Handler messages either set the title or go to the message handler module. refresh reloads the
 * current feed asynchronously and reloads the ad when one exists.
 */
package com.cyvotia.app375310.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.album.listener.AlbumItemClickListener;
import com.cyvotia.app375310.config.AppConfig;
import com.cyvotia.app375310.config.AppModule;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.feed.FeedLoader;
import com.cyvotia.app375310.feed.click.FeedItemClickListener;
import com.cyvotia.app375310.feed.load.FeedViewLoader;
import com.cyvotia.app375310.history.HistoryEntry;
import com.cyvotia.app375310.section.SectionClickListener;
import com.cyvotia.app375310.section.SectionListBinder;
import com.cyvotia.app375310.services.NavigationModule;
import com.cyvotia.app375310.ui.CustomImageView;
import com.cyvotia.app375310.util.ConnectivityUtils;
import com.cyvotia.app375310.util.ErrorDialogs;
import com.cyvotia.app375310.util.Strings;

public class MainActivity extends BaseActivity {
    /**
     * Ad view, created in onCreate only when ads are enabled and null otherwise; refresh reuses it
     * and onDestroy tears it down.
     */
    View webView;
    /**
     * Header text view that handleMessage updates.
     */
    private TextView titleView;

    //Stores the view's visible area, grown by 4 pixels on each side, in the rect
    static void expandHitRect(CustomImageView view, Rect rect) {
        view.getGlobalVisibleRect(rect);
        rect.inset(-4, -4);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.main);
            // The manager is created before the database module, and onDestroy tears them down in
            // the opposite order.
            AppManager.getInstance().create(this);
            AppManager.getInstance().getDatabase().create(this);

            AppConfig config = AppManager.getInstance().getConfigModule().getConfig();

            //Style the header
            config.getHeaderStyle().apply(this, config.getDisplayName());

            LinearLayout ad = ((LinearLayout) findViewById(R.id.ad_marker));
            View t = findViewById(R.id.slider_text);
            final CustomImageView refresh = (CustomImageView) findViewById(R.id.slider_refresh);
            final SlidingDrawer sliderDrawer = (SlidingDrawer) findViewById(R.id.slider);
            // The same Rect instance goes to all four slider listeners, so a change made by one is
            // seen by the others; expandHitRect fills such a rect.
            final Rect holder = new Rect();

            refresh.setLayoutListener(new SliderLayoutListener(this, refresh, holder));
            sliderDrawer.setOnTouchListener(new RefreshTouchListener(this, holder));
            sliderDrawer.setOnDrawerOpenListener(new DrawerOpenListener(this, refresh, holder));
            sliderDrawer.setOnDrawerCloseListener(new DrawerCloseListener(this, refresh, holder));

            titleView = (TextView) t;
            // The ad view is created and loaded only when the ads module reports ads enabled; the
            // callback gets the ad_marker layout.
            if (AppManager.getInstance().getAds().isAdsEnabled()) {
                webView = AppManager.getInstance().getAds().createAdView(this);
                AudioBarAttachCallback callback = new AudioBarAttachCallback(this, ad);
                AppManager.getInstance().getAds().loadAd(webView, callback);
            }

            ((GridView) findViewById(R.id.albumview)).setOnItemClickListener(new AlbumItemClickListener(this));
            ((ListView) findViewById(R.id.feedview)).setOnItemClickListener(new FeedItemClickListener(this));

            // webView is still null here when ads are disabled.
            SectionListBinder.bindSectionList(this, new SectionClickListener(this, webView));
            // Shows the progress view in place of the refresh button before the first navigation
            // starts.
            showRefreshProgress();

            // A saved history entry is reopened with its own name, title and view index; otherwise
            // the primary module's url and name are used, with the view id that ViewSwitcher maps
            // from its type.
            if (AppManager.getInstance().getNavigation().getCurrent() != null) {
                NavigationModule navigation = AppManager.getInstance().getNavigation();
                HistoryEntry current = AppManager.getInstance().getNavigation().getCurrent();
                navigation.navigate(this, current.name, current.title, current.index);
            } else {
                AppModule current = AppManager.getInstance().getConfigModule().getConfig().getPrimaryModule();
                int index = AppManager.getInstance().getViewSwitcher().getViewId(current.getType());
                AppManager.getInstance().getNavigation().navigate(this, current.getUrl(), current.getName(), index);
            }
        } catch (Exception e) {
            // A failure at any step is logged, and the steps after it are skipped.
            ErrorReporter.logException(e);
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Message 10099 carries new title text under the text key, and blank text leaves the title
        // unchanged; every other message code goes to the message handler module.
        if (msg.what == 10099) {
            String title = msg.getData().getString("text");

            if (!Strings.isBlank(title)) {
                titleView.setText(title);
            }
        } else {
            AppManager.getInstance().getMessageHandlers().handleMessage(this, msg);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The database module is torn down before the manager, reversing the order used in
            // onCreate.
            AppManager.getInstance().getDatabase().destroy(this);
            AppManager.getInstance().destroy(this);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

        //Clean up the ad
        if (webView != null) {
            // The ad view is detached from its parent before a WebView is destroyed, and the field
            // is then cleared.
            if (webView.getParent() != null) ((ViewGroup) webView.getParent()).removeView(webView);
            if (webView instanceof WebView) ((WebView) webView).destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // In every lifecycle callback the manager runs before the database module, and any
            // failure is logged without blocking the super call.
            AppManager.getInstance().pause(this);
            AppManager.getInstance().getDatabase().pause(this);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            AppManager.getInstance().resume(this);
            AppManager.getInstance().getDatabase().resume(this);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        try {
            AppManager.getInstance().start(this);
            AppManager.getInstance().getDatabase().start(this);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            AppManager.getInstance().stop(this);
            AppManager.getInstance().getDatabase().stop(this);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);

        //Close the drawer if it's open
        if (drawer != null && drawer.isOpened()) {
            // Closing the drawer consumes the back press.
            drawer.animateClose();
            return;
        }
        //Call System back if navigation didn't handle the back
        if (!AppManager.getInstance().getNavigation().navigateBack(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
        return true;
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Every transition request is replaced with no animation, whatever resources the caller
        // passed.
        super.overridePendingTransition(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown menu items return false so the system can handle them.
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.mnu_sections:
                SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
                if (drawer != null) {
                    drawer.animateOpen();
                }
                handled = true;
                break;
            case R.id.mnu_refresh:
                refresh();
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Runs only when a network is available; otherwise it shows an error dialog and starts no
     * load.
     */
    final void refresh() {
        if (ConnectivityUtils.isNetworkAvailable(this)) {
            showRefreshProgress();

            String name;
            String title;

            // With no history entry, falls back to the primary module, as onCreate does.
            if (AppManager.getInstance().getNavigation().getCurrent() != null) {
                name = AppManager.getInstance().getNavigation().getCurrent().name;
                title = AppManager.getInstance().getNavigation().getCurrent().title;
            } else {
                AppModule primaryModule = AppManager.getInstance().getConfigModule().getConfig().getPrimaryModule();
                name = primaryModule.getUrl();
                title = primaryModule.getName();
            }

            // name must be a key in the config's module map, or get returns null and this line
            // throws; album modules load into the grid with 10003, all other modules into the list
            // with 10001, and both use 10007.
            FeedViewLoader loader = ((AppModule) AppManager.getInstance().getConfigModule().getConfig().getModules().get(name)).getType().equals("album") ?
                    new FeedViewLoader(this, name, title, R.id.albumview, 10003, 10007, false) :
                    new FeedViewLoader(this, name, title, R.id.feedview, 10001, 10007, false);

            FeedLoader.getInstance().refreshFeedAsync(this, name, loader);
            // The ad is reloaded with no callback, unlike in onCreate.
            if (webView != null) {
                AppManager.getInstance().getAds().loadAd(webView, null);
            }
        } else {
            ErrorDialogs.showError(this, "No Internet Connection");
        }
    }

    /**
     * Makes the progress view visible and removes the refresh button from layout.
     */
    private void showRefreshProgress() {
        View refresh = findViewById(R.id.slider_refresh);
        findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
    }
}
