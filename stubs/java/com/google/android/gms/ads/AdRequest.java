// Stand-in for the Google Mobile Ads AdRequest: no ad service is reached from here.
package com.google.android.gms.ads;

/** An ad request that carries nothing; the stand-in's ads never load. */
public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
