/*
 * Drives an entry page into the map screen and checks the map's centre, its single marker and the
 * find-address menu action. A Robolectric shadow replaces Geocoder. The test fills its static
 * address list, and the app's lookup records the point and the thread it was called on. The test
 * reads those back once a started activity or the recorded point appears. Shadow state is static
 * and outlives each call, so every lookup is preceded by clearing the list and nulling asked.
 */
package com.cyvotia.app375310.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.TestDevice;
import com.cyvotia.app375310.maps.MarkerOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTest.DeviceGeocoder.class)
public class MapTest {
    @Rule
    public final TestDevice device = new TestDevice();

    /** The device's geocoder service: the addresses it knows, and the last point it was asked about. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Returned as is on every lookup. Because it is static it is shared across tests and must
         * be cleared before each use.
         */
        static final List<Address> addresses = new ArrayList<>();
        /**
         * Written on the lookup's thread and polled from the test thread, hence volatile; null
         * means no lookup has run since the last reset.
         */
        static volatile double[] asked;
        static volatile boolean onMainThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Compares the calling thread's looper with the main one; a thread with no looper
            // gives null and so counts as off the main thread.
            onMainThread = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
            asked = new double[] {latitude, longitude};
            return addresses;
        }
    }

    private MapView map(MapViewActivity screen) {
        return (MapView) screen.findViewById(R.id.feed_map_view);
    }

    @Test
    public void showmapLinkCentresTheMapOnTheEntryWithItsMarkerAndFindAddressSendsAGeoIntent() throws Exception {
        WebViewActivity page = Entries.open(device, "Lighthouse open day");
        Entries.tap(page, "showmap://this-does-not-matter");
        MapViewActivity screen = device.follow(MapViewActivity.class);

        // GeoPoint takes microdegrees, so 44648800 and -63575200 are 44.6488 and -63.5752, the
        // same point the geocoder is asked about below.
        assertEquals(new GeoPoint(44648800, -63575200), map(screen).getMapCenter());
        MarkerOverlay marker = (MarkerOverlay) map(screen).getOverlays().get(0);
        assertEquals(1, marker.size());
        assertEquals(new GeoPoint(44648800, -63575200), marker.getItem(0).getPoint());
        assertEquals("Lighthouse open day", marker.getItem(0).getTitle());

        Address address = new Address(Locale.US);
        address.setFeatureName("Lighthouse");
        address.setAddressLine(0, "1 Point Road");
        address.setLocality("Halifax");
        DeviceGeocoder.addresses.clear();
        DeviceGeocoder.addresses.add(address);
        DeviceGeocoder.asked = null;
        assertTrue(shadowOf(screen).clickMenuItem(R.id.mnu_find_address));
        Intent[] geo = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the condition stores it in
        // geo[0] instead of asking a second time.
        assertTrue(device.waitFor(() -> (geo[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(44.6488, DeviceGeocoder.asked[0], 1e-9);
        assertEquals(-63.5752, DeviceGeocoder.asked[1], 1e-9);
        assertFalse(DeviceGeocoder.onMainThread);   // the lookup asks the network: never on the UI thread
        assertEquals(Intent.ACTION_VIEW, geo[0].getAction());
        // The query joins the feature name, the address line and the locality with single spaces.
        assertEquals("geo:0,0?q=Lighthouse 1 Point Road Halifax", geo[0].getDataString());

        DeviceGeocoder.addresses.clear();
        DeviceGeocoder.asked = null;
        // With no addresses known the lookup still runs but starts nothing; waiting on asked first
        // makes the null check below come after the lookup rather than before it.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.mnu_find_address));
        assertTrue(device.waitFor(() -> DeviceGeocoder.asked != null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aGeoOnlyEntryOpensTheMapInsteadOfAPageAndTheMapsEndClosesIt() throws Exception {
        WebViewActivity page = Entries.open(device, "Meeting point");
        // Peeked rather than taken, so follow() below can still find the map intent; the same
        // intent is later handed back as the request being answered.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        MapViewActivity screen = device.follow(MapViewActivity.class);
        assertEquals(new GeoPoint(44650000, -63580000), map(screen).getMapCenter());

        // Cancelling the map's result makes the page that opened it finish.
        shadowOf(page).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());
    }
}
