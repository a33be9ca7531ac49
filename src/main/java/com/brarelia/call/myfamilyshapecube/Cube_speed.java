/*
 * A settings screen that lets the user pick one of ten cube speeds with a slider, saves the choice
 * as a float under "speed_cube" in the "prank_call_main_sp" preferences, and shows the chosen step
 * as a digit. onCreate makes the window fullscreen, adds two banner ads, and prepares an
 * interstitial. It then restores the slider from the stored float and attaches the listener that
 * writes new values. When the device is online, a background thread downloads an XML list of apps
 * into appsList, and a UI-thread task turns that list into a row of spinning icons. Tapping an
 * icon opens a store link after the user confirms. An interstitial is tried when the slider is
 * released, on back press, and on restart.
 */
package com.brarelia.call.myfamilyshapecube;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brarelia.call.myfamilyshapecube.adnetwork.ImageLoader;
import com.brarelia.call.myfamilyshapecube.adnetwork.XMLParser;
import com.brarelia.call.myfamilyshapecube.adnetwork.networkstatus;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Cube_speed extends Activity {

	/**
	 * Opened once in onCreate. It is read only to restore the slider and written on every progress
	 * change.
	 */
	SharedPreferences prank_sp;
	SeekBar spped_size_seekbar;
	/**
	 * Holds the float chosen by the latest onProgressChanged call. It is 0 until the slider first
	 * moves.
	 */
	float speed;
	TextView bottom_digit;
	/**
	 * savedStep is the digit restored from preferences in onCreate. step is the digit from the
	 * latest slider change.
	 */
	int savedStep, step;
	/**
	 * Built once in onCreate and reused by every loadAds call.
	 */
	InterstitialAd interstitialAds;
	AdRequest adRequest1;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.cube_speed_size);
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(Constant.interid);
		adRequest1 = new AdRequest.Builder().build();

		 // Both banners go into mainLayout1 and mainLayout2. Any exception here, such as a missing
		 // layout causing a null dereference, is swallowed so the rest of onCreate still runs.
		 try {
			 
			 com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(getApplicationContext());
		        mAdView.setAdUnitId(Constant.bannerid1);
		        mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
		        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout1);
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		        		RelativeLayout.LayoutParams.MATCH_PARENT,
		        		RelativeLayout.LayoutParams.WRAP_CONTENT);
		        layout.addView(mAdView, params);
		        mAdView.loadAd(new AdRequest.Builder().build());
		        
		        
		        com.google.android.gms.ads.AdView mAdView1 = new com.google.android.gms.ads.AdView(getApplicationContext());
		        mAdView1.setAdUnitId(Constant.bannerid2);
		        mAdView1.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
		        RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.mainLayout2);
		        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
		        		RelativeLayout.LayoutParams.MATCH_PARENT,
		        		RelativeLayout.LayoutParams.WRAP_CONTENT);
		        layout1.addView(mAdView1, params1);
		        mAdView1.loadAd(new AdRequest.Builder().build());

		    } catch (Exception e) {

		    }

		prank_sp = getSharedPreferences("prank_call_main_sp",
				Context.MODE_PRIVATE);
		bottom_digit = (TextView) findViewById(R.id.bottom_digit);
		TextView header = (TextView) findViewById(R.id.header);
		header.setText("Cube Speed");
		TextView top_digit = (TextView) findViewById(R.id.top_digit);
		top_digit.setText("1");
		spped_size_seekbar = (SeekBar) findViewById(R.id.spped_size_seekbar);
		// A maximum of 100 gives ten bands of ten progress units each. These bands line up with
		// the restore table below and with the ranges in onProgressChanged.
		spped_size_seekbar.setMax(100);
		// Exact float equality works here because only the same float literals written in
		// onProgressChanged are ever stored. If the key is unset, the default 0.6 gives progress
		// 30 and digit 3. Any other stored value matches no branch, which leaves savedStep at 0 and
		// the slider at 0.
		if (prank_sp.getFloat("speed_cube", 0.6F) == 2.0F) {
			spped_size_seekbar.setProgress(100);
			savedStep = 10;
		} else if (prank_sp.getFloat("speed_cube", 0.6F) == 1.8F) {
			spped_size_seekbar.setProgress(90);
			savedStep = 9;
		} else if (prank_sp.getFloat("speed_cube", 0.6F) == 1.6F) {
			spped_size_seekbar.setProgress(80);
			savedStep = 8;
		} else if (prank_sp.getFloat("speed_cube", 0.6F) == 1.4F) {
			spped_size_seekbar.setProgress(70);
			savedStep = 7;
		} else if (prank_sp.getFloat("speed_cube", 0.6F) == 1.2F) {
			spped_size_seekbar.setProgress(60);
			savedStep = 6;
		} else if (prank_sp.getFloat("speed_cube", 0.6F) == 1.0F) {
			spped_size_seekbar.setProgress(50);
			savedStep = 5;
		} else if (prank_sp.getFloat("speed_cube", 0.6F) == 0.8F) {
			spped_size_seekbar.setProgress(40);
			savedStep = 4;
		} else if (prank_sp.getFloat("speed_cube", 0.6F) == 0.6F) {
			spped_size_seekbar.setProgress(30);
			savedStep = 3;
		} else if (prank_sp.getFloat("speed_cube", 0.6F) == 0.4F) {
			spped_size_seekbar.setProgress(20);
			savedStep = 2;
		} else if (prank_sp.getFloat("speed_cube", 0.6F) == 0.2F) {
			spped_size_seekbar.setProgress(10);
			savedStep = 1;
		}
		bottom_digit.setText("" + savedStep);
		// The listener is attached only after the restore above. Because of that, those
		// setProgress calls do not reach onProgressChanged and do not rewrite the stored value.
		spped_size_seekbar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Each time the finger lifts off the slider, an interstitial is requested
						// and shown if one is ready.
						loadAds();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// The speed is 0.2 times the step, and the step is progress / 10 rounded
						// up, and 1 at progress 0. For example, progress 47 falls in 41 to 50,
						// giving speed 1.0 and digit 5.
						if (progress >= 0 && progress <= 10) {
							speed = 0.2f;
							step = 1;
						} else if (progress >= 11 && progress <= 20) {
							speed = 0.4f;
							step = 2;
						} else if (progress >= 21 && progress <= 30) {
							speed = 0.6f;
							step = 3;
						} else if (progress >= 31 && progress <= 40) {
							speed = 0.8f;
							step = 4;
						} else if (progress >= 41 && progress <= 50) {
							speed = 1.0f;
							step = 5;
						} else if (progress >= 51 && progress <= 60) {
							speed = 1.2f;
							step = 6;
						} else if (progress >= 61 && progress <= 70) {
							speed = 1.4f;
							step = 7;
						} else if (progress >= 71 && progress <= 80) {
							speed = 1.6f;
							step = 8;
						} else if (progress >= 81 && progress <= 90) {
							speed = 1.8f;
							step = 9;
						} else if (progress >= 91 && progress <= 100) {
							speed = 2.0f;
							step = 10;
						}
						// The value is written on every progress change, including intermediate
						// positions while dragging. commit writes synchronously, and its boolean
						// result is ignored.
						Editor edt = prank_sp.edit();
						edt.putFloat("speed_cube", speed);
						edt.commit();
						bottom_digit.setText("" + step);
					}
				});
		/* Ad Network */
		imageLoader = new ImageLoader(getApplicationContext());
		// Permits disk and network work on the UI thread; the XML download below runs on a thread
		// of its own, and the icon row is built on the UI thread when it is done.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		try {

			// The thread is started only when online. Offline, appsList stays null and no icons
			// are added.
			networkstatus n = networkstatus.getInstance(this);
			boolean isOnline = n.isOnline(this);

			if (isOnline) {
				// The thread fills appsList and then posts the icon-building task at the end of
				// its body. The UI task therefore reads appsList only after the fetch has finished
				// or failed.
				new Thread(() -> {
				// If the fetch or parse fails, appsList keeps whatever items were added before
				// the failure, possibly none, and the icon loop below still runs over it.
				try {
					// get xml from url
					appsList = new ArrayList<HashMap<String, String>>();

					XMLParser parser = new XMLParser();
					// Downloads the XML from Constant.HoriZontal_URL and parses it into a DOM.
					// Each item element is read by tag name below.
					String xml = parser.getXmlFromUrl(Constant.HoriZontal_URL); // getting
																				// XML
					Document doc = parser.getDomElement(xml); // getting DOM
																// element

					NodeList nl = doc.getElementsByTagName(KEY_item);
					// looping through all item nodes <item>
					for (int i = 0; i < nl.getLength(); i++) {
						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();
						// Each item element produces one map holding its Applink and iconlink
						// child values, added in document order.
						Element e = (Element) nl.item(i);
						// adding each child node to HashMap key => value

						map.put(KEY_Applink, parser.getValue(e, KEY_Applink));// getting
																				// value
																				// from
																				// the
																				// node
						map.put(KEY_iconlink, parser.getValue(e, KEY_iconlink));// getting
																				// value
																				// from
																				// the
																				// node
						// adding HashList to ArrayList

						appsList.add(map);// Adding HashMap to Arraylist
					}

				} catch (Exception Ex) {

				}
				runOnUiThread(() -> {
				// The row with id adView receives one icon per appsList entry, in list order.
				LinearLayout lin = (LinearLayout) findViewById(R.id.adView);
				for (int i = 0; i < appsList.size(); i++) {

					final ImageView imageView = new ImageView(this);
					imageView.setPadding(8, 8, 8, 8);

					// The icon size is a square of one eighth of the screen height. For example, a
					// height of 1920 px gives 240 by 240 icons.
					Display display = getWindowManager().getDefaultDisplay();
					android.graphics.Point size = new android.graphics.Point();
					display.getSize(size);
					int height = size.y;

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							height / 8, height / 8);

					imageView.setLayoutParams(layoutParams);

					HashMap<String, String> map = appsList.get(i);

					// The app link is stored as the view's tag so the click handler can read it
					// back.
					imageView.setTag(map.get(KEY_Applink));

					// ImageLoader fetches the icon from the iconlink URL into this view.
					imageLoader.DisplayImage(map.get(KEY_iconlink), imageView);

					lin.addView(imageView);

					// Rotates from 0 to 350 degrees around the icon's centre, once, over 1000 ms,
					// with linear timing.
					RotateAnimation mAnim = new RotateAnimation(0.0f, 350.0f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					mAnim.setInterpolator(new LinearInterpolator());
					mAnim.setRepeatCount(0);
					mAnim.setDuration(1000);
					imageView.startAnimation(mAnim);

					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String Applink = imageView.getTag().toString();
							OpenPlaystore(Applink);

						}

						// Asks for confirmation first. Yes tries the link as given; if starting
						// that fails, it swaps the market details prefix for the web store prefix
						// and tries again; if that also fails, it shows a toast. No only closes
						// the dialog.
						private void OpenPlaystore(final String applink) {
							AlertDialog.Builder builder1 = new AlertDialog.Builder(
									Cube_speed.this);
							builder1.setMessage("Are you sure want to go ??");
							builder1.setCancelable(true);

							builder1.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											try {
												Intent goToMarket = new Intent(
														Intent.ACTION_VIEW,
														Uri.parse(applink));
												startActivity(goToMarket);
											} catch (Exception e) {
												try {
													String web_link = applink
															.replace(
																	"market://details?id=",
																	"https://play.google.com/store/apps/details?id=");
													Intent goToMarket = new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(web_link));
													startActivity(goToMarket);
												} catch (Exception e2) {
													Toast.makeText(
															getApplicationContext(),
															"Opps.. Something Wrong..!!!",
															Toast.LENGTH_LONG)
															.show();
												}
											}
										}
									});

							builder1.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

							AlertDialog alert11 = builder1.create();
							alert11.show();

						}
					});
				}
				});
				}).start();
			}
		} catch (Exception ed) {

		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity. The interstitial is still requested
		// afterwards.
		super.onBackPressed();
		loadAds();
	}

	/**
	 * Assigned and filled on the background thread, then read on the UI thread by the icon loop.
	 */
	ArrayList<HashMap<String, String>> appsList;
	// XML node keys
	static final String KEY_item = "item";
	/**
	 * These key strings are the XML child tag names read for each item. The same strings are used
	 * as the map keys.
	 */
	static final String KEY_iconlink = "iconlink";
	static final String KEY_Applink = "Applink";
	public ImageLoader imageLoader;

	/**
	 * Starts a fresh ad request and then shows the interstitial only if isLoaded reports true at
	 * that moment. Whether anything appears depends on the ad state when the check runs.
	 */
	public void loadAds() {

		interstitialAds.loadAd(adRequest1);
		if (interstitialAds.isLoaded()) {
			interstitialAds.show();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// An interstitial is tried whenever the user returns to this screen from another activity.
		loadAds();
	}
}
