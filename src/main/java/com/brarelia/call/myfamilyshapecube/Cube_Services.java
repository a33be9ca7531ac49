/*
 * Runs a live wallpaper engine that draws a cube with a photo on each face, turning in 3D. When
 * the wallpaper becomes visible, readPreferences loads the photo and settings. draw then locks the
 * surface, lets drawFrame turn and paint the cube, and reposts itself on a main-looper handler
 * every FRAME_MILLIS while the wallpaper stays visible. Hiding the wallpaper, or destroying the
 * surface or the engine, removes the pending frame, which ends the loop. drawFrame reuses the
 * engine's arrays: it rotates and projects the corners, sorts the faces far to near and maps the
 * photo onto each face it draws.
 */
package com.brarelia.call.myfamilyshapecube;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The live wallpaper: a cube rotating in 3D with the framed photo ("shape_photo") on its faces.
 * Speed, size, transparency and touch come from the settings screens, read again each time the
 * wallpaper becomes visible.
 */
public class Cube_Services extends WallpaperService {

	// Corner i of the cube is at x = bit 0, y = bit 1, z = bit 2 (0 is -1, 1 is +1); x goes right,
	// y down and z away from the viewer.
	static final int[][] FACES = { { 0, 1, 3, 2 }, { 5, 4, 6, 7 },
			{ 4, 0, 2, 6 }, { 1, 5, 7, 3 }, { 4, 5, 1, 0 }, { 2, 3, 7, 6 } };
	// The viewer's distance from the cube's centre, in half edges.
	static final float VIEWER = 5f;
	/**
	 * A frame every 40 ms is about 25 frames a second; CubeServicesTest checks this delay.
	 */
	static final int FRAME_MILLIS = 40;

	@Override
	public Engine onCreateEngine() {
		return new CubeEngine();
	}

	class CubeEngine extends Engine {

		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		/**
		 * Bitmap filtering smooths the photo where setPolyToPoly stretches or shrinks it.
		 */
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		private final Matrix faceMatrix = new Matrix();
		// Work space for one frame: the corners on screen and their depths, the faces' depths,
		// the faces in drawing order, and one face's corners.
		private final float[] screen = new float[16], depth = new float[8],
				faceDepth = new float[6], dst = new float[8];
		/**
		 * Boxed so that Arrays.sort can take a Comparator; it is sorted in place each frame,
		 * starting from the previous frame's order.
		 */
		private final Integer[] order = { 0, 1, 2, 3, 4, 5 };
		/**
		 * Sorts by decreasing depth; since z grows away from the viewer, the farthest face comes
		 * first.
		 */
		private final Comparator<Integer> farFirst = new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Float.compare(faceDepth[b], faceDepth[a]);
			}
		};
		private boolean visible;
		Bitmap photo;
		// The cube starts tilted, so that three faces show from the first frame.
		float angleX = 25, angleY = 35, speed, size, centerX = -1, centerY = -1;
		boolean transparent, touch;

		/**
		 * Called each time the wallpaper becomes visible, so values saved on the settings screens
		 * take effect the next time it shows. A missing or undecodable "shape_photo" falls back to
		 * the drawable resource q, so drawFrame always has a photo. The defaults are speed 0.6,
		 * size 1.0 and both switches off.
		 */
		void readPreferences() {
			SharedPreferences prank_sp = getSharedPreferences(
					"prank_call_main_sp", Context.MODE_PRIVATE);
			String shape = prank_sp.getString("shape_photo", null);
			photo = shape == null ? null : Cube_Bitmap.decodeBase64(shape);
			if (photo == null) {
				photo = BitmapFactory.decodeResource(getResources(), R.drawable.q);
			}
			speed = prank_sp.getFloat("speed_cube", 0.6F);
			size = prank_sp.getFloat("size_cube", 1.0F);
			transparent = prank_sp.getBoolean("transparent_cube", false);
			touch = prank_sp.getBoolean("touch_cube", false);
			setTouchEventsEnabled(touch);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				readPreferences();
				draw();
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			visible = false;
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			visible = false;
			handler.removeCallbacks(drawRunner);
		}

		/** With touch on, the cube's centre follows the finger. */
		@Override
		public void onTouchEvent(MotionEvent event) {
			if (touch) {
				centerX = event.getX();
				centerY = event.getY();
			}
		}

		void draw() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				try {
					drawFrame(canvas);
				} finally {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// Clearing first keeps a single frame pending, because draw runs both from the runner
			// and from onVisibilityChanged. The next frame is queued even when lockCanvas returned
			// null, so drawing resumes once the surface is ready.
			handler.removeCallbacks(drawRunner);
			if (visible) {
				handler.postDelayed(drawRunner, FRAME_MILLIS);
			}
		}

		/** Turns the cube by one frame's angle and draws it on the canvas. */
		void drawFrame(Canvas canvas) {
			// The angles are in degrees per frame. At the default speed of 0.6 the cube turns 1.2°
			// about x and 1.8° about y each frame, which at one frame per 40 ms is about 45° a
			// second about y.
			angleX += 2f * speed;
			angleY += 3f * speed;
			canvas.drawColor(Color.BLACK);

			// centerX and centerY stay -1 until a touch sets them, so until then the cube sits in
			// the middle of the canvas.
			float cx = centerX < 0 ? canvas.getWidth() / 2f : centerX;
			float cy = centerY < 0 ? canvas.getHeight() / 2f : centerY;
			// Half the cube's edge in pixels is a quarter of the shorter side times size. On a 320
			// by 470 canvas at size 1 that is 80, so before perspective the cube is 160 pixels
			// wide.
			float half = Math.min(canvas.getWidth(), canvas.getHeight()) * 0.25f
					* size;
			double ax = Math.toRadians(angleX), ay = Math.toRadians(angleY);

			// Each corner turned about the x axis, then the y axis, then seen in perspective.
			for (int i = 0; i < 8; i++) {
				// Each coordinate of corner i is ±1, taken from its bits; for example corner 6
				// (binary 110) has x -1, y +1 and z +1.
				double x = (i & 1) == 0 ? -1 : 1, y = (i & 2) == 0 ? -1 : 1, z = (i & 4) == 0 ? -1
						: 1;
				double y1 = y * Math.cos(ax) - z * Math.sin(ax);
				double z1 = y * Math.sin(ax) + z * Math.cos(ax);
				double x2 = x * Math.cos(ay) + z1 * Math.sin(ay);
				double z2 = -x * Math.sin(ay) + z1 * Math.cos(ay);
				// This is the perspective factor with the eye at z = -VIEWER. A corner at depth -1
				// is scaled by 5/4 and one at +1 by 5/6, so nearer edges draw larger. The turn
				// about y leaves y unchanged, so y1 is the final height.
				float p = VIEWER / (VIEWER + (float) z2);
				screen[2 * i] = cx + (float) x2 * half * p;
				screen[2 * i + 1] = cy + (float) y1 * half * p;
				depth[i] = (float) z2;
			}

			// The far faces first, so the near ones are drawn over them.
			Arrays.fill(faceDepth, 0);
			// faceDepth is summed with +=, which is why it is zeroed every frame. Each face's
			// depth becomes the mean of its four corners' depths, which is the depth of the face's
			// centre.
			for (int f = 0; f < 6; f++) {
				for (int corner : FACES[f]) {
					faceDepth[f] += depth[corner] / 4f;
				}
			}
			// farFirst reads faceDepth while it sorts, so the depths must be filled before this
			// call.
			Arrays.sort(order, farFirst);

			float w = photo.getWidth(), h = photo.getHeight();
			float[] src = { 0, 0, w, 0, w, h, 0, h };
			// When transparent, faces are drawn at half alpha, so each one lets whatever was drawn
			// behind it show through.
			paint.setAlpha(transparent ? 128 : 255);
			for (int f : order) {
				// A face looks at the viewer when its centre, at distance 1 from the cube's, is
				// nearer than 1 / VIEWER; the far faces are drawn only when they show through.
				boolean facing = faceDepth[f] * VIEWER + 1 < 0;
				// An opaque cube skips the faces turned away from the viewer, since its near faces
				// would cover them. For example, a face at depth -1, straight at the viewer, gives
				// -5 + 1 < 0 and is drawn, while a face at depth 0, seen edge on, gives 1 and is
				// skipped.
				if (!facing && !transparent) {
					continue;
				}
				for (int k = 0; k < 4; k++) {
					dst[2 * k] = screen[2 * FACES[f][k]];
					dst[2 * k + 1] = screen[2 * FACES[f][k] + 1];
				}
				// Maps the photo's corners, clockwise from top-left, onto the face's projected
				// corners in FACES order. With four point pairs the matrix also carries the
				// perspective.
				faceMatrix.setPolyToPoly(src, 0, dst, 0, 4);
				canvas.drawBitmap(photo, faceMatrix, paint);
			}
		}
	}
}
