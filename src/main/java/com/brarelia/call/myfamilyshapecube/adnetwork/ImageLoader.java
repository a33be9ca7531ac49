/*
 * Shows remote images in ImageViews. DisplayImage sets an already cached bitmap at once. Otherwise
 * one of two pool threads downloads and decodes the URL, stores the bitmap in the cache and posts
 * it to the view through a main-looper handler. The pool and the cache are static, so all loaders
 * share them for the life of the process.
 */
package com.brarelia.call.myfamilyshapecube.adnetwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads the promoted apps' icons off the UI thread and sets each on its view on the UI thread. */
public class ImageLoader {

	/**
	 * With two threads, at most two downloads run at once and any others wait in the queue.
	 */
	static final ExecutorService executor = Executors.newFixedThreadPool(2);
	// Icons already fetched, so a cell drawn again shows its icon without a new download.
	static final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
	private final Handler handler;

	/**
	 * The context is not kept; only the main-thread handler is created here.
	 */
	public ImageLoader(Context context) {
		handler = new Handler(Looper.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// A cache hit is set on the caller's thread without any download.
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					// A body that does not decode to an image gives null. It is neither cached nor
					// shown, so the same URL is fetched again the next time it is asked for.
					if (bitmap != null) {
						cache.put(url, bitmap);
						// Views may only be changed on the main thread, so the bitmap is passed
						// back through the handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					// An icon that can't be fetched leaves its view empty.
				}
			}
		});
	}
}
