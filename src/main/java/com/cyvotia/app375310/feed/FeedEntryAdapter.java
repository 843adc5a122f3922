package com.cyvotia.app375310.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.config.AppConfig;
import com.cyvotia.app375310.feed.components.Entity;
import com.cyvotia.app375310.image.listener.ImageLoadListener;
import com.cyvotia.app375310.ui.ViewHolder;
import com.cyvotia.app375310.util.DateFormats;
import com.cyvotia.app375310.util.Strings;

/**
 * Implementation of the adapter that will be displaying feed entries
 */
public final class FeedEntryAdapter extends FeedAdapter {

  public FeedEntryAdapter(Context context, ImageLoadListener l) {
    super(context, l);
  }

  /**
   * Implement the method to create the view and inflate the layout
   * @param inflater the inflater to use
   * @return The inflated view
   */
  @Override
  public final View createView(LayoutInflater inflater) {
    // With a null parent the layout_* attributes of the row's root element are not applied, so
    // feed_entry's root sizing comes from the list's defaults.
    return inflater.inflate(R.layout.feed_entry, null);
  }

  /**
   * Bind the views to the holder
   * @param view the View to use
   * @param holder the holder to bind to
   */
  @Override
  public final void bindHolder(View view, ViewHolder holder) {
    // Runs once per newly inflated row, not on reuse. feed_entry must contain entryTitle,
    // entryDescription and pubDate, because their colors are set below without a null check.
    holder.listRow = (ViewGroup) view.findViewById(R.id.list_row);
    holder.title = (TextView) view.findViewById(R.id.entryTitle);
    holder.description = (TextView) view.findViewById(R.id.entryDescription);
    holder.authorName = (TextView) view.findViewById(R.id.authorName);
    holder.pubDate = (TextView) view.findViewById(R.id.pubDate);
    holder.audioIcon = (ImageView) view.findViewById(R.id.entryAudioIcon);
    holder.geoIcon = (ImageView) view.findViewById(R.id.entryGeoIcon);
    holder.movieIcon = (ImageView) view.findViewById(R.id.entryMovieIcon);
    // These colors are set again in bindEntity on every bind, so a later change to the app colors
    // also reaches reused rows.
    holder.description.setTextColor(AppManager.getInstance().getConfigModule().getConfig().getHeaderStyle().getRowDescColor());
    holder.title.setTextColor(AppManager.getInstance().getConfigModule().getConfig().getHeaderStyle().getRowTitleColor());
    // The date color is a fixed resource and never follows the app configuration.
    holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
  }

  /**
   * Method to augment the feed populating from the entry data
   * @param holder The holder we are populating
   * @param entity the Entity that we are working with
   */
  @Override
  public final void bindEntity(ViewHolder holder, Entity entity) {
    String audioUrl   = entity.getPlayableAudioUrl();
    String videoUrl   = entity.getPlayableVideoUrl();
    String geoLat        = entity.getGeoPointLat();
    AppConfig appConfig = AppManager.getInstance().getConfigModule().getConfig();
    // video
    if (holder.movieIcon != null) {
      // Each media icon is shown only for a non-blank URL. It is hidden otherwise, so a reused row
      // never keeps the previous entity's icon.
      if (!Strings.isBlankOrNull(videoUrl)) {
        holder.movieIcon.setVisibility(View.VISIBLE);
      } else {
        holder.movieIcon.setVisibility(View.GONE);
      }
    }
    // audio
    if (holder.audioIcon != null) {
      if (!Strings.isBlankOrNull(audioUrl)) {
        holder.audioIcon.setVisibility(View.VISIBLE);
      } else {
        holder.audioIcon.setVisibility(View.GONE);
      }
    }
    // geo
    if (holder.geoIcon != null) {
      // Only the latitude is checked; an entity with a latitude but no longitude still shows the
      // geo icon.
      if (!Strings.isBlankOrNull(geoLat)) {
        holder.geoIcon.setVisibility(View.VISIBLE);
      } else {
        holder.geoIcon.setVisibility(View.GONE);
      }
    }
    // title
    if (holder.title != null) {
      holder.title.setText(entity.getTitle());
      holder.title.setTextColor(appConfig.getHeaderStyle().getRowTitleColor());
    }
    // summary
    if (holder.description != null) {
      holder.description.setText(entity.getSummary());
      holder.description.setTextColor(appConfig.getHeaderStyle().getRowDescColor());
    }
    // author
    if (holder.authorName != null) {
      // A blank or null author hides the view entirely instead of showing empty text.
      if (Strings.isBlankOrNull(entity.getAuthorName())) {
        holder.authorName.setVisibility(View.GONE);
      } else {
        holder.authorName.setVisibility(View.VISIBLE);
        holder.authorName.setTextColor(appConfig.getHeaderStyle().getRowTitleColor());
        holder.authorName.setText(entity.getAuthorName());
      }
    }
    // pubdate
    if (holder.pubDate != null) {
      // A null date hides the view; any non-null date is formatted with the shared date-time
      // format.
      if (entity.getPubdate() != null) {
        holder.pubDate.setVisibility(View.VISIBLE);
        holder.pubDate.setText(DateFormats.dateTimeFormat.format(entity.getPubdate()));
      } else {
        holder.pubDate.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Creates the icon view to be used in the list
   * @param baseView the View containing the main layout to extract out the thumb nail view
   * @return  the extracted iconview
   */
  @Override
  public final ImageView createIconView(View baseView) {
    return (ImageView) baseView.findViewById(R.id.entryIcon);
  }
}
