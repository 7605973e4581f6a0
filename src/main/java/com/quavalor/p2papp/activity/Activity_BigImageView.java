/*
 * Shows one image full screen; its address arrives as the "uri" intent extra. initData swaps the
 * size segment in the address to ask for the larger version. initListener then loads it with
 * Universal Image Loader and keeps a loading dialog up until the load ends.
 */
package com.quavalor.p2papp.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanmezo.application.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_BigImageView extends Activity_Base{

	@ViewInject(R.id.iv_pic)
	ImageView iv_pic;
	private String bmPath = "";
	private String uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigimageview);
		x.view().inject(this);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		uri = getIntent().getStringExtra("uri");
		if (!CommonUtils.isEmpty(uri)) {
			// Example: ".../140px/a.jpg" becomes ".../prototype/a.jpg", and every occurrence is
			// replaced. A missing or empty uri leaves bmPath at its initial value, and
			// displayImage is still called.
			bmPath = uri.replace("140px", "prototype");
		}

	}

	@Override
	protected void initListener() {
		// The load must start after initData, because bmPath is set there.
		ImageLoader.getInstance().displayImage(bmPath, iv_pic,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						// Each of the three ending callbacks (failed, complete, cancelled)
						// dismisses this dialog.
						DialogUtils.showLoading(Activity_BigImageView.this);
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						DialogUtils.dismisLoading();
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						DialogUtils.dismisLoading();
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						DialogUtils.dismisLoading();
					}
				});
	}

}
