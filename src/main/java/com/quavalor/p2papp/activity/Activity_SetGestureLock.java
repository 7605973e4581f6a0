/*
 * Lets the user set a gesture lock by drawing the same pattern twice, each at least four points
 * long, and then saves it through LockPatternService. When the screen is opened to change the
 * gesture and a pattern is already stored, the first drawing must match the stored one before the
 * two-drawing steps begin. initData runs before initView because the title and prompt depend on
 * isCheckOld. Each finished drawing goes to onPattern, which clears the grid and advances or
 * resets the steps.
 */
package com.quavalor.p2papp.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.service.LockPatternService;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.view.GestureLockView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类说明： 设置手势密码，绘制两次（至少连接4个点，两次相同）后保存。
 * 从账户设置修改手势时（LockPatternService.isFromReSetGesture）先验证原手势。
 */
public class Activity_SetGestureLock extends Activity_Base {

	/** 最少连接的点数 */
	private static final int MIN_POINT_COUNT = 4;

	@ViewInject(R.id.gv_lock)
	GestureLockView gv_lock;

	@ViewInject(R.id.gv_textview)
	TextView gv_textview;

	/** 是否需要先验证原手势 */
	private boolean isCheckOld;

	/** 第一次绘制的手势 */
	private String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_gesturelock);
		x.view().inject(this);
		initData();
		initView();
		initListener();
	}

	@Override
	protected void initData() {
		// 修改手势：有原手势时先验证；读取后重置标志
		isCheckOld = LockPatternService.isFromReSetGesture(this)
				&& !CommonUtils.isEmpty(LockPatternService.getLockPattern(this));
		// The flag is cleared right after it is read, so the next time this screen opens it is
		// treated as a fresh setup unless the flag is set again.
		LockPatternService.setFromReSetGesture(this, false);
	}

	@Override
	protected void initView() {
		if (isCheckOld) {
			setTitleText("修改手势密码");
			gv_textview.setText("请绘制原手势密码");
		} else {
			setTitleText("设置手势密码");
			gv_textview.setText("请绘制手势密码");
		}
		setTitleBack();
	}

	@Override
	protected void initListener() {
		gv_lock.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {

			@Override
			public void onGestureFinish(String pattern) {
				onPattern(pattern);
			}
		});
	}

	private void onPattern(String pattern) {
		// The grid is cleared after every drawing, whatever the outcome, so each attempt starts
		// blank.
		gv_lock.clearPattern();
		if (isCheckOld) {
			// On a match the check step is over, and later drawings go through the length and
			// two-drawing steps.
			if (pattern.equals(LockPatternService.getLockPattern(this))) {
				isCheckOld = false;
				gv_textview.setText("请绘制新的手势密码");
			} else {
				gv_textview.setText("原手势密码错误，请重新绘制");
			}
			return;
		}
		// The pattern's length is taken as the number of connected points, so a 3-char pattern is
		// rejected and a 4-char one is accepted.
		if (pattern.length() < MIN_POINT_COUNT) {
			gv_textview.setText("至少连接" + MIN_POINT_COUNT + "个点，请重新绘制");
			return;
		}
		if (firstPattern == null) {
			firstPattern = pattern;
			gv_textview.setText("请再次绘制手势密码");
		} else if (firstPattern.equals(pattern)) {
			LockPatternService.saveLockPattern(this, pattern);
			CommonUtils.showToast(this, "手势密码设置成功");
			finish();
		} else {
			// On a mismatch the first drawing is discarded, and the user starts again from the
			// first of the two drawings.
			firstPattern = null;
			gv_textview.setText("两次绘制的手势不一致，请重新绘制");
		}
	}
}
