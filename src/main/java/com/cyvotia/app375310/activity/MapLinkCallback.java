/*
 * A URL action that opens the map screen for one feed entry. The URL passed in is ignored; the
 * entry's latitude, longitude and title go into the intent as the lat, long and caption extras.
 */
package com.cyvotia.app375310.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app375310.feed.components.Entity;
import com.cyvotia.app375310.web.UrlAction;

final class MapLinkCallback implements UrlAction {
    private WebViewActivity activity;
    private Entity entry;
    private Context context;

    public MapLinkCallback(final WebViewActivity activity, final Context context,
            final Entity entry) {
        this.activity = activity;
        this.entry = entry;
        this.context = context;
    }

    @Override
    public final void handle(String url) {
        final Intent intent = new Intent(context, MapViewActivity.class);
        intent.putExtra("lat", entry.getGeoPointLat());
        intent.putExtra("long", entry.getGeoPointLong());
        intent.putExtra("caption", entry.getTitle());
        // Started from the web view activity; the stored context is used only to build the intent.
        activity.startActivity(intent);
    }

}
