/*
 * The start screen. It makes the window fullscreen, adds one banner ad, and prepares an
 * interstitial. One button asks the system to set Cube_Services as the live wallpaper, and another
 * opens the Manage_Sandy menu. When the device is online, a background thread downloads an XML
 * list of apps into appsList, then a UI-thread task inflates a grid backed by TicktostartAdapter
 * over that same list. Tapping a grid item opens a confirmation dialog leading to the store. Back
 * navigates to ExitActivity and closes this screen.
 */
package com.brarelia.call.myfamilyshapecube;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brarelia.call.myfamilyshapecube.adnetwork.ExitActivity;
import com.brarelia.call.myfamilyshapecube.adnetwork.TicktostartAdapter;
import com.brarelia.call.myfamilyshapecube.adnetwork.XMLParser;
import com.brarelia.call.myfamilyshapecube.adnetwork.networkstatus;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Slash extends Activity {

	/**
	 * Both buttons are looked up in onCreate. set_as_cube_wall starts the live wallpaper flow, and
	 * cube_setting opens Manage_Sandy.
	 */
	Button set_as_cube_wall, cube_setting;
	InterstitialAd interstitialAds;
	AdRequest adRequest1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.slash);

		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(Constant.interid);
		adRequest1 = new AdRequest.Builder().build();

		// Any exception while adding the banner to mainLayout1 is swallowed, so the buttons below
		// are still wired.
		try {

			com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(
					getApplicationContext());
			mAdView.setAdUnitId(Constant.bannerid1);
			mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout1);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(mAdView, params);
			mAdView.loadAd(new AdRequest.Builder().build());

		} catch (Exception e) {

		}

		set_as_cube_wall = (Button) findViewById(R.id.set_as_cube_wall);
		cube_setting = (Button) findViewById(R.id.cube_setting);

		set_as_cube_wall.setOnClickListener(new OnClickListener() {

			@SuppressLint("InlinedApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// On API 16 and later, the change-live-wallpaper action with a component extra
				// preselects Cube_Services. Older versions get the general live wallpaper chooser.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					// For this top-level class the canonical name is its fully qualified name,
					// which together with its package forms the ComponentName the system needs.
					String packageName = Cube_Services.class.getPackage()
							.getName();
					String cName = Cube_Services.class.getCanonicalName();
					ComponentName component = new ComponentName(packageName,
							cName);
					intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
							component);
				} else {
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				}
				startActivityForResult(intent, 0);
			}
		});

		cube_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Slash.this, Manage_Sandy.class);
				startActivity(i);
			}
		});

		// Permits disk and network work on the UI thread; the XML download below runs on a thread
		// of its own, and the grid is built on the UI thread when it is done.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		
		 networkstatus n=networkstatus.getInstance(this);
			boolean isOnline=n.isOnline(this);
			
			// When offline, no grid is added and appsList stays null.
			if (isOnline) {
				// The thread fills appsList, then posts the grid setup. The UI task therefore runs
				// only after the fetch has finished or failed.
				new Thread(() -> {
				try {
					// get xml from url
					appsList = new ArrayList<HashMap<String, String>>();

					XMLParser parser = new XMLParser();
					// Downloads the XML from Constant.TicktostartURL and parses it into a DOM.
					String xml = parser
							.getXmlFromUrl(Constant.TicktostartURL); // getting
																		// XML
					Document doc = parser.getDomElement(xml); // getting DOM
																// element

					NodeList nl = doc.getElementsByTagName(KEY_item);
					// looping through all item nodes <item>
					for (int i = 0; i < nl.getLength(); i++) {
						// The per-item try skips one bad item while keeping the rest. The outer
						// try catches a failed fetch or parse, leaving whatever items were already
						// added.
						try {
							// creating new HashMap
							HashMap<String, String> map = new HashMap<String, String>();
							Element e = (Element) nl.item(i);
							// adding each child node to HashMap key => value

							map.put(KEY_ID, parser.getValue(e, KEY_ID));
							map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
							map.put(KEY_Applink, parser.getValue(e, KEY_Applink));
							map.put(KEY_iconlink,
									parser.getValue(e, KEY_iconlink));
							map.put(KEY_description,
									parser.getValue(e, KEY_description));

							// adding HashList to ArrayList

							appsList.add(map);
						} catch (Exception e2) {

						}
					}

				} catch (Exception Ex) {

				}

				// adview_layout is inflated into the holder with id adView. The adapter gets the
				// same list instance, so grid positions are appsList indexes.
				runOnUiThread(() -> {
				RelativeLayout appsHolder = (RelativeLayout) findViewById(R.id.adView);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View appsView = inflater.inflate(
						R.layout.adview_layout, null);
				appsHolder.addView(appsView);

				gridView = (GridView) appsView.findViewById(R.id.gridView1);
				adapter = new TicktostartAdapter(Slash.this, appsList);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// position indexes appsList directly, because the adapter was built on
						// this same list.
						HashMap<String, String> map = appsList.get(position);

						OpenApps_onPlayStore(position, map);

					}
				});
				});
				}).start();
		}

	}
	
	/**
	 * Starts a fresh ad request, then shows the interstitial only if it reports being loaded at
	 * that moment.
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
		loadAds();
	}

	@Override
	public void onBackPressed() {
		// CLEAR_TOP is set on the ExitActivity intent. This screen is then finished, and
		// super.onBackPressed runs last.
		Intent i = new Intent(Slash.this, ExitActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(i);
		finish();
		super.onBackPressed();
	}

	/**
	 * Created on the background thread, and stays null when offline. Each entry maps the five key
	 * strings below to the matching child text of one item.
	 */
	ArrayList<HashMap<String, String>> appsList;
	// XML node keys
	public static final String KEY_item = "item";
	public static final String KEY_iconlink = "iconlink";
	public static final String KEY_Applink = "Applink";
	public static final String KEY_description = "description";
	public static final String KEY_ID = "id";
	/**
	 * The title value comes from the XML tag "name", not "title".
	 */
	public static final String KEY_TITLE = "name";

	GridView gridView;
	TicktostartAdapter adapter;

	/**
	 * Yes dismisses the dialog and opens the item's Applink. If that start throws, the market
	 * details prefix is replaced with the web store prefix and the link is tried again. If that
	 * also throws, a toast is shown. No only dismisses the dialog.
	 */
	private void OpenApps_onPlayStore(int i, final HashMap<String, String> map) {

		AlertDialog.Builder builder1 = new AlertDialog.Builder(Slash.this);
		builder1.setMessage("Are you sure want to go ??");
		builder1.setCancelable(true);

		builder1.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						try {
							Intent goToMarket = new Intent(Intent.ACTION_VIEW,
									Uri.parse(map.get(KEY_Applink)));
							startActivity(goToMarket);
						} catch (Exception e) {
							try {
								String web_link = map.get(KEY_Applink)
										.replace(
												"market://details?id=",
												"https://play.google.com/store/apps/details?id=");
								Intent goToMarket = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(web_link));
								startActivity(goToMarket);
							} catch (Exception e2) {
								Toast.makeText(getApplicationContext(),
										"Opps.. Something Wrong..!!!",
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});

		builder1.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert11 = builder1.create();
		alert11.show();

	}
}
