/*
 * Shows the exit question with two buttons, and each button ends this screen. Only No opens Slash
 * before ending it.
 */
package com.brarelia.call.myfamilyshapecube.adnetwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.brarelia.call.myfamilyshapecube.R;
import com.brarelia.call.myfamilyshapecube.Slash;

/**
 * The screen Slash opens on back. Yes finishes it, and as Slash has already finished, that leaves
 * the app; No returns to Slash.
 */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exit_screen);

		findViewById(R.id.exit_yes).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.exit_no).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Slash is started before finish, so the task is not left without a screen.
				startActivity(new Intent(ExitActivity.this, Slash.class));
				finish();
			}
		});
	}
}
