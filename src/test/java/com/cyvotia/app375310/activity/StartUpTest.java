package com.cyvotia.app375310.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.TestDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void launcherOpensMainScreenWithBundledHeaderAndSectionsWhenServerIsDown() throws Exception {
        device.stopServer();
        device.launch();
        MainActivity main = device.follow(MainActivity.class);

        assertEquals("Cyvotia Local", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        assertEquals(5, sections.getAdapter().getCount());
    }
}
