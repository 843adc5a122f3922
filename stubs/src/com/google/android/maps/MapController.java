// Stand-in for the Google Maps v1 add-on (com.google.android.maps), an outside SDK that cannot be
// had here. Only the members the app calls; a map is a renderer, so nothing is drawn.
package com.google.android.maps;

/** Stand-in: records the centre and the requested span instead of moving a map. */
public class MapController {
    private GeoPoint center;
    private int latSpanE6;
    private int lonSpanE6;

    public void animateTo(GeoPoint point) {
        center = point;
    }

    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        this.latSpanE6 = latSpanE6;
        this.lonSpanE6 = lonSpanE6;
    }

    GeoPoint getCenter() {
        return center;
    }

    /** Not in the real API: the last span given to zoomToSpan. */
    public int getLatitudeSpan() {
        return latSpanE6;
    }

    /** Not in the real API: the last span given to zoomToSpan. */
    public int getLongitudeSpan() {
        return lonSpanE6;
    }
}
