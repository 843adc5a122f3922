// Stand-in for the Google Maps v1 add-on (com.google.android.maps), an outside SDK that cannot be
// had here. Only the members the app calls; a map is a renderer, so nothing is drawn.
package com.google.android.maps;

import android.app.Activity;

/** Stand-in: a plain Activity whose subclasses say whether a route is shown. */
public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
