/*
 * Serves a two-item XML feed and one PNG icon per item from an HTTP server on a free localhost
 * port. Screen tests open it in try-with-resources and point a Constant URL at url("/feed.xml")
 * before building the activity. They then count down feedHeld to let the feed go and check the
 * screen. answerYes is the shared step that confirms the dialog an item click raises, and close
 * stops the server.
 */
package com.brarelia.call.myfamilyshapecube;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowAlertDialog;

/** A promoted-apps feed of two items, with one-colour icons, served on localhost for a test. */
class FeedServer implements AutoCloseable {

	private final HttpServer server;
	/** The feed is answered once this is released, or after five seconds, as on a slow network. */
	final CountDownLatch feedHeld = new CountDownLatch(1);

	FeedServer() throws IOException {
		// Port 0 takes any free port, which url reads back. With no executor set, requests are
		// handled one at a time on the server's own thread, so a held feed request delays every
		// other request.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			try {
				// Icons never wait. Any other path waits for the latch, and because the await
				// result is ignored, the feed is sent anyway after five seconds.
				feedHeld.await(path.endsWith(".png") ? 0 : 5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			// Any .png path containing alpha gets a red icon; every other one gets a blue icon.
			byte[] body = path.endsWith(".png") ? icon(path.contains("alpha") ? Color.RED
					: Color.BLUE) : feed().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	String url(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	private String feed() {
		StringBuilder xml = new StringBuilder("<apps>");
		// Both items carry id 1, and their icon links point back at this same server.
		for (String app : new String[] { "alpha", "beta" }) {
			xml.append("<item><id>1</id><name>").append(app)
					.append("</name><Applink>market://details?id=com.example.").append(app)
					.append("</Applink><iconlink>").append(url("/" + app + ".png"))
					.append("</iconlink><description>d</description></item>");
		}
		return xml.append("</apps>").toString();
	}

	static byte[] icon(int colour) {
		Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Answers Yes to the promoted app's "Are you sure" question. */
	static void answerYes() {
		// Takes the latest dialog shown anywhere, so it must be called right after the click that
		// raised the dialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Are you sure want to go ??", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the Yes click posted, so the started activity can
		// be read afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
