/*
 * Stand-in for com.lidroid.xutils.HttpUtils (xUtils 2), which is not served here. It keeps only
 * what utils/FileDownUtil.java calls and hands the download on to xUtils 3 (org.xutils).
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

public class HttpUtils {

	public HttpUtils() {
	}

	/**
	 * Downloads url (GET) into the file target, reporting progress and the result to callBack on
	 * the main thread.
	 */
	public Callback.Cancelable download(String url, String target, final RequestCallBack<File> callBack) {
		RequestParams params = new RequestParams(url);
		params.setSaveFilePath(target);
		params.setAutoRename(false);
		return x.http().get(params, new Callback.ProgressCallback<File>() {
			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				callBack.onLoading(total, current, !isDownloading);
			}

			@Override
			public void onSuccess(File result) {
				callBack.onSuccess(new ResponseInfo<File>(result));
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				callBack.onFailure(new HttpException(ex.getMessage(), ex), ex.getMessage());
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
