/*
 * Renders the app to image files outside the assertions. It captures the launcher screen as the
 * host builds it, then one wallpaper frame the size of that screen. The screen tests reuse
 * waitForIcons after releasing their feed.
 */
package com.brarelia.call.myfamilyshapecube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test (surefire leaves it out unless -Dtest=StartApp names it): starts the
 * launcher activity Slash as the host would, waits for the promoted apps' icons, and writes what
 * it shows to target/slash.png; then has the live wallpaper's engine draw one frame of the
 * screen's size to target/cube.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity slash = Robolectric.buildActivity(Slash.class).setup().get();
		waitForIcons();
		View screen = slash.getWindow().getDecorView();
		save(draw(screen), "slash.png");

		Cube_Services service = Robolectric.setupService(Cube_Services.class);
		Cube_Services.CubeEngine engine = (Cube_Services.CubeEngine) service
				.onCreateEngine();
		engine.onVisibilityChanged(true);
		// Sized from the decor view so cube.png matches slash.png.
		Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		engine.drawFrame(new Canvas(frame));
		save(frame, "cube.png");
	}

	/** Lets ImageLoader's threads fetch the icons and the main looper set them. */
	static void waitForIcons() throws InterruptedException {
		// 40 rounds of 50 ms give background loads about two seconds. Idling after each sleep
		// runs, on the main thread, whatever they have posted so far.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Bitmap draw(View view) {
		// createBitmap throws for a zero width or height, so the view must already have a size.
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	static void save(Bitmap b, String name) throws IOException {
		// Relative to the working directory; the target folder must already exist, or
		// FileOutputStream throws.
		File out = new File("target", name);
		try (FileOutputStream stream = new FileOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("wrote " + out.getAbsolutePath());
	}
}
