// Stand-in for the Google Maps v1 add-on (com.google.android.maps), an outside SDK that cannot be
// had here. Only the members the app calls; a map is a renderer, so nothing is drawn.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Stand-in: a list of markers sharing one marker drawable; populate() rereads the subclass. */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Sets the bounds so the drawable's bottom centre lies on the point; returns it. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h, w - w / 2, 0);
        return marker;
    }

    /** Takes every item from the subclass through size() and createItem(int). */
    protected final void populate() {
        items.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            items.add(createItem(i));
        }
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** As in the real API: the item read by the last populate(). */
    public final Item getItem(int position) {
        return items.get(position);
    }

    /** Not in the real API: the drawable given to the constructor. */
    public Drawable getDefaultMarker() {
        return defaultMarker;
    }
}
