/*
 * Splash screen that plays a zoom animation, waits about one second on a background task, then
 * sends the user on. On first start it opens NavigationActivity; with no saved lock pattern it
 * opens Activity_Main; otherwise it opens the gesture check and waits for its result in
 * onActivityResult. When the activity is not the root of its task it closes at once, leaving the
 * activities already below it.
 */
package com.quavalor.p2papp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.service.LockPatternService;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.StringUtil;

/**
 * 
 * 类说明： 启示页面界面
 */
public class Activity_Splash extends Activity {

	private ImageView iv_lauch;
	private static final String TAG = "Activity_Splash";

	private ZKBCApplication app;
	private boolean mIsFirstStart;
	private static final int REQUEST_GESTURE = 0x01; // 手势验证

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		// 获取全局对象
		app = (ZKBCApplication) getApplicationContext();
		app.addActivity(this);
		// Read here, before the delay, and used only once the background task finishes.
		mIsFirstStart = LockPatternService.isFirstStart(this); // 获取首次运行标志
		if (!isTaskRoot()) {
			System.out.println("Splash_Activity Not isTaskRoot");
			finish();
		} else {
			initView();
			new PrepareTask().execute(); // 进入APP加载界面
		}

	}

	public void initView() {
		iv_lauch = (ImageView) findViewById(R.id.iv_lauch);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.enlarge);
		// Keeps the image at its enlarged end state after the animation ends instead of snapping
		// back.
		animation.setFillAfter(true);
		iv_lauch.startAnimation(animation);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_GESTURE:
			if (resultCode == Activity_CheckoutGestureLock.RESULT_RIGHT
					|| resultCode == Activity_CheckoutGestureLock.RESULT_RELOGIN) {
				// RESULT_RELOGIN wipes the saved UserInfo and app.userInfo, so Activity_Main opens
				// logged out.
				if (resultCode != Activity_CheckoutGestureLock.RESULT_RIGHT) {
					// 结果码为101时不清除用户信息
					CommonUtils.saveInfo(this, "UserInfo", "");
					app.userInfo = null;
				}

				Intent mIntent = new Intent(this, Activity_Main.class);
				startActivity(mIntent);
				finish();
			} else{
				// Any other result from the gesture check closes the splash without opening the
				// main screen.
				finish();
			}
			break;

		default:
			finish();
			break;
		}

	}

	private class PrepareTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Sleeping on the worker thread keeps the splash visible for about a second
				// without blocking the UI thread; an interrupt only cuts the wait short.
				Thread.sleep(1000); // 暂停一秒
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mIsFirstStart) {
				Intent mIntent = new Intent(Activity_Splash.this, NavigationActivity.class);
				startActivity(mIntent);
				finish();
			} else {
				String lockPattern = LockPatternService.getLockPattern(Activity_Splash.this); // 获取已经设置的密码
				if (StringUtil.isBlank(lockPattern)) {
					Intent mIntent = new Intent(Activity_Splash.this, Activity_Main.class);
					startActivity(mIntent);
					finish();
				} else {
					// 跳转到检查密码界面
					Intent mIntent = new Intent(Activity_Splash.this, Activity_CheckoutGestureLock.class);
					// The splash is not finished here, so it stays alive to receive the gesture
					// check's result.
					startActivityForResult(mIntent, REQUEST_GESTURE);
				}
			}
		}

	}

}
