package edu.mit.mobile.android.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for MIT's ImageCache (an image loading library, not served by any registry here).
 * loadImage answers at once with an image it keeps; otherwise it loads the image by its URI (http
 * and https over the network, other schemes through the ContentResolver) on a background thread,
 * scaled down towards the size asked for, keeps it, and tells every registered listener on the
 * main thread with the request id, or with null when the image could not be had.
 */
public class ImageCache {
	private static final int TIMEOUT_MS = 20000;
	private static ImageCache sInstance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Images stay in this map only, for the process's lifetime and with no eviction, while the MIT
	 * library also keeps them in a disk cache.
	 */
	private final Map<String, Drawable> mImages = new HashMap<String, Drawable>();
	private final List<OnImageLoadListener> mListeners = new CopyOnWriteArrayList<OnImageLoadListener>();

	public interface OnImageLoadListener {
		void onImageLoaded(int id, Uri imageUri, Drawable image);
	}

	private ImageCache(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageCache(context);
		}
		return sInstance;
	}

	public void registerOnImageLoadListener(OnImageLoadListener listener) {
		mListeners.add(listener);
	}

	public void unregisterOnImageLoadListener(OnImageLoadListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * @return the kept image, or null while it loads; the listeners get it under id.
	 */
	public Drawable loadImage(final int id, final Uri uri, final int width, final int height) {
		final String key = uri + " " + width + "x" + height;
		synchronized (mImages) {
			Drawable kept = mImages.get(key);
			if (kept != null) {
				return kept;
			}
		}
		Thread loader = new Thread(new Runnable() {

			@Override
			public void run() {
				Drawable image = null;
				try {
					Bitmap bitmap = decode(read(uri), width, height);
					if (bitmap != null) {
						image = new BitmapDrawable(mContext.getResources(), bitmap);
						synchronized (mImages) {
							mImages.put(key, image);
						}
					}
				} catch (IOException e) {
					// the listeners learn of the failure through a null image
				}
				final Drawable loaded = image;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						for (OnImageLoadListener listener : mListeners) {
							listener.onImageLoaded(id, uri, loaded);
						}
					}
				});
			}
		}, "ImageCache");
		loader.setDaemon(true);
		loader.start();
		return null;
	}

	private byte[] read(Uri uri) throws IOException {
		InputStream in;
		HttpURLConnection connection = null;
		String scheme = uri.getScheme();
		if ("http".equals(scheme) || "https".equals(scheme)) {
			connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				throw new IOException("HTTP " + code + " for " + uri);
			}
			in = connection.getInputStream();
		} else {
			in = mContext.getContentResolver().openInputStream(uri);
			if (in == null) {
				throw new IOException("no stream for " + uri);
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Halves the image while it stays at least as large as asked for (a size of 0 keeps it whole).
	 */
	private static Bitmap decode(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
