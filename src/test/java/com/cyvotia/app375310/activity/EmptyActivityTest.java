/*
 * Opens EmptyActivity straight from an intent and checks that the first view of its content shows
 * the text "For tests only".
 */
package com.cyvotia.app375310.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotia.app375310.TestDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The test screen. */
@RunWith(RobolectricTestRunner.class)
public class EmptyActivityTest {
    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void opensWithItsForTestsOnlyLayout() throws Exception {
        EmptyActivity empty = (EmptyActivity) device.open(new Intent(RuntimeEnvironment.getApplication(), EmptyActivity.class));

        // android.R.id.content holds the views set by the activity, and its first child is the
        // text view checked.
        ViewGroup content = (ViewGroup) empty.findViewById(android.R.id.content);
        assertEquals("For tests only", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
