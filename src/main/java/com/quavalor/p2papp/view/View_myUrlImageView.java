/*
 * An ImageView that loads its picture from a URL. setUrl starts a thread that sends a GET request
 * with a 3 s connect and 5 s read timeout and decodes the body into a Bitmap. It hands the bitmap
 * to the handler, which runs on the thread that created the view, scales it to the layout size and
 * sets a white background.
 */
package com.quavalor.p2papp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class View_myUrlImageView extends ImageView {
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view, normally the
	 * UI thread, so view calls inside it are allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The layout width and height must be positive pixel sizes, since createScaledBitmap
			// rejects the negative MATCH_PARENT and WRAP_CONTENT constants.
			int width = getLayoutParams().width;
			int height = getLayoutParams().height;
			// Only a decoded bitmap is sent here; a stream that could not be decoded leaves the view
			// as it is.
			setImageBitmap(Bitmap.createScaledBitmap((Bitmap)msg.obj, width, height, false));
			setBackgroundColor(getResources().getColor(android.R.color.white));
		}
	};

	public View_myUrlImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public View_myUrlImageView(Context context) {
		super(context);
	}

	public View_myUrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	String urlString;

	public void setUrl(String urlString) {
		this.urlString = urlString;

		// The thread reads the urlString parameter, not the field, so a later setUrl does not
		// change a download that is already running.
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection httpURLConnection = null;
				InputStream inputStream = null;
				try {
					URL url = new URL(urlString);
					httpURLConnection = (HttpURLConnection) url
							.openConnection();
					httpURLConnection.setConnectTimeout(3000);
					httpURLConnection.setReadTimeout(5000);
					httpURLConnection.setRequestMethod("GET");
					httpURLConnection.connect();
					int code = httpURLConnection.getResponseCode();
					// Any status other than 200, or a body that is not an image, leaves the current image
					// unchanged.
					if (code == HttpURLConnection.HTTP_OK) {
						inputStream = httpURLConnection
								.getInputStream();
						Message message = handler.obtainMessage();
						Bitmap bitmap = BitmapFactory
								.decodeStream(inputStream);
						message.obj = bitmap;
						if (bitmap != null) {
							message.sendToTarget();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The stream is closed and the connection dropped on every path, including
					// timeouts, whose exceptions are only printed.
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
				}
			}
		}.start();

	}

}
