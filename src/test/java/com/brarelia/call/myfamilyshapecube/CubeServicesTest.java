/*
 * Tests the wallpaper engine by calling drawFrame on a canvas over a 320 by 470 bitmap, so the
 * cube's middle is pixel (160, 235). Each test writes its preferences first and then makes an
 * engine visible, because readPreferences runs only when visibility turns on. @Before stores a 40
 * by 40 green photo as "shape_photo". The checks cover the photo on the cube, the frame loop's
 * timing, size, touch, speed and transparency.
 */
package com.brarelia.call.myfamilyshapecube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live wallpaper's engine, drawing on a Bitmap of the default screen. */
@RunWith(RobolectricTestRunner.class)
public class CubeServicesTest {

	private SharedPreferences prefs;

	@Before
	public void greenPhoto() {
		// Uses the preference file that the wallpaper reads.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prank_call_main_sp",
				Context.MODE_PRIVATE);
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		prefs.edit().putString("shape_photo", Constant.BitMapToString(photo)).commit();
	}

	private static Cube_Services.CubeEngine visibleEngine() {
		// Calls onCreateEngine on a set-up service. Making the engine visible reads the
		// preferences, draws once and queues the next frame.
		Cube_Services.CubeEngine engine = (Cube_Services.CubeEngine) Robolectric
				.setupService(Cube_Services.class).onCreateEngine();
		engine.onVisibilityChanged(true);
		return engine;
	}

	private static Bitmap frame(Cube_Services.CubeEngine engine) {
		// Drawing straight onto a bitmap bypasses lockCanvas, so each frame can be checked pixel
		// by pixel.
		Bitmap b = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		engine.drawFrame(new Canvas(b));
		return b;
	}

	private static int covered(Bitmap frame) {
		int n = 0;
		// Counts non-black samples on a 4-pixel grid, 80 by 118 points on this frame, as a measure
		// of the cube's area.
		for (int x = 0; x < frame.getWidth(); x += 4) {
			for (int y = 0; y < frame.getHeight(); y += 4) {
				n += frame.getPixel(x, y) == Color.BLACK ? 0 : 1;
			}
		}
		return n;
	}

	@Test
	public void frameShowsThePhotoOnTheCubeAndTheBackgroundAround() {
		Bitmap frame = frame(visibleEngine());
		// The middle pixel lies on the near faces. The corner is far outside the cube, whose half
		// edge is 80 pixels and at most 100 with perspective.
		assertEquals(Color.GREEN, frame.getPixel(160, 235));
		assertEquals(Color.BLACK, frame.getPixel(2, 2));
	}

	@Test
	public void framesGoOnWhileVisibleAndStopWhenHidden() {
		Cube_Services.CubeEngine engine = visibleEngine();
		// After the first draw, the next frame is queued exactly FRAME_MILLIS after the current
		// uptime.
		assertEquals(Duration.ofMillis(Cube_Services.FRAME_MILLIS),
				shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().minus(
						Duration.ofMillis(android.os.SystemClock.uptimeMillis())));
		engine.onVisibilityChanged(false);
		// ZERO means nothing is queued, so hiding the wallpaper removed the pending frame.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void largerSizeCoversMoreAndIsReadWhenVisibleAgain() {
		// Size 0.4 gives a half edge of 32 pixels and 2.0 gives 160, five times as wide. That
		// would be about 25 times the area if the canvas edges did not cut the cube off, so only
		// more than 4 times is required.
		prefs.edit().putFloat("size_cube", 0.4f).commit();
		Cube_Services.CubeEngine engine = visibleEngine();
		int small = covered(frame(engine));
		prefs.edit().putFloat("size_cube", 2.0f).commit();
		// The engine is hidden and shown again so that readPreferences picks up the new size.
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		assertTrue(covered(frame(engine)) > 4 * small);
	}

	@Test
	public void touchMovesTheCubeOnlyWhenTurnedOn() {
		Cube_Services.CubeEngine off = visibleEngine();
		off.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 60, 0));
		// With touch off, the finger is ignored and (60, 60) stays outside the centred cube.
		assertEquals(Color.BLACK, frame(off).getPixel(60, 60));

		// Set before the engine is made visible, since the switch is read at that point.
		prefs.edit().putBoolean("touch_cube", true).commit();
		Cube_Services.CubeEngine on = visibleEngine();
		on.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 60, 0));
		Bitmap frame = frame(on);
		assertEquals(Color.GREEN, frame.getPixel(60, 60));
		// The cube now sits around (60, 60), so (160, 400), low on the screen, is background.
		assertEquals(Color.BLACK, frame.getPixel(160, 400));
	}

	@Test
	public void speedSetsTheAngleTurnedEachFrame() {
		float[] turned = new float[2];
		float[] speeds = { 0.2f, 2.0f };
		for (int i = 0; i < 2; i++) {
			prefs.edit().putFloat("speed_cube", speeds[i]).commit();
			Cube_Services.CubeEngine engine = visibleEngine();
			float start = engine.angleY;
			for (int f = 0; f < 5; f++) {
				frame(engine);
			}
			// angleY grows by 3 × speed per frame, so 5 frames give 3° at 0.2 and 30° at 2.0, a
			// ratio of 10.
			turned[i] = engine.angleY - start;
		}
		assertEquals(10, turned[1] / turned[0], 0.01);
	}

	@Test
	public void transparencyLetsTheFarFacesShowThrough() {
		// When opaque, only the near faces are drawn, at full alpha, which gives pure green.
		int opaque = Color.green(frame(visibleEngine()).getPixel(160, 235));
		prefs.edit().putBoolean("transparent_cube", true).commit();
		// With half alpha over black, each face drawn moves the green channel halfway towards 255.
		// The line of sight through the middle crosses two faces, which gives about 128, then
		// about 191.
		int seeThrough = Color.green(frame(visibleEngine()).getPixel(160, 235));
		assertEquals(255, opaque);
		// One half-transparent face alone would give about 128; the far faces add to it.
		assertTrue("green " + seeThrough, seeThrough > 170 && seeThrough < 250);
	}
}
