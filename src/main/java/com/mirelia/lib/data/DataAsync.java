/*
 * Sends data requests to the server without blocking the caller. Each public method maps its
 * arguments to named form fields for one server page and hands them to post. post runs the
 * blocking DataSync.post on a new thread and delivers the reply to the callback on the main
 * thread.
 */
package com.mirelia.lib.data;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.mirelia.lib.interfaces.IResponseReceived;

import java.io.ByteArrayOutputStream;

public class DataAsync {
	public static void read(String query, IResponseReceived callback) {
		post(callback, DataManager.READ_URL, "query", query);
	}
	
	public static void write(String query, IResponseReceived callback) {
		post(callback, DataManager.WRITE_URL, "query", query);
	}
	
	public static void writeOrUpdate(String input, String value,
			String queryTrue, String queryFalse, IResponseReceived callback) {
		post(callback, DataManager.WRITE_OR_UPDATE_URL, "input", input, "value", value,
				"query_true", queryTrue, "query_false", queryFalse);
	}
	
	public static void writeUpload(String query, Bitmap image, String imageName,
			IResponseReceived callback) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect; compression runs on the caller's
		// thread before the request starts.
		image.compress(Bitmap.CompressFormat.PNG, 100, bos);
		
		post(callback, DataManager.WRITE_UPLOAD_URL, "query", query,
				"image", Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP),
				"image_name", imageName);
	}
	
	/* POST di thread lain, balasan diserahkan ke callback di main thread */
	private static void post(final IResponseReceived callback, final String url, final String... fields) {
		// Bound to the main looper whatever thread calls post; separate calls run on separate
		// threads, so their replies may arrive in either order.
		final Handler handler = new Handler(Looper.getMainLooper());
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String response = DataSync.post(url, fields);
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponseReceived(response);
					}
				});
			}
		}).start();
	}
}
