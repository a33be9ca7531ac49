/*
 * A menu screen of nine image buttons. Five buttons open the cube settings screens: photo, speed,
 * size, transparency and touch. One opens HelpTODevelopersActivity. The last three send the user
 * to a store search, to this app's own store page, and to a share chooser. All wiring happens in
 * onCreate, and the navigation listeners reuse the shared Intent field i.
 */
package com.brarelia.call.myfamilyshapecube;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.brarelia.call.myfamilyshapecube.adnetwork.HelpTODevelopersActivity;

public class Manage_Sandy extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mange_sandy);

		selectphoto = (ImageView) findViewById(R.id.selectphoto);

		sppedofcube = (ImageView) findViewById(R.id.sppedofcube);

		sizeofcube = (ImageView) findViewById(R.id.sizeofcube);

		transperenycube = (ImageView) findViewById(R.id.transperenycube);

		cubetouchevent = (ImageView) findViewById(R.id.cubetouchevent);

		helptodev = (ImageView) findViewById(R.id.helptodev);

		moreapp = (ImageView) findViewById(R.id.moreapp);

		rateus = (ImageView) findViewById(R.id.rateus);

		shareapp = (ImageView) findViewById(R.id.shareapp);

		selectphoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The shared field i is overwritten on each click and used straight away, so the
				// intent from the previous click is not reused.
				i = new Intent(Manage_Sandy.this, Cube_Bitmap.class);
				startActivity(i);
			}
		});
		sppedofcube.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				i = new Intent(Manage_Sandy.this, Cube_speed.class);
				startActivity(i);
			}
		});
		sizeofcube.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				i = new Intent(Manage_Sandy.this, Cube_size.class);
				startActivity(i);
			}
		});
		transperenycube.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				i = new Intent(Manage_Sandy.this, Tranperacy_true_or_not.class);
				startActivity(i);
			}
		});
		cubetouchevent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				i = new Intent(Manage_Sandy.this, Touch_true_or_not.class);
				startActivity(i);
			}
		});

		helptodev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception while starting the help screen is swallowed, and the click then
				// does nothing.
				try {

					Intent i = new Intent(Manage_Sandy.this,
							HelpTODevelopersActivity.class);
					startActivity(i);

				} catch (Exception e) {
				}

			}
		});

		moreapp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Do search
				Uri uri = Uri.parse("market://search?q=pub:Sample+Studio");
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

				// When no app can handle the market URI, ActivityNotFoundException is caught and a
				// toast is shown instead.
				try {
					startActivity(myAppLinkToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(Manage_Sandy.this,
							"You don't have Google Play installed",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		rateus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The details URI is built from getPackageName, so it always points at this app's
				// own listing.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(myAppLinkToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(Manage_Sandy.this,
							"You don't have Google Play installed",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		shareapp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent s = new Intent(Intent.ACTION_SEND);
				s.setType("text/plain");

				// The shared text is "-", the app name, a newline, and the web store details
				// address for this package in parentheses.
				s.putExtra(Intent.EXTRA_TEXT, "-"
						+ getApplicationContext().getResources().getString(
								R.string.app_name)
						+ "\n(https://play.google.com/store/apps/details?id="
						+ getPackageName() + ")");

				// The chooser's title is the app name, and it lets the user pick which app sends
				// the text.
				startActivity(Intent.createChooser(
						s,
						getApplicationContext().getResources().getString(
								R.string.app_name)));
			}
		});

	}

	/**
	 * A single Intent shared by the five navigation listeners. Each click reassigns it before use.
	 */
	Intent i;
	ImageView shareapp;
	ImageView rateus;
	ImageView moreapp;
	ImageView helptodev;
	ImageView cubetouchevent;
	ImageView transperenycube;
	ImageView sizeofcube;
	ImageView sppedofcube;
	ImageView selectphoto;
}
