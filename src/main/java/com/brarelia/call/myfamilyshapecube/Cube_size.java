/*
 * Lets the user pick the cube's size on a slider. onCreate finds the stored size's step in SIZES
 * and places the slider there. Every slider change writes the matching size to "size_cube", which
 * Cube_Services reads the next time it becomes visible.
 */
package com.brarelia.call.myfamilyshapecube;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

/**
 * Settings screen for the cube's size, on Cube_speed's layout and slider: ten steps saved under
 * "size_cube" as 0.2 to 2.0 (default 1.0), the digit under the slider showing the step 1 to 10.
 */
public class Cube_size extends Activity {

	/**
	 * Step n, from 1 to 10, stores SIZES[n - 1], which is 0.2 times n.
	 */
	static final float[] SIZES = { 0.2f, 0.4f, 0.6f, 0.8f, 1.0f, 1.2f, 1.4f,
			1.6f, 1.8f, 2.0f };

	SharedPreferences prank_sp;
	TextView bottom_digit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.cube_speed_size);

		prank_sp = getSharedPreferences("prank_call_main_sp",
				Context.MODE_PRIVATE);
		bottom_digit = (TextView) findViewById(R.id.bottom_digit);
		((TextView) findViewById(R.id.header)).setText("Cube Size");
		((TextView) findViewById(R.id.top_digit)).setText("1");
		SeekBar seekbar = (SeekBar) findViewById(R.id.spped_size_seekbar);
		// The 0 to 100 range gives ten steps of ten.
		seekbar.setMax(100);

		// As on the speed screen, only the step values themselves are ever stored.
		float saved = prank_sp.getFloat("size_cube", 1.0F);
		// A stored value can match an entry exactly because the listener writes only entries of
		// SIZES. A value that is not found leaves the step at 0, which puts the slider at 0 and
		// the digit at "0".
		int savedStep = 0;
		for (int i = 0; i < SIZES.length; i++) {
			if (SIZES[i] == saved) {
				savedStep = i + 1;
			}
		}
		// The listener is attached after this line, so placing the slider writes nothing back. For
		// example, the default 1.0 is step 5, which is progress 50.
		seekbar.setProgress(savedStep * 10);
		bottom_digit.setText("" + savedStep);

		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress 0 to 10 is step 1, 11 to 20 step 2, and so on, as on the speed screen.
				int step = Math.max(1, (progress + 9) / 10);
				// For example, progress 55 gives (55 + 9) / 10 = 6 and stores 1.2, while progress
				// 0 gives 0, which is raised to step 1. commit writes synchronously, so the value
				// is stored before the wallpaper next reads it.
				prank_sp.edit().putFloat("size_cube", SIZES[step - 1]).commit();
				bottom_digit.setText("" + step);
			}
		});
	}
}
