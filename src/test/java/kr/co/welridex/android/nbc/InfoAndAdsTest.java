/*
 * Robolectric tests for the information screen and the ad banner on the main Nbc screen. Each test
 * builds its own activity, so no state is shared between them. The info test follows the menu
 * click to the intent it starts, then builds NbcInformation from that same intent.
 */
package kr.co.welridex.android.nbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class InfoAndAdsTest {

    @Test
    public void infoScreenShowsNameAndVersion() {
        Nbc nbc = Robolectric.buildActivity(Nbc.class).setup().get();
        // The info menu item must start NbcInformation, and the next started intent is captured so
        // the second activity can be built from it.
        shadowOf(nbc).clickMenuItem(R.id.info);
        Intent open = shadowOf(nbc).getNextStartedActivity();
        assertEquals(NbcInformation.class.getName(), open.getComponent().getClassName());
        NbcInformation info = Robolectric.buildActivity(NbcInformation.class, open).setup().get();
        ViewGroup content = info.findViewById(android.R.id.content);
        // The first child of the content root is expected to be a TextView holding the app name
        // and version string.
        assertEquals("Business Cards 2.0", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void bannerIsInPlaceOnTheMainScreen() {
        Nbc nbc = Robolectric.buildActivity(Nbc.class).setup().get();
        ViewGroup ads = nbc.findViewById(R.id.adLayout);
        assertEquals(1, ads.getChildCount());
        assertTrue(nbc.findViewById(R.id.adView) instanceof AdView);
    }

    /**
     * The ko-rKR qualifier makes Robolectric load Korean-locale resources. The layout then keeps
     * exactly one child in adLayout, but nothing in it has the adView id, so a different banner
     * view is used.
     */
    @Test
    @Config(qualifiers = "ko-rKR")
    public void koreanLocaleGetsTheOtherBanner() {
        Nbc nbc = Robolectric.buildActivity(Nbc.class).setup().get();
        ViewGroup ads = nbc.findViewById(R.id.adLayout);
        assertEquals(1, ads.getChildCount());
        assertNull(nbc.findViewById(R.id.adView));
    }
}
