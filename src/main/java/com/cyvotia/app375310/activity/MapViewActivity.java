/*
 * Full-screen map that centers on a latitude and longitude passed as string extras and marks the
 * point with a captioned pin. A menu item reverse-geocodes that point on a background thread and
 * opens a geo: URI for the first address found in whatever activity handles it. A result for
 * request code 9000 finishes this activity.
 */
package com.cyvotia.app375310.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.maps.MarkerOverlay;
import com.cyvotia.app375310.util.AddressFormatter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {
    /**
     * Parsed from the extras in onCreate and reused by the address lookup.
     */
    private double longitude;
    private double latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call comes before the
        // layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.feed_map_view);
        MapView view = (MapView) findViewById(R.id.feed_map_view);
        view.setBuiltInZoomControls(true);

        String longField = getIntent().getExtras().getString("long");
        String latField = getIntent().getExtras().getString("lat");
        String title = getIntent().getExtras().getString("caption");

        // parseDouble throws on a missing or malformed extra, so both long and lat must be numeric
        // strings.
        longitude = Double.parseDouble(longField);
        latitude = Double.parseDouble(latField);

        // GeoPoint takes whole microdegrees: a latitude of 51.5 becomes 51500000, and intValue
        // truncates any fraction toward zero.
        Double longE = longitude * 1E6;
        Double latE = latitude * 1E6;

        // Latitude comes first in GeoPoint's constructor.
        GeoPoint point = new GeoPoint(latE.intValue(), longE.intValue());

        List<Overlay> overlays = view.getOverlays();

        Drawable drawable = getResources().getDrawable(R.drawable.maps_icon);

        MarkerOverlay overlay = new MarkerOverlay(drawable);
        // The caption serves as both the item's title and its snippet.
        OverlayItem item = new OverlayItem(point, title, title);

        view.getController().animateTo(point);
        // Spans are in microdegrees, so 10000 asks for roughly 0.01 degrees of latitude and of
        // longitude.
        view.getController().zoomToSpan(10000, 10000);

        overlay.addItem(item);

        overlays.add(overlay);
    }

    /**
     * Reports that no route is drawn on this map.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_context_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.mnu_find_address:
                final Geocoder geocoder = new Geocoder(this, Locale.getDefault());

                // The geocoder asks the network, so the lookup runs off the UI thread.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // Asks for at most one address; an empty list does nothing, and an I/O
                            // failure is only logged.
                            List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);

                            if (list.size() > 0) {
                                // The URI uses 0,0 as the point and the formatted address as its
                                // query.
                                Uri uri = Uri.parse("geo:0,0?q=" + AddressFormatter.formatAddress(list.get(0)));
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);

                                startActivity(intent);
                            }
                        } catch (IOException e) {
                            ErrorReporter.logException(e);
                        }
                    }
                }).start();
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 9000) {
            finish();
        }
    }
}
