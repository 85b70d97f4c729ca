/*
 * Each DisplayImage call first sets the placeholder and records the view's latest URL in a weak,
 * synchronized map. The download then runs on a pool of three threads. The bitmap is posted to the
 * main looper and applied only if the view still maps to that same URL. Failures of any kind give
 * a null bitmap, so the placeholder stays.
 */
package norvorio.reliance.digitaltv;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

/**
 * Shows a placeholder in an ImageView at once, then the image at the URL once it has been fetched
 * off the main thread.
 */
public class ImageLoader {
	/**
	 * Keeps the last URL asked for each view. Its weak keys do not keep views alive, and a view's
	 * entry goes once the view is collected.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three downloads run at once; any further requests queue behind them.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, int stubId, final ImageView imageView) {
		imageView.setImageResource(stubId);
		// String.valueOf turns a null URL into "null". A null request therefore still replaces the
		// view's earlier URL, and a bitmap still pending for that view is dropped.
		imageViews.put(imageView, String.valueOf(url));
		if (url == null) {
			return;
		}
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				handler.post(new Runnable() {
					public void run() {
						// The view may have been reused for another row meanwhile.
						if (bitmap != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Both the connect timeout and the read timeout are 20 seconds.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			try {
				// Any status other than 200 gives null without reading the body.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				try {
					// decodeStream gives null when the bytes are not an image, and the view then
					// keeps its placeholder.
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				// The inner finally closes the stream before the connection is released.
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.w("ImageLoader", "no image at " + url + ": " + e.getMessage());
			return null;
		}
	}
}
