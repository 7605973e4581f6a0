/*
 * Uploads one file as a single multipart/form-data POST on an AsyncTask. doInBackground runs off
 * the main thread, publishProgress feeds onProgressUpdate, and the returned string reaches
 * onPostExecute. The url and the file path come from the constructor, and the params passed to
 * execute are not read. Set both callbacks before execute so the initial 0 from onPreExecute is
 * received.
 */
package com.quavalor.p2papp.utils;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以 multipart/form-data 上传一个文件（表单字段名 "file"）。
 * 上传进度 0..100 通过 CallBack 回调，服务器返回的内容通过 CallBackMsg 回调（失败时为 ""）
 */
public class HttpMultipartPostUtl extends AsyncTask<String, Integer, String> {

	private static final String TAG = "HttpMultipartPostUtl";
	private static final String LINE_END = "\r\n";
	private static final String TWO_HYPHENS = "--";

	private String url;
	private String filePath;
	private CallBack callBack;
	private CallBackMsg callBackMsg;

	public HttpMultipartPostUtl(String url, String filePath) {
		this.url = url;
		this.filePath = filePath;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public void setCallBackMsg(CallBackMsg callBackMsg) {
		this.callBackMsg = callBackMsg;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callBack != null) {
			callBack.update(0);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		FileInputStream in = null;
		try {
			File file = new File(filePath);
			// The boundary carries the current time in milliseconds, which makes a collision with
			// the file's bytes unlikely.
			String boundary = "----p2papp" + System.currentTimeMillis();
			String head = TWO_HYPHENS + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"" + LINE_END
					+ "Content-Type: " + getContentType(file.getName()) + LINE_END
					+ LINE_END;
			String tail = LINE_END + TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END;
			byte[] headBytes = head.getBytes("UTF-8");
			byte[] tailBytes = tail.getBytes("UTF-8");
			long fileLength = file.length();
			// The exact body length is head plus file plus tail; for example, a 200-byte head, a
			// 10000-byte file and a 40-byte tail give 10240.
			long total = headBytes.length + fileLength + tailBytes.length;

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Fixed-length streaming sends the body without buffering it all, so total must equal
			// the bytes written exactly.
			conn.setFixedLengthStreamingMode((int) total);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(headBytes);
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			long written = 0;
			int lastPercent = 0;
			int len;
			// Cancelling stops the loop and returns null, which AsyncTask delivers to onCancelled
			// instead of onPostExecute.
			while ((len = in.read(buffer)) != -1) {
				if (isCancelled()) {
					return null;
				}
				out.write(buffer, 0, len);
				written += len;
				// Progress during the upload stops at 99 until the response arrives; 4096 of 8192
				// bytes gives 49, and an empty file jumps straight to 99.
				int percent = fileLength == 0 ? 99 : (int) (written * 99 / fileLength);
				// Only increases are published, so the upload triggers at most 99 progress
				// callbacks.
				if (percent > lastPercent) {
					lastPercent = percent;
					publishProgress(percent);
				}
			}
			out.write(tailBytes);
			out.flush();
			out.close();

			// getResponseCode waits for the server's reply, so 100 is published only after the
			// request has been answered.
			int code = conn.getResponseCode();
			publishProgress(100);
			// Non-2xx codes and any exception both produce "", the same as an empty server reply.
			if (code < 200 || code >= 300) {
				CommonUtils.e(TAG, "上传失败，返回码：" + code);
				return "";
			}
			return readAll(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				// Runs on every path, including the cancelled return.
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (callBack != null && values != null && values.length > 0) {
			callBack.update(values[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (callBackMsg != null) {
			// null is turned into "" so the listener never receives null.
			callBackMsg.msg(result == null ? "" : result);
		}
	}

	private static String getContentType(String name) {
		// Only the extension is checked and case is ignored, so "a.PNG" is image/png and any
		// unlisted type is application/octet-stream.
		String lower = name.toLowerCase();
		if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The reply is decoded as UTF-8 and trimmed, so a reply of only whitespace becomes "".
			return new String(out.toByteArray(), "UTF-8").trim();
		} finally {
			in.close();
		}
	}

	/** 上传进度回调，result 为 0..100 的百分比 */
	public interface CallBack {
		void update(Integer result);
	}

	/** 上传结果回调，result 为服务器返回的内容 */
	public interface CallBackMsg {
		void msg(String result);
	}
}
