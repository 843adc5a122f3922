// Stand-in for the Google Maps v1 add-on (com.google.android.maps), an outside SDK that cannot be
// had here. Only the members the app calls; a map is a renderer, so nothing is drawn.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Stand-in: an empty view, inflatable from a layout, that keeps its overlays and its centre. */
public class MapView extends FrameLayout {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController();
    private boolean builtInZoomControls;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    /** The live list: overlays added to it are the map's overlays. */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    /** As in the real API: the point the controller last moved to (null before any move). */
    public GeoPoint getMapCenter() {
        return controller.getCenter();
    }

    /** Not in the real API: whether setBuiltInZoomControls(true) was called. */
    public boolean isBuiltInZoomControlsEnabled() {
        return builtInZoomControls;
    }
}
