// Stand-in for the Google Maps v1 add-on (com.google.android.maps), an outside SDK that cannot be
// had here. Only the members the app calls; a map is a renderer, so nothing is drawn.
package com.google.android.maps;

/** Stand-in: something laid over a map; it draws nothing. */
public abstract class Overlay {
}
