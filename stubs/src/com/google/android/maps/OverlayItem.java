// Stand-in for the Google Maps v1 add-on (com.google.android.maps), an outside SDK that cannot be
// had here. Only the members the app calls; a map is a renderer, so nothing is drawn.
package com.google.android.maps;

/** Stand-in: a marker at a point with a title and a snippet. */
public class OverlayItem {
    private final GeoPoint point;
    private final String title;
    private final String snippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
