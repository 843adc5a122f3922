/*
 * Checks where the app's configuration comes from and what the parser accepts. One test launches
 * against the server and reads the title and the kept config.json. The other feeds edited copies
 * of the bundled asset straight into a ConfigLoader whose stream comes from a string, with no
 * files or server involved.
 */
package com.cyvotia.app375310.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.widget.TextView;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.TestDevice;
import com.cyvotia.app375310.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void liveConfigComesFromTheServerAndIsKeptInFiles() throws Exception {
        device.launch();
        MainActivity main = device.follow(MainActivity.class);
        assertEquals("Cyvotia Live", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
        File kept = new File(main.getFilesDir(), "config.json");
        assertTrue(new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8).contains("Cyvotia Live"));
    }

    private static AppConfig parse(final String json) throws Exception {
        // Only the stream methods are replaced, so load() reads the given string and applies its
        // own rules to it.
        return new ConfigLoader() {
            @Override
            public InputStream openStream(Context context) {
                return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void closeStream(Context context, InputStream in, JSONObject obj) {
            }
        }.load(RuntimeEnvironment.getApplication());
    }

    @Test
    public void optionalFieldsMayBeAbsentButRequiredOnesAndBrokenJsonFailTheLoad() throws Exception {
        // Read from the source tree by a relative path, so the test expects to run from the module
        // root.
        String full = new String(Files.readAllBytes(new File("src/main/assets/config.json").toPath()), StandardCharsets.UTF_8);
        JSONObject json = new JSONObject(full);
        json.getJSONObject("configuration").remove("ad_type");
        json.getJSONObject("configuration").remove("login");
        AppConfig config = parse(json.toString());
        assertNull(config.getAdType());
        assertNull(config.getSplashImage());
        // The check accepts null as well as false, since login has been removed.
        assertFalse(Boolean.TRUE.equals(config.isLoginRequired()));
        assertEquals(5, config.getModules().size());
        assertEquals("News", config.getPrimaryModule().getName());

        // row_title_blue is required, so removing it must make the load fail.
        json.getJSONObject("configuration").remove("row_title_blue");
        // Two broken inputs are tried: valid JSON missing a required key, and the bundled file cut
        // in half, which is not valid JSON. Both must throw JSONException.
        for (String broken : new String[] {json.toString(), full.substring(0, full.length() / 2)}) {
            try {
                parse(broken);
                fail("loaded " + broken);
            } catch (JSONException expected) {
                // the load is refused
            }
        }
    }
}
