/*
 * Loads feeds for display and refreshes them from the network into the ORMLite database. loadFeed
 * and loadAlbum switch the screen to the loader view and register a FeedViewLoader with the feed
 * manager under the feed URL. The singleton tracks only the feed loader in currentView, so each
 * new feed load cancels the previous one. fetchFeed, reached directly through refreshFeed or in
 * the background through FeedLoadTask, downloads through the feed updater, stores a feed row if
 * none exists, synchronizes its entries, reloads the visible entries and reports to the listener.
 */
package com.cyvotia.app375310.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.activity.BaseActivity;
import com.cyvotia.app375310.cache.CacheStatus;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.feed.components.Entity;
import com.cyvotia.app375310.feed.components.Feed;
import com.cyvotia.app375310.feed.components.FeedEntity;
import com.cyvotia.app375310.feed.load.FeedViewLoader;
import com.cyvotia.app375310.feed.loader.FeedResult;
import com.cyvotia.app375310.listeners.DownloadListener;
import com.cyvotia.app375310.loader.NamedValue;
import com.cyvotia.app375310.services.StatsModule;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public final class FeedLoader {

  private static final FeedLoader INSTANCE = new FeedLoader();
  /**
   * Holds the last loader started by loadFeed; loadAlbum never sets or cancels it.
   */
  private FeedViewLoader currentView;

  public static final FeedLoader getInstance() {
    return INSTANCE;
  }

  public final FeedViewLoader loadFeed(BaseActivity activity, String feedUrl, String title, boolean forceRefresh) {
    StatsModule.getTracker().info("Loading feed [" + feedUrl + "]");

    TextView sliderText = (TextView) activity.findViewById(R.id.slider_text);
    sliderText.setText("Loading...");
    View sliderRefresh = activity.findViewById(R.id.slider_refresh);
    activity.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
    sliderRefresh.setVisibility(View.GONE);

    // The previous feed loader has cancel called and the feed manager is refreshed before the new
    // loader replaces it and is registered.
    if (currentView != null) {
      currentView.cancel();

      AppManager.getInstance().getFeedModule().getFeedManager().refresh();
    }

    AppManager appManager = AppManager.getInstance();
    appManager.getViewSwitcher().showView(R.id.loaderview);
    // loadAlbum builds the same kind of loader but targets R.id.albumview and passes 10003 instead
    // of 10001.
    currentView = new FeedViewLoader(
            activity,
            feedUrl,
            title,
            R.id.feedview,
            10001,
            10006, forceRefresh
    );

    AppManager.getInstance().getFeedModule().getFeedManager().registerCallback(feedUrl, currentView);
    return currentView;
  }

  /**
   * Unlike loadFeed, this leaves the slider progress and refresh views as they are, returns
   * nothing and does not touch currentView.
   */
  public static void loadAlbum(BaseActivity activity, String feedUrl, String title, boolean forceRefresh) {
    StatsModule.getTracker().info("Loading album [" + feedUrl + "]");
    TextView sliderText = (TextView) activity.findViewById(R.id.slider_text);
    sliderText.setText("Loading...");
    AppManager appManager = AppManager.getInstance();
    appManager.getViewSwitcher().showView(R.id.loaderview);

    FeedViewLoader loader = new FeedViewLoader(activity, feedUrl, title, R.id.albumview, 10003, 10006, forceRefresh);
    AppManager.getInstance().getFeedModule().getFeedManager().registerCallback(feedUrl, loader);
  }


  public static Feed findFeedByUrl(String feedUrl) throws SQLException {
    Dao dao = getFeedDao();
    PreparedQuery query = dao.queryBuilder().where().eq("url", feedUrl).prepare();
    // queryForFirst gives null when no feed row has this URL, which fetchFeed treats as a feed not
    // stored yet.
    return (Feed) dao.queryForFirst(query);
  }

  public static Entity findEntityByUrl(String url) throws SQLException {
    OrmLiteSqliteOpenHelper helper = AppManager.getInstance().getDatabase().getHelper();

    Dao dao = helper.getDao(Entity.class);

    PreparedQuery query = dao.queryBuilder().where().eq("url", url).prepare();

    return (Entity) dao.queryForFirst(query);
  }

  private static Dao getFeedDao() throws SQLException {
    OrmLiteSqliteOpenHelper helper = AppManager.getInstance().getDatabase().getHelper();
    return helper.getDao(Feed.class);
  }

  public static List getFeedEntries(Feed feed) throws SQLException {
    OrmLiteSqliteOpenHelper helper = AppManager.getInstance().getDatabase().getHelper();

    Dao entityDao = helper.getDao(Entity.class);
    Dao feedEntityDao = helper.getDao(FeedEntity.class);

    // Builds a subquery of entity ids linked to this feed through the FeedEntity table. The outer
    // query keeps those entities whose status is not 1, newest pubdate first, so it hides the same
    // status that EntryStore.purgeEntries selects.
    QueryBuilder<FeedEntity, String> feedEntities = feedEntityDao.queryBuilder();
    feedEntities.selectColumns("entity_id");
    feedEntities.where().eq("feed_id", feed.getId());
    QueryBuilder<Entity, String> entities = entityDao.queryBuilder();
    entities.where().in("url", feedEntities).and().ne("status", 1);
    entities.orderBy("pubdate", false);
    PreparedQuery preparedQuery = entities.prepare();
    return entityDao.query(preparedQuery);
  }

  public final void refreshFeedAsync(Context context, String feedUrl, DownloadListener callback) {
    // Only one URL is passed, and FeedLoadTask reads just the first element.
    new FeedLoadTask(this, context, callback).execute(new String[]{feedUrl});
  }

  public final FeedResult refreshFeed(Context context, String feedUrl, DownloadListener callback) {
    return fetchFeed(context, feedUrl, callback);
  }

  /**
   * Returns a FeedResult in every path. If a SQL error occurs before the updater answers, a fresh
   * result with flags 0x10000001 is built. Otherwise the updater's result is returned with its
   * feed replaced by the stored feed, which may be null.
   */
  static FeedResult fetchFeed(Context context, String feedUrl, DownloadListener callback) {
    Feed feed = null;
    FeedResult feedResult = null;
    try {
      feed = findFeedByUrl(feedUrl);
      NamedValue feedRequest = new NamedValue(feedUrl);
      feedResult = (FeedResult) AppManager.getInstance().getFeedModule().getFeedUpdater().load(feedRequest, callback);
      // Success needs bit 0x1000000 set and bit 0x10000000 clear. Flags 0x1000000 pass, while
      // 0x11000000 or 0x00000001 go to onError.
      if ((feedResult.getFlags() & 0x11000000) == 0x1000000) {
        if (callback != null)
          callback.onMessage("Saving...");
        Feed downloadedFeed = feedResult.getFeed();
        if (downloadedFeed != null) {
          // a feed that is not stored yet is created from the download
          if (feed == null) {
            feed = downloadedFeed;
            Dao feedDao = AppManager.getInstance().getDatabase().getHelper().getDao(Feed.class);
            feedDao.create(feed);
          }
          // Entries always come from the download, even when an existing stored feed is kept, and
          // FeedEntityStore is handed the stored feed rather than the downloaded one.
          List newEntities = downloadedFeed.getEntries();
          FeedEntityStore manager = new FeedEntityStore(context, feed);
          manager.synchronize(newEntities, callback);
        }
        // Runs even when the download carried no feed, so an already stored feed still has its
        // entries reloaded from the database and lastUpdated set to now.
        if (feed != null) {
          feed.setEntries(getFeedEntries(feed));
          feed.setLastUpdated(new Date());
          Dao dao = getFeedDao();
          dao.update(feed);
        }
        // onSuccess can receive a null feed when none was stored and none was downloaded.
        if (callback != null)
          callback.onSuccess(feed, Integer.valueOf(feedResult.getFlags()));
      } else {
        if (callback != null)
          callback.onError(new Exception("Feed download failed with result [" + CacheStatus.describe(feedResult.getFlags()) + "]"), Integer.valueOf(feedResult.getFlags()));
      }
    } catch (SQLException e) {
      ErrorReporter.logException(e);
      // A database failure is reported with the fixed flags 0x10001011 instead of the updater's
      // flags.
      if (callback != null)
        callback.onError(e, Integer.valueOf(0x10001011));
    }
    if (feedResult != null)
      feedResult.setFeed(feed);
    else {
      feedResult = new FeedResult();
      feedResult.setFlags(0x10000001);
    }
    return feedResult;
  }
}
