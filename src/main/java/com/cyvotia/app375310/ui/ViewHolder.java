package com.cyvotia.app375310.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app375310.feed.components.Entity;

/**
 * Views of one list row, kept in the row's tag so a recycled row is not searched again. Section
 * rows use icon and name; feed rows use the rest.
 */
public final class ViewHolder {
    public ImageView icon;
    public TextView name;
    public ViewGroup listRow;
    public TextView title;
    public TextView description;
    public TextView authorName;
    public TextView pubDate;
    public ImageView audioIcon;
    public ImageView geoIcon;
    public ImageView movieIcon;
    public Entity entity;
}
