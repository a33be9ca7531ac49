/*
 * Shows the help screen and creates both ads in code during onCreate. The banner uses
 * Constant.bannerid1 and fills the width of the help_banner layout. The interstitial uses
 * Constant.interid and is shown only if isLoaded is true at the point it is checked.
 */
package com.brarelia.call.myfamilyshapecube.adnetwork;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.brarelia.call.myfamilyshapecube.Constant;
import com.brarelia.call.myfamilyshapecube.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/** Asks the user to support the developers, with a banner, and tries an interstitial. */
public class HelpTODevelopersActivity extends Activity {

	InterstitialAd interstitialAds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_to_developers);

		// The banner is built with the application context and added to help_banner at full width
		// and the height of its content.
		AdView adView = new AdView(getApplicationContext());
		adView.setAdUnitId(Constant.bannerid1);
		adView.setAdSize(AdSize.BANNER);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.help_banner);
		layout.addView(adView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		adView.loadAd(new AdRequest.Builder().build());

		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(Constant.interid);
		interstitialAds.loadAd(new AdRequest.Builder().build());
		if (interstitialAds.isLoaded()) {
			interstitialAds.show();
		}
	}
}
