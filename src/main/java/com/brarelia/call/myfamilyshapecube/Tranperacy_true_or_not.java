/*
 * Shows one toggle bound to a boolean preference. onCreate puts the saved value of key into the
 * toggle, and each change of the toggle is written straight back. key and title are plain fields,
 * so a subclass can replace them in an initializer, which runs before onCreate.
 */
package com.brarelia.call.myfamilyshapecube;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Turns the see-through cube on or off, saved under "transparent_cube". Touch_true_or_not is the
 * same screen for another key.
 */
public class Tranperacy_true_or_not extends Activity {

	/**
	 * This is the preference name read and written by the toggle; Cube_Services reads
	 * "transparent_cube" to draw all faces at half alpha.
	 */
	String key = "transparent_cube";
	String title = "Transparent Cube";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.on_off);

		final SharedPreferences prank_sp = getSharedPreferences(
				"prank_call_main_sp", Context.MODE_PRIVATE);
		((TextView) findViewById(R.id.on_off_header)).setText(title);
		ToggleButton toggle = (ToggleButton) findViewById(R.id.on_off_toggle);
		// The toggle is set before its listener is attached, so showing the saved state writes
		// nothing. A key that was never saved shows as off.
		toggle.setChecked(prank_sp.getBoolean(key, false));
		toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// commit writes at once, so the wallpaper sees the new value the next time it
				// becomes visible.
				prank_sp.edit().putBoolean(key, isChecked).commit();
			}
		});
	}
}
