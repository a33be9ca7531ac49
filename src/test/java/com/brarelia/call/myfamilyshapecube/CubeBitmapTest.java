/*
 * Drives Cube_Bitmap under Robolectric through its visible behaviour. Album and camera results
 * must open the crop dialog, whose TouchImageView must drag, pinch and rotate, and its save must
 * store "my_photo" and show the photo cut by the mask. Other tests check each shape button's cut,
 * that the chosen shape is kept in "maskview", that Set stores "shape_photo" with a toast, and
 * that a cancelled pick stores nothing. The helpers read the app's preference file, build solid
 * green bitmaps and fetch the dialog after the main looper has run.
 */
package com.brarelia.call.myfamilyshapecube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.brarelia.call.myfamilyshapecube.view.TouchImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The photo screen: album, camera, crop, shapes and Set. */
@RunWith(RobolectricTestRunner.class)
public class CubeBitmapTest {

	/**
	 * Gives each test a fresh folder for the album photo, which is removed afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Uses the same file and mode as the screens, so values written here are the ones they read.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prank_call_main_sp",
				Context.MODE_PRIVATE);
	}

	private static Bitmap green(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.GREEN);
		return b;
	}

	/**
	 * Reads the bitmap in imageView1, where the screen shows the cut photo.
	 */
	private static Bitmap shown(Activity screen) {
		return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView1))
				.getDrawable()).getBitmap();
	}

	/** The crop dialog that is open, after its layout. */
	private static Dialog crop() {
		// Pending main-thread work runs first, so the dialog has been shown and laid out before it
		// is returned.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog.findViewById(R.id.imgCrop));
		return dialog;
	}

	/**
	 * Sends a one-finger event at time 0 with no meta state; the view receives it through
	 * dispatchTouchEvent, as it would from the screen.
	 */
	private static void touch(TouchImageView view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Two fingers on a line across the view's middle, put down, moved to each span, lifted. */
	private static void pinch(TouchImageView view, float... spans) {
		// Both pointers are rebuilt for every event: id 0 sits left of x = 120 and id 1 right of
		// it, each span/2 away.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
		// The sequence is finger 0 down, finger 1 down (pointer index 1 in the action), two moves,
		// then finger 1 up.
		int[] actions = { MotionEvent.ACTION_DOWN,
				MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT };
		for (int step = 0; step < actions.length; step++) {
			// The first two events use spans[0], each move uses the next span, and the lift
			// repeats the last one. With 172, 210 and 236 the fingers are 172 apart going down,
			// 210 and then 236 on the moves, and 236 when lifting.
			float span = spans[Math.min(Math.max(0, step - 1), spans.length - 1)];
			for (int i = 0; i < 2; i++) {
				ids[i] = new MotionEvent.PointerProperties();
				ids[i].id = i;
				at[i] = new MotionEvent.PointerCoords();
				at[i].x = 120 + (i == 0 ? -span : span) / 2;
				at[i].y = 120;
			}
			// Events are 20 ms apart; the first carries only pointer 0 and the rest carry both.
			view.dispatchTouchEvent(MotionEvent.obtain(0, step * 20, actions[step],
					step == 0 ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void albumPickIsCroppedMovedRotatedAndSavedInsideTheMask() throws Exception {
		File photo = folder.newFile("photo.png");
		// The photo is written as a real PNG file so that the pick result can point at it with a
		// file Uri.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			green(300, 200).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Cube_Bitmap screen = Robolectric.buildActivity(Cube_Bitmap.class).setup().get();
		screen.findViewById(R.id.bitmapalbum).performClick();
		// The album button starts a GET_CONTENT request, whose result is supplied below with the
		// file's Uri.
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));

		Dialog dialog = crop();
		TouchImageView image = dialog.findViewById(R.id.imgCrop);
		float[] before = new float[9], after = new float[9];
		// Read before the drag, as the reference for both the move and the zoom.
		image.getImageMatrix().getValues(before);
		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		touch(image, MotionEvent.ACTION_MOVE, 140, 130);
		touch(image, MotionEvent.ACTION_UP, 140, 130);
		image.getImageMatrix().getValues(after);
		// Down at (100, 100) and a move to (140, 130) must shift the matrix by exactly 40 and 30.
		assertEquals(40, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
		assertEquals(30, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);
		// The zoom starts once the fingers have moved apart by more than the slop (172 to 210).
		pinch(image, 172, 210, 236);
		image.getImageMatrix().getValues(after);
		// Only the second move scales, from 210 to 236 apart, so the scale grows by 236/210, about
		// 1.124.
		assertEquals(236f / 210, after[Matrix.MSCALE_X] / before[Matrix.MSCALE_X], 0.01);

		dialog.findViewById(R.id.crop_img_rotate).performClick();
		// One rotate click swaps the width and height of the 300 by 200 photo.
		assertEquals(200, image.getDrawable().getIntrinsicWidth());
		assertEquals(300, image.getDrawable().getIntrinsicHeight());

		dialog.findViewById(R.id.crop_img_save).performClick();
		// The saved crop must decode back from its Base64 text.
		assertNotNull(Cube_Bitmap.decodeBase64(prefs().getString("my_photo", "")));
		Bitmap masked = shown(screen);
		// Green in the middle and alpha 0 at the corner mean the photo stays inside the mask and
		// the area outside is left transparent.
		assertEquals(Color.GREEN, masked.getPixel(masked.getWidth() / 2, masked.getHeight() / 2));
		assertEquals(0, Color.alpha(masked.getPixel(0, 0)));
	}

	@Test
	public void cameraPictureReachesTheCropDialog() throws Exception {
		ActivityController<Cube_Bitmap> opened = Robolectric.buildActivity(Cube_Bitmap.class)
				.setup();
		Cube_Bitmap screen = opened.get();
		// The camera button first shows an AlertDialog, and the camera starts only from its
		// positive button once the main looper has run.
		screen.findViewById(R.id.bitmapcamera).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is given a Uri to write to, and the picture is read back from there.
		Uri row = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		green(800, 1200).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The PNG is served at that Uri through the shadowed ContentResolver, as if the camera had
		// written it.
		shadowOf(screen.getContentResolver()).registerInputStream(row,
				new ByteArrayInputStream(png.toByteArray()));
		// The screen is made again, as after its process was stopped while the camera was open.
		Bundle state = new Bundle();
		opened.saveInstanceState(state);
		// The new screen gets the saved state and then a result with no data intent, so it must
		// take the Uri from its restored state.
		screen = Robolectric.buildActivity(Cube_Bitmap.class).setup(state).get();
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);

		TouchImageView image = crop().findViewById(R.id.imgCrop);
		// The 800 by 1200 picture reaches the dialog at 200 by 300, a quarter on each side, with
		// its 2:3 shape kept.
		assertEquals(200, image.getDrawable().getIntrinsicWidth());
		assertEquals(300, image.getDrawable().getIntrinsicHeight());
	}

	@Test
	public void eachShapeRecutsThePhotoAndIsRememberedOnReopening() {
		// Stores a 50 by 50 green photo, so the screen has one to cut as soon as it opens.
		prefs().edit().putString("my_photo", Constant.BitMapToString(green(50, 50))).commit();
		Cube_Bitmap screen = Robolectric.buildActivity(Cube_Bitmap.class).setup().get();
		// shape3 comes a second time at the end, so the kept choice is not simply the last button
		// in the row; masks lines up with buttons entry by entry.
		int[] buttons = { R.id.shape1, R.id.shape2, R.id.shape3, R.id.shape4, R.id.shape5,
				R.id.shape6, R.id.shape7, R.id.shape8, R.id.shape3 };
		int[] masks = { R.drawable.a_1, R.drawable.a_2, R.drawable.a_3, R.drawable.a_4,
				R.drawable.a_5, R.drawable.a_6, R.drawable.a_7, R.drawable.a_8, R.drawable.a_3 };
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			assertCutTo(masks[i], shown(screen));
		}
		// The last choice, shape3, is kept as 2, its place counting from 0.
		assertEquals(2, prefs().getInt("maskview", 0));
		// A newly opened screen starts with the kept shape.
		assertCutTo(R.drawable.a_3,
				shown(Robolectric.buildActivity(Cube_Bitmap.class).setup().get()));
	}

	/** The photo stays just where the mask is opaque. */
	private static void assertCutTo(int mask, Bitmap shown) {
		Bitmap m = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication()
				.getResources(), mask);
		// Samples every tenth pixel starting 5 in, over the mask's size, and needs both bitmaps to
		// fall on the same side of alpha 128, so soft mask edges between samples do not matter.
		for (int x = 5; x < m.getWidth(); x += 10) {
			for (int y = 5; y < m.getHeight(); y += 10) {
				assertEquals(Color.alpha(m.getPixel(x, y)) > 128,
						Color.alpha(shown.getPixel(x, y)) > 128);
			}
		}
	}

	@Test
	public void setStoresTheFramedPhoto() {
		prefs().edit().putString("my_photo", Constant.BitMapToString(green(50, 50))).commit();
		Cube_Bitmap screen = Robolectric.buildActivity(Cube_Bitmap.class).setup().get();
		screen.findViewById(R.id.set_cube_bitmap).performClick();
		// Set stores the framed photo under the key that the wallpaper reads.
		Bitmap framed = Cube_Bitmap.decodeBase64(prefs().getString("shape_photo", ""));
		assertEquals(Color.GREEN, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2));
		assertEquals("Set Successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledPickSaysPictureWasNotTaken() {
		Cube_Bitmap screen = Robolectric.buildActivity(Cube_Bitmap.class).setup().get();
		screen.findViewById(R.id.bitmapalbum).performClick();
		// Supplies a cancelled result that carries no data.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(),
				Activity.RESULT_CANCELED, null);
		assertEquals("Picture was not taken", ShadowToast.getTextOfLatestToast());
		// The "none" default comes back only if nothing was written under "my_photo".
		assertTrue(prefs().getString("my_photo", "none").equals("none"));
	}
}
