/*
 * Holds static values the screens share: the ad unit ids read by the ad code, the two
 * promoted-apps feed addresses, a Uri slot for the camera image, and the helper that turns a
 * bitmap into the PNG-then-Base64 text kept in the preferences. Every field is a mutable static,
 * so a change made by one screen is seen by all of them for the rest of the process.
 */
package com.brarelia.call.myfamilyshapecube;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Values shared by the screens: ad unit ids, the promoted-apps feeds, the camera image handed on
 * between screens, and the bitmap-to-string form the preferences keep.
 */
public class Constant {

	// Ad unit ids; the ad stand-in ignores them.
	public static String interid = "ca-app-pub-0000000000000000/0000000001";
	public static String bannerid1 = "ca-app-pub-0000000000000000/0000000002";
	public static String bannerid2 = "ca-app-pub-0000000000000000/0000000003";

	// Promoted-apps feeds: the grid on Slash and the icon row on Cube_speed. They point at the
	// feed stand-in (stubs/feed) served on this machine.
	public static String TicktostartURL = "http://localhost:8765/ticktostart.xml";
	public static String HoriZontal_URL = "http://localhost:8765/horizontal.xml";

	public static Uri selectedImageUri;

	/** PNG, then Base64, the form Cube_Bitmap.decodeBase64 reads back. */
	public static String BitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The quality value of 100 has no effect for PNG, which is lossless, so the bitmap's
		// pixels and alpha are kept exactly.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
}
