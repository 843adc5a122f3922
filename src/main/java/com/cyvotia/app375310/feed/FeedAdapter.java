package com.cyvotia.app375310.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.cache.CacheStatus;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.feed.components.Entity;
import com.cyvotia.app375310.feed.components.Feed;
import com.cyvotia.app375310.image.cache.ImageCacheRef;
import com.cyvotia.app375310.listeners.DownloadListener;
import com.cyvotia.app375310.services.StatsModule;
import com.cyvotia.app375310.ui.ViewHolder;
import com.cyvotia.app375310.util.IntPair;
import com.cyvotia.app375310.util.Strings;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Abstract class for feed backend list view, the adapter.
 * Extracts out default behavior and lays out functionality requiring implementation.
 */
public abstract class FeedAdapter extends BaseAdapter {

  protected Context context;
  private boolean enabled = true;
  private boolean paused = false;
  private List entries;
  private Feed feed;
  private String feedUrl;
  private LayoutInflater inflater;
  private DownloadListener  callback;
  /**
   * image URLs that have already been requested
   */
  private Set pendingImages = null;

  /**
   * Creates the adapter.
   * @param context The app context
   * @param callback The listener that carries the callbacks for the results of the cache
   */
  public FeedAdapter(Context context, DownloadListener callback) {
    inflater        = LayoutInflater.from(context);
    this.callback   = callback;
    // A TreeSet holds no nulls, so only URLs already checked as non-blank are ever added.
    pendingImages   = new TreeSet();
    this.context    = context;
  }

  /**
   * Get the list of entries  that this adapter ought to be showing
   * @return thelist of entries
   */
  public final List getEntries() {
    return entries;
  }

  /**
   * set the list of entries for this adapter
   * @param entries the list of entries to load up for viewing
   */
  public final void setEntries(List entries) {
    this.entries = entries;
  }

  /**
   * Returns the number of items in the entries list (or 0 if that list is not yet built)
   * @return The number of items in the current list loaded
   * @see BaseAdapter#getCount()
   */
  @Override
  public int getCount() {
    // A null list reports 0 rows. The list then never asks for a view, which is why getView can
    // index entries without a null check.
    return (entries == null ? 0 : entries.size());
  }

  /**
   * Returns the entry in the list specified by position.  If the entries list is not yet built, returns null.
   * @param position the zero based position int he list to be found
   * @return The item in the list or null if no list
   * @see BaseAdapter#getItem(int)
   */
  @Override
  public Object getItem(int position) {
    return (entries == null ? null : (Entity) entries.get(position));
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Resets the set of pending requests so that subsequent calls will submit the requests again.
   */
  public final void resetPendingImages() {
    StatsModule.getTracker().info("Adapter reset");
    if (pendingImages != null) {
      pendingImages.clear();
    }
  }

  /**
   * Returns the current view for the specified position.  If convertView is non-null, it is used as the prototype for the current view.
   * @param position the current position in the listadapter that we are displaying
   * @param convertView the view to reuse.  May be null
   * @param parent the parent viewgroup
   * @return the view for the entity and position that needs to be displayed
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Entries must be set before any row is drawn; the position comes from the list and must be
    // below getCount().
    Entity feedItemInfo = (Entity) entries.get(position);
    View view;
    ViewHolder holder;
    // The holder is built only for fresh views. A reused view must carry the ViewHolder tag set
    // here by this adapter.
    if (convertView == null) {
      view = createView(inflater);
      holder = new ViewHolder();
      bindHolder(view, holder);
      holder.icon = createIconView(view);
      holder.icon.setVisibility(View.GONE);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
      view = convertView;
    }
    holder.entity = feedItemInfo;
    // A failure while filling the text fields is logged and does not stop the icon logic below, so
    // the row is still returned.
    try {
      bindEntity(holder, feedItemInfo);
    } catch (Exception e) {
      ErrorReporter.logException(e);
    }

    String thumbnailUrl = feedItemInfo.getThumbnailUrl();
    ImageCacheRef cacheRec   = null;
    boolean hasImage          = false;
    // When there is no thumbnail, the full image URL is used instead.
    if (Strings.isBlankOrNull(thumbnailUrl)) {
      thumbnailUrl = feedItemInfo.getImageUrl();
    }
    if (!Strings.isBlankOrNull(thumbnailUrl)) {
      StatsModule.getTracker().debug("Feed entry has image [" + thumbnailUrl + "]");
      cacheRec = (ImageCacheRef) AppManager.getInstance().getImages().getImageCache().get(thumbnailUrl);
      if (cacheRec != null && cacheRec.getDrawable() != null) {
        // Dropping a recycled bitmap's URL from the pending set lets the request branch below
        // fetch it again.
        if (cacheRec.getDrawable().isBitmapRecycled()) {
          pendingImages.remove(thumbnailUrl);
        } else {
          hasImage = true;
        }
      }
      // images whose width plus height is below 100 are not shown
      if (hasImage) {
        IntPair intPair = cacheRec.getDimensions();
        // Example: a 40x50 image sums to 90 and stays hidden, while 60x40 sums to exactly 100 and
        // is shown.
        boolean bigEnough = (intPair.first + intPair.second) >= 100;
        hasImage = bigEnough;
        if (!bigEnough) {
          StatsModule.getTracker().debug("image is too small [" + (intPair.first + intPair.second) + "], ");
        }
      }
      // use defaults
      holder.icon.setImageBitmap(null);
      holder.icon.setVisibility(View.GONE);

      // The clear just above matters because a reused row may still show another entity's picture.
      // Only a usable image is put back.
      if (hasImage) {
        holder.icon.setImageDrawable(cacheRec.getDrawable());
        holder.icon.setVisibility(View.VISIBLE); // select this image for display
      } else if (cacheRec != null && !pendingImages.contains(thumbnailUrl)) {
        StatsModule.getTracker().debug("No image for ["
                + thumbnailUrl
                + "], last result was ["
                + CacheStatus.describe(cacheRec.getResult()) + "]. Requesting...");
        // The URL is marked before the request so later binds of the same row do not request it
        // again until resetPendingImages() runs or its bitmap is recycled.
        pendingImages.add(thumbnailUrl);
        AppManager.getInstance().getImages().getImageCache().load(thumbnailUrl, callback);
      } else if (cacheRec == null) {
        //be noisy about this.  It shouldn't happen.
        StatsModule.getTracker().warn("No cache record for ["
                + thumbnailUrl
                + "].  This should not happen. Check the cache factory for this type.");
      }
    } else {
      StatsModule.getTracker().debug("Feed entry has NO image");
      holder.icon.setImageBitmap(null);
      holder.icon.setVisibility(View.GONE);
    }
    return view;
  }

  /**
   * returns a boolean indicating whether the adapter is enabled or not
   */
  public final synchronized boolean isEnabled() {
    return enabled;
  }

  /**
   * set the status of the enabled flag
   */
  protected final synchronized void setEnabled(boolean enabledFlag) {
    enabled = enabledFlag;
  }

  /**
   * Creates the main view that is the container view showing the contents of the entry
   * @param inflater the inflater to use
   * @return The inflated view to be displayed
   */
  public abstract View createView(LayoutInflater inflater);

  /**
   * Creates the icon view used for image loading
   * @param rootView the root view of the created view tree
   * @return The view holding the icon that will be used for loading
   */
  public abstract ImageView createIconView(View rootView);

  /**
   * Method to bind the views from the main view we created
   * @param rootView The view to lookup the other views
   * @param holder The holder we are populating
   */
  public abstract void bindHolder(View rootView, ViewHolder holder);

  /**
   * Method to augment the feed populating from the entry data
   * @param holder The holder we are populating
   * @param feedItemInfo the Entity that we are working with
   */
  public abstract void bindEntity(ViewHolder holder, Entity feedItemInfo);

  /**
   * Tell the adapter to go into pause mode.
   */
  public final synchronized void pause() {
    paused = true;
  }

  /**
   * Tells the adapter to resume showing things
   */
  public final synchronized void resume() {
    paused = false;
  }

  /**
   * tells whether or not the adapter is paused
   * @return if the adapter is paused
   */
  public final boolean isPaused() {
    return paused;
  }

  /**
   * get the feed that backs up this list
   * @return  the feed for this list
   */
  public final Feed getFeed() {
    return feed;
  }

  /**
   * set the feed that goes along with this list
   * @param feed the feed going along with this list
   */
  public final void setFeed(Feed feed) {
    this.feed = feed;
  }

  /**
   * Gets the URL for the feed that we are associated with
   * @return a URL string identifying this  feed
   */
  public final String getFeedUrl() {
    return feedUrl;
  }

  /**
   * set the feed url string that identifies the feed for this adapter
   * @param feedUrl  string URL for the feed that we are working with
   */
  public final void setFeedUrl(String feedUrl) {
    this.feedUrl = feedUrl;
  }
}
