/*
 * Covers the start screen under Robolectric. The wallpaper button must send a preview intent, and
 * the manifest entry behind it is checked. The settings button must open the menu. The
 * promoted-apps grid must fill from a local FeedServer feed, with store and web fallbacks.
 * Offline, nothing must be added, and back must lead through the exit screen.
 */
package com.brarelia.call.myfamilyshapecube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelia.call.myfamilyshapecube.adnetwork.ExitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start screen: wallpaper, settings, promoted-apps grid and back. */
@RunWith(RobolectricTestRunner.class)
public class SlashTest {

	@Test
	public void setAsWallpaperOpensThePreviewOfCubeServices() {
		Slash slash = Robolectric.buildActivity(Slash.class).setup().get();
		slash.findViewById(R.id.set_as_cube_wall).performClick();

		Intent preview = shadowOf(slash).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		// The preview names the wallpaper service through this extra. The host can only show a
		// service declared for the wallpaper interface that requires BIND_WALLPAPER, which the
		// loop below checks.
		ComponentName component = preview
				.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(Cube_Services.class.getName(), component.getClassName());
		boolean declared = false;
		// Queries the manifest for wallpaper services. Because of |=, any one entry with this
		// component and the BIND_WALLPAPER permission is enough to pass.
		for (ResolveInfo r : slash.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), 0)) {
			ServiceInfo s = r.serviceInfo;
			declared |= new ComponentName(s.packageName, s.name).equals(component)
					&& android.Manifest.permission.BIND_WALLPAPER.equals(s.permission);
		}
		assertTrue(declared);
	}

	@Test
	public void settingsOpensManageSandy() {
		Slash slash = Robolectric.buildActivity(Slash.class).setup().get();
		slash.findViewById(R.id.cube_setting).performClick();
		assertEquals(Manage_Sandy.class.getName(), shadowOf(slash).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void gridShowsTheFeedAndYesOpensTheAppsLink() throws Exception {
		try (FeedServer feed = new FeedServer()) {
			Constant.TicktostartURL = feed.url("/feed.xml");
			Slash slash = Robolectric.buildActivity(Slash.class).setup().get();
			// The screen opens while the feed is still on its way.
			assertNull(slash.findViewById(R.id.gridView1));
			feed.feedHeld.countDown();
			StartApp.waitForIcons();

			GridView grid = slash.findViewById(R.id.gridView1);
			assertEquals(2, grid.getChildCount());
			for (int i = 0; i < 2; i++) {
				// Cells follow feed order: alpha at position 0, beta at 1.
				assertEquals(i == 0 ? "alpha" : "beta",
						((TextView) grid.getChildAt(i).findViewById(R.id.app_name)).getText());
				assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.app_icon))
						.getDrawable());
			}

			// Position and id 1 select beta, so Yes must open beta's market link.
			grid.performItemClick(grid.getChildAt(1), 1, 1);
			FeedServer.answerYes();
			assertEquals(Uri.parse("market://details?id=com.example.beta"),
					shadowOf(slash).getNextStartedActivity().getData());

			// When no app takes the market: link, the web link is opened.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
					"https://play.google.com/store/apps/details?id=com.example.alpha"));
			ResolveInfo browser = new ResolveInfo();
			browser.activityInfo = new ActivityInfo();
			browser.activityInfo.packageName = "com.example.browser";
			browser.activityInfo.name = "Browser";
			shadowOf(slash.getPackageManager()).addResolveInfoForIntent(web, browser);
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			FeedServer.answerYes();
			assertEquals(web.getData(), shadowOf(slash).getNextStartedActivity().getData());
		}
	}

	@Test
	public void offlineNoGridIsAdded() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how ConnectivityManager reports being offline. The screen is
		// then expected to add nothing to its ad slot and no grid.
		shadowOf(cm).setActiveNetworkInfo(null);
		Slash slash = Robolectric.buildActivity(Slash.class).setup().get();
		assertEquals(0, ((RelativeLayout) slash.findViewById(R.id.adView)).getChildCount());
		assertNull(slash.findViewById(R.id.gridView1));
	}

	@Test
	public void backOpensTheExitScreenWhoseChoicesLeaveOrReturn() {
		Slash slash = Robolectric.buildActivity(Slash.class).setup().get();
		// Back is expected to finish this screen and start ExitActivity instead of just closing.
		slash.onBackPressed();
		assertTrue(slash.isFinishing());
		Intent exit = shadowOf(slash).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

		// The same exit intent builds two separate ExitActivity instances, one per choice, because
		// each choice finishes its own instance.
		ExitActivity yes = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
		yes.findViewById(R.id.exit_yes).performClick();
		assertTrue(yes.isFinishing());
		// Yes leaves without starting anything; No, below, finishes and starts Slash again.
		assertNull(shadowOf(yes).getNextStartedActivity());

		ActivityController<ExitActivity> no = Robolectric.buildActivity(ExitActivity.class, exit)
				.setup();
		no.get().findViewById(R.id.exit_no).performClick();
		assertTrue(no.get().isFinishing());
		assertEquals(Slash.class.getName(), shadowOf(no.get()).getNextStartedActivity()
				.getComponent().getClassName());
	}
}
