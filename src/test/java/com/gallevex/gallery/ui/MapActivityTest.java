/*
 * Opens MapActivity from a plain activity, calls its marker-click handler directly with the
 * screen's markerTemp, and checks the text the tap writes.
 */
package com.gallevex.gallery.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.gallevex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void showsThePlacesOnTheMapAndNamesTheTappedOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MapActivity.newInstance(host);
        MapActivity screen = Robolectric.buildActivity(MapActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Calling onMarkerClick directly skips map touch handling, so markerTemp must already be
        // set once setup has finished.
        screen.onMarkerClick(screen.markerTemp);
        assertEquals("你点击的是中关村", ((TextView) screen.findViewById(R.id.mark_listenter_text)).getText().toString());
    }
}
