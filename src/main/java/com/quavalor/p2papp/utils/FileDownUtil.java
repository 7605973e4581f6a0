/*
 * Downloads a URL to a local file path with the xUtils HttpUtils helper and passes failure,
 * progress and success on to the caller's fileCallBack. Each call builds its own HttpUtils, so no
 * state is shared between downloads.
 */
package com.quavalor.p2papp.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 
 * 对文件进行下载
 */
public class FileDownUtil {
	public interface fileCallBack {
		public void onFailure();

		public void onLoading(long current);

		public void onSuccess();
	}

	public void fileDownLoad(String downLoadUrl, String filePath,
			final fileCallBack callBack) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(downLoadUrl, filePath, new RequestCallBack<File>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("----------失败----------");
				callBack.onFailure();
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				System.out.println("---------成功--------");
				callBack.onSuccess();
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Progress is reported only while current differs from total, so the final tick is
				// skipped. The printed percent uses integer division, e.g. 512 of 2048 bytes gives
				// 25%.
				if (current != total) {
					System.out.println("正在下载……"
							+ current * 100 / total + "%");
					callBack.onLoading(current);
				}
			}
		});
	}
}
