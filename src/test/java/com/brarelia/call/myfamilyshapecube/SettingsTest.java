/*
 * Checks the settings menu and the screens it opens, under Robolectric. Each menu button must
 * start its screen, a store intent or a share chooser. Store links must toast when nothing can
 * open them. The size slider and the two on/off toggles must store values that a fresh screen
 * reads back. All stored values are read through prefs from the one preferences file the app uses.
 */
package com.brarelia.call.myfamilyshapecube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brarelia.call.myfamilyshapecube.adnetwork.HelpTODevelopersActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings menu and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prank_call_main_sp",
				Context.MODE_PRIVATE);
	}

	@Test
	public void eachMenuButtonStartsItsScreen() {
		Manage_Sandy menu = Robolectric.buildActivity(Manage_Sandy.class).setup().get();
		// buttons and screens are parallel arrays: the button at index i must start the screen at
		// index i, so both must be changed in the same order.
		int[] buttons = { R.id.selectphoto, R.id.sppedofcube, R.id.sizeofcube,
				R.id.transperenycube, R.id.cubetouchevent, R.id.helptodev };
		Class<?>[] screens = { Cube_Bitmap.class, Cube_speed.class, Cube_size.class,
				Tranperacy_true_or_not.class, Touch_true_or_not.class,
				HelpTODevelopersActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each click is checked
			// against its own start and not an earlier one.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity()
					.getComponent().getClassName());
		}
		menu.findViewById(R.id.rateus).performClick();
		assertEquals(Uri.parse("market://details?id=" + menu.getPackageName()),
				shadowOf(menu).getNextStartedActivity().getData());

		menu.findViewById(R.id.shareapp).performClick();
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(menu.getString(R.string.app_name),
				chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The share text is carried by the inner intent the chooser wraps, not by the chooser
		// itself.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
				.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains(menu.getString(R.string.app_name)));
		assertTrue(text.contains("details?id=" + menu.getPackageName()));
	}

	@Test
	public void storeLinksSayWhenGooglePlayIsMissing() {
		// With activity checking on, Robolectric throws ActivityNotFoundException for any intent
		// no activity resolves, as on a device without a store. The test expects the screen to
		// catch it and show the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Manage_Sandy menu = Robolectric.buildActivity(Manage_Sandy.class).setup().get();
		for (int button : new int[] { R.id.moreapp, R.id.rateus }) {
			// Cleared on each round so the toast read back is the one this click raised.
			ShadowToast.reset();
			menu.findViewById(button).performClick();
			assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void sizeSliderSavesAndReopensAtTheStep() {
		Cube_size size = Robolectric.buildActivity(Cube_size.class).setup().get();
		assertEquals("Cube Size", ((TextView) size.findViewById(R.id.header)).getText());
		SeekBar slider = size.findViewById(R.id.spped_size_seekbar);
		assertEquals(50, slider.getProgress());

		// 73 is expected to be saved as 1.6 and shown as step 8, and the reopened screen to sit at
		// 80. An in-between position therefore moves up to the next multiple of ten.
		slider.setProgress(73);
		assertEquals(1.6f, prefs().getFloat("size_cube", 0), 0);
		assertEquals("8", ((TextView) size.findViewById(R.id.bottom_digit)).getText());

		Cube_size again = Robolectric.buildActivity(Cube_size.class).setup().get();
		assertEquals(80, ((SeekBar) again.findViewById(R.id.spped_size_seekbar)).getProgress());
		assertEquals("8", ((TextView) again.findViewById(R.id.bottom_digit)).getText());
	}

	private static void turnsOnAndOff(Class<? extends Activity> screen, String key) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		ToggleButton toggle = activity.findViewById(R.id.on_off_toggle);
		assertFalse(toggle.isChecked());
		toggle.performClick();
		// Reading with default false here, and with default true below, makes each check pass only
		// if the value was really written, not merely absent.
		assertTrue(prefs().getBoolean(key, false));
		Activity reopened = Robolectric.buildActivity(screen).setup().get();
		assertTrue(((ToggleButton) reopened.findViewById(R.id.on_off_toggle)).isChecked());
		// The second click goes to the first screen, not the reopened one, and must store false.
		toggle.performClick();
		assertFalse(prefs().getBoolean(key, true));
	}

	@Test
	public void transparencyTurnsOnAndOff() {
		turnsOnAndOff(Tranperacy_true_or_not.class, "transparent_cube");
	}

	@Test
	public void touchTurnsOnAndOff() {
		turnsOnAndOff(Touch_true_or_not.class, "touch_cube");
	}

	@Test
	public void helpShowsABanner() {
		HelpTODevelopersActivity help = Robolectric.buildActivity(HelpTODevelopersActivity.class)
				.setup().get();
		RelativeLayout slot = help.findViewById(R.id.help_banner);
		// With the stubbed AdView the banner stays hidden and loads nothing, so only the view's
		// presence in the slot is checked.
		assertTrue(slot.getChildAt(0) instanceof AdView);
	}
}
