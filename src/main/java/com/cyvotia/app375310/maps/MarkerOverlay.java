/*
 * Keeps overlay items in a list and serves them by index and count to ItemizedOverlay, which draws
 * each with the shared icon.
 */
package com.cyvotia.app375310.maps;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class MarkerOverlay extends ItemizedOverlay {
	private final ArrayList items = new ArrayList();
	
	public MarkerOverlay(Drawable icon) {
	    // boundCenterBottom sets the icon's bounds so its bottom centre sits on each item's map
	    // point.
	    super(boundCenterBottom(icon));
	}
	
	public final void addItem(OverlayItem item) {
        items.add(item);
        // populate makes the overlay re-read size and createItem, so an added item is not shown
        // until this runs.
        populate();
    }

	@Override
	protected final OverlayItem createItem(int location) {
		return ((OverlayItem) items.get(location));
	}

	@Override
	public final int size() {
		return items.size();
	}
}
