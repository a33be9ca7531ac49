/*
 * Checks the speed screen under Robolectric. Its slider should store a stepped speed in the app's
 * preferences file, and a fresh copy of the screen should restore that step. Its icon row should
 * stay empty while the local feed is held back, then fill from that feed. Clicking an icon and
 * answering Yes should open that item's store link.
 */
package com.brarelia.call.myfamilyshapecube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The speed screen: the slider and the promoted-apps icon row. */
@RunWith(RobolectricTestRunner.class)
public class CubeSpeedTest {

	@Test
	public void sliderSavesTheSpeedAndReopensAtTheStep() {
		Cube_speed speed = Robolectric.buildActivity(Cube_speed.class).setup().get();
		SeekBar slider = speed.findViewById(R.id.spped_size_seekbar);
		// Robolectric gives each test a fresh application, so with no saved speed the slider is
		// expected to start at 30.
		assertEquals(30, slider.getProgress());

		// 95 lies between steps. The test expects it saved as exactly 2.0 (delta 0) and shown as
		// step 10, and the reopened slider to sit at 100, so an in-between position moves to a
		// multiple of ten.
		slider.setProgress(95);
		assertEquals(2.0f, RuntimeEnvironment.getApplication().getSharedPreferences(
				"prank_call_main_sp", Context.MODE_PRIVATE).getFloat("speed_cube", 0), 0);
		assertEquals("10", ((TextView) speed.findViewById(R.id.bottom_digit)).getText());

		Cube_speed again = Robolectric.buildActivity(Cube_speed.class).setup().get();
		assertEquals(100, ((SeekBar) again.findViewById(R.id.spped_size_seekbar)).getProgress());
	}

	@Test
	public void iconRowShowsTheFeedAndYesOpensTheAppsLink() throws Exception {
		try (FeedServer feed = new FeedServer()) {
			// Pointed at the local server before the screen is built, so the row can only be
			// filled from the two-item feed.
			Constant.HoriZontal_URL = feed.url("/feed.xml");
			Cube_speed speed = Robolectric.buildActivity(Cube_speed.class).setup().get();
			LinearLayout row = speed.findViewById(R.id.adView);
			// The screen opens while the feed is still on its way.
			assertEquals(0, row.getChildCount());
			// Releasing the latch lets the server answer the held feed request. waitForIcons then
			// gives the icon downloads time and runs their posted results on the main looper.
			feed.feedHeld.countDown();
			StartApp.waitForIcons();

			assertEquals(2, row.getChildCount());
			assertNotNull(((ImageView) row.getChildAt(0)).getDrawable());
			assertNotNull(((ImageView) row.getChildAt(1)).getDrawable());

			// Icon 0 comes from alpha, the first feed item, so Yes must start a view of alpha's
			// market link.
			row.getChildAt(0).performClick();
			FeedServer.answerYes();
			assertEquals(Uri.parse("market://details?id=com.example.alpha"),
					shadowOf(speed).getNextStartedActivity().getData());
		}
	}
}
